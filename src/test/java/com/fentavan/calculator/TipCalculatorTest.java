/*
 * Opens the tip calculator in every test by pressing btn_tip after AppStart's setup, with a US
 * English locale so that amounts show as dollars. The bill field takes the pad's digits at first,
 * and tapping another field makes it take them instead. The tests read the bill, tip, total and
 * per-person outputs.
 */
package com.fentavan.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@Config(qualifiers = "en-rUS")
public class TipCalculatorTest extends AppStart {
    @Before
    @Override
    public void start() {
        super.start();
        press(R.id.btn_tip);
    }

    @Test
    public void billKeysUpdateTipTotalAndShares() {
        // The default bill before any key; the $20 case below shows a 15% tip split between two
        // people.
        assertEquals("$10.00", text(R.id.textViewBillAmountInput));
        // The first digit replaces the default bill: 2 then 0 give $20.00, a tip of 20 × 15% = 3,
        // a total of 23, and 11.50 each for two.
        press(R.id.btn2, R.id.btn0);
        assertEquals("$20.00", text(R.id.textViewBillAmountInput));
        assertEquals("$3.00", text(R.id.textViewTotalTipOutput));
        assertEquals("$23.00", text(R.id.textViewTotalAmountOutput));
        assertEquals("$11.50", text(R.id.textViewSplitAmountOutput));
        // The second point is ignored, so 20.5 followed by 5 gives 20.55.
        press(R.id.btnDecimal, R.id.btn5, R.id.btnDecimal, R.id.btn5);
        assertEquals("$20.55", text(R.id.textViewBillAmountInput));
        // Tapping the bill field starts a new value, and a point first gives "0.", so .5 shows
        // $0.50.
        press(R.id.textViewBillAmountInput, R.id.btnDecimal, R.id.btn5);
        assertEquals("$0.50", text(R.id.textViewBillAmountInput));
    }

    @Test
    public void tipIsTypedOrSteppedAndStopsAtZero() {
        // The tip field takes whole numbers: the point key does nothing there, so .20 gives 20%,
        // and 20% of $20 is $4.00.
        press(R.id.btn2, R.id.btn0, R.id.textViewTipPercentInput, R.id.btnDecimal, R.id.btn2, R.id.btn0);
        assertEquals("20%", text(R.id.textViewTipPercentInput));
        assertEquals("$4.00", text(R.id.textViewTotalTipOutput));
        assertEquals("$24.00", text(R.id.textViewTotalAmountOutput));
        // The up and down keys step the tip by one percent.
        press(R.id.btnTipUp);
        assertEquals("21%", text(R.id.textViewTipPercentInput));
        press(R.id.btnTipDown, R.id.btnTipDown);
        assertEquals("19%", text(R.id.textViewTipPercentInput));
        // 15% stepped down 17 times stops at 0% instead of going negative.
        press(R.id.textViewTipPercentInput, R.id.btn1, R.id.btn5);
        for (int i = 0; i < 17; i++) {
            press(R.id.btnTipDown);
        }
        assertEquals("0%", text(R.id.textViewTipPercentInput));
        assertEquals("$0.00", text(R.id.textViewTotalTipOutput));
    }

    @Test
    public void peopleAreTypedOrSteppedAndStopAtOne() {
        // Four people share the $11.50 total of the default $10 bill: 11.50 / 4 = 2.875, shown as
        // $2.88.
        press(R.id.textViewNumPeopleInput, R.id.btn4);
        assertEquals("4", text(R.id.textViewNumPeopleInput));
        assertEquals("$2.88", text(R.id.textViewSplitAmountOutput));
        press(R.id.btnNumPeopleUp);
        assertEquals("5", text(R.id.textViewNumPeopleInput));
        // Five steps down from 5 stop at one person, so the split is the whole $11.50.
        press(R.id.btnNumPeopleDown, R.id.btnNumPeopleDown, R.id.btnNumPeopleDown, R.id.btnNumPeopleDown,
                R.id.btnNumPeopleDown);
        assertEquals("1", text(R.id.textViewNumPeopleInput));
        assertEquals("$11.50", text(R.id.textViewSplitAmountOutput));
    }

    @Test
    public void typedValuesComeBackAfterARestart() {
        // Bill 30, tip 10% and 3 people: the total of 33 split three ways is $11.00.
        press(R.id.btn3, R.id.btn0, R.id.textViewTipPercentInput, R.id.btn1, R.id.btn0,
                R.id.textViewNumPeopleInput, R.id.btn3);
        // A full teardown and a new activity without a saved bundle, so the typed values must be
        // kept outside the activity.
        controller.pause().stop().destroy();
        start();
        assertEquals("$30.00", text(R.id.textViewBillAmountInput));
        assertEquals("10%", text(R.id.textViewTipPercentInput));
        assertEquals("3", text(R.id.textViewNumPeopleInput));
        assertEquals("$11.00", text(R.id.textViewSplitAmountOutput));
    }

    @Test
    public void bottomKeysAndTheAd() {
        assertEquals("Ad", text(R.id.adView));
        press(R.id.btn_unit_converter);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        press(R.id.btn_rate_converter);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The calculator key brings back the Calculator, whose pad is then found by its id.
        press(R.id.btn_calculator);
        assertNotNull(activity.findViewById(R.id.calcPad));
    }
}
