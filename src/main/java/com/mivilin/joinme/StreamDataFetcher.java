/*
 * Lets Glide read an InputStream more than once by wrapping it in a RecyclableBufferedInputStream
 * whose buffer comes from an ArrayPool. The constructor marks the start of the stream.
 * rewindAndGet resets to that mark and returns the same wrapper each time, and cleanup releases
 * the wrapper's buffer. The nested Factory builds one rewinder per stream, all sharing its pool.
 */
package com.mivilin.joinme;

import com.bumptech.glide.load.data.DataRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;

public final class StreamDataFetcher implements DataRewinder<InputStream> {
   private final RecyclableBufferedInputStream markableStream;

   public StreamDataFetcher(InputStream stream, ArrayPool poolerByte) {
      this.markableStream = new RecyclableBufferedInputStream(stream, poolerByte);
      // Allow rewinding within the first 5 MiB of the stream
      this.markableStream.mark(5242880);
   }

   @Override
   public void cleanup() {
      this.markableStream.release();
   }

   public void closeStream() {
      this.markableStream.fixMarkLimit();
   }

   @Override
   public InputStream rewindAndGet() throws IOException {
      this.markableStream.reset();
      return this.markableStream;
   }

   public static final class Factory implements DataRewinder.Factory<InputStream> {
      private final ArrayPool bytePool;

      public Factory(ArrayPool bytePool) {
         this.bytePool = bytePool;
      }

      @Override
      public Class<InputStream> getDataClass() {
         return InputStream.class;
      }

      @Override
      public DataRewinder<InputStream> build(InputStream data) {
         // Each call wraps the given stream anew, so every stream gets its own wrapper and mark.
         return new StreamDataFetcher(data, this.bytePool);
      }
   }
}
