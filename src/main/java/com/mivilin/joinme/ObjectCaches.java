package com.mivilin.joinme;

/**
 * Pools of reusable objects and an indexed buffer array.
 */
public class ObjectCaches {
    /**
     * Both caches are built with the argument 256, and buffers starts as 32 null slots.
     */
    Cache<BaseDepthAdapter> firstCache;
    Cache<CacheBuffer> secondCache;
    CacheBuffer[] buffers;

    public ObjectCaches(){

        this.firstCache = new LruCache<>(256);
        this.secondCache = new LruCache<>(256);
        this.buffers = new CacheBuffer[32];
    }
}
