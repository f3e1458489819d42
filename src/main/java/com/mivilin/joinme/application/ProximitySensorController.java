/*
 * Turns the screen off while something is near the proximity sensor during active call audio, and
 * lifts the keyguard meanwhile. It registers itself with CallAudioManager for state and output
 * changes, and each callback re-applies one rule. The proximity wake lock is held only while the
 * audio route is active and output 0 is current; otherwise it is released. Acquiring disables the
 * keyguard and releasing re-enables it, tracked by a counter. When the device lacks this wake-lock
 * level, wakeLock is null and every update does nothing.
 */
package com.mivilin.joinme.application;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.os.PowerManager;

import com.mivilin.joinme.BubbleEventListener;
import com.mivilin.joinme.CallAudioManager;
import com.mivilin.joinme.ConstructorMarker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.PeopleEventListener;
import com.mivilin.joinme.util.DeviceUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@TargetApi(21)
public final class ProximitySensorController implements PeopleEventListener, BubbleEventListener
{
    public static final Companion Companion = new Companion(null);

    private static final Logger log = LoggerFactory.getLogger(ProximitySensorController.class);

    private final CallAudioManager             voIPManager;
    private final PowerManager.WakeLock  wakeLock;
    private final KeyguardManager.KeyguardLock keyguardLock;

    /**
     * Counts disables not yet matched by a re-enable. The keyguard is disabled only on the step
     * from 0 to 1 and re-enabled only on the step from 1 to 0.
     */
    private int keyguardDisableCount = 0;

    public ProximitySensorController(CallAudioManager voIPManager,
                                     PowerManager powerManager,
                                     KeyguardManager keyguardManager)
    {
        this.voIPManager = voIPManager;

        wakeLock = createWakeLock(powerManager);
        keyguardLock = keyguardManager.newKeyguardLock(log.getName());

        // Both registrations lead to updateProximitySensorMode, so a call-state event and an
        // output switch each re-check the lock.
        voIPManager.addStateListener(this);
        voIPManager.addOutputListener(this);
    }

    private PowerManager.WakeLock createWakeLock(PowerManager powerManager)
    {
        // Returns null when the level is unsupported; updateProximitySensorMode then returns at
        // once, so the lock and keyguard never change.
        if (DeviceUtils.isLollipopOrLater() && powerManager.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK))
            return powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, log.getName());
        else
            return null;
    }

    @TargetApi(21)
    private void updateProximitySensorMode()
    {
        log.info("updateProximitySensorMode() called");

        if (wakeLock == null)
            return;

        // Locking on the wake lock makes the held check and the acquire or release one step, so
        // two callbacks cannot both acquire or both release.
        synchronized (wakeLock)
        {
            final boolean activeEarpiece = (voIPManager.getCurrentOutput() == 0);

            if (voIPManager.isAudioRouteActive() && activeEarpiece)
            {
                // Acquiring only when the lock is not held keeps each disableKeyguard matched by
                // exactly one reEnableKeyguard on release.
                if (!wakeLock.isHeld())
                {
                    log.info("updateProximitySensorMode: acquiring...");
                    wakeLock.acquire();
                    disableKeyguard();
                }
                else
                    log.info("updateProximitySensorMode: lock already held.");
            }
            else
            {
                if (wakeLock.isHeld())
                {
                    log.info("updateProximitySensorMode: releasing...");
                    final int flags;
                    // With output 0 still current, reaching this branch means the audio route is
                    // inactive. The wait flag then keeps the screen off until nothing is near the
                    // sensor. After a switch away from output 0, the release uses no flags and
                    // takes effect at once.
                    if (activeEarpiece)
                        flags = PowerManager.RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY;
                    else
                        flags = 0;

                    if (DeviceUtils.isLollipopOrLater())
                        wakeLock.release(flags);
                    else
                    {
                        try
                        {
                            try
                            {
                                // Looks up release(int) by reflection; if the method is absent or
                                // fails, the error is only logged at debug level.
                                final Method releaseMethod = wakeLock.getClass().getMethod("release", new Class[]{Integer.TYPE});
                                releaseMethod.setAccessible(true);
                                releaseMethod.invoke(wakeLock, Integer.valueOf(flags));
                            }
                            catch (NoSuchMethodException e)
                            {
                                log.debug("updateProximitySensorMode: failed to release with flags", e);
                            }
                            catch (InvocationTargetException e)
                            {
                                log.debug("updateProximitySensorMode: failed to release with flags", e);
                            }
                            catch (IllegalAccessException e)
                            {
                                log.debug("updateProximitySensorMode: failed to release with flags", e);
                            }
                        }
                        finally
                        {
                            // Make sure the lock ends up released even if releasing with flags did not work.
                            if (wakeLock.isHeld())
                                wakeLock.release();
                        }
                    }

                    // Runs after either release path, pairing with the disableKeyguard done when
                    // the lock was acquired.
                    reEnableKeyguard();
                }
                else
                    log.info("updateProximitySensorMode: lock already released.");
            }
        }
    }

    @Override
    public void onCallStateChanged(int state)
    {
        log.info("onConnectionStateChanged() called with: " + "state = [" + state + "]");

        updateProximitySensorMode();
    }

    @Override
    public void onOutputChanged(int type)
    {
        log.info("onAudioOutputChanged() called with: type = [" + type + "]");

        updateProximitySensorMode();
    }

    private void disableKeyguard()
    {
        log.info("disableKeyguard() called");

        synchronized (keyguardLock)
        {
            // The post-increment compares the old value, so only the first of several disables
            // calls the KeyguardLock; later ones just raise the count.
            if (keyguardDisableCount++ == 0)
            {
                try
                {
                    keyguardLock.disableKeyguard();
                }
                catch (SecurityException e)
                {
                    // The count was already raised, so the matching re-enable still decrements it
                    // even without the permission.
                    log.error("disableKeyguard: DISABLE_KEYGUARD permission not available");
                }
            }
        }
    }

    private void reEnableKeyguard()
    {
        log.info("reEnableKeyguard() called");

        synchronized (keyguardLock)
        {
            // A re-enable with no outstanding disable logs an error and leaves the count at zero
            // rather than letting it go negative.
            if (keyguardDisableCount > 0)
            {
                keyguardDisableCount--;
                if (keyguardDisableCount == 0)
                {
                    try
                    {
                        keyguardLock.reenableKeyguard();
                    }
                    catch (SecurityException e)
                    {
                        log.error("reEnableKeyguard: DISABLE_KEYGUARD permission not available");
                    }
                }
            }
            else
                log.error("reEnableKeyguard: keyguardDisableCount is already zero");
        }
    }

    public static final class Companion
    {
        private Companion() {}

        public Companion(ConstructorMarker marker)
        {
            this();
        }
    }
}
