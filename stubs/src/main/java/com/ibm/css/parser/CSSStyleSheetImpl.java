// Stand-in for the maker's style sheet object (com.ibm.css.parser.CSSStyleSheetImpl), which no
// registry serves: a read-only org.w3c.dom.css style sheet filled by CSSParserImpl.
package com.ibm.css.parser;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.css.CSSImportRule;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleSheet;
import org.w3c.dom.stylesheets.MediaList;
import org.w3c.dom.stylesheets.StyleSheet;

public class CSSStyleSheetImpl implements CSSStyleSheet {

	final List<CSSRule> rules = new ArrayList<CSSRule>();
	private final String href;
	private boolean disabled;

	CSSStyleSheetImpl(String href) {
		this.href = href;
	}

	public CSSRuleList getCssRules() {
		return new CSSRuleList() {
			public int getLength() {
				return rules.size();
			}
			public CSSRule item(int index) {
				return index >= 0 && index < rules.size() ? rules.get(index) : null;
			}
		};
	}

	public String getHref() {
		return href;
	}

	public String getType() {
		return "text/css"; //$NON-NLS-1$
	}

	public boolean getDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public Node getOwnerNode() {
		return null;
	}

	public StyleSheet getParentStyleSheet() {
		return null;
	}

	public String getTitle() {
		return null;
	}

	public MediaList getMedia() {
		return null;
	}

	public CSSRule getOwnerRule() {
		return null;
	}

	public int insertRule(String rule, int index) {
		throw readOnly();
	}

	public void deleteRule(int index) {
		throw readOnly();
	}

	static DOMException readOnly() {
		return new DOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR, "read-only style sheet"); //$NON-NLS-1$
	}

	/**
	 * An @import rule as written; the caller loads the imported sheet itself.
	 */
	static class ImportRule implements CSSImportRule {
		private final CSSStyleSheetImpl parent;
		private final String href;

		ImportRule(CSSStyleSheetImpl parent, String href) {
			this.parent = parent;
			this.href = href;
		}

		public String getHref() {
			return href;
		}

		public MediaList getMedia() {
			return null;
		}

		public CSSStyleSheet getStyleSheet() {
			return null;
		}

		public short getType() {
			return IMPORT_RULE;
		}

		public String getCssText() {
			return "@import url(" + href + ");"; //$NON-NLS-1$ //$NON-NLS-2$
		}

		public void setCssText(String cssText) {
			throw readOnly();
		}

		public CSSStyleSheet getParentStyleSheet() {
			return parent;
		}

		public CSSRule getParentRule() {
			return null;
		}
	}
}
