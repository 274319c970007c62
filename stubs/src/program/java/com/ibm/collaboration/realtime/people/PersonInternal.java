// Stand-in for the realtime (chat) client API: a person as the client's own parts see it.
package com.ibm.collaboration.realtime.people;

import java.util.List;

public interface PersonInternal extends Person {

	/** @return the alerts (of type Alert) the user set on this person */
	List getAlerts();
}
