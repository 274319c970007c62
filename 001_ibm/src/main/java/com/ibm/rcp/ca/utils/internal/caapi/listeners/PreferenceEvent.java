package com.ibm.rcp.ca.utils.internal.caapi.listeners;

import com.ibm.rcp.ca.utils.internal.caapi.model.IPreference;

import java.util.EventObject;

/**
 * A preference of a preference manager was created (type 3), changed (2) or deleted (1).
 */
public class PreferenceEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final IPreference preference;

	private final int type;

	public PreferenceEvent(Object source, IPreference preference, int type) {
		super(source);
		this.preference = preference;
		this.type = type;
	}

	public String toString() {
		return "PreferenceEvent[type=" + type + ", preference=" + preference + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
