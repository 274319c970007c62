/*
 * Computes the style of an element in this view. The element's native node address and the
 * pseudo-element name go to the native view, and the declaration it returns is wrapped in a
 * JCSSStyleDeclaration built from this view's wrapper.
 */
package com.ibm.rcp.dombrowser.dom.css;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.dom.JNode;
import com.ibm.rcp.dombrowser.dom.views.JAbstractView;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMCSSStyleDeclaration;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMViewCSS;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.Element;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.ViewCSS;

/**
 * A view that gives the computed style of its elements.
 */
public final class JViewCSS extends JAbstractView implements ViewCSS {

	public JViewCSS(nsISupportsWrapper wrapper) {
		super(wrapper);
	}

	public CSSStyleDeclaration getComputedStyle(Element elt, String pseudoElt) {
		checkThreadAccess();
		DOMString pseudo = new DOMString(pseudoElt);
		int[] result = new int[1];
		// The element must be a JNode; any other Element implementation fails the cast with a
		// ClassCastException.
		int rc = ((nsIDOMViewCSS) getAbstractView()).GetComputedStyle((int) ((JNode) elt).getDOMNode().getAddress(), pseudo.getAddress(), result);
		// Freed before rc is checked, so the pseudo-element string is released on failure too.
		pseudo.freeMemory();
		if (rc != 0) throw new JDOMException(rc);
		if (result[0] == 0) return null;
		nsIDOMCSSStyleDeclaration declaration = new nsIDOMCSSStyleDeclaration(result[0]);
		JCSSStyleDeclaration style = new JCSSStyleDeclaration(new nsISupportsWrapper(wrapper, declaration));
		// Drops the reference the native call handed out, once the wrapper has taken its own.
		declaration.Release();
		return style;
	}
}
