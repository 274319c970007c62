/*
 * Ties this client service to the offline platform: the constructor obtains the offline manager,
 * and one of the init methods must then register this object with an offline service helper.
 * Connectivity is answered by the helper and cached in _connected, which goOffline and goOnline
 * also update from the manager's result. offlineRequested and onlineRequested read the manager's
 * current state each time they are called. The helper stays null until an init method runs, so
 * isConnected, and the fallback paths of goOffline and goOnline, depend on init having been called
 * first.
 */
package com.ibm.rcp.portal.catalog.ui.internal.model;

import com.ibm.rcp.offline.api.exception.OfflineException;
import com.ibm.rcp.offline.api.manager.IClientOfflineState;
import com.ibm.rcp.offline.api.manager.IOfflineManager;
import com.ibm.rcp.offline.api.manager.IOfflineManagerFactory;
import com.ibm.rcp.offline.api.service.INetworkAware;
import com.ibm.rcp.offline.api.service.IOfflineServiceHelper;
import com.ibm.rcp.offline.api.service.IOfflineServiceHelperFactory;
import com.ibm.rcp.portal.catalog.ui.internal.Messages;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Receives network and offline callbacks as an INetworkAware; the callbacks with empty bodies
 * accept the event and do nothing.
 */
public class OfflineServiceBase implements INetworkAware {

	/**
	 * Set only by an init method; it answers isOnline for this service.
	 */
	private IOfflineServiceHelper _offlineHelper;

	private IClientOfflineState _offlineClientState;

	/**
	 * Obtained once in the constructor and used for state queries and for offline and online
	 * transitions.
	 */
	private IOfflineManager _offlineManager = null;

	private static Logger logger = Logger.getLogger("com.ibm.rcp.portal.catalog.ui.internal");

	/**
	 * Last known connectivity; written by isConnected, goOffline and goOnline, and not read back
	 * by any method here.
	 */
	private boolean _connected;

	/**
	 * Compile-time switch: when true, neither the manager nor the helper is created, and
	 * isConnected always reports true.
	 */
	private static final boolean FORCE_CONNECTED = false;

	public OfflineServiceBase() {
		if (!FORCE_CONNECTED) {
			_offlineManager = IOfflineManagerFactory.INSTANCE.create();
		}
	}

	/**
	 * Each init overload creates the helper with this object as the network-aware target, and
	 * returns this so the call can be chained after the constructor.
	 */
	public INetworkAware init() {
		if (!FORCE_CONNECTED) {
			_offlineHelper = IOfflineServiceHelperFactory.INSTANCE.create(this);
			if (logger.isLoggable(Level.FINER)) {
				logger.finest("isOnline=" + _offlineHelper.isOnline());
			}
		}
		return this;
	}

	/**
	 * Same as init(), but passes a priority to the helper factory.
	 */
	public INetworkAware init(int priority) {
		if (!FORCE_CONNECTED) {
			_offlineHelper = IOfflineServiceHelperFactory.INSTANCE.create(this, priority);
		}
		return this;
	}

	/**
	 * Same as init(), but registers under the given service id.
	 */
	public INetworkAware init(String serviceId) {
		if (!FORCE_CONNECTED) {
			_offlineHelper = IOfflineServiceHelperFactory.INSTANCE.create(this, serviceId);
		}
		return this;
	}

	/**
	 * Combines a service id and a priority in a single helper registration.
	 */
	public INetworkAware init(String serviceId, int priority) {
		if (!FORCE_CONNECTED) {
			_offlineHelper = IOfflineServiceHelperFactory.INSTANCE.create(this, serviceId, priority);
		}
		return this;
	}

	public boolean isConnected() {
		if (FORCE_CONNECTED) {
			return true;
		}
		// The helper is queried on every call rather than trusting the cached flag, so the answer
		// reflects the current network state.
		_connected = _offlineHelper.isOnline();
		return _connected;
	}

	public IOfflineServiceHelper getOfflineServiceHelper() {
		return _offlineHelper;
	}

	/**
	 * true if offline requested (offlineState=OFFLINE_REQUESTED)
	 */
	public boolean offlineRequested() {
		// The state is fetched from the manager on every call, so an earlier result is never
		// reused.
		_offlineClientState = _offlineManager.getOfflineState();
		/***************************************************************
		 * ONLINE = client is online, OFFLINE = client is offline, ONLINE_PENDING =
		 * request to go online is pending, OFFLINE_PENDING = request to go offline is
		 * pending, ONLINE_REQUESTED = one online is requested, OFFLINE_REQUESTED = one
		 * offline is requested.
		 ***************************************************************/
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest("entry offlineState=" + _offlineClientState);
		}
		// Only OFFLINE_REQUESTED gives true; every other state reaches the end and gives false.
		if (_offlineClientState.equals(IClientOfflineState.OFFLINE_REQUESTED)) {
			if (logger.isLoggable(Level.FINEST)) {
				logger.finest("ffline state returned OFFLINE_REQUESTED");
			}
			return true;
		}
		if (_offlineClientState.equals(IClientOfflineState.OFFLINE)) {
			if (logger.isLoggable(Level.FINEST)) {
				logger.finest("offline state returned OFFLINE");
			}
		}
		if (_offlineClientState.equals(IClientOfflineState.OFFLINE_PENDING)) {
			if (logger.isLoggable(Level.FINEST)) {
				logger.finest("offline state returned OFFLINE_PENDING");
			}
		}
		if (_offlineClientState.equals(IClientOfflineState.OFFLINE_REQUESTED)) {
			if (logger.isLoggable(Level.FINEST)) {
				logger.finest("offline state returned OFFLINE_REQUESTED");
			}
		}
		if (_offlineClientState.equals(IClientOfflineState.ONLINE)) {
			if (logger.isLoggable(Level.FINEST)) {
				logger.finest("offline state returned ONLINE");
			}
		}
		if (_offlineClientState.equals(IClientOfflineState.ONLINE_PENDING)) {
			if (logger.isLoggable(Level.FINEST)) {
				logger.finest("offline state returned OMLINE_PENDING");
			}
		}
		return false;
	}

	/**
	 * offline request cancelled
	 */
	public void offlineRequestCancelled() {
	}

	/**
	 * put the client in offline state
	 */
	public void goOffline() {
		try {
			// The manager returns false when it could not go offline; in that case the helper's
			// view of connectivity is kept instead of assuming disconnection.
			boolean isSuccessful = _offlineManager.goOffline();
			if (isSuccessful) {
				_connected = false;
			} else {
				_connected = _offlineHelper.isOnline();
			}
		} catch (OfflineException e) {
			// On OfflineException the failure is only logged and _connected keeps its previous
			// value.
			logger.warning(Messages.err_offline_exception + e.getLocalizedMessage());
		}
	}

	/**
	 * the offline state has changed
	 */
	public void offlineStateChanged() {
		if (logger.isLoggable(Level.FINEST)) {
			logger.log(Level.FINEST, "OfflineServiceBase.offlineStateChanged: state changed");
		}
	}

	/**
	 * true if online requested (offlineState=ONLINE_REQUESTED)
	 */
	public boolean onlineRequested() {
		// Only ONLINE_REQUESTED gives true; all other states give false.
		_offlineClientState = _offlineManager.getOfflineState();
		if (_offlineClientState.equals(IClientOfflineState.ONLINE_REQUESTED)) {
			if (logger.isLoggable(Level.FINEST)) {
				logger.log(Level.FINEST, "OfflineServiceBase.onlineRequested: offline state returned ONLINE_REQUESTED");
			}
			return true;
		}
		return false;
	}

	public void onlineRequestCancelled() {
	}

	/**
	 * put the client in online state
	 */
	public void goOnline() {
		try {
			// The connected flag becomes whatever the manager reports for the attempt to go
			// online.
			_connected = _offlineManager.goOnline();
		} catch (Exception e) {
			logger.warning("exception=" + e.getMessage());
			// After any exception the helper is asked for the actual state, so the flag does not
			// keep a stale value.
			_connected = _offlineHelper.isOnline();
		}
	}

	/**
	 * disconnected from server
	 */
	public void disconnected() {
	}

	public void reconnected() {
	}
}
