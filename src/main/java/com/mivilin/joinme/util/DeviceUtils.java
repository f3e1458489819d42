/*
 * Static helpers for platform checks: API-level gates, device-type guesses from Build and
 * PackageManager, intent and flag helpers, null-tolerant equality and layer-type choice. Many
 * methods are aliases of one base method, so a change to the base method reaches every alias.
 */
package com.mivilin.joinme.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;

import com.mivilin.joinme.R;
import com.mivilin.joinme.common.enums.IntEnum;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;

public class DeviceUtils {
    private static final Logger logger = LoggerFactory.getLogger(DeviceUtils.class);

    /**
     * Throwing keeps the class uninstantiable, even through reflection.
     */
    private DeviceUtils() {
        throw new AssertionError("No instances should exist!");
    }

    /**
     * ORs PendingIntent's FLAG_IMMUTABLE in only on API 23 and above, where it exists. Other bits
     * are kept, and older levels get the flags unchanged.
     */
    public static int addImmutableFlag(int flags) {
        if (Build.VERSION.SDK_INT >= 23) {
            return flags | PendingIntent.FLAG_IMMUTABLE;
        }

        return flags;
    }

    public static void assertMainThread() {
        if (!isOnMainThread()) {
            throw new IllegalStateException("This must be called from the UI thread");
        }
    }

    /**
     * Copies the action, the extras and, when there is one, the data URI into target, then returns
     * target. Its type, flags and component are left as they were.
     */
    public static Intent copyIntent(Intent source, Intent target) {
        target.setAction(source.getAction());
        target.putExtras(source);
        Uri uri = source.getData();
        if (uri != null) {
            target.setData(uri);
        }

        return target;
    }

    /**
     * Adds each constant whose whole bit pattern is set in flags: with constants 1, 2 and 4, flags
     * 5 gives {1, 4}. A constant with value 0 is always added, since any flags AND 0 is 0.
     */
    public static <E extends Enum<E> & IntEnum> EnumSet<E> enumSetFromFlags(int flags, Class<E> clazz) {
        EnumSet<E> result = EnumSet.noneOf(clazz);

        for(E e : EnumSet.allOf(clazz)) {
            int flag = e.getValue();
            if( (flags & flag) == flag ) {
                result.add(e);
            }
        }
        return result;
    }

    public static boolean doubleEquals(double first, double second) {
        return Math.abs(first - second) < 1.000000013351432e-10;
    }

    public static boolean floatEquals(float first, float second) {
        return Math.abs(first - second) < 1e-10f;
    }

    public static boolean safeEquals(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }


    /**
     * Returns the first constant in declaration order whose value matches. If none matches, it
     * logs an error and returns default_, which may be null.
     */
    public static <E extends Enum<E> & IntEnum> E enumFromValue(int value, E default_, Class<E> clazz) {

        for(E e : EnumSet.allOf(clazz)) {
            if (e.getValue() == value) {
                return e;
            }
        }

        logger.error("Value " + value + " not found in " + clazz);
        return default_;
    }

    public static int getImmutableFlags() {
        return addImmutableFlag(0);
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= 21;
    }

    public static boolean isLollipopMr1OrLater() {
        return Build.VERSION.SDK_INT >= 22;
    }

    public static boolean isLollipopMr1OrNewer() {
        return isLollipopMr1OrLater();
    }

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= 23;
    }

    public static boolean isNougatOrLater() {
        return Build.VERSION.SDK_INT >= 24;
    }

    public static boolean isInstalledFromAmazon(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer != null && installer.equals("com.amazon.venezia");
    }

    /**
     * Checked in order: the PC hardware feature, then a device name with the cheets prefix or
     * suffix, then a model name containing chromebook in any case.
     */
    public static boolean isChromebook(Context context) {
        if (context.getPackageManager().hasSystemFeature("android.hardware.type.pc")) {
            return true;
        } else if (Build.DEVICE != null && Build.DEVICE.matches(".+_cheets|cheets_.+")) {
            return true;
        } else {
            return Build.MODEL.toLowerCase(Locale.US).contains("chromebook");
        }
    }

    /**
     * && binds tighter than ||, so that clause needs both the brand and the device to start with
     * generic.
     */
    public static boolean isEmulator() {
        String fingerprint = Build.FINGERPRINT;
        return fingerprint.startsWith("generic") || fingerprint.startsWith("unknown")
            || Build.MODEL.contains("google_sdk")
            || Build.MODEL.contains("Emulator")
            || Build.MODEL.contains("Android SDK built for x86")
            || Build.MANUFACTURER.contains("Genymotion")
            || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
            || Build.PRODUCT.matches(".*_?sdk_?.*");
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getBoolean(R.bool.is_tablet);
    }

    public static boolean isOnMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * Backed by a WeakHashMap, so an element drops out once nothing else references it strongly;
     * the map is not synchronized.
     */
    public static <T> Set<T> newWeakSet() {
        return Collections.newSetFromMap(new WeakHashMap<T, Boolean>()) ;
    }

    public static <T> T requireNonNullValue(T value) {
        return Objects.requireNonNull(value);
    }

    public static <T> T requireNonNull(T value) {
        return requireNonNullValue(value);
    }

    public static <T> T nonNull(T value) {
        return requireNonNullValue(value);
    }

    public static boolean areEqual(Object first, Object second) {
        return safeEquals(first, second);
    }

    public static Intent copyIntentData(Intent source, Intent target) {
        return copyIntent(source, target);
    }

    public static Intent forwardIntentData(Intent source, Intent target) {
        return copyIntent(source, target);
    }

    /**
     * Compares sizes and containment, not counts, so [a, a, b] and [a, b, b] match. Two nulls are
     * equal, and one null is not equal to a collection.
     */
    public static <T> boolean sameElements(Collection<T> first, Collection<T> second) {
        if (first == null && second == null) {
            return true;
        }

        return first != null && second != null 
                && first.size() == second.size() && first.containsAll(second);
    }

    /**
     * At KITKAT and below no layer is used. Later, a width or height at or above
     * DisplayUtils.LAYER_SIZE_LIMIT gets a software layer, and smaller sizes get a hardware layer.
     */
    public static void updateLayerType(View view, int width, int height ) {
        if( view == null ) {
            return;
        }
        int type;
        if( Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT ) {
            type = View.LAYER_TYPE_NONE;
        } else {
            boolean largerThanMaxTexture = width >= DisplayUtils.LAYER_SIZE_LIMIT || height >= DisplayUtils.LAYER_SIZE_LIMIT;
            type = largerThanMaxTexture ? View.LAYER_TYPE_SOFTWARE : View.LAYER_TYPE_HARDWARE;
        }
        // Going to NONE first makes the view leave its current layer before the chosen type
        // applies, even when that type is unchanged.
        view.setLayerType(View.LAYER_TYPE_NONE, null);
        view.setLayerType(type, null);
    }
}
