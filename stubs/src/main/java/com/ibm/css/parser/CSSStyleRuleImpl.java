// Stand-in for the maker's style rule (com.ibm.css.parser.CSSStyleRuleImpl), which no registry
// serves: a read-only org.w3c.dom.css style rule with its declaration block.
package com.ibm.css.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleRule;
import org.w3c.dom.css.CSSStyleSheet;
import org.w3c.dom.css.CSSValue;

public class CSSStyleRuleImpl implements CSSStyleRule {

	private final CSSStyleSheetImpl parent;
	private final String selectorText;
	final Declaration style = new Declaration();

	CSSStyleRuleImpl(CSSStyleSheetImpl parent, CSSSelectorList selectors) {
		this.parent = parent;
		this.selectorText = selectors.toString();
	}

	/**
	 * The selectors in a normal form: child combinators as '>' without spaces, e.g.
	 * "MailTable>row>read".
	 */
	public String getSelectorText() {
		return selectorText;
	}

	public void setSelectorText(String selectorText) {
		throw CSSStyleSheetImpl.readOnly();
	}

	public CSSStyleDeclaration getStyle() {
		return style;
	}

	public short getType() {
		return STYLE_RULE;
	}

	public String getCssText() {
		return selectorText + " { " + style.getCssText() + " }"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void setCssText(String cssText) {
		throw CSSStyleSheetImpl.readOnly();
	}

	public CSSStyleSheet getParentStyleSheet() {
		return parent;
	}

	public CSSRule getParentRule() {
		return null;
	}

	/**
	 * Properties in the order first written; a property written again keeps its place and takes
	 * the later value.
	 */
	class Declaration implements CSSStyleDeclaration {
		private final List<String> names = new ArrayList<String>();
		private final Map<String, CSSValue> values = new HashMap<String, CSSValue>();
		private final Map<String, String> priorities = new HashMap<String, String>();

		void put(String name, CSSValue value, boolean important) {
			if (!values.containsKey(name))
				names.add(name);
			values.put(name, value);
			priorities.put(name, important ? "important" : ""); //$NON-NLS-1$ //$NON-NLS-2$
		}

		public int getLength() {
			return names.size();
		}

		public String item(int index) {
			return index >= 0 && index < names.size() ? names.get(index) : ""; //$NON-NLS-1$
		}

		public CSSValue getPropertyCSSValue(String propertyName) {
			return values.get(propertyName);
		}

		public String getPropertyValue(String propertyName) {
			CSSValue value = values.get(propertyName);
			return value == null ? "" : value.getCssText(); //$NON-NLS-1$
		}

		public String getPropertyPriority(String propertyName) {
			String priority = priorities.get(propertyName);
			return priority == null ? "" : priority; //$NON-NLS-1$
		}

		public String getCssText() {
			StringBuilder sb = new StringBuilder();
			for (String name : names) {
				sb.append(name).append(": ").append(getPropertyValue(name)); //$NON-NLS-1$
				if (getPropertyPriority(name).length() > 0)
					sb.append(" !important"); //$NON-NLS-1$
				sb.append("; "); //$NON-NLS-1$
			}
			return sb.toString().trim();
		}

		public void setCssText(String cssText) {
			throw CSSStyleSheetImpl.readOnly();
		}

		public String removeProperty(String propertyName) {
			throw CSSStyleSheetImpl.readOnly();
		}

		public void setProperty(String propertyName, String value, String priority) {
			throw CSSStyleSheetImpl.readOnly();
		}

		public CSSRule getParentRule() {
			return CSSStyleRuleImpl.this;
		}
	}
}
