package com.ibm.rcp.ui.css.internal.engine.swtex;

import com.ibm.css.parser.CSSSelectorList;

import org.w3c.dom.css.CSSRule;

/**
 * Holds a CSS rule together with its parsed selector list.
 *
 */
public class StyleRule {
	public CSSRule rule;
	/**
	 * This field may be null, and applyStyles then skips the rule.
	 */
	public CSSSelectorList selectorList;
}
