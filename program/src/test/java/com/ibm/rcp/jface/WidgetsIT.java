/*
 * Starts the program through ProgramRun and, inside it, runs six probes over the extended JFace
 * bundle. They cover plugin activation, the virtual STable, a paged TableViewer, the launcher menu
 * and its copy to the clipboard, menus, tool, cool and action bars, and popups with their opening
 * effects. Each probe is a Runnable that does widget work through ui on the display thread and
 * polls later effects with waitFor. Most probes build their own Shell and dispose it. The launcher
 * probe works on the first workbench window.
 */
package com.ibm.rcp.jface;

import static com.ibm.rcp.personality.framework.internal.Probes.ui;
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.Accessible;
import org.eclipse.swt.accessibility.AccessibleControlEvent;
import org.eclipse.swt.accessibility.AccessibleControlListener;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.HTMLTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;
import org.osgi.framework.Bundle;

import com.ibm.rcp.jface.action.SCoolBarManager;
import com.ibm.rcp.jface.action.SMenuManager;
import com.ibm.rcp.jface.action.SToolBarContributionItem;
import com.ibm.rcp.jface.action.SToolBarManager;
import com.ibm.rcp.jface.launcher.BookmarkCopyPasteHandler;
import com.ibm.rcp.jface.launcher.LauncherManager;
import com.ibm.rcp.jface.launcher.PerspectiveLauncherContributionItem;
import com.ibm.rcp.jface.launcher.UrlLauncherContributionItem;
import com.ibm.rcp.jface.viewers.CollectionContentProvider;
import com.ibm.rcp.jface.viewers.CollectionInput;
import com.ibm.rcp.jface.viewers.FindOptions;
import com.ibm.rcp.jface.viewers.FindPagedContent;
import com.ibm.rcp.jface.viewers.IPagedContentProvider;
import com.ibm.rcp.jface.viewers.PagedContent;
import com.ibm.rcp.jface.viewers.TableViewer;
import com.ibm.rcp.jface.window.CustomPopup;
import com.ibm.rcp.jface.window.Details;
import com.ibm.rcp.jface.window.SimpleDetailsEffect;
import com.ibm.rcp.personality.framework.internal.ProgramRun;
import com.ibm.rcp.swt.dnd.URLTransfer;
import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.ibm.rcp.swt.swidgets.SMenu;
import com.ibm.rcp.swt.swidgets.SMenuItem;
import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.table.CollectionPosition;
import com.ibm.rcp.swt.swidgets.table.FetchEvent;
import com.ibm.rcp.swt.swidgets.table.STable;
import com.ibm.rcp.swt.swidgets.table.STableColumn;
import com.ibm.rcp.swt.swidgets.table.STableDragSourceEffect;
import com.ibm.rcp.swt.swidgets.table.STableItem;
import com.ibm.rcp.swt.swidgets.table.STableRow;
import com.ibm.rcp.swt.swidgets.table.SortIndicator;
import com.ibm.rcp.ui.widgets.api.WidgetFactory;
import com.ibm.rcp.ui.widgets.api.jface.IActionBarWidgetManager;

/**
 * The widget and extended JFace parts in the running program: its bundle com.ibm.rcp.jfaceex,
 * the launcher, and the table, viewers, menus, bars and popups on the program's display (they ask
 * the workbench, this bundle's registry or the platform while they work).
 */
public class WidgetsIT {

	/**
	 * Polls the condition up to 200 times with 50 ms sleeps between tries, so it gives up after
	 * roughly ten seconds plus the checks' own time, and then fails with what as the message. Each
	 * check runs through ui; the one-element array carries the result out of the lambda, and the
	 * sleep happens on the calling thread, outside ui.
	 */
	static void waitFor(String what, BooleanSupplier condition) {
		boolean[] ok = new boolean[1];
		for (int i = 0; i < 200 && !ok[0]; i++) {
			ui(() -> ok[0] = condition.getAsBoolean());
			if (!ok[0]) { try { Thread.sleep(50); } catch (InterruptedException e) { } }
		}
		assertTrue(what, ok[0]);
	}

	/**
	 * Checks that the bundle is active, that the plugin's default instance belongs to that same
	 * bundle, and that it yields an image registry, which is asked for inside ui.
	 */
	public static class JfaceexPluginRuns implements Runnable {
		public void run() {
			Bundle bundle = Platform.getBundle("com.ibm.rcp.jfaceex");
			assertEquals(Bundle.ACTIVE, bundle.getState());
			assertSame(bundle, JfaceexPlugin.getDefault().getBundle());
			ui(() -> assertNotNull(JfaceexPlugin.getDefault().getImageRegistry()));
		}
	}

	/**
	 * Adds a row at the given offset either to the table itself or, when parent is an STableItem,
	 * under that item as one of its children; any other parent type fails the cast. Texts fill
	 * cells by column index, so row(table, 3, "row 3", "3") sets the Name and Size cells.
	 */
	static STableRow row(Object parent, int offset, String... texts) {
		STableRow row = parent instanceof STable ? new STableRow((STable) parent, 0, offset)
				: new STableRow((STableItem) parent, 0, offset);
		for (int i = 0; i < texts.length; i++) row.setText(i, texts[i]);
		return row;
	}

	/**
	 * A left-button event at (x, y), read in the coordinates of whichever widget it is sent to.
	 */
	static Event at(int x, int y) {
		Event e = new Event();
		e.x = x;
		e.y = y;
		e.button = 1;
		return e;
	}

	/**
	 * Scans x from 0 to 59 along a line two pixels below the item's top and returns the first x
	 * over the twistie, or 60 when there is none. A result under 60 therefore means the table can
	 * already hit-test the twistie.
	 */
	static int twistie(STable table, STableItem item) {
		Rectangle r = table.getItemBounds(item);
		int x = 0;
		while (x < 60 && !table.isOverTwistie(item, new Point(x, r.y + 2))) x++;
		return x;
	}

	/**
	 * A virtual table of 100 rows of which 10 are loaded, the first a category whose 3 rows, like
	 * the rest, come through its FetchListener.
	 */
	public static class STableRuns implements Runnable {
		public void run() {
			// Listeners on the display thread write both logs, and the waitFor message reads them
			// on the probe thread, hence the synchronized lists; the one-element array lets later
			// ui blocks reach the table.
			List<String> fetches = Collections.synchronizedList(new ArrayList<String>());
			List<String> events = Collections.synchronizedList(new ArrayList<String>());
			STable[] t = new STable[1];
			ui(() -> {
				Shell shell = new Shell(Display.getCurrent());
				shell.setLayout(new FillLayout());
				shell.setSize(400, 300);
				STable table = t[0] = new STable(shell, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
				// twisties of a clickable size (the program ships 1x1 placeholders)
				table.setTwistieImages(new Image(shell.getDisplay(), 9, 9), new Image(shell.getDisplay(), 9, 9));
				table.setHeaderVisible(true);
				table.setLeftMargin(7);
				table.setTopMargin(5);
				STableColumn name = new STableColumn(table, SWT.LEFT);
				name.setText("Name");
				name.setWidth(150);
				name.setExpandable(true);
				name.setIndentable(true);
				STableColumn size = new STableColumn(table, SWT.LEFT);
				size.setText("Size");
				size.setWidth(80);
				size.setClickable(true);
				// The Size column is clickable, so a header click on it fires the column listener
				// that logs "sort".
				size.setSortIndicator(SortIndicator.Ascending);
				size.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) { events.add("sort"); }
				});
				table.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) { events.add("select"); }
				});
				// Always ends with fetchComplete on the fetch's context, even when neither branch
				// applies, so no request is left open. A count of -1 is taken as a category asking
				// for its children and gets three rows under e.getParent(). A NEXT request gets
				// rows after the offset of the item in e.getObject(), kept below 100 to match the
				// virtual range. For example, an anchor at offset 9 with count 20 adds rows 10 to
				// 29.
				table.addFetchListener(e -> {
					// Logs the count and the read flags in hex for the second wait's failure
					// message.
					fetches.add(e.getCount() + " " + Integer.toHexString(e.getReadFlags()));
					if (e.getCount() == -1) {
						STableItem category = (STableItem) e.getParent();
						for (int i = 0; i < 3; i++) row(category, i, "child " + i, "");
					} else if ((e.getReadFlags() & FetchEvent.NEXT) != 0) {
						int from = ((STableItem) e.getObject()).getCollectionPosition().getOffset() + 1;
						for (int i = from; i < Math.min(100, from + e.getCount()); i++) row(table, i, "row " + i, "" + i);
					}
					e.getFetchCompleteListener().fetchComplete(e.getFetchContext());
				});
				shell.open();
				// as TableViewer fills it: the loaded rows, the virtual range, the top row
				for (int i = 0; i < 10; i++) row(table, i, "row " + i, "" + i);
				// Row 0 becomes a category, drawn with the twistie that is clicked below.
				table.getItem(0).setHasChildren(true);
				table.init();
				// The range spans offsets 0 to 99, a hundred rows, while only ten exist; NEXT
				// fetches supply the rest.
				table.setVirtualRange(new CollectionPosition(0, 0), new CollectionPosition(0, 99));
				table.setTopIndex(0);
				table.justify();
				table.redraw();
			});
			// The twistie's place is known only once it is painted, so the clicks below wait until
			// twistie finds it.
			waitFor("twistie painted", () -> twistie(t[0], t[0].getItem(0)) < 60);
			ui(() -> {
				STable table = t[0];
				assertEquals("row 3", table.getItem(3).getCell(0).getText());
				// margins: the body starts inside them
				assertEquals(7, table.getBody().getBounds().x);
				// a click on row 2 selects it, the down key moves to row 3
				Rectangle r2 = table.getItemBounds(table.getItem(2));
				// Both MouseDown and MouseUp are sent at the same point, as a real click would
				// deliver them.
				table.getBody().notifyListeners(SWT.MouseDown, at(r2.x + 60, r2.y + 2));
				table.getBody().notifyListeners(SWT.MouseUp, at(r2.x + 60, r2.y + 2));
				assertArrayEquals(new STableItem[] { table.getItem(2) }, table.getSelection());
				Event down = new Event();
				down.keyCode = SWT.ARROW_DOWN;
				table.getBody().notifyListeners(SWT.KeyDown, down);
				assertArrayEquals(new STableItem[] { table.getItem(3) }, table.getSelection());
				// the category's twistie (where it was painted) fetches its rows
				STableItem category = table.getItem(0);
				Rectangle r0 = table.getItemBounds(category);
				int x = twistie(table, category);
				// Clicking the twistie expands the category, and the table fetches its children
				// through the listener above.
				table.getBody().notifyListeners(SWT.MouseDown, at(x, r0.y + 2));
				table.getBody().notifyListeners(SWT.MouseUp, at(x, r0.y + 2));
				// the sortable column header
				table.getHeader().notifyListeners(SWT.MouseDown, at(150 + 20, 3));
				table.getHeader().notifyListeners(SWT.MouseUp, at(150 + 20, 3));
				// Scrolling to the last page of the 100-row range makes the table ask for rows
				// beyond the ten loaded ones.
				table.scrollToLastPage();
			});
			// Waits for both fetch paths: more than ten top-level rows, and three children under
			// the category. The message carries both logs, so a timeout shows what was asked for.
			waitFor("fetches " + fetches + " events " + events, () -> t[0].getItemCount() > 10 && t[0].getItem(0).getItemCount() == 3);
			ui(() -> {
				STable table = t[0];
				assertTrue(table.getItem(0).isExpanded());
				assertEquals("child 1", table.getItem(0).getItem(1).getCell(0).getText());
				assertTrue(events.toString(), events.contains("select") && events.contains("sort"));
				// the drag image shows the selected row
				Image drag = new STableDragSourceEffect(table) {
					Image image() { return getImage(); }
				}.image();
				assertEquals(table.getItemBounds(table.getItem(3)).height, drag.getBounds().height);
				// a screen reader is told the default action of a row: the open category's collapses it, a row's presses it
				assertEquals(Arrays.asList("Collapse", "Press"), Arrays.asList(defaultAction(table, 0), defaultAction(table, 3)));
				table.getShell().dispose();
			});
		}
	}

	/** The default action that the table's body names for the accessible child of the row at this offset. */
	@SuppressWarnings("unchecked")
	static String defaultAction(STable table, int offset) throws Exception {
		// Reads SWT's private listener list by reflection and passes one event, with childID set
		// to the row offset, through every listener. A later listener that sets result overrides
		// an earlier one, and null comes back if none sets it.
		Field listeners = Accessible.class.getDeclaredField("accessibleControlListeners");
		listeners.setAccessible(true);
		AccessibleControlEvent e = new AccessibleControlEvent(table.getBody().getAccessible());
		e.childID = offset;
		for (AccessibleControlListener l : (List<AccessibleControlListener>) listeners.get(table.getBody().getAccessible())) {
			l.getDefaultAction(e);
		}
		return e.result;
	}

	/** 200 names served a page at a time, as the program's paged providers do. */
	static class Names implements IPagedContentProvider {
		/**
		 * Builds a page of "name i" strings from start, raised to 0 if negative, up to start +
		 * size, capped at 200. It reports the raised start as the offset and 200 as the total. For
		 * example, page(195, 20) holds names 195 to 199, and page(-5, 20) holds names 0 to 14.
		 */
		PagedContent page(int start, int size) {
			PagedContent page = new PagedContent();
			List<String> names = new ArrayList<String>();
			for (int i = Math.max(0, start); i < Math.min(200, start + size); i++) names.add("name " + i);
			page.setObjects(names.toArray());
			page.setStartingOffset(Math.max(0, start));
			page.setTotalObjectCount(200);
			return page;
		}
		public PagedContent getInitialPage(int size) { return page(0, size); }
		public PagedContent getNextPage(int start, int size) { return page(start, size); }
		/**
		 * Treats start as the last index of the wanted page: start 39 with size 20 asks for
		 * page(20, 20), names 20 to 39.
		 */
		public PagedContent getPreviousPage(int start, int size) { return page(start - size + 1, size); }
		public PagedContent getPage(int start, int size) { return page(start, size); }
		/**
		 * The start object must be a String such as "name 150"; the text after its first five
		 * characters is parsed as the index.
		 */
		public PagedContent getPage(Object start, int size) { return page(Integer.parseInt(((String) start).substring(5)), size); }
		/**
		 * Parses the index from the text the same way and returns the page starting there, with
		 * that index as the found position; column is not consulted.
		 */
		public FindPagedContent findInColumn(String column, String text, int size) {
			int i = Integer.parseInt(text.substring(5));
			return new FindPagedContent(page(i, size), text, i);
		}
		/**
		 * The property-based finds return null, and setRange, dispose and inputChanged do nothing.
		 */
		public FindPagedContent find(String property, Object value, FindOptions options, int size) { return null; }
		public FindPagedContent findAgain(String property, Object value, FindOptions options, int size) { return null; }
		public void setRange(Object start, Object end) { }
		public void dispose() { }
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) { }
	}

	/** A TableViewer over a paged provider: the first page, more pages as it scrolls, find. */
	public static class TableViewerRuns implements Runnable {
		public void run() {
			TableViewer[] v = new TableViewer[1];
			ui(() -> {
				Shell shell = new Shell(Display.getCurrent());
				shell.setLayout(new FillLayout());
				shell.setSize(400, 300);
				TableViewer viewer = v[0] = new TableViewer(shell, SWT.MULTI | SWT.V_SCROLL);
				// The column id "name" is what the later findInColumn and quickFindInColumn calls
				// refer to.
				new STableColumn(viewer.getTable(), "name", SWT.LEFT, 0).setWidth(150);
				viewer.setLabelProvider(new LabelProvider() {
					public String getText(Object element) { return (String) element; }
				});
				viewer.setContentProvider(new CollectionContentProvider(new Names()));
				CollectionInput input = new CollectionInput();
				input.setInitialPosition(1);
				// With a return count of 20, the first page holds the 20 names that the first wait
				// counts.
				input.setReturnCount(20);
				shell.open();
				viewer.setInput(input);
			});
			waitFor("first page", () -> v[0].getTable().getItemCount() == 20);
			ui(() -> {
				STable table = v[0].getTable();
				// Item offsets match the provider's indices, and the viewer maps the selected item
				// back to its string element.
				assertEquals("name 4", table.getItem(4).getCell(0).getText());
				table.select(table.getItem(4));
				assertEquals("name 4", ((IStructuredSelection) v[0].getSelection()).getFirstElement());
				// Scrolling to the last page makes the viewer ask the provider for further pages,
				// so the item count grows past 20.
				table.scrollToLastPage();
			});
			waitFor("next pages", () -> v[0].getTable().getItemCount() > 20);
			ui(() -> {
				CollectionContentProvider provider = (CollectionContentProvider) v[0].getContentProvider();
				// The call goes through CollectionContentProvider to Names.findInColumn, which
				// parses 150 from the text.
				assertEquals(new CollectionPosition(0, 150), provider.findInColumn("name", "name 150").getCollectionPosition());
				// quickFindInColumn returns the loaded item itself, so it must be the very object
				// at item 7.
				assertSame(v[0].getTable().getItem(7), v[0].quickFindInColumn(new String[] { "name" }, "name 7"));
				v[0].getControl().getShell().dispose();
			});
		}
	}

	/**
	 * The launcher items of this part go to the program's launcher (the manager its factory
	 * gives): the launcher button's menu shows them; Ctrl+C on an item copies it (as a launcher
	 * item, a URL and a link), and choosing one runs its handler.
	 */
	public static class LauncherRuns implements Runnable {
		public void run() {
			String sync = "com.ibm.rcp.syncui.SyncUIPrespective";
			ui(() -> {
				IPerspectiveDescriptor before = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage().getPerspective();
				// The active perspective must not already be the sync one, so the final wait can
				// only pass through the launcher item.
				assertTrue(before == null || !sync.equals(before.getId()));
				// Both items go to the shared LauncherManager: one opens a perspective, the other
				// a URL tied to this bundle.
				LauncherManager lm = LauncherManager.getInstance();
				PerspectiveLauncherContributionItem item = new PerspectiveLauncherContributionItem();
				item.setId("sync");
				item.setLabel("Synchronization");
				item.setPerspectiveId(sync);
				lm.add(item);
				UrlLauncherContributionItem home = new UrlLauncherContributionItem();
				home.setId("home");
				home.setLabel("Home");
				home.setPluginId("com.ibm.rcp.jfaceex");
				home.setUrl("http://localhost/home");
				lm.add(home);
				Shell shell = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell();
				// The button is created on the first workbench window's shell and set as the
				// manager's control; a Selection on it opens the menu whose items are read next.
				Control button = lm.createControl(shell, "Open");
				lm.setControl(button);
				button.notifyListeners(SWT.Selection, new Event());
				// getMenu is looked up by reflection on the manager's runtime class.
				SMenu menu = (SMenu) lm.getClass().getMethod("getMenu").invoke(lm);
				List<String> labels = new ArrayList<String>();
				for (SMenuItem i : menu.getItems()) labels.add(i.getText());
				assertTrue(labels.toString(), labels.contains("Home") && labels.contains("Synchronization"));

				// Attaching this handler to the menu is what lets the key press below copy the
				// selected item.
				menu.setCopyPasteSupport(new BookmarkCopyPasteHandler(menu));
				Event key = new Event();
				key.keyCode = SWT.ARROW_DOWN;
				// Presses down until Home is selected, at most ten times, so the loop ends even if
				// it never gets there; the clipboard checks then report it.
				for (int i = 0; i < 10 && menu.getSelectionIndex() != labels.indexOf("Home"); i++)
					menu.notifyListeners(SWT.KeyDown, key);
				key.keyCode = 'c';
				// MOD1 is the platform's main modifier (Ctrl on Windows and Linux), so with
				// keyCode 'c' this is the copy shortcut.
				key.stateMask = SWT.MOD1;
				menu.notifyListeners(SWT.KeyDown, key);
				Clipboard clipboard = new Clipboard(shell.getDisplay());
				// One copy puts three forms on the clipboard: a URL, an HTML link with the item's
				// label, and the launcher item.
				assertEquals(new URL("http://localhost/home"), clipboard.getContents(URLTransfer.getInstance()));
				assertEquals("<a href=\"http://localhost/home\">Home</a>", clipboard.getContents(HTMLTransfer.getInstance()));
				// The launcher item transfer is reached by class name and made accessible before
				// its static getInstance is invoked; its contents come back as an array whose
				// first element carries Home's label and URL.
				Method transfer = Class.forName("com.ibm.rcp.jface.launcher.LauncherContributionItemTransfer").getMethod("getInstance");
				transfer.setAccessible(true);
				Object[] copied = (Object[]) clipboard.getContents((Transfer) transfer.invoke(null));
				clipboard.dispose();
				assertEquals("Home", ((UrlLauncherContributionItem) copied[0]).getLabel());
				assertEquals("http://localhost/home", ((UrlLauncherContributionItem) copied[0]).getUrl());

				SMenuItem chosen = menu.getItem(labels.indexOf("Synchronization"));
				Rectangle r = chosen.getBounds();
				// A MouseUp inside the Synchronization item's bounds chooses it. The wait after
				// this block allows the perspective switch to land after the click.
				menu.notifyListeners(SWT.MouseUp, at(r.x + 5, r.y + 2));
				button.dispose();
			});
			waitFor("perspective shown", () -> sync.equals(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage().getPerspective().getId()));
		}
	}

	/**
	 * Each action appends its text to ran when run, so ran lists the actions that ran, in order.
	 */
	static Action action(String text, List<String> ran) {
		return new Action(text) {
			public void run() { ran.add(text); }
		};
	}

	/** Paints the control into an image through its own paint listeners. */
	static Image paint(Control c) {
		Point size = c.getSize();
		// SWT refuses an image with a zero width or height, so a control not yet sized still gets
		// a 1x1 image.
		Image image = new Image(c.getDisplay(), Math.max(1, size.x), Math.max(1, size.y));
		Event e = new Event();
		e.gc = new GC(image);
		// The event covers the whole control, so the paint listeners draw all of it. The GC is
		// disposed here, and the image is left for the caller to dispose.
		e.width = size.x;
		e.height = size.y;
		c.notifyListeners(SWT.Paint, e);
		e.gc.dispose();
		return image;
	}

	/**
	 * Menus of SMenuManagers (a cascade with its image from this bundle's registry), a cool bar
	 * manager holding a tool bar manager, and an action bar (WidgetFactory) with the rounded
	 * renderer in the program's theme run their actions.
	 */
	public static class MenusAndActionBarsRun implements Runnable {
		public void run() {
			List<String> ran = new ArrayList<String>();
			ui(() -> {
				Shell shell = new Shell(Display.getCurrent());
				shell.setLayout(new FillLayout());
				SMenuManager root = new SMenuManager();
				root.add(action("Open", ran));
				// The cascade's image is a plain 16x16, 24-bit ImageData, enough for the item to
				// carry one.
				SMenuManager more = new SMenuManager("More", ImageDescriptor.createFromImageData(new ImageData(16, 16, 24, new PaletteData(0xff, 0xff00, 0xff0000))), "more");
				more.add(action("Rename", ran));
				// The separator takes a menu slot, so the menu has three items and More sits at
				// index 2.
				root.add(new Separator());
				root.add(more);
				SMenu menu = root.createContextSMenu(shell);
				root.update(true);
				assertEquals(3, menu.getItemCount());
				SMenuItem cascade = menu.getItem(2);
				assertEquals("More", cascade.getText());
				assertNotNull(cascade.getImage());
				menu.setVisible(true);
				SMenuItem open = menu.getItem(0);
				Rectangle r = open.getBounds();
				// A MouseUp inside Open's bounds runs it, the first entry in ran.
				menu.notifyListeners(SWT.MouseUp, at(r.x + 5, r.y + 2));
				// the sub menu opens from its cascade item and runs its item
				r = cascade.getBounds();
				// The same on the cascade opens its sub menu; the Selection sent to its first item
				// runs Rename.
				menu.notifyListeners(SWT.MouseUp, at(r.x + 5, r.y + 2));
				SMenu sub = cascade.getMenu();
				sub.getItem(0).notifyListeners(SWT.Selection, new Event());

				// a tool bar manager and a cool bar manager holding it
				SToolBarManager tools = new SToolBarManager(SWT.FLAT);
				tools.add(action("Send", ran));
				SCoolBarManager cool = new SCoolBarManager(SWT.FLAT);
				cool.add(new SToolBarContributionItem(tools, "mail"));
				SCoolBar coolBar = (SCoolBar) cool.createControl2(shell);
				// The shell is sized and laid out before bounds are read, so the tool item has a
				// real area whose centre is clicked.
				shell.setSize(300, 100);
				shell.layout(true, true);
				SToolBar toolBar = (SToolBar) coolBar.getItem(0).getControl();
				r = toolBar.getItem(0).getBounds();
				toolBar.notifyListeners(SWT.MouseDown, at(r.x + r.width / 2, r.y + r.height / 2));
				toolBar.notifyListeners(SWT.MouseUp, at(r.x + r.width / 2, r.y + r.height / 2));
				assertEquals(Arrays.asList("Open", "Rename", "Send"), ran);

				IActionBarWidgetManager bar = WidgetFactory.createActionBar(shell);
				// The action bar uses the rounded button renderer, which the paint below exercises
				// before the click.
				bar.setRoundedButtonRenderer();
				bar.add(action("Reply", ran));
				bar.update(true);
				shell.setSize(300, 100);
				shell.layout(true, true);
				// The Reply action is backed by its own control, the first tool item's.
				Control button = bar.getToolBarControl().getItem(0).getControl();
				paint(button).dispose();
				button.notifyListeners(SWT.MouseDown, at(3, 3));
				button.notifyListeners(SWT.MouseUp, at(3, 3));
				// Reply is the fourth action run, after Open, Rename and Send.
				assertEquals("Reply", ran.get(3));
				shell.dispose();
			});
		}
	}

	/**
	 * A details window with a fixed title, no icon and one label; shell() hands the protected
	 * getShell to the probe.
	 */
	static class MailDetails extends Details {
		protected Image getTitleIcon() { return null; }
		protected String getTitle() { return "New mail"; }
		protected Composite createDialogArea(Composite parent) {
			new Label(parent, SWT.NONE).setText("From: someone");
			return parent;
		}
		Shell shell() { return getShell(); }
	}

	/**
	 * A custom popup opens where its position handler says, and its link closes it; a details
	 * window opens with each effect (pop, slide, grow) to its show bounds, and hides.
	 */
	public static class PopupsRun implements Runnable {
		public void run() {
			ui(() -> {
				Shell shell = new Shell(Display.getCurrent());
				List<String> closed = new ArrayList<String>();
				// The position handler always answers (120, 80), where the popup's window must
				// then sit.
				CustomPopup popup = new CustomPopup(shell, true, () -> new Point(120, 80));
				popup.setText("Reminder", "Meeting at ten", "Details", "http://localhost/", null, null);
				popup.setCloseListener(() -> closed.add("closed"));
				popup.open();
				// The popup's window is taken as the first child shell of its parent shell.
				Shell tip = shell.getShells()[0];
				assertTrue(popup.isVisible());
				assertEquals(new Point(120, 80), tip.getLocation());
				Control link = null;
				// Finds the Link among the children of the popup's first composite. Selecting it
				// must call the close listener once and dispose the popup.
				for (Control c : ((Composite) tip.getChildren()[0]).getChildren()) if (c instanceof Link) link = c;
				link.notifyListeners(SWT.Selection, new Event());
				assertEquals(Arrays.asList("closed"), closed);
				assertTrue(tip.isDisposed());
				shell.dispose();
			});
			// Each effect gets a fresh MailDetails, built on the display thread and opened toward
			// the same corner (800, 600) with bottom-right anchoring.
			for (int effect : new int[] { SimpleDetailsEffect.EFFECT_POP, SimpleDetailsEffect.EFFECT_SLIDE, SimpleDetailsEffect.EFFECT_GROW_WIDTH }) {
				MailDetails[] m = new MailDetails[1];
				ui(() -> m[0] = new MailDetails());
				MailDetails d = m[0];
				Point corner = new Point(800, 600);
				SimpleDetailsEffect[] e = new SimpleDetailsEffect[1];
				Shell[] shell = new Shell[1];
				// the bounds the window takes as the effect sets them: GTK can drop a resize asked while
				// it still awaits the window's earlier one, so a grow may stay one step short after
				// reaching its show bounds (the window system's, not the effect's)
				List<Rectangle> taken = new ArrayList<Rectangle>();
				ui(() -> {
					e[0] = new SimpleDetailsEffect(effect, SimpleDetailsEffect.STYLE_BOTTOM_RIGHT);
					d.setEffect(e[0]);
					d.open(null, corner);
					shell[0] = d.shell();
					// The starting bounds and every later move or resize are recorded, so show
					// bounds that are reached only in passing still count.
					taken.add(shell[0].getBounds());
					shell[0].addListener(SWT.Resize, ev -> taken.add(shell[0].getBounds()));
					shell[0].addListener(SWT.Move, ev -> taken.add(shell[0].getBounds()));
				});
				// Asks for show bounds 280 wide at the corner; their bottom-right must equal the
				// corner, so a width of 280 would put x at 520.
				Rectangle show = ui(() -> e[0].computeShowBounds(shell[0], 280, -1, corner));
				assertEquals(corner, new Point(show.x + show.width, show.y + show.height));
				waitFor("opened with effect " + effect, () -> taken.contains(show));
				// close(false) hides the window, and the wait requires its shell to be disposed
				// before the next effect starts.
				ui(() -> d.close(false));
				waitFor("hidden", () -> shell[0].isDisposed());
			}
		}
	}

	@Test
	public void widgetsInTheProgram() throws Exception {
		// The probes are handed to ProgramRun as classes and run with an empty map; shutdown in
		// finally stops the program even when a probe's assertion fails.
		ProgramRun run = new ProgramRun().probes(JfaceexPluginRuns.class, MenusAndActionBarsRun.class, PopupsRun.class, LauncherRuns.class, STableRuns.class, TableViewerRuns.class);
		try {
			run.run(Collections.<String, String>emptyMap());
		} finally {
			run.shutdown();
		}
	}
}
