package com.mivilin.joinme.presenter

import com.mivilin.joinme.OnboardingTip
import com.mivilin.joinme.application.AppGlobals

internal object OnboardingTipAction : (OnboardingTip, Int) -> Unit {

    /**
     * Any other action id leaves the preference unchanged, so the tip may appear again.
     */
    override fun invoke(tip: OnboardingTip, actionId: Int) {
        // after these actions the tip is not shown again
        when (actionId) {
            3, 6, 8 -> {
                AppGlobals.preferences.isPresenterOnboardingShouldNotShow = true
            }
        }
    }
}
