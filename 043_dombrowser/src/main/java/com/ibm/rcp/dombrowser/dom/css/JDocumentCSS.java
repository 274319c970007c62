/*
 * Adds the DocumentCSS interface on top of JDocumentStyle. Override styles are not backed by
 * native code, so the one method declared here throws an exception instead of returning a value.
 */
package com.ibm.rcp.dombrowser.dom.css;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.dom.stylesheets.JDocumentStyle;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.Element;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.DocumentCSS;

/**
 * DOM DocumentCSS
 */
public final class JDocumentCSS extends JDocumentStyle implements DocumentCSS{

	public JDocumentCSS(nsISupportsWrapper wrapper) {
		super(wrapper);
	}

	/**
	 * Not supported; always throws NS_ERROR_NOT_IMPLEMENTED.
	 */
	public CSSStyleDeclaration getOverrideStyle(Element elt,
			String pseudoElem) {
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}


}
