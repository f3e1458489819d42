/*
 * Adapter for the participant list. Each row holds four text views, and setEntry shows exactly one
 * of them, chosen by role in this order: presenter, input peer per the given SPeers, mobile peer
 * other than the local one, then the plain view. All four first get the same colour: gray while
 * the session reconnects or the peer is offline, white otherwise.
 */
package com.mivilin.joinme.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.R;
import com.mivilin.joinme.Res;
import com.mivilin.joinme.common.SPeer;
import com.mivilin.joinme.common.SPeers;
import com.mivilin.joinme.service.JoinMeService;
import com.mivilin.joinme.ui.view.JoinMeListView;
import com.mivilin.joinme.util.LMIException;

public class PeopleListAdapter extends ArrayAdapter<SPeer> {

	public static final String TAG = "PeopleListAdapter";

	SPeers mPeers;
	JoinMeListView mList;
	int lastFocussedPosition = -1;
    Handler handler;
    JoinMeFragmentActivity mJMActivity;

	public PeopleListAdapter(Context screen, JoinMeListView list, SPeers peers) {
		super(screen, 0);

        // mJMActivity stays null when the context is not a JoinMeFragmentActivity, and
        // getJMActivity then returns null.
        if(screen instanceof JoinMeFragmentActivity)
            mJMActivity = (JoinMeFragmentActivity) screen;

		mPeers = peers;
        // new Handler() binds to the looper of the thread running the constructor, which must have
        // one.
        handler = new Handler();
	}

    private JoinMeFragmentActivity getJMActivity()
    {
        return mJMActivity;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder viewHolder = null;
		// Inflates the row and caches its four views only when there is no recycled row; a
		// recycled row reuses the holder from its tag.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater)(getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			try {
				view = vi.inflate(R.layout.peoplelistitem, null);
				viewHolder = new ViewHolder();
				viewHolder.mText = (TextView)view.findViewById(R.id.peoplelistitem);
                viewHolder.mTextPresenter = (TextView)view.findViewById(R.id.peoplelistitem_presenter);
                viewHolder.mTextRc = (TextView)view.findViewById(R.id.peoplelistitem_rc);
                viewHolder.mTextMobile = (TextView)view.findViewById(R.id.peoplelistitem_mobile);
				view.setTag(viewHolder);
			}
			catch (Exception ex) {
				LMIException.handleException(TAG, ex);
			}
		}
		else {
			viewHolder = (ViewHolder)view.getTag();
		}

		if (viewHolder instanceof ViewHolder) {
	        SPeer item = getItem(position);
	        viewHolder.setEntry(item);
		}

		return view;
	}

	private class  ViewHolder {
		private TextView mText = null;
        private TextView mTextPresenter = null;
        private TextView mTextRc = null;
        private TextView mTextMobile = null;

		public void setEntry(SPeer entry) {
            int color = 0;
            // Reconnection state is read from the session on each bind, so a row's colour changes
            // only when the list redraws it.
            final boolean bReconnecting = JoinMeService.getSession().isReconnecting();
            final boolean bPeerOffline = !entry.isOnline();
            if(bReconnecting || bPeerOffline)
            {
                color = Res.getColor(R.color.joinme_gray);
            }
            else
            {
                color = Res.getColor(R.color.joinme_white);
            }
            // The colour is set on all four views, not just the visible one, so a recycled row
            // never keeps its previous peer's colour in whichever view ends up shown.
            mText.setTextColor(color);
            mTextMobile.setTextColor(color);
            mTextRc.setTextColor(color);
            mTextPresenter.setTextColor(color);
            // Order matters: a presenter who is also mobile or an input peer still shows in the
            // presenter view.
            if (entry.isPresenter())
            {
                mText.setVisibility(View.GONE);
                mTextMobile.setVisibility(View.GONE);
                mTextRc.setVisibility(View.GONE);
                mTextPresenter.setVisibility(View.VISIBLE);
                mTextPresenter.setText(entry.getName());
            }
            else if (mPeers.isInputPeer(entry))
            {
                mText.setVisibility(View.GONE);
                mTextMobile.setVisibility(View.GONE);
                mTextPresenter.setVisibility(View.GONE);
                mTextRc.setVisibility(View.VISIBLE);
                mTextRc.setText(entry.getName());
            }
            else
            if (entry.isMobile() && !entry.isSelfPeer())
            {
                // The local peer is excluded here, so on a mobile device the user's own row falls
                // through to the plain view.
                mText.setVisibility(View.GONE);
                mTextPresenter.setVisibility(View.GONE);
                mTextRc.setVisibility(View.GONE);
                mTextMobile.setVisibility(View.VISIBLE);
                mTextMobile.setText(entry.getName());
            }
            else {
                mTextPresenter.setVisibility(View.GONE);
                mTextRc.setVisibility(View.GONE);
                mTextMobile.setVisibility(View.GONE);
                mText.setText(entry.getName());
                mText.setVisibility(View.VISIBLE);
            }
		}
	}
}
