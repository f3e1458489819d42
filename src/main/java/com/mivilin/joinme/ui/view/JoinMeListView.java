/*
 * ListView that, in every constructor, removes the overscroll header and footer drawables by
 * setting them to null through reflection after the superclass has been built.
 */
package com.mivilin.joinme.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ListView;

import com.mivilin.joinme.util.LMIException;

import java.lang.reflect.Method;

public class JoinMeListView extends ListView
{
    public static final String TAG = "JoinMeListView";
    
    private void makeTransparent() {
        // It's allowed only GINGERBREAD and above
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD ){
            try{
                Class< ? > listViewClass = JoinMeListView.class;
                Method m = listViewClass.getMethod("setOverscrollFooter", Drawable.class);     
                Method mH = listViewClass.getMethod("setOverscrollHeader", Drawable.class);

                // The cast makes null one Drawable argument instead of a null varargs array; any
                // reflection failure goes to LMIException.handleException instead of escaping the
                // constructor.
                m.invoke(this, (Drawable) null);
                mH.invoke(this, (Drawable) null);

            }catch(Exception e){
                LMIException.handleException(TAG, e);
            }        
        }
    }
    
    public JoinMeListView(Context context)
    {
        super(context);
        
        makeTransparent();
    }
    
    public JoinMeListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        makeTransparent();
    }
    
    public JoinMeListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        
        makeTransparent();
    }
}
