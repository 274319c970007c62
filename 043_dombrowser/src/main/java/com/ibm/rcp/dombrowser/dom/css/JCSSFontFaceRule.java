/*
 * Wraps a native font-face CSS rule as a DOM CSSFontFaceRule whose only accessor, getStyle,
 * returns the rule's declaration block.
 */
package com.ibm.rcp.dombrowser.dom.css;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMCSSFontFaceRule;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMCSSStyleDeclaration;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.css.CSSFontFaceRule;
import org.w3c.dom.css.CSSStyleDeclaration;

public final class JCSSFontFaceRule extends JCSSRule implements CSSFontFaceRule 
{
	public JCSSFontFaceRule(nsISupportsWrapper wrapper){
		super(wrapper);
	}
	
	nsIDOMCSSFontFaceRule getFontFaceRule(){
		return (nsIDOMCSSFontFaceRule)getRule();
	}
	
	public CSSStyleDeclaration getStyle()
	{
		checkThreadAccess();
		long[] aStyle = new long[1];
		int rc = getFontFaceRule().GetStyle(aStyle);
		// A failed native call becomes a JDOMException carrying its code, while success with a
		// zero pointer means there is no declaration and gives null.
		if (rc != XPCOM.NS_OK)
			throw new JDOMException(rc);
		if(aStyle[0] == 0)
		{
			return null;
		}
		nsIDOMCSSStyleDeclaration sd = new nsIDOMCSSStyleDeclaration(aStyle[0]);
		JCSSStyleDeclaration  jsd = new JCSSStyleDeclaration(new nsISupportsWrapper(wrapper, sd));
		// The reference the getter handed out is released only after the pointer is wrapped, so
		// the object stays alive while the Java wrapper is built.
		sd.Release();
		return jsd;
	}
}
