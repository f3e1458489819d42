/*
 * A java.util.logging handler that formats each record with the slf4android formatter and writes
 * that same text both to logcat and to the Crashlytics log. Nothing is buffered, so flush and
 * close have nothing to do.
 */
package com.mivilin.joinme.util;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.logging.Handler;
import java.util.logging.LogRecord;

public class CrashlyticsLogHandler extends Handler
{
	private final pl.brightinventions.slf4android.MessageFormatter formatter = new pl.brightinventions.slf4android.MessageFormatter();

	@Override
	public void publish(LogRecord record)
	{
		pl.brightinventions.slf4android.LogEvent event = pl.brightinventions.slf4android.LogEvent.from(record);
		StringBuilder sb = new StringBuilder();
		formatter.format(event, sb);
		// The logcat priority is mapped from the event's level, and the tag is the record's logger
		// name.
		final int logLevel = event.getLevel().getLogcatPriority();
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
