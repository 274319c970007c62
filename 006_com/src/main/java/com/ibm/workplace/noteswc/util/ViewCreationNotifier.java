package com.ibm.workplace.noteswc.util;

import com.ibm.rcp.propertybroker.swt.SWTHelper;
import com.ibm.workplace.noteswc.NotesWcDefaultJob;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.views.NotesView;

import java.util.Hashtable;
import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;

/**
 * This singleton class is used for determining when a view is created, by listening for view creations.
 *
 */
public class ViewCreationNotifier {
	//Singleton
	static private ViewCreationNotifier _instance = null;
	
	//Listeners
	private Hashtable _listenerList;	
	
	/**
	 * Static method to get instance of this class
	 * @return ViewCreationNotifier
	 */
	synchronized static public ViewCreationNotifier getInstance()
	{
		// Synchronized, so concurrent first calls still create only one instance.
		if (_instance == null) {
			_instance = new ViewCreationNotifier();
		}
		return _instance;
	}
	
	/**
	 * Constructor
	 */
	private ViewCreationNotifier()
	{
		_listenerList = new Hashtable();
	}

	/**
	 * Register a Listener for view creation.
	 * @param key The key for which the listener will be called.
	 * @param listener The Listener.
	 */
	synchronized public void registerListener(Object key, Listener listener)	
	{
		if (NotesWcLogger.get().isLoggable(Level.FINE))
		{
		    NotesWcLogger.get().fine("ViewCreationNotifier:Added key: " + key + " and listener: " + listener);
		}
		// Listeners are grouped per key; a key is either a Long control handle or a full view ID
		// string.
		Object o = _listenerList.get(key);
		ListenerList listeners = null;
		if (o == null)
		{
			listeners = new ListenerList();
		}
		else
		{
			listeners = (ListenerList)o;
		}
		// ListenerList keeps one entry per listener, so registering the same listener twice adds
		// it once.
		listeners.add(listener);
		_listenerList.put(key, listeners);
	}
	
	/**
	 * Remove a Listener for view creation.
	 * @param key The key for which the listener will be called.
	 * @param listener The Listener.
	 */	
	synchronized public void unregisterListener(Object key, Listener listener)
	{
		if (NotesWcLogger.get().isLoggable(Level.FINE))
		{
		    NotesWcLogger.get().fine("ViewCreationNotifier:Removed key: " +  key + " and listener: " + listener);
		}
		ListenerList listeners = (ListenerList)_listenerList.get(key);
		if (listeners == null)
		{
			return;
		}
		listeners.remove(listener);
		// An empty list is dropped so that the key no longer causes a job to be scheduled.
		if (listeners.isEmpty())
		{
			_listenerList.remove(key);
		}
	}

	/**
	 * Notifies all listeners in ListenerLists which have keys matching the View Id and NotesControlId
	 * of the specified view or the control passed in from NotesControl event creation.
	 *  
	 * @param part The view which the control was created.
	 * @param notesControlId The notes notesControlId of the new control.
	 */
	public void notifyListeners(final IWorkbenchPart part, long notesControlId) 
	{
		if (NotesWcLogger.get().isLoggable(Level.FINE))
		{
			NotesWcLogger.get().fine("notifying view creation listeners for part" + part + " and NotesControlId: " + notesControlId);
		}
		// The key must be a Long to equal keys registered as Long; an Integer with the same value
		// would not match.
		final Long hwndKey = new Long(notesControlId);
		String tempViewKey = null;				
		if (part instanceof IViewPart)
		{
			tempViewKey = SWTHelper.getFullViewID((IViewPart)part);		
		}		
		final String viewIdKey = tempViewKey;

		// Only schedule the notification if there is any listener
		// for the control or the view id.
		if (_listenerList.get(hwndKey) != null || (viewIdKey != null && _listenerList.get(viewIdKey) != null))
		{
			Job job = new NotesWcDefaultJob("Notify View Creation", part){
				protected IStatus run(IProgressMonitor monitor) {
					Event event = new Event();
					event.doit = true;
					Object data = getData();
					// Add detailed information and pack everything
					// now in one hashtable.
					Hashtable eventData = new Hashtable();
					eventData.put("data", data);
					eventData.put("detail", hwndKey);
					
					event.data = eventData;
					
					// Event data that is present but not a NotesView marks the event as headless.
					if (data != null && !(data instanceof NotesView)) {
						event.text = "headless";
					}
					
					// Listeners are looked up again when the job runs, so changes made after
					// scheduling are seen. getListeners returns an array, so a handler may
					// unregister during the loop.
					Object o = _listenerList.get(hwndKey);
					if (o != null)
					{
						Object[] listeners = ((ListenerList)o).getListeners();
						for (int i = 0; i < listeners.length; i++)
						{
							((Listener)listeners[i]).handleEvent(event);						
						}						
					}					
					// Control listeners are called first, then view listeners, with the same
					// event; a listener registered under both keys is called twice.
					if (viewIdKey != null)
					{
						o = _listenerList.get(viewIdKey);
						if (o != null)
						{
							Object[] listeners = ((ListenerList)o).getListeners();							
							for (int i = 0; i < listeners.length; i++)
							{
								((Listener)listeners[i]).handleEvent(event);								
							}
						}
					}
					return Status.OK_STATUS;
				}
					
			};
			// A system job at interactive priority, not shown in the progress UI.
			job.setPriority(Job.INTERACTIVE);
			job.setSystem(true);
			job.schedule();
		}
	}
		
	/**
	 * Notify all listeners of view creation
	 * @param view The view which the control was created.
	 */	
	public void notifyListeners(NotesView view)
	{
		// No view or no control means nothing to notify.
		if (view == null || view.getNotesControl() == null)
		{
			return;
		}
		notifyListeners(view, view.getNotesControl().getHandleNative());
	}
		
}
