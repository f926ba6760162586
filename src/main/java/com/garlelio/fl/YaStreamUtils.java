/*
 * Reads a whole asset or file into memory through a 1 KB buffer and returns its bytes or a String.
 * On an IOException it prints the stack trace and returns null. close shuts any number of streams
 * and skips nulls; it runs in finally, so the streams are closed on both the success and the
 * failure path.
 */
package com.garlelio.fl;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class YaStreamUtils {

    public static String getStringFromAssetsFile(Context context, String fileName) {
        AssetManager am = context.getAssets();
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            is = am.open(fileName);
            baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the stream; with a 1024-byte buffer it never returns 0
            // before that.
            while ((length = is.read(buffer)) > 0) {
                baos.write(buffer, 0, length);
            }
            // Decoded with the platform's default charset.
            return new String(baos.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(is, baos);
        }
        return null;
    }

    /**
     * Returns null when the file can't be read, as getBytesFormFile does.
     */
    public static String getStringFromFile(String path) {
        byte[] bytes = getBytesFormFile(path);
        // Decoded with the platform's default charset, as for assets.
        return bytes == null ? null : new String(bytes);
    }

    public static byte[] getBytesFormFile(String path) {
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            is = new FileInputStream(path);
            baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) > 0) {
                baos.write(buffer, 0, length);
            }
            return baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(is, baos);
        }
        return null;
    }

    public static void close(Closeable... closeables) {
        // Null or empty arguments do nothing. A close that throws is logged, and the remaining
        // streams are still closed.
        if (closeables == null || closeables.length == 0) return;
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
