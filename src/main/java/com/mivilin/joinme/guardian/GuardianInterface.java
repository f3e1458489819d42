/*
 * Turns an uncaught exception into a crash report: it builds a GuardianInfoJoinMe, gets a
 * Guardian.Result for it, starts the GuardianProxy activity with that result as an extra, then
 * kills the current process. initActivity must be called first, since the application context
 * comes from the stored activity.
 */
package com.mivilin.joinme.guardian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mivilin.joinme.GuardianProxy;
import com.mivilin.joinme.JoinMeFragmentActivity;

/**
 * Wrapper class for the join.me specific code calling into the base Guardian functionality.
 *
 */
public class GuardianInterface {

// Public methods
    public static String RESULT_EXTRA = ".crashResult";

    public static void initActivity(JoinMeFragmentActivity activity) {
        jmActivity = activity;
    }

    /**
     * Synchronized, with a flag that is never reset, so only the first exception in a process is
     * reported; later calls return without action.
     */
    public static synchronized void handleException(Exception e) {
        Context context = jmActivity.getApplicationContext();
        if (context != null && !handlingException) {
            handlingException = true;

            GuardianInfoJoinMe info = new GuardianInfoJoinMe();
            Guardian.Result result = Guardian.getResult(info, e);
            String packageName = "com.mivilin.joinme";
            Intent i = new Intent(context, GuardianProxy.class);
            // Needed because the activity is started from the application context, not from an
            // Activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The extra key is "com.mivilin.joinme.crashResult".
            i.putExtra(packageName + RESULT_EXTRA, result);
            try {
                // A failed start is only logged; the process is killed either way.
                context.startActivity(i);
            } catch (Exception eInner) {
                Log.e(TAG, "handleexception exception", eInner);
            }
            if (context instanceof Activity) {
                ((Activity)context).finish();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

// Private stuff
    public static final String TAG = "GuardianInterface";
    private static JoinMeFragmentActivity jmActivity = null;

    private static volatile boolean handlingException = false;

}
