/*
 * Shows a remotely shared screen in a Bitmap that native code fills block by block.
 * opChangeScreenResolution replaces the bitmap with a black one at the new size and hands it to
 * the render target. It then starts native block updates, which either write into the bitmap
 * itself or, below Lollipop, go through a shared 32 KiB direct ByteBuffer. For each updated block,
 * the static invalidateRect finds the current session's renderer. That renderer either only
 * redraws the region or first copies the buffer into the bitmap. Recycling and pixel writes lock
 * on the bitmap itself.
 */
package com.mivilin.joinme.common.api;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.application.AppController;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.renderers.IRenderTarget;
import com.mivilin.joinme.MeetingSession;
import com.mivilin.joinme.util.DeviceUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class CommonSharedScreen {

    private static final Logger LOG = LoggerFactory.getLogger(CommonSharedScreen.class);

    // Below Lollipop, screen blocks are passed through a direct byte buffer instead of the bitmap
    private final static boolean USE_BYTE_BUFFER = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;

    private final IRenderTarget mRenderTarget;

    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Replaced on every resolution change; writers copy the reference to a local and lock on that
     * object.
     */
    private Bitmap mScreenBitmap;

    private static final int BLOCK_SIZE_IN_BYTES = 32 *1024;


    // used for sending a block buffer between java and jni
    private static volatile ByteBuffer sBlockBuffer;
    /**
     * The buffer is static, so a newer instance built below Lollipop replaces the buffer of any
     * earlier one.
     */
    private static final int sBlockBufferSize = BLOCK_SIZE_IN_BYTES;

    public CommonSharedScreen(IRenderTarget rt) {
        mRenderTarget = rt;
        if (USE_BYTE_BUFFER) {
            sBlockBuffer = ByteBuffer.allocateDirect(sBlockBufferSize);
        }
    }

    /**
     * The pixels are already in the bitmap, so only a redraw is needed; the Rect is built from the
     * block's origin and size, e.g. left 64, top 32, width 16, height 16 gives Rect(64, 32, 80,
     * 48).
     */
    private void invalidate(int left, int top, int width, int height) {
        if (mRenderTarget != null) {
            mRenderTarget.postInvalidate(new Rect(left, top, left + width, top + height));
        } else {
            LOG.warn("updateScreenBlock: called when the renderTarget is null!");
        }
    }

    private void invalidateBlockBuffer(int left, int top, int width, int height) {
        ((Buffer) sBlockBuffer).rewind();

        // The whole 32 KiB buffer is converted on every call, giving 32768 / 4 = 8192 ints
        // regardless of the block size.
        int[] buffer = new int[sBlockBuffer.capacity() / 4];
        for (int i = 0; i < buffer.length; i++) {
            // Each pixel's bytes come in R, G, B, A order and are repacked as an ARGB int, e.g.
            // 0x10, 0x20, 0x30, 0xFF becomes 0xFF102030.
            buffer[i] = (sBlockBuffer.get(i * 4 + 2) & 0xff)
                    | ((sBlockBuffer.get(i * 4 + 1) & 0xff) << 8)
                    | ((sBlockBuffer.get(i * 4) & 0xff) << 16)
                    | ((sBlockBuffer.get(i * 4 + 3) & 0xff) << 24);
        }

        Bitmap bitmap = mScreenBitmap;
        if (bitmap != null) {
            // Holding the bitmap's lock keeps opChangeScreenResolution from recycling it
            // mid-write; the recycled check covers a recycle that finished before the lock was
            // taken.
            synchronized (bitmap) {
                if (!bitmap.isRecycled() && bitmap.isMutable()) {
                    // setPixels reads width * height ints with a stride of width, so a block must
                    // fit in 8192 pixels, e.g. 64 by 128.
                    bitmap.setPixels(buffer, 0, width, left, top, width, height);
                }
            }
        }

        if (mRenderTarget != null) {
            mRenderTarget.postInvalidate(new Rect(left, top, left + width, top + height));
        } else {
            LOG.warn("updateScreenBlock: called when the renderTarget is null!");
        }
    }

    /**
     * Being static, it reaches the renderer through the app's current meeting session; when no
     * session exists, the update is dropped.
     */
    public static void invalidateRect(int left, int top, int width, int height) {
        AppController app = AppGlobals.requireApp();
        MeetingSession ms = app.getCurrentMeetingSession();
        if (ms == null) {
            return;
        }
        CommonSharedScreen screenRnderer = ms.getSessionComponents().getScreenRenderer();
        if (USE_BYTE_BUFFER) {
            screenRnderer.invalidateBlockBuffer(left, top, width, height);
        } else {
            screenRnderer.invalidate(left, top, width, height);
        }
    }

    public Bitmap getScreenBitmap() {
        return mScreenBitmap;
    }

    public void opChangeScreenResolution(int viewId, int width, int height) {
        LOG.debug("Screen resolution changed: width: " + width + ", height: " + height);
        mScreenWidth = width;
        mScreenHeight = height;
        if (mScreenBitmap != null) {
            // The old bitmap is recycled under its own lock so that no block copy is writing into
            // it at the same moment.
            synchronized (mScreenBitmap) {
                mScreenBitmap.recycle();
            }
            mScreenBitmap = null;
        }

        try {
            // createBitmap throws IllegalArgumentException for a zero or negative size; the catch
            // below then leaves mScreenBitmap null, and no block updates are started.
            mScreenBitmap = Bitmap.createBitmap(mScreenWidth, mScreenHeight,
                    Bitmap.Config.ARGB_8888);
            // The screen stays black until the first blocks arrive.
            mScreenBitmap.eraseColor(Color.BLACK);

            if (mRenderTarget != null) {
                DeviceUtils.updateLayerType(mRenderTarget.getScaleImageView(), width, height);
                mRenderTarget.setImageBitmap(getScreenBitmap(), null);
            } else {
                LOG.warn("opChangeScreenResolution: called when the renderTarget is null!");
            }

            // The start call chosen here matches the branch in invalidateRect, so blocks reach the
            // bitmap by the same path they were sent.
            if (USE_BYTE_BUFFER) {
                startSendingScreenBlockUpdatesBlockBuffer(viewId, sBlockBuffer);
            } else {
                startSendingScreenBlockUpdates(viewId, mScreenBitmap);
            }
        } catch (IllegalArgumentException e) {
            LOG.warn("opChangeScreenResolution: Illegal argument on bitmap create.");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public native void startSendingScreenBlockUpdates(int viewId, Bitmap bitmap);

    public native void startSendingScreenBlockUpdatesBlockBuffer(int viewId, ByteBuffer blockBuffer);
}
