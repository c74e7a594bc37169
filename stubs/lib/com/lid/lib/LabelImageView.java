// Stand-in for LabelImageView (com.lid.lib), not served here: an ImageView that, while its label is
// shown, draws a red band with the label text in white across its top-left corner.
package com.lid.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LabelImageView extends ImageView {
    private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String labelText = "";
    private boolean labelVisual = true;

    public LabelImageView(Context context) {
        this(context, null);
    }

    /**
     * Label attributes in attrs are ignored, so colour, text size and corner are fixed in this
     * stub, while the library reads them from XML.
     */
    public LabelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        bandPaint.setColor(Color.rgb(0xB5, 0x16, 0x0A));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    public void setLabelText(String text) {
        labelText = text == null ? "" : text;
        invalidate();
    }

    public void setLabelVisual(boolean visual) {
        labelVisual = visual;
        invalidate();
    }

    /** The band's middle line runs at 45 degrees from a third of the shorter side down the left edge to as far along the top. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!labelVisual || labelText.isEmpty()) return;
        float edge = Math.min(getWidth(), getHeight()) / 3f;
        // Turned by -45 degrees about the corner, that line lies at y = edge / sqrt(2), across x = 0.
        float centreY = edge / (float) Math.sqrt(2);
        float halfHeight = textPaint.getTextSize();
        canvas.save();
        canvas.rotate(-45, 0, 0);
        canvas.drawRect(-edge * 2, centreY - halfHeight, edge * 2, centreY + halfHeight, bandPaint);
        canvas.drawText(labelText, 0, centreY - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        canvas.restore();
    }
}
