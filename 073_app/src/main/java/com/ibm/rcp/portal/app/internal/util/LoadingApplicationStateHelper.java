/*
 * Keeps one process-wide set of composite application listeners in static state and dispatches
 * events to them. Listeners register and unregister through static calls, and notifyListeners
 * delivers each event to a snapshot of the set.
 */
package com.ibm.rcp.portal.app.internal.util;

import com.ibm.rcp.portal.app.Messages;
import com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationAdapterListener;
import com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationEvent;

import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;

/**
 * Helper class that notifies registered listeners of composite application events.
 */

public class LoadingApplicationStateHelper
{
	private static final String CLASSNAME = LoadingApplicationStateHelper.class.getName();
	private static final Logger logger = Logger.getLogger("com.ibm.rcp.portal.app"); //$NON-NLS-1$
	/**
	 * Shared by all callers; addListener checks for duplicates while holding the Vector's lock.
	 */
	private static Vector<CompositeApplicationAdapterListener> listeners = 
		new Vector<CompositeApplicationAdapterListener>(10);
	
	public static void addListener(CompositeApplicationAdapterListener listener)
	{
		synchronized (listeners)
		{
			// Null listeners and listeners already present, by equals, are ignored.
			if (listener != null && !listeners.contains(listener)) 
			{
				listeners.add(listener);
			}
		}
	}

	public static void removeListener(CompositeApplicationAdapterListener listener)
	{
		listeners.remove(listener);
	}
	
	/**
	 * evt must not be null, because its type is read for the entry log.
	 */
	public static void notifyListeners(CompositeApplicationEvent evt) 
	{
		logger.entering(CLASSNAME,"notifyListeners" ,evt.getType()); //$NON-NLS-1$
		// Iterating over a clone lets listeners add or remove themselves during dispatch without
		// affecting this loop.
		Vector<CompositeApplicationAdapterListener> tempList = 
				(Vector<CompositeApplicationAdapterListener>) listeners.clone();
		for (int i = 0; i < tempList.size(); i++) 
		{
			
			CompositeApplicationAdapterListener listener =
				tempList.get(i);
			logger.logp(Level.FINEST, CLASSNAME, "notifyListeners", "Calling listener class {0}", listener.getClass().getName()); //$NON-NLS-1$ //$NON-NLS-2$
			try
			{
			    listener.event(evt);
			}
			catch (Throwable e)
			{
				// A failure in one listener is logged as a warning, and the remaining listeners
				// are still called.
				logger.log(Level.WARNING, NLS.bind(Messages.warn_compositeapplicationadapterserviceimpl_failed_to_notify_listener, listener.toString()), e);
			}
		}
	
		logger.exiting(CLASSNAME,"notifyListeners"); //$NON-NLS-1$
	}
	
	
}
