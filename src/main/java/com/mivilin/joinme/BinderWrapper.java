/*
 * Wraps an IBinder so that two wrappers around equal binders compare equal and hash alike, which
 * lets them serve as map or set keys.
 */
package com.mivilin.joinme;

import android.os.IBinder;

class BinderWrapper implements BinderHolder {

    private final IBinder binder;

    BinderWrapper(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof BinderWrapper) && ((BinderWrapper)obj).binder.equals(binder);
    }

    @Override
    public int hashCode() {
        return binder.hashCode();
    }
}
