// Stand-in for zxing-lite's MultiFormatAnalyzer (com.github.jenly1314:zxing-lite 3.2.0; its CameraX
// dependencies are not served), decoding with zxing core's MultiFormatReader.
package com.king.zxing.analyze;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.king.camera.scan.analyze.Analyzer;
import com.king.zxing.DecodeConfig;

/**
 * Decodes the DecodeConfig's area of a frame, first with HybridBinarizer, then with
 * GlobalHistogramBinarizer.
 */
public class MultiFormatAnalyzer implements Analyzer<Result> {
    private final DecodeConfig mConfig;
    private final MultiFormatReader mReader = new MultiFormatReader();

    public MultiFormatAnalyzer(DecodeConfig config) {
        mConfig = config;
    }

    @Override
    public synchronized Result analyze(byte[] data, int width, int height) {
        int left = 0;
        int top = 0;
        int areaWidth = width;
        int areaHeight = height;
        if (!mConfig.isFullAreaScan()) {
            areaWidth = areaHeight = (int) (Math.min(width, height) * mConfig.getAreaRectRatio());
            left = (width - areaWidth) / 2 + mConfig.getAreaRectHorizontalOffset();
            top = (height - areaHeight) / 2 + mConfig.getAreaRectVerticalOffset();
        }
        // DecodeConfig's hints start as null in this stub, so MultiFormatReader tries every
        // format, whereas zxing-lite's DecodeConfig starts from DEFAULT_HINTS.
        mReader.setHints(mConfig.getHints());
        try {
            LuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, left, top,
                    areaWidth, areaHeight, false);
            try {
                return mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException e) {
                return mReader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
            }
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        } finally {
            mReader.reset();
        }
    }
}
