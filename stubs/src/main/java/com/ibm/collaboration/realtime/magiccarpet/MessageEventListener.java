// Stand-in for the realtime (chat) client API: a listener of the client's message bus.
package com.ibm.collaboration.realtime.magiccarpet;

public interface MessageEventListener {
	void handleMessageEvent(MessageEvent event);
}
