// Replacement for the travijuu NumberPicker view (com.travijuu.numberpicker:numberpicker, not served): a "-" button, the
// value and a "+" button built in code. The buttons step the value by the unit, never below the minimum, and tell the
// value-changed listener; setValue does not.
package com.travijuu.numberpicker.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NumberPicker extends LinearLayout {

    private final TextView valueTextView;
    private int min = 0;
    private int unit = 1;
    private int value = 0;
    private ValueChangedListener valueChangedListener;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int width = (int) (48 * getResources().getDisplayMetrics().density);
        addView(button("-", v -> step(-unit, ActionEnum.DECREMENT)), new LayoutParams(width, LayoutParams.WRAP_CONTENT));
        valueTextView = new TextView(context);
        valueTextView.setGravity(Gravity.CENTER);
        valueTextView.setMinWidth(width);
        addView(valueTextView);
        addView(button("+", v -> step(unit, ActionEnum.INCREMENT)), new LayoutParams(width, LayoutParams.WRAP_CONTENT));
        valueTextView.setText(String.valueOf(value));
    }

    private Button button(String text, OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    private void step(int delta, ActionEnum action) {
        // Only the minimum limits a step in this stub, while the library's NumberPicker also takes
        // a maximum.
        if (value + delta < min) return;
        setValue(value + delta);
        if (valueChangedListener != null) valueChangedListener.valueChanged(value, action);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
        valueTextView.setText(String.valueOf(value));
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public void setValueChangedListener(ValueChangedListener valueChangedListener) {
        this.valueChangedListener = valueChangedListener;
    }

    public enum ActionEnum { INCREMENT, DECREMENT }

    public interface ValueChangedListener {

        void valueChanged(int value, ActionEnum action);
    }
}
