package com.mivilin.joinme.application;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.c;
import com.mivilin.joinme.BaseRequestOptions;
import com.mivilin.joinme.ImageLoadListener;

/**
 * Overrides narrow the return type so chained calls stay on AppRequestBuilder. Each cast throws
 * ClassCastException if the superclass call returns another builder class.
 */
public class AppRequestBuilder<TranscodeType> extends com.bumptech.glide.i<TranscodeType> implements Cloneable {

    /**
     * Package-private: AppRequestManager.d is the shown place that creates these builders.
     */
    AppRequestBuilder(c glide, com.bumptech.glide.j requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public AppRequestBuilder<TranscodeType> i0(ImageLoadListener<TranscodeType> listener) {
        return (AppRequestBuilder<TranscodeType>) super.i0(listener);
    }

    @Override
    public AppRequestBuilder<TranscodeType> b(BaseRequestOptions<?> requestOptions) {
        return (AppRequestBuilder<TranscodeType>) super.b(requestOptions);
    }

    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public AppRequestBuilder<TranscodeType> f(Class<?> resourceClass) {
        return (AppRequestBuilder<TranscodeType>) super.f(resourceClass);
    }

    @Override
    public AppRequestBuilder<TranscodeType> g(com.bumptech.glide.load.engine.j diskCacheStrategy) {
        return (AppRequestBuilder<TranscodeType>) super.g(diskCacheStrategy);
    }

    @Override
    public AppRequestBuilder<TranscodeType> i(com.bumptech.glide.load.resource.bitmap.k strategy) {
        return (AppRequestBuilder<TranscodeType>) super.i(strategy);
    }

    /**
     * Not an override: a differently named entry point to super.v0 that returns the narrowed type.
     */
    public AppRequestBuilder<TranscodeType> I0(ImageLoadListener<TranscodeType> targetListener) {
        return (AppRequestBuilder<TranscodeType>) super.v0(targetListener);
    }

    @Override
    public AppRequestBuilder<TranscodeType> w0(Uri uri) {
        return (AppRequestBuilder<TranscodeType>) super.w0(uri);
    }

    @Override
    public AppRequestBuilder<TranscodeType> x0(Object model) {
        return (AppRequestBuilder<TranscodeType>) super.x0(model);
    }

    @Override
    public AppRequestBuilder<TranscodeType> O() {
        return (AppRequestBuilder<TranscodeType>) super.O();
    }

    @Override
    public AppRequestBuilder<TranscodeType> P() {
        return (AppRequestBuilder<TranscodeType>) super.P();
    }

    @Override
    public AppRequestBuilder<TranscodeType> Q() {
        return (AppRequestBuilder<TranscodeType>) super.Q();
    }

    @Override
    public AppRequestBuilder<TranscodeType> T(int width, int height) {
        return (AppRequestBuilder<TranscodeType>) super.T(width, height);
    }

    @Override
    public AppRequestBuilder<TranscodeType> U(int resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.U(resourceId);
    }

    @Override
    public AppRequestBuilder<TranscodeType> V(com.bumptech.glide.g priority) {
        return (AppRequestBuilder<TranscodeType>) super.V(priority);
    }

    @Override
    public <Y> AppRequestBuilder<TranscodeType> Z(com.bumptech.glide.load.g<Y> option, Y value) {
        return (AppRequestBuilder<TranscodeType>) super.Z(option, value);
    }

    @Override
    public AppRequestBuilder<TranscodeType> a0(com.bumptech.glide.load.f key) {
        return (AppRequestBuilder<TranscodeType>) super.a0(key);
    }

    @Override
    public AppRequestBuilder<TranscodeType> b0(float sizeMultiplier) {
        return (AppRequestBuilder<TranscodeType>) super.b0(sizeMultiplier);
    }

    @Override
    public AppRequestBuilder<TranscodeType> c0(boolean skip) {
        return (AppRequestBuilder<TranscodeType>) super.c0(skip);
    }

    /**
     * Not an override: wraps super.A0 with the thumbnail request and returns the narrowed type.
     */
    public AppRequestBuilder<TranscodeType> V0(com.bumptech.glide.i<TranscodeType> thumbRequest) {
        return (AppRequestBuilder<TranscodeType>) super.A0(thumbRequest);
    }

    @Override
    public AppRequestBuilder<TranscodeType> d0(com.bumptech.glide.load.l<Bitmap> transformation) {
        return (AppRequestBuilder<TranscodeType>) super.d0(transformation);
    }

    /**
     * Not an override: wraps super.B0 with the transition options and returns the narrowed type.
     */
    public AppRequestBuilder<TranscodeType> X0(com.bumptech.glide.k<?, ? super TranscodeType> transitionOptions) {
        return (AppRequestBuilder<TranscodeType>) super.B0(transitionOptions);
    }

    @Override
    public AppRequestBuilder<TranscodeType> h0(boolean skipPlaceholder) {
        return (AppRequestBuilder<TranscodeType>) super.h0(skipPlaceholder);
    }

}
