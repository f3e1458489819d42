/*
 * Holds the latest PSTN info for a conference and turns it into call info on demand. setPstnInfo
 * stores the info, broadcasts "pstnNumberChanged", and then updates the international number from
 * freshly built call info.
 */
package com.mivilin.joinme;

import android.content.Context;

import com.mivilin.joinme.application.IPreferences;
import com.mivilin.joinme.common.SPSTNInfo;
import com.mivilin.joinme.util.NetworkUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PstnConferenceLine implements ConferenceState {

    private static final Logger LOG = LoggerFactory.getLogger(PstnConferenceLine.class);

    private final Context context;
    private final BroadcastManager eventBus;
    private final IPreferences preferences;
    private SPSTNInfo pstnInfo;

    public PstnConferenceLine(Context context, BroadcastManager eventBus, IPreferences preferences) {
        this.context = context;
        this.eventBus = eventBus;
        this.preferences = preferences;
    }

    @Override
    public boolean usesOwnConferenceLine() {
        // False until info is set, and false whenever the info does not use its own line.
        return pstnInfo != null && pstnInfo.isUseOwnConferenceLine();
    }

    @Override
    public CallInfo getCallInfo() {
        // Builds a new CallInfo on each call from the stored info, the saved international number
        // and the SIM country; returns null until setPstnInfo has run.
        return pstnInfo != null ? DialInfoFactory.create(
                pstnInfo,
                pstnInfo.getConferenceAccessCode(),
                preferences.getIntlPhoneNumber(),
                NetworkUtils.getSimCountryIso(context)
        ) : null;
    }

    public void setPstnInfo(SPSTNInfo pstnInfo) {
        LOG.info("setPstnInfo called");
        this.pstnInfo = pstnInfo;
        // The info is stored first, so any getCallInfo call made after this broadcast sees the new
        // info.
        eventBus.sendBroadcast("pstnNumberChanged");
        IntlPhoneNumberHelper.updateIntlPhoneNumber(preferences, getCallInfo());
    }
}
