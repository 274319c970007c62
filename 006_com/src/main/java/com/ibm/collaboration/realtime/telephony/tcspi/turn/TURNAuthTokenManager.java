/*
 * Keeps one TURN auth token request per key and schedules each one on a shared timer, so the token
 * is fetched and then refreshed periodically. Callers register a community, or a community plus a
 * call, through the add methods. The request is stored in a static map and tokenArrived is called
 * at once, which notifies the listener and schedules the task. Each later fetch by the task calls
 * tokenArrived again, which now only notifies because the task is already scheduled.
 * getTURNAuthToken reads the latest token, and removal cancels the task.
 */
package com.ibm.collaboration.realtime.telephony.tcspi.turn;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.logging.Logger;

public class TURNAuthTokenManager {
    private static final Logger logger = Logger.getLogger(TURNAuthTokenManager.class.getPackage().getName());
    private static final String CNAME = TURNAuthTokenManager.class.getName();
	/**
	 * One background thread, created in the constructor, runs the run method of every scheduled
	 * request in turn.
	 */
	private Timer timer = null;
	/**
	 * Eager singleton; the constructor is private.
	 */
	private static TURNAuthTokenManager tokenManager = new TURNAuthTokenManager();
	/**
	 * Static and guarded by synchronizing on itself in the private helpers; a key is either a
	 * community id or a community id with the call id appended.
	 */
	private static Map<String,TURNAuthTokenRequest> turnTokenRequestMap = new HashMap<String,TURNAuthTokenRequest>();
	private TURNTokenListner turnTokenListner = null;
	
	private  TURNAuthTokenManager(){
		timer = new Timer("TURN-TOKEN-Timer");
	}
	
	public static TURNAuthTokenManager getTokenManager(){
		return tokenManager;
	}
	
	/**
	 * Returns false and changes nothing when the community already has a request. With a null
	 * token the first fetch runs after 1 ms; with a token supplied it waits one full refresh
	 * period.
	 */
	public boolean addCommunityToTURNTokenRequest(String commId, String proxyUserName, String authToken, String tokenExpTime){
		logger.fine(CNAME+" add request for community :: "+commId+" defaultTokenExpirationTime :: "+tokenExpTime);
		if(!isCommunityIdInMap(commId)){		
			TURNAuthTokenRequest tokenRequest = new TURNAuthTokenRequest(commId, proxyUserName, authToken, tokenExpTime, tokenManager);
			addCommunityToMap(commId, tokenRequest);
			tokenArrived( commId, (authToken==null)?true:false );
			return true;
		}
		return false;
	}
	public boolean addCallToTURNTokenRequest(String commId, String proxyUserName, String authToken, String tokenExpTime, String callId){
		logger.fine(CNAME+" add request for community :: "+commId+" defaultTokenExpirationTime :: "+tokenExpTime);
		// The key is the two strings joined, so "c1" and "call7" give "c1call7", and removal must
		// use that same joined key.
		if(!isCommunityIdInMap(commId+callId)){
			TURNAuthTokenRequest tokenRequest = new TURNAuthTokenRequest(commId, proxyUserName, authToken, tokenExpTime, tokenManager,callId);
			addCommunityToMap(commId+callId, tokenRequest);
			tokenArrived( commId+callId, (authToken==null)?true:false );
			return true;
		}
		return false;
	}
	
	/**
	 * TimerTask.cancel stops further runs; a fetch already in progress can still call
	 * tokenArrived, which then finds no map entry and does nothing.
	 */
	public void removeCommunityFromTURNTokenRequest(String commId){
		System.out.println("remove the TURN request .. "+commId);
		TURNAuthTokenRequest  request = removeCommunityFromMap( commId );
		if( request != null ){
			System.out.println("cancel the timer ..");
			request.cancel();
		}
	}
	
	protected void tokenArrived(String commId, boolean firstime){
		logger.fine("tokenArrived for community :: "+commId);
		TURNAuthTokenRequest  request = getTurnRequestFromMap( commId );
		if( request != null ){
			if( turnTokenListner != null ){
				logger.fine("notify the listner + ");
				turnTokenListner.tokenArrived( request.getAuthToken(), request.getCommunityId());
			}
			logger.fine("tokenArrived:: TokenExpirationTime :: "+request.getTokenExpirationTime() + " communityToken present :: "+(request.getAuthToken() != null));
			// The flag keeps repeated calls from scheduling the same task twice, which Timer
			// rejects with IllegalStateException.
			if( !request.isScheduled() ){
				// Example: an expiration of "300" gives a period of 300 - 60 = 240 s, which is
				// 240000 ms. Timer needs a positive period, so the expiration must be greater than
				// 60 seconds.
				int initialDelay = (firstime)?1:(request.getTokenExpirationTime()*1000);
				timer.scheduleAtFixedRate( request, initialDelay, request.getTokenExpirationTime()* 1000 );
				request.setScheduled(true);
			}
		}
	}
	
	
	/**
	 * Returns null for an unknown key or before the first fetch has answered.
	 */
	public String getTURNAuthToken( String communityId ){
		String token = null;
		TURNAuthTokenRequest request = getTurnRequestFromMap( communityId );
		if( request != null )
			token = request.getAuthToken();
		return token;
	}
	
	private  void addCommunityToMap(String commId, TURNAuthTokenRequest request){
		synchronized( turnTokenRequestMap ){
			turnTokenRequestMap.put(commId, request);
		}
	}
	private TURNAuthTokenRequest getTurnRequestFromMap(String commId){
		TURNAuthTokenRequest request = null;
		synchronized( turnTokenRequestMap ){
			request =  (TURNAuthTokenRequest)turnTokenRequestMap.get(commId);
		}
		return request;
	}
	private TURNAuthTokenRequest removeCommunityFromMap(String commId){
		TURNAuthTokenRequest oldRequestId = null;
		synchronized( turnTokenRequestMap ){
			oldRequestId =  (TURNAuthTokenRequest)turnTokenRequestMap.remove(commId);
		}
		return oldRequestId;
	}
	/**
	 * Returns true when the key is already present.
	 */
	private  boolean isCommunityIdInMap(String commId){
		int mapSize = 0;
		boolean isUnknownCommunity = false;
		synchronized( turnTokenRequestMap ){
			isUnknownCommunity = turnTokenRequestMap.containsKey( commId );
		}
		return isUnknownCommunity;
	}
	/**
	 * Only one listener is kept, and a later call replaces it.
	 */
	public void setTURNTokenListner( TURNTokenListner listner){
		logger.info("setting upo the token listnet instance :: "+listner );
		turnTokenListner = listner;
	}
}
