/*
 * Bridges a native VoIP stack to Android: native methods start, end and configure calls, while
 * static methods report the device's build fields and answer audio questions from a device
 * profile. callback caches each non-null profile string it receives and splits it on commas, and
 * the audio getters then parse one field each by a fixed index, returning -1 until a non-empty
 * profile has arrived. loadDeviceProfiles hands three built-in profile strings to the stack
 * through Modify. The profile and the listener are static, so every instance shares them.
 */
package com.mivilin.voip;

import android.os.Build;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NativeUAC {

    private static final String TAG = "UAC";
    private static final Logger log = LoggerFactory.getLogger(TAG);
    
    /**
     * Told of each event of the native VoIP stack: the event type and a value (always 0).
     */
    public interface Callback {
        void cb(int eventType, int value);
    }

    /**
     * Single listener shared by all instances; a later setCallback replaces it, and setting null
     * stops delivery.
     */
    private static Callback voipCallback = null;

    public static void setCallback(Callback cb)
    {
        voipCallback = cb;
    }
    
    /**
     * Last profile string received; PROFILEfields holds its comma-split parts, since callback sets
     * both together.
     */
    private static String PROFILE = null;
    private static final String PROFILEdelims = "[,]";
    private static String [] PROFILEfields = null;
    /**
     * Positions within PROFILEfields; a profile needs at least five fields, or getCallStream,
     * which reads index 4, throws ArrayIndexOutOfBoundsException.
     */
    private static final int kAPI_LEVEL = 0;
    private static final int kAUDIO_MODE = 1;
    private static final int kMIC_SOURCE = 2;
    private static final int kUSE_ROUTING_API = 3;
    private static final int kCALL_STREAM = 4;

    public static void callback(int eventType, String detail)
    {
        // A null detail leaves the earlier profile in place, and the listener is still told of the
        // event; an empty detail makes the getters return -1 again.
        if (detail != null ){  //Profile Update
            PROFILE = detail;
            PROFILEfields = PROFILE.split(PROFILEdelims);
        }
        if (voipCallback != null)
            voipCallback.cb(eventType, 0);
    }
    
    //built-in device profiles
    private static final String samsung = "Android{<samsung,*,*,*,*>:8,4,1,-1,-1}";
    private static final String moto_droidx = "Android{<motorola,droidx,*,*,*>:8,-1,4,-1,-1}";
    private static final String moto_xoom = "Android{<motorola,xoom,*,*,*>:12,2,7,-1,-1}";
    
    /*
     *  pass the built-in profiles to the native stack
     */
     public void loadDeviceProfiles(){
        // Each call passes one built-in profile to native Modify with isOn set; this is an
        // instance method because Modify is one.
        Modify("DeviceProfile", samsung, true);
        Modify("DeviceProfile", moto_droidx, true);
        Modify("DeviceProfile", moto_xoom, true);
     }

    public static  int getAudioMode(){
        log.info("getAudioMode()");
        if(PROFILE != null && PROFILE.length() > 0)
            return Integer.parseInt( PROFILEfields[kAUDIO_MODE] );
        else
            return -1;
    }

    public static int getMicSource(){
        log.info("getMicSource()");
        int i;
        
        // The field is parsed afresh on every call: for a profile "19,2,7,0,0" index 2 gives 7. A
        // non-integer field makes parseInt throw NumberFormatException.
        if(PROFILE != null && PROFILE.length() > 0){
            log.info("getMicSource return value: " + Integer.parseInt( PROFILEfields[kMIC_SOURCE] ));
            i = Integer.parseInt( PROFILEfields[kMIC_SOURCE] );
        }else{
            log.info("getMicSource return value: " + String.valueOf(-1));
            i = -1;
        }
        return i;
    }
    public static int useRoutingApi(){
        log.info("useRoutingApi()");
        if(PROFILE != null && PROFILE.length() > 0)
            return Integer.parseInt( PROFILEfields[kUSE_ROUTING_API] );
        else
            return -1;
    }
    
    public static int getCallStream(){
        log.info("getCallStream()");
        if(PROFILE != null && PROFILE.length() > 0)
            return Integer.parseInt( PROFILEfields[kCALL_STREAM] );
        else
            return -1;
    }

    public static int getApiLevel(){
        int level;
        // Falls back to 0 if reading the SDK level throws.
        try{
            level= Build.VERSION.SDK_INT;
        }catch (Exception e){
            level = 0;
        }
        return level;
    }

    public static String getManufacturer(){ return Build.MANUFACTURER; }
    public static String getModel()       { return Build.MODEL; }
    public static String getBrand()       { return Build.BRAND; }
    public static String getDevice()      { return Build.DEVICE; }
    public static String getProduct()     { return Build.PRODUCT; }

    public static int loadRootCAs()
    {
        log.info("loadRootCAs");

        return 0;
    }

    public static byte[] getNextRootCert()  {
        log.info("getNextRootCert");

        return new byte[1];
    }

    public native int Call(String signOn, String extras);  //start a call
    public native int Hangup();
    public native int Modify(String item, String value, boolean isOn);
    public native String Query(String item, boolean isOn);
    public native int Init();
}
