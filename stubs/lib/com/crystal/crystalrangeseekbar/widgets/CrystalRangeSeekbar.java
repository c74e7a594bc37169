// Stand-in for CrystalRangeSeekbar (com.crystal.crystalrangeseekbar), not served here: a bar with two
// thumbs that select a minimum and a maximum within the range, drawn on a canvas and moved by touch.
// The range is 0 to 100 unless the layout sets the attributes min_value / max_value (floats), which the
// app then declares as <attr name="min_value" format="float"/> and <attr name="max_value" format="float"/>.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

public class CrystalRangeSeekbar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius = 10 * getResources().getDisplayMetrics().density;
    private final float minRange, maxRange;
    private float selectedMin, selectedMax;
    private boolean movingMinThumb;
    private OnRangeSeekbarChangeListener listener;

    public CrystalRangeSeekbar(Context context) {
        this(context, null);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        minRange = readFloat(context, attrs, "min_value", 0f);
        maxRange = readFloat(context, attrs, "max_value", 100f);
        selectedMin = minRange;
        selectedMax = maxRange;
    }

    /** A float attribute of the layout, when the app declares it. */
    private static float readFloat(Context context, AttributeSet attrs, String name, float defaultValue) {
        int attr = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        if (attrs == null || attr == 0) return defaultValue;
        TypedArray values = context.obtainStyledAttributes(attrs, new int[]{attr});
        float value = values.getFloat(0, defaultValue);
        values.recycle();
        return value;
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        // The listener is only stored here and first hears of the values on a touch; the library
        // calls it at once with the current minimum and maximum.
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float barStart() {
        return getPaddingLeft() + thumbRadius;
    }

    private float barWidth() {
        return Math.max(1f, getWidth() - getPaddingRight() - thumbRadius - barStart());
    }

    private float toX(float value) {
        return barStart() + (value - minRange) / (maxRange - minRange) * barWidth();
    }

    private float toValue(float x) {
        float fraction = Math.min(1f, Math.max(0f, (x - barStart()) / barWidth()));
        return minRange + fraction * (maxRange - minRange);
    }

    /** A grey bar, the selected part and both thumbs in a darker blue. */
    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(thumbRadius / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(barStart(), y, barStart() + barWidth(), y, paint);
        paint.setColor(Color.rgb(0x1E, 0x63, 0xB4));
        canvas.drawLine(toX(selectedMin), y, toX(selectedMax), y, paint);
        canvas.drawCircle(toX(selectedMin), y, thumbRadius, paint);
        canvas.drawCircle(toX(selectedMax), y, thumbRadius, paint);
    }

    /** The thumb nearer the touch follows it; the two never pass each other. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float value = toValue(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                movingMinThumb = Math.abs(value - selectedMin) < Math.abs(value - selectedMax)
                        || (value < selectedMin);
                // fall through: a tap moves the thumb too
            case MotionEvent.ACTION_MOVE:
                if (movingMinThumb) selectedMin = Math.min(value, selectedMax);
                else selectedMax = Math.max(value, selectedMin);
                invalidate();
                if (listener != null) listener.valueChanged(selectedMin, selectedMax);
                return true;
            default:
                return true;
        }
    }
}
