// Stand-in for android.net.sip.SipManager, which android-all 15 no longer holds. The checks ask the package
// manager for the platform's SIP features.
package android.net.sip;

import android.content.Context;
import android.content.pm.PackageManager;

public class SipManager {
    public static boolean isApiSupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SIP);
    }

    public static boolean isVoipSupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SIP_VOIP) && isApiSupported(context);
    }
}
