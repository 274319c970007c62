package com.ibm.rcp.locationmanager.controller;

import com.ibm.rcp.internal.locationmanager.LMMessages;
import com.ibm.rcp.locationmanager.LocationException;
import com.ibm.rcp.locationmanager.LocationMenuAction;
import com.ibm.rcp.locationmanager.internal.api.ILocationAware;
import com.ibm.rcp.locationmanager.internal.api.IStateController;
import com.ibm.rcp.locationmanager.internal.api.Location;
import com.ibm.rcp.netstatus.NetStatusMonitor;
import com.ibm.rcp.offline.api.exception.OfflineException;
import com.ibm.rcp.offline.api.manager.IOfflineManager;
import com.ibm.rcp.offline.api.manager.IOfflineManagerFactory;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * This class is the controller of the state machine. It implements the <code>IStateController</code> interface.
 * @see IStateController
 */
public class StateController implements IStateController  {
	
	/**
	 * The class name used when logging.
	 */
	private static final String CLASS_NAME = StateController.class.getName();
	
	/** 
	 * A <code>Logger</code> object used to log messages.
	 */
	private static Logger _logger = Logger
	.getLogger(StateController.class.getPackage().getName());
	
	/** 
	 * A singleton instance of the StateController. 
	 */
    private static final StateController INSTANCE = new StateController();

	/** 
	 * The container for Location objects. 
	 */
	private ILocationCache _locationCache = null;
	
	/** 
	 * A <code>ListenerList</code> object used to store Location Manager listeners. 
	 */
	private ListenerList _listeners = null;
	
	/** 
	 * A <code>LocationState</code> object used to control access to the location data. 
	 */
	private LocationState _locationState = null;
	
	/** 
	 * A <code>NetHelper</code> object used to track the network connection. 
	 */
	private NetHelper _netHelper = null;
	
	/** 
	 * The current state of the Location Manager state machine. 
	 * 
	 * @see State for a list of states.
	 */
	private State _state = null;
	
	/**
	 * The in-memory queue used for storing location changes and network change events. 
	 */
	private EventQueue _eventQueue = null;
	
	/**
	 * A <code>boolean</code> that indicates if a location has been set, either by
	 * automatic start-up or by a call to <code>setCurrentLocation</code>.
	 */
	private boolean _initialized = false;
    
	/**
	 * Creates an instance of <code>StateController</code>.
	 * <p>
	 * As a singleton, the constructor is private to prevent users from
	 * instantiating the class directly. The reference to the object is returned by the <code>getInstance()</code>
	 * static method.</p>
	 */
    private StateController() {
		// The listener list, cache, state and queue are all assigned before the automatic start-up
		// check below, because that check reads _locationCache and the scheduled switch job reads
		// _state and _eventQueue.
		_listeners  = new ListenerList();
        _locationCache = new LocationCache(this);
        _locationState = new LocationState();
        _netHelper = new NetHelper(this);
        _state = State.INITIAL_OFF_CONN;
        _eventQueue = new EventQueue();
        
        // The instance is built once, during class initialisation of INSTANCE, so this start-up
        // switch is scheduled at most once per class load.
        if(isAutomaticStartup())  {	
			// Switch to the current location.
			switchLocation(_locationState.getCurrentLocation());
			// Set to True now, even though the switch runs in the background.
			_initialized = true;
        }
        else {
        	// If automatic start-up is disabled, disable the UI controls until
        	// setCurrentLocation is called.
        	disableUiControls();
        }
	}
	
	/**
	 * This method disables the UI controls of all registered listeners.
	 */
	private void disableUiControls() {

	    // Inform listeners to disable the menu and status line UI controls.
        Object[] listeners = _listeners.getListeners();
		for (int i = 0; i < listeners.length; i++) {
			((ILocationAware) listeners[i]).setEnabled(false);
		}
	}
	
	/**
	 * Returns the singleton instance of the <code>StateController</code>.
	 *
	 * @return the singleton instance of the <code>StateController</code>
	 */
	public static StateController getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Switches to the specified location. The work is done by <code>switchLocationWorker</code>
	 * in a background system job.
	 * 
	 * @param location Name of location to switch to.
	 */
    public void switchLocation(final String location) {

			// The call returns immediately. An unknown name is not rejected here;
			// switchLocationWorker logs it and returns, so the caller gets no error.
			Job job = new Job("stateController.switchLocationJob") {

				public IStatus run(IProgressMonitor monitor) {
					switchLocationWorker(location);
					return Status.OK_STATUS;
				}
			};
	
			// A system job is hidden from the progress UI.
			job.setSystem(true);
			job.schedule();
	}

	
	/**
	 * Performs the work for the <code>switchLocationJob</code>.
	 * <ol>
	 * <li>Checks the location passed is valid.</li>
	 * <li>Retrieves the offline state of the location being switched to and of the current location.</li>
	 * <li>Updates the state of the state machine.</li>
	 * <li>Calls <code>setAntipodeUpdatePending()</code> if the offline states differ
	 *     to determine whether a Recent Online or Recent Offline should be set as a menu choice.</li>
	 * <li>Sets the new location and disables the menu and status line until the transition is complete.</li>
	 * <li>Invokes the Delegate command for the selected location, or asks the Offline Manager to
	 *     go offline if the new state is <code>REQUEST_OFFLINE</code>.</li>
	 * </ol>
	 * 
	 * @param location Name of location to switch to.
	 */
	private void switchLocationWorker(String location) {

		if (!isValidLocation(location)) {
			_logger.logp(Level.SEVERE,CLASS_NAME,"switchLocationWorker", LMMessages.error_client_location_manager_new_location);
			return;
		}
		
		// Offline flags are read outside the lock. Only the transition itself and the copy of
		// _state are done while holding it.
		boolean locationOfflineState = getLocationOfflineState(location);
		boolean currentOfflineState = getLocationOfflineState(_locationState.getCurrentLocation());
		
		State state;
		synchronized(this) {
			
			State newState;
			if (locationOfflineState) {
				newState = _state.switchLocationOffline(this);
			}
			else {
				newState = _state.switchLocationOnline(this);
			}
			
			// A null transition leaves _state unchanged. Unlike setCurrentLocationWorker, the
			// request is not queued, and the rest of this method still runs.
			if (newState != null) {
				_state = newState;
			}
			
			// Copy this thread's reference to the current state (in a synchronized block).
			state = _state;
		}
		
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.logp(Level.FINEST, CLASS_NAME, "switchLocationWorker", "State = " + state);
		}
		
		// The antipode is flagged only when the switch crosses between offline and online
		// locations. An online-to-online switch leaves it alone.
		if (currentOfflineState != locationOfflineState) {
			_locationState.setAntipodeUpdatePending(true);
		}
		
		// Set new location now to keep menu and status line 'in sync'.
		_locationState.setNewLocation(location);
		// setNewLocation must precede both branches. On the REQUEST_OFFLINE path, offlineRequested
		// later runs the delegate for _locationState.getNewLocation().
		disableUiControls();
		
		// In REQUEST_OFFLINE the delegate is not run now. The offline manager is asked first, and
		// the delegate runs from offlineRequested once the state allows it.
		if (state != State.REQUEST_OFFLINE) {
			executeAction(location);
		}
		else {
			// Ask the Offline Manager to go offline.
			switchOffline();
		}
	}
	
	/**
	 * Checks if the specified location is valid by checking against a list of cached locations.
	 * @param location Name of location requested.
	 * @return True if location is valid, or; false if the location requested is not in the list.
	 * 
	 * @see LocationCache
	 */
	private boolean isValidLocation(String location) {
		boolean valid = true;
	    
        // A location counts as valid only if the cache returns a Location for this exact name.
        if (_locationCache.getLocation(location) == null) {
            valid = false;
        }        
    
        return valid;
	}
	
	/**
	 * Checks if the specified location id is valid by checking against a list of cached locations.
	 * @param locationId Location Id requested.
	 * @return True if the location id is valid, or; false if not in the list.
	 * 
	 * @see LocationCache
	 */
	private boolean isValidLocationId(String locationId) {
		boolean valid = true;
	    
        if (_locationCache.getLocationById(locationId) == null) {
            valid = false;
        }        
    
        return valid;
	}	
	
	/** 
	 * If no network link connection is available, the net helper is told it is disconnected,
	 * otherwise it is told it is reconnected.
	 */
	private void testNetworkConnection() {
		// A new monitor is created and refreshed on every call, so the result reflects link status
		// at this moment.
		NetStatusMonitor monitor = new NetStatusMonitor();
		monitor.update();
		
		if (!monitor.hasAnyLinkConnection()) {
			_netHelper.disconnected();
		}
		else {
			_netHelper.reconnected();
		}
	}

    /**
     * Invoke the Delegate command for the selected location (to switch online or offline as requested).
     * @param location Name of location to switch to.
     * @return True if contributed run method succeeded, or; false if the contributed run method failed.
     */
	private boolean executeAction(String location) {
		boolean result = true;
		// With no contributed delegate, actionOk stays true and the switch is treated as
		// successful.
		boolean actionOk = true;
		
		LocationMenuAction locationDelegate = getLocationDelegate(location);

        if ( locationDelegate != null ) {
            // The delegate receives the location id, not the name. The id is null if the name is
            // no longer cached.
            actionOk = locationDelegate.run(getLocationId(location));
        }
        
		boolean revert = false;
		// The revert flag must be captured before doneContrib or cancelContrib below replace
		// _state.
		if (_state == State.REVERT_CONTRIB_CONN || _state == State.REVERT_CONTRIB_DISC) {
			revert = true;
		}
        
		State state;
        synchronized (this) {
            
            State newState;
            if (actionOk) {
        		newState = _state.doneContrib(this);
        		// On success, any queued setLocation request is dropped, because the location just
        		// applied supersedes it.
        		_eventQueue.removeEvent("setLocation");
            }
            else {
            	newState = _state.cancelContrib(this);
                result = false;
            }
            
            if (newState != null) {
            	_state = newState;
            }
            
    		// Copy this thread's reference to the current state (in a synchronized block).
            state = _state;
        }

		if (_logger.isLoggable(Level.FINEST)) {
			_logger.logp(Level.FINEST, CLASS_NAME, "executeAction", "State = " + state);
		}
            
		if (state.isConnected()) {
			testNetworkConnection();

		}
		// The branches below read _state directly rather than the local copy taken under the lock.
		if (_state == State.FORCE_ONLINE) {
			goOnline();
		}
        else if (_state == State.PREF_ON_CONN || _state == State.PREF_ON_DISC || _state == State.PREF_OFF_CONN || _state == State.PREF_OFF_DISC ) {
            // A failed delegate, or a run made while reverting, rolls the transition back instead
            // of completing it.
            if (actionOk && !revert)	{
                // Location change successful.
                _locationState.completeTransition();
            }
            else {
                // Location change failed or was reverted.
                _locationState.cancelTransition();
            }
            
            // Update Menu and status line.
            fireLocationChange();
            // Listeners are told the network is unavailable only in PREF_ON_DISC. Every other
            // preferred state reports it available.
            fireNetUnavailable(_state == State.PREF_ON_DISC);
            
            // The queue is drained only after a preferred (settled) state is reached.
            processEventQueue();
        }
		else if (_state == State.GO_OFFLINE) {
			// Nothing to do here; the transition is completed elsewhere.
			result = true;
		}
		else if(_state == State.FORCE_OFFLINE) {
			forceOffline();
		}
		
		return result;
	}
	
	/**
	 * Processes events that were not processed immediately in case the state machine was busy at the time they were received and processed.
	 */
	private void processEventQueue() {
		// Check if there was a "reconnect" event and process it if so.
		if (!_eventQueue.isEmpty()) {
			// A queued reconnect takes priority over a queued setLocation. Only one event is
			// handled per call; any others wait for the next settled state, which calls this
			// method again.
			EventQueue.Event reconnectEvent;
			synchronized (this) {
				reconnectEvent = _eventQueue.removeEvent("reconnect");
			}

			if (reconnectEvent != null) {
				reconnected();
			}
			else {
				EventQueue.Event setLocationEvent;
				synchronized (this) {
					setLocationEvent = _eventQueue.removeEvent("setLocation");
				}

				if (setLocationEvent != null) {
					// The stored data is the location id passed to setCurrentLocationWorker, not a
					// label.
					setCurrentLocationWorker((String)setLocationEvent.data);
				}
			}
		}
	}

	/**
	 * Retrieves the current list of locations from the container for Location objects.
	 * 
	 * @return An array of locations.
	 * 
	 * @see IStateController#getLocations()
	 */
    public Location[] getLocations() {
    	return _locationCache.getLocations();
    }
    
    /**
     * Retrieves the current location stored in a LocationState object.
     * 
     * @see IStateController#getCurrentLocation()
     */
    public Location getCurrentLocation() {
        // Returns null if the current location name is not in the cache.
        return _locationCache.getLocation(_locationState.getCurrentLocation());    	
	}
    
    /**
	 * Switches to the most recent online or offline location.
	 *
	 * @throws LocationException if there is no recent antipode.
	 */    
    public void switchToRecentAntipode() throws LocationException {
    	
		if (_locationState.getAntipode() != null) {
			switchLocation(_locationState.getAntipode());
		}
		else {
			// Thrown when no recent online or offline location has been recorded. No job is
			// scheduled in that case.
			throw new LocationException();
		}
    }
    
    /**
	 * Checks whether a most recent online or offline location is available.
	 *
	 * @return <code>true</code> if there is a recent antipode available. 
	 */
    public boolean isRecentAntipodeAvailable() {
    	boolean result = true;
    			
		if (_locationState.getAntipode() == null) {
            result = false;
        }
		
		return result;
	}
    
    /**
     * If automatic start-up is enabled, returns <code>true</code> and the Location Manager
     * switches to the current location when started up.
     * 
     * @return <code>true</code> if automatic start-up is enabled.
     */
    public boolean isAutomaticStartup() {
    	return _locationCache.isAutomaticStartup();
    }
    
    /**
     * Adds a event listener to a listener list used to publish events.
     */
	public void addPropertyChangeListener(ILocationAware listener) {
		_listeners.add(listener);
	}
	
	/**
	 * Updates the Location Manager menu and status UI controls. This is called at
	 * various stages of the state machine.
	 */
    private void fireLocationChange() {
		Object[] listeners = _listeners.getListeners();
		for (int i = 0; i < listeners.length; i++) {
			((ILocationAware) listeners[i]).setLocation(getCurrentLocation());
		}
	}
	    
    /**
     * Removes a event listener from a listener list.
     */
	public void removePropertyChangeListener(ILocationAware listener) {
		_listeners.remove(listener);
	}
	
	/**
	 * Enters disconnected mode. Any queued reconnect event is discarded. If the current location
	 * is not offline and the state machine is not already going offline, listeners are told the
	 * network is unavailable and the application is forced offline.
	 */
	public void disconnected() {
		State state;

		synchronized (this) {
			State newState = _state.disconnect(this);
			if (newState != null) {
				_state = newState;
			}

    		// Copy this thread's reference to the current state (in a synchronized block).
            state = _state;
            
            // A disconnect discards any pending reconnect, so a stale reconnect cannot be replayed
            // later.
            _eventQueue.removeEvent("reconnect");
		}
		
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.logp(Level.FINEST, CLASS_NAME, "disconnected", "State = " + state);
		}
		
		// A null current location is treated like an online one and forces offline. No action is
		// taken when already in FORCE_OFFLINE or PREF_OFF_DISC, or when the location is itself
		// offline.
		if (getCurrentLocation() == null || (!getCurrentLocation().isOffline() && _state != State.FORCE_OFFLINE && _state != State.PREF_OFF_DISC)) {
			fireNetUnavailable(true);
			forceOffline();
		}
    }
    
    /**
	 * Enters reconnected mode.
	 */
	public void reconnected() {
        State state;
		synchronized (this) {
			State newState = _state.reconnect(this);
			if (newState != null) {
				_state = newState;
			} // else: Event is queued up until the state machine is ready to process it.
			else {
				// A null transition means the machine is busy. The reconnect is replayed by
				// processEventQueue once a preferred state is reached.
				_eventQueue.addEvent("reconnect", null);
			}
			
    		// Copy this thread's reference to the current state (in a synchronized block).
            state = _state;
		}

		if (_logger.isLoggable(Level.FINEST)) {
			_logger.logp(Level.FINEST, CLASS_NAME, "reconnected", "State = " + state);
		}
	
		// Listeners are told the network is back even when the reconnect was only queued.
		fireNetUnavailable(false);
		
		if (state == State.FORCE_ONLINE) {
			// Set the current location as the new location again so the switch back online is retried.
			_locationState.setNewLocation(_locationState.getCurrentLocation());
			// Resetting the new location to the current one makes the retried switch target the
			// same location.
			switchOnline();
		}
	}
	
    /**
     * Informs listeners whether the network is unavailable.
     * @param netUnavailable True if disconnected.
     */
	private void fireNetUnavailable(boolean netUnavailable) {
        Object[] listeners = _listeners.getListeners();
        for ( int i = 0; i < listeners.length; i++ ) {
            ((ILocationAware) listeners[i]).setNetUnavailable(netUnavailable);
        }
    }

	/**
     * Sets current location. The work is done by <code>setCurrentLocationWorker</code> in a background system job.
     * 
     * @param menuActionId Id of location to switch to (not label).
     * @throws LocationException if the location id is not valid.
     */
	public void setCurrentLocation(final String menuActionId) throws LocationException {
		
		// The id is validated synchronously, so an unknown id throws to the caller before any job
		// is scheduled.
		if (!isValidLocationId(menuActionId)) {
			throw new LocationException();
		}
		
		Job job = new Job("stateController.setCurrentLocation") {

			public IStatus run(IProgressMonitor monitor) {
				setCurrentLocationWorker(menuActionId);
				return Status.OK_STATUS;
			}
		};

		job.setSystem(true);
		job.schedule();
	}
	
	/**
	 * Performs the work for the <code>setCurrentLocation</code> job.
	 * <ol>
	 * <li>Sets the flag to indicate that the StateController has been initialised.</li>
	 * <li>Retrieves the name of the requested location.</li>
	 * <li>Retrieves the new location's offline state from the container of Location objects.</li>
	 * <li>Retrieves the current location's offline state from the container of Location objects to determine
	 *     whether a Recent Online or Recent Offline should be set as a menu choice.</li>
	 * <li>Updates the state of the state machine, or queues the request if the state machine is busy.</li>
	 * <li>Calls <code>setAntipodeUpdatePending()</code> to update the location's menu choices of Recent Online and Recent Offline.</li>
	 * <li>Sets the new location and completes the transition or switches online or offline as the state requires.</li>
	 * </ol>
	 * 
	 * @param locationId The new location's ID.
	 */
	private void setCurrentLocationWorker(String locationId) {
		String locationName;
		boolean locationOfflineStateById;
		boolean locationOfflineState;
		// Set before the transition is attempted, so isInitialized() becomes true even if the
		// request is only queued.
		_initialized = true;

		locationName = getLocationNameById(locationId);
		locationOfflineStateById = getLocationOfflineStateById(locationId);
		// The current location's offline flag is compared with the new one's below to decide
		// whether the antipode changes.
		locationOfflineState = getLocationOfflineState(_locationState
				.getCurrentLocation());
		
		State state;
		boolean queued = false;

		synchronized (this) {

			State newState;
			if (locationOfflineStateById) {
				newState = _state.setLocationContribOffline(this);
			} else {
				newState = _state.setLocationContribOnline(this);
			}
			
			if (newState != null) {
				_state = newState;
			} else {
				// The id is kept so processEventQueue can rerun this worker later with the same
				// argument.
				_eventQueue.addEvent("setLocation", locationId);
				queued = true;
			}

			// Copy this thread's reference to the current state (in a
			// synchronized block).
			state = _state;
		}
		
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.logp(Level.FINEST, CLASS_NAME, "setCurrentLocationWorker", "State = " + state);
		}
		
		// Don't proceed if the request was queued because the state machine
		// was not ready to handle it. The location will be set by one of
		// the subsequent processEventQueue() calls.
		if (!queued) {
			if (locationOfflineState != locationOfflineStateById) {
				_locationState.setAntipodeUpdatePending(true);
			}
			
			_locationState.setNewLocation(locationName);
			
			// Only a connected state triggers a fresh link check, which may push the net helper
			// into disconnected or reconnected.
			if (state.isConnected()) {
				testNetworkConnection();
			}
	
			if (_state == State.PREF_ON_CONN || _state == State.PREF_OFF_CONN || _state == State.PREF_ON_DISC || _state == State.PREF_OFF_DISC) {
				// Location change successful.
				_locationState.completeTransition();
	
				// Update Menu and status line.
				fireLocationChange();
	
				fireNetUnavailable(_state == State.PREF_ON_DISC);
			} else if (_state == State.FORCE_ONLINE) {
				// In FORCE_ONLINE and REQUEST_OFFLINE_API, the transition is completed later,
				// through the offline manager's callbacks.
				switchOnline();
			} else if (_state == State.REQUEST_OFFLINE_API) {
				switchOffline();
			}
		}
	}
	
	/**
	 * Called when the offline state has changed. Advances the state machine and, once a
	 * preferred state is reached, completes the location transition.
	 */
	public void offlineStateChanged() {
		
		State state;
		synchronized(this) {
			
			State newState = _state.done(this);
			if (newState != null) {
				_state = newState;
			}
            
    		// Copy this thread's reference to the current state (in a synchronized block).
            state = _state;
		}
		
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.logp(Level.FINEST, CLASS_NAME, "offlineStateChanged", "State = " + state);
		}
		
		if (state == State.PREF_ON_CONN || state == State.PREF_OFF_CONN || state == State.PREF_ON_DISC || state == State.PREF_OFF_DISC) {
			
			// A mismatch between the net helper and the reached state is only logged at FINEST.
			// The transition below still completes.
			if ((_netHelper.isOffline() && state == State.PREF_ON_CONN) || (!_netHelper.isOffline() && (state == State.PREF_OFF_CONN || state == State.PREF_OFF_DISC))) {
				if (_logger.isLoggable(Level.FINEST)) {
					_logger.logp(Level.FINEST, CLASS_NAME, "offlineStateChanged", "Assert !_offlineHelper.isOffline()");
				}
			}

			// Location change successful.
			_locationState.completeTransition();

			// Update Menu and status UI controls.
			fireLocationChange();
			// Draining the queue here lets requests that arrived during the offline switch run
			// once it has settled.
			processEventQueue();
		}
	}

	/**
     * Asks all listeners to refresh their menu.
     */
	public void refreshMenu() {
        Object[] listeners = _listeners.getListeners();
        for ( int i = 0; i < listeners.length; i++ ) {
            ((ILocationAware) listeners[i]).refreshMenu();
        }
    }

	/**
	 * @return true if StateController is initialized.
	 */
	public boolean isInitialized() {
		return _initialized;
	}
	
	/**
	 * Releases the resources held by the location cache.
	 */
	public void releaseResources() {
		_locationCache.releaseResources();
	}
        
	/**
	 * Tells the Offline Manager that the network is reconnected.
	 */
	private void goOnline() {
		// This makes the same call as switchOnline. The two methods differ only in their call
		// sites.
		IOfflineManagerFactory.INSTANCE.create().reconnected();
	}
	
    /**
     * Tells the Offline Manager that the network is reconnected.
     * @see StateController#setCurrentLocationWorker(String)
     */
    private void switchOnline() {
        IOfflineManagerFactory.INSTANCE.create().reconnected();
    }
    
	/**
	 * Asks the Offline Manager to go offline, or completes the change if it is already offline.
	 */
    private void switchOffline() {        
        try {
			IOfflineManager manager = IOfflineManagerFactory.INSTANCE.create();
			// If the manager is already offline, no state-change callback will come, so the state
			// machine is advanced directly.
			if (!manager.isOffline()) {
				manager.goOffline();
			}
			else {
				offlineStateChanged();
			}
		} catch (OfflineException e) {
			// On failure, the error is logged and the request is treated as cancelled.
			_logger.logp(Level.SEVERE,CLASS_NAME,"switchOffline",
			             LMMessages.error_client_location_manager_go_offline);
			offlineRequestCancelled();
		}
    }
    
	/**
	 * Tells the Offline Manager that the network is disconnected.
	 */
    private void forceOffline() {
    	IOfflineManagerFactory.INSTANCE.create().disconnected();
    }
    
    /**
     * Gets the location's offline state.
     * @return true if location is offline.
     */
	private boolean getLocationOfflineState(String location) {
		return _locationCache.getLocationOfflineState(location);
	}
	
    /**
     * Uses location Cache to determine the location's offline state.
     * 
     * @param locationId The new location's ID.
     * @return True if location is offline, or; false if location is online.
     */
	private boolean getLocationOfflineStateById(String locationId) {
        Location location = _locationCache.getLocationById(locationId);
        if (location != null) {
			return location.isOffline();
        }
        else {
            // An unknown id is treated as an online location.
            return false;
        }        
	}

    /**
     * Gets the contributed action of the location from the location cache.
     * 
     * @param location Name of location to switch to.
     * @see ILocationCache
     */
	private LocationMenuAction getLocationDelegate(String location) {
		return _locationCache.getLocationAction(location);
	}
	
    /**
     * Gets the unique id of the location requested.
     * 
     * @param location Name of location to switch to.
     * @return Id of the location requested.
     */
	private String getLocationId(String location) {
        Location loc = _locationCache.getLocation(location);
        if (loc != null) {
	        return loc.getId();
        }
        else {
            return null;
        }
	}
	
    /**
     * @return Name of location identified by locationId.
     */
	private String getLocationNameById(String locationId) {
        Location location = _locationCache.getLocationById(locationId);
        if (location != null) {
            return location.getLabel();
        }
        else {
            // Returns null for an unknown id. setCurrentLocationWorker then passes null to
            // setNewLocation.
            return null;
        }
	}
	
	/**
	 * Application Offline API request handler.
	 * 
	 * @return true if request was successful.
	 */
	public boolean offlineRequested() {
		boolean result = true;
		State state;
		
		synchronized(this) {
			State newState = _state.done(this);
			if (newState != null) {
				_state = newState;
			}
            
    		// Copy this thread's reference to the current state (in a synchronized block).
            state = _state;
		}
		
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.logp(Level.FINEST, CLASS_NAME, "offlineRequested", "State = " + state);
		}
		
		// Only in this state does the deferred delegate run. Otherwise the request is reported
		// successful without running it.
		if (state == State.GO_OFFLINE_CONTRIB_NEW_TYPE_CONN) {
			result = executeAction(_locationState.getNewLocation());
		}
		if (state.isConnected()) {
			testNetworkConnection();
		}	
		
		return result;
	}
	
	/**
	 * Application Offline API request handler.
	 */	
	public void offlineRequestCancelled() {
		
		State state;
		synchronized(this) {
			State newState = _state.cancel(this);
			if (newState != null) {
				_state = newState;
			}
            
    		// Copy this thread's reference to the current state (in a synchronized block).
            state = _state;
		}
		
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.logp(Level.FINEST, CLASS_NAME, "offlineRequestCancelled", "State = " + state);
		}
		
		// When reverting, the current location's delegate runs again. executeAction sees the
		// revert state and cancels the transition rather than completing it.
		if (state == State.REVERT_CONTRIB_CONN) {
			executeAction(_locationState.getCurrentLocation());
		}
		else {
			// Any other cancellation rolls back the pending location, refreshes listeners and
			// drains queued events.
			_locationState.cancelTransition();
			fireLocationChange();
			processEventQueue();
		}
	}
}
