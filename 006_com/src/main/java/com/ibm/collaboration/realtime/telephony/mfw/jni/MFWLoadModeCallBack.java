/*
 * Singleton holding the launch mode and whether a client engine is present. It derives the load
 * mode and the optimized-mode checks from those two values. A native mode check in MFWNative
 * receives this object, and the setters are how those two values change.
 */
package com.ibm.collaboration.realtime.telephony.mfw.jni;

import java.util.HashMap;

public class MFWLoadModeCallBack {

    private HashMap<Integer, String> loadModeMap = null;
    private HashMap<Integer, String> launchModeMap = null;
    private static MFWLoadModeCallBack mfwLoadModeCallBack = new MFWLoadModeCallBack();

    private int loadMode = 0; /*PLCM_MFW_NotOptimized*/
    /**
     * Defaults to 2, which none of the optimized checks below accept.
     */
    private int launchMode = 2;   /* Input value from MFW-API  < PLCM_MFW_Xenapp, PLCM_MFW_Xendesktop or PLCM_MFW_Console  > */
    /**
     * False until set, so every optimized check returns false by default.
     */
    private boolean isClientEnginePresent;

    private MFWLoadModeCallBack() {
        launchModeMap = new HashMap(3);
        launchModeMap.put(0, "PLCM_MFW_Xenapp");
        launchModeMap.put(1, "PLCM_MFW_Xendesktop");
        launchModeMap.put(2, "PLCM_MFW_Console");
        loadModeMap = new HashMap(3);
        loadModeMap.put(0, "PLCM_MFW_NotOptimized");
        loadModeMap.put(1, "PLCM_MFW_Optimized");
    }

    public static MFWLoadModeCallBack getMFWLoadModeInstance() {
        return mfwLoadModeCallBack;
    }

    /**
     * Returns load mode 1 only when the launch mode is 0 or 1 and the client engine is present;
     * otherwise returns 0. Example: launch mode 1 with the engine present gives 1, while launch
     * mode 2 gives 0 whatever the engine flag is.
     */
    public int getLoadMode() {
    	
    	if(launchMode == 0 && isClientEnginePresent) {
    		return 1; /*PLCM_MFW_Optimized*/
    	}else if (launchMode == 1 && isClientEnginePresent) {
    		return 1; /*PLCM_MFW_Optimized*/
    	}else {
    		return 0; /*PLCM_MFW_Not Optimized*/
    	}
    }

    public void setLoadMode(int loadMode) {
        this.loadMode = loadMode;
    }

    public int getLaunchMode() {
        return launchMode;
    }

    public void setLaunchMode(int launchMode) {
        this.launchMode = launchMode;
    }

    
    public boolean isClientEnginePresent() {
		return isClientEnginePresent;
	}


	public void setClientEnginePresent(boolean isClientEnginePresent) {
		this.isClientEnginePresent = isClientEnginePresent;
	}


	public boolean isCurrentModeXenDesktopOptmized() {
        if (launchMode == 1 && isClientEnginePresent) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isCurrentModeXenAppOptmized() {
        if (launchMode == 0 && isClientEnginePresent) {
            return true;
        } else {
            return false;
        }

    }

    public boolean isLaunchModeXenAppOrXenDEsktop() {
        if (launchMode == 0 || launchMode == 1) {
            return true;
        } else {
            return false;
        }
    }

}
