/*
 * Adapter for choosing chat recipients. It registers itself with the given list in its constructor
 * and binds each peer into a ChatRecipientsListItemView built with the owning fragment.
 */
package com.mivilin.joinme.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.mivilin.joinme.common.SPeer;
import com.mivilin.joinme.fragment.ChatRecipientsFragment;
import com.mivilin.joinme.ui.view.ChatRecipientsListItemView;
import com.mivilin.joinme.ui.view.JoinMeListView;

public class ChatRecipientsListAdapter extends ArrayAdapter<SPeer> {

	public static final String TAG = "ChatRecipientsListAdapter";

	Context mContext;
	JoinMeListView mList;
	ChatRecipientsFragment mChatRecipientsFragment;

	public ChatRecipientsListAdapter(ChatRecipientsFragment chatScreen, JoinMeListView list) {
		// Uses the fragment's activity as context, so the fragment must be attached when the
		// adapter is built.
		super(chatScreen.getActivity(), 0);
		mChatRecipientsFragment = chatScreen;
		mList = list;
        mList.setAdapter(this);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatRecipientsListItemView itemView = (ChatRecipientsListItemView)convertView;
		// Also covers a null convertView, so a new item view is created only when nothing is
		// recycled.
		if (!(itemView instanceof ChatRecipientsListItemView)) {
			itemView = new ChatRecipientsListItemView(mChatRecipientsFragment, this);
		}
		itemView.setEntry(getItem(position));
		return itemView;
	}

}
