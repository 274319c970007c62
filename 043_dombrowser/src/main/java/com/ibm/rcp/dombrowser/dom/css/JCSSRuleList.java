package com.ibm.rcp.dombrowser.dom.css;

import com.ibm.rcp.dombrowser.dom.JDOMBase;
import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMCSSRule;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMCSSRuleList;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;

/**
 * Implementation of the org.w3c.dom.css.CSSRuleList interface
 */
public final class JCSSRuleList extends JDOMBase implements CSSRuleList{

    /**
     * Construct the JCSSRuleList corresponding to the specified nsIDOMCSSRuleList
     * @param wrapper The nsIDOMCSSRuleList to be used
     */
    JCSSRuleList(nsISupportsWrapper wrapper) {
        super(wrapper);
    }
    
    /**
     * Returns the wrapped nsIDOMCSSRuleList
     */
    private nsIDOMCSSRuleList getRuleList(){
        return (nsIDOMCSSRuleList) wrapper.getnsISupports();
    }
    /**
     * Getter of the length attribute
     * @see org.w3c.dom.css.CSSRuleList#getLength()
     */
    public int getLength(){
    	checkThreadAccess();
        int length[] = new int[1];
        // The length comes back through a one-element out array and is read only after a zero
        // return code.
        int rc = getRuleList().GetLength(length);
        if (rc != 0) throw new JDOMException(rc);
        return length[0];
    }
    
    /**
     * Method item 
     * @see org.w3c.dom.css.CSSRuleList#item(int)
     */
    public CSSRule item(int index){
    	checkThreadAccess();
        int itemPtr[] = new int[1];
        // The index is passed to the native list unchecked. A failure code becomes a
        // JDOMException, and a zero pointer becomes null.
        int rc = getRuleList().Item(index, itemPtr);
        if (rc != 0) throw new JDOMException(rc);
        if (itemPtr[0]==0) return null;
         nsIDOMCSSRule rule = new nsIDOMCSSRule(itemPtr[0]);
     	 // createRule picks the specific rule subtype. The item pointer is then released, so this
     	 // method keeps no reference of its own.
     	 CSSRule jRule = JCSSRule.createRule(wrapper, rule);
     	 rule.Release();
    	 return jRule;
    }
}
