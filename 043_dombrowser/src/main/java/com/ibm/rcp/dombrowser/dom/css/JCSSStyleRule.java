/*
 * Wraps a native CSS style rule and adds selector text and the style declaration to the members
 * shared with JCSSRule. getStyleRule narrows the object returned by getRule, so it relies on
 * createRule having matched the style-rule interface before building this class. Text passes
 * through native DOMString buffers that are freed on every path, and a failing call raises
 * JDOMException with the native code.
 */
package com.ibm.rcp.dombrowser.dom.css;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMCSSStyleDeclaration;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMCSSStyleRule;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleRule;

/**
 * DOM CSSStyleRule
 */
public final class JCSSStyleRule extends JCSSRule implements CSSStyleRule{

    JCSSStyleRule(nsISupportsWrapper wrapper) {
        super(wrapper);
    }
    
    private nsIDOMCSSStyleRule getStyleRule(){
        return (nsIDOMCSSStyleRule)getRule();
    }

    /**
     * @see org.w3c.dom.css.CSSStyleRule#getSelectorText()
     */
    public String getSelectorText() {
    	checkThreadAccess();
        DOMString str = new DOMString();
        int rc = getStyleRule().GetSelectorText(str.getAddress());
        // The buffer is freed before the throw so that the exception does not leak native memory.
        if (rc != 0){
            str.freeMemory();
            throw new JDOMException(rc);
        }
        String resource = str.toString();
        str.freeMemory();
        return resource;
    }

    /**
     * @see org.w3c.dom.css.CSSStyleRule#setSelectorText(java.lang.String)
     */
    public void setSelectorText(String selectorText) throws DOMException {
    	checkThreadAccess();
        DOMString str = new DOMString(selectorText);
        int rc = getStyleRule().SetSelectorText(str.getAddress());
        // Freed before rc is checked, so both success and failure release the buffer.
        str.freeMemory();
        if (rc != 0) throw new JDOMException(rc);
    }

    /**
     * @see org.w3c.dom.css.CSSStyleRule#getStyle()
     */
    public CSSStyleDeclaration getStyle() {
    	checkThreadAccess();
        int[] styleDeclarationPtr = new int[1];
        int rc = getStyleRule().GetStyle(styleDeclarationPtr);
        if (rc != 0) throw new JDOMException(rc);
        // A zero pointer gives null rather than an empty declaration wrapper.
        if (styleDeclarationPtr[0]==0)
            return null;
        nsIDOMCSSStyleDeclaration styleDeclaration = new nsIDOMCSSStyleDeclaration(styleDeclarationPtr[0]);
        JCSSStyleDeclaration jstyleDecaration =  new JCSSStyleDeclaration(new nsISupportsWrapper(wrapper, styleDeclaration)); 
     	 // Released only after the declaration wrapper has been built from it.
     	 styleDeclaration.Release();
        return jstyleDecaration;
    }

}
