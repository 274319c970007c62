package com.ibm.rcp.dombrowser.dom;

import com.ibm.rcp.dombrowser.internal.mozilla.nsISupports;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

/**
 * Base class for all DOM related wrapper classes.
 */
public abstract class JDOMBase {

	/**
	 * Holds the native instance and its weak reference manager; wrappers pass it on to the objects
	 * they create.
	 */
	protected nsISupportsWrapper wrapper;

	/**
	 * Construct of a genric DOM wrapper
	 * @param wrapper Instance wrapper which holds the nsISuports instance
	 */
	public JDOMBase(nsISupportsWrapper wrapper) {
		this.wrapper = wrapper;
	}

	/**
	 * @return the underlying nsISuports intance as raw pointer
	 */
	public nsISupports getnsISupports() {
		return wrapper.getnsISupports();
	}
	
	/**
	 * Checks if the running thread is allowed for an access of XPCOM/XULrunner instances
	 * stored in the wrapper. If not ust access the instance through the wrapper based
	 * weak reference manager an proper exception occurs
	 * @throws If the current running thread is not allowed to access the instance
	 */
	protected void checkThreadAccess() {
		// Throws through the weak reference manager when the current thread may not touch the
		// native instance; call it before any native access.
		wrapper.getWeakReferenceManager().checkThreadAccess();
	}
}
