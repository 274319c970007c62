package com.ibm.rcp.offline.internal.manager;

import com.ibm.rcp.offline.api.exception.OfflineException;
import com.ibm.rcp.offline.api.manager.IClientOfflineState;
import com.ibm.rcp.offline.api.manager.IOfflineManager;
import com.ibm.rcp.offline.internal.util.offlinemanager.OfflineManager;
import com.ibm.rcp.offline.internal.util.offlinemanager.OfflineManagerFactory;
import com.ibm.rcp.offline.internal.util.offlinemanager.OfflineManagerImplCore;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The implementation of the offline manager.  The offline manager
 * controls when the application goes offline, and when it goes online.
 * An offline manager can be obtained from the IOfflineManagerFactory.
 */
public class OfflineManagerImpl implements IOfflineManager {
	private static final String CLASS_NAME = OfflineManagerImpl.class.getName();
	private static final String PKG = OfflineManagerImpl.class.getPackage().getName();
	private static Logger _logger = Logger.getLogger(PKG);

	/**
	 * Returns true if this client is currently in the offline state.
	 * @return true if this client is currently in the offline state.
	 */
	public boolean isOffline () {
		// Reads the core manager on every call rather than caching a state in this wrapper.
		return OfflineManagerFactory.getInstance().isOffline();
	}
	
	/**
	 * Returns true if this client is currently in the online state.
	 * @return true if this client is currently in the online state.
	 */
	public boolean isOnline () {
		return OfflineManagerFactory.getInstance().isOnline();
	}
	
	/**
	 * Retrieve the current offline state of this client.
	 * @return the current offline state of this client.
	 */
	public IClientOfflineState getOfflineState () {
		// The core state is translated by name, so its names must match the ClientOfflineStateImpl
		// constants.
		return ClientOfflineStateImpl.convert(
				OfflineManagerFactory.getInstance().getOfflineState());
	}
	
	/**
	 * Move to the client to into an offline state.
	 * @return true if the client can go offline; false otherwise.
	 * @throws OfflineException If the client can not go offline for some unusual
	 * or unexpected reason. This implies that the client will not go offline.
	 */
	public boolean goOffline () throws OfflineException {
		// Any Exception, including runtime ones, is rewrapped as OfflineException; a plain false
		// return is a refusal, not a failure.
		try {
			return OfflineManagerFactory.getInstance().goOffline();
		} catch( Exception ex ) {
			// Built without a message, so the detail lives only in the cause set through
			// initCause.
			OfflineException e = new OfflineException();
			e.initCause(ex);
			throw e;
		}
	}
	
	/**
	 * Move to the client to into an online state.
	 * @return true if the client can go online; false otherwise.
	 * @throws OfflineException If the client can not go online for some unusual
	 * or unexpected reason. This implies that the client will remain offline.
	 */
	public boolean goOnline () throws OfflineException {
		try {
			return OfflineManagerFactory.getInstance().goOnline();
		} catch( Exception ex ) {
			OfflineException e = new OfflineException();
			e.initCause(ex);
			throw e;
		}
	}
	
	/**
	 * Informs the offline framework that disconnection has been detected.  Offline
	 * Services can then remove listeners to or references to, the remote service.
	 */
	public void disconnected () {
		// A null source is forwarded to services registered for disconnect notification.
		disconnected(null);
	}
	
	/**
	 * Informs the offline framework that a reconnection to the server has been detected
	 * and the client is back in an online state.  Offline Services can then start
	 * listening to events or addition communication with the remote server.
	 */
	public void reconnected () {
		// Forwards a null source, matching disconnected().
		reconnected(null);
	}

	/**
	 * Informs the offline framework that disconnection has been detected.  Offline
	 * Services can then remove listeners to or references to, the remote service.
	 * @param source The source object that detected the disconnection.  This object
	 * will be supplied to the Offline Services if they have registered for disconnect
	 * notification.
	 */
	public void disconnected (Object source) {
		OfflineManager manager = OfflineManagerFactory.getInstance();
		// Only the core implementation accepts disconnect events; any other manager type makes
		// this call a silent no-op.
		if( manager instanceof OfflineManagerImplCore ) {
			OfflineManagerImplCore m = (OfflineManagerImplCore) manager; 
			try {
				m.disconnected(source);
			} catch (OfflineException e) {
				// Failures are swallowed after optional FINER logging, so callers never learn
				// whether services were notified.
				if (_logger.isLoggable(Level.FINER)) {
					_logger.logp(Level.FINER, CLASS_NAME, "disconnected", "Exception:", e); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
	}
	
	/**
	 * Informs the offline framework that a reconnection to the server has been detected
	 * and the client is back in an online state.  Offline Services can then start
	 * listening to events or addition communication with the remote server.
	 * @param source The source object that detected the reconnection.  This object
	 * will be supplied to the Offline Services if they have registered for reconnect
	 * notification.
	 */
	public void reconnected (Object source) {
		OfflineManager manager = OfflineManagerFactory.getInstance();
		// Same rule as disconnected: reconnect events reach only an OfflineManagerImplCore, and
		// failures below are logged, not thrown.
		if( manager instanceof OfflineManagerImplCore ) {
			OfflineManagerImplCore m = (OfflineManagerImplCore) manager; 
			try {
				m.reconnected(source);
			} catch (OfflineException e) {
				if (_logger.isLoggable(Level.FINER)) {
					_logger.logp(Level.FINER, CLASS_NAME, "reconnected", "Exception:", e); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
	}
}
