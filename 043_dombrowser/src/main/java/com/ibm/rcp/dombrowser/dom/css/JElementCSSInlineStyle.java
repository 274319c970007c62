/*
 * Returns an element's inline style declaration as a JCSSStyleDeclaration. getStyle asks the
 * native inline-style interface for the declaration pointer and returns null when it is zero.
 * Otherwise it wraps the pointer with this object's wrapper as parent and then releases the local
 * reference. A nonzero return code becomes a JDOMException.
 */
package com.ibm.rcp.dombrowser.dom.css;

import com.ibm.rcp.dombrowser.dom.JDOMBase;
import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMCSSStyleDeclaration;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMElementCSSInlineStyle;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.ElementCSSInlineStyle;

/**
 * DOM ElementCSSInlineStyle 
 */
public final class JElementCSSInlineStyle extends JDOMBase implements ElementCSSInlineStyle{

	public JElementCSSInlineStyle(nsISupportsWrapper wrapper) {
		super(wrapper);
	}

	private nsIDOMElementCSSInlineStyle getElementCSSInLIneStyle(){
		return (nsIDOMElementCSSInlineStyle)wrapper.getnsISupports();
	}
	
	public CSSStyleDeclaration getStyle() {
		checkThreadAccess();
        int[] styleDeclarationPtr = new int[1];
        int rc = getElementCSSInLIneStyle().GetStyle(styleDeclarationPtr);
        // The return code is checked first, so a failed call never has its out-parameter read.
        if (rc != 0) throw new JDOMException(rc);
        if (styleDeclarationPtr[0]==0)
            return null;
        nsIDOMCSSStyleDeclaration styleDeclaration = new nsIDOMCSSStyleDeclaration(styleDeclarationPtr[0]);
        JCSSStyleDeclaration jstyleDecaration =  new JCSSStyleDeclaration(new nsISupportsWrapper(wrapper, styleDeclaration)); 
     	 styleDeclaration.Release();
        return jstyleDecaration;
	}

}
