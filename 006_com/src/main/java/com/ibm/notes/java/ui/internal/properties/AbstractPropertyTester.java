/*
 * Shared helpers for the property testers: case-insensitive wildcard matching of text, and
 * switching the background flag on a tested element's NotesBackgroundElement adapter.
 */
package com.ibm.notes.java.ui.internal.properties;

import com.ibm.notes.java.ui.adapters.NotesBackgroundElement;

import java.util.List;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.text.StringMatcher;

public abstract class AbstractPropertyTester extends PropertyTester {

	/**
	 * Matches the whole text, ignoring case: "memo*" matches "Memo 1" but not "A memo". Null text
	 * gives false.
	 */
	protected static Boolean isMatch(String pattern, String text) {
		if (text == null) {
			return new Boolean(false);
		}
		StringMatcher matcher = new StringMatcher(pattern, true, false);
		return new Boolean(matcher.match(text));
	}

	/**
	 * Succeeds when the pattern occurs anywhere in the text: "memo" is found in "A Memo here".
	 */
	protected static Boolean findMatch(String pattern, String text) {
		if (text == null) {
			return new Boolean(false);
		}
		StringMatcher matcher = new StringMatcher(pattern, true, false);
		StringMatcher.Position pos = matcher.find(text, 0, text.length());
		return new Boolean(pos != null);
	}

	/**
	 * True when any list element matches the whole pattern; a null or empty list gives false.
	 */
	protected static Boolean containsMatch(String pattern, List<String> text) {
		if (text == null)
			return Boolean.FALSE;
		StringMatcher matcher = new StringMatcher(pattern, true, false);
		for (String aText : text) {
			if (matcher.match(aText))
				return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}

	/**
	 * Does nothing unless the element adapts to NotesBackgroundElement.
	 */
	protected static void setBackground(Object element, boolean isBackgroundJob) {
		if (element instanceof IAdaptable) {
			Object object = ((IAdaptable) element).getAdapter(NotesBackgroundElement.class);
			if (object instanceof NotesBackgroundElement) {
				((NotesBackgroundElement) object).setBackgroundJob(isBackgroundJob);
			}
		}
	}

}
