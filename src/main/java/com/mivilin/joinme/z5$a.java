package com.mivilin.joinme;

import java.io.File;

final class z5$a extends da0<File> implements kotlin.jvm.functions.Function0<File> {
   final kotlin.jvm.functions.Function0<File> produceFile;

   /**
    * Throws IllegalStateException unless the file's extension equals e6.a_4.f(); otherwise returns
    * the supplied file unchanged.
    */
   @Override
   public final File invoke() {
      File file = this.produceFile.invoke();
      String extension = kotlin.io.FilesKt.getExtension(file);
      e6 serializer = e6.a_4;
      if (!ca0.a(extension, serializer.f())) {
         String message = "File extension for file: " + file + " does not match required extension for Preferences file: " + serializer.f();
         throw new IllegalStateException(message.toString());
      } else {
         return file;
      }
   }

   z5$a(kotlin.jvm.functions.Function0<? extends File> produceFile) {
      // 0 matches invoke(), which takes no arguments.
      super(0);
      this.produceFile = (kotlin.jvm.functions.Function0<File>) produceFile;
   }
}
