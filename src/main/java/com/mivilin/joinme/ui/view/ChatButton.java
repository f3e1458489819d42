/*
 * An image button that can overlay a 30-frame chat animation and opens chat when clicked. A
 * runnable posted to the view re-posts itself every 80 ms and, while chatAnimOn has set the flag,
 * steps the animation one frame and redraws; onDraw paints the current frame over the image.
 * chatAnimOff clears the flag. A click stops the animation, cancels the bar's auto-hide through
 * the display screen fragment, and passes the bar to the activity's chat handler.
 */
package com.mivilin.joinme.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.Res;
import com.mivilin.joinme.fragment.DisplayScreenFragment;
import com.mivilin.joinme.service.JoinMeService;

public class ChatButton extends ImageView {
    public static final String TAG = "ChatButton";
    public static final String drawableName = "main_chat_anim_";
    /**
     * Interval of the polling runnable, not the per-frame duration given to addFrame.
     */
    public static final int chatAnimDuration = 80; // in ms
    JoinMeFragmentActivity mJMActivity = null;
    private JoinMeBar mJMBar = null;
    AnimationDrawable chatAnim = null;
    boolean playChatAnim = false;
    Rect chatAnimBounds = null;
    DisplayScreenFragment displayScreenFragment = null;

    /**
     * Re-posts itself whether or not the animation plays, so once started it keeps running every
     * 80 ms.
     */
    Runnable updateAnim = new Runnable()
    {
        @Override
        public void run()
        {
            if (playChatAnim)
            {
                chatAnim.run();
                ChatButton.this.invalidate();
            }

            ChatButton.this.postDelayed(this, chatAnimDuration);
        }
    };

    public ChatButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Save a reference to the context, might not be the JoinMeFragmentActivity
        mJMActivity = JoinMeFragmentActivity.from(context);

        chatAnim = new AnimationDrawable();

        // Create the chat anim
        int duration = 500;
        // Loads frames 1 to 30 with two-digit names: i = 7 gives main_chat_anim_07 and i = 12
        // gives main_chat_anim_12.
        for (int i = 1; i < 31; i++)
        {
            String s;

            if (i < 10)
                s = "0" + String.valueOf(i);
            else
                s = String.valueOf(i);

            chatAnim.addFrame(Res.getDrawable(drawableName + s), duration);
        }

        // The enabled state is read from the session's chat flag once, at construction.
        setEnabled(JoinMeService.getSession().isChatEnabled());

        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //Stop the animation for now
                chatAnimOff();
                //Remove callbacks that may cause issues.
                removeDisplayScreenCallbacks();
                getJMActivity().onChatPressed(mJMBar);
            }
        });

        // Starts the polling loop half a second after construction.
        postDelayed(updateAnim, 500);

    }

    private JoinMeFragmentActivity getJMActivity(){
        return mJMActivity;
    }

    public void chatAnimOn()
    {
        playChatAnim = true;
        chatAnim.start();
        invalidate();
    }

    public void chatAnimOff()
    {
        playChatAnim = false;
        chatAnim.stop();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (playChatAnim)
        {
            // The bounds are a square as wide as the view, computed on the first animated draw and
            // kept after that.
            if (chatAnimBounds == null)
            {
                chatAnimBounds = new Rect();
                chatAnimBounds.set(0, 0, getWidth(), getWidth());
            }
            chatAnim.setBounds(chatAnimBounds);
            chatAnim.draw(canvas);
        }
    }

    public void setDisplayScreen(DisplayScreenFragment displayScreenFragment) {
        this.displayScreenFragment = displayScreenFragment;
    }

    /**
     * Does nothing until setDisplayScreen supplies a fragment, since instanceof is false for null.
     */
    public void removeDisplayScreenCallbacks(){
        if ( displayScreenFragment instanceof DisplayScreenFragment ) {
            //remove callbacks from JMBar auto-hide
            ((DisplayScreenFragment) displayScreenFragment).stopJoinMeBarHideDelay();
        }
    }

    public void setJoinMeBar(JoinMeBar joinMeBar){
        mJMBar = joinMeBar;
    }

    public JoinMeBar getJMBar(){
        return mJMBar;
    }
}
