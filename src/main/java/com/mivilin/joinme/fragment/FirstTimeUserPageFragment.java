/*
 * Shows one page of a first-time-user wizard: a picture and a description text, both loaded from
 * resource ids, which onInitView places into the inflated layout. The four-argument constructor
 * resolves the bitmap and string at once. When the system re-creates the fragment through the
 * no-argument constructor, onCreate reloads them from the resource ids and page index that
 * onSaveInstanceState stored, so those values exist only after onCreate has run. On phones, page 0
 * also gets its own text size, spacing and padding, chosen by display density and orientation.
 */
package com.mivilin.joinme.fragment;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.R;
import com.mivilin.joinme.Res;
import com.mivilin.joinme.ui.JoinMeFragment;
import com.mivilin.joinme.util.LMIDip;
import com.mivilin.joinme.util.LMIPlatformInfo;

/**
 * Represents one of the pages on the First time user wizard.
 */
public final class FirstTimeUserPageFragment extends JoinMeFragment 
{
    public static final String TAG = "FirstTimeUserPageFragment";
    
    private ImageView pictureView;
    private Bitmap pictureBitmap;
    
    private TextView descriptionView;
    private String descriptionText;
    private int page;
    
    private LinearLayout pageLayout;
    
    private JoinMeFragmentActivity jmActivity = null;
    
    private int pictureResId;
    private int textResId;
    
    private static final String KEY_PICTURE = "pictureResId";
    private static final String KEY_TEXT = "textResId";
    private static final String KEY_PAGE = "page";
    
    // Default constructor, used when the fragment is re-created.
    public FirstTimeUserPageFragment()
    {
    }

    /**
     * Creates an instance of the fragment.
     * @param pictureResId Picture
     * @param textResId Description
     */
    public FirstTimeUserPageFragment( JoinMeFragmentActivity _jmActivity,
                                      int pictureResId,
                                      int textResId,
                                      int _page )
    {
        super(_jmActivity, R.layout.firsttimeuserpagefragment, FragmentLayoutSize.NOFULLSCREEN);

        // The bitmap and text are resolved here, so onInitView only has to hand them to the views.
        final Bitmap bmp = Res.getBitmap(pictureResId);
        pictureBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight());

        descriptionText = Res.getString(textResId);
        // Only the resource ids and the page index go into the saved state, not the bitmap or
        // text, so they are kept alongside the loaded values.
        this.pictureResId = pictureResId;
        this.textResId = textResId;
        
        jmActivity = _jmActivity;
        page = _page;
    }
    
    @Override
    public View onInitView( LayoutInflater inflater, ViewGroup container, Bundle savedState )
    {
        final View view = super.onInitView(inflater, container, savedState);
        setNetStateAware(false, false, false);

        // After re-creation through the default constructor, no activity was passed in, so the
        // host activity is used instead.
        if ( jmActivity == null )
        {   // re-created through the default constructor
            jmActivity = (JoinMeFragmentActivity) getActivity();
        }

        pageLayout = (LinearLayout) view.findViewById(R.id.firsttimeuser_page_layout);
        
        pictureView = (ImageView) view.findViewById(R.id.firsttimeuser_page_image);
        pictureView.setImageBitmap(pictureBitmap);

        descriptionView = (TextView) view.findViewById(R.id.firsttimeuser_page_description);
        descriptionView.setText(descriptionText);
        
        // Example: a phone on page 0 with density "hdpi" in landscape gets 15sp text, default
        // spacing, a negative 20dp top padding on the text and 30/0/20/0 dp layout padding. Other
        // densities get 16sp with 2 extra spacing. Tablets and pages other than 0 keep the
        // layout's values.
        if ( !jmActivity.isTablet() && page == 0 )
        {
            final LMIPlatformInfo platformInfo = new LMIPlatformInfo(getJMActivity());
            String displayDensity = platformInfo.getDisplayDensity();
            
            if ( displayDensity.equals("mdpi") || displayDensity.equals("hdpi") )
            {   // smaller text size on the first page for mdpi/hdpi displays
                descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                
                final int orientation = getResources().getConfiguration().orientation;
                if ( orientation == Configuration.ORIENTATION_LANDSCAPE )
                {
                	descriptionView.setLineSpacing(1F, 1F); // default spacing
                	// The negative top padding pulls the description upward, toward the picture,
                	// in landscape.
                	descriptionView.setPadding(LMIDip.dipToPx(20), -LMIDip.dipToPx(20), LMIDip.dipToPx(20), LMIDip.dipToPx(5));
                    // findViewById gives null if the layout has no view with this id, so the
                    // padding is applied only when the container was found.
                    if ( pageLayout != null )
                        pageLayout.setPadding(LMIDip.dipToPx(30), LMIDip.dipToPx(0), LMIDip.dipToPx(20), LMIDip.dipToPx(0));
                }
                else
                {
                	descriptionView.setPadding(LMIDip.dipToPx(20), LMIDip.dipToPx(30), LMIDip.dipToPx(20), LMIDip.dipToPx(5));
                    if ( pageLayout != null )
                        pageLayout.setPadding(LMIDip.dipToPx(30), LMIDip.dipToPx(0), LMIDip.dipToPx(30), LMIDip.dipToPx(0));
                }
            }
            else
            {
            	descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            	// Adds 2 pixels of extra spacing between lines and keeps the multiplier at 1.
            	descriptionView.setLineSpacing(2F, 1F);
            }
            
        }
        
        return view;
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        // A null bitmap means the no-argument constructor was used. The key check skips bundles
        // that were not written by onSaveInstanceState below.
        if ( pictureBitmap == null && savedInstanceState != null && savedInstanceState.containsKey(KEY_PICTURE) )
        {   // re-created through the default constructor
            pictureResId = savedInstanceState.getInt(KEY_PICTURE);
            textResId = savedInstanceState.getInt(KEY_TEXT);
            page = savedInstanceState.getInt(KEY_PAGE);
            final Bitmap bmp = Res.getBitmap(pictureResId);
            pictureBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight());
            descriptionText = Res.getString(textResId);
        }
    }

    @Override
    public void onSaveInstanceState( Bundle outState )
    {
        super.onSaveInstanceState(outState);
        // These three ints are exactly what onCreate reads back to rebuild the page.
        outState.putInt(KEY_PICTURE, pictureResId);
        outState.putInt(KEY_TEXT, textResId);
        outState.putInt(KEY_PAGE, page);
    }


}
