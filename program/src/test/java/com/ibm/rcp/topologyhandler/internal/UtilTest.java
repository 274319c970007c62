/*
 * Parses two bracketed navigation strings in turn and checks that the first bean still holds its
 * own id and name after the second is parsed.
 */
package com.ibm.rcp.topologyhandler.internal;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Navigation nodes read back from their serialized launcher entries. */
public class UtilTest {

	@Test
	public void eachNavigationKeepsItsOwnValues() {
		Util.NavigationBean folder = Util.deserializeNavigation("[id=folder][name=Folder][parent=root][application=app][type=TYPE_LABEL]");
		Util.NavigationBean page = Util.deserializeNavigation("[id=page][name=Page][parent=folder][application=app][type=page]");
		assertEquals("folder", folder.getId());
		assertEquals("Folder", folder.getName());
		assertEquals("page", page.getId());
	}
}
