/*
 * Wraps a native CSS @page rule as a DOM CSSPageRule; only the style declaration is read from the
 * native side, and both selector accessors always throw.
 */
package com.ibm.rcp.dombrowser.dom.css;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMCSSPageRule;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMCSSStyleDeclaration;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSPageRule;
import org.w3c.dom.css.CSSStyleDeclaration;

public final class JCSSPageRule extends JCSSRule implements CSSPageRule 
{
	public JCSSPageRule(nsISupportsWrapper wrapper){
		super(wrapper);
	}
	
	private nsIDOMCSSPageRule getPageRule(){
		return (nsIDOMCSSPageRule)getRule();
	}
	
    /**
     * The native page rule has no selector slot (see nsIDOMCSSPageRule), so the selector can be
     * neither read nor set.
     */
    public String getSelectorText()
    {
    	checkThreadAccess();
    	// Thread access is still checked first, so any failure from that check comes before the
    	// not-implemented error.
    	throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
    }
	
    public void setSelectorText(String selectorText)
           throws DOMException
    {
    	checkThreadAccess();
    	throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
    }

    public CSSStyleDeclaration getStyle()
    {
        checkThreadAccess();
		long[] aStyle = new long[1];
		// A non-OK code throws and a zero pointer gives null; otherwise the declaration is wrapped
		// and the getter's reference released after wrapping.
		int rc = getPageRule().GetStyle(aStyle);
		if (rc != XPCOM.NS_OK)
			throw new JDOMException(rc);
		if(aStyle[0] == 0)
		{
			return null;
		}
		nsIDOMCSSStyleDeclaration sd = new nsIDOMCSSStyleDeclaration(aStyle[0]);
		JCSSStyleDeclaration  jsd = new JCSSStyleDeclaration(new nsISupportsWrapper(wrapper, sd));
		sd.Release();
		return jsd;
    }
}
