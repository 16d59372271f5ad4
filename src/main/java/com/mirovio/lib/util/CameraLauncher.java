package com.mirovio.lib.util;

import android.content.Intent;
import android.net.Uri;
import android.os.FileObserver;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.mirovio.lib.RuntimeContext;
import com.mirovio.lib.cache.storage.TempStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes photos with the camera app (ACTION_IMAGE_CAPTURE into a temp file) or, with an intent of
 * another app, collects the files that appear in the observed camera roll folder. Each photo is
 * compressed into the output dir within the size limits and handed to the listener.
 */
public class CameraLauncher {

    public interface CameraLauncherListener {
        void onImageReady(File file);
    }

    private final Fragment fragment;
    private final CameraLauncherListener listener;
    private File outputDir;
    private int widthLimit;
    private int heightLimit;
    private int quality = 90;
    private String cameraRollObservingPath;
    private File captureFile;
    private FileObserver observer;
    private final List<File> rollFiles = new ArrayList<>();

    public CameraLauncher(Fragment fragment, int requestCode, CameraLauncherListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    public void setOutputDir(File outputDir) {
        this.outputDir = outputDir;
    }

    public void setWidthLimit(int widthLimit) {
        this.widthLimit = widthLimit;
    }

    public void setHeightLimit(int heightLimit) {
        this.heightLimit = heightLimit;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setCameraRollObservingPath(String path) {
        cameraRollObservingPath = path;
    }

    public void launchCamera(int requestCode) {
        captureFile = new File(TempStorage.getTempFolder(), "capture_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A file Uri handed to another app throws FileUriExposedException from Android 7 on.
        Uri uri = FileProvider.getUriForFile(RuntimeContext.getApplication(),
                RuntimeContext.getApplication().getPackageName() + ".fileprovider", captureFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        IntentUtil.startActivityWrapper(fragment, intent, requestCode);
    }

    /** Starts another camera app and collects the new files of the camera roll folder until onCameraReturn. */
    public void launchCamera(Intent intent, int requestCode) {
        stopObserving();
        rollFiles.clear();
        final File dir = new File(cameraRollObservingPath);
        dir.mkdirs();
        observer = new FileObserver(dir.getPath(), FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO) {
            @Override
            public void onEvent(int event, String path) {
                if (path == null) return;
                synchronized (rollFiles) {
                    rollFiles.add(new File(dir, path));
                }
            }
        };
        observer.startWatching();
        IntentUtil.startActivityWrapper(fragment, intent, requestCode);
    }

    /** Compresses the photo(s) taken into the output dir, hands each to the listener and returns the last, or null. */
    public File onCameraReturn() {
        List<File> inputs = new ArrayList<>();
        if (observer != null) {
            stopObserving();
            synchronized (rollFiles) {
                inputs.addAll(rollFiles);
                rollFiles.clear();
            }
        } else if (captureFile != null) {
            inputs.add(captureFile);
        }
        File last = null;
        for (File input : inputs) {
            if (Checker.isEmpty(input) || !BitmapUtil.isValidImageFile(input)) continue;
            File output = compressImageFile(getOutputFile(input), input);
            if (input == captureFile && output != input) input.delete();
            listener.onImageReady(output);
            last = output;
        }
        captureFile = null;
        return last;
    }

    public void onCameraCancel() {
        stopObserving();
        if (captureFile != null) captureFile.delete();
        captureFile = null;
    }

    /** A new file in the output dir for a photo made from input. */
    public File getOutputFile(File input) {
        File dir = outputDir != null ? outputDir : RuntimeContext.getStorageHome();
        String name = input.getName();
        int dot = name.lastIndexOf('.');
        return new File(dir, System.currentTimeMillis() + "_" + (dot > 0 ? name.substring(0, dot) : name) + ".jpg");
    }

    /** Writes input into output within the limits and quality; returns output, or input when that fails. */
    public File compressImageFile(File output, File input) {
        return BitmapUtil.compress(input, output, widthLimit, heightLimit, quality) ? output : input;
    }

    private void stopObserving() {
        if (observer != null) observer.stopWatching();
        observer = null;
    }
}
