// Stand-in for org.eclipse.swt.browser.ie.dom.JDOMException, the DOM exception of the Internet
// Explorer DOM bridge of a patched Windows SWT (the members the program calls).
package org.eclipse.swt.browser.ie.dom;

import org.w3c.dom.DOMException;

public class JDOMException extends DOMException {
	private static final long serialVersionUID = 1L;

	public JDOMException(short code, String message) {
		super(code, message);
	}
}
