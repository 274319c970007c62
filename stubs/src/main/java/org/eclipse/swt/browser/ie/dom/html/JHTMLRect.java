// Stand-in for org.eclipse.swt.browser.ie.dom.html.JHTMLRect, a rectangle (IHTMLRect) of the Internet
// Explorer DOM bridge of a patched Windows SWT (the members the program calls). No such object is
// made where there is no Internet Explorer.
package org.eclipse.swt.browser.ie.dom.html;

public interface JHTMLRect {

	public int getTop();
}
