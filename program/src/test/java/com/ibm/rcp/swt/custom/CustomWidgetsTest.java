/*
 * Drives three custom widgets with synthetic SWT events instead of real input: the collapse bar
 * inside a collapse composite, the label that shortens text and rounds its corners, and the button
 * widget made by the widget factory. Each test gets a fresh 300 by 200 shell with a fill layout,
 * which is disposed afterwards. painted renders a control off screen by handing its paint
 * listeners a GC on an image, then reads one pixel back as RGB.
 */
package com.ibm.rcp.swt.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ibm.rcp.ui.widgets.api.WidgetFactory;
import com.ibm.rcp.ui.widgets.api.swt.CButtonWidget;

/** The collapse bar, the corrected label and the drawn button. */
public class CustomWidgetsTest {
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

	/**
	 * Only the button and the position are set; notifyListeners fills in the event's type and
	 * widget.
	 */
	static Event mouse(int button, int x, int y) {
		Event e = new Event();
		e.button = button;
		e.x = x;
		e.y = y;
		return e;
	}

	/**
	 * The image is the size of the control, so x and y must lie inside it. The image is disposed
	 * before the pixel is read, because getImageData returns its own copy of the pixels.
	 */
	static RGB painted(Control c, int x, int y) {
		Point size = c.getSize();
		Image image = new Image(c.getDisplay(), size.x, size.y);
		Event e = new Event();
		e.gc = new GC(image);
		e.width = size.x;
		e.height = size.y;
		c.notifyListeners(SWT.Paint, e);
		e.gc.dispose();
		ImageData data = image.getImageData();
		image.dispose();
		return data.palette.getRGB(data.getPixel(x, y));
	}

	/** As a collapsible view part holds its bar. */
	static class Collapsible extends CollapseComposite {
		/**
		 * The collapsed state that the bar toggles through getCollapsed and setCollapsed.
		 */
		boolean collapsed;
		CollapseBar bar;

		Collapsible(Composite parent) {
			super(parent, SWT.NONE);
			setLayout(new FillLayout());
			bar = new CollapseBar(this, SWT.LEFT);
		}

		public boolean getCollapsed() {
			return collapsed;
		}

		public void setCollapsed(boolean collapsed) {
			this.collapsed = collapsed;
		}
	}

	@Test
	public void collapseBarTogglesOnItsGripperOnly() {
		Collapsible view = new Collapsible(shell);
		shell.layout(true, true);
		// The gripper is hit at x 3 and half the client height; the later clicks show that other
		// points do nothing.
		int middle = view.bar.getClientArea().height / 2;
		view.bar.notifyListeners(SWT.MouseUp, mouse(1, 3, middle));
		assertTrue(view.getCollapsed());
		// A button 3 click on the gripper, then a button 1 click at y 2 off the gripper: neither
		// may change the collapsed state.
		view.bar.notifyListeners(SWT.MouseUp, mouse(3, 3, middle));
		view.bar.notifyListeners(SWT.MouseUp, mouse(1, 3, 2));
		assertTrue(view.getCollapsed());
		// A second left click on the gripper expands the view again.
		view.bar.notifyListeners(SWT.MouseUp, mouse(1, 3, middle));
		assertFalse(view.getCollapsed());
	}

	@Test
	public void labelShortensWithEllipsisAndRoundsItsCorners() {
		// A colour distinct from the label's, so that rounded corners reveal the parent behind
		// them at the corner pixels.
		Color parent = new Color(shell.getDisplay(), 10, 200, 30);
		shell.setBackground(parent);
		CLabelCorrect label = new CLabelCorrect(shell, SWT.SHADOW_NONE, CLabelCorrect.EX_STYLE_ROUNDED_LEFT | CLabelCorrect.EX_STYLE_ROUNDED_RIGHT);
		label.setText("Contacts");
		shell.layout(true, true);
		GC gc = new GC(label);
		// With a width of 80 the result must end in "...", fit in 80 pixels including the
		// ellipsis, and keep a prefix of the original text.
		String shortened = label.shortenText(gc, "A rather long subject line", 80);
		assertTrue(shortened, shortened.endsWith("...") && gc.textExtent(shortened).x <= 80);
		assertTrue(shortened, "A rather long subject line".startsWith(shortened.substring(0, shortened.length() - 3)));
		gc.dispose();
		// The top left pixel (0,0) and the top right pixel (width - 1, 0) both show the shell
		// colour, because both left and right corners are rounded.
		assertEquals(parent.getRGB(), painted(label, 0, 0));
		assertEquals(parent.getRGB(), painted(label, label.getSize().x - 1, 0));
	}

	@Test
	public void buttonWidgetPaintsItsBackgroundAndSelects() {
		CButtonWidget button = WidgetFactory.createCbutton(shell, SWT.PUSH);
		button.setText("Call");
		Color blue = shell.getDisplay().getSystemColor(SWT.COLOR_BLUE);
		// Both gradient stops are the same blue, so any background pixel should be blue whatever
		// the stop position of 100.
		button.setNormalBackground(new Color[] { blue, blue }, new int[] { 100 });
		List<String> selected = new ArrayList<String>();
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				selected.add("call");
			}
		});
		shell.layout(true, true);
		// The widget paints and takes mouse input through its first child, so paint and mouse
		// events go to that child.
		Control inner = button.getChildren()[0];
		assertEquals(blue.getRGB(), painted(inner, inner.getSize().x / 2, 3));
		// A left press and release at the same point inside the child make one click, which must
		// fire exactly one selection.
		inner.notifyListeners(SWT.MouseDown, mouse(1, 5, 5));
		inner.notifyListeners(SWT.MouseUp, mouse(1, 5, 5));
		assertEquals(1, selected.size());
	}
}
