// Stand-in for Android Image Cropper's CropImageActivity (com.theartofdev.edmodo.cropper), not served
// here: picks an image with the system picker, cuts the largest centred part of the requested aspect
// ratio out of it with Bitmap operations, shows it, and on "Simpan" saves it as a JPEG in the cache
// folder and answers its Uri; an image that can't be read or saved answers result code 204 and the error.
package com.theartofdev.edmodo.cropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends AppCompatActivity {
    private static final int PICK_IMAGE = 1;
    private CropImageView imageView;
    private Button saveButton;
    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        CharSequence title = request.getCharSequenceExtra(CropImage.EXTRA_TITLE);
        if (title != null) setTitle(title);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        imageView = new CropImageView(this);
        CropImageView.Guidelines guidelines = (CropImageView.Guidelines) request.getSerializableExtra(CropImage.EXTRA_GUIDELINES);
        if (guidelines != null) imageView.setGuidelines(guidelines);
        root.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        saveButton = new Button(this);
        saveButton.setText("Simpan");
        saveButton.setEnabled(false);
        saveButton.setOnClickListener(v -> save());
        root.addView(saveButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        if (savedInstanceState == null) {
            // Only the gallery picker is offered in this stub, while the library's chooser also
            // offers the camera.
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE) return;
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            Bitmap picked = BitmapFactory.decodeStream(in);
            if (picked == null) throw new IOException("Berkas bukan gambar: " + data.getData());
            cropped = cropToAspectRatio(picked, getIntent().getIntExtra(CropImage.EXTRA_ASPECT_X, 0),
                    getIntent().getIntExtra(CropImage.EXTRA_ASPECT_Y, 0));
            imageView.setImageBitmap(cropped);
            saveButton.setEnabled(true);
        } catch (Exception e) {
            finishWithError(e);
        }
    }

    /** The largest centred part of the given aspect ratio; the whole image when none was given. */
    private static Bitmap cropToAspectRatio(Bitmap image, int aspectX, int aspectY) {
        if (aspectX <= 0 || aspectY <= 0) return image;
        int width = image.getWidth(), height = image.getHeight();
        if ((long) width * aspectY > (long) height * aspectX) {
            width = (int) ((long) height * aspectX / aspectY);
        } else {
            height = (int) ((long) width * aspectY / aspectX);
        }
        return Bitmap.createBitmap(image, (image.getWidth() - width) / 2, (image.getHeight() - height) / 2, width, height);
    }

    private void save() {
        File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            if (!cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) throw new IOException("Gagal menyimpan gambar");
        } catch (Exception e) {
            finishWithError(e);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_URI, Uri.fromFile(file)));
        finish();
    }

    private void finishWithError(Exception e) {
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_ERROR, e));
        finish();
    }
}
