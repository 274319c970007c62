// Stand-in for the realtime (chat) client API: an alert the user set on a person.
package com.ibm.collaboration.realtime.people.alerts;

public interface Alert {

	/** @return 1: becomes available, 2: becomes unavailable, 3: goes offline */
	int getEvent();
}
