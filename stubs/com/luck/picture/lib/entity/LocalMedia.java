// Stand-in for PictureSelector (io.github.lucksiege:pictureselector), whose screens need resources
// that aapt cannot build here; the gallery is the device's. Only the members the app calls.
package com.luck.picture.lib.entity;

import android.text.TextUtils;

import com.luck.picture.lib.config.PictureMimeType;

import java.io.File;

public class LocalMedia {
    private String path;
    private String fileName;
    private String mimeType;
    private long size;
    private int width;
    private int height;
    private String compressPath;
    private String sandboxPath;

    /** A picked file as the gallery describes it. */
    public static LocalMedia generateLocalMedia(File file) {
        LocalMedia media = new LocalMedia();
        media.path = file.getAbsolutePath();
        media.fileName = file.getName();
        media.mimeType = PictureMimeType.mimeTypeOf(media.path);
        media.size = file.length();
        return media;
    }

    /** The compressed copy if there is one, else the sandbox copy, else the original. */
    public String getAvailablePath() {
        if (isCompressed()) return compressPath;
        return TextUtils.isEmpty(sandboxPath) ? path : sandboxPath;
    }

    public boolean isCompressed() { return !TextUtils.isEmpty(compressPath); }
    public String getPath() { return path; }
    public String getRealPath() { return path; }
    public String getFileName() { return fileName; }
    public String getMimeType() { return mimeType; }
    public long getSize() { return size; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public void setWidth(int width) { this.width = width; }
    public void setHeight(int height) { this.height = height; }
    public String getCompressPath() { return compressPath; }
    public void setCompressPath(String compressPath) { this.compressPath = compressPath; }
    public String getSandboxPath() { return sandboxPath; }
    public void setSandboxPath(String sandboxPath) { this.sandboxPath = sandboxPath; }
    // the stand-in gallery neither crops, keeps originals, marks nor records video
    public boolean isCut() { return false; }
    public String getCutPath() { return null; }
    public boolean isOriginal() { return false; }
    public String getOriginalPath() { return null; }
    public String getWatermarkPath() { return null; }
    public String getVideoThumbnailPath() { return null; }
    public int getCropImageWidth() { return 0; }
    public int getCropImageHeight() { return 0; }
    public long getDuration() { return 0; }
}
