package com.ibm.rcp.offline.internal.util.alerts;

/**
 * This interface describes a notification 'alert'.  An alert has an identifier,
 * a name and a message.  It provides bit masks that can be applied to
 * handling alert notifications.
 */
public interface IAlert {
	/**
	 * Bit mask used to specify alert notifications are to be dispatched in sequential 
	 * invocation of all listeners.  
	 */
	public static final int SYNC_NOTIFICATION = 1;
	/**
	 * Bit mask used to specify alert notifications are to be dispatched in parallel 
	 * among all registered and selected listener peers.
	 */
	public static final int ASYNC_NOTIFICATION = 2;
	/** Bit mask used to indicate notification be delivered in ascending priority order. */
	public static final int ASCENDING_PRIORITY = 4;
	/** Bit mask used to indicate notification be delivered in descending priority order. */
	public static final int DESCENDING_PRIORITY = 8;

	/**
	 * @return unique ID for the alert.
	 */
	public String getID();
	/** 
	 * @return brief descriptive name of the alert.
	 */
	public String getName();
	/**
	 * @return description of the alert.
	 */
	public String getMessage();
	/**
	 * @return number in milliseconds after which the alert should be 
	 * considered timed out if no acknowledgement is received.
	 */
	public int getTimeout();
	/**
	 * @param id - unique alert determining identity.
	 */
	public void setID(String id);
	/**
	 * @param name - descriptive name of alert.
	 */
	public void setName(String name);
	/**
	 * @param message - this alert's message.
	 */
	public void setMessage(String message);
	/**
	 * @param milliseconds - number of milliseconds before timeout.
	 */
	public void setTimeout(int milliseconds);
	/**
	 * @return the identity of this alert's context.
	 */
	public Object getContextKey();
	/** 
	 * @param contextKey - the identity of this alert's context.
	 */
	public void setContextKey(Object contextKey);
}
