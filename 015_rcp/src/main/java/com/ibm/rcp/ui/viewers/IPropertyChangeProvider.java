package com.ibm.rcp.ui.viewers;

import org.eclipse.jface.util.IPropertyChangeListener;

/**
 * An interface for classes that notify registered listeners of property
 * changes.
 */
public interface IPropertyChangeProvider {

	/**
	 * Adds a property listener to the implementor of this interface
	 * @param listener listener
	 */
	public void addPropertyChangeListener(IPropertyChangeListener listener);

	/**
	 * Removes a property listener from the implementor of this interface
	 * @param listener listener
	 */
	public void removePropertyChangeListener(IPropertyChangeListener listener);

}
