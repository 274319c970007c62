/*
 * Base holder for the wrapped service listener, which subclasses cast and call.
 */
package com.ibm.rcp.browser.xulrunner;

import java.util.EventListener;

public class ListenerWrapper {
	EventListener listener ;
	public ListenerWrapper(EventListener listener){
		this.listener = listener;
	}
	public EventListener getListener() {
		return listener;
	}
}
