/*
 * Lets the user pick which conference call-in phone numbers to share and sends them as plain text
 * through the system share chooser. The selection lives in mSelectedNumbers and is mirrored into
 * app preferences keyed by account email and phone number, so the activity constructor can rebuild
 * it from stored values plus the session's current number. getPhoneNumbers feeds the list and
 * places a region header entry before each run of numbers from one region. saveState and
 * onInitView carry the first visible row across re-creation.
 */
package com.mivilin.joinme.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.R;
import com.mivilin.joinme.Res;
import com.mivilin.joinme.adapter.PhoneNumbersListAdapter;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.SIntlPhoneNumber;
import com.mivilin.joinme.common.SIntlPhoneNumberRegion;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.mivilin.joinme.notificationfragment.NotificationTwoTextButtonFragment;
import com.mivilin.joinme.ui.JoinMeFragment;
import com.mivilin.joinme.ui.NotificationDialogFragment;
import com.mivilin.joinme.ui.view.JoinMeListView;
import com.mivilin.joinme.ui.view.JoinMeTitleView;
import com.mivilin.joinme.util.LMITemplate;
import com.mivilin.joinme.util.LMITracking;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SendCallInSettingsFragment extends JoinMeFragment
{
    public static final String TAG = "SendCallInSettingsFragment";

    private JoinMeTitleView mTitle = null;
    private JoinMeListView mPhoneList = null;
    private PhoneNumbersListAdapter mPhoneAdapter = null;
    /**
     * Numbers that go into the sent details; filled by the activity constructor and changed by
     * setCurrentPhoneNumber and removeCurrentPhoneNumber.
     */
    private List<SIntlPhoneNumber> mSelectedNumbers = null;

    private Button mSendBtn = null;

    /**
     * Public no-argument constructor as Android requires for fragment re-creation; it starts with
     * an empty selection and reads no stored settings.
     */
    public SendCallInSettingsFragment()
    {
        mSelectedNumbers = new ArrayList<SIntlPhoneNumber>();
    }

    public SendCallInSettingsFragment(final JoinMeFragmentActivity activity)
    {
        super(activity, R.layout.sendcallinsettingsfragment, FragmentLayoutSize.NOFULLSCREEN);
        mSelectedNumbers = new ArrayList<SIntlPhoneNumber>();
        createSelectedPhoneNumbersList();
    }

    @Override
    public View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onInitView(inflater, container, savedInstanceState);

        mTitle = ((JoinMeTitleView) view.findViewById(R.id.sendcallin_title));
        mTitle.setText(Res.getString(R.string.COMMON_CALLIN_SEND_CALLIN_DETAILS));

        mSendBtn = (Button) view.findViewById(R.id.sendcallin_send);
        mSendBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(final View v)
            {
                // The tracking event is sent on every press, including when nothing is chosen and
                // only the warning dialog appears.
                LMITracking.sendFeatureTrackingIncremenet(EFeatureTracking.FT_UI_AUDIO_ONLY_CALL_IN_DETAILS_BEING_SENT_VIA_SEND);
                if(mSelectedNumbers.size() == 0)
                {
                    showConfNumDialog(R.string.COMMON_ATTENTION, R.string.COMMON_CALLIN_MUST_CHOOSE_NUMBER, R.string.IOS_LMIKIT_PROXYCREDENTIALS_OKBUTTON);
                }
                else
                {
                    // The message body comes from LMITemplate built from the selected numbers, and
                    // the chooser offers any app that accepts ACTION_SEND with text/plain.
                    LMITemplate template = new LMITemplate(getJMActivity(), mSelectedNumbers);
                    Intent email = new Intent(Intent.ACTION_SEND);
                    email.setType("text/plain");
                    email.putExtra(Intent.EXTRA_SUBJECT, Res.getString(R.string.COMMON_CALLIN_DETAILS_MESSAGE_SUBJECT));
                    email.putExtra(Intent.EXTRA_TEXT, template.getAudioOnlyTemplate());
                    startActivity(Intent.createChooser(email, Res.getString(R.string.COMMON_SEND_VIA)));
                }
            }
        });

        mPhoneList = (JoinMeListView) view.findViewById(R.id.phonenumbers);
        mPhoneList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
            {
                // A tap only marks the row as checked in the list view; mSelectedNumbers is not
                // changed here.
                mPhoneList.setItemChecked(position, true);
            }
        });
        mPhoneAdapter = new PhoneNumbersListAdapter(this, mPhoneList);
        mPhoneAdapter.addAll(getPhoneNumbers());

        // savedInstanceState is null on a first start, so the instanceof test also acts as a null
        // check; otherwise the position written by saveState is restored.
        if(savedInstanceState instanceof Bundle)
        {
            mPhoneList.setSelection(savedInstanceState.getInt("AudioFirstVisiblePhoneNumber"));
        }
        else
        {
            mPhoneList.setSelection(0);
        }

        return view;
    }

    /**
     * Adds the number and stores it under the account email with the number as both key and value;
     * region headers are skipped so they never enter the selection.
     */
    public void setCurrentPhoneNumber(SIntlPhoneNumber number)
    {
        if(!(number instanceof SIntlPhoneNumberRegion))
        {
            mSelectedNumbers.add(number);
            AppGlobals.getPreferences().saveAppSetting(this.getJMActivity().getAudioOnly().getAccount().getEmailAddress(), number.getPhoneNumber(), number.getPhoneNumber());
        }
    }

    /**
     * Removes the number and overwrites its stored value with an empty string, which
     * createSelectedPhoneNumbersList reads as not selected.
     */
    public void removeCurrentPhoneNumber(SIntlPhoneNumber number)
    {
        if(!(number instanceof SIntlPhoneNumberRegion))
        {
            mSelectedNumbers.remove(number);
            AppGlobals.getPreferences().saveAppSetting(this.getJMActivity().getAudioOnly().getAccount().getEmailAddress(), number.getPhoneNumber(), "");
        }
    }

    public boolean isCurrentPhoneNumber(SIntlPhoneNumber number)
    {
        return mSelectedNumbers.contains(number);
    }

    /**
     * Every number in the session's PSTN list whose stored value for the current account is not
     * empty counts as selected.
     */
    private void createSelectedPhoneNumbersList()
    {
        for(SIntlPhoneNumber number : this.getJMActivity().getAudioOnly().getPSTNInfo().getIntlPhoneNumberList())
        {
            if(!AppGlobals.getPreferences().getAppSetting(this.getJMActivity().getAudioOnly().getAccount().getEmailAddress(), number.getPhoneNumber()).equals(""))
            {
                mSelectedNumbers.add(number);
            }
        }
        // The session's current number is always added, even without a stored setting. If it was
        // also stored, it is kept only once.
        SIntlPhoneNumber current = this.getJMActivity().getAudioOnly().getIntlPhoneNumber();
        if(!mSelectedNumbers.contains(current))
        {
            mSelectedNumbers.add(current);
        }
    }

    public List<SIntlPhoneNumber> getPhoneNumbers()
    {
        List<SIntlPhoneNumber> IntlPhoneNumberList = new ArrayList<SIntlPhoneNumber>(this.getJMActivity().getAudioOnly().getPSTNInfo().getIntlPhoneNumberList());
        Collections.sort(IntlPhoneNumberList);
        List<SIntlPhoneNumber> tempIntlPhoneNumberList = new ArrayList<SIntlPhoneNumber>(IntlPhoneNumberList);
        // Without this check get(0) below would throw; an empty list comes back with no header.
        if (IntlPhoneNumberList.isEmpty())
            return tempIntlPhoneNumberList;
        String region = IntlPhoneNumberList.get(0).getRegion();
        // Worked example: sorted [A(r1), B(r1), C(r2)] becomes [H(r1), A, B, C] here; the loop
        // then finds C's region differs, finds C at index 3 and inserts H(r2) there, giving
        // [H(r1), A, B, H(r2), C].
        tempIntlPhoneNumberList.add(0, new SIntlPhoneNumberRegion(region));

        for(SIntlPhoneNumber number : IntlPhoneNumberList)
        {
            // A header is added whenever a number's region differs from the previous one, so a
            // region sits under a single header only when the sort keeps its numbers together.
            if(!region.equals(number.getRegion()))
            {
                region = number.getRegion();
                // lastIndexOf searches the growing list, whose indexes are shifted by the headers
                // already inserted, instead of using the loop position.
                tempIntlPhoneNumberList.add(tempIntlPhoneNumberList.lastIndexOf(number), new SIntlPhoneNumberRegion(region));
            }
        }
        return tempIntlPhoneNumberList;
    }
    
    private void showConfNumDialog(int title, int text, int buttontext)
    {
        NotificationDialogFragment.show(new NotificationTwoTextButtonFragment(getJMActivity(), title, text, buttontext, true, false));
    }
    
    @Override
    public void saveState(Bundle outState)
    {
        super.saveState(outState);
        // The key must match the one read in onInitView.
        outState.putInt("AudioFirstVisiblePhoneNumber", mPhoneList.getFirstVisiblePosition());
    }

    public static SendCallInSettingsFragment find(final JoinMeFragmentActivity activity)
    {
        // Returns the fragment registered under TAG only when it is a SendCallInSettingsFragment,
        // otherwise null.
        Fragment f = JoinMeFragment.find(activity, TAG);

        if(f instanceof SendCallInSettingsFragment)
            f = (SendCallInSettingsFragment) f;
        else
            f = null;
        return (SendCallInSettingsFragment) f;
    }
}
