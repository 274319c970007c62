// Stand-in for the realtime (chat) client API: a person as the client's own parts see it.
package com.ibm.collaboration.realtime.people;

import java.util.List;

public interface PersonInternal extends Person {

	/** @return the alerts (of type Alert) the user set on this person */
	List getAlerts();

	/** @return true when the person stands for a telephone number rather than a user */
	boolean isTelephoneNumber();

	/** @return true if the person's client offers the capability (for example "voiceChat") */
	boolean isCapabilitySupported(String capability);

	Object getData(String key);

	void setData(String key, Object value);

	void removeData(String key);
}
