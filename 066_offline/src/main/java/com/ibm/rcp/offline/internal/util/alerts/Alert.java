/*
 * A plain holder of an alert's id, name, message, timeout and context key. The constructor sets
 * both id and name to the given id, and a later setID changes only the id, not the name.
 */
package com.ibm.rcp.offline.internal.util.alerts;

/**
 * An alert registered under its id. Its name starts as the id.
 */
public class Alert implements IAlert {

	private String id;

	private String name;

	private String message;

	/**
	 * In milliseconds, as setTimeout's parameter says; 0 until it is set.
	 */
	private int timeout;

	private Object contextKey;

	public Alert(String id) {
		this.id = id;
		this.name = id;
	}

	public String getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getMessage() {
		return message;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setID(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setTimeout(int milliseconds) {
		this.timeout = milliseconds;
	}

	public Object getContextKey() {
		return contextKey;
	}

	public void setContextKey(Object contextKey) {
		this.contextKey = contextKey;
	}
}
