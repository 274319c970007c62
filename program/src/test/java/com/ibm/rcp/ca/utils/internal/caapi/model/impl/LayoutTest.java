/*
 * Builds a container through an unrelated Layout and hands it to a second Layout's constructor.
 * The test then checks that addWindow places the window with id "w1" in that container.
 */
package com.ibm.rcp.ca.utils.internal.caapi.model.impl;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.ibm.rcp.ca.utils.internal.caapi.model.ILayout;

/** Windows added to a layout land in its innermost container. */
public class LayoutTest {

	@Test
	public void windowGoesIntoTheContainerGivenToTheConstructor() {
		ILayout.IContainer column = new Layout("shape").new Container("SimpleContainer", "column");
		Layout layout = new Layout("page", column);
		layout.addWindow("w1");
		assertEquals(1, column.getWindows().length);
		assertEquals("w1", column.getWindows()[0].getId());
	}
}
