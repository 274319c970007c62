/*
 * Holds a message together with the object that received it, for message listeners on add and
 * remove; neither value can change after construction.
 */
package com.ibm.rcp.ui.internal.messagetree;

/**
 * Carries details of an error status event.
 */
public class MessageEvent {

	public MessageEvent(Object message, Object receiver)
	{
		_receiver= receiver;
		_message= message;
	}
	
	public Object getReceiver()
	{
		return _receiver;
	}
	
	public Object getMessage()
	{
		return _message;
	}
	
	private Object _receiver;
	private Object _message;
}
