/*
 * Collects device and platform facts for one activity: a padded 32-character ID, OS and hardware
 * names, memory and CPU figures read from system files, screen size, density and diagonal, locale,
 * OpenGL ES major version, camera count, network type and VoIP support. Each getter works on its
 * own, reading either the stored activity or global Build, Settings and file data. File-based
 * readers log an IOException and fall back to 0 or "". Nothing is cached, so each call reads the
 * source again.
 */
package com.mivilin.joinme.util;

import android.annotation.SuppressLint;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.sip.SipManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;

import com.mivilin.joinme.Config;
import com.mivilin.joinme.JoinMeFragmentActivity;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LMIPlatformInfo {

    public static final String TAG = "PlatformInfo";
    private static final Logger log = LoggerFactory.getLogger(TAG);
    /**
     * Source of the content resolver, window manager, resources, package manager and cache
     * directory used by the getters.
     */
    private JoinMeFragmentActivity mActivity;

    public LMIPlatformInfo(JoinMeFragmentActivity activity) {
        mActivity = activity;
    }

    public JoinMeFragmentActivity getJMActivity() {
        return mActivity;
    }

    public String getComputerID() {
        String computerId = "", temp = "";
        //we will use the android id
        computerId = Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Dashes are removed and the letters upper-cased before the length check, so the padding
        // and cutting below act on the cleaned value.
        computerId = computerId.replace("-", "").toUpperCase();
        //however we need a 32 digit id so we pad it with zeros at the end.
        if (computerId.length() <= 32) {
            // The bound uses the length before any padding, because only temp grows inside the
            // loop. For example, a 16-character ID gets 16 zeros appended, giving 32.
            for (int i = 0; i < (32 - computerId.length()); i++)
                temp = temp.concat("0");
            computerId = computerId.concat(temp);
        } else {
            //cut if the android id is longer than 32 characters
            computerId = computerId.substring(0, 32);
        }
        log.info("ComputerId: " + computerId + " length: " + computerId.length());
        return computerId;
    }

    public String getOSBuildNumber() {
        return Build.VERSION.RELEASE;
    }

    public String getHardwareModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    public int getMemorySize() {
        final String meminfo = "/proc/meminfo";
        long initial_memory = 0;
        String firstLine;
        try {
            FileReader localFileReader = new FileReader(meminfo);
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
            //The first line of the /proc/meminfo always contains MemTotal.
            firstLine = localBufferedReader.readLine();
            // A line such as "MemTotal: 2048000 kB" splits on whitespace into the label, the
            // number and the unit. The number is in kB, so dividing by 1024 gives MB: 2048000
            // becomes 2000.
            String[] fields = firstLine.split("\\s+");
            initial_memory = Integer.valueOf(fields[1]).intValue() / 1024;
            localBufferedReader.close();
        } catch (IOException localIOException) {
            log.error(localIOException.toString());
            initial_memory = 0;
        }
        return (int) initial_memory;
    }

    @SuppressLint("NewApi")
    public int[] getPrimaryMonitorSize() {
        int[] resolution = new int[2];
        //Find the dimensions of the screen
        Display display = getJMActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // On API 17 and above the real metrics are also queried. Both branches take the size from
        // getSize.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics metrics = new DisplayMetrics();
            display.getRealMetrics(metrics);
            display.getSize(size);
        } else {
            display.getSize(size);
        }
        //the larger side is always reported first
        if (size.x > size.y) {
            resolution[0] = size.x;
            resolution[1] = size.y;
        } else {
            resolution[0] = size.y;
            resolution[1] = size.x;
        }
        return resolution;
    }

    public int getCPUFrequency() {
        final String cpuInfoMaxFreq = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
        long result = 0;
        String firstLine;
        try {
            FileReader localFileReader = new FileReader(cpuInfoMaxFreq);
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
            //The first line of the file contains the maximum frequency.
            firstLine = localBufferedReader.readLine();
            // The file holds kHz. The cast to int is applied before the division by 1000, so
            // 1512000 gives 1512 (MHz). On a read failure the result is 0.
            result = Integer.valueOf(firstLine).intValue();
            localBufferedReader.close();
        } catch (IOException localIOException) {
            log.error(localIOException.toString());
            result = 0;
        }
        return (int) result / 1000;
    }

    public String getCPUDescription() {
        final String cpuInfo = "/proc/cpuinfo";
        String result = "";
        String processor = "", hardWare = "";
        try {
            FileReader localFileReader = new FileReader(cpuInfo);
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
            String newLine = "";
            // If several lines match, the last one wins. Processor is whatever follows the colon;
            // Hardware is whatever follows the fixed "Hardware: " prefix length.
            while ((newLine = localBufferedReader.readLine()) != null) {
                if (newLine.startsWith("Processor")) {
                    // Only lines that start with "Processor" match, while Hardware below matches
                    // anywhere in the line.
                    processor = newLine.substring(newLine.indexOf(':') + 1).trim();
                }
                if (newLine.contains("Hardware")) {
                    hardWare = newLine.substring("Hardware: ".length()).trim();
                }
            }

            localBufferedReader.close();
            // The result is "processor , hardware". It stays "" only when neither value was found
            // or the file could not be read, so a missing side leaves that side empty.
            if (processor.length() != 0 || hardWare.length() != 0)
                result = processor + " , " + hardWare;
        } catch (IOException localIOException) {
            log.error(localIOException.toString());
        }
        return result;
    }

    public String getSystemLocale() {
        String localeStr = "";
        Configuration config = getJMActivity().getResources().getConfiguration();
        if (config != null) {
            // Locale.toString joins parts with "_", so "en_US" is returned as "en-US".
            localeStr = config.locale.toString();
            //use '-' as separator, as in a language tag
            localeStr = localeStr.replace("_", "-");
        }
        return localeStr;
    }

    public boolean isAvailable64Bit() {
        return false;
    }

    public String getOpenGLVersion() {
        String androidOpenGLVersion = "";
        PackageManager packageManager = mActivity.getPackageManager();
        FeatureInfo[] featureInfos = packageManager.getSystemAvailableFeatures();
        // Returns "" when the feature list is null or empty, or when no entry has a null name.
        if (featureInfos != null && featureInfos.length > 0) {
            for (FeatureInfo featureInfo : featureInfos) {
                // Null feature name means this feature is the open gl es - version requirement.
                if (featureInfo.name == null) {
                    if (featureInfo.reqGlEsVersion != FeatureInfo.GL_ES_VERSION_UNDEFINED) {
                        androidOpenGLVersion = "OpenGL ES " + String.valueOf(getMajorVersion(featureInfo.reqGlEsVersion));
                    } else {
                        androidOpenGLVersion = "OpenGL ES 1"; // Lack of property means OpenGL ES version 1
                    }
                    // Stops at the first nameless feature, so at most one entry decides the
                    // result.
                    break;
                }
            }
        }
        return androidOpenGLVersion;
    }

    /**
     * @param openGLVersion The packed OpenGL ES version.
     * @return <b>MajorVersion</b> The major version as an integer.
     */
    private int getMajorVersion(int openGLVersion) {
        // The major version sits in the upper 16 bits of the packed value: 0x00030001 masks to
        // 0x00030000, shifts to 3, and gives "OpenGL ES 3".
        return ((0xffff0000 & openGLVersion) >> 16);
    }

    public int getAppInstallLocation() {
        return 1;
    }

    public String getDisplayDensity() {
        String tDensityStr = "";
        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Densities without a case, such as ldpi or tvdpi, leave the result as "".
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_MEDIUM:
                tDensityStr = "mdpi";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                tDensityStr = "hdpi";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                tDensityStr = "xhdpi";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                tDensityStr = "xxhdpi";
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                tDensityStr = "xxxhdpi";
                break;
        }
        return tDensityStr;
    }

    public int getCameraCount() {
        int cameraCount = 0;
        try {
            // Any exception from the camera query is logged and the count stays 0.
            cameraCount = Camera.getNumberOfCameras();
        } catch (Exception e) {
            log.error(e.toString());
        }
        return cameraCount;
    }

    public int getMicrophoneCount() {
        //we assume there is always one
        return 1;
    }

    public int getDiagonalDisplaySize() {
        // The pixel size comes from LMIDisplay, while the dpi values come from the default
        // display's metrics.
        Point size = LMIDisplay.setRealDeviceSizeInPixels(mActivity);
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Each side in inches is pixels divided by dpi. For example, 1080x1920 at 480 dpi gives
        // 2.25 and 4 inches, a diagonal of about 4.589 inches. That is about 116.57 mm, which is
        // truncated to 116.
        double x = Math.pow(size.x / dm.xdpi, 2);
        double y = Math.pow(size.y / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);
        //convert inches to mm
        screenInches = screenInches * 25.4;
        //truncate the result and return as int
        return (int) screenInches;
    }

    public String getBuildVersion() {
        return Config.getVersionName();
    }

    public int getNetworkType() {
        return LMIConnectivity.getConnectionType(mActivity.getApplicationContext());
    }

    public String getCacheFolder() {
        return mActivity.getCacheDir().getAbsolutePath();
    }

    public int getNativeVoIPIsSupported() {
        // Returns 2 only when both VoIP and the SIP API are reported as supported, and 1
        // otherwise.
        return SipManager.isVoipSupported(mActivity) && SipManager.isApiSupported(mActivity) ? 2 : 1;
    }


}
