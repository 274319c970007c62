/*
 * Checks that a label node returns the name given through setName.
 */
package com.ibm.rcp.topologyhandler.internal.navigation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AbstractNavigationImplTest {

	@Test
	public void getNameReturnsTheNameSet() {
		LabelImpl label = new LabelImpl("home", "app");
		label.setName("Home");
		assertEquals("Home", label.getName());
	}
}
