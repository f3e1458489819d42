/*
 * Adapter that registers itself on the given list and binds each SIntlPhoneNumber into a
 * PhoneNumbersListItemView owned by the given fragment, reusing recycled item views.
 */
package com.mivilin.joinme.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.mivilin.joinme.common.SIntlPhoneNumber;
import com.mivilin.joinme.common.SIntlPhoneNumberRegion;
import com.mivilin.joinme.ui.JoinMeFragment;
import com.mivilin.joinme.ui.view.JoinMeListView;
import com.mivilin.joinme.ui.view.PhoneNumbersListItemView;

public class PhoneNumbersListAdapter extends ArrayAdapter<SIntlPhoneNumber> {

	public static final String TAG = "PhoneNumbersListAdapter";

	Context mContext;
	JoinMeListView mList;
	JoinMeFragment mPhoneNumbersFragment;

	public PhoneNumbersListAdapter(JoinMeFragment screen, JoinMeListView list) {
		super(screen.getActivity(), 0);
		mPhoneNumbersFragment = screen;
		mList = list;
        mList.setAdapter(this);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhoneNumbersListItemView itemView = (PhoneNumbersListItemView)convertView;
		if (!(itemView instanceof PhoneNumbersListItemView)) {
			itemView = new PhoneNumbersListItemView(mPhoneNumbersFragment, this);
		}
		itemView.setEntry(getItem(position));
		return itemView;
	}

    @Override
    public int getItemViewType(int position) {
        // Region entries get type 1 and plain numbers type 0, so the list recycles region rows
        // only for regions and number rows only for numbers. getViewTypeCount returns 2 to match,
        // and each returned type must stay below that count.
        if(getItem(position) instanceof SIntlPhoneNumberRegion)
            return 1;
        else
            return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
