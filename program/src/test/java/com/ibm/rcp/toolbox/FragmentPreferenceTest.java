package com.ibm.rcp.toolbox;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A widget preference written with toString and read back with the String constructor. */
public class FragmentPreferenceTest {

	@Test
	public void readsBackWhatToStringWrites() {
		FragmentPreference pref = new FragmentPreference("Size", "size", "12");
		pref.setDefault_value("10");
		pref.setDataType("int");
		FragmentPreference read = new FragmentPreference(pref.toString());
		assertEquals("size", read.getName());
		assertEquals("Size", read.getDisplay_name());
		assertEquals("12", read.getValue());
		assertEquals("int", read.getDataType());
		assertEquals(0, read.getEnumValues().length);
	}
}
