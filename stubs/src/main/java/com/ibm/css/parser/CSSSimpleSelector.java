// Stand-in for the maker's simple selector (com.ibm.css.parser.CSSSimpleSelector), which no
// registry serves: element type, id, class and pseudo-classes of one step of a selector.
package com.ibm.css.parser;

import java.util.Arrays;
import java.util.List;

import org.w3c.css.sac.AttributeCondition;
import org.w3c.css.sac.CombinatorCondition;
import org.w3c.css.sac.Condition;
import org.w3c.css.sac.ConditionalSelector;
import org.w3c.css.sac.ElementSelector;
import org.w3c.css.sac.Selector;
import org.w3c.dom.Element;

public class CSSSimpleSelector {

	/** ' ' (descendant), '>' (child) or '+' (adjacent) to the simple selector before; 0 for the first. */
	final char combinator;
	private String type;
	private String id;
	private String className;
	/** Several are joined with ':', e.g. "selected:hover". */
	private String pseudoClass;
	String pseudoElement;
	/** Conditions the elements cannot answer (attributes, language), kept as text. */
	private String unsupported;

	CSSSimpleSelector(Selector selector, char combinator) {
		this.combinator = combinator;
		if (selector.getSelectorType() == Selector.SAC_CONDITIONAL_SELECTOR) {
			ConditionalSelector conditional = (ConditionalSelector) selector;
			selector = conditional.getSimpleSelector();
			add(conditional.getCondition());
		}
		if (selector.getSelectorType() == Selector.SAC_ELEMENT_NODE_SELECTOR)
			type = ((ElementSelector) selector).getLocalName(); // null for '*'
		else
			unsupported = (unsupported == null ? "" : unsupported) + selector; //$NON-NLS-1$
	}

	private void add(Condition condition) {
		switch (condition.getConditionType()) {
			case Condition.SAC_AND_CONDITION:
				add(((CombinatorCondition) condition).getFirstCondition());
				add(((CombinatorCondition) condition).getSecondCondition());
				break;
			case Condition.SAC_ID_CONDITION:
				id = ((AttributeCondition) condition).getValue();
				break;
			case Condition.SAC_CLASS_CONDITION:
				// an element has one class string; ".a.b" matches the class "a b"
				String value = ((AttributeCondition) condition).getValue();
				className = className == null ? value : className + " " + value; //$NON-NLS-1$
				break;
			case Condition.SAC_PSEUDO_CLASS_CONDITION:
				value = ((AttributeCondition) condition).getValue();
				pseudoClass = pseudoClass == null ? value : pseudoClass + ":" + value; //$NON-NLS-1$
				break;
			default:
				unsupported = (unsupported == null ? "" : unsupported) + condition; //$NON-NLS-1$
		}
	}

	/** The element type, null for '*'. */
	public String getType() {
		return type;
	}

	public String getID() {
		return id;
	}

	public String getClassName() {
		return className;
	}

	/**
	 * The element's type (local name), "id" and "class" attributes must equal those given, and its
	 * "pseudo" attribute (pseudo-classes joined with ':') must hold every pseudo-class given. The
	 * elements expose no pseudo-elements, so a selector naming one matches nothing.
	 */
	boolean matches(Element element) {
		if (unsupported != null || pseudoElement != null)
			return false;
		if (type != null && !type.equals(element.getLocalName()))
			return false;
		if (id != null && !id.equals(element.getAttribute("id"))) //$NON-NLS-1$
			return false;
		if (className != null && !className.equals(element.getAttribute("class"))) //$NON-NLS-1$
			return false;
		if (pseudoClass != null) {
			String states = element.getAttribute("pseudo"); //$NON-NLS-1$
			if (states == null)
				return false;
			List<String> have = Arrays.asList(states.split(":")); //$NON-NLS-1$
			for (String state : pseudoClass.split(":")) //$NON-NLS-1$
				if (!have.contains(state))
					return false;
		}
		return true;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		if (type != null)
			sb.append(type);
		if (id != null)
			sb.append('#').append(id);
		if (className != null)
			sb.append('.').append(className.replace(' ', '.'));
		if (pseudoClass != null)
			sb.append(':').append(pseudoClass);
		if (unsupported != null)
			sb.append(unsupported);
		if (pseudoElement != null)
			sb.append(':').append(pseudoElement);
		return sb.length() == 0 ? "*" : sb.toString(); //$NON-NLS-1$
	}
}
