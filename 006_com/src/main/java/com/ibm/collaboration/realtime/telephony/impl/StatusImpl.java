/*
 * Holds a status string and optional details, starting at "unknown" with no details, and compares
 * them by value against any StatusInternal. The one-argument setStatus also clears the details.
 */
package com.ibm.collaboration.realtime.telephony.impl;

/**
 * Implementation for <code>Status</code>
 */
public abstract class StatusImpl implements StatusInternal
{

	private String _details = null;

	/**
	 * Starts as "unknown", which the participant checks treat as neither active, connected nor
	 * disconnected.
	 */
	private String _status = "unknown";

	/*
	 * @see com.ibm.collaboration.realtime.telephony.Status#getDetails()
	 */
	public String getDetails()
	{
		return _details;
	}

	/*
	 * @see com.ibm.collaboration.realtime.telephony.Status#getStatus()
	 */
	public String getStatus()
	{
		return _status;
	}

	/*
	 * @see
	 * com.ibm.collaboration.realtime.telephony.StatusInternal#setStatus(java.
	 * lang.String)
	 */
	public void setStatus(String status)
	{
		_status = status;
		// Clears the details so that details from an earlier status are not kept.
		_details = null;
	}

	/*
	 * @see
	 * com.ibm.collaboration.realtime.telephony.StatusInternal#setStatus(java.
	 * lang.String, java.lang.String)
	 */
	public void setStatus(String status, String details)
	{
		_status = status;
		_details = details;
	}

	/*
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object other)
	{
		if (!(other instanceof StatusInternal))
		{
			return false;
		}

		StatusInternal s = (StatusInternal) other;

		// Compares fields null-safely: null equals only null, and non-null values use
		// String.equals.
		if (_status != null && !_status.equals(s.getStatus()))
			return false;
		if (_status == null && s.getStatus() != null)
			return false;

		if (_details != null && !_details.equals(s.getDetails()))
			return false;
		if (_details == null && s.getDetails() != null)
			return false;

		return true;
	}

	public int hashCode()
	{
		int result = 0;
		result += (_status != null) ? _status.hashCode() : 0;
		// Combines the two hashes; for example, status hash h with null details gives h*31.
		result *= 31;
		result += (_details != null) ? _details.hashCode() : 0;

		return result;
	}
}
