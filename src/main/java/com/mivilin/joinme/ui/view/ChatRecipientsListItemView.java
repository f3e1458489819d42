/*
 * A row in the chat recipient picker showing one peer's name and a tick box. setEntry binds a peer
 * and marks the row checked when the fragment reports it as the current recipient. Checking a row
 * makes its peer the fragment's current recipient; after a click the adapter is told to refresh so
 * the other rows rebind and uncheck, and the fragment goes back to the previous screen.
 */
package com.mivilin.joinme.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mivilin.joinme.R;
import com.mivilin.joinme.Res;
import com.mivilin.joinme.adapter.ChatRecipientsListAdapter;
import com.mivilin.joinme.common.SPeer;
import com.mivilin.joinme.fragment.ChatRecipientsFragment;

public class ChatRecipientsListItemView extends LinearLayout{

    public static final String TAG = "ChatRecipientsListItemView";

    ChatRecipientsFragment mChatRecipientsFragment;
    // List items are built based on peers in this list
    ChatRecipientsListAdapter mAdapter;

    private JoinMeTextView mChatRecipient;
    private JoinMeImageCheckBox mCheckbox;
    private Drawable mCheckedCheckboxImage;
    private Drawable mUncheckedCheckboxImage;
    private int mCheckedBackgroundResourceId;
    private int mUncheckedBackgroundResourceId;

    private boolean mChecked;

    private SPeer mRecipient;

    /**
     * The only constructor that builds the row; the inflated layout must contain the name text
     * view and the image checkbox under the ids looked up here.
     */
    public ChatRecipientsListItemView(ChatRecipientsFragment chatRecipientsFragment, ChatRecipientsListAdapter adapter){
        super(chatRecipientsFragment.getActivity());
        mChatRecipientsFragment = chatRecipientsFragment;
        mAdapter = adapter;
        LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        vi.inflate(R.layout.chatrecipientitem, this);

        // Both states use the transparent colour, so the background does not change with the check
        // state.
        mCheckedBackgroundResourceId = R.color.joinme_transparent;
        mUncheckedBackgroundResourceId = R.color.joinme_transparent;

        mChatRecipient = (JoinMeTextView) findViewById(R.id.chatrecipientitem_name);

        mCheckbox = (JoinMeImageCheckBox) findViewById(R.id.chatrecipientcheckbox);
        // A click on the tick box always selects this peer and leaves, even when it is already
        // selected.
        mCheckbox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v){
                setChecked(true);
                mAdapter.notifyDataSetChanged();
                //Return to previous fragment
                mChatRecipientsFragment.goBack();
            }
        });
        mCheckedCheckboxImage = Res.getDrawable(R.drawable.ic_tick);
        mUncheckedCheckboxImage = Res.getDrawable(R.color.joinme_transparent);
        mCheckbox.setCheckedImage(mCheckedCheckboxImage);
        mCheckbox.setUncheckedImage(mUncheckedCheckboxImage);



        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v){
                // A row click on the peer that is already selected does nothing, so the picker
                // stays open.
                if(!isChecked()){
                    setChecked(true);
                    mAdapter.notifyDataSetChanged();
                    //Return to previous fragment
                    mChatRecipientsFragment.goBack();
                }
            }
        });
    }

    /**
     * Leaves the fragment, adapter and child views unset, so setEntry and setChecked need the
     * other constructor.
     */
    public ChatRecipientsListItemView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    /**
     * Only checking informs the fragment; unchecking just updates the visuals.
     */
    public void setChecked(boolean checked){
        mChecked = checked;
        if(checked){
            mChatRecipientsFragment.setCurrentRecipient(mRecipient);
        }

        setBackgroundResource(checked ? mCheckedBackgroundResourceId : mUncheckedBackgroundResourceId);

        mChatRecipient.setChecked(checked);
        mCheckbox.setChecked(checked);

        invalidate();
    }

    public boolean isChecked(){
        return mChecked;
    }

    public void setEntry(SPeer peer){

        // mRecipient is set before setChecked, which passes it to the fragment; for the selected
        // peer the fragment is handed its current recipient again.
        boolean checked = mChatRecipientsFragment.isCurrentRecipient(peer);

        mRecipient = peer;

        mChatRecipient.setText(mRecipient.toString());
        mChatRecipient.setChecked(checked);
        mCheckbox.setChecked(checked);

        setChecked(checked);
    }
}
