/*
 * Caches strings in two layers: an in-memory LruCache keyed by the raw key and sized in bytes, and
 * a DiskLruCache in an app cache directory keyed by the MD5 hex of the key. The constructor must
 * open the disk cache before any disk read or write, and if opening throws, diskCache stays null,
 * which close and flush check for. put fills memory and starts a background thread that writes the
 * same value to disk, while getAsString reads only from disk and getFromMemory reads only from
 * memory.
 */
package cache.disk;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.LruCache;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DiskCache {
    private static DiskCache instance;
    private DiskLruCache diskCache;
    private LruCache<String, String> memoryCache;
    private Context context;
    /**
     * Set by getAsString to the last string it read from disk.
     */
    private String lastValue;
    private File cacheDir;

    /**
     * diskSize is taken in MiB: a value of 50 opens a disk cache of 1024 * 50 * 1024 = 52,428,800
     * bytes.
     */
    public DiskCache(Application app, String diskDirName, long diskSize) {
        this.context = app;
        // Divided before the cast, so heaps of 2 GiB and more give a positive budget too. sizeOf
        // counts bytes, so a 256 MiB heap gives a budget of 16 MiB, or 16,777,216 bytes.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 16);
        this.memoryCache = new LruCache<String, String>(maxMemory) {
            @Override
            protected int sizeOf(String key, String value) {
                // Measured in the platform default charset, the same encoding that writeToStream
                // uses for disk.
                return value.getBytes().length;
            }
        };
        try {
            this.cacheDir = getDiskCacheDir(this.context, diskDirName);
            // The directory is created before DiskLruCache.open is given it.
            if (!this.cacheDir.exists()) {
                this.cacheDir.mkdirs();
            }
            // The app version code is the cache version, so DiskLruCache discards entries written
            // by another app version; each entry holds one value, always read and written at index
            // 0.
            this.diskCache = DiskLruCache.open(this.cacheDir, getVersionCode(this.context), 1, 1024 * diskSize * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends "\n" after every line, so "a\nb" comes back as "a\nb\n". On a failure it returns the
     * last line read, or "" if none was read.
     */
    public static String readStream(InputStream is) {
        String line = "";
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
            StringBuffer sb = new StringBuffer();
            while (true) {
                String line2 = reader.readLine();
                line = line2;
                if (line2 == null) {
                    break;
                }
                sb.append(line);
                sb.append("\n");
            }
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return line;
        } catch (IOException e2) {
            e2.printStackTrace();
            return line;
        }
    }

    private String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 255 turns a signed byte into 0 to 255, so -1 becomes "ff" and 10
            // becomes "a", padded to "0a" below; an MD5 digest thus gives 32 characters.
            String hex = Integer.toHexString(bytes[i] & 255);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * Each call starts its own thread. The write is skipped when edit returns null, which
     * DiskLruCache does while another edit of the same entry is open.
     */
    private void writeInBackground(final String value, final String key) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String hashKey = DiskCache.this.hashKey(key);
                    DiskLruCache.Editor edit = DiskCache.this.diskCache.edit(hashKey);
                    if (edit != null) {
                        OutputStream outputStream = edit.newOutputStream(0);
                        if (DiskCache.this.writeToStream(value, outputStream)) {
                            edit.commit();
                        } else {
                            edit.abort();
                        }
                        // Flushes the journal so the committed or aborted edit is recorded.
                        DiskCache.this.diskCache.flush();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Closing out also closes the editor's stream, which has to happen before the caller commits.
     * A false return makes the caller abort the edit.
     */
    private boolean writeToStream(String value, OutputStream outputStream) {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(new ByteArrayInputStream(value.getBytes()), 8192);
            out = new BufferedOutputStream(outputStream, 8192);
            int b;
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }

    public void close() {
        if (this.diskCache != null) {
            try {
                this.diskCache.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void flush() {
        if (this.diskCache != null) {
            try {
                this.diskCache.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public int getVersionCode(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Falls back to version 1 when the package cannot be found.
            return 1;
        }
    }

    public File getDiskCacheDir(Context context, String dir) {
        String cachePath;
        // The internal cache directory is used only when external storage is both unmounted and
        // removable; in every other case the external cache directory is used.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()) {
            cachePath = context.getCacheDir().getPath();
        } else {
            cachePath = context.getExternalCacheDir().getPath();
        }
        return new File(cachePath + File.separator + dir);
    }

    public String getAsString(String url) {
        try {
            // Hashed the same way as in writeInBackground, so a value put under a key is found
            // under that key here.
            String key = hashKey(url);
            DiskLruCache.Snapshot snapShot = this.diskCache.get(key);
            if (snapShot != null) {
                String data = readStream(snapShot.getInputStream(0));
                // The snapshot is closed after its stream has been read fully.
                snapShot.close();
                this.lastValue = data;
                return data;
            }
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getFromMemory(String key) {
        return this.memoryCache.get(key);
    }

    public String hashKey(String key) {
        String cacheKey;
        try {
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(key.getBytes());
            cacheKey = toHex(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            // The fallback is a decimal hashCode, which can be negative and does not share the hex
            // format.
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    /**
     * Takes the value before the key.
     */
    public void put(String value, String key) {
        String stored = getFromMemory(key);
        // The first non-null value stored for a key wins, and is also written to disk. Memory keys
        // stay raw, unlike the hashed disk keys.
        if (stored == null && value != null) {
            this.memoryCache.put(key, value);
            writeInBackground(value, key);
        }
    }
}
