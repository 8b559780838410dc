/*
 * Prepares images for upload and display. compressImage decodes a file subsampled so its longest
 * side is at most MAX_SIDE, then shrinks it in 20% steps until its JPEG at JPEG_QUALITY fits
 * maxSizeKb; saveCompressedImage writes a bitmap to a cache file with the same quality, so the
 * saved size matches the size measured during compression. getBitmap downloads and decodes an
 * image over HTTP, and every method reports failure as null or "" instead of an exception.
 */
package com.example.am.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件与图片压缩工具
 */
public class FileUtils {

    /** JPEG quality used both when measuring and when saving a compressed image. */
    private static final int JPEG_QUALITY = 90;
    /** Longest side an image is decoded to before compressing. */
    private static final int MAX_SIDE = 1920;

    public static boolean existSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Decodes the image at path and scales it down until its JPEG is at most maxSizeKb.
     * Returns null when the file cannot be decoded.
     */
    public static Bitmap compressImage(Context context, String path, int maxSizeKb) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set only outWidth and outHeight are filled and no pixels are
        // allocated; for a file that is not an image they stay -1, sampleSize stays 1 and the real
        // decode below returns null.
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        int longest = Math.max(options.outWidth, options.outHeight);
        // Doubles the sample size until the decoded longest side fits; e.g. for 4000 px, 4000/2 =
        // 2000 is still above 1920 but 4000/4 = 1000 is not, so sampleSize is 4 and the bitmap is
        // about 1000 px.
        while (longest / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        long maxBytes = maxSizeKb * 1024L;
        // Each pass re-encodes the whole bitmap to measure it. The 100 px floor ends the loop even
        // when maxSizeKb cannot be reached, so the result can still exceed the limit.
        while (jpegSize(bitmap) > maxBytes && bitmap.getWidth() > 100 && bitmap.getHeight() > 100) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 0.8f),
                    (int) (bitmap.getHeight() * 0.8f), true);
            // createScaledBitmap can return the same object when the size does not change;
            // recycling it then would break the bitmap that is returned.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return bitmap;
    }

    /**
     * Writes the bitmap as a JPEG into the app cache and returns the file path ("" if it fails).
     */
    public static String saveCompressedImage(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        // Falls back to the internal cache when there is no external cache dir; the current millis
        // in the file name keep successive saves apart.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "compressed_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Downloads an image. Blocking: call off the main thread. Returns null on failure.
     */
    public static Bitmap getBitmap(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setDoInput(true);
            connection.connect();
            // Any status other than 200 yields null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                // decodeStream returns null when the data is not a decodable image.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                // disconnect runs on every path, after the input stream has been closed.
                connection.disconnect();
            }
        }
    }

    /**
     * Measures the encoded size in memory at the same quality used when saving, without writing a
     * file.
     */
    private static long jpegSize(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        return out.size();
    }
}
