package com.mivilin.joinme;

import com.mivilin.joinme.common.SPSTNInfo;

/**
 * Receives the account's call-in details for audio-only meetings from the core.
 */
public interface AudioOnlyPstn {
    void handlePstnInfo(SPSTNInfo pstnInfo, String viewerCode);
}
