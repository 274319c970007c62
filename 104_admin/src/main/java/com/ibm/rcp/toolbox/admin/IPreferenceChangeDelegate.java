package com.ibm.rcp.toolbox.admin;

import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * Also a job change listener, so a delegate can receive job lifecycle events as well as property
 * changes.
 */
public interface IPreferenceChangeDelegate extends IJobChangeListener {
	
	/**
	 * Called when a property the provider keeps track of has changed.
	 * @param event the change event
	 */
	public void propertyChanged(PropertyChangeEvent event);
}
