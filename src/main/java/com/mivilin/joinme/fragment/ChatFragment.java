/*
 * Shows the meeting chat: a history list filled from the session's message store, a text field
 * with a send button, and a button that opens the recipient picker. onInitView wires the views and
 * clears pending chat notifications. It then either restores the saved text, button states and
 * scroll position, or checks that the session's recipient is still among the peers. The session
 * holds the shared state (the chosen recipient, the last visible message and the zoom state of the
 * shared-screen image), which saveState writes and onInitView reads back. Network broadcasts
 * disable input while reconnecting and enable it again on success, and callers use the public
 * methods when messages arrive or the peer list changes.
 */
package com.mivilin.joinme.fragment;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mivilin.joinme.AppState;
import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.R;
import com.mivilin.joinme.Res;
import com.mivilin.joinme.adapter.ChatHistoryAdapter;
import com.mivilin.joinme.common.ChatMessage;
import com.mivilin.joinme.common.ChatMessages;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.SPeer;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.mivilin.joinme.service.JoinMeBroadcastData;
import com.mivilin.joinme.service.JoinMeBroadcastDataNet;
import com.mivilin.joinme.service.JoinMeBroadcastType;
import com.mivilin.joinme.service.JoinMeNotificationType;
import com.mivilin.joinme.service.JoinMeService;
import com.mivilin.joinme.service.JoinMeSession;
import com.mivilin.joinme.ui.JoinMeFragment;
import com.mivilin.joinme.ui.view.ChatHistoryView;
import com.mivilin.joinme.ui.view.JoinMeBar;
import com.mivilin.joinme.ui.view.JoinMeBgView;
import com.mivilin.joinme.ui.view.JoinMeEditText;
import com.mivilin.joinme.ui.view.JoinMeTitleView;
import com.mivilin.joinme.ui.view.ScaleImageView;
import com.mivilin.joinme.util.LMIInput;
import com.mivilin.joinme.util.LMITracking;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class ChatFragment extends JoinMeFragment {
	public final static String TAG = "ChatFragment";
	/**
	 * Bundle key for the interrupt screen; written in onSaveInstanceState and read back in
	 * onCreate.
	 */
	private static final String KEY_INTERRUPT_SCREEN = "interruptScreen";
	/**
	 * Message store of the current session; set by the full constructor, or in onCreate after
	 * re-creation.
	 */
	private ChatMessages        mChatMessages         = null;
	private ChatHistoryView     mChatHistoryView      = null;
	private ChatHistoryAdapter  mChatHistoryAdapter   = null;
	private ImageButton         mRecipientBtn         = null;
	private JoinMeEditText      mMsgEdit              = null;
	private ImageButton         mMsgSendBtn           = null;
	/**
	 * Message to scroll to after a restore; taken from the session when unset and cleared once
	 * used.
	 */
	private ChatMessage		    mLastVisibleChatMsg	  = null;
	/**
	 * Last keyboardHidden value seen by onConfigurationChanged; starts as hidden.
	 */
	private int 				mKeyboardHidden       = Configuration.KEYBOARDHIDDEN_YES;
	/**
	 * Interrupt screen given at creation: SHARING_PAUSED shows the paused background, and
	 * MEETING_IS_OVER or WAITING_FOR_PRESENTER disable input on a fresh start.
	 */
	private InterruptScreenFragment.InterruptScreen mInterruptScreen = null;
	private JoinMeBgView        mBgView               = null;
	/**
	 * Shared-screen image; looked up only when not on a tablet, so it stays null on tablets and
	 * every use checks for that.
	 */
	private ScaleImageView		mScaleImageView		  = null;
	
	private JoinMeBar           mJmBar                = null;
	
	/**
	 * True from a RECONNECTING or RECONNECTING_FAILED broadcast until RECONNECTING_SUCCEEDED;
	 * while set, configuration changes keep the keyboard hidden.
	 */
	private boolean           	mReconnecting         = false;

	/**
	 * Used by create; reads the message store from the session that is current at construction
	 * time.
	 */
	public ChatFragment(JoinMeBar jmBar, JoinMeFragmentActivity activity, 
			InterruptScreenFragment.InterruptScreen interruptScreen)
	{
		super(activity, R.layout.chatfragment, FragmentLayoutSize.NOFULLSCREEN_EXCEPT_CONTENT);
		mChatMessages = JoinMeService.getSession().getMessages();
		mInterruptScreen = interruptScreen;
		mJmBar = jmBar;
	}
	
	/**
	 * Needed when the framework re-creates the fragment; the fields are then filled in onCreate
	 * and onInitView.
	 */
	public ChatFragment() { }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Re-created through the no-argument constructor: the store and the interrupt state come
		// back here, the bar in onInitView.
		if (mChatMessages == null) {
			mChatMessages = JoinMeService.getSession().getMessages();
			if (savedInstanceState != null)
				mInterruptScreen = (InterruptScreenFragment.InterruptScreen) savedInstanceState.getSerializable(KEY_INTERRUPT_SCREEN);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the interrupt screen is saved here; the text, button states and scroll position go
		// through saveState.
		outState.putSerializable(KEY_INTERRUPT_SCREEN, mInterruptScreen);
	}

	public static ChatFragment create(JoinMeBar jmBar, JoinMeFragmentActivity activity, 
			InterruptScreenFragment.InterruptScreen interruptScreen)
	{
		return new ChatFragment(jmBar, activity, interruptScreen);
	}

	@Override
	public View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setSoftInputMode(FragmentSoftInputMode.RESIZE);
		
		View v = super.onInitView(inflater, container, savedInstanceState);

		// Net-state awareness: online unless the meeting is over, and "own device" means not a
		// tablet.
		boolean isOnline = !JoinMeService.getSession().isMeetingOver();
		boolean isOnOwnDevice = !getJMActivity().isTablet();
		setNetStateAware(isOnline, isOnOwnDevice);
		
		JoinMeSession session = JoinMeService.getSession();

		// The chat is now on screen, so chat notifications are no longer blocked and any that are
		// already pending are dropped.
		session.removePendingNotificationBlockedType(JoinMeNotificationType.CHAT_COLLECTED);
		session.removePendingNotificationBlockedType(JoinMeNotificationType.CHAT);
		
		session.removePendingNotifications(JoinMeNotificationType.CHAT_COLLECTED);
		session.removePendingNotifications(JoinMeNotificationType.CHAT);
		if (mJmBar == null) {
			// Re-created: the bar of the screen beneath, found as the activity's setters find it.
			DisplayScreenFragment displayScreen = DisplayScreenFragment.find(getJMActivity());
			mJmBar = displayScreen != null ? displayScreen.getJoinMeBar() : InterruptScreenFragment.find(getJMActivity()).getJoinMeBar();
		}
		// The chat is open, so the bar's chat button stops its animation.
		mJmBar.stopChatButtonAnim();
		
		JoinMeTitleView titleView = (JoinMeTitleView) v.findViewById(R.id.chattitle);
		titleView.setText(Res.getString(R.string.COMMON_TOOLTIP_CHAT));
		
		mBgView = (JoinMeBgView) v.findViewById(R.id.chatscreenbg);
		
		// On phones the chat sits over the shared screen. Paused sharing or a paused app shows the
		// home background; otherwise the last rendered bitmap is shown with the saved zoom state,
		// if a bitmap exists.
		if (!getJMActivity().isTablet()) {
			mScaleImageView = (ScaleImageView) v.findViewById(R.id.scaleimageview);
			if (mInterruptScreen == InterruptScreenFragment.InterruptScreen.SHARING_PAUSED ||
					getJMActivity().getAppState() == AppState.APPSTATE_PAUSED) {
				setPaused(true);
			} else {
				Bitmap bip = JoinMeService.getSession().getScreenRenderer().getScreenBitmap();
				if (bip != null) {
					mScaleImageView.setImageBitmap(bip, JoinMeService.getSession().getScaleImageViewState());
				}
			}
		}

		mChatHistoryView = (ChatHistoryView) v.findViewById(R.id.chathistory);

		mChatHistoryAdapter = new ChatHistoryAdapter(getActivity(), mChatHistoryView);
		mChatHistoryView.setAdapter(mChatHistoryAdapter);
		
		mRecipientBtn = (ImageButton) v.findViewById(R.id.chatrecipient);
		mRecipientBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LMIInput.hideInput(getJMActivity(), mMsgEdit);
				setChatRecipientsFragment();
			}
		});
		
		mMsgSendBtn = (ImageButton) v.findViewById(R.id.chatsend);
		mMsgSendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                sendMessage();
			}
		});
		
		mMsgEdit = (JoinMeEditText) v.findViewById(R.id.chatedit);
		mMsgEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any of these IME actions, or a hardware Enter key-down, counts as send. The
				// event is consumed even when the send button is disabled, so Enter never inserts
				// a line break.
				if((actionId == EditorInfo.IME_ACTION_SEARCH) 
						|| (actionId == EditorInfo.IME_ACTION_NEXT)
						|| (actionId == EditorInfo.IME_ACTION_DONE)
						|| (actionId == EditorInfo.IME_ACTION_SEND)
						|| ((event != null) && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					if (mMsgSendBtn.isEnabled()) {
						sendMessage();
					}
					return true;
				}
				return false;
			}
	    });
		
		mMsgEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps the send button in step with whether the field has text.
				mMsgSendBtn.setEnabled(!mMsgEdit.isEmpty());
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}}
		);
		
		populateChatHistory();
		
		JoinMeService.getSession().getSystemBarNotification().updateNotification();
		
		// With a recipient chosen, the hint shows "@name"; with none, the field is emptied and
		// send is disabled.
		if (JoinMeService.getSession().getRecipientInSession() != null) {
			mMsgEdit.setHint("@" + JoinMeService.getSession().getRecipientInSession().getName());			
		} else {
			mMsgEdit.setEmpty();
			mMsgSendBtn.setEnabled(false);
		}
		
		// A saved bundle means re-creation. The text is restored, the list scrolls to the message
		// last visible (kept here or in the session), and both buttons get the enabled states that
		// saveState stored, replacing the states set above.
		if (savedInstanceState instanceof Bundle) {
			mMsgEdit.restoreState(savedInstanceState);
			
			if (!(mLastVisibleChatMsg instanceof ChatMessage)) {
				mLastVisibleChatMsg = JoinMeService.getSession().getLastVisibleChatMessage();
			}
			
			if (mLastVisibleChatMsg instanceof ChatMessage) {
				int chatMessagePos = mChatHistoryAdapter.getPosition(mLastVisibleChatMsg);
				
				mChatHistoryView.setSelection(chatMessagePos);
				
				// Cleared so that a later restore reads the session value again.
				mLastVisibleChatMsg = null;
			}

			mMsgSendBtn.setEnabled(savedInstanceState.getBoolean("ChatSendState"));
			mRecipientBtn.setEnabled(savedInstanceState.getBoolean("ChatRecipientsState"));
		} else {
			// Fresh start: if the session recipient is no longer a recipient, its name goes to the
			// leftRecipientName setting for the picker's notice, and the session recipient is
			// cleared.
			List<SPeer> recipients = JoinMeService.getSession().getPeers().getRecipients();
			if (!recipients.contains(JoinMeService.getSession().getRecipientInSession())) {
				mMsgEdit.setHint("");
				mMsgSendBtn.setEnabled(false);
				if (JoinMeService.getSession().getRecipientInSession() != null) {
					AppGlobals.getPreferences().saveAppSetting("", "leftRecipientName", JoinMeService.getSession().getRecipientInSession().getName());
				}
				JoinMeService.getSession().setRecipientInSession(null);
			}
			
			// The final send state follows only whether the field has text.
			mMsgSendBtn.setEnabled(!mMsgEdit.isEmpty());
			
			if ((mInterruptScreen == InterruptScreenFragment.InterruptScreen.MEETING_IS_OVER) || 
				(mInterruptScreen == InterruptScreenFragment.InterruptScreen.WAITING_FOR_PRESENTER)) {
				disableInteractions();
			}
		}
		
		return v;
	}

	@Override
	public void onStop() {
		super.onStop();
		LMIInput.hideInput(getJMActivity(), mMsgEdit);
	}	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        // Acts when the keyboard-hidden state changes, and on every change while it is shown. On a
        // tablet with no visible subwindow, or while reconnecting, input is hidden; otherwise it
        // is shown or hidden to match the keyboard.
        if(newConfig.keyboardHidden != mKeyboardHidden || newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_NO) {
        	mKeyboardHidden = newConfig.keyboardHidden;
        	if (!(getJMActivity().isTablet() && !getJMActivity().getJMFragmentSetter().isSubwindowVisible())) {
    			if (mReconnecting) {
    				mMsgEdit.clearFocus();
    		        LMIInput.hideInput(getJMActivity(), mMsgEdit);
    		        return;
    			}
            	if (mKeyboardHidden == Configuration.KEYBOARDHIDDEN_NO) {
            		LMIInput.showInput(getJMActivity(), mMsgEdit);
              	} else {
            		LMIInput.hideInput(getJMActivity(), mMsgEdit);
            	}
        	} else {
                LMIInput.hideInput(getJMActivity(), mMsgEdit);
        	}
        } 

		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onReceiveBroadcast(JoinMeBroadcastType type, JoinMeBroadcastData data) {
		super.onReceiveBroadcast(type, data);
		// Only NET broadcasts that carry net data are handled. Reconnecting or a failed reconnect
		// hides the keyboard and disables the field and both buttons; a successful reconnect
		// enables them again.
		if (type.equals(JoinMeBroadcastType.NET) && data instanceof JoinMeBroadcastDataNet) {
			JoinMeBroadcastDataNet net = (JoinMeBroadcastDataNet) data;
			switch (net.getTypeNet()) {
			case RECONNECTING_SUCCEEDED:
				mMsgEdit.setEnabled(true);
				mMsgEdit.refreshDrawableState();
				mMsgEdit.invalidate();
				mMsgSendBtn.setEnabled(true);
				mRecipientBtn.setEnabled(true);		
				mReconnecting = false;
				break;
			case RECONNECTING:
			case RECONNECTING_FAILED:
				LMIInput.hideInput(getJMActivity(), mMsgEdit);
				mMsgEdit.setEnabled(false);
				mMsgEdit.refreshDrawableState();
				mMsgEdit.invalidate();
				mMsgSendBtn.setEnabled(false);
				mRecipientBtn.setEnabled(false);					
				mReconnecting = true;
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Rebuilds the whole list from the store, so the adapter mirrors it in order, then resets the
	 * store's new-message state.
	 */
	public void populateChatHistory() {
		// initial population from chat history if any comes here...
		mChatHistoryAdapter.clear();
		
		for (ChatMessage msg : mChatMessages.getMessages()) {
			mChatHistoryAdapter.add(msg);
		}

		mChatMessages.resetNewMessages();
	}
	
	/**
	 * Used when the meeting is over or waits for a presenter: the field can no longer take focus,
	 * its hint is cleared, and both buttons are disabled.
	 */
	public void disableInteractions() {
        mMsgEdit.setEnabled(false);
        mMsgSendBtn.setEnabled(false);
        mMsgEdit.clearFocus();
        mMsgEdit.setHint("");
        mMsgEdit.setFocusable(false);
        mMsgEdit.setFocusableInTouchMode(false);
        mRecipientBtn.setEnabled(false);
	}
	
	/**
	 * The list is rebuilt from the store, then scrolls to the new message only if the user was at
	 * or next to the bottom. Example: last visible row 9 and new message at 10 scrolls; last
	 * visible row 5 stays put.
	 */
	public void onChatmessageReceived(ChatMessage msg) {
		mChatHistoryAdapter.add(msg);
		populateChatHistory();
		int newPosition = mChatHistoryAdapter.getPosition(msg);
		if ((mChatHistoryView.getLastVisiblePosition() == newPosition) ||
			(mChatHistoryView.getLastVisiblePosition()+1 == newPosition)) {
			mChatHistoryView.setSelection(newPosition);
		}
	}

	/**
	 * Rebuilds from the store, then scrolls to the last row (count minus one) whatever the current
	 * position.
	 */
	public void onChatMessageDelivered(ChatMessage msg) {
		mChatHistoryAdapter.add(msg);
		populateChatHistory();
		mChatHistoryView.setSelection(mChatHistoryView.getAdapter().getCount()-1);	
	}
	
	/**
	 * Empty text is ignored. With no recipient, the picker is opened first. The field is cleared
	 * in either case, and the text is sent only if the session has a recipient when checked again.
	 */
	public void sendMessage() {
		String msg = mMsgEdit.getText().toString();
		if (msg.length() == 0) return;
		
		SPeer if_target = JoinMeService.getSession().getRecipientInSession();
		if (!(if_target instanceof SPeer)) {
			setChatRecipientsFragment();
		}
		
        mMsgEdit.setText("");
        
        if_target = JoinMeService.getSession().getRecipientInSession();
        
        if (if_target instanceof SPeer) {
        	// In feature tracking, peer id 0 counts as FT_UI_CHAT_SEND_TO_ALL and any other id as
        	// FT_UI_CHAT_SEND_TO_ANYBODY.
        	if (if_target.getPeerId() == 0) {
        		LMITracking.sendFeatureTrackingIncremenet(EFeatureTracking.FT_UI_CHAT_SEND_TO_ALL);
        	} else {
        		LMITracking.sendFeatureTrackingIncremenet(EFeatureTracking.FT_UI_CHAT_SEND_TO_ANYBODY);
        	}
        	
    		AppGlobals.getCommon().opChatMessageSend(if_target.getPeerId(), msg);
        }
	}
	
	public void requestHistoryFocusFromTouch() {
		mChatHistoryView.requestFocusFromTouch();
	}
	
	/**
	 * Hands the activity the bar this fragment uses, so the picker is set up with the same bar.
	 */
	public void setChatRecipientsFragment() {
		getJMActivity().setChatRecipientsFragment(mJmBar);	
	}
	
	/**
	 * Called when the peer set changes, and acts only while the presenter is in session. If the
	 * recipient has left, its name is saved, the recipient is cleared and the picker opens.
	 * Otherwise the session recipient is replaced by the peer with the same id from the fresh
	 * list, so the hint shows its current name.
	 */
	public void notifyDataSetChanged() {
		if (JoinMeService.getSession().getPeers().isPresenterInSession()) {
			List<SPeer> recipients = JoinMeService.getSession().getPeers().getRecipients();
			if (!recipients.contains(JoinMeService.getSession().getRecipientInSession())) {
				mMsgEdit.setHint("");
				mMsgSendBtn.setEnabled(false);
				if (JoinMeService.getSession().getRecipientInSession() != null) {
					AppGlobals.getPreferences().saveAppSetting("", "leftRecipientName", JoinMeService.getSession().getRecipientInSession().getName());
				}
				JoinMeService.getSession().setRecipientInSession(null);
				getJMActivity().setChatRecipientsFragment(mJmBar);	
			} else {
				for (SPeer p : recipients) {
					if (p.getPeerId() == JoinMeService.getSession().getRecipientInSession().getPeerId()) {
						JoinMeService.getSession().setRecipientInSession(p);
					}
				}
				mMsgEdit.setHint("@" + JoinMeService.getSession().getRecipientInSession().getName());
			}
		}
	}

	/**
	 * Paused hides the image and shows the home background. Resumed shows the latest bitmap with
	 * the saved zoom and hides the background; with no bitmap, the image view keeps its state.
	 */
	public void setPaused(boolean isPaused) {
		if (isPaused) {
			if (mScaleImageView != null) {
				mScaleImageView.setVisibility(View.GONE);
			}
			mBgView.setBgResource(R.drawable.bg_home_2560);
			mBgView.setVisibility(View.VISIBLE);
		} else {
			Bitmap bip = JoinMeService.getSession().getScreenRenderer().getScreenBitmap();
			if ((mScaleImageView != null) && (bip != null)) {
				mScaleImageView.setImageBitmap(bip, JoinMeService.getSession().getScaleImageViewState());
				mScaleImageView.setVisibility(View.VISIBLE);
			}
			mBgView.setVisibility(View.GONE);
		}
	}
	
    /**
     * Clears focus before handing the field to the caller.
     */
    public View getInputField()
    {
        mMsgEdit.clearFocus();
        return mMsgEdit;
    }
	
    /**
     * Counterpart of the restore in onInitView. Stores the text and both button states in the
     * bundle, and puts the message at the last visible row and the image's zoom state into the
     * session.
     */
    @Override
    public void saveState(Bundle savedInstanceState) 
    {
    	mMsgEdit.saveState(savedInstanceState);
    	
        savedInstanceState.putBoolean("ChatSendState", mMsgSendBtn.isEnabled());
        savedInstanceState.putBoolean("ChatRecipientsState", mRecipientBtn.isEnabled());
		ChatMessage chatMsg = (ChatMessage)mChatHistoryView.getItemAtPosition(mChatHistoryView.getLastVisiblePosition());
		JoinMeService.getSession().setLastVisibleChatMessage(chatMsg);
		if (mScaleImageView != null) {
			JoinMeService.getSession().setScaleImageViewState(mScaleImageView.getState());
		}
    }
    
    @Override
    public String getBroadcastConsumerDescription() {
    	return TAG;
    }
            
    /**
     * Returns the fragment registered under TAG, or null when there is none or it is of another
     * type.
     */
    public static ChatFragment find(JoinMeFragmentActivity activity)
    {
    	Fragment fragment = JoinMeFragment.find(activity, TAG);
    	fragment = (fragment instanceof ChatFragment) ? (ChatFragment) fragment : null;
    	
    	return (ChatFragment) fragment;
    }
}
