/*
 * Drives the Calculator through its keys and checks the display text, the history list and toasts.
 * It also restarts the activity to check what survives. Each test starts from the activity that
 * AppStart builds; tests that change the precision preference or restart call start() again to
 * build a new one. The swipe test uses drag to feed real touch events to the history list, so the
 * events go through SwipeDismissListViewTouchListener.
 */
package com.fentavan.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class CalculatorTest extends AppStart {
    private String display() {
        return text(R.id.textViewOutput);
    }

    private ListView history() {
        return activity.findViewById(R.id.historyList);
    }

    @Test
    public void keysBuildTheExpression() {
        // The first key replaces the initial "0", and each later key appends its tag; the expected
        // string shows the pi key as "PI" and the e key as "e".
        press(R.id.btn1, R.id.btn2, R.id.btn_plus, R.id.btn_bracket_open, R.id.btn3, R.id.btn_point,
                R.id.btn5, R.id.btn_multiply, R.id.btn_pi, R.id.btn_minus, R.id.btn_e,
                R.id.btn_bracket_close, R.id.btn_divide, R.id.btn4);
        assertEquals("12+(3.5*PI-e)/4", display());
        // Two backspaces drop "/4", then negate puts "-" before the whole expression, not before
        // the last number.
        press(R.id.btn_backspace, R.id.btn_backspace, R.id.btn_negate);
        assertEquals("-12+(3.5*PI-e)", display());
        press(R.id.btn_clear);
        assertEquals("0", display());
        // After clear, 5 replaces the "0"; 50 followed by the percentage key evaluates to 0.5.
        press(R.id.btn5, R.id.btn0, R.id.btn_percentage, R.id.btn_equal);
        assertEquals("0.5", display());
    }

    @Test
    public void equalsShowsTheResultAndAddsItToTheHistory() {
        // 12+30 gives 42, and the history row keeps the expression, "=" and the result.
        press(R.id.btn1, R.id.btn2, R.id.btn_plus, R.id.btn3, R.id.btn0, R.id.btn_equal);
        assertEquals("42", display());
        assertEquals("12+30=42", history().getAdapter().getItem(0));
        // The display keeps the result, so the next keys continue from 42; 42-2=40 is added after
        // the first row, at index 1.
        press(R.id.btn_minus, R.id.btn2, R.id.btn_equal);
        assertEquals("40", display());
        assertEquals("42-2=40", history().getAdapter().getItem(1));
    }

    @Test
    public void scientificKeys() {
        press(R.id.btn2, R.id.btn_xpowery, R.id.btn2, R.id.btn_point, R.id.btn5, R.id.btn_equal);
        assertEquals("5.656854249", display());
        // The invert key followed by 8 gives 0.125, that is 1/8.
        press(R.id.btn_clear, R.id.btn_invert, R.id.btn8, R.id.btn_equal);
        assertEquals("0.125", display());
        // The default angle unit is degrees, so sin of 30 is 0.5; only the closing bracket is
        // pressed after sin, ln and the root key.
        press(R.id.btn_clear, R.id.btn_sin, R.id.btn3, R.id.btn0, R.id.btn_bracket_close, R.id.btn_equal);
        assertEquals("0.5", display());
        press(R.id.btn_clear, R.id.btn_ln, R.id.btn_e, R.id.btn_bracket_close, R.id.btn_equal);
        assertEquals("1", display());
        press(R.id.btn_clear, R.id.btn_square_root, R.id.btn2, R.id.btn_bracket_close, R.id.btn_equal);
        assertEquals("1.4142135623", display());
    }

    // At precision 0 the root is a whole number: 3 is one below the next square, and 1 the least.
    @Test
    public void squareRootAtPrecisionZero() {
        // Written before start() builds a new activity, so the new Calculator reads precision 0.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("precision", "0").commit();
        start();
        press(R.id.btn_square_root, R.id.btn3, R.id.btn_bracket_close, R.id.btn_equal);
        assertEquals("1", display());
        press(R.id.btn_clear, R.id.btn_square_root, R.id.btn1, R.id.btn_bracket_close, R.id.btn_equal);
        assertEquals("1", display());
    }

    @Test
    public void radDegKeySwitchesTheAngleUnit() {
        // One press switches to radians: sin(PI/6) is 0.5, textViewDegRad shows Rad, and the key
        // now offers Deg.
        press(R.id.btn_rad_deg, R.id.btn_sin, R.id.btn_pi, R.id.btn_divide, R.id.btn6,
                R.id.btn_bracket_close, R.id.btn_equal);
        assertEquals("0.5", display());
        assertEquals("Rad", text(R.id.textViewDegRad));
        assertEquals("Deg", text(R.id.btn_rad_deg));
        // A second press goes back to degrees, where cos of 60 is 0.5.
        press(R.id.btn_rad_deg, R.id.btn_clear, R.id.btn_cos, R.id.btn6, R.id.btn0,
                R.id.btn_bracket_close, R.id.btn_equal);
        assertEquals("0.5", display());
    }

    @Test
    public void inputErrorShowsAToastAndKeepsTheDisplay() {
        // 2= adds one history row first, so a count of 1 shows that 5/0 added none.
        press(R.id.btn2, R.id.btn_equal, R.id.btn_clear, R.id.btn5, R.id.btn_divide, R.id.btn0, R.id.btn_equal);
        assertEquals("Input error.", ShadowToast.getTextOfLatestToast());
        assertEquals("5/0", display());
        assertEquals(1, history().getAdapter().getCount());
        ShadowToast.reset();
        // A trailing operator is also an input error, and the display keeps "2+".
        press(R.id.btn_clear, R.id.btn2, R.id.btn_plus, R.id.btn_equal);
        assertEquals("Input error.", ShadowToast.getTextOfLatestToast());
        assertEquals("2+", display());
    }

    @Test
    public void unitAndRateShowTheNextVersionDialogAndTipShowsTheTipCalculator() {
        // The unit and rate keys each open a dialog; the tip key swaps in the tip calculator,
        // whose pad is then found by its id.
        press(R.id.btn_unit);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        press(R.id.btn_rate);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        press(R.id.btn_tip);
        assertNotNull(activity.findViewById(R.id.tipCalcPad));
    }

    @Test
    public void padAngleAndHistoryComeBackAfterARestart() {
        // State before the restart: radians, one history row, and "5*" on the display, from the
        // result 5 followed by multiply.
        press(R.id.btn_rad_deg, R.id.btn2, R.id.btn_plus, R.id.btn3, R.id.btn_equal, R.id.btn_multiply);
        // Full teardown; start() then builds a new activity with no saved bundle, so the pad, the
        // angle unit and the history must be kept outside the activity.
        controller.pause().stop().destroy();
        start();
        assertEquals("5*", display());
        assertEquals("Rad", text(R.id.textViewDegRad));
        assertEquals("2+3=5", history().getAdapter().getItem(0));
        // The restored unit is used, not only shown: sin(PI/6) is 0.5 only in radians.
        press(R.id.btn_clear, R.id.btn_sin, R.id.btn_pi, R.id.btn_divide, R.id.btn6,
                R.id.btn_bracket_close, R.id.btn_equal);
        assertEquals("0.5", display());
        press(R.id.btn_rad_deg);
        assertEquals("Deg", text(R.id.textViewDegRad));
    }

    /**
     * Drags a shown history row sideways by distance pixels, in five moves over millis.
     */
    private void drag(int row, float distance, long millis) {
        ListView list = history();
        View view = list.getChildAt(row);
        // Touches the row's vertical middle at x 10, in list coordinates.
        float y = (view.getTop() + view.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        // Sent through dispatchTouchEvent, so the list's touch listener receives the events as it
        // would on a device.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Each move covers a fifth of the distance and the time: 100 px over 1000 ms is 20 px
            // every 200 ms, about 100 px/s.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * millis / 5, MotionEvent.ACTION_MOVE, 10 + distance * i / 5, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, 10 + distance, y, 0));
        // Advances the looper a second so the slide or snap-back animation and its end action
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    // A phone's height, so that three history rows show above the keys.
    @Test
    @Config(qualifiers = "h640dp")
    public void historyRowsSwipeAwayAndTheDeleteKeyEmptiesTheList() {
        // Three sums give the rows 1+1=2, 2+1=3 and 3+1=4.
        press(R.id.btn1, R.id.btn_plus, R.id.btn1, R.id.btn_equal, R.id.btn_plus, R.id.btn1, R.id.btn_equal,
                R.id.btn_plus, R.id.btn1, R.id.btn_equal);
        ListView list = history();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, 2);
        Calculator calculator = (Calculator) activity.getFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals(2, calculator.currentPos);
        // 100 px in a second is under half the row width and too slow for a fling, so the row
        // comes back and all three rows stay.
        drag(1, 100, 1000);
        assertEquals(3, list.getAdapter().getCount());
        // The same 100 px in 100 ms, about 1000 px/s, counts as a fling and removes row 1, 2+1=3.
        drag(1, 100, 100);
        assertEquals(2, list.getAdapter().getCount());
        // A slow 250 px drag to the left passes half the row width and removes row 0, 1+1=2,
        // leaving 3+1=4.
        drag(0, -250, 1000);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("3+1=4", list.getAdapter().getItem(0));
        press(R.id.btn_delete_history);
        assertEquals(0, list.getAdapter().getCount());
        // After the list is emptied, = and a long press at position 0 give currentPos 0.
        press(R.id.btn_equal);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        assertEquals(0, calculator.currentPos);
    }
}
