package com.ibm.rcp.internal.util;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds the view parts (view id and secondary id) that an application asked to close, so that they
 * are closed without asking the user.
 */
public final class PartCloseRegistry {

	public static final PartCloseRegistry INSTANCE = new PartCloseRegistry();

	private final Set parts = new HashSet();

	private PartCloseRegistry() {
	}

	private static String key(String id, String secondaryId) {
		return secondaryId == null ? id : id + ":" + secondaryId; //$NON-NLS-1$
	}

	public synchronized void addPart(String id, String secondaryId) {
		parts.add(key(id, secondaryId));
	}

	public synchronized void removePart(String id, String secondaryId) {
		parts.remove(key(id, secondaryId));
	}

	/**
	 * @return the compound id of the part when it is registered, otherwise null
	 */
	public synchronized String getPart(String id, String secondaryId) {
		String key = key(id, secondaryId);
		return parts.contains(key) ? key : null;
	}
}
