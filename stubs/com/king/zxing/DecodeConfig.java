// Stand-in for zxing-lite's DecodeConfig (com.github.jenly1314:zxing-lite 3.2.0; its CameraX dependencies
// are not served).
package com.king.zxing;

import com.google.zxing.DecodeHintType;

import java.util.Map;

/**
 * Decode hints (null: every format) and the analysed area: the whole frame, or a centred square
 * of areaRectRatio times the shorter side, moved by the offsets.
 */
public class DecodeConfig {
    private Map<DecodeHintType, Object> mHints;
    private boolean mFullAreaScan;
    private float mAreaRectRatio = 0.8f;
    private int mAreaRectVerticalOffset;
    private int mAreaRectHorizontalOffset;

    public Map<DecodeHintType, Object> getHints() {
        return mHints;
    }

    public DecodeConfig setHints(Map<DecodeHintType, Object> hints) {
        mHints = hints;
        return this;
    }

    public boolean isFullAreaScan() {
        return mFullAreaScan;
    }

    public DecodeConfig setFullAreaScan(boolean fullAreaScan) {
        mFullAreaScan = fullAreaScan;
        return this;
    }

    public float getAreaRectRatio() {
        return mAreaRectRatio;
    }

    public DecodeConfig setAreaRectRatio(float areaRectRatio) {
        mAreaRectRatio = areaRectRatio;
        return this;
    }

    public int getAreaRectVerticalOffset() {
        return mAreaRectVerticalOffset;
    }

    public DecodeConfig setAreaRectVerticalOffset(int areaRectVerticalOffset) {
        mAreaRectVerticalOffset = areaRectVerticalOffset;
        return this;
    }

    public int getAreaRectHorizontalOffset() {
        return mAreaRectHorizontalOffset;
    }

    public DecodeConfig setAreaRectHorizontalOffset(int areaRectHorizontalOffset) {
        mAreaRectHorizontalOffset = areaRectHorizontalOffset;
        return this;
    }
}
