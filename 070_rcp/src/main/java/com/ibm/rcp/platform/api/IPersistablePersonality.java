package com.ibm.rcp.platform.api;

import org.eclipse.ui.IMemento;

/**
 * Interface that allows a personality to persist its state.
 *
 */
public interface IPersistablePersonality
{
    /**
     * Saves the state of the personality.
     *
     * @param memento
     */
	public void saveState(IMemento memento);

	/**
	 * Restores the state of the personality.
	 *
	 * @param memento
	 */
	public void restoreState(IMemento memento);
}
