/*
 * Drives an SGridViewer over an SGrid on a fixed-size shell and checks the result both as widget
 * state and as painted pixels. painted() renders the grid into an off-screen image by sending it a
 * Paint event carrying a GC on that image, then reads back the colour of one pixel. The test sets
 * string input through the array content provider, then checks the cell texts and their placement,
 * the selection colour drawn inside a selected cell, and that a mouse-down on a cell reports its
 * element to selection listeners.
 */
package com.ibm.rcp.jface.viewers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ibm.rcp.swt.swidgets.SGrid;
import com.ibm.rcp.swt.swidgets.SGridItem;

/** A grid viewer lays its elements out as grid cells, draws the selection and reports clicks. */
public class SGridViewerTest {
	Shell shell;

	@Before
	public void createShell() {
		shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout());
		shell.setSize(300, 200);
	}

	@After
	public void disposeShell() {
		shell.dispose();
	}

	static RGB painted(SGrid grid, int x, int y) {
		Point size = grid.getSize();
		// The image takes the grid's current size, so the grid must already be laid out, and x, y
		// must lie inside that size.
		Image image = new Image(grid.getDisplay(), size.x, size.y);
		Event e = new Event();
		e.gc = new GC(image);
		grid.notifyListeners(SWT.Paint, e);
		e.gc.dispose();
		ImageData data = image.getImageData();
		image.dispose();
		// palette.getRGB turns the raw pixel value into a colour whether the palette is direct or
		// indexed.
		return data.palette.getRGB(data.getPixel(x, y));
	}

	@Test
	public void elementsBecomeCellsThatSelect() {
		SGrid grid = new SGrid(shell, SWT.V_SCROLL | SWT.WRAP);
		// Cells are 120 wide and 40 high with a 5-pixel gap. A client area just under 300 wide
		// fits two per row (120 + 5 + 120 = 245, while a third would need 370), so items[2] wraps
		// to a row at y + 40 + 5 = y + 45.
		grid.setItemSize(new Point(120, 40));
		SGridViewer viewer = new SGridViewer(grid);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setLabelProvider(new LabelProvider());
		viewer.setInput(new String[] { "Mail", "Calendar", "Contacts", "Feeds", "Notes" });
		// Layout sizes the grid, which gives the items their bounds.
		shell.layout(true, true);
		SGridItem[] items = grid.getItems();
		assertEquals(5, items.length);
		assertEquals("Contacts", items[2].getText());
		// cells (and 5 pixels between) run left to right, then wrap
		assertEquals(items[0].getBounds().y, items[1].getBounds().y);
		assertEquals(items[0].getBounds().x, items[2].getBounds().x);
		assertEquals(items[0].getBounds().y + 45, items[2].getBounds().y);

		viewer.setSelection(new StructuredSelection("Calendar"));
		assertArrayEquals(new SGridItem[] { items[1] }, grid.getSelection());
		Rectangle r = items[1].getBounds();
		// The sampled pixel is one in from the left edge and two up from the bottom of the
		// selected cell, and it must carry the system list-selection colour.
		assertEquals(Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION).getRGB(), painted(grid, r.x + 1, r.y + r.height - 2));

		List<Object> chosen = new ArrayList<Object>();
		viewer.addSelectionChangedListener(e -> chosen.add(((IStructuredSelection) e.getSelection()).getFirstElement()));
		Event click = new Event();
		click.button = 1;
		click.x = items[3].getBounds().x + 5;
		click.y = items[3].getBounds().y + 5;
		// Only a MouseDown is sent, so the selection must change on the press; the point 5 pixels
		// in lands inside the "Feeds" cell on the second row.
		grid.notifyListeners(SWT.MouseDown, click);
		assertEquals("Feeds", chosen.get(0));
	}
}
