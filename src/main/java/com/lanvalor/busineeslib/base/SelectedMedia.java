/*
 * Serializable record of one picked media file: its local path and size, whether it was cropped,
 * compressed or uploaded, and its online and online thumbnail paths. getRealPath can replace a
 * content URI path with a file path and keeps the result.
 */
package com.lanvalor.busineeslib.base;

import android.content.Context;
import android.net.Uri;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.utils.PictureFileUtils;

import java.io.Serializable;

public class SelectedMedia implements Serializable {
    /**
     * 在本机上的路径
     */
    private String path;


    /**
     * 大小
     */
    private long size;
    /**
     * 是否被裁剪
     */
    private boolean cut;
    /**
     * 是否已压缩
     */
    private boolean compressed;

    /**
     * 是否已上传过
     */
    private boolean uploaded;

    /**
     * 网络路径
     */
    private String onlinePath;
    /**
     * 缩略图网络路径
     */
    private String onlineThumbnailPath;

    /**
     * May still hold a content URI until getRealPath resolves it.
     */
    public String getPath() {
        return path;
    }

    /**
     * 路径为content形式时转换为实际文件路径
     */
    public String getRealPath(Context context) {
        // A content URI is resolved through PictureFileUtils and stored, so later calls return the
        // file path without resolving it again; any other path is returned unchanged.
        if (PictureMimeType.isContent(path)) {
            setPath(PictureFileUtils.getPath(context, Uri.parse(path)));
        }
        return path;
    }

    public String getOnlinePath() {
        return onlinePath;
    }

    public String getOnlineThumbnailPath() {
        return onlineThumbnailPath;
    }

    public long getSize() {
        return size;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public boolean isCut() {
        return cut;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public void setCut(boolean cut) {
        this.cut = cut;
    }

    public void setOnlinePath(String onlinePath) {
        this.onlinePath = onlinePath;
    }

    public void setOnlineThumbnailPath(String onlineThumbnailPath) {
        this.onlineThumbnailPath = onlineThumbnailPath;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }
}
