/*
 * Shows the session's participant list with the user's own name as an editable header row above
 * the other peers. The peer set and own peer are taken from the running session when the fragment
 * is built, so onInitView must run before populatePeers or the broadcast handler touch the adapter
 * or header views. Confirming an edit writes a changed name to the own peer, the app's full name
 * and the saved settings. Network broadcasts lock the name field while the connection is being
 * re-established and unlock it on any other network state.
 */
package com.mivilin.joinme.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.R;
import com.mivilin.joinme.Res;
import com.mivilin.joinme.adapter.PeopleListAdapter;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.SPeer;
import com.mivilin.joinme.common.SPeers;
import com.mivilin.joinme.service.JoinMeBroadcastData;
import com.mivilin.joinme.service.JoinMeBroadcastDataNet;
import com.mivilin.joinme.service.JoinMeBroadcastType;
import com.mivilin.joinme.service.JoinMeService;
import com.mivilin.joinme.ui.JoinMeFragment;
import com.mivilin.joinme.ui.view.JoinMeBar;
import com.mivilin.joinme.ui.view.JoinMeEditText;
import com.mivilin.joinme.ui.view.JoinMeListView;
import com.mivilin.joinme.ui.view.JoinMeTitleView;
import com.mivilin.joinme.util.LMIInput;

import java.io.UnsupportedEncodingException;

public class PeopleFragment extends JoinMeFragment {

    public static final String TAG = "PeopleFragment";

    private JoinMeBar jmBar;

    /**
     * Peer set of the session current at construction time; populatePeers reads it again on each
     * call.
     */
    private SPeers peers = null;

    /**
     * Own peer, cached at construction; the edit listener compares against and renames this
     * object.
     */
    private SPeer myPeer = null;

    private JoinMeListView peopleListView = null;

    private PeopleListAdapter peopleListAdapter = null;

    private JoinMeEditText ownPeopleListItem = null;
    private ImageView ownPeopleListDivider = null;

    /**
     * Set by network broadcasts; true from RECONNECTING or RECONNECTING_FAILED until any other
     * network state arrives, and used to gray out and disable the name field.
     */
    private boolean mReconnecting = false;

    public PeopleFragment() {
        super();
    }

    public PeopleFragment(JoinMeFragmentActivity jmActivity, JoinMeBar joinMeBar) {

        super(jmActivity, R.layout.peoplefragment, FragmentLayoutSize.NOFULLSCREEN);

        peers = JoinMeService.getSession().getPeers();
        myPeer = peers.getMyPeer();
        jmBar = joinMeBar;
    }

    @Override
    public View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View result = super.onInitView(inflater, container, savedInstanceState);

        // Only phones, not tablets, get the second flag's behaviour.
        setNetStateAware(true, !getJMActivity().isTablet());

        if (getJMActivity().isTablet()) {
            result.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        JoinMeTitleView title = (JoinMeTitleView) result.findViewById(R.id.peopletitle);
        title.setText(Res.getString(R.string.COMMON_PEOPLE));

        peopleListView = (JoinMeListView) result.findViewById(R.id.peoplelist);

        peopleListAdapter = new PeopleListAdapter(getActivity(), peopleListView, peers);

        // Add header first, only then set adapter

        LayoutInflater headerLayoutInflater = inflater;
        View ownView = headerLayoutInflater.inflate(R.layout.peoplelistitem_mypeer, null);
        peopleListView.addHeaderView(ownView);
        ownView.setPadding(0, 0, 0, 0);

        peopleListView.setAdapter(peopleListAdapter);

        ownPeopleListItem = (JoinMeEditText) ownView.findViewById(R.id.ownpeoplelistitem);

        // On recreation the edit text restores its own saved content, so an unconfirmed edit
        // survives; the color then follows the current reconnecting flag. A fresh view starts from
        // the peer's stored name instead.
        if (savedInstanceState instanceof Bundle) {
            ownPeopleListItem.restoreState(savedInstanceState);

            ownPeopleListItem.setTextColor(Res.getColor(mReconnecting ? R.color.joinme_gray : R.color.joinme_white));
        } else {
            ownPeopleListItem.setText(peers.getMyPeer().getName());
        }

        // Names are capped at 30 characters while typing.
        ownPeopleListItem.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });

        ownPeopleListDivider = (ImageView) ownView.findViewById(R.id.ownpeoplelistdivider);

        ownPeopleListItem.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                // Any of the keyboard's Done, Search or Next actions, or a hardware Enter key
                // press, confirms the name.
                if ((actionId == EditorInfo.IME_ACTION_DONE) ||
                    (actionId == EditorInfo.IME_ACTION_SEARCH) ||
                    (actionId == EditorInfo.IME_ACTION_NEXT) ||
                    (event != null && (event.getAction() == KeyEvent.ACTION_DOWN) && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                {
                    String newname = ownPeopleListItem.getText().toString().trim();

                    // A name that trims to empty is rejected and the previous name is put back. A
                    // changed name is stored in three places; an unchanged one, e.g. "Ann "
                    // trimmed to the current "Ann", writes nothing.
                    if (newname.length() == 0) {
                        ownPeopleListItem.setText(myPeer.getName());
                    } else {
                        if (!newname.contentEquals(myPeer.getName())) {
                            ownPeopleListItem.setText(newname);
                            myPeer.setName(newname);

                            AppGlobals.getApp().setFullName(newname);
                            AppGlobals.getPreferences().saveSecureAppSetting("", "selfPeerName", newname);
                        }
                    }

                    LMIInput.hideInput(getJMActivity(), ownPeopleListItem);

                    moveFocusToListView();

                    // Returning true consumes the action, so the keyboard's default handling for
                    // it does not also run.
                    result = true;
                }

                return result;
            }
        });

        populatePeers();

        // The header row draws its own divider, copied from the list's divider drawable and height
        // so it matches the other rows.
        ownPeopleListDivider.setImageDrawable(peopleListView.getDivider());
        ownPeopleListDivider.getLayoutParams().height = peopleListView.getDividerHeight();

        return result;
    }

    /**
     * The field is made unfocusable before clearFocus so focus cannot fall straight back onto it,
     * then focusability is restored so a later tap can edit the name again.
     */
    public void moveFocusToListView() {
        ownPeopleListItem.setFocusable(false);
        ownPeopleListItem.clearFocus();
        peopleListView.requestFocus();
        ownPeopleListItem.setFocusable(true);
        ownPeopleListItem.setFocusableInTouchMode(true);
    }

    /**
     * Rebuilds the rows from scratch, leaving out the own peer because it is already shown in the
     * header.
     */
    public void populatePeers() {

        peopleListAdapter.clear();

        for (SPeer peer : peers.getPeopleListExcept(peers.getMyPeer())) {

            peopleListAdapter.add(peer);
        }

        peopleListAdapter.notifyDataSetChanged();
    }

    public static PeopleFragment create(JoinMeFragmentActivity jmActivity, JoinMeBar joinMeBar) {

        return new PeopleFragment(jmActivity, joinMeBar);
    }

    public static PeopleFragment find(JoinMeFragmentActivity activity) {
        PeopleFragment result = null;
        // The instanceof check also returns null for a null activity.
        if (activity instanceof JoinMeFragmentActivity) {
            Fragment fragment = JoinMeFragment.find(activity, TAG);
            if (fragment instanceof PeopleFragment) {
                result = (PeopleFragment) fragment;
            }
        }
        return result;
    }

    @Override
    public void saveState(Bundle outState) {
        super.saveState(outState);
        // Saves the name field's own state, which onInitView restores on recreation.
        ownPeopleListItem.saveState(outState);
    }

    @Override
    public void onReceiveBroadcast(JoinMeBroadcastType type, JoinMeBroadcastData data) {

        super.onReceiveBroadcast(type, data);

        if (type.equals(JoinMeBroadcastType.NET)) {
            if (data instanceof JoinMeBroadcastDataNet) {
                JoinMeBroadcastDataNet netData = (JoinMeBroadcastDataNet)data;
                switch (netData.getTypeNet()) {
                    case RECONNECTING:
                    case RECONNECTING_FAILED:
                        mReconnecting = true;
                        LMIInput.hideInput(getJMActivity(), ownPeopleListItem);
                        moveFocusToListView();
                        break;
                    default:
                        mReconnecting = false;
                        break;
                }
                ownPeopleListItem.setTextColor(Res.getColor(mReconnecting ? R.color.joinme_gray : R.color.joinme_white));
                // Disabling the field during reconnection blocks renames until the connection is
                // back.
                ownPeopleListItem.setEnabled(!mReconnecting);

                // Invalidating makes the list rebind every row after the state change.
                peopleListAdapter.notifyDataSetInvalidated();
            }
        }
    }

    public View getInputField() {
        return ownPeopleListItem;
    }
}
