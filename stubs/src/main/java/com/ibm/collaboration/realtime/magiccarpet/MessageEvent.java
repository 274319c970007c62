// Stand-in for the realtime (chat) client API: a message of the client's message bus, a code with named properties.
package com.ibm.collaboration.realtime.magiccarpet;

import java.util.HashMap;
import java.util.Map;

public class MessageEvent {
	private final MessageEventCode code;
	private final Map<String, Object> properties = new HashMap<String, Object>();

	public MessageEvent(MessageEventCode code) {
		this.code = code;
	}

	public MessageEventCode getEventCode() {
		return code;
	}

	public void setProperty(String name, Object value) {
		properties.put(name, value);
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}
}
