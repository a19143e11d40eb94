/*
 * Image helpers for JPEG byte limits, Base64 export, watermarking and saving to disk.
 * compressFileToLimit and compressBitmapToSize both compress at full quality first and return at
 * once if the result fits. Otherwise they decode a smaller sample with decodeSampledBitmap or a
 * computed inSampleSize, then lower JPEG quality in steps. Several methods recycle the bitmaps
 * they receive or create, so callers must not reuse the inputs afterwards. Sizes are measured in
 * bytes of JPEG output, divided by 1024 to compare against KB limits.
 */
package app.util2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Base64;

import net.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    public static final int MAX_SIZE_KB = 1000;

    public static String encodeBitmap(Bitmap bitmap) {
        return bitmapToBase64(bitmap, 100);
    }

    /**
     * Flag 0 is android.util.Base64.DEFAULT, which wraps the encoded text with line breaks.
     */
    public static String bitmapToBase64(Bitmap bitmap, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        byte[] bytes = baos.toByteArray();
        return Base64.encodeToString(bytes, 0);
    }

    /**
     * Returns JPEG bytes of roughly 1000 KB or less, or null if the file does not decode. The
     * limit is written as a literal equal to MAX_SIZE_KB.
     */
    public static byte[] compressFileToLimit(String filePath) {
        int quality = 100;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, new BitmapFactory.Options());
        // A missing or non-image file decodes to nothing.
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Integer division, so any output under 1,024,000 bytes passes this check.
        long length = baos.toByteArray().length / 1024;
        if (length < 1000) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return baos.toByteArray();
        }
        bitmap.recycle();
        // The second decode is sampled to fit about 480x800, which usually cuts the size before
        // quality is reduced at all.
        Bitmap bitmap2 = decodeSampledBitmap(filePath);
        baos.reset();
        bitmap2.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Quality drops by 5 per pass and is clamped at 5, where the loop stops even if the output
        // is still too large; that is at most 19 recompressions.
        while (baos.toByteArray().length / 1024 > 1000) {
            baos.reset();
            quality -= 5;
            if (quality <= 5) {
                quality = 5;
            }
            bitmap2.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            if (quality == 5) {
                break;
            }
        }
        byte[] bytes = baos.toByteArray();
        if (!bitmap2.isRecycled()) {
            bitmap2.recycle();
        }
        return bytes;
    }

    /**
     * Uses the smaller of the two rounded ratios, so the larger relative dimension is not
     * over-shrunk. A 3000x4000 image against 480x800 gives round(6.25)=6 and round(5)=5, so the
     * result is 5.
     */
    public static int calculateInSampleSize(BitmapFactory.Options opts, int reqWidth, int reqHeight) {
        int height = opts.outHeight;
        int width = opts.outWidth;
        LogUtil.debug("aaaaa height" + height + "width" + width);
        int inSampleSize;
        if (height <= reqHeight && width <= reqWidth) {
            inSampleSize = 1;
        } else {
            int heightRatio = Math.round((float) height / reqHeight);
            int widthRatio = Math.round((float) width / reqWidth);
            inSampleSize = Math.min(heightRatio, widthRatio);
        }
        LogUtil.debug("aaaaa inSampleSize" + inSampleSize);
        return inSampleSize;
    }

    /**
     * Returns the bytes unchanged if a quality-100 JPEG already fits within maxSize KB. Otherwise
     * it resamples and lowers quality heuristically, returning null when decoding fails or on any
     * exception or out-of-memory error.
     */
    public static byte[] compressBitmapToSize(Bitmap mRBmp, int jpeg_qualities, long maxSize) {
        Bitmap mbp;
        ByteArrayOutputStream bais = new ByteArrayOutputStream();
        mRBmp.compress(Bitmap.CompressFormat.JPEG, 100, bais);
        byte[] pics = bais.toByteArray();
        LogUtil.debug("aaaaa 原图大小=" + CollectionUtils.formatFileSize(pics.length));
        if (pics.length <= 1024 * maxSize) {
            return pics;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        boolean isNeedZip = false;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The lower bound is 120 KB, or 60 KB when the original is at most 360 KB; the later
            // loops try not to compress below it.
            int sizeThreshold = 122880;
            if (pics.length <= 368640) {
                sizeThreshold = 61440;
            }
            if (pics.length > sizeThreshold) {
                isNeedZip = true;
            }
            int length = pics.length;
            // Quality steps are 10 points above 200 KB and 20 points otherwise; originals over 800
            // KB start at quality 50 instead of jpeg_qualities.
            int stepSize = length > 204800 ? 10 : 20;
            int percent = jpeg_qualities;
            if (pics.length > 819200) {
                percent = 50;
            }
            // The ratio to the limit, plus one and truncated, capped at 3. Originals over 500 KB
            // force 1 instead, which sends them into the width-based branch. With 600 KB and
            // maxSize 200, the ratio gives 4, but the size forces 1.
            int inSampleSize = (int) ((pics.length / (1024.0d * maxSize)) + 1.0d);
            if (pics.length > 512000) {
                inSampleSize = 1;
            } else if (inSampleSize > 3) {
                inSampleSize = 3;
            }
            if (!isNeedZip || inSampleSize <= 1 || pics.length <= 1024 * maxSize) {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(pics, 0, pics.length, options);
                options.inJustDecodeBounds = false;
                // Targets about 1280 px wide: width 4000 gives (int)3.625 = 3. Widths under 640
                // give 0, which BitmapFactory treats like 1.
                inSampleSize = (int) ((options.outWidth / 1280.0d) + 0.5d);
                if (inSampleSize != 1) {
                    options.inSampleSize = inSampleSize;
                    mbp = BitmapFactory.decodeByteArray(pics, 0, pics.length, options);
                } else {
                    mbp = BitmapFactory.decodeByteArray(pics, 0, pics.length);
                }
            } else {
                options.inSampleSize = inSampleSize;
                mbp = BitmapFactory.decodeByteArray(pics, 0, pics.length, options);
            }
            if (mbp == null) {
                return null;
            }
            if (!isNeedZip) {
                percent = 100;
            }
            mbp.compress(Bitmap.CompressFormat.JPEG, percent, baos);
            if (isNeedZip) {
                // When the first pass lands under the lower bound, the sample size is reduced and
                // the image decoded again at higher resolution until the output is big enough or
                // the sample size reaches 1.
                while (baos.toByteArray().length < sizeThreshold && inSampleSize > 1) {
                    inSampleSize--;
                    options.inSampleSize = inSampleSize;
                    baos.reset();
                    mbp.recycle();
                    mbp = BitmapFactory.decodeByteArray(pics, 0, pics.length, options);
                    mbp.compress(Bitmap.CompressFormat.JPEG, percent, baos);
                }
                int attempts = 0;
                // At most five quality reductions, stopping once the output fits or quality is no
                // longer above 10. A step that drops below the lower bound is undone by
                // recompressing at the previous quality.
                while (true) {
                    if (baos.toByteArray().length > 1024 * maxSize && percent > 10 && attempts < 5) {
                        attempts++;
                        baos.reset();
                        percent -= stepSize;
                        mbp.compress(Bitmap.CompressFormat.JPEG, percent, baos);
                        if (baos.toByteArray().length < sizeThreshold) {
                            // went below the threshold: step back to the previous quality
                            baos.reset();
                            mbp.compress(Bitmap.CompressFormat.JPEG, percent + stepSize, baos);
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
            byte[] data = baos.toByteArray();
            if (!mbp.isRecycled()) {
                mbp.recycle();
            }
            LogUtil.debug("aaaaa 压缩图大小=" + CollectionUtils.formatFileSize(data.length));
            return data;
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closing a ByteArrayOutputStream has no effect, but close() still declares
            // IOException.
            try {
                baos.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Draws onto a new ARGB_8888 copy and recycles src, so the caller must use only the returned
     * bitmap. A null src returns null.
     */
    public static Bitmap addWatermark(Bitmap src, Bitmap watermark, String content, String time) {
        if (src == null) {
            return src;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newb);
        cv.drawBitmap(src, 0.0f, 0.0f, (Paint) null);
        if (watermark != null) {
            Bitmap bitmap = watermark;
            // The image watermark sits at the bottom-right corner with a 20 px margin and takes
            // precedence over text.
            cv.drawBitmap(bitmap, w - bitmap.getWidth() - 20, h - watermark.getHeight() - 20, new Paint());
        } else if (!TextUtils.isEmpty(content)) {
            Paint mTextPaint = new Paint();
            // -65536 is opaque red (0xFFFF0000). time is measured and drawn right-aligned at the
            // top and content left-aligned at the same baseline, so time must be non-null whenever
            // content is non-empty.
            mTextPaint.setColor(-65536);
            mTextPaint.setTextSize(20.0f);
            Rect bounds = new Rect();
            mTextPaint.getTextBounds(time, 0, time.length(), bounds);
            cv.drawText(time, (w - 20) - bounds.width() - bounds.left, bounds.height() + 20, mTextPaint);
            cv.drawText(content, 20, bounds.height() + 20, mTextPaint);
        }
        cv.save();
        cv.restore();
        if (!src.isRecycled()) {
            src.recycle();
        }
        return newb;
    }

    /**
     * The first pass reads only the dimensions. The second decodes with a sample size computed for
     * 480 wide by 800 high, so the full image is never loaded.
     */
    public static Bitmap decodeSampledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Creates missing parent directories, then writes a Bitmap as quality-100 JPEG or a byte[]
     * as-is. Any other object leaves the file created but empty.
     */
    public static void saveBitmapOrBytes(String path, Object o) {
        if (TextUtils.isEmpty(path)) {
            LogUtil.debug("saveCapturePictrue file is null");
            return;
        }
        File file = new File(path);
        File dirFile = file.getParentFile();
        if (dirFile != null && (!dirFile.exists() || dirFile.isFile())) {
            dirFile.mkdirs();
        }
        FileOutputStream fos = null;
        try {
            if (TextUtils.isEmpty(path)) {
                return;
            }
            fos = new FileOutputStream(file);
            if (o instanceof Bitmap) {
                ((Bitmap) o).compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } else if (o instanceof byte[]) {
                fos.write((byte[]) o);
            }
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        } catch (Throwable th) {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            throw th;
        }
    }
}
