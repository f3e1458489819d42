/*
 * Collects device facts for reporting: CPU name, maximum CPU frequency and RAM size from Linux
 * proc and sys text files, screen size, density and diagonal from the default Display, and camera
 * count, an ID built from ANDROID_ID, OpenGL ES major version, SIP support, network type, OS
 * release and locale. The getters share no mutable state besides the Context given at
 * construction, so they can be called in any order. Most of them log the exceptions they catch and
 * return an empty string, 0 or a zeroed array instead. The display getters get their Display
 * through AppContext.get() rather than the stored Context.
 */
package com.mivilin.joinme.common.api;

import android.annotation.SuppressLint;
import android.content.Context;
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

import com.mivilin.joinme.application.AppContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.util.DisplayUtils;
import com.mivilin.joinme.util.NetworkUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

import org.apache.commons.io.IOUtils;

public class PlatformInfo
{
    private static final Logger LOG = LoggerFactory.getLogger(PlatformInfo.class);

    /**
     * Used for the cache dir, the content resolver, the package manager, the resources and the SIP
     * and network checks, but not by the display getters.
     */
    private final Context mContext;

    public PlatformInfo( Context context )
    {
        mContext = context;
    }

    /**
     * Returns "processor , hardware" built from /proc/cpuinfo, or "" when neither tag is found or
     * reading fails.
     */
    public String getCPUDescription()
    {
        FileInputStream fin = null;
        InputStreamReader in = null;
        BufferedReader reader = null;
        try
        {
            final String cpuInfoPath = "/proc/cpuinfo";
            String processor = "";
            String hardware = "";
            fin = new FileInputStream( cpuInfoPath );
            in = new InputStreamReader( fin, "UTF-8" );
            reader = new BufferedReader( in, 8 * 1024 );
            final String procNameTag = "Processor";
            final String hardwareTag = "Hardware";
            String line;
            // While the line from the buffered reader != null
            while ( (line = reader.readLine()) != null )
            {
                if ( line.startsWith( procNameTag ) )
                {
                    // The two extra characters skip the separator right after the tag, and trim()
                    // removes any remaining whitespace. The match is case-sensitive and must be at
                    // the start of the line, and a later matching line overwrites an earlier one.
                    final int substringStart = procNameTag.length() + 2;
                    processor = line.substring( substringStart );
                    processor = processor.trim();
                }

                // Unlike the Processor check, this one matches the tag anywhere in the line, but
                // the value is still cut at offset 10 counted from the line start; a later match
                // overwrites an earlier one.
                if ( line.contains( hardwareTag ) )
                {
                    final int substringStart = hardwareTag.length() + 2;
                    hardware = line.substring( substringStart );
                    hardware = hardware.trim();
                }
            }
            // One part is enough on its own, and the other then stays empty, giving for example
            // "ARMv7 rev 1 , ".
            if ( processor.length() != 0 || hardware.length() != 0 )
            {
                return processor + " , " + hardware;
            }
            else
            {
                return "";
            }
        }
        catch ( IOException ex )
        {
            LOG.error( "getCPUDescription failed", ex );
        }
        finally
        {
            // Streams are closed in reverse order of opening; closeQuietly ignores nulls and close
            // errors, so this works even if opening failed partway.
            IOUtils.closeQuietly( reader );
            IOUtils.closeQuietly( in );
            IOUtils.closeQuietly( fin );
        }
        return "";
    }

    /**
     * Returns the maximum frequency of core 0 in MHz, truncated, or 0 when the file can't be read
     * or its first line isn't an integer.
     */
    public int getCPUFrequency()
    {
        FileInputStream fin = null;
        InputStreamReader in = null;
        BufferedReader reader = null;
        try
        {
            // this file holds the max frequency the first CPU core can achieve
            final String cpuMaxFreqPath = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
            fin = new FileInputStream( cpuMaxFreqPath );
            in = new InputStreamReader( fin, "UTF-8" );
            reader = new BufferedReader( in, 8 * 1024 );
            // freq is in kHz
            int freq = Integer.parseInt( reader.readLine() );
            // change freq so that is in MHz
            freq /= 1000;
            return freq;
        }
        catch ( IOException ex )
        {
            LOG.error( "getCPUFrequency failed", ex );
        }
        catch ( NumberFormatException ex )
        {
            LOG.error( "getCPUFrequency failed", ex );
        }
        finally
        {
            IOUtils.closeQuietly( reader );
            IOUtils.closeQuietly( in );
            IOUtils.closeQuietly( fin );
        }

        return 0;
    }

    public String getCacheFolder()
    {
        return mContext.getCacheDir().getAbsolutePath();
    }

    public int getCameraCount()
    {
        try
        {
            return Camera.getNumberOfCameras();
        }
        catch ( Exception ex )
        {
            LOG.error( "getCameraCount failed: " + ex );
            return 0;
        }
    }

    /**
     * Builds a 32-character uppercase ID: hyphens removed, letters uppercased, then right-padded
     * with '0' or cut to 32. For "ab-12" the result is "AB12" followed by 28 zeros. A null setting
     * makes replace throw, which ends in "".
     */
    public String getComputerID()
    {
        try
        {
            String id = Settings.Secure.getString( mContext.getContentResolver(), Settings.Secure.ANDROID_ID );

            id = id.replace( "-", "" );
            id = id.toUpperCase( Locale.US );

            // At exactly 32 characters the padding loop runs zero times.
            if ( id.length() <= 32 )
            {
                final int paddingSize = 32 - id.length();
                for ( int i = 0; i < paddingSize; i++ )
                {
                    id = id.concat( "0" );
                }
            }
            else
            {
                id = id.substring( 0, 32 );
            }
            return id;
        }
        catch ( Exception ex )
        {
            LOG.error( "getComputerID failed", ex );
            return "";
        }
    }

    /**
     * Returns the display diagonal in millimetres, truncated. Pixels divided by dpi gives inches
     * per axis (despite the density names), Pythagoras gives the diagonal, and 25.4 converts it to
     * mm. For example, 1080x1920 at 420 dpi gives 2.571 and 4.571 inches, a 5.245 inch diagonal
     * and 133 mm. Returns 0 without a Display.
     */
    public int getDiagonalDisplaySize()
    {
        final Point displaySizeInPx = DisplayUtils.getDisplaySize( mContext );
        final DisplayMetrics dm = new DisplayMetrics();

        final Display d = DisplayUtils.getDisplay( AppContext.get() );
        if ( d != null )
        {
            d.getMetrics( dm );

            // inches 1"=25.4mm
            final double inchesToMilimetersMultiplier = 25.4;

            double densityX = displaySizeInPx.x / dm.xdpi;
            double densityY = displaySizeInPx.y / dm.ydpi;

            return (int) ( Math.sqrt( Math.pow( densityX, 2 ) + Math.pow( densityY, 2 ) ) * inchesToMilimetersMultiplier );
        }

        return 0;
    }

    /**
     * densityDpi is an int widened to float, so the string ends in ".0", for example "420.0".
     */
    public String getDisplayDensity()
    {
        final DisplayMetrics dm = new DisplayMetrics();
        final Display display = DisplayUtils.getDisplay( AppContext.get() );
        if ( display == null )
        {
            return "";
        }

        display.getMetrics( dm );
        return Float.toString( dm.densityDpi );
    }

    public String getHardwareModel()
    {
        final String manufacturer = android.os.Build.MANUFACTURER;
        final String model = android.os.Build.MODEL;

        // Avoids repeating the manufacturer when the model already starts with it; the check is
        // case-sensitive.
        return model.startsWith( manufacturer ) ? model : manufacturer + " " + model;
    }

    /**
     * Reads only the first line of /proc/meminfo, such as "MemTotal: 3855124 kB". Splitting on
     * whitespace puts the number at index 1, and dividing by 1024 gives 3764 MB. Returns 0 when
     * reading or parsing fails.
     */
    public int getMemorySize()
    {
        FileInputStream fin = null;
        InputStreamReader in = null;
        BufferedReader reader = null;
        try
        {
            final String cpuInfoPath = "/proc/meminfo";
            fin = new FileInputStream( cpuInfoPath );
            in = new InputStreamReader( fin, "UTF-8" );
            reader = new BufferedReader( in, 8 * 1024 );
            final String line = reader.readLine();
            final String[] memory = line.split( "\\s+" );
            // contained in the second element
            final int numberOfRam = Integer.parseInt( memory[1] );
            // transform to MB from Kb
            return numberOfRam / 1024;
        }
        catch ( IOException ex )
        {
            LOG.error( "getMemorySize failed", ex );
        }
        catch ( NumberFormatException ex )
        {
            LOG.error( "getMemorySize failed", ex );
        }
        finally
        {
            IOUtils.closeQuietly( reader );
            IOUtils.closeQuietly( in );
            IOUtils.closeQuietly( fin );
        }

        return 0;
    }

    /**
     * Returns 2 only when both SIP VoIP and the SIP API are supported, otherwise 1; it never
     * returns 0.
     */
    public int getNativeVoIPIsSupported()
    {
        final int unsupported = 1;
        final int supported = 2;

        return SipManager.isVoipSupported( mContext ) && SipManager.isApiSupported( mContext ) ? supported
                : unsupported;
    }

    public int getNetworkType()
    {
        // Result codes are whatever NetworkUtils defines; the application Context is passed rather
        // than the stored one.
        return NetworkUtils.getNetworkType( mContext.getApplicationContext() );
    }

    public String getOSBuildNumber()
    {
        // Despite the name, this returns the release string prefixed with "Android", not a build
        // identifier.
        return "Android " + android.os.Build.VERSION.RELEASE;
    }

    /**
     * Gets the major version of OpenGL ES supported by device.
     * 
     * @param requiredGlEs
     *            the OpenGL ES version.
     * @return the major version.
     */
    private int getMajorVersion( final int requiredGlEs )
    {
        // The major version sits in the upper 16 bits: 0x00030001 masks and shifts to 3, and the
        // minor version in the low bits is dropped.
        return ( requiredGlEs & 0xffff0000 ) >> 16;
    }

    public String getOpenGLVersion()
    {
        final PackageManager pm = mContext.getPackageManager();
        final FeatureInfo[] systemFeatures = pm.getSystemAvailableFeatures();

        if ( ( systemFeatures != null ) && ( systemFeatures.length > 0 ) )
        {
            // Returns on the first feature with no name; named features are skipped.
            for ( final FeatureInfo fi : systemFeatures )
            {
                // the feature without a name carries the OpenGL ES version
                if ( fi.name == null )
                {
                    if ( fi.reqGlEsVersion != 0 )
                    {
                        return "OpenGL ES " + getMajorVersion( fi.reqGlEsVersion );
                    }
                    else
                    {
                        // no version given, assume OpenGL ES 1
                        return "OpenGL ES 1";
                    }
                }
            }
        }

        // Reached when the feature list is null or empty or holds no unnamed entry.
        return "";
    }

    /**
     * Returns {long side, short side} in pixels so the result doesn't depend on orientation, and
     * {0, 0} without a Display or on an exception. On API 17 and later getRealMetrics gives the
     * full panel size including system bars, while older versions use getSize; the lint
     * suppression covers that SDK-guarded call.
     */
    @SuppressLint("NewApi")
    public int[] getPrimaryMonitorSize()
    {
        final int width = 0;
        final int height = 1;

        final int[] retArray = new int[2];

        retArray[width] = 0;
        retArray[height] = 0;

        try
        {
            final Display d = DisplayUtils.getDisplay( AppContext.get() );
            if ( d == null )
            {
                return retArray;
            }

            final Point p = new Point();

            int w;
            int h;
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 )
            {
                final DisplayMetrics metrics = new DisplayMetrics();

                d.getRealMetrics( metrics );

                w = metrics.widthPixels;
                h = metrics.heightPixels;
            }
            else
            {
                d.getSize( p );
                w = p.x;
                h = p.y;
            }

            // With equal sides the else branch runs, which yields the same values.
            if ( w > h )
            {
                retArray[width] = w;
                retArray[height] = h;
            }
            else
            {
                retArray[width] = h;
                retArray[height] = w;
            }
        }
        catch ( Exception ex )
        {
            LOG.error( ex.toString() );
        }

        return retArray;
    }

    public String getSystemLocale()
    {
        final Configuration config = mContext.getResources().getConfiguration();

        if ( null != config )
        {
            final Locale locale = config.locale;

            // Locale.toString joins parts with underscores, so en_US becomes en-US; any further
            // parts are rejoined with hyphens too.
            return locale.toString().replace( "_", "-" );
        }

        return "";
    }

    public String getBuildVersion()
    {
        // A fixed string returned as is, not read from the installed package.
        return "5.6.0.1828";
    }
}
