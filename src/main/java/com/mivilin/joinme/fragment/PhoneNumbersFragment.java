/*
 * Lists every international dial-in number so the user can pick the one used for calling. On first
 * display the list scrolls to the session's current number; after recreation it scrolls back to
 * the saved first visible row. The chosen number is stored in the session, not in this fragment,
 * and the region entries in the list are never stored as a choice.
 */
package com.mivilin.joinme.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.R;
import com.mivilin.joinme.Res;
import com.mivilin.joinme.adapter.PhoneNumbersListAdapter;
import com.mivilin.joinme.common.SIntlPhoneNumber;
import com.mivilin.joinme.common.SIntlPhoneNumberRegion;
import com.mivilin.joinme.service.JoinMeService;
import com.mivilin.joinme.ui.JoinMeFragment;
import com.mivilin.joinme.ui.view.JoinMeListView;
import com.mivilin.joinme.ui.view.JoinMeTitleView;

public class PhoneNumbersFragment extends JoinMeFragment {

    public static final String TAG = "PhoneNumbersFragment";

    private JoinMeListView mPhoneList = null;

    private PhoneNumbersListAdapter mPhoneAdapter = null;

    private JoinMeTitleView mTitle = null;

    public PhoneNumbersFragment() {
        super();
    }

    public PhoneNumbersFragment(JoinMeFragmentActivity jmActivity) {

        super(jmActivity, R.layout.phonenumbersfragment, FragmentLayoutSize.NOFULLSCREEN);
    }

    @Override
    public View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View result = super.onInitView(inflater, container, savedInstanceState);

        setNetStateAware(true, !getJMActivity().isTablet());

        mTitle = (JoinMeTitleView) result.findViewById(R.id.phonenumbertitle);
        mTitle.setText(Res.getString(R.string.COMMON_PHONE_CONFERENCE_NUMBER));

        mPhoneList = (JoinMeListView) result.findViewById(R.id.phonenumbers);

        mPhoneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only marks the row as checked in the list; this listener does not change the
                // session's number.
                mPhoneList.setItemChecked(position, true);
            }
        });

        mPhoneAdapter = new PhoneNumbersListAdapter(this, mPhoneList);

        mPhoneAdapter.addAll(getJMActivity().getAudioOnly().getPSTNInfo().getIntlPhoneNumberList());

        if (savedInstanceState instanceof Bundle) {
            // Restores the scroll position, not the choice, since the choice lives in the session.
            mPhoneList.setSelection(savedInstanceState.getInt(TAGSETTING_FIRSTVISIBLEPHONENUMBER));
        } else {
            int currentPhonePos = mPhoneAdapter.getPosition(JoinMeService.getSession().getPhoneNumberInSession());

            mPhoneList.setSelection(currentPhonePos);
        }
        return result;
    }

    private static final String TAGSETTING_FIRSTVISIBLEPHONENUMBER = "FirstVisiblePhoneNumber";

    @Override
    public void saveState(Bundle outState) {
        super.saveState(outState);
        // Saves the first visible row so the same part of the list is shown after recreation.
        outState.putInt(TAGSETTING_FIRSTVISIBLEPHONENUMBER, mPhoneList.getFirstVisiblePosition());
    }

    @Override
    public void setCurrentPhoneNumber(SIntlPhoneNumber phone) {
        // Region entries are skipped, so only a concrete number can become the session's number.
        if (!(phone instanceof SIntlPhoneNumberRegion)) {
            JoinMeService.getSession().setPhoneNumberInSession(phone);
        }
    }

    @Override
    public boolean isCurrentPhoneNumber(SIntlPhoneNumber phone) {
        return JoinMeService.getSession().isCurrentPhoneNumber(phone);
    }

    public static PhoneNumbersFragment create(JoinMeFragmentActivity jmActivity) {

        return new PhoneNumbersFragment(jmActivity);
    }

    public static PhoneNumbersFragment find(JoinMeFragmentActivity activity) {
        PhoneNumbersFragment result = null;
        Fragment fragment = JoinMeFragment.find(activity, TAG);
        if (fragment instanceof PhoneNumbersFragment) {
            result = (PhoneNumbersFragment) fragment;
        }
        return result;
    }
}
