/*
 * Reads and writes the encoding of an @charset rule through the native rule. The value passes
 * through a DOMString buffer that is freed on both the success and the error path, before the
 * result is returned or a JDOMException is thrown.
 */
package com.ibm.rcp.dombrowser.dom.css;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMCSSCharsetRule;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.css.CSSCharsetRule;

/**
 * An @charset rule of a style sheet.
 */
public final class JCSSCharsetRule extends JCSSRule implements CSSCharsetRule {

	public JCSSCharsetRule(nsISupportsWrapper wrapper) {
		super(wrapper);
	}

	private nsIDOMCSSCharsetRule getCharsetRule() {
		return (nsIDOMCSSCharsetRule) getRule();
	}

	public String getEncoding() {
		checkThreadAccess();
		DOMString str = new DOMString();
		int rc = getCharsetRule().GetEncoding(str.getAddress());
		if (rc != 0) {
			// Freed before throwing, so a failed read does not leave the native string allocated.
			str.freeMemory();
			throw new JDOMException(rc);
		}
		String encoding = str.toString();
		str.freeMemory();
		return encoding;
	}

	public void setEncoding(String encoding) {
		checkThreadAccess();
		DOMString str = new DOMString(encoding);
		int rc = getCharsetRule().SetEncoding(str.getAddress());
		// Freed before rc is checked, since the native call is done with the buffer either way.
		str.freeMemory();
		if (rc != 0) throw new JDOMException(rc);
	}
}
