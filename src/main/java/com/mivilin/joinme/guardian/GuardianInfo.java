/*
 * Collects the product, host, operating system and dump details of a crash report and writes them
 * as XML elements through an XmlSerializer. Setters fill string fields, and the int overloads
 * store decimal text. Each tag method then writes one element whose children follow the sample
 * structure in the comments, with every value going through Guardian.emitString. The dump appendix
 * and external module name are kept for readers in the same package rather than written by these
 * methods. Subclasses supply the app id through setAppId.
 */
package com.mivilin.joinme.guardian;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class GuardianInfo {
    // Need: productName, productVersion, buildDate, buildTime
//        <product>
//            <prodname>Test Process</prodname>
//            <prodver>1.2.3.4</prodver>
//            <builddate>Apr 14 2011</builddate>
//            <buildtime>11:11:11</buildtime>
//            <buildmode>Release</buildmode>
//            <appid>Java.exe</appid>
//        </product>
    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductVer(String productVersion) {
        this.productVer = productVersion;
    }

    public void setBuildDate(String buildDate) {
        this.buildDate = buildDate;
    }

    public void setBuildTime(String buildTime) {
        this.buildTime = buildTime;
    }

    public void setBuildMode(String buildMode) {
        this.buildMode = buildMode;
    }

    //    <user>
//        <numhostid>2324</numhostid>
//    </user>
    public void setNumHostId(String numhostid) {
        this.numHostId = numhostid;
    }

    public void setNumHostId(int numhostid) {
        // Stored as text, so 2324 becomes "2324" and the user element looks the same for either
        // overload.
        this.numHostId = Integer.toString(numhostid);
    }
//       <os>
//         <osname>Windows</osname>
//         <osver>5.1</osver>
//         <osspec>Service Pack 2</osspec>
//         <oslmi></oslmi>
//       </os>
    public void setOsName(String osName) {
        this.osName = osName;
    }

    public void setOsVer(String osVersion) {
        this.osVer = osVersion;
    }

    public void setOsSpec(String osSpec) {
        this.osSpec = osSpec;
    }

    public void setOsLmi(String osLmi) {
        this.osLmi = osLmi;
    }

    public void setDumpAppendix(String minidump) {
        this.dumpAppendix = minidump;
    }

    void setDumpSize(int size) {
        this.dumpSize = Integer.toString(size);
    }

    void setDumpName(String dump) {
        this.dumpName = dump;
    }

    // Implementation Part
    void tagUser(XmlSerializer s) throws IllegalArgumentException, IllegalStateException, IOException {
        // Without a host id the whole user element is left out, not written empty.
        if (numHostId == null) {
            return;
        }
        s.startTag(null, "user");
        emitString(s, "numhostid", numHostId);
        s.endTag(null, "user");
    }

    /**
     * Children are written in this fixed order, with appid taken from setAppId.
     */
    void tagProduct(XmlSerializer s) throws IllegalArgumentException, IllegalStateException, IOException {
        s.startTag(null, "product");
        emitString(s, "prodname", productName);
        emitString(s, "prodver", productVer);
        emitString(s, "builddate", buildDate);
        emitString(s, "buildtime", buildTime);
        emitString(s, "buildmode", buildMode);
        emitString(s, "appid", getAppId());
        s.endTag(null, "product");
    }

    void tagOs(XmlSerializer s) throws IllegalArgumentException, IllegalStateException, IOException {
        s.startTag(null, "os");
        emitString(s, "osname", osName);
        emitString(s, "osver", osVer);
        emitString(s, "osspec", osSpec);
        emitString(s, "oslmi", osLmi);
        s.endTag(null, "os");
    }

    /**
     * Writes nothing, so no language element appears in the output.
     */
    void tagLanguage(XmlSerializer s) {
    }

    void tagDump(XmlSerializer s) throws IllegalArgumentException, IllegalStateException, IOException {
        s.startTag(null, "dump");
        emitString(s, "dmpname", dumpName);
        emitString(s, "dmpsize", dumpSize);
        emitString(s, "minidumperrorcode", "");
        s.endTag(null, "dump");
    }

    private static void emitString(XmlSerializer s, String tag, String body) throws IllegalArgumentException, IllegalStateException, IOException {
        // Delegates to Guardian.emitString, whose handling of a null body decides how unset fields
        // appear.
        Guardian.emitString(s, tag, body);
    }

    // Data:
    private String productName;
    private String productVer;
    private String buildDate;
    private String buildTime;
    private String buildMode;
    private String appId;

    private String numHostId;

    private String osName;
    private String osVer;
    private String osSpec;
    private String osLmi;

    /**
     * Not written by any tag method here; it is read through getDumpAppendix.
     */
    private String dumpAppendix;
    private String dumpName;
    private String dumpSize;

    String getDumpAppendix() {
        return dumpAppendix;
    }

    /**
     * Starts at the class constant and can be replaced with setExternalModule, as
     * GuardianInfoJoinMe does.
     */
    private String externalModule = EXTERNAL_MODULE_NAME;

    public void setExternalModule (String name) {
        externalModule = name;
    }
    String getExternalModule() {
        return externalModule;
    }

    private static final String EXTERNAL_MODULE_NAME = "Java.exe";

    /**
     * Protected so subclasses can set the value that tagProduct writes as appid.
     */
    protected void setAppId ( String name ) {
        appId = name;
    }
    private String getAppId() {
        return appId;
    }
}
