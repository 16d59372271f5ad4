// Stand-in for camera-scan's AnalyzeResult (com.github.jenly1314:camera-scan; its CameraX dependencies
// are not served).
package com.king.camera.scan;

public class AnalyzeResult<T> {
    private final T mResult;

    public AnalyzeResult(T result) {
        mResult = result;
    }

    public T getResult() {
        return mResult;
    }
}
