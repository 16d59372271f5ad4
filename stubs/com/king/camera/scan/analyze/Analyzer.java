// Stand-in for camera-scan's Analyzer (com.github.jenly1314:camera-scan; its CameraX dependencies are
// not served). Takes a luminance frame instead of a CameraX ImageProxy.
package com.king.camera.scan.analyze;

public interface Analyzer<T> {
    /**
     * data holds one luminance byte per pixel, row by row; null when nothing was found.
     */
    T analyze(byte[] data, int width, int height);
}
