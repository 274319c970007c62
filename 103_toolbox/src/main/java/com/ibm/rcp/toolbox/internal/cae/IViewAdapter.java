package com.ibm.rcp.toolbox.internal.cae;

import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewSite;

public interface IViewAdapter {

	/**
	 * @return  The memento to init the view.
	 */
	public IMemento preInit(IViewPart view, IViewSite site, IMemento memento);

	/**
	 * Called after initialisation; hasMemento tells whether a saved state was supplied.
	 */
	public void postInit(IViewPart view, IViewSite site, boolean hasMemento);
	
	/**
	 * Notify that the view is disposed.
	 */
	public void dispose(IViewPart view);
}
