/*
 * Fills a GuardianInfo for this app when constructed. It reads the system ANR traces file and
 * keeps only the section that mentions the app's package as the dump appendix. It then sets the
 * product, operating system, device model and app id fields. A failure while reading the traces
 * just leaves the appendix unset.
 */
package com.mivilin.joinme.guardian;

import android.os.Build;

import com.mivilin.joinme.Config;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GuardianInfoJoinMe extends GuardianInfo {
    private static final String EXTERNAL_MODULE_NAME = "join.me.exe";

    public GuardianInfoJoinMe() {
        String androidtraces = null;
        String packagename = "com.mivilin.joinme";
        if (packagename != null) {
            InputStream in = null;
            try {
                new Object();
                in = new FileInputStream("/data/anr/traces.txt");
                // available() is taken as the file size, and the loop keeps reading until that
                // many bytes are in the array.
                int datalength = in.available();
                byte[] androiddata = new byte[datalength];
                int n = 0;
                do {
                    int m = in.read(androiddata, n, datalength - n);
                    n += m;
                } while (n < datalength);
                androidtraces = new String(androiddata);
                in.close();
            } catch (Exception e) {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException eIO) {
                }
            }
            if (androidtraces != null) {
                // Cut out this package's section of the ANR traces, including its "----- pid" header
                int trimstart = androidtraces.indexOf(packagename);
                if (-1 != trimstart) {
                    int trimend = androidtraces.indexOf("-----", trimstart);
                    // With no later marker the section runs to the end of the text.
                    if (-1 == trimend)
                        trimend = androidtraces.length();
                    int headerstart = androidtraces.lastIndexOf("----- pid", trimstart);
                    // With no header before the name, the section starts at the name itself.
                    if (-1 == headerstart)
                        headerstart = trimstart;
                    setDumpAppendix(androidtraces.substring(headerstart, trimend));
                }
            }
        }

        setProductName("join.me");
        setProductVer(Config.getVersionName());
        setOsName("Android");
        setOsLmi("");
        setExternalModule(EXTERNAL_MODULE_NAME);

        String bareVersion = Build.VERSION.RELEASE;
        // For example, a release "4.4-rc1" with incremental "123" becomes "4.4.123".
        if (bareVersion.contains("-")) {
            bareVersion = bareVersion.substring(0, bareVersion.indexOf("-"));
        }
        bareVersion += ("." + Build.VERSION.INCREMENTAL);

        setOsVer(bareVersion);
        setOsSpec(Build.MODEL);

        setAppId(packagename);
    }
}
