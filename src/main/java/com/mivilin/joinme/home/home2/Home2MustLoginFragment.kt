/*
 * Shows a screen that asks the user to log in, with a login button and a toolbar back icon. The
 * login button records tracking and analytics, then starts the home session through the app
 * controller. The back icon forwards to the activity's back handling. Each resume logs the screen
 * view, and each start applies the base status bar theme.
 */
package com.mivilin.joinme.home.home2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.mivilin.joinme.JoinMeActivity
import org.slf4j.LoggerFactory
import com.mivilin.joinme.R
import com.mivilin.joinme.ViewIds
import com.mivilin.joinme.application.AppGlobals
import com.mivilin.joinme.common.enums.EFeatureTracking
import com.mivilin.joinme.ui.Theme

class Home2MustLoginFragment : Fragment() {

    companion object Factory {
        fun create() = Home2MustLoginFragment()
    }

    private val LOG = LoggerFactory.getLogger(Home2MustLoginFragment::class.java)

    private fun startLogin()
    {
        AppGlobals.sessionTracker.track(EFeatureTracking.FT_UI_CLS_CLICK_SHOWCLSLOGINSITE_BUTTON)
        AppGlobals.analytics.logEvent("home2_must_login", "login")
        // Uses the nullable app reference, so the session start is skipped when no app is
        // available, while tracking still runs.
        AppGlobals.app?.startHomeSession()
    }

    private fun onLoginClick(view: View?)
    {
        startLogin()
    }

    private fun onBackClick(view: View?)
    {
        activity?.onBackPressed()
    }

    /////////////////////////////////////////////////////////////////////////
    // Fragment life
    /////////////////////////////////////////////////////////////////////////

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        LOG.info("onCreateView")
        return inflater.inflate(R.layout.home2_must_login, container, false)
    }

    override fun onResume() {
        super.onResume()

        //analytics
        AppGlobals.analytics.logScreen("home2_must_login")
    }

    override fun onStart()
    {
        super.onStart()
        (activity as JoinMeActivity).applyStatusBarTheme(Theme.BASE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        view.findViewById<Button>(ViewIds.loginButton).setOnClickListener  { onLoginClick(it) }
        // The back icon is set in code before its click handler is attached.
        view.findViewById<Toolbar>(ViewIds.toolbar).setNavigationIcon(R.drawable.ic_back_gray_24dp)
        view.findViewById<Toolbar>(ViewIds.toolbar).setNavigationOnClickListener { onBackClick(it) }
    }

    override fun onDestroyView()
    {
        super.onDestroyView()
    }
}
