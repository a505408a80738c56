/*
 * Two static file helpers that never throw to the caller. saveBitmap creates the directory and
 * writes the bitmap as a JPEG file, logging any write failure. readBytes loads a whole file into a
 * byte array, returning null when the file is missing or unreadable.
 */
package com.synefen.util.file;

import android.graphics.Bitmap;

import com.synefen.a.support.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves bitmaps as JPEG files and reads files back as bytes.
 */
public final class FileUtils {

    /** Writes the bitmap as JPEG to dir/name, creating dir; a null bitmap writes nothing. */
    public static void saveBitmap(Bitmap bitmap, String dir, String name) {
        if (bitmap == null || dir == null) {
            return;
        }
        File folder = new File(dir);
        // The result is not checked, because mkdirs also returns false when the folder already
        // exists; a folder that really cannot be made surfaces as the IOException from opening the
        // stream below.
        folder.mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(folder, name));
            // Quality is 90 on a 0 to 100 scale; the stream is closed in finally whether compress
            // succeeds or throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Logger.error("FileUtils", "saveBitmap " + name + ": " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /** The bytes of dir/name, or null when it can't be read. */
    public static byte[] readBytes(String dir, String name) {
        if (dir == null) {
            return null;
        }
        File file = new File(dir, name);
        // isFile is false both for a missing path and for a directory, and both give null before
        // any stream is opened.
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies 4096 bytes at a time until read returns -1, so a file of any length,
            // including an empty one, is read whole.
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
