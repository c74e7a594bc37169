// Stand-in for Android Image Cropper's CropImageView (com.theartofdev.edmodo.cropper), not served here:
// the ImageView of CropImageActivity, which shows the cropped image and, with Guidelines.ON, lines
// dividing it in thirds; with its Guidelines and the CropResult that CropImage.getActivityResult gives.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    /**
     * This enum has no ON_TOUCH, unlike the library's Guidelines, which has OFF, ON_TOUCH and ON.
     */
    public enum Guidelines { OFF, ON }

    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }

    private final Paint linePaint = new Paint();
    private Guidelines guidelines = Guidelines.OFF;

    public CropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (guidelines != Guidelines.ON || getDrawable() == null) return;
        RectF image = new RectF(getDrawable().getBounds());
        getImageMatrix().mapRect(image);
        image.offset(getPaddingLeft(), getPaddingTop());
        for (int i = 1; i < 3; i++) {
            float x = image.left + image.width() * i / 3;
            float y = image.top + image.height() * i / 3;
            canvas.drawLine(x, image.top, x, image.bottom, linePaint);
            canvas.drawLine(image.left, y, image.right, y, linePaint);
        }
    }
}
