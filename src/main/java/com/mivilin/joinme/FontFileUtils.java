/*
 * Turns a raw resource or a content URI into a read-only memory-mapped ByteBuffer. A resource is
 * first streamed into a uniquely named file in the app cache directory, that file is mapped, and
 * the file is deleted in a finally block whether or not the copy worked. A URI is mapped straight
 * from the descriptor the ContentResolver opens. Failures return null (or false from the copy
 * helpers) instead of throwing, so callers need only a null check.
 */
package com.mivilin.joinme;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class FontFileUtils {
    /**
     * Null-safe close that swallows IOException, for finally blocks where a close failure must not
     * hide the result already computed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Returns null if no temp file could be created, the copy failed or mapping failed. Deleting
     * the file afterwards removes only its name; the mapping does not depend on the channel that
     * made it, so the buffer stays readable.
     */
    public static ByteBuffer mapResourceToBuffer(Context context, Resources resources, int id) {
        File tmpFile = createTempFontFile(context);
        if (tmpFile == null) {
            return null;
        }
        try {
            if (copyResourceToFile(tmpFile, resources, id)) {
                return mapFile(tmpFile);
            }
            return null;
        } finally {
            tmpFile.delete();
        }
    }

    public static boolean copyResourceToFile(File file, Resources res, int id) {
        InputStream is = null;
        try {
            is = res.openRawResource(id);
            return copyStreamToFile(file, is);
        } finally {
            closeQuietly(is);
        }
    }

    public static boolean copyStreamToFile(File file, InputStream is) {
        // Disk writes are allowed on the calling thread only for the copy, and finally restores
        // the previous policy even when the copy fails.
        StrictMode.ThreadPolicy prevPolicy = StrictMode.allowThreadDiskWrites();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file, false);
            // Copies in 1024-byte chunks; read returns -1 only at end of stream, which is the only
            // path that returns true.
            byte[] buffer = new byte[1024];
            while (true) {
                int readLen = is.read(buffer);
                if (readLen != -1) {
                    fos.write(buffer, 0, readLen);
                } else {
                    return true;
                }
            }
        } catch (IOException e) {
            Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.getMessage());
            return false;
        } finally {
            closeQuietly(fos);
            StrictMode.setThreadPolicy(prevPolicy);
        }
    }

    public static File createTempFontFile(Context context) {
        int i = 0;
        File fontDir = context.getCacheDir();
        if (fontDir == null) {
            return null;
        }
        // Pid and tid in the prefix keep names from different processes and threads apart, e.g.
        // pid 1234 and tid 56 give .font1234-56-0, then .font1234-56-1.
        String prefix = ".font" + android.os.Process.myPid() + "-" + android.os.Process.myTid() + "-";
        // Try up to 100 numbered names until one can be created
        while (true) {
            File file = new File(fontDir, prefix + i);
            try {
                // createNewFile returns false if the name already exists, so a name taken by
                // another caller moves the loop on to the next index.
                if (file.createNewFile()) {
                    return file;
                }
            } catch (IOException e) {
            }
            i++;
            if (i >= 100) {
                return null;
            }
        }
    }

    public static ByteBuffer mapUriToBuffer(Context context, CancellationSignal cancellationSignal, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        // Try-with-resources closes both the descriptor and the stream before the caller uses the
        // buffer; a null descriptor or any IOException gives null.
        try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "r", cancellationSignal)) {
            if (pfd == null) {
                return null;
            }
            try (FileInputStream is = new FileInputStream(pfd.getFileDescriptor())) {
                FileChannel fc = is.getChannel();
                long size = fc.size();
                MappedByteBuffer map = fc.map(FileChannel.MapMode.READ_ONLY, 0L, size);
                return map;
            }
        } catch (IOException e) {
            return null;
        }
    }

    private static ByteBuffer mapFile(File file) {
        try (FileInputStream is = new FileInputStream(file)) {
            FileChannel fc = is.getChannel();
            long size = fc.size();
            return fc.map(FileChannel.MapMode.READ_ONLY, 0L, size);
        } catch (IOException e) {
            return null;
        }
    }
}
