/*
 * Hosts the home flow. It owns a navigator for its child screens and a deep link listener that
 * turns incoming links into navigation. ensureNavigator swaps in a FragmentHomeNavigator bound to
 * the child FragmentManager on view creation, start and resume. onSaveInstanceState swaps
 * EmptyHomeNavigator back in, so later navigation calls go to that object instead. The listener is
 * registered on every resume. Start-type links lead to the start or must-login screen depending on
 * login state, join links lead to the join screen, and viewer codes start a phone number lookup.
 */
package com.mivilin.joinme.home.home2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.mivilin.joinme.BaseFragment;
import com.mivilin.joinme.ConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.R;
import com.mivilin.joinme.Validatable;
import com.mivilin.joinme.application.AppController;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.PstnLineOp;
import com.mivilin.joinme.common.SAccount;
import com.mivilin.joinme.deeplink.DeepLinkListener;
import com.mivilin.joinme.util.DeviceUtils;
import com.mivilin.joinme.util.NetworkUtils;
import com.mivilin.joinme.util.OrientationUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Home2Fragment acts as the first screen for home part, handling navigation.
 */
public final class Home2Fragment extends BaseFragment implements Validatable {
    public static final Factory Companion = new Factory(null);
    private static final Logger logger = LoggerFactory.getLogger(Home2Fragment.class);
    /**
     * Set in onCreate. PhoneLookupCallback reads it through getApp.
     */
    private AppController app;
    /**
     * Insertion-ordered cache that clearViewCache empties when the view is destroyed.
     */
    public Map<Integer, View> viewCache;
    private HomeNavigator navigator;
    private final DeepLinkListener viewerCallback;

    public static final class Factory {

        private Factory() {
        }

        /**
         * Creates a new instance of this fragment.
         */
        public final Home2Fragment create() {
            return new Home2Fragment();
        }

        public Factory(ConstructorMarker marker) {
            this();
        }
    }

    public Home2Fragment() {
        super();
        // Starts as EmptyHomeNavigator. ensureNavigator replaces it once the child FragmentManager
        // can be used.
        navigator = EmptyHomeNavigator.INSTANCE;
        viewerCallback = new DeepLinkListener() {
            @Override
            public boolean onViewerCodeEntered(String viewerCode) {
                Intrinsics.checkNotNullParameter(viewerCode, "viewerCode");
                PstnLineOp op = new PstnLineOp();
                Context context = Home2Fragment.this.getContext();
                Intrinsics.checkNotNull(context);
                // With no SIM country ISO, no lookup starts, but true is still returned. The code
                // must parse as a decimal int, or parseInt throws NumberFormatException.
                String simCountryIso = NetworkUtils.getSimCountryIso(context);
                if (simCountryIso != null) {
                    op.getPhoneNumberForCountry(Integer.parseInt(viewerCode), simCountryIso, new PhoneLookupCallback(Home2Fragment.this, viewerCode));
                }
                return true;
            }

            @Override
            public boolean onMeetingCodeEntered(String meetingCode, boolean z) {
                Intrinsics.checkNotNullParameter(meetingCode, "meetingCode");
                // A meeting code only opens the join screen. The code and the flag are not used
                // here.
                return onJoinSelected();
            }

            // Start, invite, login, schedule, recent and contacts requests all land here, navigate,
            // and return false.
            private final boolean onStartOrLoginSelected() {
                Home2Fragment.this.showStartOrLogin();
                return false;
            }

            @Override
            public boolean handleInviteLink() {
                return onStartOrLoginSelected();
            }

            @Override
            public boolean onStartRequested() {
                return onStartOrLoginSelected();
            }

            @Override
            public boolean onLoginRequested() {
                return onStartOrLoginSelected();
            }

            @Override
            public boolean onScheduleRequested() {
                return onStartOrLoginSelected();
            }

            @Override
            public boolean onRecentRequested() {
                return onStartOrLoginSelected();
            }

            @Override
            public boolean onContactsRequested() {
                return onStartOrLoginSelected();
            }

            @Override
            public boolean onJoinRequested() {
                return onJoinSelected();
            }

            private final boolean onJoinSelected() {
                Home2Fragment.this.showJoin();
                return false;
            }

            @Override
            public boolean isViewerCodeAllowed() {
                return true;
            }

            @Override
            public boolean isMeetingCodeAllowed() {
                return true;
            }

            @Override
            public boolean onAutoLoginTicket(String autoLoginTicket) {
                Intrinsics.checkNotNullParameter(autoLoginTicket, "autoLoginTicket");
                // The running app signs in with the link's ticket, as with the login page's,
                // unless the login page is at work.
                if (app.getLoginSession() == null) {
                    AppGlobals.getCommon().opLogin(autoLoginTicket);
                }
                return true;
            }
        };
        viewCache = new LinkedHashMap();
    }

    /**
     * Static access to the app field for PhoneLookupCallback. The field is null until onCreate has
     * run, which that class checks.
     */
    public static final AppController getApp(Home2Fragment fragment) {
        return fragment.app;
    }

    /**
     * Throws an uninitialized-property exception if onCreate has not yet set app.
     */
    private final void registerCallback() {
        AppController appController = this.app;
        if (appController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("app");
            appController = null;
        }
        appController.getDeeplinkHandler().register(this.viewerCallback);
    }

    private final void ensureNavigator() {
        // An existing FragmentHomeNavigator is kept, so the calls from onViewCreated, onStart and
        // onResume create a new one only after EmptyHomeNavigator was swapped back in.
        if (!(this.navigator instanceof FragmentHomeNavigator)) {
            FragmentManager childFragmentManager = getChildFragmentManager();
            Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
            this.navigator = new FragmentHomeNavigator(childFragmentManager);
        }
    }

    public final void showJoin() {
        this.navigator.showJoin();
    }

    public final void showStartOrLogin() {
        SAccount sAccount;
        // A missing app or account counts as logged out. For example, an account whose isLoggedIn
        // is false leads to the must-login screen.
        AppController app = AppGlobals.getApp();
        if (app != null) {
            sAccount = app.getAccount();
        } else {
            sAccount = null;
        }
        if (sAccount != null && SAccount.isLoggedIn(sAccount)) {
            this.navigator.showStart();
        } else {
            this.navigator.showMustLogin();
        }
    }

    @Override
    public boolean isValid() {
        // The navigator gets the back press first. When it has nothing to pop, the task is moved
        // to the back unless the activity is finishing. Both paths return true, so back is always
        // reported as handled.
        if (this.navigator.handleBack()) {
            return true;
        }
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.moveTaskToBack(true);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must be set here, before onResume registers the deep link listener, which needs it.
        this.app = AppGlobals.requireApp();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        logger.debug("onCreateView");
        Context context = getContext();
        Intrinsics.checkNotNull(context);
        // Phones are locked to portrait. Tablets keep their orientation.
        if (!DeviceUtils.isTablet(context)) {
            FragmentActivity activity = getActivity();
            Intrinsics.checkNotNull(activity);
            OrientationUtils.lockPortrait(activity);
        }
        return inflater.inflate(R.layout.home2, viewGroup, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        ensureNavigator();
        registerCallback();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        // Replaced by a navigator that does nothing until ensureNavigator runs again
        this.navigator = EmptyHomeNavigator.INSTANCE;
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        ensureNavigator();
        AppGlobals.getAnalytics().setEnabled(true);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        ensureNavigator();
        // Only a fresh creation shows the landing screen. After recreation, the restored child
        // fragments and back stack stay as they are.
        if (bundle == null) {
            this.navigator.showLanding();
        }
    }

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
