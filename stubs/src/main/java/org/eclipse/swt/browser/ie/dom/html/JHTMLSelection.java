// Stand-in for org.eclipse.swt.browser.ie.dom.html.JHTMLSelection, the selection of a document of the Internet
// Explorer DOM bridge of a patched Windows SWT (the members the program calls). No such object is
// made where there is no Internet Explorer.
package org.eclipse.swt.browser.ie.dom.html;

public interface JHTMLSelection {

	/** The range createRange gives: a text range, or a control range. */
	public interface CreateRangeResult {

		public boolean isTxtRange();

		public JHTMLTxtRange getTxtRange();
	}

	/** "none", "text" or "control". */
	public String getType();

	public CreateRangeResult createRange();
}
