/*
 * startDownload stores the callback in a static field and starts the service with the URL, the
 * file and the expected size as extras. onStartCommand copies the callback and runs download on a
 * thread named "apk-download". It then posts onComplete and stopSelf to the main thread. download
 * streams the response into the target file and posts progress only when the whole percentage
 * changes. On any exception it deletes the partial file.
 */
package com.lanvalor.busineeslib.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new APK in the background and reports progress (0-100) and the result to the
 * callback given with startDownload, on the main thread.
 */
public class AppUpdateService extends Service {
    public interface DownloadCallback {
        void onProgress(int progress);

        void onComplete(boolean isSuccess);
    }

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_FILE = "file";
    private static final String EXTRA_SIZE = "fileSize";
    /**
     * A single slot, overwritten by each startDownload. onStartCommand copies it, so a running
     * download keeps reporting to the callback that was current when its command was handled.
     */
    private static DownloadCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void startDownload(Context context, String url, String file, long fileSize, DownloadCallback downloadCallback) {
        callback = downloadCallback;
        context.startService(new Intent(context, AppUpdateService.class)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_FILE, file)
                .putExtra(EXTRA_SIZE, fileSize));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent.getStringExtra(EXTRA_URL);
        String file = intent.getStringExtra(EXTRA_FILE);
        // Falls back to 0 when the extra is missing. This size is used only when the server sends
        // no content length.
        long size = intent.getLongExtra(EXTRA_SIZE, 0);
        DownloadCallback listener = callback;
        new Thread(() -> {
            boolean ok = download(url, file, size, listener);
            mainHandler.post(() -> {
                if (listener != null) listener.onComplete(ok);
                // stopSelf(startId) stops the service only if no later start has arrived, so a
                // newer download keeps it alive.
                stopSelf(startId);
            });
        }, "apk-download").start();
        // Not restarted if the process is killed mid-download.
        return START_NOT_STICKY;
    }

    private boolean download(String url, String file, long size, DownloadCallback listener) {
        File target = new File(file);
        // A relative name is put under the app's external files directory. For example, "app.apk"
        // becomes <externalFilesDir>/app.apk.
        if (!target.isAbsolute()) {
            target = new File(getExternalFilesDir(null), file);
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200 returns false before a file is created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // The server's length wins. If it sends none (-1), the size from startDownload is
            // used, and if both are 0 or less, progress stays at 0.
            long total = connection.getContentLengthLong() > 0 ? connection.getContentLengthLong() : size;
            target.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastProgress = -1;
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Long arithmetic, so large files do not overflow. For example, done 1,000,000
                    // of total 4,000,000 gives 25.
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    // Posts only when the percentage changes, so the main thread gets about one
                    // post per percent, not one per 8 KB buffer.
                    if (progress != lastProgress && listener != null) {
                        lastProgress = progress;
                        mainHandler.post(() -> listener.onProgress(progress));
                    }
                }
            }
            return true;
        } catch (Exception e) {
            // Deletes the partial file on any failure, including a dropped connection or a write
            // error.
            target.delete();
            return false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
