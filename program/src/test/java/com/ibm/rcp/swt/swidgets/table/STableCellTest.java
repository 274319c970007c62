/*
 * Checks that the width a table cell measures for its text leaves out inline font format markup,
 * so only the characters outside the begin and end tags count. The private font field and the
 * measuring method are reached by reflection. The GC and the shell are disposed in a finally
 * block.
 */
package com.ibm.rcp.swt.swidgets.table;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** The measuring of a cell's text. */
public class STableCellTest {

	@Test
	public void fontFormatMarksAreNotMeasured() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		GC gc = new GC(shell);
		try {
			STable table = new STable(shell, SWT.NONE);
			new STableColumn(table, SWT.LEFT);
			STableCell cell = new STableRow(table, 0, 0).getCell(0);
			Field font = STableCell.class.getDeclaredField("currentGCFont");
			font.setAccessible(true);
			// The cell's current font is set to the GC's own font, so the expected and the
			// measured widths use one font.
			font.set(cell, gc.getFont());
			Method length = STableCell.class.getDeclaredMethod("getTextLengthExt", GC.class, String.class);
			length.setAccessible(true);
			// The expected width is "a" plus "b", measured separately, so neither the tags nor the
			// vertical-align text between them may add anything.
			assertEquals(gc.textExtent("a").x + gc.textExtent("b").x,
					length.invoke(cell, gc, "a" + STableCell._fontFormatBeginTag + "vertical-align:middle" + STableCell._fontFormatEndTag + "b"));
		} finally {
			gc.dispose();
			shell.dispose();
		}
	}
}
