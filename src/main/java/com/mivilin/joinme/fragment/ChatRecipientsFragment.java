/*
 * Lists the chat peers as recipients and lets the user pick one. A tap stores the choice here and
 * in the session, checks the row and goes back. When no recipient is set, a notice names the
 * recipient who left, read from the leftRecipientName setting that the chat screen writes.
 * notifyDataSetChanged rebuilds the list when peers change and clears the session recipient once
 * it is no longer listed.
 */
package com.mivilin.joinme.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.R;
import com.mivilin.joinme.Res;
import com.mivilin.joinme.adapter.ChatRecipientsListAdapter;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.SPeer;
import com.mivilin.joinme.service.JoinMeService;
import com.mivilin.joinme.ui.JoinMeFragment;
import com.mivilin.joinme.ui.view.JoinMeListView;
import com.mivilin.joinme.ui.view.JoinMeTextView;
import com.mivilin.joinme.ui.view.JoinMeTitleView;

import java.util.List;

public class ChatRecipientsFragment extends JoinMeFragment {
	public final static String TAG = "ChatRecipientsFragment";
	public final static String CURRENT_RECIPIENT = "RecipientsCurrent";
	private JoinMeListView      mRecipientsList       = null;
	private JoinMeTextView      mRecipientLeft        = null;
	private LinearLayout 		mRecipientLeftLayout  = null;
	private ChatRecipientsListAdapter mRecipientsAdapter = null;
	private JoinMeTitleView 	mTitle                = null; 
	/**
	 * Recipient treated as current; taken from the session in onInitView when unset, and kept in
	 * step with the session by setCurrentRecipient.
	 */
	private SPeer               mCurrentRecipient     = null;
	
	public ChatRecipientsFragment(JoinMeFragmentActivity activity) {
		super(activity, R.layout.chatrecipientsfragment, FragmentLayoutSize.NOFULLSCREEN);
	}
	
	public ChatRecipientsFragment() { }
	
	public static ChatRecipientsFragment create(JoinMeFragmentActivity activity) {
		return new ChatRecipientsFragment(activity);
	}

	@Override
	public View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onInitView(inflater, container, savedInstanceState);

		// Always treated as online here; "own device" means not a tablet.
		boolean isOnline = true;
		boolean isOnOwnDevice = !getJMActivity().isTablet();
		setNetStateAware(isOnline, isOnOwnDevice);
		
		mTitle	= (JoinMeTitleView) v.findViewById(R.id.chatsendtotitle);
		// Title is the send string followed by " @", upper-cased.
		mTitle.setText((Res.getString(R.string.COMMON_SEND) + " @").toUpperCase());
		mRecipientLeftLayout = (LinearLayout) v.findViewById(R.id.recipientleftlayout);
		mRecipientLeft = (JoinMeTextView) v.findViewById(R.id.recipientleft);
		mRecipientsList = (JoinMeListView)v.findViewById(R.id.chatrecipients);
		
		mRecipientsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    	// The choice is kept in mCurrentRecipient and the session, and the item is checked
		    	// before going back.
		    	setCurrentRecipient((SPeer) mRecipientsAdapter.getItem(position));
		    	mRecipientsList.setItemChecked(position, true);
		    	goBack();
		    }
		});
		
		mRecipientsAdapter = new ChatRecipientsListAdapter(this, mRecipientsList);
		mRecipientsAdapter.addAll(JoinMeService.getSession().getPeers().getRecipients());
		
		if (!(mCurrentRecipient instanceof SPeer)) {
			mCurrentRecipient = JoinMeService.getSession().getRecipientInSession();
		}
		
		// No current recipient: the notice appears with "$1" replaced by the saved name. Otherwise
		// the list scrolls to the current recipient's row.
		if (mCurrentRecipient == null) {
			mRecipientLeftLayout.setVisibility(View.VISIBLE);
			String leftRecipientName = AppGlobals.getPreferences().getAppSetting("", "leftRecipientName");
			mRecipientLeft.setText(Res.getString(R.string.COMMON_NOTIFICATION_PEER_LEFT).replace("$1", leftRecipientName));
		} else {
			int currentRecipientPos = mRecipientsAdapter.getPosition(mCurrentRecipient);
			mRecipientsList.setSelection(currentRecipientPos);
		}
		
		return v;
	}

	/**
	 * Checks the session recipient against the fresh list before rebuilding. A null recipient also
	 * shows the notice unless the list holds null, and a recipient no longer listed is cleared
	 * from the session.
	 */
	public void notifyDataSetChanged() {
		List<SPeer> recipients = JoinMeService.getSession().getPeers().getRecipients();
		
		if (!recipients.contains(JoinMeService.getSession().getRecipientInSession())) {
			mRecipientLeftLayout.setVisibility(View.VISIBLE);
			String leftRecipientName = AppGlobals.getPreferences().getAppSetting("", "leftRecipientName");
			mRecipientLeft.setText(Res.getString(R.string.COMMON_NOTIFICATION_PEER_LEFT).replace("$1", leftRecipientName));
			
			JoinMeService.getSession().setRecipientInSession(null);
		} else {
			mRecipientLeftLayout.setVisibility(View.GONE);
			mRecipientLeft.setText("");
		}

		// The adapter is refilled from the peer list and the rows are redrawn, so checked and
		// current marks are drawn again.
		mRecipientsAdapter.clear();
		mRecipientsAdapter.addAll(JoinMeService.getSession().getPeers().getRecipients());
		mRecipientsAdapter.notifyDataSetChanged();
		mRecipientsList.invalidateViews();	
	}
	
	/**
	 * Sets the recipient both here and in the session; the chat screen reads the session value to
	 * send.
	 */
	public void setCurrentRecipient(SPeer currentRecipient) {
		mCurrentRecipient = currentRecipient;
		JoinMeService.getSession().setRecipientInSession(mCurrentRecipient);
	}

	/**
	 * False when no recipient is set; otherwise compared with SPeer.equals.
	 */
	public boolean isCurrentRecipient(SPeer peer) {
		return ((mCurrentRecipient == null) ? false : mCurrentRecipient.equals(peer));
	}
    /**
     * Returns the fragment registered under TAG, or null when there is none or it is of another
     * type.
     */
    public static ChatRecipientsFragment find(JoinMeFragmentActivity activity)
    {
    	Fragment fragment = JoinMeFragment.find(activity, TAG);
    	fragment = (fragment instanceof ChatRecipientsFragment) ? (ChatRecipientsFragment) fragment : null;
    	
    	return (ChatRecipientsFragment) fragment;
    }
}
