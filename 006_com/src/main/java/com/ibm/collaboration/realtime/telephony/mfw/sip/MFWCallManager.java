/*
 * Process-wide registry of call DTOs keyed by call handle, created eagerly. Every method except
 * getAllCalls locks the map while reading or changing it. removeCall also stops the call's video
 * refresh monitoring, whereas clearAllCalls only empties the map and leaves the monitors alone.
 */
package com.ibm.collaboration.realtime.telephony.mfw.sip;

import com.ibm.collaboration.realtime.telephony.mfw.dto.MFWCallDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MFWCallManager {

	private static MFWCallManager callManager = new MFWCallManager();
	
	private Map<String, MFWCallDTO> calls = null;
	
	private MFWCallManager() {
		calls = new HashMap<String, MFWCallDTO>(3);
	}
	
	public static MFWCallManager getCallManager() {
		return callManager;
	}

	/**
	 * Returns the removed DTO, or null for an unknown handle. For a known handle it deregisters
	 * the video-call-started entry and stops the refresh event monitor while still holding the
	 * lock.
	 */
	public MFWCallDTO removeCall(String callHandle) {
		MFWCallDTO dto = null;
		synchronized (calls) {
			dto = calls.remove(callHandle);
			if (dto != null) {
				dto.getRefreshMonitor().removeVideoCallStarted(callHandle);
				dto.getRefreshMonitor().stopVideoRefreshEventMonitor();
			} 	
		}
		return dto;
	}
	
	public boolean containsKey(String callHandle) {
		synchronized (calls) {
			return calls.containsKey(callHandle);
		}
	}
	
	public void clearAllCalls() {
		synchronized (calls) {
			calls.clear();
		}
	}

	/**
	 * Replaces any DTO already stored under the same handle.
	 */
	public void addCall(String callHandle, MFWCallDTO dto) {
		synchronized (calls) {
			calls.put(callHandle, dto);
		}	
	}

	/**
	 * An unknown handle is silently ignored, as in updateSRTPDetails.
	 */
	public void updateCallMode(String callHandle, int mode) {
		synchronized (calls) {
			MFWCallDTO dto = calls.get(callHandle);
			if (dto != null) {
				dto.setCallMode(mode);
			}
		}	
	}
	
	public void updateSRTPDetails(String callHandle, String key, String cryptoSuite, String token) {
		synchronized (calls) {
			MFWCallDTO dto = calls.get(callHandle);
			if (dto != null) {
				dto.setSrtpKey(key);
				dto.setCryptoSuite(cryptoSuite);
				dto.setToken(token);
			}
		}	
	}
	
	public MFWCallDTO getMFWCallDTO(String callHandle) {
		MFWCallDTO dto = null;
		synchronized (calls) {
			dto = calls.get(callHandle);
		}	
		return dto;
	}

	/**
	 * Returns the guarded map itself, not a copy.
	 */
	public Map<String, MFWCallDTO> getAllCalls() {
		return calls;
	}
	
	/**
	 * Gets the active calls count
	 * @return count of active calls
	 */
	public int getCountOfActiveCalls(){
		int count =0;
		synchronized (calls) {
			count = calls.size();
		}	
		return count;
	}
	
	/**
	 * To get list of calls belonging to a specified community Id
	 * @return list of active calls on a community
	 **/
	public List<MFWCallDTO> getAllCallsOnCommunity(String communityId){
		// Matches are copied into a new list, so callers can iterate the result without holding
		// the lock.
		List<MFWCallDTO> callsOnCommunity = new ArrayList<MFWCallDTO>();
		synchronized (calls) {
			for (Map.Entry<String, MFWCallDTO> entrySet : calls.entrySet() ) {
				MFWCallDTO dto = entrySet.getValue();
				// The match ignores case, and DTOs without a community are skipped. A null
				// argument matches nothing, because equalsIgnoreCase returns false for null.
				if ( dto.getCommunityId() != null && dto.getCommunityId().equalsIgnoreCase(communityId)  ){
					callsOnCommunity.add(dto);
				}
			}	
		}
		return callsOnCommunity;
	}		

}
