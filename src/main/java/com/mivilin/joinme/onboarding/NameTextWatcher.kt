/*
 * Records the onboarding name-edit feature once: after the parent TextChangeCounter handles a
 * change, the event fires only when count equals 1.
 */
package com.mivilin.joinme.onboarding

import android.text.Editable
import com.mivilin.joinme.TextChangeCounter
import com.mivilin.joinme.application.AppGlobals
import com.mivilin.joinme.common.enums.EFeatureTracking

internal class NameTextWatcher: TextChangeCounter() {
    override fun afterTextChanged(control: Editable) {
        super.afterTextChanged(control)
        if (count == 1) {
            AppGlobals.getSessionTracker().trackFeature(EFeatureTracking.FT_UI_ONBOARDING_NAME_EDIT)
        }
    }
}
