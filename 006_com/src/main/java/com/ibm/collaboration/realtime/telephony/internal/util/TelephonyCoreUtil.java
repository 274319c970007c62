package com.ibm.collaboration.realtime.telephony.internal.util;

import com.ibm.collaboration.realtime.contacts.search.DirectoryInfo;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.telephony.Address;
import com.ibm.collaboration.realtime.telephony.CallFactory;

import org.eclipse.core.runtime.Platform;

/**
 * Helpers of the telephony core: addresses of persons, URI kinds, phone number comparison and the
 * URI kinds the available providers allow.
 */
public class TelephonyCoreUtil {

	/** Seconds a call rings before it counts as not answered, unless the endpoint sets its own. */
	private static final int DEFAULT_RING_NO_ANSWER_SECONDS = 30;

	/** Prefix of the contact ids of external telephone number contacts. */
	private static final String EXTERNAL_NUMBER_CONTACT_PREFIX = "tel:"; //$NON-NLS-1$

	private static final String PREF_QUALIFIER = "com.ibm.collaboration.realtime.telephony.core"; //$NON-NLS-1$

	private static boolean _isSipUriAllowed = false;

	private static boolean _isH323UriAllowed = false;

	private TelephonyCoreUtil() {
	}

	/**
	 * @return an address of the person at the address URI (either may be null).
	 */
	public static Address createAddress(Person person, String addressUri) {
		Address address = CallFactory.getInstance().createAddress();
		if (person != null) {
			address.setParticipantId(person.getContactId());
			address.setCommunityId(person.getCommunityId());
			address.setParticipantName(person.getDisplayName());
			address.setIsOffline(person.getStatus() == Person.STATUS_OFFLINE);
		}
		address.setAddressUri(addressUri);
		return address;
	}

	/**
	 * @param dnsResolve true to reach the person at the SIP URI of the user id, which the provider
	 *            resolves; false to reach the person at the telephone number of its directory entry.
	 * @return an address of the person.
	 */
	public static Address createAddress(Person person, boolean dnsResolve) {
		String addressUri = null;
		if (person != null) {
			if (dnsResolve) {
				addressUri = "sip:" + person.getContactId(); //$NON-NLS-1$
			} else {
				DirectoryInfo di = getDirectoryInfo(person);
				Object telephone = di == null ? null : di.get("Telephone"); //$NON-NLS-1$
				if (telephone != null && telephone.toString().trim().length() > 0)
					addressUri = "tel:" + telephone.toString().trim(); //$NON-NLS-1$
			}
		}
		return createAddress(person, addressUri);
	}

	public static int getDefaultRingNoAnswerSeconds() {
		return Platform.getPreferencesService().getInt(PREF_QUALIFIER, "ringNoAnswerSeconds", DEFAULT_RING_NO_ANSWER_SECONDS, null); //$NON-NLS-1$
	}

	/**
	 * @return the directory attributes of the person, or null.
	 */
	public static DirectoryInfo getDirectoryInfo(Person person) {
		return person == null ? null : person.getDirectoryInfo();
	}

	public static boolean isExternalNumberContactId(String contactId) {
		return contactId != null && contactId.toLowerCase().startsWith(EXTERNAL_NUMBER_CONTACT_PREFIX);
	}

	public static boolean isSipUri(String uri) {
		return uri != null && uri.toLowerCase().startsWith("sip:"); //$NON-NLS-1$
	}

	public static boolean isH323Uri(String uri) {
		return uri != null && uri.toLowerCase().startsWith("h323:"); //$NON-NLS-1$
	}

	/**
	 * Compares two telephone numbers by their digits (a leading "+" counts); the URI protocol,
	 * punctuation and spaces do not count.
	 * 
	 * @param extensionDelimiters characters after which an extension starts, or null
	 * @param compareExtension whether the extensions must be the same too
	 */
	public static boolean isSamePhoneNumber(String number1, String number2, String extensionDelimiters, boolean compareExtension) {
		if (number1 == null || number2 == null)
			return false;
		return digits(number1, extensionDelimiters, compareExtension).equals(digits(number2, extensionDelimiters, compareExtension));
	}

	private static String digits(String number, String extensionDelimiters, boolean withExtension) {
		int colon = number.indexOf(':');
		if (colon > 0)
			number = number.substring(colon + 1);
		StringBuilder sb = new StringBuilder();
		for (char c : number.toCharArray()) {
			if (extensionDelimiters != null && extensionDelimiters.indexOf(c) >= 0) {
				if (!withExtension)
					break;
				sb.append('x');
			} else if (Character.isDigit(c) || (c == '+' && sb.length() == 0)) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * @return true if the community is a cloud (SmartCloud) community.
	 */
	public static boolean isSmartCloud(String communityId) {
		return CommunityUtil.isSmartCloud(communityId);
	}

	/**
	 * @return true if the light telephony (SUT Lite) integration is turned on.
	 */
	public static boolean isSutLiteEnabled() {
		return Platform.getPreferencesService().getBoolean(PREF_QUALIFIER, "sutLiteEnabled", false, null); //$NON-NLS-1$
	}

	public static synchronized boolean isSipUriAllowed() {
		return _isSipUriAllowed;
	}

	public static synchronized void setIsSipUriAllowed(boolean allowed) {
		_isSipUriAllowed = allowed;
	}

	public static synchronized boolean isH323UriAllowed() {
		return _isH323UriAllowed;
	}

	public static synchronized void setIsH323UriAllowed(boolean allowed) {
		_isH323UriAllowed = allowed;
	}
}
