package com.mivilin.joinme.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.R;
import com.mivilin.joinme.Res;
import com.mivilin.joinme.service.JoinMeService;
import com.mivilin.joinme.ui.JoinMeFragment;
import com.mivilin.joinme.ui.view.JoinMeBar;
import com.mivilin.joinme.ui.view.JoinMeConferenceView;
import com.mivilin.joinme.ui.view.JoinMeTitleView;

/**
 * The conference fragment.
 *
 */
public class ConferenceFragment extends JoinMeFragment {

    /**
     * find() looks up the fragment under this tag, so it has to match the tag the fragment is
     * added with.
     */
    public static final String TAG = "ConferenceFragment";

    private JoinMeBar jmBar = null;

    private JoinMeTitleView title = null;

    private JoinMeConferenceView voIPView = null;
    private JoinMeConferenceView phoneView = null;

    /**
     * Instantiates a new conference fragment for re-creation.
     */
    public ConferenceFragment() {
    }

    /**
     * Instantiates a new conference fragment.
     *
     * @param activity
     *            the activity
     * @param bar
     *            the bar
     */
    public ConferenceFragment(JoinMeFragmentActivity activity, JoinMeBar bar) {
        super(activity, R.layout.conferencefragment, FragmentLayoutSize.NOFULLSCREEN);
        // Only this constructor sets the bar. An instance built through the no-argument
        // constructor keeps null here and passes null to both click handlers.
        jmBar = bar;
    }

    /**
     * Inits the view.
     *
     * @param inflater
     *            the inflater
     * @param container
     *            the container
     * @param savedInstanceState
     *            the saved instance state
     * @return the view
     */
    @Override
    public View onInitView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onInitView(inflater, container, savedInstanceState);
        // Network state tracking is on only while the meeting is not over. The second flag is
        // false on tablets.
        setNetStateAware(!JoinMeService.getSession().isMeetingOver(), !this.getJMActivity().isTablet());


        title = (JoinMeTitleView)view.findViewById(R.id.conferencetitle);
        title.setText(Res.getString(R.string.COMMON_CONFERENCE_CALL));

        voIPView = (JoinMeConferenceView)view.findViewById(R.id.callviavoip);
        voIPView.setText(Res.getString(R.string.COMMON_CONFERENCE_OPTION_INTERNET));
        voIPView.setBackGround(Res.getDrawable(R.drawable.call_net));
        // The listener sits on the image view only, so taps elsewhere on the option do nothing.
        voIPView.getImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getJMActivity().setVoIPFragment(jmBar ,false);
            }
        });
        phoneView = (JoinMeConferenceView)view.findViewById(R.id.callviaphone);
        phoneView.setText(Res.getString(R.string.COMMON_CONFERENCE_OPTION_DIALIN));
        phoneView.setBackGround(Res.getDrawable(R.drawable.call_phone));
        phoneView.getImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getJMActivity().setPhoneScreenFragment(jmBar, false);
            }
        });

        return view;
    }


    /**
     * Creates a new conference fragment.
     *
     * @param activity
     *            the activity
     * @param bar
     *            the bar
     * @return the conference fragment
     */
    public static ConferenceFragment create(JoinMeFragmentActivity activity, JoinMeBar bar) {
        return new ConferenceFragment(activity, bar);
    }

    /**
     * Find an existing conference fragment instance in the activity.
     *
     * @param activity
     *            the activity
     * @return the conference fragment
     */
    public static ConferenceFragment find(JoinMeFragmentActivity activity) {
        Fragment fragment = find(activity, TAG);
        // Returns null when nothing is registered under TAG or the fragment found is of another
        // type.
        return (fragment instanceof ConferenceFragment) ? (ConferenceFragment)fragment : null;
    }

}
