/*
 * Wraps a native CSS import rule as a DOM CSSImportRule. Each getter checks thread access, calls
 * the native getter and turns a non-OK code into a JDOMException. For object results it returns
 * null when the native pointer is zero, or else a new Java wrapper around the pointer, releasing
 * the getter's reference afterwards.
 */
package com.ibm.rcp.dombrowser.dom.css;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.dom.stylesheets.JMediaList;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMCSSImportRule;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMCSSStyleSheet;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMMediaList;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.css.CSSImportRule;
import org.w3c.dom.css.CSSStyleSheet;
import org.w3c.dom.stylesheets.MediaList;

public final class JCSSImportRule extends JCSSRule implements CSSImportRule 
{
	public JCSSImportRule(nsISupportsWrapper wrapper){
		super(wrapper);
	}

	private nsIDOMCSSImportRule getImportRule(){
		return (nsIDOMCSSImportRule)getRule();
	}

	public String getHref() {
		checkThreadAccess();
		// The native string buffer is freed on the error path and again after its text is copied
		// into a Java String, so neither path leaks it.
		DOMString aHref = new DOMString();
		int rc = getImportRule().GetHref(aHref.getAddress());
		if(rc != XPCOM.NS_OK){
			aHref.freeMemory();
			throw new JDOMException(rc);
		}
		String href = aHref.toString();
		aHref.freeMemory();
		return href;
	}

	public MediaList getMedia() {
		checkThreadAccess();
		long[] aMedia = new long[1];
		int rc = getImportRule().GetMedia(aMedia);
		if(rc != XPCOM.NS_OK){
			throw new JDOMException(rc);
		}
		if(aMedia[0] == 0){
			return null;
		}
		nsIDOMMediaList media = new nsIDOMMediaList(aMedia[0]);
		JMediaList jmedia = new JMediaList(new nsISupportsWrapper(wrapper, media));
		// Released only after the wrapper exists, balancing the reference that GetMedia handed
		// out.
		media.Release();
		return jmedia;
	}

	public CSSStyleSheet getStyleSheet() {
		checkThreadAccess();
		long[] aSheet = new long[1];
		int rc = getImportRule().GetStyleSheet(aSheet);
		if(rc != XPCOM.NS_OK){
			throw new JDOMException(rc);
		}
		if(aSheet[0] == 0){
			return null;
		}
		nsIDOMCSSStyleSheet sheet = new nsIDOMCSSStyleSheet(aSheet[0]);
		JCSSStyleSheet jsheet = new JCSSStyleSheet(new nsISupportsWrapper(wrapper, sheet));
		sheet.Release();
		return jsheet;
	}

}
