package com.mivilin.joinme.util;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.logging.Handler;
import java.util.logging.LogRecord;

public class CrashlyticsLogHandler extends Handler
{
	private final pl.brightinventions.slf4android.t formatter = new pl.brightinventions.slf4android.t();

	/**
	 * The same formatted text goes to logcat under the record's logger name and to the Crashlytics
	 * log.
	 */
	@Override
	public void publish(LogRecord record)
	{
		pl.brightinventions.slf4android.l event = pl.brightinventions.slf4android.l.a(record);
		StringBuilder sb = new StringBuilder();
		formatter.a(event, sb);
		final int logLevel = event.c().a();
		Log.println(logLevel, record.getLoggerName(), sb.toString());
		FirebaseCrashlytics.getInstance().log(sb.toString());
	}

	@Override
	public void flush()
	{
	}

	@Override
	public void close()
	{
	}
}
