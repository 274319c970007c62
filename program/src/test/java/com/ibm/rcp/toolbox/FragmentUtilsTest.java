package com.ibm.rcp.toolbox;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A widget's URL with its preference placeholders filled in. */
public class FragmentUtilsTest {

	@Test
	public void fillsAPlaceholderWhoseNameHasBrackets() {
		IFragmentPreference[] prefs = { new FragmentPreference("item[]", "item[]", "books") };
		assertEquals("http://host/search?item[]=books",
				FragmentUtils.substituePreferences("http://host/search?item[]=<item[]>", prefs));
	}
}
