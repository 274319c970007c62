/*
 * Exposes a document's style sheets as a W3C StyleSheetList. It asks the wrapped native document
 * for its list and wraps the result in a JStyleSheetList chained to this object's wrapper.
 */
package com.ibm.rcp.dombrowser.dom.stylesheets;

import com.ibm.rcp.dombrowser.dom.JDOMBase;
import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMDocument;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMStyleSheetList;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.stylesheets.DocumentStyle;
import org.w3c.dom.stylesheets.StyleSheetList;

public class JDocumentStyle extends JDOMBase implements DocumentStyle {

	public JDocumentStyle(nsISupportsWrapper wrapper) {
		super(wrapper);
	}

	protected nsIDOMDocument getDocument() {
		return (nsIDOMDocument) wrapper.getnsISupports();
	}
	/*
	 * @see org.w3c.dom.stylesheets.DocumentStyle#getStyleSheets()
	 */
	public StyleSheetList getStyleSheets() {
		checkThreadAccess();
		long[] retval = new long[1];
		int rc = getDocument().GetStyleSheets(retval);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		// A zero pointer means the document returned no list, so null is returned instead of a
		// wrapper around nothing.
		if (retval[0] == 0) {
			return null;
		}
		nsIDOMStyleSheetList domStyleSheets = new nsIDOMStyleSheetList(retval[0]);
		final JStyleSheetList styleSheetList = new JStyleSheetList(new nsISupportsWrapper(wrapper, domStyleSheets));
		// The native reference from GetStyleSheets is released only after the new wrapper has been
		// built from it.
		domStyleSheets.Release();
		return styleSheetList;
	}

}
