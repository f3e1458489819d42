/*
 * Builds File paths inside a datastore folder under the app's private files directory.
 */
package com.mivilin.joinme;

import android.content.Context;

import java.io.File;

public final class FileUtils {
   public static final File getDatastoreFile(Context context, String fileName) {
      // Only the path is built; nothing is created on disk.
      File file = new File(context.getApplicationContext().getFilesDir(), "datastore/" + fileName);
      return file;
   }
}
