/*
 * Buffers writes to another OutputStream in a byte array borrowed from a Glide ArrayPool, asking
 * for 65536 bytes by default. Small writes are copied into the buffer and written out whenever it
 * fills or when flush is called. A write of at least a full buffer while nothing is pending goes
 * straight to the wrapped stream. close flushes, closes the wrapped stream and then returns the
 * buffer to the pool.
 */
package com.mivilin.joinme;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.IOException;
import java.io.OutputStream;

public final class PooledOutputStream extends OutputStream {
    private int count;
    private byte[] buffer;
    private final OutputStream out;
    private ArrayPool pool;

    public PooledOutputStream(OutputStream out, ArrayPool pool) {
        this(out, pool, 65536);
    }

    PooledOutputStream(OutputStream out, ArrayPool pool, int size) {
        this.out = out;
        this.pool = pool;
        this.buffer = pool.get(size, byte[].class);
    }

    private void flushBuffer() throws IOException {
        if (this.count > 0) {
            this.out.write(this.buffer, 0, this.count);
            this.count = 0;
        }
    }

    private void flushIfFull() throws IOException {
        if (this.count == this.buffer.length) {
            flushBuffer();
        }
    }

    private void release() {
        if (this.buffer != null) {
            this.pool.put(this.buffer);
            this.buffer = null;
        }
    }

    public void write(byte[] buffer) throws IOException {
        write(buffer, 0, buffer.length);
    }

    public void write(byte[] buffer, int offset, int length) throws IOException {
        int o = 0;
        do {
            int remaining = length - o;
            int start = offset + o;
            // The bypass applies only when nothing is pending, so bytes stay in order. For
            // example, a 70000-byte write into an empty 65536-byte buffer goes straight through.
            if (this.count == 0 && remaining >= this.buffer.length) {
                this.out.write(buffer, start, remaining);
                return;
            }
            // Copies as much as fits; a full buffer is flushed before the next pass copies the
            // rest.
            int copySize = Math.min(remaining, this.buffer.length - this.count);
            System.arraycopy(buffer, start, this.buffer, this.count, copySize);
            this.count += copySize;
            o += copySize;
            flushIfFull();
        } while (o < length);
    }

    /**
     * Stores the byte first and flushes once the buffer fills, so the buffer is never left full
     * between calls.
     */
    public void write(int oneByte) throws IOException {
        byte[] buf = this.buffer;
        int index = this.count;
        this.count = index + 1;
        buf[index] = (byte) oneByte;
        flushIfFull();
    }

    /**
     * The finally closes the wrapped stream even when flushing throws; the buffer goes back to the
     * pool only when neither step threw.
     */
    public void close() throws IOException {
        try {
            flush();
        } finally {
            this.out.close();
        }
        release();
    }

    public void flush() throws IOException {
        flushBuffer();
        this.out.flush();
    }
}
