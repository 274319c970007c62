package com.ibm.rcp.rte.internal;

import static org.junit.Assert.assertEquals;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

/** The rich text editor's registry of fonts, colours and images. */
public class DocEditSWTResourceRegistryTest {

	/** A font asked for by its data is made from that data, not the registry's default font. */
	@Test
	public void fontIsMadeFromTheGivenData() {
		Display.getDefault();
		FontData made = DocEditSWTResourceRegistry.getFont(new FontData("Serif", 31, SWT.BOLD)).getFontData()[0];
		assertEquals(31, made.getHeight());
		assertEquals(SWT.BOLD, made.getStyle() & SWT.BOLD);
	}
}
