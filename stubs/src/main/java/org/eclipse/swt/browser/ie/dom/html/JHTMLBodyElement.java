// Stand-in for org.eclipse.swt.browser.ie.dom.html.JHTMLBodyElement, the body element of the Internet
// Explorer DOM bridge of a patched Windows SWT (the members the program calls). No such object is
// made where there is no Internet Explorer.
package org.eclipse.swt.browser.ie.dom.html;

import org.w3c.dom.html.HTMLBodyElement;

public interface JHTMLBodyElement extends JHTMLElement, HTMLBodyElement {

	/** A text range over the body. */
	public JHTMLTxtRange createTextRange();
}
