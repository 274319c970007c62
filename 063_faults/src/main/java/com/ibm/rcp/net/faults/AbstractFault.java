/*
 * Checked exception base implementing Fault that carries an optional cause and an optional context
 * object; the protected no-argument constructor leaves both unset.
 */
package com.ibm.rcp.net.faults;

public class AbstractFault extends Exception implements Fault {

	private static final long serialVersionUID = 1L;

	private Object context;

	public AbstractFault(Throwable cause) {
		super(cause);
		context = null;
	}

	public AbstractFault(Throwable cause, Object context) {
		super(cause);
		this.context = context;
	}

	public AbstractFault(Object context) {
		this.context = context;
	}

	protected AbstractFault() {
	}

	public Object getContext() {
		return context;
	}

}
