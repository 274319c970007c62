package com.ibm.collaboration.realtime.telephony.tcspi.turn;

public abstract interface TURNTokenListner {
	/**
	 * use this method to get the callbacks of the firsttime tokenArrival and token refresh
	 * @param token
	 * @param communityId
	 */
	public abstract void tokenArrived( String token, String communityId );
}
