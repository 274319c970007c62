// Stand-in for the realtime (chat) client API: listener of the service hub.
package com.ibm.collaboration.realtime.servicehub;

public interface ServiceHubListener {

	void handleServiceHubEvent(ServiceHubEvent event);
}
