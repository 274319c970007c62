/*
 * Adds a reason to a participant's status and details, on top of the status and details kept by
 * its base class. Only the three-argument setStatus stores a reason; the shorter overloads clear
 * it, so a stale reason never survives a status change. Equality requires equal status, details
 * and reason.
 */
package com.ibm.collaboration.realtime.telephony.impl;

import com.ibm.collaboration.realtime.telephony.internal.ParticipantStatusInternal;

/**
 * Implementation for <code>ParticipantStatus</code>
 */
public class ParticipantStatusImpl extends StatusImpl implements
		ParticipantStatusInternal
{

	private String _reason = null;

	/**
	 * ParticipantStatus constructor.
	 */
	ParticipantStatusImpl()
	{
		super();
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.ibm.collaboration.realtime.telephony.ParticipantStatus#getReason()
	 */
	public String getReason()
	{
		return _reason;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.ibm.collaboration.realtime.telephony.ParticipantStatusInternal#setStatus
	 * (java.lang.String)
	 */
	public void setStatus(String status)
	{
		super.setStatus(status);
		// Clearing the reason means a later status such as "connected" does not keep an earlier
		// "callTransferred" reason.
		_reason = null;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.ibm.collaboration.realtime.telephony.ParticipantStatusInternal#setStatus
	 * (java.lang.String, java.lang.String)
	 */
	public void setStatus(String status, String details)
	{
		super.setStatus(status, details);
		_reason = null;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.ibm.collaboration.realtime.telephony.ParticipantStatusInternal#setStatus
	 * (java.lang.String, java.lang.String, java.lang.String)
	 */
	public void setStatus(String status, String details, String reason)
	{
		super.setStatus(status, details);
		_reason = reason;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object other)
	{
		// The base comparison of status and details runs first; the reasons are then compared with
		// null treated as equal only to null.
		if (!super.equals(other) || !(other instanceof ParticipantStatusInternal))
		{
			return false;
		}

		ParticipantStatusInternal ps = (ParticipantStatusInternal) other;

		if (_reason != null && !_reason.equals(ps.getReason()))
			return false;
		if (_reason == null && ps.getReason() != null)
			return false;

		return true;
	}

	public int hashCode()
	{
		// Uses the reason's hash when a reason is present, and the base status-and-details hash
		// otherwise.
		return (_reason != null) ? _reason.hashCode() : super.hashCode();
	}
}
