// Stand-in for org.eclipse.swt.browser.ie.dom.html.JHTMLTxtRange, a text range (IHTMLTxtRange) of the Internet
// Explorer DOM bridge of a patched Windows SWT (the members the program calls). No such object is
// made where there is no Internet Explorer.
package org.eclipse.swt.browser.ie.dom.html;

import org.w3c.dom.html.HTMLElement;

public interface JHTMLTxtRange {

	public void moveToElementText(JHTMLElement element);

	public void collapse(boolean start);

	/** Moves the start by count units ("character", "word", ...); returns the units moved. */
	public int moveStart(String unit, int count);

	/** Moves the end by count units ("character", "word", ...); returns the units moved. */
	public int moveEnd(String unit, int count);

	public String getText();

	public String getHtmlText();

	public JHTMLTxtRange duplicate();

	public void pasteHTML(String html);

	public HTMLElement parentElement();
}
