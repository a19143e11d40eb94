// Stand-in for PictureSelector (io.github.lucksiege:pictureselector), whose screens need resources
// that aapt cannot build here; the gallery is the device's. Only the members the app calls.
package com.luck.picture.lib.config;

import java.util.Locale;

public final class PictureMimeType {
    public static boolean isHasImage(String mimeType) {
        return mimeType != null && mimeType.startsWith("image");
    }

    public static boolean isHasVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }

    public static boolean isContent(String path) {
        return path != null && path.startsWith("content://");
    }

    public static boolean isHasHttp(String path) {
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }

    public static boolean isUrlHasImage(String path) {
        String p = path == null ? "" : path.toLowerCase(Locale.ROOT);
        return p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".png") || p.endsWith(".webp") || p.endsWith(".bmp");
    }

    public static boolean isUrlHasGif(String path) {
        return path != null && path.toLowerCase(Locale.ROOT).endsWith(".gif");
    }

    /** The image type of a file from its name, as the gallery reports it. */
    public static String mimeTypeOf(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        if (isUrlHasGif(p)) return "image/gif";
        if (p.endsWith(".png")) return "image/png";
        return isUrlHasImage(p) ? "image/jpeg" : "application/octet-stream";
    }
}
