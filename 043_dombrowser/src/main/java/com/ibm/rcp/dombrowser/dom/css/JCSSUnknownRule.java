/*
 * createRule returns this type for a rule that answers the unknown-rule interface after every
 * earlier probe has failed.
 */
package com.ibm.rcp.dombrowser.dom.css;

import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.css.CSSUnknownRule;

/**
 * DOM CSSUnknownRule
 * No new method needed
 */
public class JCSSUnknownRule extends JCSSRule implements CSSUnknownRule{

    public JCSSUnknownRule(nsISupportsWrapper wrapper) {
        super(wrapper);
    }

}
