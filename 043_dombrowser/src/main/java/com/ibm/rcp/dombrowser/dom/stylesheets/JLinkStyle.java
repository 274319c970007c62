/*
 * Returns a linking element's style sheet as a W3C StyleSheet. It reads the sheet from the wrapped
 * native link-style object and wraps any non-null result in a JStyleSheet.
 */
package com.ibm.rcp.dombrowser.dom.stylesheets;

import com.ibm.rcp.dombrowser.dom.JDOMBase;
import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMLinkStyle;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMStyleSheet;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.stylesheets.LinkStyle;
import org.w3c.dom.stylesheets.StyleSheet;

public final class JLinkStyle extends JDOMBase implements LinkStyle {

	public JLinkStyle(nsISupportsWrapper wrapper) {
		super(wrapper);
	}

	private nsIDOMLinkStyle getLinkStyle(){
		return (nsIDOMLinkStyle)wrapper.getnsISupports();
	}

	/*
	 * @see org.w3c.dom.stylesheets.LinkStyle#getSheet()
	 */
	public StyleSheet getSheet() {
		checkThreadAccess();
		long[] retval = new long[1];
		int rc = getLinkStyle().GetSheet(retval);
		// Any nonzero status from the native call is treated as failure and raised with that code.
		if(rc != 0){
			throw new JDOMException(rc);
		}
		// A zero pointer means no sheet is attached.
		if(retval[0] == 0) return null;
		nsIDOMStyleSheet domStyleSheet = new nsIDOMStyleSheet(retval[0]);
		final JStyleSheet styleSheet = new JStyleSheet(new nsISupportsWrapper(wrapper, domStyleSheet));
		// The reference is released after the wrapper is built from it.
		domStyleSheet.Release();
		return styleSheet;
	}

}
