/*
 * Wraps a selected object as a live name selection and answers adapter requests for an action
 * filter. getAdapter looks up the live name service from the service hub on first use and asks it
 * for the filter registered under the inbox key. If the hub returns no service, it falls back to a
 * cached filter that accepts any attribute. Any other adapter type, or an exception during lookup
 * (logged at INFO), yields null.
 */
package com.ibm.rcp.livename.adapter;

import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.rcp.realtime.livenames.LiveName;
import com.ibm.rcp.realtime.livenames.LiveNameSelection;
import com.ibm.rcp.realtime.livenames.LiveNameService;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.ui.IActionFilter;

public class LiveNameAdapter implements LiveNameSelection {

	private static final Logger _logger = Logger.getLogger(LiveNameProxy.class
			.getPackage().getName());

	private LiveNameService svc = null;
	private static final String LIVENAME_INBOX_FILTER = "livename_inbox"; //$NON-NLS-1$
	private IActionFilter filter; // always show
	private LiveName liveName;

	// Wrapper class to provide an livename object
	public LiveNameAdapter(Object object) {
		// Any other object leaves liveName null, so getLiveName returns null.
		if (object instanceof LiveName) {
			liveName = (LiveName) object;
		}
	}

	public LiveName getLiveName() {
		return liveName;
	}

	public Object getAdapter(Class adapterType) {

		Object adapter = null;

		if (adapterType.equals(IActionFilter.class)) {
			try {
				if (svc == null) {
					// The service is looked up lazily on first use
					svc = (LiveNameService) ServiceHub
							.getService(LiveNameService.SERVICE_TYPE);
				}
				if (svc != null) {
					adapter = svc.getLiveNameActionFilter(LIVENAME_INBOX_FILTER);
				} else {
					// Reached only when the hub returns null rather than throwing.
					adapter = getFilter();
				}
			} catch (Exception e) {
				_logger.log(Level.INFO, "Failed to get LiveNameService", e); //$NON-NLS-1$
			}
		}
		return adapter;
	}

	private IActionFilter getFilter() {
		// Built once and reused by later calls.
		if (filter == null) {
			// Popup menu can be display whatever the selected livename.
			filter = new IActionFilter() {
				public boolean testAttribute(Object target, String name,
						String value) {
					return true;
				}
			};
		}
		return filter;
	}

}
