/*
 * Shows a background bitmap sized to the display, loaded from a resource id given through
 * setBgResource instead of the layout's src attribute. The bitmap is loaded lazily in
 * onSizeChanged, once per orientation, and cached in two fields, so later size changes in the same
 * orientation reuse it. setBgResource must be called before the first size change, because the id
 * is only read at load time and cached bitmaps are not reloaded when it changes.
 */
package com.mivilin.joinme.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.util.LMIBitmap;
import com.mivilin.joinme.util.LMIDisplay;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.util.LMIWindow;

public class JoinMeBgView extends ImageView {
    public static final String TAG = "JoinMeBgView";
    private static final Logger log = LoggerFactory.getLogger(TAG); 
    private Bitmap mBgPortrait;
    private Bitmap mBgLandscape;
    private JoinMeFragmentActivity mJMActivity;
    private int mBgResourceId;

    public JoinMeBgView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        // Reads the src resource id in the Android namespace; a nonzero value is only logged, and
        // the superclass still applies that image until onSizeChanged replaces it.
        int bmpResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0); //"0" - this is the default value returned when the attribute is missing
        if(bmpResId > 0) {
        	log.error("JoinMeBgView should not get src from xml");
        }
        
        // The activity is only kept when the context is the activity itself; any other context
        // leaves it null for the display helpers used in onSizeChanged.
        if (context instanceof JoinMeFragmentActivity) {
        	mJMActivity = (JoinMeFragmentActivity)context;
        }
    }
    
    public JoinMeBgView(Context context)
    {
        super(context);
        
        if (context instanceof JoinMeFragmentActivity) {
        	mJMActivity = (JoinMeFragmentActivity)context;
        }
    }
    
    private JoinMeFragmentActivity getJMActivity() {
    	return mJMActivity;
    }
    
    public void setBgResource(int bitmapResourceId) {
    	mBgResourceId = bitmapResourceId;
    }
    
    /**
     * These overrides only delegate to ImageView.
     */
    @Override
    public void setImageResource(int resId) {
    	super.setImageResource(resId);
    }
    
    @Override
    public void setImageURI(Uri uri) {
    	super.setImageURI(uri);
    }
    
    @Override
    public void setImageDrawable(Drawable drawable) {
    	super.setImageDrawable(drawable);
    }
    
    @Override
    public void setImageBitmap(Bitmap bm) {
    	super.setImageBitmap(bm);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        
        // Skipped in layout previews, where no activity is available for the display helpers.
        if (!this.isInEditMode()) {
	        boolean isPortrait = false;
	        if (LMIDisplay.getOrientation(getJMActivity()) == LMIDisplay.Orientation.PORTRAIT) isPortrait = true;
	        
	        // Sizes come from the display, not from the view's new w and h.
	        int bitmapWidth = LMIDisplay.getDisplayWidth(getJMActivity());
	        int bitmapHeight = LMIDisplay.getDisplayHeight(getJMActivity());
	        Bitmap bmp;
	        
	        if (isPortrait) {
	        	if (!(mBgPortrait instanceof Bitmap)) {
	        		mBgPortrait = LMIBitmap.loadBitmap(getJMActivity(), mBgResourceId, bitmapWidth, bitmapHeight);
	        	}
	        	bmp = mBgPortrait;
	        } else {
	        	if (!(mBgLandscape instanceof Bitmap)) {
	        		// The landscape target height is reduced by the status bar, e.g. a 800 px
	        		// display height with a 25 px status bar loads at 775 px.
	        		mBgLandscape = LMIBitmap.loadBitmap(getJMActivity(), mBgResourceId, bitmapWidth, bitmapHeight - LMIWindow.getStatusBarHeight(mJMActivity));
	        	}
	        	bmp = mBgLandscape;
	        }
	        this.setImageBitmap(bmp);
        }
    }
}
