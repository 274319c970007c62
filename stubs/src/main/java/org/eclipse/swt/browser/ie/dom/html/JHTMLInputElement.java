// Stand-in for org.eclipse.swt.browser.ie.dom.html.JHTMLInputElement, an input element of the Internet
// Explorer DOM bridge of a patched Windows SWT (the members the program calls). No such object is
// made where there is no Internet Explorer.
package org.eclipse.swt.browser.ie.dom.html;

import org.w3c.dom.html.HTMLInputElement;

public interface JHTMLInputElement extends JHTMLElement, HTMLInputElement {
}
