/*
 * Exposes a native CSS style sheet as a W3C CSSStyleSheet and overrides the StyleSheet accessors
 * of JStyleSheet so they call the CSS interface directly. getCSSStyleSheet narrows the object
 * returned by getStyleSheet. Every method checks thread access, calls native code, and throws
 * JDOMException on a nonzero return code. Child objects such as the owner rule, rule list, owner
 * node, parent sheet and media list come back as raw pointers. Zero maps to null; any other
 * pointer is wrapped with this sheet's wrapper as parent, and then the local reference is
 * released.
 */
package com.ibm.rcp.dombrowser.dom.css;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.dom.JNode;
import com.ibm.rcp.dombrowser.dom.stylesheets.JMediaList;
import com.ibm.rcp.dombrowser.dom.stylesheets.JStyleSheet;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMCSSRule;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMCSSRuleList;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMCSSStyleSheet;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMMediaList;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMNode;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMStyleSheet;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleSheet;
import org.w3c.dom.stylesheets.MediaList;
import org.w3c.dom.stylesheets.StyleSheet;

/**
 * DOM CSSStyleSheet
 */
public final class JCSSStyleSheet extends JStyleSheet implements CSSStyleSheet{

    public JCSSStyleSheet(nsISupportsWrapper wrapper) {
        super(wrapper);
    }
    
    private nsIDOMCSSStyleSheet getCSSStyleSheet(){
        return (nsIDOMCSSStyleSheet)getStyleSheet();
    }

    /**
     * Getter of the ownerRule attribute
     * @see org.w3c.dom.css.CSSStyleSheet#getOwnerRule()
     */
    public CSSRule getOwnerRule() {
    	checkThreadAccess();
        int[] rulePtr = new int[1];
        int rc = getCSSStyleSheet().GetOwnerRule(rulePtr);
    	if (rc != 0) throw new JDOMException(rc);
        // Zero means the sheet has no owner rule, which is returned as null.
        if (rulePtr[0]==0) return null;
        nsIDOMCSSRule rule = new nsIDOMCSSRule(rulePtr[0]);
        // createRule picks the specific rule subclass; for example, a native rule that answers the
        // import interface becomes a JCSSImportRule.
        CSSRule jRule = JCSSRule.createRule(wrapper, rule);
     	 rule.Release();
		return jRule;
    }

    /**
     * Getter of the cssRules attribute
     * @see org.w3c.dom.css.CSSStyleSheet#getCssRules()
     */
    public CSSRuleList getCssRules() {
    	checkThreadAccess();
        int[] ruleListPtr = new int[1];
        int rc = getCSSStyleSheet().GetCssRules(ruleListPtr);
    	if (rc != 0) throw new JDOMException(rc);
        if (ruleListPtr[0]==0)
            return null;
        nsIDOMCSSRuleList rule = new nsIDOMCSSRuleList(ruleListPtr[0]);
        // The list wraps only the rule-list pointer; each item is turned into a rule wrapper when
        // item is called.
        JCSSRuleList jRule =  new JCSSRuleList(new nsISupportsWrapper(wrapper, rule));
     	 rule.Release();
        return jRule;
    }

    /**
     * Method insertRule
     * @see org.w3c.dom.css.CSSStyleSheet#insertRule(java.lang.String, int)
     */
    public int insertRule(String rule, int index) throws DOMException {
    	checkThreadAccess();
        DOMString str = new DOMString(rule);
        int[] insertPtr = new int[1];
        // The native call writes the position of the inserted rule into insertPtr, and that value
        // is returned.
        int rc = getCSSStyleSheet().InsertRule(str.getAddress(),index,insertPtr);
        // The text buffer is freed before the throw so that a rejected rule string does not leak
        // it.
        if (rc != 0){
            str.freeMemory();
            throw new JDOMException(rc);
        }
        str.freeMemory();
        return insertPtr[0];
    }

    /**
     * Method deleteRule
     * @see org.w3c.dom.css.CSSStyleSheet#deleteRule(int)
     */
    public void deleteRule(int index) throws DOMException {
    	checkThreadAccess();
        // No buffer is involved here, so a failure throws straight away.
        int rc = getCSSStyleSheet().DeleteRule(index);
        if (rc != 0){
            throw new JDOMException(rc);
        }
    }
 
    /**
	 * @see org.w3c.dom.stylesheets.StyleSheet#getType()
	 */
    public String getType() {
    	checkThreadAccess();
        DOMString str = new DOMString();
        // Uses the same buffer pattern as the other string getters: the native call fills the
        // buffer, the text is copied to a String, and the buffer is freed on both paths.
        int rc = getCSSStyleSheet().GetType(str.getAddress());
         if (rc != 0){
            str.freeMemory();
            throw new JDOMException(rc);
        }
         String resource = str.toString();
         str.freeMemory();
         return resource;
        }

    /**
     * @see com.ibm.rcp.dombrowser.dom.stylesheets.JStyleSheet#getDisabled()
     */
    public boolean getDisabled() {
    	checkThreadAccess();
        int[] boolPtr = new int[1];
        int rc = getCSSStyleSheet().GetDisabled(boolPtr);
    	if (rc != 0) throw new JDOMException(rc);
        // Any nonzero native value counts as disabled; for example, both 1 and -1 give true.
        if (boolPtr[0]!=0)
            return true;
        else
            return false;
    }

    /**
     * @see com.ibm.rcp.dombrowser.dom.stylesheets.JStyleSheet#setDisabled(boolean)
     */
    public void setDisabled(boolean disabled) {
    	checkThreadAccess();
        // The boolean is passed to native code as 1 for disabled and 0 for enabled.
        int rc = getCSSStyleSheet().SetDisabled(disabled?1:0);
        if (rc != 0) {
            throw new JDOMException(rc);
        }
        return;
    }

    /**
     * @see com.ibm.rcp.dombrowser.dom.stylesheets.JStyleSheet#getOwnerNode()
     */
    public Node getOwnerNode() {
    	checkThreadAccess();
        int[] domNodePtr = new int[1];
        int rc = getCSSStyleSheet().GetOwnerNode(domNodePtr);
        if (rc != 0) {
            throw new JDOMException(rc);
        }
        if(domNodePtr[0]==0) return null;
        nsIDOMNode domNode = new nsIDOMNode(domNodePtr[0]);
        // createNode chooses the Java node wrapper for the owner and keeps this sheet's wrapper as
        // parent.
        Node jNode = JNode.createNode(wrapper, domNode);
     	domNode.Release();
        return jNode;
    }

    /**
     * @see com.ibm.rcp.dombrowser.dom.stylesheets.JStyleSheet#getParentStyleSheet()
     */
    public StyleSheet getParentStyleSheet() {
    	checkThreadAccess();
        int []styleSheetPtr = new int[1];
        int rc = getCSSStyleSheet().GetParentStyleSheet(styleSheetPtr);
        if (rc != 0){
            throw new JDOMException(rc);
        }
        if (styleSheetPtr[0] == 0)
            return null;
        nsIDOMStyleSheet styleSheet = new nsIDOMStyleSheet(styleSheetPtr[0]);
        // The parent is wrapped as a generic JStyleSheet over the nsIDOMStyleSheet interface, not
        // as a JCSSStyleSheet.
        JStyleSheet jstyleSheet =  new JStyleSheet(new nsISupportsWrapper(wrapper, styleSheet)); 
        // Released after the wrapper has been constructed from it.
        styleSheet.Release();
        return jstyleSheet;
    }

    /**
     * @see com.ibm.rcp.dombrowser.dom.stylesheets.JStyleSheet#getHref()
     */
    public String getHref() {
    	checkThreadAccess();
        DOMString str = new DOMString();
        int rc = getCSSStyleSheet().GetHref(str.getAddress());
         if (rc != 0){
            str.freeMemory();
            throw new JDOMException(rc);
        }
         String resource = str.toString();
         str.freeMemory();
         return resource;
    }
    
    
    /**
     * @see com.ibm.rcp.dombrowser.dom.stylesheets.JStyleSheet#getTitle()
     */
    public String getTitle() {
    	checkThreadAccess();
        DOMString str = new DOMString();
        int rc = getCSSStyleSheet().GetTitle(str.getAddress());
         if (rc != 0){
            str.freeMemory();
            throw new JDOMException(rc);
        }
         String resource = str.toString();
         str.freeMemory();
         return resource;
    }

    /**
     * @see com.ibm.rcp.dombrowser.dom.stylesheets.JStyleSheet#getMedia()
     */
    public MediaList getMedia() {
    	checkThreadAccess();
        int[] mediaListPtr = new int[1];
        int rc = getCSSStyleSheet().GetMedia(mediaListPtr);
    	if (rc != 0) throw new JDOMException(rc);
        // Zero maps to null rather than to an empty media list.
        if (mediaListPtr[0]==0) return null;
        nsIDOMMediaList mediaList = new nsIDOMMediaList(mediaListPtr[0]);
        JMediaList jMediaList =  new JMediaList(new nsISupportsWrapper(wrapper, mediaList));
     	 // Released once the JMediaList has been built around it.
     	 mediaList.Release();
        return jMediaList;
    }


}
