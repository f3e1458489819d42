package com.mivilin.joinme.common.renderers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Pair;

import com.mivilin.joinme.common.annotations.Annotations;
import com.mivilin.joinme.service.JoinMeService;
import com.mivilin.joinme.ui.view.ScaleImageView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the remote screen as one ARGB_8888 bitmap, patched block by block from a shared direct
 * buffer.
 */
public class ScreenRenderer {

    /**
     * Tag for logging
     */
    public static final String TAG = "ScreenRenderer";
    /**
     * The log object
     */
    private static final Logger log = LoggerFactory.getLogger(TAG);

    /**
     * ARGB screen bitmap
     */
    private Bitmap mScreenBitmap;
    /**
     *  mScreenBitmap related canvas
     */
    private Canvas mScreenBitmapCanvas;
    /**
     * Paint used on screen canvas
     */
    private Paint mScreenPaint;

    /**
     * Current screen version
     */
    private int mScreenVersion;
    /**
     * Current screen width in pixels
     */
    private int mScreenWidth;
    /**
     * Current screen height in pixels
     */
    private int mScreenHeight;

    /**
     *  Annotation drawing renderer
     */
    private AnnotationRenderer mAnnotationRenderer;
    /**
     * Cursor renderer
     */
    private CursorRenderer mCursorRenderer;

    /**
     * Weak reference to the ScaleImageView used for updating screen regions
     */
    private WeakReference<ScaleImageView> mWeakScaleImageView = null;

    /**
     * Size of the block buffer in bytes
     */
    private int mBlockBufferSize = 32*1024;
    /**
     * Direct byte buffer for block changes
     */
    private ByteBuffer mBlockBuffer;

    /**
     * Cached bitmaps for block changes
     */
    private Map<Pair<Integer,Integer>,Bitmap> mBlockBitmaps;

    /**
     * Constructor
     * Initializes all data structures for rendering screen changes, mouse position, and drawing tool annotations.
     */
    public ScreenRenderer(Annotations annotations, IRenderTarget renderTarget) {

        // reference to screen image view
        mWeakScaleImageView = new WeakReference<ScaleImageView>(null);

        // init screen paint
        mScreenPaint = new Paint();
        mScreenPaint.setAntiAlias(false);

        // init block buffer
        mBlockBuffer = ByteBuffer.allocateDirect(mBlockBufferSize);

        // init block bitmap storage
        mBlockBitmaps = new HashMap<Pair<Integer,Integer>,Bitmap>();

        // annotations
        mAnnotationRenderer = new AnnotationRenderer(annotations, renderTarget);

        // cursor
        mCursorRenderer = new CursorRenderer(renderTarget);
    }

    /**
     * Notification on screen changes to display them on the Java surface
     *
     * @param x coordinate of the updated region
     * @param y coordinate of the updated region
     * @param w width of the updated region
     * @param h height of the updated region
     */
    public static void opUpdateScreenBlock(int x, int y, int w, int h) {

        // distribute screen block update...
        ScreenRenderer a_screenRenderer = JoinMeService.getSession().getScreenRenderer();
        // Assumes a session exists and opChangeScreenResolution has already run; before that the
        // screen canvas is null.
        a_screenRenderer.updateScreenBlock(x, y, w, h);
    }

    /**
     * Updates the indicated screen block from mBlockBuffer
     * Copying block at position with dimension from block buffer.
     *
     * @param x coordinate of the updated region
     * @param y coordinate of the updated region
     * @param w width of the updated region
     * @param h height of the updated region
     */
    private void updateScreenBlock(int x, int y, int w, int h) {

        ///////////////////////////////////////
        // 1. draw screen block

        // find bitmap matching block dimensions
        Pair<Integer,Integer> key = new Pair<Integer, Integer>(w, h);
        // One bitmap is cached per block size and reused for later blocks of that size; entries
        // are never removed, even when the resolution changes.
        Bitmap blockBitmap = mBlockBitmaps.get( key );

        // if not allocated, then create and add to hash map
        if( !(blockBitmap instanceof Bitmap) ) {
            // ARGB_8888 uses 4 bytes per pixel, so a w x h block needs w*h*4 bytes in the buffer;
            // 64x64 needs 16384.
            blockBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mBlockBitmaps.put(key, blockBitmap);
        }

        // copy pixels to bitmap and reset buffer
        blockBitmap.copyPixelsFromBuffer(mBlockBuffer);
        // copyPixelsFromBuffer advances the buffer position; rewinding makes the next block start
        // at position 0 again.
        mBlockBuffer.rewind();

        // draw block (from defined coordinates of 0,0) onto defined location of screen mScreenBitmap
        mScreenBitmapCanvas.drawBitmap(blockBitmap, x, y, null);

        ///////////////
        // 2. post screen region to view for update

        ScaleImageView screenImageView = getScaleImageView();
        // Without a ready view the screen bitmap is still patched; only the redraw request is
        // skipped.
        if( screenImageView != null && screenImageView.isImageReady() ) {

            // get the corner coordinates for the rectangle in view space
            Rect dest = new Rect();
            RectF updateRectF = new RectF(x, y, x + w, y + h);
            RectF viewRectF = screenImageView.sourceToViewRect(updateRectF);
            // Maps screen pixels to view space, then grows fractional edges outward, e.g.
            // 10.4..20.6 becomes 10..21, so partly covered pixels redraw.
            viewRectF.roundOut(dest); // expand non-whole values slightly

            // post the new size/location to be invalidated
            screenImageView.postInvalidate(dest.left, dest.top, dest.right, dest.bottom);

        } // ... if screen image view available

    } // ... updateScreenBlock()

    /**
     * Screen resolution has changed.
     */
    public void opChangeScreenResolution(int version, int width, int height) {

        log.info("opChangeScreenResolution version " + version + " width " + width + " height " + height);

        // any change?
        mScreenVersion = version;
        // The version is stored on every call, but the bitmap is rebuilt only when the size
        // changes.
        if( mScreenWidth != width || mScreenHeight != height ) {

            // update screen size parameters
            mScreenWidth = width;
            mScreenHeight = height;

            // clean screen bitmap
           if( mScreenBitmap instanceof Bitmap ) {
               // Frees the old pixels before allocating the new screen, so two full screens are
               // never held together; 1920x1080 costs 8294400 bytes.
               mScreenBitmap.recycle();
               mScreenBitmap = null;
           }

           // create screen bitmap and canvas
           mScreenBitmap = Bitmap.createBitmap(mScreenWidth, mScreenHeight, Bitmap.Config.ARGB_8888);
           mScreenBitmapCanvas = new Canvas(mScreenBitmap);

            // assign to image view
            ScaleImageView scaleImageView = getScaleImageView();
            if( scaleImageView != null ) {
                // setScaleImageView only stores the reference, so a view attached later needs the
                // bitmap from its caller.
                scaleImageView.setImageBitmap(getScreenBitmap(), null);
            }
            else {
                log.info("no scaleimageview");
            }

            // change resolution of annotation canvas
            mAnnotationRenderer.opChangeScreenResolution(mScreenWidth, mScreenHeight);

            // reset annotations
            JoinMeService.getSession().getAnnotations().reset();
        }
    } // ... opChangeScreenResolution()

    /**
     *  Access method to retrieve ScaleImageView
     *
     *  @return ScaleImageView
     */
    public ScaleImageView getScaleImageView() {
        // Returns null before a view is set or after it has been collected.
        return mWeakScaleImageView.get();
    }

    /**
     *  Access method to assign ScaleImageView
     *
     *  @param scaleImageView The value to be assigned
     */
    public void setScaleImageView(ScaleImageView scaleImageView) {
        // Weak, so this renderer does not keep the view alive.
        mWeakScaleImageView = new WeakReference<ScaleImageView>(scaleImageView);
    }

    /**
     *  Access method to retrieve current screen bitmap
     *
     *  @return Screen Bitmap (argb_8888)
     */
    public Bitmap getScreenBitmap() {
        return mScreenBitmap;
    }
  
    /**
     *  Access method to retrieve current screen version
     *
     *  @return Server screen version
     */
    public int getScreenVersion() {
        return mScreenVersion;
    }
  
    /**
     *  Access method to retrieve current screen width
     *
     *  @return Server screen width
     */
    public int getScreenWidth() {
        return mScreenWidth;
    }
  
    /**
     *  Access method to retrieve current screen height
     *
     *  @return Server screen height
     */
    public int getScreenHeight() {
        return mScreenHeight;
    }
  
    /**
     *  Access method to retrieve mBlockBuffer for direct modification of Screen Blocks
     *
     *  @return Block buffer
     */
    public Object getBlockBuffer() {
        // Direct, so native code can fill it without a copy; data must start at position 0.
        return mBlockBuffer;
    }
  
    /**
     *  Access method to retrieve mBlockBufferSize for direct size check of Block Buffer
     *
     *  @return Block buffer size
     */
    public int getBlockBufferSize() {
        // w*h*4 may not exceed this; 32768 bytes hold 8192 pixels, e.g. a 64x128 block.
        return mBlockBufferSize;
    }

    /**
     *  Access method to retrieve annotation renderer
     *  @return Annotation renderer
     */
    public AnnotationRenderer getAnnotationRenderer() {
        return mAnnotationRenderer;
    }

    /**
     *  Access method to retrieve cursor renderer
     *  @return cursor renderer
     */
    public CursorRenderer getCursorRenderer() {
        return mCursorRenderer;
    }
} // ... class ScreenRenderer
