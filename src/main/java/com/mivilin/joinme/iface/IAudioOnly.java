/*
 * Declares what an audio-only call-in host provides: showing and cancelling the call-in
 * notification, the account and PSTN info with an update callback, phone-number lookups, a fixed
 * viewer code, and entry points for the audio conference and call-in settings.
 */
package com.mivilin.joinme.iface;

import android.app.NotificationManager;

import com.mivilin.joinme.common.SAccount;
import com.mivilin.joinme.common.SIntlPhoneNumber;
import com.mivilin.joinme.common.SPSTNInfo;

public interface IAudioOnly
{
	NotificationManager getNotificationManager();

	void showCallInNotification();

	void cancelNotification();

	String getIntlNumber(boolean brief);

	public SAccount getAccount();

	SIntlPhoneNumber getNumberWithSameCountryCode(String countryCode);

	void setFixedViewerCode(String viewerCode);

	String getFixedViewerCode();

	void stopCallIn();

	public SPSTNInfo getPSTNInfo();

	public void setPSTNInfo(SPSTNInfo pstnInfo);
	
	public void onPSTNInfoUpdated(SPSTNInfo pstnInfo);

	void startAudioConference();

	public SIntlPhoneNumber getIntlPhoneNumber();

	void showCallInSettings();
}
