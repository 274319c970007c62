/*
 * Wraps a native CSS rule interface as a W3C CSSRule, and through createRule picks the most
 * specific Java wrapper for any native rule. Each accessor first calls checkThreadAccess. It then
 * calls the native method with a one-element out-parameter array or a DOMString buffer, and turns
 * a nonzero return code into a JDOMException. Rules and style sheets returned by native code are
 * wrapped with the current wrapper as parent, and then the local reference is released. The rule
 * list and the style sheet's owner rule also send raw rule pointers through createRule.
 */
package com.ibm.rcp.dombrowser.dom.css;

import com.ibm.rcp.dombrowser.dom.JDOMBase;
import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMCSSCharsetRule;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMCSSFontFaceRule;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMCSSImportRule;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMCSSMediaRule;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMCSSPageRule;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMCSSRule;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMCSSStyleRule;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMCSSStyleSheet;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMCSSUnknownRule;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleSheet;

/**
 * DOM CSSRule
 */
public class JCSSRule extends JDOMBase implements CSSRule{

    public JCSSRule(nsISupportsWrapper wrapper) {
        super(wrapper);
    }
    
    /**
     * Casts the wrapped native object; JCSSStyleRule casts this result further, so the object must
     * support the rule interface.
     */
    protected nsIDOMCSSRule getRule(){
        return (nsIDOMCSSRule)wrapper.getnsISupports();
    }

    public short getType() {
    	checkThreadAccess();
        // One-element array used as an out-parameter, which the native call fills with the rule
        // type code.
        short[] type = new short[1];
        int rc = getRule().GetType(type);
        if (rc != 0) throw new JDOMException(rc);
        return type[0];
    }

    public String getCssText() {
    	checkThreadAccess();
        // The empty DOMString is native memory that the call writes into; it is freed on both the
        // error path and the success path, so a thrown exception does not leak it.
        DOMString str = new DOMString();
        int rc = getRule().GetCssText(str.getAddress());
        if (rc != 0) {
        	str.freeMemory();
        	throw new JDOMException(rc);
        }
        // Copied to a Java String before freeMemory releases the buffer.
        String resource = str.toString();
        str.freeMemory();
        return resource;
    }

    public void setCssText(String cssText) throws DOMException {
    	checkThreadAccess();
        DOMString str = new DOMString(cssText);
        int rc = getRule().SetCssText(str.getAddress());
        // Freed before rc is checked, so the buffer is released whether or not the new text was
        // accepted.
        str.freeMemory();
        if (rc != 0) throw new JDOMException(rc);
    }

    public CSSStyleSheet getParentStyleSheet() {
    	checkThreadAccess();
        int[] styleSheetPtr = new int[1];
        int rc = getRule().GetParentStyleSheet(styleSheetPtr);
        if (rc != 0) throw new JDOMException(rc);
        // A zero pointer means the rule has no parent sheet, and it is returned as null instead of
        // a wrapper.
        if (styleSheetPtr[0]==0) return null;
        nsIDOMCSSStyleSheet styleSheet = new nsIDOMCSSStyleSheet(styleSheetPtr[0]);
        JCSSStyleSheet jstyleSheet =  new JCSSStyleSheet(new nsISupportsWrapper(wrapper, styleSheet)); 
        // The wrapper is built from the pointer before this local reference is released.
        styleSheet.Release();
        return jstyleSheet;
    }

    public CSSRule getParentRule() {
    	checkThreadAccess();
        int[] rulePtr = new int[1];
        int rc = getRule().GetParentRule(rulePtr);
        if (rc != 0) throw new JDOMException(rc);
        // Zero means the rule is not nested inside another rule.
        if (rulePtr[0]==0) 
            return null;
        nsIDOMCSSRule rule = new nsIDOMCSSRule(rulePtr[0]);
        // Goes through createRule so that a nested parent comes back as its specific subtype, not
        // as a plain JCSSRule.
        CSSRule jRule = createRule(wrapper, rule);
     	rule.Release();
        return jRule;
    }
    
    
    /**
     * Probes the native rule with QueryInterface for each specific rule interface in a fixed order
     * and returns a wrapper for the first probe that succeeds. For example, a style rule fails the
     * charset, font-face, import, media and page probes and is returned as a JCSSStyleRule on the
     * sixth. A null rule gives null, and a rule that matches no probe falls back to a plain
     * JCSSRule.
     */
    static CSSRule createRule(nsISupportsWrapper wrapper, nsIDOMCSSRule rule){
        if(rule==null)
            return null;
        int[] resultPtr = new int[1];
        JCSSRule newRule = null;
        //CSSCharsetRule
        int rc = rule.QueryInterface(nsIDOMCSSCharsetRule.NS_IDOMCSSCHARSETRULE_IID,resultPtr);
    	// A probe counts only when the call returns 0 and also yields a nonzero pointer; otherwise
    	// the next interface is tried.
    	if (resultPtr[0] != 0 && rc == 0) {
         nsIDOMCSSCharsetRule mediaRule = new nsIDOMCSSCharsetRule(resultPtr[0]);
         newRule = new JCSSCharsetRule(new nsISupportsWrapper(wrapper,mediaRule));
         // The queried interface is released once the wrapper is built; the caller's original rule
         // reference is left for the caller to release.
         mediaRule.Release();
         return newRule;
    	}
        //CSSFontFaceRule
        rc = rule.QueryInterface(nsIDOMCSSFontFaceRule.NS_IDOMCSSFONTFACERULE_IID,resultPtr);
    	if (resultPtr[0] != 0 && rc == 0) {
         nsIDOMCSSFontFaceRule fontRule = new nsIDOMCSSFontFaceRule(resultPtr[0]);
         newRule = new JCSSFontFaceRule(new nsISupportsWrapper(wrapper,fontRule));
         fontRule.Release();
         return newRule;
    	}
    	
    	
        //CSSImportRule
        rc = rule.QueryInterface(nsIDOMCSSImportRule.NS_IDOMCSSIMPORTRULE_IID,resultPtr);
    	if (resultPtr[0] != 0 && rc == 0) {
         nsIDOMCSSImportRule importRule = new nsIDOMCSSImportRule(resultPtr[0]);
         newRule = new JCSSImportRule(new nsISupportsWrapper(wrapper,importRule));
         importRule.Release();
         return newRule;
    	}
        //CSSMediaRule
        rc = rule.QueryInterface(nsIDOMCSSMediaRule.NS_IDOMCSSMEDIARULE_IID,resultPtr);
    	if (resultPtr[0] != 0 && rc == 0) {
         nsIDOMCSSMediaRule mediaRule = new nsIDOMCSSMediaRule(resultPtr[0]);
         newRule = new JCSSMediaRule(new nsISupportsWrapper(wrapper,mediaRule));
         mediaRule.Release();
         return newRule;
    	}
        //CSSPageRule
        rc = rule.QueryInterface(nsIDOMCSSPageRule.NS_IDOMCSSPAGERULE_IID,resultPtr);
    	if (resultPtr[0] != 0 && rc == 0) {
         nsIDOMCSSPageRule pageRule = new nsIDOMCSSPageRule(resultPtr[0]);
         newRule = new JCSSPageRule(new nsISupportsWrapper(wrapper,pageRule));
         pageRule.Release();
         return newRule;
    	}
        //CSSStyleRule
        rc = rule.QueryInterface(nsIDOMCSSStyleRule.NS_IDOMCSSSTYLERULE_IID,resultPtr);
    	if (resultPtr[0] != 0 && rc == 0) {
         nsIDOMCSSStyleRule styleRule = new nsIDOMCSSStyleRule(resultPtr[0]);
         newRule = new JCSSStyleRule(new nsISupportsWrapper(wrapper,styleRule));
         styleRule.Release();
         return newRule;
    	}
        //CSSUnknownRule
        rc = rule.QueryInterface(nsIDOMCSSUnknownRule.NS_IDOMCSSUNKNOWNRULE_IID,resultPtr);
    	if (resultPtr[0] != 0 && rc == 0) {
         nsIDOMCSSUnknownRule unknownRule = new nsIDOMCSSUnknownRule(resultPtr[0]);
         newRule = new JCSSUnknownRule(new nsISupportsWrapper(wrapper,unknownRule));
         unknownRule.Release();
         return newRule;
    	}
    	
     //All other cases
    	return new JCSSRule(new nsISupportsWrapper(wrapper,rule));
    }
}
