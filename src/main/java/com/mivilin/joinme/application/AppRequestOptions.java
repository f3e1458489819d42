package com.mivilin.joinme.application;

import android.graphics.Bitmap;

import com.bumptech.glide.load.b;
import com.mivilin.joinme.BaseRequestOptions;
import com.mivilin.joinme.BaseRequestOptions2;

/**
 * Every override only delegates to the superclass and narrows the return type, so chained calls
 * keep the AppRequestOptions type. Each cast throws ClassCastException if the superclass call
 * returns an object of another class.
 */
public final class AppRequestOptions extends BaseRequestOptions2 implements Cloneable {
    @Override
    public AppRequestOptions h0(boolean skipPlaceholder) {
        // Overridden with the rest so that no call in a chain falls back to the wider superclass
        // type.
        return (AppRequestOptions) super.h0(skipPlaceholder);
    }

    @Override
    public AppRequestOptions b(BaseRequestOptions<?> o) {
        return (AppRequestOptions) super.b(o);
    }

    @Override
    public AppRequestOptions c() {
        return (AppRequestOptions) super.c();
    }

    @Override
    public AppRequestOptions clone() {
        return (AppRequestOptions) super.clone();
    }

    @Override
    public AppRequestOptions f(Class<?> resourceClass) {
        return (AppRequestOptions) super.f(resourceClass);
    }

    @Override
    public AppRequestOptions g(com.bumptech.glide.load.engine.j diskCacheStrategy) {
        return (AppRequestOptions) super.g(diskCacheStrategy);
    }

    @Override
    public AppRequestOptions i(com.bumptech.glide.load.resource.bitmap.k downsampleStrategy) {
        return (AppRequestOptions) super.i(downsampleStrategy);
    }

    @Override
    public AppRequestOptions k(b decodeFormat) {
        return (AppRequestOptions) super.k(decodeFormat);
    }

    @Override
    public AppRequestOptions N() {
        return (AppRequestOptions) super.N();
    }

    @Override
    public AppRequestOptions O() {
        return (AppRequestOptions) super.O();
    }

    @Override
    public AppRequestOptions P() {
        return (AppRequestOptions) super.P();
    }

    @Override
    public AppRequestOptions Q() {
        return (AppRequestOptions) super.Q();
    }

    @Override
    public AppRequestOptions T(int width, int height) {
        return (AppRequestOptions) super.T(width, height);
    }

    @Override
    public AppRequestOptions U(int resourceId) {
        return (AppRequestOptions) super.U(resourceId);
    }

    @Override
    public AppRequestOptions V(com.bumptech.glide.g priority) {
        return (AppRequestOptions) super.V(priority);
    }

    @Override
    public <Y> AppRequestOptions Z(com.bumptech.glide.load.g<Y> option, Y value) {
        return (AppRequestOptions) super.Z(option, value);
    }

    @Override
    public AppRequestOptions a0(com.bumptech.glide.load.f key) {
        return (AppRequestOptions) super.a0(key);
    }

    @Override
    public AppRequestOptions b0(float sizeMultiplier) {
        return (AppRequestOptions) super.b0(sizeMultiplier);
    }

    @Override
    public AppRequestOptions c0(boolean skip) {
        return (AppRequestOptions) super.c0(skip);
    }

    @Override
    public AppRequestOptions d0(com.bumptech.glide.load.l<Bitmap> transformation) {
        return (AppRequestOptions) super.d0(transformation);
    }
}
