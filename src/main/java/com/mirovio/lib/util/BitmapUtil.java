package com.mirovio.lib.util;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.mirovio.lib.RuntimeContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapUtil {

    /** How a decoded image meets its bounds: Fill covers them (cropping), Fit stays inside them. */
    public enum ResizeMode {
        Fill, Fit
    }

    private BitmapUtil() {
    }

    /** True when the file decodes as an image. */
    public static boolean isValidImageFile(File file) {
        if (file == null || !file.isFile()) return false;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), o);
        return o.outWidth > 0 && o.outHeight > 0;
    }

    /** The file of an image picked from the gallery (a file or media store Uri), or null. */
    public static File resolveGalleryResultIntent(Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) return null;
        if ("file".equals(uri.getScheme())) return new File(uri.getPath());
        Cursor c = RuntimeContext.getApplication().getContentResolver()
                .query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (c == null) return null;
        try {
            String path = c.moveToFirst() ? c.getString(0) : null;
            return path == null ? null : new File(path);
        } finally {
            c.close();
        }
    }

    /**
     * Decodes the file sub-sampled for bounds (0 = unbounded): by powers of two while the image stays
     * at least as large as the bounds (Fill) or until it fits inside them (Fit). Null on failure.
     */
    public static Bitmap decodeFile(File file, int width, int height, ResizeMode mode) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), o);
        if (o.outWidth <= 0 || o.outHeight <= 0) return null;
        int sample = 1;
        if (mode == ResizeMode.Fill && (width > 0 || height > 0)) {
            int w = Math.max(width, 1), h = Math.max(height, 1);
            while (o.outWidth / (sample * 2) >= w && o.outHeight / (sample * 2) >= h) sample *= 2;
        } else if (mode == ResizeMode.Fit) {
            int w = width > 0 ? width : Integer.MAX_VALUE, h = height > 0 ? height : Integer.MAX_VALUE;
            while (o.outWidth / sample > w || o.outHeight / sample > h) sample *= 2;
        }
        o.inJustDecodeBounds = false;
        o.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), o);
    }

    /**
     * Writes the input image as a JPEG of the given quality, scaled down to fit within maxWidth x maxHeight
     * (0 = no limit). Returns false when the input is not an image or the output cannot be written.
     */
    public static boolean compress(File input, File output, int maxWidth, int maxHeight, int quality) {
        Bitmap bmp = decodeFile(input, maxWidth, maxHeight, ResizeMode.Fill);
        if (bmp == null) return false;
        float scale = 1f;
        if (maxWidth > 0) scale = Math.min(scale, (float) maxWidth / bmp.getWidth());
        if (maxHeight > 0) scale = Math.min(scale, (float) maxHeight / bmp.getHeight());
        if (scale < 1f) {
            bmp = Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(bmp.getWidth() * scale)),
                    Math.max(1, Math.round(bmp.getHeight() * scale)), true);
        }
        output.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(output);
            try {
                return bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            LLog.w("Cannot write " + output, e);
            return false;
        }
    }
}
