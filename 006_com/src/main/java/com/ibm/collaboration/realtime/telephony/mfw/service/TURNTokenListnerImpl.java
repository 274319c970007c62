/*
 * Receives TURN tokens for a community. When at least one call is active and the token is
 * non-empty, it stores the token on each answered call of that community and re-sends that call's
 * answer through MFWJNIService with the handle, mode, SRTP key, crypto suite and new token.
 * Unanswered calls keep their old token. An exception prints its stack trace and skips the
 * remaining calls.
 */
package com.ibm.collaboration.realtime.telephony.mfw.service;

import com.ibm.collaboration.realtime.telephony.mfw.dto.MFWCallDTO;
import com.ibm.collaboration.realtime.telephony.mfw.jni.MFWJNIService;
import com.ibm.collaboration.realtime.telephony.mfw.sip.MFWCallManager;
import com.ibm.collaboration.realtime.telephony.mfw.util.MFWUtil;
import com.ibm.collaboration.realtime.telephony.tcspi.turn.TURNTokenListner;

import java.util.List;

public class TURNTokenListnerImpl implements TURNTokenListner{
	
	private static TURNTokenListnerImpl turnTokenListnerImpl = null;

	private TURNTokenListnerImpl(){}
	
	public static TURNTokenListner getInstance() {

		if (turnTokenListnerImpl == null) {
			turnTokenListnerImpl = new TURNTokenListnerImpl();
		}
		return turnTokenListnerImpl;	
	}

	public void tokenArrived(String token, String communityId) {
		System.out.println("token arrived + "+ (token != null));
		// The active-call count covers every community. For example, with two answered calls on
		// community "a" and one on "b", a token for "a" re-sends two answers.
		if (MFWCallManager.getCallManager().getCountOfActiveCalls()>0 && token!=null && !token.equalsIgnoreCase("")){
			System.out.println("we found active calls ");
			try {
				// Find all Active Calls in the MFWCallManager associated with the communityId
				List<MFWCallDTO> calls = MFWCallManager.getCallManager().getAllCallsOnCommunity(communityId);
				for ( int i=0; i<calls.size() ; i++){
					MFWCallDTO dto = calls.get(i);
					// only answered calls get the new token
					if (dto.isAnswered() ){
						//Setting the turn token to call dto.
						dto.setToken(token);
						System.out.println("updating the token to answer PAI");
						// re-send answer of this call.
						MFWJNIService.getInstance().answer(MFWUtil.stringtoInt(dto.getCallHandle()), dto.getCallMode(), dto.getSrtpKey(),dto.getCryptoSuite(), dto.getToken() );
					}
				}		
			}catch (Exception e){e.printStackTrace();}
		}
	}
}
