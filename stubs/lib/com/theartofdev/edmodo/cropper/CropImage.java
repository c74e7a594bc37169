// Stand-in for Android Image Cropper's CropImage (com.theartofdev.edmodo.cropper), not served here:
// activity() builds the request, start(activity) opens CropImageActivity (the app's manifest declares
// it) for request code 203, and getActivityResult reads its answer: the cropped image's Uri on
// RESULT_OK, the error on result code 204.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.Serializable;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    static final String EXTRA_ASPECT_X = "crop_aspect_x";
    static final String EXTRA_ASPECT_Y = "crop_aspect_y";
    static final String EXTRA_GUIDELINES = "crop_guidelines";
    static final String EXTRA_TITLE = "crop_title";
    static final String EXTRA_URI = "crop_uri";
    static final String EXTRA_ERROR = "crop_error";

    private CropImage() {
    }

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /** Null when the screen was left without an answer. */
    public static CropImageView.CropResult getActivityResult(Intent data) {
        if (data == null) return null;
        Uri uri = data.getParcelableExtra(EXTRA_URI);
        Serializable error = data.getSerializableExtra(EXTRA_ERROR);
        return new CropImageView.CropResult(uri, (Exception) error);
    }

    public static final class ActivityBuilder {
        private final Intent intent = new Intent();

        private ActivityBuilder() {
        }

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            intent.putExtra(EXTRA_ASPECT_X, aspectRatioX).putExtra(EXTRA_ASPECT_Y, aspectRatioY);
            return this;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            intent.putExtra(EXTRA_GUIDELINES, guidelines);
            return this;
        }

        public ActivityBuilder setActivityTitle(CharSequence title) {
            intent.putExtra(EXTRA_TITLE, title);
            return this;
        }

        public void start(Activity activity) {
            intent.setClass(activity, CropImageActivity.class);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }
}
