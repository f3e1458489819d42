/*
 * Fills its area with a background image and cross-fades to each new image by switching between
 * two center-cropped ImageViews. Images load with Glide into the hidden child, optionally showing
 * a low-resolution thumbnail first, and the switcher flips to that child once the full image is
 * ready. A darkness value, set directly or animated, is applied as a color matrix filter to both
 * children, so the incoming image already matches the outgoing one. A request for the model that
 * was last requested is ignored.
 */
package com.mivilin.joinme.ui.view

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ViewSwitcher
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener as ImageLoadListener
import com.bumptech.glide.request.target.Target as ImageTarget
import com.mivilin.joinme.application.AppRequestOptions as ImageRequestOptions
import com.mivilin.joinme.R
import com.mivilin.joinme.application.AppRequestBuilder
import com.mivilin.joinme.application.GlideRequests

class BackgroundView : ViewSwitcher {

    private val darknessFilter = DarknessFilter()
    private var darknessAnimator: ObjectAnimator? = null

    /**
     * Last requested high-resolution model, compared with equals. It is set when the request
     * starts, not when it succeeds, so a failed load is not retried for the same model.
     */
    private var loadedModel: Any? = null

    /**
     * ObjectAnimator in animateDarkness drives this setter by the name "darkness", so renaming the
     * property breaks the animation.
     */
    var darkness: Float
        get() = darknessFilter.darkness
        set(darkness) {
            darknessFilter.darkness = darkness
            updateColorFilters()
        }

    constructor(context: Context) : super(context) {
        setup()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setup()
    }

    /**
     * Both children get a fresh filter. The casts rely on the factory creating only ImageViews.
     */
    private fun updateColorFilters() {
        (currentView as ImageView).colorFilter = ColorMatrixColorFilter(darknessFilter.colorMatrix)
        (nextView as ImageView).colorFilter = ColorMatrixColorFilter(darknessFilter.colorMatrix)
    }

    private fun cancelDarknessAnimation() {
        darknessAnimator?.cancel()
        darknessAnimator = null
    }

    private fun setup() {
        // setFactory creates the switcher's two children, so it must run before
        // updateColorFilters, which reads currentView and nextView.
        setFactory { createImageView() }
        setInAnimation(getContext(), android.R.anim.fade_in)
        setOutAnimation(getContext(), android.R.anim.fade_out)

        updateColorFilters()
    }

    private fun createImageView(): View {
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        return imageView
    }

    fun animateDarkness(darkness: Float) {
        // Cancels any running animation first so that two animators never write darkness at the
        // same time.
        cancelDarknessAnimation()

        // Animates from the current darkness to the target over 400 ms.
        darknessAnimator = ObjectAnimator.ofFloat(this, "darkness", darkness)
        darknessAnimator!!.duration = 400L
        darknessAnimator!!.start()
    }

    fun showSplashImage() {
        // Uses a 1280px splash for the current orientation, with the 640px one as a quick preview.
        val resId = getSplashResId(context, false)
        val preloadResId = getSplashResId(context, true)
        loadHighResImage(resId, preloadResId)
    }

    fun loadImage(uri: Uri) {
        loadHighResImage(uri, null)
    }

    fun loadHighResImage(highResRequest: Any, lowResRequest: Any?) {
        // For example, calling showSplashImage twice with the same resource id does nothing the
        // second time.
        if (highResRequest == loadedModel)
            return

        loadedModel = highResRequest
        // Loads into the hidden child, and showNext later fades it in using the animations set up
        // in setup.
        val nextImageView = nextView as ImageView
        // Int.MIN_VALUE requests the original image size.
        val originalSizeRequestOptions = ImageRequestOptions().override(Int.MIN_VALUE, Int.MIN_VALUE) as ImageRequestOptions

        val highResRequestBuilder: AppRequestBuilder<Drawable> = GlideRequests.getRequestManager(nextImageView)
            .load(highResRequest)

        highResRequestBuilder
            .transition(DrawableTransitionOptions.withCrossFade())
            .listener(object : ImageLoadListener<Drawable> {
                override fun onResourceReady(resource: Drawable, model: Any, target: ImageTarget<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    // Returning false lets Glide still put the drawable into the target after the
                    // switch.
                    showNext()
                    return false
                }

                override fun onLoadFailed(e: GlideException?, model: Any, target: ImageTarget<Drawable>, isFirstResource: Boolean): Boolean {
                    // On failure the currently shown image stays in place.
                    return false
                }
            })

        if (lowResRequest != null) {
            // The thumbnail uses the same original-size options and loads into the same hidden
            // view while the full image loads.
            highResRequestBuilder.thumbnail(GlideRequests.getRequestManager(nextImageView)
                .load(lowResRequest)
                .apply(originalSizeRequestOptions))
        }

        highResRequestBuilder
            .apply(originalSizeRequestOptions)
            .into(nextImageView)
    }

    override fun onDetachedFromWindow() {
        // Stops the animator so it does not keep updating darkness after the view leaves the
        // window.
        cancelDarknessAnimation()
        super.onDetachedFromWindow()
    }

    companion object {
        fun getSplashResId(context: Context, lowRes: Boolean): Int {
            // For example, lowRes true on a landscape configuration picks the 640px landscape
            // splash, and lowRes false in portrait picks the 1280px portrait splash.
            val landscape = context.resources.getBoolean(R.bool.landscape)
            return if (lowRes && landscape) {
                R.drawable.bg_splash_landscape_640px
            } else if (lowRes && !landscape) {
                R.drawable.bg_splash_640px
            } else if (landscape) {
                R.drawable.bg_splash_landscape_1280px
            } else {
                R.drawable.bg_splash_1280px
            }
        }
    }
}
