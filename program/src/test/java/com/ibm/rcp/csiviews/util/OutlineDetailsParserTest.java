/*
 * Parses the toString text of a newly built parser again, expecting a null account uid and auto
 * refresh still true.
 */
package com.ibm.rcp.csiviews.util;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OutlineDetailsParserTest {

	@Test
	public void aMissingAccountUidIsReadBackAsNone() {
		OutlineDetailsParser parsed = new OutlineDetailsParser(new OutlineDetailsParser("cal", "acc", 0, true).toString());
		assertNull(parsed.getAccUID());
		assertTrue(parsed.isAutoRefresh());
	}
}
