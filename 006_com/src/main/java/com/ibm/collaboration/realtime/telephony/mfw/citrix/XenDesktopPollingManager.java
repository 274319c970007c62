/*
 * Keeps one shared switch for native Citrix window polling, turning it on once and off only when
 * no calls are active. The polling interval is read from configuration when the single instance is
 * built. Start and stop both run under one lock, so the flag and the native call change together.
 */
package com.ibm.collaboration.realtime.telephony.mfw.citrix;

import com.ibm.collaboration.realtime.telephony.mfw.jni.MFWJNIService;
import com.ibm.collaboration.realtime.telephony.mfw.sip.MFWCallManager;
import com.ibm.collaboration.realtime.telephony.mfw.util.MFWUtil;

public class XenDesktopPollingManager {

	private static XenDesktopPollingManager pollingManager = new XenDesktopPollingManager();
	private boolean isPollingStarted;
	private Object lock = new Object();
	/*
	 * Default window polling interval when no values are updated in the config
	 * file
	 */
	private int DEFAULT_POLLING_INTERVAL = 500;
	private int xenDesktopPollingInterval = DEFAULT_POLLING_INTERVAL;

	private XenDesktopPollingManager() {
		try {
			// A value that does not parse as an integer, for example "abc", leaves the default of
			// 500 in place.
			xenDesktopPollingInterval = Integer.parseInt(MFWUtil.getProperty("xenDesktopPollingInterval"));
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
			xenDesktopPollingInterval = DEFAULT_POLLING_INTERVAL;
		}

	}

	public static XenDesktopPollingManager getPollingManagerInstance() {
		return pollingManager;
	}

	public boolean isPollingStarted() {
		return isPollingStarted;
	}

	public void startXenDesktopPollingWindow() {
		synchronized(lock){
			if (!isPollingStarted) {
				MFWJNIService.getInstance().startStopWindowPollingCitrix(true, xenDesktopPollingInterval);
				isPollingStarted = true;
			}
		}		
	}

	public void stopXenDesktopPollingWindow() {
		synchronized(lock){
			if (isPollingStarted) {
				// While any call is active the stop request is ignored, so polling and the flag
				// both stay on.
				if (MFWCallManager.getCallManager().getCountOfActiveCalls() == 0) {
					MFWJNIService.getInstance().startStopWindowPollingCitrix(false, xenDesktopPollingInterval);
					isPollingStarted = false;
				}
			}			
		}		
	}
}
