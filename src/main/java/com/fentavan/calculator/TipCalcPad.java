/*
 * Builds the value as a string that starts empty. onFinishInflate sends clicks from every direct
 * child of the grid to onClick, which appends the key's text or a point and then reports the whole
 * string to the one listener. The owner starts a new value through setCurrentValue. The listener
 * must be set before the first key press, because onClick calls it without a check.
 */
package com.fentavan.calculator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

/**
 * The tip calculator's keys: ten digits and btnDecimal. Each key appends to the value and reports
 * it whole, always in a form that Float.parseFloat and, without a point, Integer.parseInt read.
 */
public class TipCalcPad extends GridLayout implements View.OnClickListener {

    public interface OnValueChangedListener {
        void onValueChanged(String value);
    }

    private OnValueChangedListener listener;
    private String currentValue = "";

    public TipCalcPad(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this);
        }
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the value without reporting it; "" starts a new value.
     */
    public void setCurrentValue(String value) {
        currentValue = value;
    }

    @Override
    public void onClick(View view) {
        // TipCalculator makes btnDecimal unclickable for the whole-number fields.
        if (!view.isClickable()) {
            return;
        }
        if (view.getId() == R.id.btnDecimal) {
            // A second point is dropped and not reported: "20.5" stays "20.5".
            if (currentValue.contains(".")) {
                return;
            }
            // An empty value gets a leading zero: "" gives "0.", and "12" gives "12.".
            currentValue = currentValue.isEmpty() ? "0." : currentValue + ".";
        } else {
            // Every child other than btnDecimal must be a TextView whose text is what it appends,
            // or the cast fails.
            currentValue += ((TextView) view).getText();
        }
        listener.onValueChanged(currentValue);
    }
}
