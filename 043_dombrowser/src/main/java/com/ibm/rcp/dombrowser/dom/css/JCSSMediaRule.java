/*
 * Wraps a native CSS @media rule as a DOM CSSMediaRule, reading its media list and nested rules
 * and inserting or deleting nested rules by index. Every method checks thread access first and
 * maps any non-OK native code to a JDOMException. The getters return null for a zero pointer and
 * otherwise wrap the pointer, then release the getter's reference.
 */
package com.ibm.rcp.dombrowser.dom.css;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.dom.stylesheets.JMediaList;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMCSSMediaRule;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMCSSRuleList;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMMediaList;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSMediaRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.stylesheets.MediaList;

public final class JCSSMediaRule extends JCSSRule implements CSSMediaRule 
{
	public JCSSMediaRule(nsISupportsWrapper wrapper){
		super(wrapper);
	}
	
	private nsIDOMCSSMediaRule getMediaRule(){
		return (nsIDOMCSSMediaRule)getRule();
	}

	public MediaList getMedia() {
		checkThreadAccess();
		long[] aMedia = new long[1];
		int rc = getMediaRule().GetMedia(aMedia);
		if(rc != XPCOM.NS_OK){
			throw new JDOMException(rc);
		}
		if(aMedia[0] == 0){
			return null;
		}
		nsIDOMMediaList media = new nsIDOMMediaList(aMedia[0]);
		JMediaList jmedia = new JMediaList(new nsISupportsWrapper(wrapper, media));
		media.Release();
		return jmedia;
	}

	public CSSRuleList getCssRules() {
		checkThreadAccess();
		long[] aRuleList = new long[1];
		int rc = getMediaRule().GetCssRules(aRuleList);
		if(rc != XPCOM.NS_OK){
			throw new JDOMException(rc);
		}
		if(aRuleList[0] == 0){
			return null;
		}
		nsIDOMCSSRuleList list = new nsIDOMCSSRuleList(aRuleList[0]);
		JCSSRuleList jlist = new JCSSRuleList(new nsISupportsWrapper(wrapper, list));
		list.Release();
		return jlist;
	}

	public int insertRule(String rule, int index) throws DOMException {
		checkThreadAccess();
		// The rule text is copied into a native string that is freed right after the call, before
		// the result code is checked, so it is released whether or not the insert succeeds.
		DOMString aRule = new DOMString(rule);
		int[] aIndex = new int[1];
		int rc = getMediaRule().InsertRule(aRule.getAddress(), index, aIndex);
		aRule.freeMemory();
		if(rc != XPCOM.NS_OK){
			throw new JDOMException(rc);
		}
		// Returns the index written back through aIndex by the native call.
		return aIndex[0];
	}

	public void deleteRule(int index) throws DOMException {
		checkThreadAccess();
		int rc = getMediaRule().DeleteRule(index);
		if(rc != XPCOM.NS_OK)
			throw new JDOMException(rc);
	}

}
