package com.ibm.rcp.offline.internal.service;

import com.ibm.rcp.offline.api.service.INetworkAware;
import com.ibm.rcp.offline.api.service.IOfflineService;
import com.ibm.rcp.offline.api.service.IOfflineServiceHelper;
import com.ibm.rcp.offline.api.service.IServiceOfflineState;
import com.ibm.rcp.offline.internal.util.offlinemanager.OfflineService;
import com.ibm.rcp.offline.internal.util.offlinemanager.OfflineServiceHelper;
import com.ibm.rcp.offline.internal.util.offlinemanager.OfflineServiceHelperImpl;

/**
 * Registers an IOfflineService with the offline manager: the manager's alerts reach the service
 * through this wrapper, and the service sees its state through it.
 */
public class OfflineServiceWrapper implements OfflineService, IOfflineServiceHelper {

	private final IOfflineService _service;

	private final OfflineServiceHelper _helper;

	/**
	 * @param service the service to register
	 * @param context the server the service works with, null for the default one
	 * @param priority the order in which the service is told, lower first
	 */
	public OfflineServiceWrapper(IOfflineService service, Object context, int priority) {
		_service = service;
		_helper = new OfflineServiceHelperImpl(this, context, priority);
	}

	public OfflineServiceHelper getOfflineServiceHelper() {
		return _helper;
	}

	public boolean onOfflineRequested() {
		return _service.offlineRequested();
	}

	public boolean onOfflineRequestCancelled() {
		_service.offlineRequestCancelled();
		return true;
	}

	public boolean onGoOffline() {
		_service.goOffline();
		return true;
	}

	public boolean onOfflineStateChanged() {
		_service.offlineStateChanged();
		return true;
	}

	public boolean onOnlineRequested() {
		return _service.onlineRequested();
	}

	public boolean onOnlineRequestCancelled() {
		_service.onlineRequestCancelled();
		return true;
	}

	public boolean onGoOnline() {
		_service.goOnline();
		return true;
	}

	/**
	 * Told when the client lost its connection; only network aware services hear of it.
	 */
	public void disconnected() {
		if (_service instanceof INetworkAware) {
			((INetworkAware) _service).disconnected();
		}
	}

	public void reconnected() {
		if (_service instanceof INetworkAware) {
			((INetworkAware) _service).reconnected();
		}
	}

	public IServiceOfflineState getOfflineState() {
		return ServiceOfflineStateImpl.convert(_helper.getOfflineState());
	}

	public boolean isOffline() {
		return _helper.isOffline();
	}

	public boolean isOnline() {
		return _helper.isOnline();
	}

	public void closeOfflineService() {
		_helper.closeOfflineService();
	}
}
