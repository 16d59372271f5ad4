/*
 * Displays a CacheStorage image in an ImageView by decoding it in a task run through TaskManager,
 * and fetches it over HTTP first when the stored file is absent and the key is an http(s) URL.
 * setImage shows the loading drawable, copies the ImageAdapter's decode settings into a LoadTask,
 * and registers listeners that set the bitmap or the failure drawable. The field current holds the
 * storage of the latest setImage call, and a listener applies its result only while its storage is
 * still current, so a slower earlier load cannot overwrite a newer one. A download is written to a
 * per-thread part file that is then renamed onto the target.
 */
package com.mirovio.lib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.mirovio.lib.cache.storage.CacheStorage;
import com.mirovio.lib.task.AbstractAsyncTask;
import com.mirovio.lib.task.TaskException;
import com.mirovio.lib.task.TaskListener;
import com.mirovio.lib.task.TaskManager;
import com.mirovio.lib.util.BitmapUtil;
import com.mirovio.lib.util.Checker;
import com.mirovio.lib.util.StreamUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An ImageView that shows a {@link CacheStorage} image, decoded off the main thread. A storage whose
 * file is missing and whose key is an http(s) URL is first downloaded into its file.
 */
public class AsyncImageView extends ImageView {

    /**
     * Settings read on each later setImage call; changing them does not affect a task that has
     * already been created.
     */
    private final ImageAdapter adapter = new ImageAdapter();
    /**
     * Storage of the most recent setImage call, compared by identity in the task listeners.
     */
    private CacheStorage current;

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ImageAdapter getAdapter() {
        return adapter;
    }

    public void setImage(CacheStorage storage) {
        setImage(null, storage);
    }

    /** Loads the image in a task with the id taskTag. A later call replaces an earlier load. */
    public void setImage(String taskTag, final CacheStorage storage) {
        // Set before the null check, so a null storage also stops a pending load's result from
        // being shown.
        current = storage;
        if (storage == null) {
            setImageResource(adapter.failedImageRes);
            return;
        }
        setImageResource(adapter.loadingImageRes);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // A zero bound falls back to the screen size, e.g. boundWidth 0 on a 1080 px wide display
        // decodes against 1080.
        LoadTask task = new LoadTask(storage, adapter.boundWidth > 0 ? adapter.boundWidth : dm.widthPixels,
                adapter.boundHeight > 0 ? adapter.boundHeight : dm.heightPixels, adapter.resizeMode, adapter.density);
        task.setId(taskTag);
        task.addFinishedListener(new TaskListener.TaskFinishedListener<Bitmap>() {
            @Override
            public void onTaskFinished(Bitmap bitmap) {
                // This is an identity check, so an equal but different storage object from a newer
                // call also makes this result stale.
                if (current == storage) setImageBitmap(bitmap);
            }
        });
        task.addFailedListener(new TaskListener.TaskFailedListener<Bitmap>() {
            @Override
            public void onTaskFailed(Bitmap bitmap, TaskException e) {
                if (current == storage) setImageResource(adapter.failedImageRes);
            }
        });
        TaskManager.runImmediately(task);
    }

    /** How images are decoded and which drawables stand in while loading and on failure. */
    public static class ImageAdapter {
        private int boundWidth;
        private int boundHeight;
        private BitmapUtil.ResizeMode resizeMode = BitmapUtil.ResizeMode.Fill;
        private int density;
        private int loadingImageRes;
        private int failedImageRes;

        /** Decode width in px; 0 = the screen width. */
        public void setBoundWidth(int boundWidth) {
            this.boundWidth = boundWidth;
        }

        /** Decode height in px; 0 = the screen height. */
        public void setBoundHeight(int boundHeight) {
            this.boundHeight = boundHeight;
        }

        public void setResizeMode(BitmapUtil.ResizeMode resizeMode) {
            this.resizeMode = resizeMode;
        }

        /** Density (dpi) given to the decoded bitmap; 0 keeps the decoder's. */
        public void setDensity(int density) {
            this.density = density;
        }

        public void setLoadingImageRes(int loadingImageRes) {
            this.loadingImageRes = loadingImageRes;
        }

        public void setFailedImageRes(int failedImageRes) {
            this.failedImageRes = failedImageRes;
        }
    }

    /**
     * The task keeps no reference to the view or adapter; it works only on the values given at
     * construction.
     */
    private static class LoadTask extends AbstractAsyncTask<Bitmap> {
        private final CacheStorage storage;
        private final int width;
        private final int height;
        private final BitmapUtil.ResizeMode mode;
        private final int density;

        LoadTask(CacheStorage storage, int width, int height, BitmapUtil.ResizeMode mode, int density) {
            this.storage = storage;
            this.width = width;
            this.height = height;
            this.mode = mode;
            this.density = density;
        }

        @Override
        protected Bitmap generateResult() {
            File file = storage.getFile();
            String key = storage.getKey();
            try {
                if (Checker.isEmpty(file) && key != null && key.matches("(?i)https?://.*")) download(key, file);
            } catch (IOException e) {
                // A failed download records code -1 with the exception's message and returns no
                // bitmap.
                setErrorDetails(new TaskException(-1, e.getMessage(), e));
                return null;
            }
            // isFile rejects a file that is still absent, such as one for a non-URL key, as well
            // as a directory; decoding is bounded by width and height according to mode.
            Bitmap bmp = file.isFile() ? BitmapUtil.decodeFile(file, width, height, mode) : null;
            if (bmp == null) {
                setErrorDetails(new TaskException(-1, "Cannot decode " + file));
            } else if (density > 0) {
                bmp.setDensity(density);
            }
            return bmp;
        }

        private static void download(String url, File file) throws IOException {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = null;
            OutputStream out = null;
            // One part file per thread: two views may load the same URL at once.
            File part = new File(file.getPath() + "." + Thread.currentThread().getId() + ".part");
            try {
                // Any status outside 200–299 fails, e.g. 304 / 100 is 3 and 404 / 100 is 4.
                if (conn.getResponseCode() / 100 != 2) throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
                // Parent directories are created so that the part file can be opened beside the
                // target.
                file.getParentFile().mkdirs();
                in = conn.getInputStream();
                out = new FileOutputStream(part);
                byte[] buf = new byte[8192];
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                for (int n = in.read(buf); n > 0; n = in.read(buf)) out.write(buf, 0, n);
                // Closed and nulled before the rename, so the data is flushed and the finally
                // block does not close the stream a second time.
                out.close();
                out = null;
                // The target path appears only after the whole body has been written, so a reader
                // checking isFile never sees a partial download.
                if (!part.renameTo(file)) throw new IOException("Cannot write " + file);
            } finally {
                StreamUtil.closeStream(in);
                StreamUtil.closeStream(out);
                // Deleting the part file does nothing after a successful rename and removes the
                // leftover after a failure.
                part.delete();
                conn.disconnect();
            }
        }
    }
}
