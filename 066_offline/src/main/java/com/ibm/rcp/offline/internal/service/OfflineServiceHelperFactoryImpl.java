package com.ibm.rcp.offline.internal.service;

import com.ibm.rcp.offline.api.service.IOfflineService;
import com.ibm.rcp.offline.api.service.IOfflineServiceHelper;
import com.ibm.rcp.offline.api.service.IOfflineServiceHelperFactory;
import com.ibm.rcp.offline.internal.util.alerts.events.AlertListener;

/**
 * Registers offline services with the offline manager. The options are the priority in which
 * the service is told of changes (AlertListener.MIN_PRIORITY first); a null server key means the
 * default server.
 */
public class OfflineServiceHelperFactoryImpl implements IOfflineServiceHelperFactory {

	public IOfflineServiceHelper create(IOfflineService instance) {
		return create(instance, null, AlertListener.NORM_PRIORITY);
	}

	public IOfflineServiceHelper create(IOfflineService instance, int options) {
		return create(instance, null, options);
	}

	public IOfflineServiceHelper create(IOfflineService instance, Object programmableServerKey) {
		return create(instance, programmableServerKey, AlertListener.NORM_PRIORITY);
	}

	public IOfflineServiceHelper create(IOfflineService instance, Object programmableServerKey, int options) {
		return new OfflineServiceWrapper(instance, programmableServerKey, options);
	}
}
