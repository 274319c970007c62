// Stand-in for the maker's selector (com.ibm.css.parser.CSSSelector), which no registry serves:
// one selector as a chain of simple selectors joined by combinators, built from a SAC selector.
package com.ibm.css.parser;

import java.util.ArrayList;
import java.util.List;

import org.w3c.css.sac.ConditionalSelector;
import org.w3c.css.sac.DescendantSelector;
import org.w3c.css.sac.ElementSelector;
import org.w3c.css.sac.Selector;
import org.w3c.css.sac.SiblingSelector;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CSSSelector {

	/**
	 * Left to right; the last one is the selector's subject.
	 */
	private final List<CSSSimpleSelector> chain = new ArrayList<CSSSimpleSelector>();

	CSSSelector(Selector selector) {
		add(selector);
	}

	private void add(Selector selector) {
		switch (selector.getSelectorType()) {
			case Selector.SAC_DESCENDANT_SELECTOR:
			case Selector.SAC_CHILD_SELECTOR:
				DescendantSelector descendant = (DescendantSelector) selector;
				add(descendant.getAncestorSelector());
				Selector simple = descendant.getSimpleSelector();
				if (simple.getSelectorType() == Selector.SAC_PSEUDO_ELEMENT_SELECTOR) {
					// "item:first-line" comes as a child selector with a pseudo-element
					chain.get(chain.size() - 1).pseudoElement = ((ElementSelector) simple).getLocalName();
				} else {
					chain.add(new CSSSimpleSelector(simple,
							selector.getSelectorType() == Selector.SAC_CHILD_SELECTOR ? '>' : ' '));
				}
				break;
			case Selector.SAC_DIRECT_ADJACENT_SELECTOR:
				SiblingSelector sibling = (SiblingSelector) selector;
				add(sibling.getSelector());
				chain.add(new CSSSimpleSelector(sibling.getSiblingSelector(), '+'));
				break;
			default:
				chain.add(new CSSSimpleSelector(selector, (char) 0));
		}
	}

	public int getLength() {
		return chain.size();
	}

	public CSSSimpleSelector item(int index) {
		return index >= 0 && index < chain.size() ? chain.get(index) : null;
	}

	boolean matches(Element element) {
		return matches(element, chain.size() - 1);
	}

	/**
	 * Walks up through getParentNode: '>' needs the parent to match the simple selector before,
	 * ' ' any ancestor. The elements have no siblings, so '+' never matches.
	 */
	private boolean matches(Element element, int index) {
		CSSSimpleSelector simple = chain.get(index);
		if (!simple.matches(element))
			return false;
		if (index == 0)
			return true;
		Node parent = element.getParentNode();
		if (simple.combinator == '>')
			return parent instanceof Element && matches((Element) parent, index - 1);
		if (simple.combinator == ' ') {
			for (; parent instanceof Element; parent = parent.getParentNode())
				if (matches((Element) parent, index - 1))
					return true;
		}
		return false;
	}

	/**
	 * E.g. "MailTable>row>read" or "viewform titlebar.active".
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (CSSSimpleSelector simple : chain) {
			if (sb.length() > 0)
				sb.append(simple.combinator);
			sb.append(simple);
		}
		return sb.toString();
	}
}
