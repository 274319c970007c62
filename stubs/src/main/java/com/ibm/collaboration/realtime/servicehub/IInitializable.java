// Stand-in for the realtime (chat) client API: a hub service that is initialized once the hub has made it.
package com.ibm.collaboration.realtime.servicehub;

public interface IInitializable {
	void init();
}
