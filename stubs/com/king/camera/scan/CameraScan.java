// Stand-in for camera-scan's CameraScan (com.github.jenly1314:camera-scan; its CameraX dependencies are
// not served). The camera is a device: there is none here, frames are handed in through analyzeFrame.
package com.king.camera.scan;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.king.camera.scan.analyze.Analyzer;

/**
 * Runs the analyzer on frames handed in (on the caller's thread) while analysing is on, and
 * posts the outcome to the callback on the main thread.
 */
public class CameraScan<T> {

    public interface OnScanResultCallback<T> {
        void onScanResultCallback(AnalyzeResult<T> result);

        default void onScanResultFailure() {
        }
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Analyzer<T> mAnalyzer;
    private OnScanResultCallback<T> mCallback;
    private boolean mAnalyzeImage = true;
    private boolean mPlayBeep;

    public CameraScan<T> setAnalyzer(Analyzer<T> analyzer) {
        mAnalyzer = analyzer;
        return this;
    }

    public CameraScan<T> setOnScanResultCallback(OnScanResultCallback<T> callback) {
        mCallback = callback;
        return this;
    }

    public CameraScan<T> setAnalyzeImage(boolean analyzeImage) {
        mAnalyzeImage = analyzeImage;
        return this;
    }

    /**
     * There is no sound here: a found result with the beep on is only logged.
     */
    public CameraScan<T> setPlayBeep(boolean playBeep) {
        mPlayBeep = playBeep;
        return this;
    }

    /**
     * Analyses one frame of luminance bytes (one per pixel, row by row). Returns the result, or
     * null when analysing is off or nothing was found.
     */
    public T analyzeFrame(byte[] data, int width, int height) {
        if (!mAnalyzeImage || mAnalyzer == null)
            return null;
        final T result = mAnalyzer.analyze(data, width, height);
        mMainHandler.post(() -> {
            if (!mAnalyzeImage || mCallback == null)
                return;
            if (result == null) {
                mCallback.onScanResultFailure();
                return;
            }
            if (mPlayBeep)
                Log.d("CameraScan", "beep");
            mCallback.onScanResultCallback(new AnalyzeResult<>(result));
        });
        return result;
    }

    public T analyzeFrame(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] data = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            data[i] = (byte) (((p >> 16 & 0xff) * 306 + (p >> 8 & 0xff) * 601 + (p & 0xff) * 117) >> 10);
        }
        return analyzeFrame(data, width, height);
    }
}
