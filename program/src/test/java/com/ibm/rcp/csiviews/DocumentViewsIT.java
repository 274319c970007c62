package com.ibm.rcp.csiviews;

import static com.ibm.rcp.personality.framework.internal.Probes.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.expressions.EvaluationResult;
import org.eclipse.core.expressions.TestExpression;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.junit.Test;
import org.osgi.framework.FrameworkUtil;

import com.ibm.content.operations.eclipse.api.PreviewService;
import com.ibm.content.operations.registry.api.ContentType;
import com.ibm.content.operations.registry.api.Context;
import com.ibm.content.operations.registry.spi.ContentLocation;
import com.ibm.content.operations.registry.spi.ContentLocationFactory;
import com.ibm.content.operations.registry.spi.Introspector;
import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.notes.NotesDelegateFactory;
import com.ibm.csi.types.DocumentStoreSize;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.csi.types.SpecialFolder;
import com.ibm.rcp.csiactions.actionhandler.PluginActionParser;
import com.ibm.csi.runtime.types.IRuntimeDocumentStore;
import com.ibm.csi.runtime.types.IRuntimeDocumentStoreChangeListener;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.rcp.csiviews.dnd.DocumentSummaryTransfer;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.NavigatorNode;
import com.ibm.rcp.csiviews.viewers.CSITableViewer;
import com.ibm.rcp.csiviews.viewpart.CSINavViewPart;
import com.ibm.rcp.csiviews.viewpart.CSIViewPart;
import com.ibm.rcp.csiviews.preferences.SelectionPreferencePage;
import com.ibm.rcp.personality.framework.internal.ProgramRun;
import com.ibm.rcp.platform.personality.internal.DefaultDocumentWorkbenchWindowAdvisor;
import com.ibm.rcp.platform.personality.widgets.TabbedPerspectiveSwitcher;
import com.ibm.rcp.swt.swidgets.STabFolder;
import com.ibm.rcp.swt.swidgets.STabItem;
import com.ibm.rcp.swt.swidgets.table.STable;
import com.ibm.rcp.swt.swidgets.table.STableItem;
import com.ibm.rcp.swt.swidgets.table.STableTitleBar;
import com.ibm.rcp.topologyhandler.internal.cai.Deserializer;
import com.ibm.workplace.noteswc.menus.NotesMenuHandler;
import com.ibm.workplace.osgi.services.ui.IMenuHandler;
import com.ibm.workplace.ui.widgets.calendar.SCalendar;

/**
 * The registrations of the document views in the running program: the selection preference page,
 * the navigator commands, the outline entry tester and the actions that action sets give the
 * document view; a composite application's document view over the mail client's store lists,
 * sorts and selects its documents, and its navigator closes.
 */
public class DocumentViewsIT {

	/** An action of the test's action set, associated with the document view. */
	public static class MarkAction implements IWorkbenchWindowActionDelegate {
		public void run(IAction action) {
		}

		public void selectionChanged(IAction action, ISelection selection) {
		}

		public void dispose() {
		}

		public void init(IWorkbenchWindow window) {
		}
	}

	static Button checkBox(Composite parent) {
		for (Control c : parent.getChildren()) {
			if (c instanceof Button && (c.getStyle() & SWT.CHECK) != 0) {
				return (Button) c;
			}
			if (c instanceof Composite && checkBox((Composite) c) != null) {
				return checkBox((Composite) c);
			}
		}
		return null;
	}

	/** Presses the OK button of the dialog. */
	static boolean ok(Composite parent) {
		for (Control c : parent.getChildren()) {
			if (c instanceof Button && Integer.valueOf(IDialogConstants.OK_ID).equals(c.getData())) {
				c.notifyListeners(SWT.Selection, new Event());
				return true;
			}
			if (c instanceof Composite && ok((Composite) c)) {
				return true;
			}
		}
		return false;
	}

	/** The selection preference page keeps its check box in the document views' preferences. */
	public static class SelectionPreference implements Runnable {
		public void run() {
			ui(() -> {
				PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null,
						"com.ibm.rcp.csiviews.preferences.SelectionPreferencePage", null, null);
				dialog.setBlockOnOpen(false);
				dialog.open();
				Button box = checkBox((Composite) ((IPreferencePage) dialog.getSelectedPage()).getControl());
				assertTrue(box.getSelection());
				box.setSelection(false);
				ok(dialog.getShell());
				return null;
			});
			assertFalse(CSIViewsPlugin.getDefault().getPreferenceStore().getBoolean(SelectionPreferencePage.SELECTION_PREFERENCE_KEY));
		}
	}

	/**
	 * The navigator's commands have their handlers, and the outline entry tester answers for its
	 * properties (false while no navigator shows an entry).
	 */
	public static class NavigatorCommands implements Runnable {
		public void run() {
			ICommandService commands = PlatformUI.getWorkbench().getService(ICommandService.class);
			for (String id : new String[] { "com.ibm.rcp.csiviews.DoubleF6Action", "com.ibm.rcp.csiviews.actions.EmailToAction",
					"com.ibm.rcp.csiviews.actions.EmptyTrashAction" }) {
				assertTrue(id, ui(() -> commands.getCommand(id).isHandled()));
			}
			EvaluationResult result = ui(() -> new TestExpression("com.ibm.rcp.csiviews", "aliasEquals", null, "Inbox")
					.evaluate(new EvaluationContext(null, new Object())));
			assertEquals(EvaluationResult.FALSE, result);
		}
	}

	/** The actions of an action set associated with the document view are the view's actions. */
	public static class ViewActionSets implements Runnable {
		public void run() {
			List<?> toolbar = PluginActionParser.getCSIViewActions(1);
			assertEquals(1, toolbar.size());
			assertEquals("probe.csiActions.mark", ((IConfigurationElement) toolbar.get(0)).getAttribute("id"));
		}
	}

	/**
	 * The locations of the mail client's document stores (notes: URIs), as the mail client
	 * contributes them to the content-operations registry (the test's plugin.xml).
	 */
	public static class MailLocations implements ContentLocationFactory {
		public URI findByURI(URI uri) {
			return "notes".equals(uri.getScheme()) ? uri : null;
		}

		public ContentLocation getContentLocation(URI uri) {
			return resource -> new Introspector() {
				public ContentType getContentType(URI r, Context context) {
					return () -> "probe.documentstore";
				}

				public String getDisplayName(URI r, Context context) {
					return null;
				}
			};
		}
	}

	/**
	 * The mail client's document store (the host's stand-in) with the test's documents, the
	 * service of the store's "csi.service.factory" operation (the test's plugin.xml).
	 */
	public static class MailStore extends NotesDelegateFactory {
		public MailStore() {
			super("notes:///probe/documents.nsf");
			addColumn("Who");
			addColumn("Subject");
			addFolder("INBOX", "Inbox");
			addDocument("INBOX", "Carol", "Budget");
			addDocument("INBOX", "Alice", "Agenda");
			addDocument("INBOX", "Bob", "Minutes");
			addFolder("SENT", "Sent");
			addDocument("SENT", "Dave", "Report");
			addFolder("TOPICS", "By Topic");
			categorize("TOPICS", 1);
			addDocument("TOPICS", "Erin", "Budget");
			addDocument("TOPICS", "Frank", "Agenda");
			addDocument("TOPICS", "Gina", "budget");
			addFolder("THREAD", "Thread");
			expandThreads("INBOX", "THREAD");
			addResponse("THREAD", "doc1", "Alice", "Re: Budget");
			addResponse("THREAD", "doc2", "Bob", "Re: Agenda");
			addResponse("THREAD", "doc3", "Carol", "Re: Minutes");
			addResponse("THREAD", "doc3", "Dave", "Re: Minutes");
			// the user's to-do folder, a calendar with two tasks of today
			String todos = SpecialFolder.ALL_TODOS.getName(), today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			addFolder(todos, "To Do");
			calendar(todos, "Start", "Duration", "Timed", "Subject");
			addDocument(todos, today + "T10:00:00", "60", "0", "Plan the budget");
			addDocument(todos, today + "T14:00:00", "30", "0", "Book the room");
		}
	}

	/**
	 * A composite application whose page holds a document view and a navigator over a document
	 * store opens, and the views open the store that the mail client contributes. The mail
	 * client's bridge is up: its menu service is registered (as 006's NoteswcPlugin does once the
	 * client has started).
	 */
	public static class DocumentView implements Runnable {
		public void run() {
			FrameworkUtil.getBundle(DocumentViewsIT.class).getBundleContext().registerService(IMenuHandler.class,
					NotesMenuHandler.getInstance(), null);
			call(() -> {
				new Deserializer().deserializeApplicationInstance(new String(Files.readAllBytes(Paths.get("target/test-classes/csi/documents.ca")),
						StandardCharsets.UTF_8), new HashMap<String, Object>());
				return null;
			});
			waitFor(() -> ui(() -> PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId("probeDocumentsPage") != null));
			IViewPart[] views = ui(() -> {
				IWorkbenchWindow window = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
				PlatformUI.getWorkbench().showPerspective("probeDocumentsPage", window);
				return new IViewPart[] {
						window.getActivePage().findViewReference("com.ibm.rcp.csiviews.viewpart.CSIViewPart", "probeDocuments").getView(true),
						window.getActivePage().findViewReference("com.ibm.rcp.csiviews.viewpart.CSINavViewPart", "probeNavigator").getView(true) };
			});
			assertTrue(views[0] instanceof CSIViewPart);
			assertTrue(views[1] instanceof CSINavViewPart);
			// the views reach the store through the content-operations registry
			String url = ((CSIViewPart) views[0]).getDBUrl();
			assertTrue(CSIDelegateUtil.getServiceFactory(url) instanceof MailStore);
			assertTrue(CSIDelegateUtil.getDocumentStoreKey(url) instanceof IRuntimeDocumentStore);
			documents = (CSIViewPart) views[0];
			navigator = views[1];
			// the contributions to the view's content spots: the date footer below its viewer
			assertTrue(ui(() -> holds(documents.getSite().getShell(), "com.ibm.rcp.csiviews.viewers.DateFooterContrib$DateFooterComposite")));
			// the page's tab in the switcher and the document view's tab (alone in its stack) show
			// their labels, not black boxes
			for (String label : new String[] { "Documents", "Inbox" }) {
				waitFor(() -> ui(() -> tab(documents.getSite().getShell(), label) != null));
				ui(() -> {
					STabItem tab = tab(documents.getSite().getShell(), label);
					ImageData painted = painted(tab.getParent());
					Rectangle r = tab.getBounds();
					assertTrue(label, dark(painted, r) < r.width * r.height / 2);
					assertTrue(label, varied(painted, new Rectangle(r.x + 3, r.y + 3, r.width - 6, r.height - 6)) > 10);
					return null;
				});
			}
		}
	}

	/**
	 * With the mail client's setting that turns tooltips off (stored with a trailing blank), the
	 * document view has its actions, and they show no tooltip.
	 */
	public static class TooltipsOff implements Runnable {
		public void run() {
			// the view's actions are added once its folder's actions are in
			waitFor(() -> ui(() -> documents.getViewSite().getActionBars().getToolBarManager().find("probe.csiActions.mark") != null));
			IContributionItem mark = ui(() -> documents.getViewSite().getActionBars().getToolBarManager().find("probe.csiActions.mark"));
			assertTrue(String.valueOf(mark), mark instanceof ActionContributionItem);
			assertNull(ui(() -> ((ActionContributionItem) mark).getAction().getToolTipText()));
		}
	}

	/** The shown tab with the label. */
	static STabItem tab(Composite parent, String label) {
		for (Control c : parent.getChildren()) {
			for (STabItem item : c instanceof STabFolder ? ((STabFolder) c).getItems() : new STabItem[0]) {
				if (label.equals(item.getText()) && item.getBounds().width > 0) {
					return item;
				}
			}
			if (c instanceof Composite && tab((Composite) c, label) != null) {
				return tab((Composite) c, label);
			}
		}
		return null;
	}

	/** The control as its paint listeners draw it. */
	static ImageData painted(Control control) {
		Point size = control.getSize();
		Image image = new Image(control.getDisplay(), size.x, size.y);
		Event e = new Event();
		e.gc = new GC(image);
		e.width = size.x;
		e.height = size.y;
		control.notifyListeners(SWT.Paint, e);
		e.gc.dispose();
		ImageData data = image.getImageData();
		image.dispose();
		return data;
	}

	static RGB rgb(ImageData data, int x, int y) {
		return data.palette.getRGB(data.getPixel(x, y));
	}

	/** The dark pixels of the area. */
	static int dark(ImageData data, Rectangle area) {
		int count = 0;
		for (int x = area.x; x < area.x + area.width; x++) {
			for (int y = area.y; y < area.y + area.height; y++) {
				RGB rgb = rgb(data, x, y);
				count += rgb.red + rgb.green + rgb.blue < 200 ? 1 : 0;
			}
		}
		return count;
	}

	/** The pixels of the area unlike the first of their row: those of text or images. */
	static int varied(ImageData data, Rectangle area) {
		int count = 0;
		for (int y = area.y; y < area.y + area.height; y++) {
			RGB first = rgb(data, area.x, y);
			for (int x = area.x; x < area.x + area.width; x++) {
				RGB rgb = rgb(data, x, y);
				count += Math.abs(rgb.red - first.red) + Math.abs(rgb.green - first.green) + Math.abs(rgb.blue - first.blue) > 60 ? 1 : 0;
			}
		}
		return count;
	}

	static boolean holds(Composite parent, String type) {
		for (Control c : parent.getChildren()) {
			if (c.getClass().getName().equals(type) || c instanceof Composite && holds((Composite) c, type)) {
				return true;
			}
		}
		return false;
	}

	static CSIViewPart documents;

	static IViewPart navigator;

	static STable table() {
		return ((CSITableViewer) documents.getActiveViewer()).getTable();
	}

	/** The rows of the document view's table, each as its columns' texts. */
	static String rows() {
		return ui(() -> {
			StringBuilder rows = new StringBuilder();
			if (documents.getActiveViewer() instanceof CSITableViewer) {
				for (STableItem item : table().getItems()) {
					rows.append(item.getText(0)).append(' ').append(item.getText(1)).append(';');
				}
			}
			return rows.toString();
		});
	}

	static void waitForRows(String rows) {
		// the rows the wait saw: a refresh that follows (a change the store tells) can blank them a moment
		String[] seen = new String[1];
		waitFor(() -> rows.equals(seen[0] = rows()));
		assertEquals(rows, seen[0]);
	}

	/** The document view lists the folder's documents under the store's columns. */
	public static class Listing implements Runnable {
		public void run() {
			waitForRows("Carol Budget;Alice Agenda;Bob Minutes;");
			assertEquals("Subject", ui(() -> table().getColumn(1).getText()));
			// the columns' header shows, and the rows' texts are painted
			assertTrue(ui(() -> table().getHeaderVisible()));
			assertTrue(ui(() -> dark(painted(table().getBody()), table().getItemBounds(table().getItem(0))) > 30));
			// the texts carry no bold tag: they are drawn in the table's font, not bold (a row below
			// the first, which is framed as the focused row)
			int row = ui(() -> dark(painted(table().getBody()), table().getItemBounds(table().getItem(1))));
			int plain = ui(() -> drawn("Alice", SWT.NORMAL) + drawn("Agenda", SWT.NORMAL));
			int bold = ui(() -> drawn("Alice", SWT.BOLD) + drawn("Agenda", SWT.BOLD));
			assertTrue(row + " " + plain + " " + bold, Math.abs(row - plain) < Math.abs(row - bold));
		}
	}

	/** The dark pixels of the text drawn in the table's font with the style. */
	static int drawn(String text, int style) {
		FontData data = table().getFont().getFontData()[0];
		Font font = new Font(table().getDisplay(), data.getName(), data.getHeight(), style);
		Image image = new Image(table().getDisplay(), 200, 40);
		GC gc = new GC(image);
		gc.setFont(font);
		gc.drawText(text, 0, 0);
		gc.dispose();
		int dark = dark(image.getImageData(), new Rectangle(0, 0, 200, 40));
		image.dispose();
		font.dispose();
		return dark;
	}

	/**
	 * A click on a column's header sorts the documents by it, and so does each later click; a
	 * second click on the same header sorts them descending.
	 */
	public static class Sorting implements Runnable {
		public void run() {
			for (Object[] click : new Object[][] { { 0, "Alice Agenda;Bob Minutes;Carol Budget;" }, { 1, "Alice Agenda;Carol Budget;Bob Minutes;" },
					{ 1, "Bob Minutes;Carol Budget;Alice Agenda;" }, { 0, "Alice Agenda;Bob Minutes;Carol Budget;" } }) {
				ui(() -> table().getColumn((Integer) click[0]).notifyListeners(SWT.Selection, new Event()));
				waitForRows((String) click[1]);
			}
		}
	}

	/**
	 * A document selected in the table is the selection of the view's site and of the page, and
	 * its preview is asked for (without a "Single click core exception").
	 */
	public static class Selecting implements Runnable {
		public void run() {
			ui(() -> {
				STableItem item = table().getItem(1);
				table().select(item);
				Event event = new Event();
				event.item = item;
				table().notifyListeners(SWT.Selection, event);
				return null;
			});
			waitFor(() -> ui(() -> !documents.getSite().getSelectionProvider().getSelection().isEmpty()));
			ui(() -> {
				Object selected = ((IStructuredSelection) documents.getSite().getSelectionProvider().getSelection()).getFirstElement();
				assertEquals("doc3", ((DocumentSummary) selected).getDocumentKey().getUniqueId());
				assertEquals(selected, ((IStructuredSelection) documents.getSite().getPage().getSelection()).getFirstElement());
				return null;
			});
			// the click's preview job asks for a preview of the document at its runtime URL
			call(() -> {
				documents.getController().setPreviewJob((DocumentSummary) ui(() -> ((IStructuredSelection) documents.getSite()
						.getSelectionProvider().getSelection()).getFirstElement()), null);
				return null;
			});
			// a row selected is drawn again, as selected
			List<Rectangle> painted = new java.util.ArrayList<Rectangle>();
			Listener paint = e -> painted.add(e.getBounds());
			Rectangle row = ui(() -> {
				table().getBody().addListener(SWT.Paint, paint);
				table().select(table().getItem(2));
				return table().getItemBounds(table().getItem(2));
			});
			waitFor(() -> ui(() -> painted.stream().anyMatch(r -> r.intersects(row))));
			ui(() -> {
				table().getBody().removeListener(SWT.Paint, paint);
				table().deselect(2);
				assertTrue(painted.toString(), painted.stream().anyMatch(r -> r.intersects(row)));
				return null;
			});
		}
	}

	/**
	 * The Up arrow key on the document table, with its last row clicked, moves the focus and the
	 * selection to the row above (not two rows up, and without an exception), and the preview
	 * follows; Down moves them back to the last row.
	 */
	public static class ArrowUp implements Runnable {
		public void run() {
			ui(() -> click(table(), table().getItem(2), -1));
			for (int[] key : new int[][] { { 0, 2, 1 }, { SWT.ARROW_UP, 1, 3 }, { SWT.ARROW_DOWN, 2, 1 } }) {
				ui(() -> {
					Event e = new Event();
					e.keyCode = key[0];
					// the first: no key, the click's own row and preview
					if (key[0] != 0) {
						table().getBody().notifyListeners(SWT.KeyDown, e);
					}
					return null;
				});
				String document = "notes:///probe/documents.nsf/doc" + key[2];
				waitFor(() -> document.equals(previewed()) && ui(() -> table().getFocusItem() == table().getItem(key[1])));
				assertTrue(key[0] + " " + previewed() + " " + ui(() -> table().indexOf(table().getFocusItem())),
						ui(() -> table().getFocusItem() == table().getItem(key[1]) && table().getSelection()[0] == table().getItem(key[1])));
				assertEquals(document, previewed());
			}
		}
	}

	/** The navigator's table: the one whose rows are outline nodes. */
	static STable navigatorTable(Composite parent) {
		for (Control c : parent.getChildren()) {
			if (c instanceof STable && ((STable) c).getItemCount() > 0 && ((STable) c).getItem(0).getData() instanceof NavigatorNode) {
				return (STable) c;
			}
			if (c instanceof Composite && navigatorTable((Composite) c) != null) {
				return navigatorTable((Composite) c);
			}
		}
		return null;
	}

	/** The folders that the navigator lists. */
	static String folders() {
		return ui(() -> {
			StringBuilder folders = new StringBuilder();
			STable table = navigatorTable(navigator.getSite().getShell());
			for (int i = 0; table != null && i < table.getItemCount(); i++) {
				folders.append(((OutlineEntry) ((NavigatorNode) table.getItem(i).getData()).getItem()).getName()).append(';');
			}
			return folders.toString();
		});
	}

	/**
	 * The navigator lists the store's folders; one selected in it opens in the document view. The
	 * folder is categorized: it lists its categories (in their column), each followed by its
	 * documents.
	 */
	public static class OpeningFolder implements Runnable {
		public void run() {
			waitFor(() -> "Inbox;Sent;By Topic;Thread;To Do;".equals(folders()));
			assertEquals("Inbox;Sent;By Topic;Thread;To Do;", folders());
			openFolder(2);
			waitForRows(" Agenda;Frank Agenda; Budget;Erin Budget;Gina budget;");
		}
	}

	/** Selects the navigator's folder at the index, as a click on it does. */
	static void openFolder(int index) {
		ui(() -> {
			STable table = navigatorTable(navigator.getSite().getShell());
			STableItem folder = table.getItem(index);
			table.deselectAll();
			table.select(folder);
			Event event = new Event();
			event.item = folder;
			table.getBody().notifyListeners(SWT.Selection, event);
			return null;
		});
	}

	/** A drag and drop event of the widget, as SWT makes it for its listeners. */
	static Event dndEvent(Widget widget, Item item, TransferData type, Object data) {
		Event event = call(() -> {
			Constructor<?> constructor = Class.forName("org.eclipse.swt.dnd.DNDEvent", true, DND.class.getClassLoader()).getDeclaredConstructor();
			constructor.setAccessible(true);
			return (Event) constructor.newInstance();
		});
		event.widget = widget;
		event.item = item;
		event.doit = true;
		event.detail = DND.DROP_MOVE;
		event.data = data;
		set(event, "dataType", type);
		set(event, "dataTypes", new TransferData[] { type });
		set(event, "operations", DND.DROP_MOVE | DND.DROP_COPY);
		return event;
	}

	static void set(Event event, String field, Object value) {
		call(() -> {
			Field f = event.getClass().getField(field);
			f.setAccessible(true);
			f.set(event, value);
			return null;
		});
	}

	/**
	 * A document with a response expands, by a click on its twistie, into its thread's sub-view;
	 * a document of the thread, dragged from the sub-view onto a folder of the navigator, moves to
	 * that folder: the threads of the Inbox's documents open in the store's thread folder.
	 */
	public static class DraggingFromThread implements Runnable {
		public void run() {
			openFolder(0);
			waitForRows("Carol Budget;Alice Agenda;Bob Minutes;");
			// the first row, Carol's document, has a response
			clickTwistie(table().getItem(0));
			waitFor(() -> ui(() -> thread() != null && thread().getTable().getItemCount() > 1));
			ui(() -> {
				// the thread's root, then its response, and no other thread's
				STable table = thread().getTable();
				assertEquals("Carol Alice 2", table.getItem(0).getText(0) + " " + table.getItem(1).getText(0) + " " + table.getItemCount());
				assertEquals("Re: Budget", table.getItem(1).getText(1));
				return null;
			});
			selectInThread(1);
			ui(() -> {
				// the sub-view shows in the thread's row
				STable table = thread().getTable();
				assertTrue(table.isVisible());
				assertTrue(table.getSize().x > 0 && table.getSize().y > 0);
				// its title bar shows the thread's title: its root document's and its count
				STableTitleBar title = table.getTitleBar();
				assertEquals("Carol (2)", title.getTitle());
				assertTrue(varied(painted(title), new Rectangle(0, 0, title.getSize().x, title.getSize().y)) > 10);
				// below its title and header, its body shows the thread's documents
				assertTrue(table.getBody().getSize().y >= table.getItemBounds(table.getItem(0)).height);
				// the drag's start: its table's drag effect makes the drag image
				Event start = dragToSent();
				assertTrue(start.doit);
				assertNotNull(call(() -> {
					Field image = start.getClass().getField("image");
					image.setAccessible(true);
					return image.get(start);
				}));
				return null;
			});
			// after the move, a layout of the document view (as a previewer's of a document of the
			// sub-view) leaves the keys in the sub-view: Escape closes it, and the rows are active
			waitFor(() -> ui(() -> thread().getTable().getItemCount() == 1));
			ui(() -> documents.getSite().getShell().forceActive());
			waitFor(() -> ui(() -> Display.getCurrent().getActiveShell() == documents.getSite().getShell()));
			ui(() -> {
				thread().getControl().setFocus();
				Point size = table().getSize();
				table().setSize(size.x, size.y - 1);
				table().setSize(size);
				Event escape = new Event();
				escape.keyCode = SWT.ESC;
				Display.getCurrent().getFocusControl().notifyListeners(SWT.KeyDown, escape);
				return null;
			});
			waitFor(() -> ui(() -> thread() == null && table().isTableActive()));
			assertTrue(ui(() -> thread() == null && table().isTableActive()));
			// the document moved to the folder
			openFolder(1);
			waitForRows("Dave Report;Alice Re: Budget;");
		}
	}

	/**
	 * A click on a row of the document table, greyed while a thread's sub-view is open, closes the
	 * sub-view: the rows are active again, the clicked row selected, also when the click's
	 * selection job starts only after the click is through (a busy machine).
	 */
	public static class ClickingBesideThread implements Runnable {
		public void run() {
			openFolder(0);
			waitForRows("Carol Budget;Alice Agenda;Bob Minutes;");
			ui(() -> click(table(), table().getItem(1), -1));
			clickTwistie(table().getItem(1));
			waitFor(() -> ui(() -> thread() != null && thread().getTable().getItemCount() > 1 && thread().getCSICollectionModel().isExpanded()));
			// the click's selection job starts after the click is through, as on a busy machine
			Job.getJobManager().suspend();
			try {
				ui(() -> click(table(), table().getItem(2), -1));
			} finally {
				Job.getJobManager().resume();
			}
			waitFor(() -> ui(() -> thread() == null && table().isTableActive()));
			assertTrue(ui(() -> thread() == null && table().isTableActive() && table().getSelection()[0] == table().getItem(2)));
			// the close's jobs (the table's action bar, its rows reloaded if the sub-view marked
			// them) are through: the next probe starts on the settled table
			waitFor(() -> Arrays.stream(Job.getJobManager().find(null)).noneMatch(j -> j.getName().startsWith("CSITableViewer::UpdateOrigActionBar")
					|| j.getName().startsWith("CSITableViewer::populateOrig")) && !ui(() -> documents.getCSICollectionModel().isChangedEventInProgress()));
			waitForRows("Carol Budget;Alice Agenda;Bob Minutes;");
		}
	}

	/**
	 * Another folder opened from the navigator while a thread's sub-view is open closes the
	 * sub-view first: the folder's rows show active, and no table of the sub-view is left.
	 */
	public static class LeavingThread implements Runnable {
		public void run() {
			openFolder(0);
			waitForRows("Carol Budget;Alice Agenda;Bob Minutes;");
			// Alice's document has the response left in the thread folder
			clickTwistie(table().getItem(1));
			waitFor(() -> ui(() -> thread() != null && thread().getTable().getItemCount() > 1));
			openFolder(1);
			waitForRows("Dave Report;Alice Re: Budget;");
			waitFor(() -> ui(() -> thread() == null && table().isTableActive()));
			assertTrue(ui(() -> thread() == null && table().isTableActive() && Arrays.stream(table().getChildren()).noneMatch(c -> c instanceof STable)));
		}
	}

	/**
	 * A click on another thread's twistie while a thread's sub-view is open switches the sub-view
	 * to that thread and closes the first one's: after Escape no sub-view's table is left in the
	 * document table (a left one's resize justifies the first thread's row, which a sort disposed).
	 */
	public static class SwitchingThread implements Runnable {
		public void run() {
			openFolder(0);
			waitForRows("Carol Budget;Alice Agenda;Bob Minutes;");
			ui(() -> click(table(), table().getItem(1), -1));
			clickTwistie(table().getItem(1));
			waitFor(() -> ui(() -> thread() != null && thread().getTable().getItemCount() > 1 && thread().getCSICollectionModel().isExpanded()));
			clickTwistie(table().getItem(2));
			waitFor(() -> ui(() -> thread() != null && thread().getTable().getItemCount() == 3 && thread().getCSICollectionModel().isExpanded()));
			closeThreadAndOpenNextFolder();
		}

		/** Escape closes the thread, no sub-view's table is left, and the next folder opens. */
		static void closeThreadAndOpenNextFolder() {
			ui(() -> {
				Event escape = new Event();
				escape.keyCode = SWT.ESC;
				thread().getControl().notifyListeners(SWT.KeyDown, escape);
				return null;
			});
			waitFor(() -> ui(() -> thread() == null && table().isTableActive()));
			assertTrue(ui(() -> thread() == null && Arrays.stream(table().getChildren()).noneMatch(c -> c instanceof STable)));
			openFolder(1);
			waitForRows("Dave Report;Alice Re: Budget;");
		}
	}

	/**
	 * A click on another thread's twistie while the first thread's sub-view is still being built
	 * (its job waits for the UI thread) switches the sub-view to that thread, and the program
	 * keeps answering: the first one's collapse does not wait for the building job.
	 */
	public static class SwitchingThreadEarly implements Runnable {
		public void run() {
			openFolder(0);
			waitForRows("Carol Budget;Alice Agenda;Bob Minutes;");
			ui(() -> click(table(), table().getItem(1), -1));
			boolean[] answered = new boolean[1];
			Display.getDefault().asyncExec(() -> {
				clickTwistie(table().getItem(1));
				// the UI thread stays here until the sub-view's job asks it to build the sub-view
				waitFor(() -> Arrays.stream(Job.getJobManager().find(null)).anyMatch(j -> j.getName().equals("CreateSubViewSubjob")));
				clickTwistie(table().getItem(2));
				answered[0] = true;
			});
			waitFor(() -> answered[0]);
			assertTrue("the program answers", answered[0]);
			waitFor(() -> ui(() -> thread() != null && thread().getTable().getItemCount() == 3 && thread().getCSICollectionModel().isExpanded()));
			SwitchingThread.closeThreadAndOpenNextFolder();
		}
	}

	/**
	 * The mail client's previewer of its documents (the test's plugin.xml): a pane that keeps the
	 * document's URI.
	 */
	public static class MailPreview implements PreviewService {
		public Composite getPreviewer(URI resource, Composite parent) {
			Composite preview = new Composite(parent, SWT.NONE);
			preview.setData("probe.previewed", resource.toString());
			return preview;
		}

		public Composite getPreviewerWithContext(URI resource, Composite parent, Object context) {
			return getPreviewer(resource, parent);
		}

		public boolean closePreview(Composite previewer) {
			previewer.dispose();
			return true;
		}
	}

	/** The URI of the document that the document view's preview shows, or null. */
	static String previewed() {
		return ui(() -> documents.getPreview() == null || documents.getPreview().isDisposed() ? null
				: (String) documents.getPreview().getData("probe.previewed"));
	}

	/**
	 * A folder opened from the navigator previews its focused document, its first: the Inbox's,
	 * then the Sent folder's (not the folder's shown before).
	 */
	public static class PreviewAfterFolderChange implements Runnable {
		public void run() {
			for (Object[] folder : new Object[][] { { 0, "Carol Budget;Alice Agenda;Bob Minutes;", "doc1" }, { 1, "Dave Report;Alice Re: Budget;", "doc4" } }) {
				openFolder((Integer) folder[0]);
				waitForRows((String) folder[1]);
				String first = "notes:///probe/documents.nsf/" + folder[2];
				waitFor(() -> first.equals(previewed()));
				assertEquals(first, previewed());
			}
		}
	}

	static CSITableViewer thread() {
		return (CSITableViewer) ((CSITableViewer) documents.getActiveViewer()).getSubViewer();
	}

	/** A click on a category's twistie collapses it, and another expands it again. */
	public static class ExpandingCategory implements Runnable {
		public void run() {
			clickTwistie(table().getItem(0));
			waitForRows(" Agenda; Budget;Erin Budget;Gina budget;");
			clickTwistie(table().getItem(0));
			waitForRows(" Agenda;Frank Agenda; Budget;Erin Budget;Gina budget;");
		}
	}

	/** Clicks the row's twistie where the table paints it. */
	static void clickTwistie(STableItem item) {
		ui(() -> {
			painted(table().getBody());
			Rectangle r = table().getItemBounds(item);
			int x = r.x;
			while (x < r.x + r.width && !table().isOverTwistie(item, new Point(x, r.y + 2))) {
				x++;
			}
			assertTrue("no twistie in " + r, x < r.x + r.width);
			click(table(), item, x);
			return null;
		});
	}

	/** Clicks the row at x (in its middle for -1), as a press and release of the mouse does. */
	static void click(STable table, STableItem item, int x) {
		Rectangle r = table.getItemBounds(item);
		for (int type : new int[] { SWT.MouseDown, SWT.MouseUp }) {
			Event e = new Event();
			e.x = x < 0 ? r.x + r.width / 2 : x;
			e.y = r.y + 2;
			e.button = 1;
			e.time = (int) System.currentTimeMillis();
			table.getBody().notifyListeners(type, e);
		}
	}

	/**
	 * A text longer than its column shows its beginning, clipped, and a thread count at its end
	 * (after the count tag) stays in sight.
	 */
	public static class NarrowColumn implements Runnable {
		public void run() {
			ui(() -> {
				STableItem response = table().getItem(1);
				assertEquals("Re: Budget", response.getText(1));
				GC gc = new GC(table().getBody());
				gc.setFont(table().getFont());
				table().getColumn(1).setWidth(gc.textExtent("Re: Budget").x);
				gc.dispose();
				response.justify();
				List<?> shown = response.getCell(1).getSplitText();
				assertTrue(shown.toString(), ((String) shown.get(0)).startsWith("Re: "));
				response.setText(1, "Re: Budget \\a(2)");
				response.justify();
				shown = response.getCell(1).getSplitText();
				assertTrue(shown.toString(), ((String) shown.get(0)).startsWith("Re: ") && ((String) shown.get(0)).endsWith("(2)"));
				return null;
			});
		}
	}

	/**
	 * Rows dragged one after another out of the same open sub-view onto a folder move there, the
	 * thread's root (the sub-view's first row) too: Bob's document has two responses.
	 */
	public static class DraggingTwiceFromThread implements Runnable {
		public void run() {
			openFolder(0);
			waitForRows("Carol Budget;Alice Agenda;Bob Minutes;");
			clickTwistie(table().getItem(2));
			waitFor(() -> ui(() -> thread() != null && thread().getTable().getItemCount() == 3));
			for (int left = 2; left > 0; left--) {
				selectInThread(1);
				ui(() -> dragToSent());
				int rows = left;
				waitFor(() -> ui(() -> thread().getTable().getItemCount() == rows));
				assertEquals(left, (int) ui(() -> thread().getTable().getItemCount()));
			}
			selectInThread(0);
			ui(() -> dragToSent());
			openFolder(1);
			waitForRows("Dave Report;Alice Re: Budget;Carol Re: Minutes;Dave Re: Minutes;Bob Minutes;");
			openFolder(0);
			waitForRows("Carol Budget;Alice Agenda;");
		}
	}

	/** Selects the sub-view's row, as a click on it does, and waits until the store has it selected. */
	static void selectInThread(int row) {
		ui(() -> {
			STableItem item = thread().getTable().getItem(row);
			thread().getTable().select(item);
			Event event = new Event();
			event.item = item;
			event.data = item.getData();
			thread().getControl().notifyListeners(SWT.Selection, event);
			return null;
		});
		IRuntimeFolder threadFolder = ui(() -> thread().getCSICollectionModel().getRuntimeFolder());
		IRuntimeDelegate store = call(() -> (IRuntimeDelegate) CSIDelegateUtil.getServiceFactory(documents.getDBUrl()).getService(IRuntimeDelegate.class));
		waitFor(() -> call(() -> store.countSelectedDocuments(threadFolder) == 1));
		assertEquals(1, call(() -> store.countSelectedDocuments(threadFolder)).intValue());
	}

	/**
	 * Drags the sub-view's selection onto the navigator's Sent folder: raises the sub-view's drag
	 * source events and the navigator's drop target events as SWT does. Returns the drag's start.
	 */
	static Event dragToSent() {
		TransferData type = DocumentSummaryTransfer.getInstance().getSupportedTypes()[0];
		DragSource drag = (DragSource) thread().getControl().getData(DND.DRAG_SOURCE_KEY);
		Event start = dndEvent(drag, null, type, null);
		drag.notifyListeners(DND.DragStart, start);
		Event set = dndEvent(drag, null, type, null);
		drag.notifyListeners(DND.DragSetData, set);
		DocumentSummaryTransfer.getInstance().javaToNative(set.data, type);
		Object dropped = DocumentSummaryTransfer.getInstance().nativeToJava(type);
		STable folders = navigatorTable(navigator.getSite().getShell());
		DropTarget target = (DropTarget) folders.getBody().getData(DND.DROP_TARGET_KEY);
		STableItem sent = folders.getItem(1);
		for (int event : new int[] { DND.DragEnter, DND.DragOver, DND.DropAccept, DND.Drop }) {
			target.notifyListeners(event, dndEvent(target, sent, type, event == DND.Drop ? dropped : null));
		}
		drag.notifyListeners(DND.DragEnd, dndEvent(drag, null, type, null));
		return start;
	}

	/**
	 * The to-do folder's first opening lists its tasks: the calendar draws them in the folder's
	 * columns, also when the job of the columns runs after the first load (2 s late, as on a busy
	 * machine).
	 */
	public static class FirstToDo implements Runnable {
		public void run() {
			IJobChangeListener late = new JobChangeAdapter() {
				public void aboutToRun(IJobChangeEvent event) {
					if (event.getJob().getName().equals("calendarcolumns")) {
						call(() -> {
							Thread.sleep(2000);
							return null;
						});
					}
				}
			};
			Job.getJobManager().addJobChangeListener(late);
			openFolder(4);
			// below the days' titles, the tasks' subjects
			java.util.function.BooleanSupplier listed = () -> ui(() -> {
				Control calendar = documents.getActiveViewer().getControl();
				return calendar instanceof SCalendar && Arrays.stream(Job.getJobManager().find(null)).noneMatch(job -> job.getName().equals("calendarcolumns"))
						&& dark(painted(calendar), new Rectangle(0, 30, calendar.getSize().x, calendar.getSize().y - 30)) > 30;
			});
			waitFor(listed);
			Job.getJobManager().removeJobChangeListener(late);
			assertTrue(listed.getAsBoolean());
		}
	}

	/** The navigator view closes, and leaves the mail client's menus. */
	public static class ClosingNavigator implements Runnable {
		public void run() {
			ui(() -> {
				assertTrue(NotesMenuHandler.getInstance().getControlIdForPart(navigator) != -1);
				navigator.getSite().getPage().hideView(navigator);
				assertEquals(-1, NotesMenuHandler.getInstance().getControlIdForPart(navigator));
				return null;
			});
		}
	}

	/**
	 * File > Close of the application in a window of its own (opened by a second launch) whose
	 * navigator is the last view on the store, as when the document view's close ran first (after
	 * a minimize and restore of it, or on a busy machine), while the store's closing thread is slow
	 * (a listener of the store holds it 2 s): the window closes, and the close does not fail
	 * halfway. The navigator's own store listener closed the page again inside the navigator's
	 * close, then the window, before the outer close was through.
	 */
	public static class ClosingApplicationWindow implements Runnable {
		public void run() {
			ui(() -> documents.getSite().getPage().closePerspective(documents.getSite().getPage().getPerspective(), false, false));
			// a second launch opens a copy of the application's file, with ids of its own (the
			// platform keeps components by id, and its cleanup of the first application removes its ids)
			Path file = call(() -> Files.write(Files.createTempFile("closing", ".ca"), new String(Files.readAllBytes(Paths.get("target/test-classes/csi/documents.ca")),
					StandardCharsets.UTF_8).replace("\"probe", "\"closing").replace("name=\"com.ibm.portal.blank.paa\"",
							"handlerRef=\"local:ejb/ejb/com/ibm/wps/internalapp/service/PaaInstantiationServiceHome\" name=\"com.ibm.portal.blank.paa\"").getBytes(StandardCharsets.UTF_8)));
			assertEquals(0, (int) call(() -> new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
					Paths.get("target/runtime/plugins/com.ibm.rcp.client.program_1.0.0.jar").toAbsolutePath().toString(), "com.ibm.rcp.core.internal.launcher.Main",
					"-data", Platform.getInstanceLocation().getURL().getPath(), "-com.ibm.rcp.ca.utils#open", file.toString()).inheritIO().start().waitFor()));
			waitFor(() -> ui(() -> PlatformUI.getWorkbench().getWorkbenchWindowCount() == 2
					&& PlatformUI.getWorkbench().getWorkbenchWindows()[1].getActivePage().findViewReference("com.ibm.rcp.csiviews.viewpart.CSINavViewPart", "closingNavigator") != null));
			IWorkbenchWindow window = ui(() -> {
				IWorkbenchWindow opened = PlatformUI.getWorkbench().getWorkbenchWindows()[1];
				navigator = opened.getActivePage().findViewReference("com.ibm.rcp.csiviews.viewpart.CSINavViewPart", "closingNavigator").getView(true);
				opened.getActivePage().findViewReference("com.ibm.rcp.csiviews.viewpart.CSIViewPart", "closingDocuments").getView(true);
				return opened;
			});
			// the document view shows its folder (the change-folder jobs it starts when it is made are
			// through), as a user sees it before closing the view
			String changing = CSIViewsPlugin.getResourceString("str.csiviewpart.changefolderjobname");
			waitFor(() -> Arrays.stream(Job.getJobManager().find(null)).noneMatch(job -> changing.equals(job.getName())));
			ui(() -> window.getActivePage().hideView(window.getActivePage().findViewReference("com.ibm.rcp.csiviews.viewpart.CSIViewPart", "closingDocuments")));
			// the document view's close of the store (a job) is through
			String closing = CSIViewsPlugin.getResourceString("str.csiviewpart.closedocumentstore.job");
			waitFor(() -> Arrays.stream(Job.getJobManager().find(null)).noneMatch(job -> closing.equals(job.getName())));
			waitFor(() -> "Inbox;Sent;By Topic;Thread;To Do;".equals(folders()));
			((IRuntimeDocumentStore) ((CSINavViewPart) navigator).getDocumentStoreKey()).addChangeListener(new SlowClose());
			ui(() -> {
				Object advisor = ((WorkbenchWindow) window).getModel().getContext().get(WorkbenchWindowAdvisor.class);
				Field switcher = DefaultDocumentWorkbenchWindowAdvisor.class.getDeclaredField("tabbedPerspectiveSwitcher");
				switcher.setAccessible(true);
				// as File > Close does
				((TabbedPerspectiveSwitcher) switcher.get(advisor)).handleClose(window);
				return null;
			});
			waitFor(() -> ui(() -> PlatformUI.getWorkbench().getWorkbenchWindowCount() == 1));
			assertEquals(1, (int) ui(() -> PlatformUI.getWorkbench().getWorkbenchWindowCount()));
		}
	}

	/** A listener of the store that holds the store's closing thread 2 s, as a busy machine may. */
	static class SlowClose implements IRuntimeDocumentStoreChangeListener {
		public void previewPaneStateChanged(IRuntimeDocumentStore documentStore, boolean previewPaneOpen) {
		}

		public void previewPaneDocumentChanged(IRuntimeDocumentStore documentStore) {
		}

		public void serverConnectionLost(IRuntimeDocumentStore documentStore) {
		}

		public void sizeChanged(IRuntimeDocumentStore documentStore, DocumentStoreSize size) {
		}

		public void documentStoreActivate() {
		}

		public void documentStoreClosed(IRuntimeDocumentStore documentStore) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	interface Call<T> {
		T call() throws Exception;
	}

	static <T> T call(Call<T> call) {
		try {
			return call.call();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static void waitFor(java.util.function.BooleanSupplier condition) {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	@Test
	public void documentViewJobs() throws Exception {
		ProgramRun run = new ProgramRun().probes(SelectionPreference.class, NavigatorCommands.class, ViewActionSets.class, DocumentView.class, TooltipsOff.class,
				Listing.class, Sorting.class, Selecting.class, ArrowUp.class, OpeningFolder.class, ExpandingCategory.class, DraggingFromThread.class,
				ClickingBesideThread.class, LeavingThread.class, SwitchingThread.class, SwitchingThreadEarly.class, PreviewAfterFolderChange.class, NarrowColumn.class, DraggingTwiceFromThread.class,
				FirstToDo.class, ClosingNavigator.class, ClosingApplicationWindow.class);
		try {
			// the mail client's setting that turns tooltips off, stored with a trailing blank
			run.run(Collections.singletonMap("com.ibm.notes.desktopsets", "Disable_Tooltips=1 \n"));
		} finally {
			run.shutdown();
		}
	}
}
