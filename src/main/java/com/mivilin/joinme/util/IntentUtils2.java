/*
 * Resolves and launches activities for intents. It can check whether anything handles an intent,
 * start an intent only when its resolved activity is exported, and build share choosers. On API 22
 * and later the share chooser reports the picked target to ChooserResultReceiver through a
 * broadcast PendingIntent. createChooserExcludingSelf builds a chooser over explicit copies of the
 * intent, one for each handling activity outside the given packages, ordered by label.
 */
package com.mivilin.joinme.util;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;

import com.mivilin.joinme.generic.broadcastreceiver.ChooserResultReceiver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Extra methods for Android Intents.
 */
public class IntentUtils2
{
	private static final Logger LOG = LoggerFactory.getLogger(IntentUtils2.class);

	/** Test if the intent is resolved by an activity */
	public static boolean isIntentResolvable(Context context, Intent intent)
	{
		// MATCH_DEFAULT_ONLY limits the query to activities that accept the DEFAULT category, the
		// ones an implicit startActivity would consider.
		return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
	}


	public static boolean startIfExported(Context context, Intent intent)
	{
		// Resolution uses the intent's own flags. If no activity resolves, or the resolved one is
		// not exported, nothing is started and false is returned.
		final ActivityInfo info = intent.resolveActivityInfo(context.getPackageManager(), intent.getFlags());
		if (info != null && info.exported)
		{
			context.startActivity(intent);
			return true;
		}
		else
		{
			return false;
		}
	}


	/**
	 * Like {@link Intent#createChooser(Intent, CharSequence)}, but where supported the chosen target
	 * is reported to {@link ChooserResultReceiver}.
	 * @param context of the app
	 * @param target intent to choose target for
	 * @param title of the chooser
	 */
	@TargetApi(22)
	public static void createShareChooser(Context context, Intent target, CharSequence title)
	{
		final Intent intent;
		if (DeviceUtils.isLollipopMr1OrLater())
		{
			// Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse the same
			// PendingIntent and update it, rather than create a new one.
			final Intent testIntent = new Intent(context, ChooserResultReceiver.class);
			final PendingIntent pendingIntent = PendingIntent
					.getBroadcast(context, 0, testIntent,
							DeviceUtils.addImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
			intent = Intent.createChooser(target, title,
					pendingIntent.getIntentSender());
		}
		else
		{
			intent = Intent.createChooser(target, title);
		}
		// NEW_TASK lets the chooser start from a context that is not an Activity, such as the
		// application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}


	public static void startChooser(Context context, Intent target, CharSequence title)
	{
		createShareChooser(context, target, title);
	}


	public static Intent createChooserExcludingSelf(Context context, Intent intent, String[] selfPackageNames)
	{
		List<Intent> targetedIntents = new ArrayList<>();
		List<ChooserTarget> targets = new ArrayList<>();

		// get all the activities that can handle the intent
		List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, 0);
		if (!resInfo.isEmpty())
		{
			for (final ResolveInfo resolveInfo : resInfo)
			{
				// Entries without activityInfo are dropped, as are handlers whose package is
				// listed in selfPackageNames.
				if (resolveInfo.activityInfo != null && !Arrays.asList(selfPackageNames).contains(
						resolveInfo.activityInfo.packageName))
				{
					targets.add(new ChooserTarget(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name,
							String.valueOf(resolveInfo.activityInfo.loadLabel(context.getPackageManager()))));
					LOG.info("generateCustomChooserIntent activityInfo "
							+ "packageName=" + resolveInfo.activityInfo.packageName);
				}
			}

			// The targets are sorted by the label from loadLabel, so the order follows the text
			// the user sees.
			if (!targets.isEmpty())
			{
				// sort by label
				Collections.sort(targets, new Comparator<ChooserTarget>()
				{
					@Override
					public int compare(ChooserTarget lhs, ChooserTarget rhs)
					{
						return lhs.label.compareTo(rhs.label);
					}
				});

				for (ChooserTarget target : targets)
				{
					LOG.info("generateCustomChooserIntent targeted intent: packageName=" + target.packageName
							+ " className=" + target.className);
					// Each target gets its own clone of the intent, made explicit by package and
					// class, so the chooser offers exactly these activities.
					Intent targetedShareIntent = (Intent) intent.clone();
					targetedShareIntent.setPackage(target.packageName);
					targetedShareIntent.setClassName(target.packageName, target.className);
					targetedIntents.add(targetedShareIntent);
				}

				// The first sorted intent becomes the chooser's main intent and the rest go into
				// EXTRA_INITIAL_INTENTS. With targets A, B and C, A is the main intent and B and C
				// are extras. The title is empty.
				Intent chooserIntent = Intent.createChooser(targetedIntents.remove(0), "");
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedIntents.toArray(
						new Parcelable[targetedIntents.size()]));
				return chooserIntent;
			}
		}
		// Reached when nothing handles the intent or every handler is in an excluded package; the
		// result is an ordinary chooser over the original intent.
		return Intent.createChooser(intent, "");
	}


	/**
	 * Holds one handler's package, class and display label while the targets are sorted and turned
	 * into explicit intents.
	 */
	public static class ChooserTarget
	{
		String packageName;
		String className;
		String label;

		ChooserTarget(String packageName, String className, String label)
		{
			this.packageName = packageName;
			this.className = className;
			this.label = label;
		}
	}
}
