/*
 * Keeps one timer thread and a map of periodic SAML refresh tasks keyed by registration id.
 * addSAMLToRefresh creates a SAMLRefresher for an unknown id and schedules it on the shared timer,
 * while removeSAMLFromRefresh drops it from the map and cancels it. Both lock the map, so an add
 * and a remove for the same id cannot interleave.
 */
package com.ibm.collaboration.realtime.telephony.mfw.saml;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * To schedule the saml refresh tasks.  
 */
public class SAMLRefreshManager {
	
	private static SAMLRefreshManager refreshManager = null;
	
	private static Logger logger = Logger.getLogger(SAMLRefreshManager.class.getPackage().getName());
	
	private Timer samlTimer = null;
	
	private Map<String, SAMLRefresher> samlMap = null;
	
	private SAMLRefreshManager() {
		samlMap = new HashMap<String, SAMLRefresher>();		
		samlTimer = new Timer("SAML-Timer");		
	}

	/**
	 * Synchronized so that concurrent first callers create only one instance, and therefore only
	 * one timer thread.
	 */
	public static synchronized SAMLRefreshManager getInstance() {
		if (refreshManager == null) {
			refreshManager = new SAMLRefreshManager();
		}		
		logger.finest("return instance of refreshManager");		
		return refreshManager;
	}
	
	public void addSAMLToRefresh(String regId, long refreshTimeInMilli, String communityId) {
		logger.fine("addSAMLToRefresh regId :: "+ regId +" communityId :: "+ communityId +" refreshTimeInMilli :: " + refreshTimeInMilli);
		synchronized (samlMap) {
			// A second add for an id already present is ignored, even if its period or community
			// differs; remove it first to reschedule.
			if(!samlMap.containsKey(regId)) {
				logger.fine("Create the refresher ..");
				SAMLRefresher refresher = new SAMLRefresher(regId, communityId);				
				// The period is also the initial delay, so the first refresh comes one full period
				// after the add.
				samlTimer.scheduleAtFixedRate(refresher , refreshTimeInMilli , refreshTimeInMilli );
				samlMap.put(regId, refresher );
				if (logger.isLoggable(Level.FINEST)) {
					logger.finest("samlMap map during add:: " + samlMap );
				}
			}
		}
	}
	
	public void removeSAMLFromRefresh(String regId) {
		synchronized (samlMap) {
			logger.fine("remove the refresher ::" + regId );
			SAMLRefresher task = samlMap.remove(regId);
			if (logger.isLoggable(Level.FINEST)) {
				logger.finest("samlMap map after  remove :: " + samlMap );
			}
			if (task != null) {
				task.cancel();
			}
		}
	}
	
	
}
