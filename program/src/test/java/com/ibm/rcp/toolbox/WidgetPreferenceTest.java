/*
 * Checks the string form of a preference that has enumeration values but no display values.
 */
package com.ibm.rcp.toolbox;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WidgetPreferenceTest {

	@Test
	public void toStringWithEnumValuesButNoDisplayValues() {
		WidgetPreference pref = new WidgetPreference("Size", "size");
		pref.setEnumValues(new String[] { "a", "b" });
		// The count 2 precedes the values a and b.
		assertEquals("size::::Size::::false::::false::2::a::b::false", pref.toString());
	}
}
