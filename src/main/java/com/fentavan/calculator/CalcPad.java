/*
 * Keeps the expression as a string that starts as "0". onFinishInflate sends clicks from every
 * direct child of both panels to onClick. onClick edits the string by the key's id, or by its tag
 * for the other keys, and then hands the whole string to the one listener. That listener must be
 * set before the first key press, since onClick calls it without a null check. setCurrentValue
 * lets the owner replace the string without a report.
 */
package com.fentavan.calculator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The calculator's keys, in the panels firstPanel and secondPanel. Each key changes the expression
 * typed so far and reports it whole; the tag that a key has in the layout is what it appends. The
 * equals key reports the expression followed by "=" and keeps it as it is.
 */
public class CalcPad extends LinearLayout implements View.OnClickListener {

    public interface OnValueChangedListener {
        void onValueChanged(String value);
    }

    private OnValueChangedListener listener;
    private String currentValue = "0";

    public CalcPad(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only direct children of each panel get the click handler, so a key nested deeper in a
        // panel would not respond.
        for (int panelId : new int[]{R.id.firstPanel, R.id.secondPanel}) {
            ViewGroup panel = findViewById(panelId);
            for (int i = 0; i < panel.getChildCount(); i++) {
                panel.getChildAt(i).setOnClickListener(this);
            }
        }
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.listener = listener;
    }

    public void setCurrentValue(String value) {
        currentValue = value;
    }

    public String getCurrentValue() {
        return currentValue;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_equal:
                // Returns before the common report, so the listener gets the expression with "="
                // only once and currentValue keeps no "=" sign; "12+30" is reported as "12+30=".
                listener.onValueChanged(currentValue + "=");
                return;
            case R.id.btn_clear:
                currentValue = "0";
                break;
            case R.id.btn_backspace:
                // "12" becomes "1", and a one-character value such as "7" becomes "0" rather than
                // an empty string.
                currentValue = currentValue.length() > 1
                        ? currentValue.substring(0, currentValue.length() - 1) : "0";
                break;
            case R.id.btn_negate:
                // The sign goes on the start of the whole text, not on the last number: "3+4"
                // becomes "-3+4", and a second press removes it again.
                currentValue = currentValue.startsWith("-")
                        ? currentValue.substring(1) : "-" + currentValue;
                break;
            default:
                // The tag must be a non-empty String, or the cast or charAt fails.
                String input = (String) view.getTag();
                // A number, constant, function or bracket replaces the "0" of a cleared pad;
                // an operator or point goes after it.
                if (currentValue.equals("0")
                        && (Character.isLetterOrDigit(input.charAt(0)) || input.equals("("))) {
                    currentValue = input;
                } else {
                    // "0" and "+" give "0+"; "12" and "3" give "123".
                    currentValue += input;
                }
        }
        listener.onValueChanged(currentValue);
    }
}
