package com.ibm.rcp.dombrowser.browser;

import java.security.SecureRandom;

import org.eclipse.swt.SWT;

/**
 * Instances of this class implement functions that can be invoked from the
 * JavaScript running in a DOMBrowser.
 * <p>
 * Creating an instance of this class with the public constructor registers
 * the function in the given DOMBrowser. Once registered, your function can be
 * invoked from JavaScript. The
 * {@link #function(java.lang.Object[]) function(Object[] arguments)} method
 * must be implemented by a sub-class. The <b>name </b> of the function can be
 * retrieved using <code>getName</code>. The <b>arguments </b> passed to your
 * function are forwarded to the <code>function</code> method.
 * </p>
 * <p>
 * Each successfully registered function remains registered until
 * <code>dispose()</code> is called.
 * </p>
 */
public class BrowserFunction {

	/**
	 * All fields are package-private so the browser that owns the function can read and set them
	 * directly.
	 */
	DOMBrowser browser;
	String name;
	String functionString;
	/**
	 * A negative index marks this function as disposed. dispose sets it to -1, and the public
	 * methods test it before anything else.
	 */
	int index;
	boolean isEvaluate;
	String token;

	/**
	 * Creates a new function in the specified DOMBrowser with the given name.
	 * 
	 * <p>
	 * <code>function</code> will be executed each time the
	 * <code>name</code> is called from Javascript in the DOMBrowser. The
	 * function name should be a valid JavaScript identifier.
	 * 
	 * @param browser
	 *            the DOMBrowser where the new function will be available
	 * @param name
	 *            the name of the new function to be added to the DOM
	 * 
	 * @exception IllegalArgumentException
	 *                <ul>
	 *                <li>ERROR_NULL_ARGUMENT - if the browser or the name is
	 *                null</li>
	 *                </ul>
	 * @exception SWTException
	 *                <ul>
	 *                <li>ERROR_WIDGET_DISPOSED - if the browser has been
	 *                disposed</li>
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if called from a thread
	 *                other than the thread that created the browser</li>
	 *                </ul>
	 */
	public BrowserFunction(DOMBrowser browser, String name) {
		this(browser, name, true);
	}

	/**
	 * When dynamic is false, browser.createFunction is not called here, so the caller must
	 * register the function itself.
	 */
	BrowserFunction(DOMBrowser browser, String name, boolean dynamic) {
		// The null checks come first because browser.isDisposed() below would otherwise
		// dereference null.
		if (browser == null)
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		if (name == null)
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		if (browser.isDisposed())
			SWT.error(SWT.ERROR_WIDGET_DISPOSED);
		browser.checkWidget();

		this.browser = browser;
		this.name = name;

		// random token identifying this function
		SecureRandom random = new SecureRandom();
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		StringBuffer sb = new StringBuffer();
		for (int j = 0; j < bytes.length; j++) {
			// The mask turns the signed byte into 0..255, so -1 becomes "ff" rather than
			// "ffffffff". toHexString gives no leading zero, so 0x0a becomes "a" and the token is
			// 16 to 32 characters long.
			sb.append(Integer.toHexString(bytes[j] & 0xff));
		}
		this.token = sb.toString();

		// Registration runs last, so the browser receives an object whose name and token are
		// already set.
		if (dynamic)
			browser.createFunction(this);
	}

	/**
	 * Disposes this BrowserFunction and causes further calls to it to fail.
	 * <p>
	 * Once disposed, the new function will be removed from the DOM and this
	 * BrowserFunction can be discarded. Disposing an already disposed
	 * function has no effect.
	 */
	public void dispose() {
		dispose(true);
	}

	/**
	 * Repeated calls return at once. When dynamic is false, destroyFunction is skipped and only
	 * the local state is cleared. token and isEvaluate are kept.
	 */
	void dispose(boolean dynamic) {
		if (index < 0) {
			return;
		}
		if (dynamic) {
			// This runs before the fields are cleared, so destroyFunction still sees this
			// function's browser and name.
			browser.destroyFunction(this);
		}
		browser = null;
		functionString = null;
		name = null;
		index = -1;
	}

	/**
	 * Execute this function with the arguments that were passed to it from
	 * JavaScript.
	 * 
	 * <p>
	 * Subclasses will implement this method to execute some Java code. The
	 * default implementation returns <code>null</code>.
	 * 
	 * @param arguments
	 *            the arguments passed in from JavaScript
	 * @return the result of executing this function
	 * 
	 * @exception SWTException
	 *                <ul>
	 *                <li>ERROR_FUNCTION_DISPOSED - this BrowserFunction has
	 *                been disposed</li>
	 *                </ul>
	 */
	public Object function(Object[] arguments) {
		// This check must stay ahead of checkWidget, because browser is null after disposal.
		if (index < 0) {
			SWT.error(SWT.ERROR_FUNCTION_DISPOSED);
		}
		browser.checkWidget();
		return null;
	}

	/**
	 * Executing this function returns the DOMBrowser associated with this
	 * BrowserFunction.
	 * 
	 * @return the DOMBrowser associated with this BrowserFunction
	 * 
	 * @exception SWTException
	 *                <ul>
	 *                <li>ERROR_FUNCTION_DISPOSED - this BrowserFunction has
	 *                been disposed</li>
	 *                <li>ERROR_WIDGET_DISPOSED - if the browser has been
	 *                disposed</li>
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if called from a thread
	 *                other than the thread that created the browser</li>
	 *                </ul>
	 */
	public DOMBrowser getBrowser() {
		if (index < 0) {
			SWT.error(SWT.ERROR_FUNCTION_DISPOSED);
		}
		browser.checkWidget();
		return browser;
	}

	/**
	 * Get the name of this function.
	 * 
	 * @return the name of this function
	 * 
	 * @exception SWTException
	 *                <ul>
	 *                <li>ERROR_FUNCTION_DISPOSED - this BrowserFunction has
	 *                been disposed</li>
	 *                <li>ERROR_WIDGET_DISPOSED - if the browser has been
	 *                disposed</li>
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if called from a thread
	 *                other than the thread that created the browser</li>
	 *                </ul>
	 */
	public String getName() {
		if (index < 0) {
			SWT.error(SWT.ERROR_FUNCTION_DISPOSED);
		}
		browser.checkWidget();
		return this.name;
	}

	/**
	 * Returns <code>true</code> if the function has been disposed, and
	 * <code>false</code> otherwise.
	 * <p>
	 * This method gets the dispose state for the function. When a function has
	 * been disposed, it is an error to invoke any other method using the
	 * function.
	 * 
	 * @return <code>true</code> when the function is disposed and
	 *         <code>false</code> otherwise
	 */
	public boolean isDisposed() {
		if (index < 0) {
			return true;
		}

		return false;
	}

}
