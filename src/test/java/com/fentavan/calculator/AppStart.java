/*
 * Each test gets a fresh MainActivity through Robolectric's setup, which runs create, start and
 * resume. Subclasses use the controller for restarts and use press and text to drive and read
 * views by id.
 */
package com.fentavan.calculator;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as Android does, MainActivity with the Calculator, and presses its keys.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppStart {
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    void press(int... keys) {
        for (int key : keys) {
            activity.findViewById(key).performClick();
        }
        // Runs the tasks posted to the main looper, so work the clicks queued is done before the
        // test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
