// Stand-in for org.eclipse.swt.browser.ie.dom.html.JHTMLLabelElement, the label element of the
// Internet Explorer DOM bridge of a patched Windows SWT (the members the program calls). No such
// element is made where there is no Internet Explorer.
package org.eclipse.swt.browser.ie.dom.html;

import org.w3c.dom.html.HTMLLabelElement;

public interface JHTMLLabelElement extends HTMLLabelElement {

	/**
	 * The text inside the label element.
	 */
	public String getInnerText();
}
