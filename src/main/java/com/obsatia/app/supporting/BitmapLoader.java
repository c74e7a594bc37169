/*
 * Decodes a drawable resource scaled down by a power of two so that it is not much larger than a
 * requested size. The resource is decoded twice. A bounds-only pass reads the image size,
 * calculateInSampleSize picks the factor, and the second pass decodes the pixels with it.
 */
package com.obsatia.app.supporting;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapLoader {
  private int calculateInSampleSize(int imgWidth, int imgHeight, int reqWidth, int reqHeight) {

    int sampleSize = 1;
    if (imgHeight > reqHeight || imgWidth > reqWidth) {

      final int halfHeight = imgHeight / 2;
      final int halfWidth = imgWidth / 2;

      // Doubles while both halves stay above the request. For a 2000x1000 image and a 300x300
      // request, the halves are 1000 and 500. At factor 2 the height gives 250, which is not above
      // 300, so 2 is returned and the 1000x500 result stays at least as large as the request.
      while ((halfHeight / sampleSize) > reqHeight && (halfWidth / sampleSize) > reqWidth) {
        sampleSize *= 2;
      }
    }

    return sampleSize;
  }

  private BitmapFactory.Options buildDecodeOptions(Resources res, int resId, int reqWidth, int reqHeight) {
    // First decode with inJustDecodeBounds=true to check dimensions
    final BitmapFactory.Options options = new BitmapFactory.Options();
    // In this mode the decode fills outWidth and outHeight but returns no bitmap.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeResource(res, resId, options);

    // Calculate inSampleSize
    options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
    // Reset so that the second decode returns pixels.
    options.inJustDecodeBounds = false;
    return options;
  }

  public Bitmap decodeSampledBitmap(Resources res, int resId, int reqWidth, int reqHeight) {
    return BitmapFactory.decodeResource(res, resId, buildDecodeOptions(res, resId, reqWidth, reqHeight));
  }
}
