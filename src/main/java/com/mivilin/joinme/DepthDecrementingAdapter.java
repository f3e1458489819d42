/*
 * Extends the base depth decrement so the buffer's own depth field also drops by one afterwards.
 */
package com.mivilin.joinme;

public class DepthDecrementingAdapter extends BaseDepthAdapter {

    public DepthDecrementingAdapter(ObjectCaches caches) {
        super(caches);
    }

    @Override
    public void decrementDepth(CacheBuffer buffer) {
        super.decrementDepth(buffer);
        buffer.depth--;
    }
}
