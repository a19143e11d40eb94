/*
 * Turns a path handed over by the picture picker into one that can be opened as a file. It reports
 * the pair (source path, result) to the callback. A content Uri is copied byte for byte into a new
 * cache file, and any other path is passed back as it is.
 */
package app.picker;

import android.content.Context;
import android.net.Uri;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.UriToFileTransformEngine;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a picked content:// picture into the app's cache, so that it can be read as a file; file
 * paths are used as they are.
 */
public class SandboxFileEngine implements UriToFileTransformEngine {
    @Override
    public void onUriToFileAsyncTransform(Context context, String srcPath, String mineType, OnKeyValueResultCallbackListener call) {
        if (!PictureMimeType.isContent(srcPath)) {
            call.onCallback(srcPath, srcPath);
            return;
        }
        // Named by the current time in milliseconds, so each copy made in a new millisecond gets
        // its own file.
        File target = new File(context.getCacheDir(), "sandbox_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(srcPath));
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            call.onCallback(srcPath, target.getAbsolutePath());
        } catch (Exception e) {
            // Any failure reports null as the result. This includes openInputStream giving null,
            // which makes in.read throw.
            call.onCallback(srcPath, null);
        }
    }
}
