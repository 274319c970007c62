/*
 * Serializable wrapper around another RMIdentifier that hands key lookup to the wrapped id and
 * compares wrappers by the identifiers they hold.
 */
package com.ibm.amw.rme.impl.common;

import com.ibm.amw.rme.RMIdentifier;

import java.io.Serializable;

public class RMActualId implements RMIdentifier, Serializable
{
	private RMIdentifier id;
	public RMActualId(RMIdentifier rmId) {
		id = rmId;
	}

	/**
	 * Two identifiers are equal when the identifiers they wrap are equal.
	 */
	public boolean equals(Object obj) 
	{   
		if (obj instanceof RMActualId)
		{
			// Delegates to the inner id's equals; any argument that is not an RMActualId,
			// including null, gives false.
			return id.equals(((RMActualId)obj).id);
		}
		else
		{
			return false;
		}
	}

	/**
	 * This overload also accepts a bare RMIdentifier: a wrapper is unwrapped first, and anything
	 * else is compared directly against the wrapped id.
	 */
	public boolean equals(RMIdentifier rmId) 
	{   
		if (rmId instanceof RMActualId)
		{
			return id.equals(((RMActualId)rmId).id);
		}
		else
		{
			return id.equals(rmId);
		}
	}

	public String getKey() {
		return id.getKey();
	}

	public RMIdentifier getTargetId() {
		return id;
	}

	/**
	 * Hashes the wrapped id's key string, so a null inner id or a null key throws
	 * NullPointerException here.
	 */
	public int hashCode() {
	    return getKey().hashCode();
	}
	
	public java.lang.String toString() {
		return new StringBuffer().append("{key=").append(getKey()).append("}").toString();
	}
}
