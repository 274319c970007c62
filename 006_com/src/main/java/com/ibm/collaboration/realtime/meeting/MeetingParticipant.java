package com.ibm.collaboration.realtime.meeting;

import com.ibm.collaboration.realtime.PresentityKey;

/** 
 * Represents someone who participates in a meeting.  A meeting participant is identified by a {@link PresentityKey}.
 * In addition to its key, a meeting participant can provide a contact id (user name)
 * and a display name.
 */
public class MeetingParticipant {
	
	protected PresentityKey _participantKey;
	protected String _contactId;
	protected String _displayName;

	
	/** 
	 * Creates a MeetingParticipant with a user key and no contact id.
	 * 
	 * @param participantKey the key of the participant.
	 */
	public MeetingParticipant(PresentityKey participantKey) {
		_participantKey = participantKey;
		_contactId = null;
		_displayName = "";
	}


	/**
	 * Creates a Meeting Participant with a user key and contact id.
	 * 	
	 * @param participantKey
	 * @param contactId
	 */
	public MeetingParticipant(PresentityKey participantKey, String contactId)	{
		// Keeps _displayName non-null even when no name is given.
		_participantKey = participantKey;
		_contactId = contactId;
		_displayName = "";
	}


	/**
	 * Creates a MeetingParticipant with a participant key, contact id, and display name.
	 * 
	 * @param participantKey
	 * @param contactId
	 * @param displayName
	 */
	public MeetingParticipant(PresentityKey participantKey, String contactId, String displayName)	{
		_participantKey = participantKey;
		_contactId = contactId;
		// A null display name is replaced with an empty string
		_displayName = displayName;
		if (_displayName == null)
			_displayName = "";
	}

	
	/**
	 * Gets the key of this user.
	 * 
	 * @return the key associated with this user.
	 */
	public PresentityKey getKey() {
		return _participantKey;
	}

	/**
	 * Gets the user name of this user.
	 * 
	 * This is a String object that can be used for the user's identifier (e.g. login id).
	 * Note that this is different from the user's email,  common name (CN) or the
	 * display name.
	 * 
	 * @return the user name of this user, or null if none was given.
	 */
	public String getContactId() {
		return _contactId;
	}

	/**
	 * Gets the display name of this user.
	 * 
	 * @return the display name of this user, or an empty string if none was given.
	 */
	public String getDisplayName()	{
		return _displayName;
	}


	/**
	 * Compare this meeting participant to another meeting participant.
	 * An equality test on the participant by its key is done and then
	 * another equality is performed on the contact Id. If the two contact
	 * ids are null, the result of this test is true.
	 * 
	 * @param o the Object to compare with this participant.
	 */
	public boolean equals(Object o) {
		// Equality uses the key and contact ID only; the display name is not compared.
		if (!(o instanceof MeetingParticipant))
			return false;
		
		MeetingParticipant p = (MeetingParticipant)o;
		// The other participant's key must be non-null, or this call throws.
		if (!p.getKey().equals(_participantKey))
			return false;
		
		// Two null contact IDs are equal; a null against a non-null ID is not. After this check
		// the other participant's ID is known to be non-null, so the next test can only return
		// false.
		if (p.getContactId() == null)
			return _contactId == null;

		if (_contactId == null)
			return p.getContactId() == null;
			
		return p.getContactId().equals(_contactId);
	}
	
	/**
	 * Returns the hashCode of this object.
	 */
	public int hashCode() {
		// Only the fields compared by equals are summed; null fields add nothing. For example, a
		// null contact ID contributes 0, leaving just the key's hash.
		int hc = 0;
		if (null != _participantKey) hc += _participantKey.hashCode();
		if (null != _contactId) hc += _contactId.hashCode();
		return hc;
	}
	
}
