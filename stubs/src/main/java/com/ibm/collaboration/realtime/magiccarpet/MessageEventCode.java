// Stand-in for the realtime (chat) client API: the code naming a kind of message of the client's message bus.
package com.ibm.collaboration.realtime.magiccarpet;

public final class MessageEventCode {
	private final String name;

	public MessageEventCode(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
