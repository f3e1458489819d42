package com.mivilin.joinme.application;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.c;
import com.mivilin.joinme.BaseRequestOptions2;
import com.mivilin.joinme.Lifecycle;
import com.mivilin.joinme.RequestManagerTreeNode;

/**
 * The casts in f, k, loadUri and loadModel succeed only when the superclass builds its builders
 * through d, which always returns an AppRequestBuilder.
 */
public class AppRequestManager extends com.bumptech.glide.j {

    public AppRequestManager(c glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public AppRequestBuilder<Bitmap> f() {
        return (AppRequestBuilder<Bitmap>) super.f();
    }

    @Override
    public AppRequestBuilder<Drawable> k() {
        return (AppRequestBuilder<Drawable>) super.k();
    }

    public AppRequestBuilder<Drawable> loadUri(Uri uri) {
        return (AppRequestBuilder<Drawable>) super.p(uri);
    }

    public AppRequestBuilder<Drawable> loadModel(Object model) {
        return (AppRequestBuilder<Drawable>) super.q(model);
    }

    /**
     * Stores the options as an AppRequestOptions, wrapping them first if needed.
     *
     * @param options requestOptions
     */
    @Override
    protected void v(BaseRequestOptions2 options) {
        // Options that already have the app type are passed on unchanged. Any other options are
        // copied into a fresh AppRequestOptions, so the stored value always has the app type.
        if (options instanceof AppRequestOptions) {
            super.v(options);
        } else {
            super.v(new AppRequestOptions().b(options));
        }
    }

    @Override
    public <ResourceType> AppRequestBuilder<ResourceType> d(Class<ResourceType> resourceClass) {
        // Every builder made through d gets this manager as its request manager.
        return new AppRequestBuilder<ResourceType>(h, this, resourceClass, i);
    }

}
