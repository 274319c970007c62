/*
 * Immutable wrapper giving a provider's call id string value equality and a matching hash.
 */
package com.ibm.collaboration.realtime.telephony.internal.service;

/**
 * Identifies a call at its call service provider.
 */
public class CallId {

	private final String _id;

	public CallId(String id) {
		_id = id;
	}

	public String getId() {
		return _id;
	}

	/**
	 * String.valueOf turns a null id into "null", so CallId(null) equals CallId("null").
	 */
	public boolean equals(Object other) {
		return other instanceof CallId && String.valueOf(_id).equals(String.valueOf(((CallId) other)._id));
	}

	public int hashCode() {
		return String.valueOf(_id).hashCode();
	}

	public String toString() {
		return _id;
	}
}
