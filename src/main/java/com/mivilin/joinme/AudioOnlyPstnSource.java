package com.mivilin.joinme;

import android.content.Context;
import android.content.Intent;

import com.mivilin.joinme.application.AppService;
import com.mivilin.joinme.application.IPreferences;
import com.mivilin.joinme.common.SPSTNInfo;
import com.mivilin.joinme.util.NetworkUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The account's audio-only conference line: the call-in numbers that the core sends for a pro
 * account, with the code to dial.
 */
public class AudioOnlyPstnSource implements AudioOnlyPstn, ConferenceState {

    private static final Logger LOG = LoggerFactory.getLogger(AudioOnlyPstnSource.class);

    private final Context context;
    private final BroadcastManager eventBus;
    private final IPreferences preferences;
    private SPSTNInfo pstnInfo;
    private String viewerCode;

    public AudioOnlyPstnSource(Context context, BroadcastManager eventBus, IPreferences preferences) {
        this.context = context;
        this.eventBus = eventBus;
        this.preferences = preferences;
    }

    @Override
    public void handlePstnInfo(SPSTNInfo pstnInfo, String viewerCode) {
        LOG.info("handlePstnInfo called");
        this.pstnInfo = pstnInfo;
        this.viewerCode = viewerCode;
        eventBus.sendBroadcast("pstnNumberChanged");
        IntlPhoneNumberHelper.updateIntlPhoneNumber(preferences, getCallInfo());
        // The phone-line screen lists the line's numbers once it is set.
        context.sendBroadcast(new Intent(AppService.ACTION_AUDIO_ONLY_PSTN).setPackage(context.getPackageName()));
    }

    /**
     * Null until the core has sent the details. The code to dial is the audio-only meeting's
     * viewer code.
     */
    @Override
    public CallInfo getCallInfo() {
        return pstnInfo != null ? DialInfoFactory.create(
                pstnInfo,
                viewerCode,
                preferences.getIntlPhoneNumber(),
                NetworkUtils.getSimCountryIso(context)
        ) : null;
    }

    @Override
    public boolean usesOwnConferenceLine() {
        return pstnInfo != null && pstnInfo.isUseOwnConferenceLine();
    }
}
