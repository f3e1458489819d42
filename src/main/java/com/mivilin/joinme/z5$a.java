/*
 * Wraps a file-producing function as a Kotlin Lambda, checking on each call that the produced
 * file's extension matches the one PreferencesSerializer requires before handing the file on.
 */
package com.mivilin.joinme;

import androidx.datastore.preferences.core.PreferencesSerializer;
import java.io.File;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class z5$a extends Lambda<File> implements Function0<File> {
   final Function0<File> produceFile;

   /**
    * Throws IllegalStateException unless the file's extension equals the serializer's getFileExtension(); otherwise returns
    * the supplied file unchanged.
    */
   @Override
   public final File invoke() {
      // produceFile runs on every invoke, so each call re-checks whatever file it returns at that
      // moment.
      File file = this.produceFile.invoke();
      String extension = kotlin.io.FilesKt.getExtension(file);
      PreferencesSerializer serializer = PreferencesSerializer.INSTANCE;
      if (!kotlin.jvm.internal.Intrinsics.areEqual(extension, serializer.getFileExtension())) {
         String message = "File extension for file: " + file + " does not match required extension for Preferences file: " + serializer.getFileExtension();
         throw new IllegalStateException(message.toString());
      } else {
         return file;
      }
   }

   z5$a(Function0<? extends File> produceFile) {
      // 0 matches invoke(), which takes no arguments.
      super(0);
      this.produceFile = (Function0<File>) produceFile;
   }
}
