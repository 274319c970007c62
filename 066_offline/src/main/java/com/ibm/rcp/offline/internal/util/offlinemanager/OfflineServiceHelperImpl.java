/*
 * Adapts an OfflineService to the alert system. Each helper registers itself with AlertManager for
 * ten offline-manager alert IDs under its context, and handleAlert turns each alert into a call on
 * the service plus an update of the helper's own ComponentState. Offline and online requests can
 * be vetoed: a false answer from the service becomes an AlertEventCancelledException. The state
 * starts UNDEFINED and is set from the shared OfflineManager, either at once or when the
 * initialization alert arrives. closeOfflineService removes the same ten registrations.
 */
package com.ibm.rcp.offline.internal.util.offlinemanager;

import java.lang.reflect.Method;

import com.ibm.rcp.offline.internal.service.OfflineServiceWrapper;
import com.ibm.rcp.offline.internal.util.alerts.AlertManager;
import com.ibm.rcp.offline.internal.util.alerts.events.AlertEvent;
import com.ibm.rcp.offline.internal.util.alerts.events.AlertListener;
import com.ibm.rcp.offline.internal.util.alerts.exception.AlertEventCancelledException;

public class OfflineServiceHelperImpl implements OfflineServiceHelper, AlertListener
{
	/**
	 * Shared by all helpers and fetched once when the class loads; it supplies the ids and the
	 * global offline state read during initialization.
	 */
	private static OfflineManager _wmgr = OfflineManagerFactory.getInstanceRaw();
	
	private int _id;
	private ComponentState _state = null; 
	private OfflineService _service = null;
	/**
	 * Defaults to 5 here and in the constructors that take no priority; the helper only stores and
	 * returns it.
	 */
	private int _priority = 5;
	/**
	 * Key under which the listeners are registered; kept so that closeOfflineService removes
	 * exactly the same registrations.
	 */
	private Object _context; 

	/**
	 * Construct Offline helper object with default priority
	 * @param service Offline service class object of client 
	 */
	public OfflineServiceHelperImpl(OfflineService service)
	{
		this(service, null, 5);
	}
	
	/**
	 * Construct Offline helper object with provided priority
	 * @param service Offline service class object of client 
	 * @param priority Service priority
	 */
	public OfflineServiceHelperImpl(OfflineService service, int priority)
	{
		this(service, null, priority);
	}
	
	/**
	 * Construct Offline helper object for a context with default priority
	 * @param service Offline service class object of client 
	 * @param context Context associated with helper object
	 */
	public OfflineServiceHelperImpl(OfflineService service, Object context)
	{
		this(service, context, 5);
	}
	
	/**
	 * Construct Offline helper object for a context with provided priority
	 * @param service Offline service class object of client 
	 * @param context Context associated with helper object
	 * @param priority Service priority
	 */
	public OfflineServiceHelperImpl(OfflineService service, Object context, int priority)
	{
		_service = service;
		_id =  _wmgr.getId();
		_state = ComponentState.UNDEFINED;
		_priority = priority;
		_context =  context;
		AlertManager _alertManager = AlertManager.getInstance();
		synchronized(_alertManager.getSynchronizer())
		{
			_alertManager.addAlertListener(context, "com.ibm.rcp.offline.internal.util.offlinemanager.offlinerequested", this);	
			_alertManager.addAlertListener(context, "com.ibm.rcp.offline.internal.util.offlinemanager.offlinerequestcancelled", this);
			_alertManager.addAlertListener(context, "com.ibm.rcp.offline.internal.util.offlinemanager.gooffline", this);
			_alertManager.addAlertListener(context, "com.ibm.rcp.offline.internal.util.offlinemanager.onlinerequested", this);
			_alertManager.addAlertListener(context, "com.ibm.rcp.offline.internal.util.offlinemanager.onlinerequestcancelled", this);
			_alertManager.addAlertListener(context, "com.ibm.rcp.offline.internal.util.offlinemanager.goonline", this);			
			_alertManager.addAlertListener(context, "com.ibm.rcp.offline.internal.util.offlinemanager.offlinestatechanged", this);	
			_alertManager.addAlertListener(context, "com.ibm.rcp.offline.internal.util.offlinemanager.offlinestateInitialized", this);	
			_alertManager.addAlertListener(context, "com.ibm.rcp.offline.internal.util.offlinemanager.disconnected", this);
			_alertManager.addAlertListener(context, "com.ibm.rcp.offline.internal.util.offlinemanager.reconnected", this);		
		}
		
		// A helper without a context takes its state from the global manager; one with a context
		// starts ONLINE without consulting it.
		if(context == null)
			initializeOfflineState();
		else
			_state = ComponentState.ONLINE; 
	}
	
	private void initializeOfflineState()
	{
		// Precondition: the state is still UNDEFINED. A repeated initialization after the state
		// was set throws OfflineRuntimeException.
		if(!_state.equals(ComponentState.UNDEFINED))
			throw new OfflineRuntimeException();

		// If the manager is still UNDEFINED, the helper stays UNDEFINED until the
		// offlinestateInitialized alert runs this method again.
		if(_wmgr.getOfflineState().equals(OfflineState.UNDEFINED))
			return;

		_state = _wmgr.isOffline() ? ComponentState.OFFLINE : ComponentState.ONLINE;
	}
	
	public void setOfflineService(OfflineService service)
	{
		_service = service;
	}
	
	/**
	 * Looks up a public no-argument method by name on the service's runtime class and calls it
	 * reflectively, so a service need not declare the handler. Any exception from the lookup or
	 * the call yields true.
	 */
	private boolean invokeServiceEventHandler(String ms)
	{
		Method method = null;
		Boolean result;
		try
		{
			method = _service.getClass().getMethod(ms, null);
			result = (Boolean)method.invoke(_service, null);
		}
		catch(Exception err) { return true; }
		return result.booleanValue();
	}
	
	public void handleAlert(AlertEvent evt) throws AlertEventCancelledException
	{
		// Only an initialization alert without a context key takes this branch. It fills in the
		// state, then calls the optional onOfflineStateInitialized handler and ignores its result.
		if(evt.getAlert().getContextKey() == null && evt.getAlert().getID().equals("com.ibm.rcp.offline.internal.util.offlinemanager.offlinestateInitialized"))
		{
			initializeOfflineState();
			invokeServiceEventHandler("onOfflineStateInitialized");
			return;
		}
		
		if(evt.getAlert().getID().equals("com.ibm.rcp.offline.internal.util.offlinemanager.offlinerequested"))
		{
			// The state becomes OFFLINE_PENDING before the service is asked. If the service
			// answers false, the exception vetoes the request and the state stays pending until
			// offlinerequestcancelled sets it back to ONLINE.
			_state = ComponentState.OFFLINE_PENDING;
			if(!_service.onOfflineRequested())
				throw new AlertEventCancelledException();
		}
		else if(evt.getAlert().getID().equals("com.ibm.rcp.offline.internal.util.offlinemanager.offlinerequestcancelled"))
		{
			_service.onOfflineRequestCancelled();
			_state = ComponentState.ONLINE;
		}
		else if(evt.getAlert().getID().equals("com.ibm.rcp.offline.internal.util.offlinemanager.gooffline"))
		{
			_service.onGoOffline();
			_state = ComponentState.OFFLINE;			
		}
		else if(evt.getAlert().getID().equals("com.ibm.rcp.offline.internal.util.offlinemanager.onlinerequested"))
		{
			_state = ComponentState.ONLINE_PENDING; 
			// Same veto as for offline: a false answer throws, and the state stays ONLINE_PENDING
			// until onlinerequestcancelled sets it to OFFLINE.
			if(!_service.onOnlineRequested())
				throw new AlertEventCancelledException();
				
		}
		else if(evt.getAlert().getID().equals("com.ibm.rcp.offline.internal.util.offlinemanager.onlinerequestcancelled"))
		{
			_service.onOnlineRequestCancelled();
			_state = ComponentState.OFFLINE;
		}
		else if(evt.getAlert().getID().equals("com.ibm.rcp.offline.internal.util.offlinemanager.goonline"))
		{
			_service.onGoOnline();
			_state = ComponentState.ONLINE;
		}
		else if(evt.getAlert().getID().equals("com.ibm.rcp.offline.internal.util.offlinemanager.offlinestatechanged") || 
				evt.getAlert().getID().equals("com.ibm.rcp.offline.internal.util.offlinemanager.offlinestatechangedtooffline") ||
				evt.getAlert().getID().equals("com.ibm.rcp.offline.internal.util.offlinemanager.offlinestatechangedtoonline")
				)
		{
			// Three state-changed IDs share this handler, and the helper's own state is left
			// unchanged.
			_service.onOfflineStateChanged();
		}		
		else if(evt.getAlert().getID().equals("com.ibm.rcp.offline.internal.util.offlinemanager.disconnected"))
		{
			_state = ComponentState.OFFLINE;
			// Only an OfflineServiceWrapper is told of the disconnect; other services see just the
			// state change.
			if(_service instanceof OfflineServiceWrapper)
				((OfflineServiceWrapper)_service).disconnected();
		}
		else if(evt.getAlert().getID().equals("com.ibm.rcp.offline.internal.util.offlinemanager.reconnected"))
		{
			_state = ComponentState.ONLINE;				
			if(_service instanceof OfflineServiceWrapper)
				((OfflineServiceWrapper)_service).reconnected();			
		}
	}

	public int getPriority()
	{
		return _priority;
	}
	
	public int getId()
	{
		return _id;
	}

	public ComponentState getOfflineState()
	{
		return _state;
	}

	public boolean isOffline()
	{
		// A pending transition still counts as the old mode: OFFLINE_PENDING reads as online and
		// ONLINE_PENDING as offline. For example, after offlinerequested, isOnline is true and
		// isOffline is false until gooffline arrives.
		return !getOfflineState().equals(ComponentState.UNDEFINED) && 
		(getOfflineState().equals(ComponentState.OFFLINE) || getOfflineState().equals(ComponentState.ONLINE_PENDING));
	}

	public boolean isOnline()
	{
		return !getOfflineState().equals(ComponentState.UNDEFINED) && 
		(getOfflineState().equals(ComponentState.ONLINE) || getOfflineState().equals(ComponentState.OFFLINE_PENDING));
	}
	
	/**
	 * Removes the ten registrations made in the constructor, using the stored context and the same
	 * synchronizer lock.
	 */
	public void closeOfflineService()
	{
		AlertManager _alertManager = AlertManager.getInstance();
		synchronized (_alertManager.getSynchronizer())
		{		
			_alertManager.removeAlertListener(_context, "com.ibm.rcp.offline.internal.util.offlinemanager.offlinerequested", this);	
			_alertManager.removeAlertListener(_context, "com.ibm.rcp.offline.internal.util.offlinemanager.offlinerequestcancelled", this);
			_alertManager.removeAlertListener(_context, "com.ibm.rcp.offline.internal.util.offlinemanager.gooffline", this);
			_alertManager.removeAlertListener(_context, "com.ibm.rcp.offline.internal.util.offlinemanager.onlinerequested", this);
			_alertManager.removeAlertListener(_context, "com.ibm.rcp.offline.internal.util.offlinemanager.onlinerequestcancelled", this);
			_alertManager.removeAlertListener(_context, "com.ibm.rcp.offline.internal.util.offlinemanager.goonline", this);			
			_alertManager.removeAlertListener(_context, "com.ibm.rcp.offline.internal.util.offlinemanager.offlinestatechanged", this);
			_alertManager.removeAlertListener(_context, "com.ibm.rcp.offline.internal.util.offlinemanager.offlinestateInitialized", this);
			_alertManager.removeAlertListener(_context, "com.ibm.rcp.offline.internal.util.offlinemanager.disconnected", this);
			_alertManager.removeAlertListener(_context, "com.ibm.rcp.offline.internal.util.offlinemanager.reconnected", this);					
		}
	}
}
