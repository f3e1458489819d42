/*
 * A Spinner that only adds a TAG constant; both constructors pass straight to Spinner's.
 */
package com.mivilin.joinme.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class ChatRecipientView extends Spinner{

    public static final String TAG = "ChatRecipientView";

    public ChatRecipientView(Context context){
        super(context);
    }


    public ChatRecipientView(Context context, AttributeSet attrs){
        super(context, attrs);

    }

}
