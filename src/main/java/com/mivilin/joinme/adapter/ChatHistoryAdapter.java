/*
 * List adapter that renders chat messages as bubbles. getView inflates a row once and caches its
 * views in a ViewHolder kept in the row's tag. setEntry then picks alignment, margins, bubble
 * drawable, text colour and sender label by comparing the message's sender and target peer ids
 * with the presenter and local peer ids from the current session.
 */
package com.mivilin.joinme.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.mivilin.joinme.R;
import com.mivilin.joinme.Res;
import com.mivilin.joinme.common.ChatMessage;
import com.mivilin.joinme.service.JoinMeService;
import com.mivilin.joinme.ui.view.JoinMeListView;
import com.mivilin.joinme.ui.view.JoinMeTextView;
import com.mivilin.joinme.util.LMIDip;
import com.mivilin.joinme.util.LMIException;

import java.util.List;

public class ChatHistoryAdapter extends ArrayAdapter<ChatMessage> {

	public static final String TAG = "ChatHistoryAdapter";

	List<ChatMessage> mData;

	Context mContext;
	JoinMeListView mList;

	public ChatHistoryAdapter(Context context, JoinMeListView list) {
		// Passing 0 as the resource works only because getView is overridden and inflates its own
		// layout.
		super(context, 0);
		mContext = context;
		mList = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder viewHolder = null;
		// A null convertView means no recycled row exists, so a new one is inflated; otherwise the
		// holder saved in the recycled row's tag is reused instead of searching the view tree
		// again.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater)(getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			try {
				view = vi.inflate(R.layout.chathistoryitem, null);
				viewHolder = new ViewHolder();
				viewHolder.mWrapper = (LinearLayout)view.findViewById(R.id.wrapper);
				viewHolder.mText = (JoinMeTextView)view.findViewById(R.id.joinmechatmessage);
				viewHolder.mUser = (JoinMeTextView)view.findViewById(R.id.joinmechatuser);
				view.setTag(viewHolder);
			}
			catch (Exception ex) {
				LMIException.handleException(TAG, ex);
			}
		}
		else {
			viewHolder = (ViewHolder)view.getTag();
		}

		// If inflation threw, viewHolder is still null and this check skips binding.
		if (viewHolder instanceof ViewHolder) {
	        ChatMessage item = getItem(position);
	        viewHolder.setEntry(item);
		}

		return view;
	}

	private class  ViewHolder {
		private JoinMeTextView mText = null;
		private JoinMeTextView mUser = null;
		private LinearLayout mWrapper = null;

		public void setEntry(ChatMessage entry) {
			if ((mText instanceof JoinMeTextView) && (mUser instanceof JoinMeTextView)) {
				// New layout params are built on each bind, so margins from a recycled row never
				// carry over to the next message.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				mText.setText(entry.mMsg);
				// A target id of 0 marks a public message; any other value is the recipient of a
				// private one.
				if (entry.mTargetPeerId == 0) {
					// public message
					if (entry.mSenderPeerId == JoinMeService.getSession().getPeers().getPresenterPeerId()) {
						// from presenter, show at left with orange background
						mWrapper.setGravity(Gravity.LEFT);
						// The presenter test runs before the self test, so when the local peer is
						// the presenter its own public messages show orange on the left. Left
						// bubbles keep a 100 dip margin on the right, and right bubbles mirror it
						// with 100 dip on the left.
						params.setMargins(LMIDip.dipToPx(5), LMIDip.dipToPx(5), LMIDip.dipToPx(100), LMIDip.dipToPx(5));
						mText.setLayoutParams(params);
						mText.setBackgroundResource(R.drawable.chat_orange_left);
						mText.setTextColor(Res.getColor(R.color.joinme_white));
						mUser.setText(JoinMeService.getSession().getPeers().getPresenterPeer().getName());
						mUser.setPadding(LMIDip.dipToPx(15), 0, 0, 0);
					}
					else if (entry.mSenderPeerId == JoinMeService.getSession().getPeers().getMyPeerId()) {
						// from me, show at right with green background
						mWrapper.setGravity(Gravity.RIGHT);
						params.setMargins(LMIDip.dipToPx(100), LMIDip.dipToPx(5), LMIDip.dipToPx(5), LMIDip.dipToPx(5));
						mText.setLayoutParams(params);
						mText.setBackgroundResource(R.drawable.chat_green_right);
						mText.setTextColor(Res.getColor(R.color.joinme_white));
						mUser.setText(Res.getString(R.string.COMMON_CHAT_YOU));
					}
					else {
						// from another peer, show at left with green background
						mWrapper.setGravity(Gravity.LEFT);
						params.setMargins(LMIDip.dipToPx(5), LMIDip.dipToPx(5), LMIDip.dipToPx(100), LMIDip.dipToPx(5));
						mText.setLayoutParams(params);
						mText.setBackgroundResource(R.drawable.chat_green_left);
						mText.setTextColor(Res.getColor(R.color.joinme_white));
						// The sender's name is read from the session's peer list at bind time, not
						// stored in the message.
						mUser.setText(JoinMeService.getSession().getPeers().getPeer(entry.mSenderPeerId).getName());
						mUser.setPadding(LMIDip.dipToPx(15), 0, 0, 0);
					}
				}
				else if (entry.mTargetPeerId == JoinMeService.getSession().getPeers().getMyPeerId()) {
					// private message to me, show at left with whisper background
					mWrapper.setGravity(Gravity.LEFT);
					params.setMargins(LMIDip.dipToPx(5), LMIDip.dipToPx(5), LMIDip.dipToPx(100), LMIDip.dipToPx(5));
					mText.setLayoutParams(params);
					mText.setBackgroundResource(R.drawable.chat_whisper_left);
					mText.setTextColor(Res.getColor(R.color.joinme_black));
					// Private messages use black text on the whisper drawable, and the label reads
					// sender name, " @", then the local-user string.
					mUser.setText(JoinMeService.getSession().getPeers().getPeer(entry.mSenderPeerId).getName() +" @"+ Res.getString(R.string.COMMON_CHAT_YOU));
					mUser.setPadding(LMIDip.dipToPx(15), 0, 0, 0);
				}
				else if ((entry.mTargetPeerId != 0) && (entry.mSenderPeerId == JoinMeService.getSession().getPeers().getMyPeerId())) {
					// private message from me to target, show at right with whisper background
					mWrapper.setGravity(Gravity.RIGHT);
					// Reached for a private message sent by the local peer to someone else; the
					// label shows the local-user string, " @", then the recipient's name.
					params.setMargins(LMIDip.dipToPx(100), LMIDip.dipToPx(5), LMIDip.dipToPx(5), LMIDip.dipToPx(5));
					mText.setLayoutParams(params);
					mText.setBackgroundResource(R.drawable.chat_whisper_right);
					mText.setTextColor(Res.getColor(R.color.joinme_black));
					mUser.setText(Res.getString(R.string.COMMON_CHAT_YOU) +" @"+ JoinMeService.getSession().getPeers().getPeer(entry.mTargetPeerId).getName());
					mUser.setPadding(LMIDip.dipToPx(15), 0, 0, 0);
				}
			}
		}
	}
}
