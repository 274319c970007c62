/*
 * Process-wide table of SIP registration DTOs keyed by user name, created eagerly. Every method
 * except getALLRegistraitons holds the map's lock, and findDTOByCommunityId copies its matches
 * into a new list.
 */
package com.ibm.collaboration.realtime.telephony.mfw.sip;

import com.ibm.collaboration.realtime.telephony.mfw.dto.MFWSIPRegistrationDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class MFWRegistrationManager {
	
	private static final Logger logger = Logger.getLogger(MFWRegistrationManager.class.getPackage().getName());
	
	private static final String CNAME = MFWRegistrationManager.class.getName();

	private static MFWRegistrationManager regManager = new MFWRegistrationManager();
	
	private Map<String, MFWSIPRegistrationDTO> registrations = null;
	
	private MFWRegistrationManager() {
		registrations = new HashMap<String, MFWSIPRegistrationDTO>();
	}
	
	public static MFWRegistrationManager getInstance() {
		return regManager;
	}
	
	public boolean isRegistered(String userName) {
		synchronized (registrations) {
			return registrations.containsKey(userName);
		}
	}

	/**
	 * Overwrites any registration already stored for the same user name.
	 */
	public void addRegistration(String userName, MFWSIPRegistrationDTO dto) {
		synchronized (registrations) {
			registrations.put(userName, dto);
		}
	}

	/**
	 * Returns the removed DTO, or null when the user name is not present.
	 */
	public MFWSIPRegistrationDTO removeRegistartion(String userName) {
		MFWSIPRegistrationDTO dto = null;
		synchronized (registrations) {
			dto = registrations.remove(userName);
		}
		return dto;
	}

	public void removeALLRegistration() {
		synchronized (registrations) {
			registrations.clear();
		}
	}
	
	/**
	 * Returns the guarded map itself, not a copy.
	 */
	public Map<String, MFWSIPRegistrationDTO> getALLRegistraitons() {
		return registrations;
	}
	
	/**
	 * A plain key lookup on the same key as isRegistered; it returns null for an unknown name.
	 */
	public MFWSIPRegistrationDTO findDTOByProxyUserName(String userName) {
		 MFWSIPRegistrationDTO dto = null;
		 synchronized (registrations) {
			 dto = registrations.get(userName);
		}
		 return dto;
	}
	
	public List<MFWSIPRegistrationDTO> findDTOByCommunityId(String communityId) {
		List<MFWSIPRegistrationDTO> communityRegistrations = new ArrayList<MFWSIPRegistrationDTO>();
		synchronized (registrations) {
		for (Map.Entry<String, MFWSIPRegistrationDTO> entrySet : registrations.entrySet() ) {
			MFWSIPRegistrationDTO dto = entrySet.getValue();
			// The match ignores case, so "ABC" matches "abc". DTOs with a null community id are
			// skipped, and a null argument matches nothing.
			if ( dto.getCommunityId() != null && dto.getCommunityId().equalsIgnoreCase(communityId) ) {
				communityRegistrations.add(dto);
			}
		}	
		}
		return communityRegistrations;
	}

	
	public void printAllRegistrations() {
		synchronized (registrations) {
			// Printing uses the map's toString, which calls each DTO's toString while the lock is
			// held.
			System.out.println(registrations);
		}
	}
}
