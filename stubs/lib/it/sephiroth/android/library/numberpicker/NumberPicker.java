// Stand-in for it.sephiroth's NumberPicker (it.sephiroth.android.library.numberpicker), not served here:
// a "-" button, the value and a "+" button; the value stays between 1 and the maximum (100 unless set).
package it.sephiroth.android.library.numberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NumberPicker extends LinearLayout {
    /**
     * The minimum is fixed at 1 with no setter in this stub, while the library's picker lets it be
     * set.
     */
    private static final int MIN_VALUE = 1;
    private final TextView valueText;
    private int maxValue = 100;
    private int progress = MIN_VALUE;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        Button minus = new Button(context);
        minus.setText("-");
        minus.setOnClickListener(v -> setProgress(progress - 1));
        valueText = new TextView(context);
        valueText.setGravity(Gravity.CENTER);
        Button plus = new Button(context);
        plus.setText("+");
        plus.setOnClickListener(v -> setProgress(progress + 1));
        addView(minus, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(valueText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(plus, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setProgress(progress);
    }

    /** A maximum below 1 (nothing in stock) holds the value at that maximum. */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        setProgress(progress);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int value) {
        progress = Math.min(Math.max(value, MIN_VALUE), maxValue);
        valueText.setText(String.valueOf(progress));
    }
}
