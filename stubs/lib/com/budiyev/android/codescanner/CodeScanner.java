// Stand-in for Code Scanner's CodeScanner (com.budiyev.android.codescanner), not served here. The camera
// is a device: its preview frames are handed to decodeFrame (as a camera would), which decodes them with
// ZXing (served) while the preview runs. A decoded code stops the preview (one scan at a time, until
// startPreview) and goes to the decode callback on the main thread.
package com.budiyev.android.codescanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class CodeScanner {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CodeScannerView scannerView;
    private DecodeCallback decodeCallback;
    private boolean previewActive;

    public CodeScanner(Context context, CodeScannerView scannerView) {
        this.scannerView = scannerView;
    }

    public void setDecodeCallback(DecodeCallback decodeCallback) {
        this.decodeCallback = decodeCallback;
    }

    public void startPreview() {
        previewActive = true;
        scannerView.setKeepScreenOn(true);
    }

    public void releaseResources() {
        previewActive = false;
        scannerView.setKeepScreenOn(false);
    }

    /**
     * One preview frame: its first width * height bytes are the luminance (the Y plane of the camera's
     * NV21 frames). Returns whether a code was found in it; a frame is ignored while the preview is off.
     */
    public boolean decodeFrame(byte[] frame, int width, int height) {
        if (!previewActive) return false;
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false);
        Result result;
        try {
            result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return false;
        }
        previewActive = false;
        DecodeCallback callback = decodeCallback;
        // The callback is posted to the main thread in this stub; the library calls onDecoded on
        // its decoding thread, so its callers switch to the UI thread themselves.
        if (callback != null) mainHandler.post(() -> callback.onDecoded(result));
        return true;
    }
}
