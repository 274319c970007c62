/*
 * Presents a native style sheet list as a W3C StyleSheetList, reading its length and items through
 * the wrapped native list. Each item is queried for the CSS style sheet interface and handed back
 * as a JCSSStyleSheet.
 */
package com.ibm.rcp.dombrowser.dom.stylesheets;

import com.ibm.rcp.dombrowser.dom.JDOMBase;
import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.dom.css.JCSSStyleSheet;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMCSSStyleSheet;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMStyleSheet;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMStyleSheetList;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISupports;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.stylesheets.StyleSheet;
import org.w3c.dom.stylesheets.StyleSheetList;

public final class JStyleSheetList extends JDOMBase implements StyleSheetList {

	public JStyleSheetList(nsISupportsWrapper wrapper) {
		super(wrapper);
	}

	private nsIDOMStyleSheetList getStyleSheetList() {
		return (nsIDOMStyleSheetList) wrapper.getnsISupports();
	}

	/*
	 * @see org.w3c.dom.stylesheets.StyleSheetList#getLength()
	 */
	public int getLength() {
		checkThreadAccess();
		int[] retval = new int[1];
		int rc = getStyleSheetList().GetLength(retval);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		return retval[0];
	}

	/*
	 * @see org.w3c.dom.stylesheets.StyleSheetList#item(int)
	 */
	public StyleSheet item(int index) {
		checkThreadAccess();
		long[] retval = new long[1];
		// The index is checked only by the native list: a zero status with a zero pointer is
		// returned as null.
		int rc = getStyleSheetList().Item(index, retval);
		if (rc != 0) {
			throw new JDOMException(rc);
		}

		if(retval[0] == 0) return null;
		nsIDOMStyleSheet domStyleSheet = new nsIDOMStyleSheet(retval[0]);
		// retval is reused to receive the CSS interface pointer, and the plain style-sheet
		// reference is released right after the query whether or not it succeeded.
		rc = domStyleSheet.QueryInterface(nsIDOMCSSStyleSheet.NS_IDOMCSSSTYLESHEET_IID, retval);
		domStyleSheet.Release();
		// Both a zero status and a nonzero pointer are required before the result is wrapped.
		if(retval[0] != 0 && rc == 0){ // nsIDOMCSSStyleSheet
			nsISupports nsIsupport = new nsISupports(retval[0]);
			nsIDOMCSSStyleSheet domCSSStyleSheet = new nsIDOMCSSStyleSheet(nsIsupport.getAddress());
			final JCSSStyleSheet jcssStyleSheet = new JCSSStyleSheet(
					new nsISupportsWrapper(wrapper, domCSSStyleSheet));
			domCSSStyleSheet.Release();
			return jcssStyleSheet;
		}
		// A sheet without the CSS interface yields null, not a plain JStyleSheet.
		return null;
	}

}
