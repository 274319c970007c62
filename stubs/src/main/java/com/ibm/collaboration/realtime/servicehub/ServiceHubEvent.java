// Stand-in for the realtime (chat) client API: an event of the service hub.
package com.ibm.collaboration.realtime.servicehub;

import java.util.EventObject;

public class ServiceHubEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/** A service was added to the hub. */
	public static final int SERVICE_ADDED = 1;

	/** A service was removed from the hub. */
	public static final int SERVICE_REMOVED = 2;

	private final int _type;

	public ServiceHubEvent(Object source, int type) {
		super(source);
		_type = type;
	}

	public int getType() {
		return _type;
	}
}
