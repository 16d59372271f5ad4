package com.mirovio.lib.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.mirovio.lib.RuntimeContext;

import java.io.File;

public final class IntentUtil {

    private IntentUtil() {
    }

    public static Intent getBrowserIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    public static Intent getSettingIntent() {
        return new Intent(Settings.ACTION_SETTINGS);
    }

    /** Picks one image from the media store; see BitmapUtil.resolveGalleryResultIntent. */
    public static Intent getChooseImageIntent() {
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    /** startActivityForResult that logs instead of throwing when no app handles the intent. */
    public static void startActivityWrapper(Fragment fragment, Intent intent, int requestCode) {
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            LLog.w("No activity for " + intent, e);
        }
    }

    /** Adds the image to the media store; null is ignored. */
    public static void scanImageMediaStore(File file) {
        if (file == null) return;
        MediaScannerConnection.scanFile(RuntimeContext.getApplication(),
                new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
    }
}
