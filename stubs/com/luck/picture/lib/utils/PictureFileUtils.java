// Stand-in for PictureSelector (io.github.lucksiege:pictureselector), whose screens need resources
// that aapt cannot build here; the gallery is the device's. Only the members the app calls.
package com.luck.picture.lib.utils;

import android.content.Context;
import android.net.Uri;

import java.util.Locale;

public final class PictureFileUtils {
    public static String formatAccurateUnitFileSize(long size) {
        if (size < 1024) return size + "B";
        if (size < 1024 * 1024) return String.format(Locale.ROOT, "%.2fKB", size / 1024.0);
        return String.format(Locale.ROOT, "%.2fMB", size / 1024.0 / 1024.0);
    }

    /** The file path of a file URI; the stand-in gallery hands out no other kind. */
    public static String getPath(Context context, Uri uri) {
        // A content URI gives its URI path here, not the file path PictureSelector resolves.
        return uri.getPath();
    }
}
