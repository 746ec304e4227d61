/*
 * Checks the settings drawer and the precision preference through the real activity. drawerOpen
 * draws the window frame by frame so that DrawerLayout's movement advances before its state is
 * read. setPrecision edits the preference, then switches to the tip calculator and back, so the
 * Calculator is built again and reads the new value.
 */
package com.fentavan.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MainActivityTest extends AppStart {
    /**
     * DrawerLayout moves its drawer while the window is drawn: one second of frames.
     */
    private boolean drawerOpen() {
        View window = activity.getWindow().getDecorView();
        // Drawing needs a canvas the size of the window; the bitmap only receives the frames.
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 50; i++) {
            window.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.LEFT);
    }

    @Test
    public void settingsKeysOpenTheDrawerAndTheAdGetsItsRequest() {
        // The AdView stub shows "Ad" only once loadAd has run, so this shows the request was made.
        assertEquals("Ad", text(R.id.adView));
        assertFalse(drawerOpen());
        press(R.id.btn_setting);
        assertTrue(drawerOpen());
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).closeDrawers();
        assertFalse(drawerOpen());
        // From the tip calculator too, the settings key opens the same drawer.
        press(R.id.btn_tip);
        press(R.id.btn_setting);
        assertTrue(drawerOpen());
    }

    private void setPrecision(String precision) {
        PreferenceFragment settings = (PreferenceFragment) activity.getFragmentManager()
                .findFragmentById(R.id.settings_frame);
        ((EditTextPreference) settings.findPreference("precision")).setText(precision);
        // Going through the tip screen makes a new Calculator, which reads the preference again.
        press(R.id.btn_tip);
        press(R.id.btn_calculator);
    }

    @Test
    public void precisionSettingGivesTheDigitsAndFallsBackToTen() {
        setPrecision("3");
        press(R.id.btn1, R.id.btn_divide, R.id.btn3, R.id.btn_equal);
        assertEquals("0.333", text(R.id.textViewOutput));
        // A precision that is not a number brings a toast when the Calculator reads it.
        setPrecision("abc");
        assertEquals("The specified precision is not a integer, change this in the settings.",
                ShadowToast.getTextOfLatestToast());
        // The Calculator then uses ten digits instead, so 1/3 shows ten 3s.
        press(R.id.btn_clear, R.id.btn1, R.id.btn_divide, R.id.btn3, R.id.btn_equal);
        assertEquals("0.3333333333", text(R.id.textViewOutput));
    }
}
