/*
 * Draws one of two caller-supplied drawables stretched over the whole view, choosing by a checked
 * flag that every click flips. setChecked invalidates so the next draw shows the matching image;
 * when the current state has no drawable, nothing is drawn. The view starts unchecked.
 */
package com.mivilin.joinme.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class JoinMeImageCheckBox extends View {

    public static final String TAG = "JoinMeImageCheckBox";
    private Drawable mCheckedImage;
    private Drawable mUncheckedImage;
    private boolean mChecked;

    public JoinMeImageCheckBox(Context context)
    {
        super(context);
        
        // Both constructors make the view clickable and register the same click listener that
        // toggles the state.
        setClickable(true);
        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toggle();
            }
        });
    }

    public JoinMeImageCheckBox(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toggle();
            }
        });
    }
    
    
    /**
     * The image setters do not invalidate, so a new image shows on the next redraw.
     */
    public void setCheckedImage(Drawable drawable) {
        mCheckedImage = drawable;
    }
    
    public void setUncheckedImage(Drawable drawable) {
        mUncheckedImage = drawable;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = mChecked ? mCheckedImage : mUncheckedImage;
        if (drawable instanceof Drawable) {
            // Bounds are reset on each draw to the current size, so the image always fills the
            // view.
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        }
    }
    
    public void setChecked(boolean checked)
    {
        mChecked = checked;
        invalidate();
    }
    
    public boolean isChecked()
    {
        return mChecked;
    }
    
    public void toggle()
    {
        setChecked(!isChecked());
    }
}
