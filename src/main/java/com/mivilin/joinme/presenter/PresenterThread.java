/*
 * Captures the screen through a MediaProjection on its own Looper thread and passes each RGBA
 * frame to an ICommon sink. run prepares the Looper, creates the handler, builds a virtual display
 * that renders into an ImageReader surface, and then signals ready so waitUntilReady can return.
 * After each image is forwarded, its reader size is checked against the current display metrics. A
 * mismatch releases the display and readers, and the virtual display callback rebuilds them at the
 * new size when onStopped arrives with the reloading flag set. Shutdown is requested by posting a
 * message through PresenterHandler, and teardown runs after the Looper exits.
 */
package com.mivilin.joinme.presenter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mivilin.joinme.application.AppController;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.ICommon;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.util.DisplayUtils;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Locale;

/**
 * A Thread that runs its own Looper and provides its own Handler implementation.
 */
@TargetApi(21)
class PresenterThread extends Thread {
    private static final Logger LOG = LoggerFactory.getLogger(PresenterThread.class);
    /**
     * Guards ready and the handler reset at exit, and is the monitor that waitUntilReady waits on.
     */
    private final Object lock = new Object();

    private final MediaProjection mediaProjection;

    private final ICommon frameSink;
    private final int dpi;
    /**
     * width and height hold the scaled capture size and change only in onOrientationChanged.
     */
    private int width;
    private int height;

    /**
     * One reader is kept per orientation; currentReader points at the one the virtual display
     * renders into.
     */
    private ImageReader horizontalReader, verticalReader, currentReader;
    private VirtualDisplay virtualDisplay;

    /**
     * Volatile because other threads read it through getHandler while run sets it at start and
     * clears it at exit.
     */
    private volatile PresenterHandler handler;

    private volatile boolean ready = false;
    /**
     * Set while the display is torn down for a resize; it makes the image listener drop frames and
     * tells onStopped to rebuild.
     */
    private boolean reloading = false;

    PresenterThread(MediaProjection mediaProjection, ICommon frameSink, int originalWidth,
                    int originalHeight, int dpi) {
        this.mediaProjection = mediaProjection;
        this.frameSink = frameSink;
        this.dpi = dpi;

        // The capture size is derived from the raw screen size and dpi rather than used as given.
        Pair<Integer, Integer> wh =
                DisplayUtils.getScaledSize(originalWidth, originalHeight, dpi);
        this.width = wh.first;
        this.height = wh.second;
    }

    private void createVirtualDisplay() {
        LOG.debug("createVirtualDisplay called");
        // Must run after handler is set in run, because the reader listener and the display
        // callback are both bound to it.
        currentReader = getImageReader(width, height);
        if (currentReader != null) {
            // Passing the handler makes the VirtualDisplayCallback run on this thread.
            virtualDisplay = mediaProjection
                    .createVirtualDisplay("PresenterVirtualDisplay", width, height,
                            dpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY,
                            currentReader.getSurface(), new VirtualDisplayCallback(), handler);
        }
    }

    private void processImage(Image image) {
        int width = image.getWidth();
        int height = image.getHeight();
        Image.Plane[] planes = image.getPlanes();
        // Only plane 0 is read; an RGBA_8888 image carries all of its pixel data in a single
        // plane.
        ByteBuffer buffer = planes[0].getBuffer();

        if (buffer == null) {
            return;
        }

        if (image.getFormat() == PixelFormat.RGBA_8888) {
            // The row stride can exceed width * 4 because of row padding, so the sink needs it to
            // step from row to row; for example, a 720-pixel row holds 2880 bytes of pixels, but
            // the stride may be larger.
            int bufferGpuRowWidth = planes[0].getRowStride();
            // Resets the position to 0 so the sink reads from the first pixel.
            buffer.rewind();
            frameSink.updateScreenFrameBuffer(buffer, width, height, bufferGpuRowWidth);
        } else {
            LOG.error("Not supported pixel format");
        }
    }

    @SuppressLint("WrongConstant")
    private ImageReader getImageReader(int width, int height) {

        ImageReader reader;

        // A square size, where width equals height, takes the vertical branch.
        if (width > height) {
            if (horizontalReader == null) {
                // A reader's size is fixed when it is created; cleanUpResources empties both slots
                // before each rebuild, so a new size always gets a new reader.
                horizontalReader = ImageReader.newInstance(width, height,
                        PixelFormat.RGBA_8888, 2);
                horizontalReader
                        .setOnImageAvailableListener(new ImageAvailableListener(), handler);
                LOG.info("Created horizontal ImageReader!");
            }
            reader = horizontalReader;
        } else {
            if (verticalReader == null) {
                verticalReader = ImageReader.newInstance(width, height,
                        PixelFormat.RGBA_8888, 2);
                verticalReader.setOnImageAvailableListener(new ImageAvailableListener(), handler);
                LOG.info("Created vertical ImageReader!");
            }
            reader = verticalReader;
        }

        return reader;
    }

    private void onOrientationChanged(int originalWidth, int originalHeight) {
        Pair<Integer, Integer> wh =
                DisplayUtils.getScaledSize(originalWidth, originalHeight, dpi);

        int newWidth = wh.first;
        int newHeight = wh.second;

        LOG.debug(String.format(Locale.US, "Orientation change received Width: %1$d Height: %2$d",
                newWidth, newHeight));

        // Returns early when the scaled size is unchanged or no display exists yet; for example, a
        // current size of 720x1280 with a new scaled size of 1280x720 goes on to a reload.
        if ((newWidth == width && newHeight == height) || virtualDisplay == null) {
            return;
        }

        // The new size is stored before reloading so that createVirtualDisplay, called later from
        // onStopped, builds at that size.
        width = newWidth;
        height = newHeight;

        try {
            reloadVirtualDisplay();
        } catch (SecurityException e) {
            LOG.error("Failed to access the MediaProjection!", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            // A SecurityException means the projection can no longer be used, so the thread frees
            // its resources and quits its own Looper.
            cleanUpResources();
            shutdown();
        }
    }

    private void cleanUpResources() {
        LOG.debug("Cleaning up PresenterThread resources");
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (horizontalReader != null) {
            horizontalReader.close();
            horizontalReader = null;
        }
        if (verticalReader != null) {
            verticalReader.close();
            verticalReader = null;
        }
        // currentReader is nulled as well, so the image listener skips its size check until a new
        // reader is set.
        currentReader = null;
    }

    private void reloadVirtualDisplay() {
        LOG.debug("reloadVirtualDisplay called");
        if (virtualDisplay != null) {
            // The flag is set before release so that frames arriving during the gap are ignored
            // and onStopped knows to rebuild.
            reloading = true;
            cleanUpResources();
        }
    }

    /**
     * Cleanly exits the Looper of this thread.
     */
    private void shutdown() {
        LOG.debug("shutdown called!");
        // myLooper returns the calling thread's Looper, so this stops this thread's loop only when
        // called on this thread, as it is through PresenterHandler and the listeners.
        Looper mLooper = Looper.myLooper();
        if (mLooper != null) {
            mLooper.quit();
        }
    }

    /**
     * @return a Handler that can receive messages.  Will return {@code null} if the thread has not
     * been started or if it has been quit.
     */
    public PresenterHandler getHandler() {
        return handler;
    }

    /**
     * Wait until the startup of the thread is done
     */
    void waitUntilReady() {
        synchronized (lock) {
            // Loops so that spurious wakeups do not end the wait early.
            while (!ready) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    LOG.error("waitUntilReady interrupted!");
                    // Restores the interrupt flag and returns early; ready may still be false, and
                    // getHandler may then return null.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    @Override
    public void run() {

        Looper.prepare();
        // Created after Looper.prepare so that it is bound to this thread's Looper.
        handler = new PresenterHandler(this);

        try {
            createVirtualDisplay();
        } catch (SecurityException e) {
            LOG.error("createVirtualDisplay: Failed to create VirtualDisplay, "
                    + "MediaProjection is invalid", e);
            // This Handler is bound to this thread's Looper, so the stop call runs only once
            // Looper.loop below is running, half a second later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppController app = AppGlobals.getApp();
                    if (app != null && app.getScreenShare() != null) {
                        app.getScreenShare().stop();
                    }
                }
            }, 500);
        }
        LOG.debug("PresenterThread ready");
        // ready is set even when creating the display failed, so waiters are released in both
        // cases.
        synchronized (lock) {
            ready = true;
            lock.notifyAll();
        }

        // Blocks until shutdown quits the Looper; everything below is teardown.
        Looper.loop();

        cleanUpResources();

        if (handler != null) {
            // Drops any messages still queued, such as a pending delayed stop.
            handler.removeCallbacksAndMessages(null);
        }

        synchronized (lock) {
            // Cleared under the lock so that a later waitUntilReady blocks again instead of
            // returning with a stale handler.
            ready = false;
            handler = null;
        }

        LOG.debug("PresenterThread Looper has quit!");
    }

    private class VirtualDisplayCallback extends VirtualDisplay.Callback {
        @Override
        public void onStopped() {
            LOG.debug("VirtualDisplayCallback.onStopped called");
            try {
                // Only a stop that follows reloadVirtualDisplay leads to a rebuild; any other stop
                // does nothing here.
                if (reloading) {
                    reloading = false;
                    createVirtualDisplay();
                }
            } catch (SecurityException e) {
                LOG.error("createVirtualDisplay: Failed to create VirtualDisplay, "
                        + "MediaProjection is invalid", e);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppController app = AppGlobals.getApp();
                        if (app != null && app.getScreenShare() != null) {
                            app.getScreenShare().stop();
                        }
                    }
                }, 500);
            }
        }
    }

    private class ImageAvailableListener implements ImageReader.OnImageAvailableListener {

        @Override
        public void onImageAvailable(ImageReader reader) {

            Image image;

            try {
                // acquireLatestImage skips older queued images so that capture does not fall
                // behind the screen.
                image = reader.acquireLatestImage();

                // Frames are dropped while a reload is in progress.
                if (!reloading && image != null) {
                    processImage(image);
                    // The image is closed right after processing, so the sink has to finish with
                    // the buffer inside updateScreenFrameBuffer.
                    image.close();

                    if (currentReader != null) {

                        DisplayMetrics metrics = new DisplayMetrics();
                        Display display = DisplayUtils.getDisplay(AppGlobals.getContext());
                        if (display == null) {
                            return;
                        }
                        display.getMetrics(metrics);

                        int originalWidth = metrics.widthPixels;
                        int originalHeight = metrics.heightPixels;
                        // The current screen size is scaled the same way as in the constructor so
                        // that it compares directly with the reader size.
                        Pair<Integer, Integer> wh =
                                DisplayUtils.getScaledSize(originalWidth, originalHeight, dpi);

                        // For example, a 720x1280 reader against a scaled size of 1280x720 after
                        // rotating to landscape triggers the rebuild.
                        if (currentReader.getWidth() != wh.first
                                || currentReader.getHeight() != wh.second) {
                            LOG.debug(String.format(Locale.US,
                                    "Orientation change received imageWidth: %1$d imageHeight: %2$d",
                                    currentReader.getWidth(),
                                    currentReader.getHeight()));
                            onOrientationChanged(originalWidth, originalHeight);
                        }
                    }
                }
            } catch (UnsupportedOperationException e) {
                // Thrown by acquireLatestImage when the producer's buffer format does not match
                // the reader; the frame is skipped and capture continues.
                LOG.error("acquireLatestImage: Skip last image! ", e);
            }
        }
    }

    static class PresenterHandler extends Handler {
        /**
         * Weak so that a queued message does not keep the thread object reachable.
         */
        private final WeakReference<PresenterThread> handlerRef;

        PresenterHandler(PresenterThread thread) {
            handlerRef = new WeakReference<>(thread);
        }

        void postShutdown() {
            // A what of 1 is the only message handled; it runs shutdown on this thread.
            sendMessage(obtainMessage(1));
        }

        @Override  // runs on Thread "PresenterThread"
        public void handleMessage(Message msg) {
            int what = msg.what;

            PresenterThread thread = handlerRef.get();
            // Null once the thread object has been garbage collected.
            if (thread == null) {
                LOG.warn("Thread weakReference is null!");
                return;
            }

            switch (what) {
                case 1:
                    thread.shutdown();
                    break;

                default:
                    super.handleMessage(msg);
            }
        }
    }
}
