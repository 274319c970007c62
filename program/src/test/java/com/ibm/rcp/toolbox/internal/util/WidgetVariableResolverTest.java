/*
 * Resolves a date variable with a null argument and checks that the result is the current time in
 * the default SimpleDateFormat pattern.
 */
package com.ibm.rcp.toolbox.internal.util;

import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.core.variables.IDynamicVariable;
import org.junit.Test;

/** The ${date} and ${name} variables of widget preference values. */
public class WidgetVariableResolverTest {

	@Test
	public void dateWithoutAPatternIsNowInTheDefaultFormat() throws Exception {
		// The stub's own getValue returns null, so any text must come from the resolver.
		IDynamicVariable date = new IDynamicVariable() {
			public String getName() { return "date"; }
			public String getDescription() { return null; }
			public String getValue(String argument) { return null; }
			public boolean supportsArgument() { return true; }
		};
		// Formatting the clock before and after the call allows for the formatted time changing
		// during resolution.
		String before = new SimpleDateFormat().format(new Date());
		String resolved = new WidgetVariableResolver().resolveValue(date, null);
		String after = new SimpleDateFormat().format(new Date());
		assertTrue(resolved, before.equals(resolved) || after.equals(resolved));
	}
}
