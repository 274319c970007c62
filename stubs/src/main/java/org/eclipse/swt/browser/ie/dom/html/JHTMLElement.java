// Stand-in for org.eclipse.swt.browser.ie.dom.html.JHTMLElement, an HTML element of the Internet
// Explorer DOM bridge of a patched Windows SWT (the members the program calls). No such object is
// made where there is no Internet Explorer.
package org.eclipse.swt.browser.ie.dom.html;

import org.w3c.dom.html.HTMLElement;

public interface JHTMLElement extends HTMLElement {

	public int getOffsetTop();

	public int getOffsetLeft();

	public int getOffsetWidth();

	public int getOffsetHeight();

	public HTMLElement getOffsetParent();

	public int getScrollTop();

	public int getScrollLeft();

	public JHTMLRect getBoundingClientRect();
}
