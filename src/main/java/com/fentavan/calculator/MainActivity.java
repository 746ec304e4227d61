/*
 * Inflates activity_main and, on a first creation, puts a new Calculator and a new
 * SettingsFragment into their two frames. Both go in through the platform fragment manager, which
 * is also where the tests look them up by frame id.
 */
package com.fentavan.calculator;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.support.v7.app.AppCompatActivity;

/**
 * The launcher activity: the Calculator in content_frame of the drawer layout, and the settings
 * in its drawer.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On a re-creation the fragment manager brings back the fragments it had.
        if (savedInstanceState == null) {
            // Both replaces share one commit, so the two fragments appear together.
            getFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, new Calculator())
                    .replace(R.id.settings_frame, new SettingsFragment())
                    .commit();
        }
    }

    /**
     * The settings drawer: the "precision" preference that Calculator reads from the default
     * preferences.
     */
    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The preference screen is built from the settings XML resource; the tests change its
            // precision entry.
            addPreferencesFromResource(R.xml.settings);
        }
    }
}
