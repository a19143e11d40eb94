// Stand-in for PictureSelector (io.github.lucksiege:pictureselector), whose screens need resources
// that aapt cannot build here; the gallery is the device's. Only the members the app calls.
package com.luck.picture.lib.utils;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.luck.picture.lib.entity.MediaExtraInfo;

public final class MediaUtils {
    /** The picture's size read from its file. */
    public static MediaExtraInfo getImageSize(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        MediaExtraInfo info = new MediaExtraInfo();
        info.width = Math.max(0, options.outWidth);
        info.height = Math.max(0, options.outHeight);
        return info;
    }

    /** The stand-in gallery offers no videos. */
    public static MediaExtraInfo getVideoSize(Context context, String path) {
        return new MediaExtraInfo();
    }
}
