/*
 * Routes exceptions by Config.debugMode. DEBUG breaks into the debugger, logs under the caller's
 * tag and finishes the activity set by initActivity. RELEASE and any other mode hand the exception
 * to GuardianInterface.
 */
package com.mivilin.joinme.util;

import com.mivilin.joinme.Config;
import com.mivilin.joinme.Debug;
import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.guardian.GuardianInterface;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Central exception handling.
 */
public class LMIException {
	public static final String TAG = "LMIException";
	/**
	 * Only the DEBUG branch uses this, so initActivity must run before an exception is handled in
	 * that mode.
	 */
	private static  JoinMeFragmentActivity mJMActivity = null;
	
	public LMIException(){
		
	}
	
	public static void initActivity(JoinMeFragmentActivity jmActivity){
		mJMActivity = jmActivity;
	}
	
    public static synchronized void handleException(String tag, Exception e) {
    	Logger logException = LoggerFactory.getLogger(tag);		

		switch (Config.debugMode){
    	case DEBUG:
        	Debug.DebugBreak();
        	logException.error(e.toString(), e);
        	mJMActivity.finish(); // finish the activity
        	break;
    	case RELEASE:
    		GuardianInterface.handleException(e);
    		break;
    	default:
    		GuardianInterface.handleException(e);
    		break;
    	}
    }
}
