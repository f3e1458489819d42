/*
 * Maps viewer states to integer codes. Most constants take their code from the matching
 * EViewerState, while the call-in and initializing states carry their own fixed codes. getByName
 * resolves a constant by its exact identifier, and getByValue turns a received code back into a
 * constant.
 */
package com.mivilin.joinme;

import com.mivilin.joinme.common.enums.EViewerState;

public enum AppState{
    APPSTATE_NO_REMOTE_WINDOW(EViewerState.NoRemoteWindow.getValue()),
    APPSTATE_VIEWING(EViewerState.Viewing.getValue()),
    APPSTATE_PAUSED(EViewerState.Paused.getValue()),
    APPSTATE_RECONNECTING(EViewerState.Reconnecting.getValue()),
    APPSTATE_LOCKED_SESSION(EViewerState.LockedSession.getValue()),
    APPSTATE_LOCKED_SESSION_KNOCKING(EViewerState.LockedSessionKnocking.getValue()),
    APPSTATE_LOCKED_SESSION_ENTRY_DENIED(EViewerState.LockedSessionEntryDenied.getValue()),
    APPSTATE_LOCKED_SESSION_DO_NOT_DISTRUB(EViewerState.LockedSessionDoNotDisturb.getValue()),
    APPSTATE_LOCKED_SESSION_RECONNECTING(EViewerState.LockedSessionReconnecting.getValue()),
    APPSTATE_WATING_FOR_PRESENTER(EViewerState.WaitingForPresenter.getValue()),
    APPSTATE_MEETING_IS_OVER(EViewerState.MeetingIsOver.getValue()),

    APPSTATE_CALL_IN(11),
    APPSTATE_CALL_IN_EXITING(12),
    APPSTATE_INITIALIZING(100);



	private AppState(int value){
		mValue = value;
	}

    /**
     * Enum valueOf throws IllegalArgumentException for an unknown name and NullPointerException
     * for null.
     */
    public static AppState getByName(String state){
        return AppState.valueOf(state);
    }

    /**
     * Scans in declaration order and returns the first constant with the code, or null when none
     * matches.
     */
    public static AppState getByValue(int value){
        for(AppState state : values())
            if(state.getValue() == value)
                return state;
        return null;
    }

    public int getValue(){
		return mValue;
	}

    private int mValue;


}
