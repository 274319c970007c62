package com.ibm.rcp.os.powerawareness;

import java.beans.PropertyChangeListener;

/**
 * Notifies listeners of power events. Each notification is a property change named
 * "com.ibm.rcp.os.powerawareness.PowerEvent" whose old and new values are {@link Event}s.
 */
public interface IPowerAwarenessMgr {

	/**
	 * @return true if the listener was added
	 */
	public boolean addListener(PropertyChangeListener listener);
}
