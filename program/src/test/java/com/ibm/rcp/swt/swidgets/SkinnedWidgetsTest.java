/*
 * Checks that the styled widgets take their colours and fonts from a style sheet and paint with
 * them. Once per class, a style manager is stored on the display under the StyleService class name
 * and a temporary sheet is parsed that gives each widget kind its own pure colour. The display
 * entry is cleared after the class. Each test either renders a widget through painted or reads its
 * background image, then compares one pixel with the colour its rule names.
 */
package com.ibm.rcp.swt.swidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.rcp.ui.css.StyleManager;

/**
 * The styled widgets take their skins' colours from the style service on the display (the
 * program's StyleManager with a style sheet), and paint with them.
 */
public class SkinnedWidgetsTest {
	/**
	 * Each colour belongs to exactly one rule of the sheet, so a matching pixel shows which rule
	 * painted it.
	 */
	static final RGB RED = new RGB(255, 0, 0), GREEN = new RGB(0, 255, 0), BLUE = new RGB(0, 0, 255),
			YELLOW = new RGB(255, 255, 0), MAGENTA = new RGB(255, 0, 255), CYAN = new RGB(0, 255, 255),
			NAVY = new RGB(0, 0, 128);
	static Display display;
	Shell shell;

	@BeforeClass
	public static void styleService() throws Exception {
		display = Display.getDefault();
		StyleManager style = StyleManager.getInstance(display);
		// as RCPApplication keeps it
		display.setData(StyleService.class.getName(), style);
		File css = File.createTempFile("skins", ".css");
		// The temporary file is removed when the JVM exits, which is after parse has read it.
		css.deleteOnExit();
		Files.write(css.toPath(), ("toolbar { background-color: rgb(255,0,0); }\n"
				+ "toolitem { background-color: rgb(0,0,128); }\n"
				+ "coolbar { background-color: rgb(0,255,0); }\n"
				+ "button { background-color: rgb(0,0,255); }\n"
				+ "composite { background-color: rgb(255,255,0); }\n"
				+ "tabfolder { background-color: rgb(255,0,255); }\n"
				+ "viewform { background-color: rgb(0,255,255); }\n"
				+ "label { font-weight: bold; font-style: italic; }\n").getBytes("UTF-8"));
		// Every test relies on these rules, which are parsed once for the whole class.
		style.parse(css.toURI().toURL());
	}

	@AfterClass
	public static void noStyleService() {
		// Clears the entry so that code run later on the shared default display finds no style
		// service there.
		display.setData(StyleService.class.getName(), null);
	}

	@Before
	public void createShell() {
		shell = new Shell(display);
		shell.setLayout(new FillLayout());
		shell.setSize(300, 200);
	}

	@After
	public void disposeShell() {
		shell.dispose();
	}

	/**
	 * The palette lookup turns the pixel into RGB whether the image data is direct or indexed.
	 */
	static RGB rgb(Image image, int x, int y) {
		ImageData data = image.getImageData();
		return data.palette.getRGB(data.getPixel(x, y));
	}

	/** The control painted through its own paint listeners. */
	RGB painted(Control c, int x, int y) {
		// Lays out first so the control has its real size before the image is sized to match it.
		shell.layout(true, true);
		Point size = c.getSize();
		Image image = new Image(display, size.x, size.y);
		Event e = new Event();
		e.gc = new GC(image);
		e.width = size.x;
		e.height = size.y;
		c.notifyListeners(SWT.Paint, e);
		e.gc.dispose();
		try {
			// A negative x counts from the right edge: for a control 300 wide, -3 gives 297.
			return rgb(image, x < 0 ? size.x + x : x, y);
		} finally {
			image.dispose();
		}
	}

	@Test
	public void toolBarAndItsItems() {
		SToolBar bar = new SToolBar(shell, SWT.FLAT);
		SToolItem item = new SToolItem(bar, SWT.PUSH);
		item.setText("Reply");
		assertEquals(RED, painted(bar, -3, 3));
		shell.layout(true, true);
		// A point two pixels inside the item's bounds must show the toolitem colour, not the
		// toolbar's.
		assertEquals(NAVY, painted(bar, item.getBounds().x + 2, item.getBounds().y + 2));
	}

	@Test
	public void coolBarBackground() {
		SCoolBar bar = new SCoolBar(shell, SWT.FLAT);
		shell.layout(true, true);
		// Cool bars and composites are checked through their background image rather than by
		// painting.
		assertEquals(GREEN, rgb(bar.getBackgroundImage(), 5, 5));
	}

	@Test
	public void button() {
		SButton button = new SButton(shell, SWT.PUSH);
		button.setText("Open");
		assertEquals(BLUE, painted(button, 5, 5));
	}

	@Test
	public void compositeBackground() {
		SComposite composite = new SComposite(shell, SWT.NONE);
		shell.layout(true, true);
		assertEquals(YELLOW, rgb(composite.getBackgroundImage(), 5, 5));
	}

	@Test
	public void tabFolderStrip() {
		STabFolder folder = new STabFolder(shell, SWT.NONE);
		new STabItem(folder, SWT.NONE).setText("Inbox");
		assertEquals(MAGENTA, painted(folder, -3, 3));
	}

	@Test
	public void viewFormTitleBar() {
		SViewForm form = new SViewForm(shell, SWT.NONE);
		form.setTitle("Contacts");
		assertEquals(CYAN, painted(form, -3, 3));
	}

	@Test
	public void plainLabelBoldAndItalic() {
		Label label = new Label(shell, SWT.NONE);
		// A plain Label is not a skinned widget, so the test asks the manager to style it
		// directly.
		StyleManager.getInstance(display).style(label, false);
		assertEquals(SWT.BOLD | SWT.ITALIC, label.getFont().getFontData()[0].getStyle());
	}

	@Test
	public void viewStackStacksSkinnedForms() {
		SViewStack stack = new SViewStack(shell, SWT.NONE);
		SViewForm first = stack.createViewForm("Day", null, -1);
		SViewForm second = stack.createViewForm("Feeds", null, -1);
		shell.layout(true, true);
		// The second form must lie wholly below the first, with no overlap.
		assertTrue(second.getBounds().y >= first.getBounds().y + first.getBounds().height);
		// A form inside the stack must still paint the viewform colour near its top right corner.
		assertEquals(CYAN, painted(second, -3, 3));
	}
}
