package com.ibm.collaboration.realtime.telephony.service;

import java.util.Hashtable;
import java.util.Map;

/**
 * Keeps the names of the guest users of the cloud (SmartCloud) meetings by their participant id.
 */
public class SCGuestUserManager {

	private static final SCGuestUserManager _instance = new SCGuestUserManager();

	private final Map<String, String> _guestNames = new Hashtable<String, String>();

	private SCGuestUserManager() {
	}

	public static SCGuestUserManager getInstance() {
		return _instance;
	}

	/**
	 * @return the guest name of the participant, or null if it is not a known guest.
	 */
	public String getSCGuestNameById(String id) {
		return id == null ? null : _guestNames.get(id);
	}
}
