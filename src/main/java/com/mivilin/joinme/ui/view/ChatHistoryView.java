/*
 * A JoinMeListView whose two constructors both call init, which is empty, so it behaves like its
 * parent.
 */
package com.mivilin.joinme.ui.view;

import android.content.Context;
import android.util.AttributeSet;

public class ChatHistoryView extends JoinMeListView
{
    public static final String TAG = "ChatHistoryView";

    public ChatHistoryView(Context context)
    {
        super(context);

        init();
    }

    public ChatHistoryView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init();
    }

    public void init()
    {
    }

}
