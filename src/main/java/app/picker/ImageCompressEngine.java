/*
 * Compresses images picked in the selector through Luban before they are returned. The source URIs
 * are loaded together, and files under the 250 threshold passed to ignoreBy are left as they are.
 * The filter decides which paths are compressed at all. Each output gets a fresh "CMP_" name from
 * DateUtils that keeps the source's extension, and each source's outcome is reported back through
 * the key-value callback.
 */
package app.picker;

import android.content.Context;
import android.net.Uri;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.utils.DateUtils;

import java.io.File;
import java.util.ArrayList;

import top.zibin.luban.Luban;
import top.zibin.luban.OnNewCompressListener;

public class ImageCompressEngine implements CompressFileEngine {

    @Override
    public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener callback) {
        Luban.with(context).load(source).ignoreBy(250).setRenameListener(filePath -> {
            int last = filePath.lastIndexOf(".");
            // "/x/photo.png" keeps ".png"; a path with no dot falls back to ".jpg".
            String ext = last != -1 ? filePath.substring(last) : ".jpg";
            return DateUtils.getCreateFileName("CMP_") + ext;
        }).filter(path -> {
            // Local images are always compressed; anything else only if it is not a GIF
            if (PictureMimeType.isUrlHasImage(path) && !PictureMimeType.isHasHttp(path)) {
                return true;
            }
            return !PictureMimeType.isUrlHasGif(path);
        }).setCompressListener(new OnNewCompressListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String source, File compressFile) {
                if (callback != null) {
                    callback.onCallback(source, compressFile.getAbsolutePath());
                }
            }

            @Override
            public void onError(String source, Throwable e) {
                if (callback != null) {
                    // A null path tells the listener this source has no compressed copy.
                    callback.onCallback(source, null);
                }
            }
        }).launch();
    }
}
