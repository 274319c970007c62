// Stand-in for the maker's selector list (com.ibm.css.parser.CSSSelectorList), which no registry
// serves: selectors read by Batik's SAC parser and matched against org.w3c.dom elements.
package com.ibm.css.parser;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;

import org.w3c.css.sac.CSSException;
import org.w3c.css.sac.InputSource;
import org.w3c.css.sac.SelectorList;
import org.w3c.dom.Element;

public class CSSSelectorList {

	private final List<CSSSelector> selectors = new ArrayList<CSSSelector>();

	/**
	 * Parses a selector group such as "button:hover, tileCard.top". Text that does not parse gives
	 * an empty list, which matches nothing. The table is part of the callers' form and is not
	 * filled.
	 */
	public CSSSelectorList(String selectorText, Hashtable table) {
		try {
			add(CSSParserImpl.newParser().parseSelectors(new InputSource(new StringReader(selectorText))));
		} catch (CSSException | IOException e) {
			CSSParserImpl.LOGGER.log(Level.WARNING, "Bad selector: " + selectorText, e); //$NON-NLS-1$
		}
	}

	CSSSelectorList(SelectorList list) {
		add(list);
	}

	private void add(SelectorList list) {
		for (int i = 0; i < list.getLength(); i++)
			selectors.add(new CSSSelector(list.item(i)));
	}

	public int getLength() {
		return selectors.size();
	}

	public CSSSelector item(int index) {
		return index >= 0 && index < selectors.size() ? selectors.get(index) : null;
	}

	/**
	 * True when any selector of the list matches the element.
	 */
	public boolean matches(Element element) {
		for (CSSSelector selector : selectors)
			if (selector.matches(element))
				return true;
		return false;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (CSSSelector selector : selectors) {
			if (sb.length() > 0)
				sb.append(", "); //$NON-NLS-1$
			sb.append(selector);
		}
		return sb.toString();
	}
}
