package com.ibm.rcp.dombrowser.dom.css;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMCSSPageRule;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMCSSStyleDeclaration;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMCSSStyleRule;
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
	 * Casts the same object returned by getRule as getPageRule does. The selector accessors go
	 * through this view.
	 */
	private nsIDOMCSSStyleRule getStyleRule(){
		return (nsIDOMCSSStyleRule)getRule();
	}
	
    public String getSelectorText()
    {
    	checkThreadAccess();
    	DOMString aSelectorText = new DOMString();
    	int rc = getStyleRule().GetSelectorText(aSelectorText.getAddress());
    	if(rc != XPCOM.NS_OK){
    		aSelectorText.freeMemory();
    		throw new JDOMException(rc);
    	}
    	String selectorText = aSelectorText.toString();
    	aSelectorText.freeMemory();
    	return selectorText;
    }
	
    public void setSelectorText(String selectorText)
           throws DOMException
    {
    	checkThreadAccess();
    	DOMString aSelectorText = new DOMString(selectorText);
    	int rc = getStyleRule().SetSelectorText(aSelectorText.getAddress());
    	// Freed before the result check so the buffer is released on failure as well.
    	aSelectorText.freeMemory();
    	if(rc != XPCOM.NS_OK)
    		throw new JDOMException(rc);
    }

    /**
     * Returns null when the native rule has no style declaration. The native reference is released
     * once the wrapper exists.
     */
    public CSSStyleDeclaration getStyle()
    {
        checkThreadAccess();
		long[] aStyle = new long[1];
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
