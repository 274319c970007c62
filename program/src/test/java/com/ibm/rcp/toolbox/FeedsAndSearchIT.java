package com.ibm.rcp.toolbox;

import static com.ibm.rcp.personality.framework.internal.Probes.ui;
import static com.ibm.rcp.toolbox.ToolboxIT.*;
import static org.junit.Assert.*;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.internal.WorkbenchPartReference;
import org.junit.Test;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.part.ViewPart;
import org.w3c.dom.html.HTMLDocument;
import org.eclipse.core.runtime.ContributorFactoryOSGi;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

import com.ibm.rcp.jface.action.SActionContributionItem;
import com.ibm.rcp.jface.action.SToolBarManager;
import com.ibm.rcp.jface.viewers.TableViewer;
import com.ibm.rcp.search.indexers.SearchIndexStream;
import com.ibm.rcp.search.indexers.SearchIndexer;
import com.ibm.rcp.search.indexers.documents.DeleteDocument;
import com.ibm.rcp.search.indexers.documents.DocumentReference;
import com.ibm.rcp.search.indexers.documents.IndexDocument;
import com.ibm.rcp.search.engines.data.SearchQuery;
import com.ibm.rcp.search.ui.SearchPerspective;
import com.ibm.rcp.search.ui.actions.SearchQueryAction;
import com.ibm.rcp.search.ui.history.SearchHistory;
import com.ibm.rcp.search.ui.internal.SearchPlugin;
import com.ibm.siapi.search.Result;
import com.ibm.rcp.search.ui.internal.bar.SearchBarContribution;
import com.ibm.rcp.search.ui.internal.controls.AdvancedSearchControl;
import com.ibm.rcp.search.ui.internal.views.SearchView;
import com.ibm.rcp.swt.swidgets.SMenu;
import com.ibm.rcp.swt.swidgets.SMenuItem;
import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;

import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedContentViewItem;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscription;
import com.ibm.rcp.feedreader.core.internal.interfaces.IPresetSubscription;
import com.ibm.rcp.feedreader.eclipse.ui.views.FeedView;
import com.ibm.rcp.feedreader.ui.FeedReaderViewPart;
import com.ibm.rcp.personality.framework.internal.ProgramRun;
import com.ibm.rcp.toolbox.feeds.ToolboxFeedsView;
import com.ibm.rcp.toolbox.internal.stores.PalleteStore;
import com.ibm.rcp.ui.shelf.IWorkbenchWindowWithShelfPages;
import com.sun.net.httpserver.HttpServer;

/**
 * The feed reader and the search of the program, run as their users run them: feed widgets made
 * in My Widgets open the feeds that the test serves, and searches from the search bar go to
 * engines whose pages the test serves.
 */
public class FeedsAndSearchIT {

	static String site(String path) {
		return "http://127.0.0.1:" + System.getProperty("feeds.test.port") + path;
	}

	static String rss(String title, String... items) {
		StringBuilder s = new StringBuilder("<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>" + title
				+ "</title><link>http://127.0.0.1/</link><description>" + title + " of the probe</description>");
		for (String t : items) {
			s.append("<item><title>").append(t).append("</title><link>http://127.0.0.1/").append(t).append("</link><description>About ")
					.append(t).append("</description><pubDate>Mon, 01 Jan 2024 10:00:00 GMT</pubDate></item>");
		}
		return s.append("</channel></rss>").toString();
	}

	/** The feed views open in the workbench's windows. */
	static List<ToolboxFeedsView> feedViews() {
		return ui(() -> {
			List<ToolboxFeedsView> views = new ArrayList<ToolboxFeedsView>();
			for (IWorkbenchWindow w : PlatformUI.getWorkbench().getWorkbenchWindows()) {
				for (IWorkbenchPage p : w.getPages()) {
					for (IViewReference r : p.getViewReferences()) {
						if (r.getView(false) instanceof ToolboxFeedsView) {
							views.add((ToolboxFeedsView) r.getView(false));
						}
					}
				}
			}
			return views;
		});
	}

	static Table table(ToolboxFeedsView view) {
		return ui(() -> control(view.getSite().getShell(), Table.class, 0));
	}

	/** The titles listed by the content table of a feed view. */
	static List<String> items(ToolboxFeedsView view) {
		Table table = table(view);
		return ui(() -> {
			List<String> titles = new ArrayList<String>();
			for (TableItem item : table.getItems()) {
				titles.add(item.getText(0));
			}
			Collections.sort(titles);
			return titles;
		});
	}

	static TableItem row(Table table, String title) {
		return ui(() -> {
			for (TableItem item : table.getItems()) {
				if (title.equals(item.getText(0))) {
					return item;
				}
			}
			throw new AssertionError("no row " + title);
		});
	}

	/** Selects the row as a click does. */
	static void click(Table table, TableItem row) {
		ui(() -> {
			table.setSelection(row);
			Event select = new Event();
			select.item = row;
			table.notifyListeners(SWT.Selection, select);
			Event up = new Event();
			up.button = 1;
			up.x = row.getBounds().x + 2;
			up.y = row.getBounds().y + 2;
			table.notifyListeners(SWT.MouseUp, up);
		});
	}

	/** Double-clicks the widget in My Widgets, which runs its default action. */
	static void open(Widget widget) throws Exception {
		StructuredViewer viewer = select(widget);
		ui(() -> {
			Event click = new Event();
			click.button = 1;
			click.count = 2;
			viewer.getControl().notifyListeners(SWT.MouseDoubleClick, click);
		});
	}

	/** Picks the item of the control's context menu, as the user does. */
	static void menuItem(Control control, String label) {
		ui(() -> {
			Menu menu = control.getMenu();
			menu.notifyListeners(SWT.Show, new Event());
			List<String> labels = new ArrayList<String>();
			MenuItem found = null;
			for (MenuItem item : menu.getItems()) {
				labels.add(item.getText());
				found = label.equals(item.getText()) ? item : found;
			}
			menu.notifyListeners(SWT.Hide, new Event());
			assertNotNull(label + " not in " + labels, found);
			found.notifyListeners(SWT.Selection, new Event());
		});
	}

	/** The visible shell, other than the workbench windows, that holds a control of the type. */
	static <T extends Control> T popup(Class<T> type) throws Exception {
		Object[] found = new Object[1];
		waitFor(() -> (found[0] = ui(() -> {
			for (Shell shell : Display.getCurrent().getShells()) {
				if (shell.isVisible() && !(shell.getData() instanceof IWorkbenchWindow)) {
					for (Control c : descendants(shell)) {
						if (type.isInstance(c)) {
							return c;
						}
					}
				}
			}
			return null;
		})) != null);
		assertNotNull("no window with a " + type.getSimpleName(), found[0]);
		return type.cast(found[0]);
	}

	/**
	 * A feed widget made with the Getting Started with Feed Widgets wizard of My Widgets: the wizard
	 * reads the feed the test serves, the widget lands in My Widgets and opens in a feed view that
	 * lists the feed's items; a double click marks an item read, a click previews it, and closing
	 * the view deletes its subscriptions.
	 */
	public static class FeedWidgetFromTheWizard implements Runnable {
		public void run() {
			try {
				String url = site("/news.xml");
				runMenuAction("com.ibm.rcp.toolbox.feeds.FeedsGettingStartedActionDelegate");
				WizardDialog dialog = wizard();
				ui(() -> {
					Control page = dialog.getCurrentPage().getControl();
					Button byUrl = control(page, Button.class, 1);
					byUrl.setSelection(true);
					byUrl.notifyListeners(SWT.Selection, new Event());
					control(page, Text.class, 0).setText(url);
				});
				press(dialog, IDialogConstants.NEXT_ID); // the feed is read
				ui(() -> control(dialog.getCurrentPage().getControl(), Text.class, 0).setText("Probe News"));
				press(dialog, IDialogConstants.NEXT_ID);
				press(dialog, IDialogConstants.FINISH_ID);
				waitFor(() -> widget("Probe News") != null);
				Widget widget = widget("Probe News");
				assertEquals(url, widget.getUrl());
				open(widget);
				waitFor(() -> feedViews().size() == 1 && items(feedViews().get(0)).size() == 3);
				ToolboxFeedsView view = feedViews().get(0);
				assertEquals(Arrays.asList("First", "Second", "Third"), items(view));
				assertEquals("Probe News", ui(() -> view.getPartName()));

				Table table = table(view);
				TableItem first = row(table, "First");
				IFeedContentViewItem item = ui(() -> (IFeedContentViewItem) first.getData());
				assertFalse(item.getFeedItem().getItemRead());
				ui(() -> {
					table.setSelection(first);
					table.notifyListeners(SWT.Selection, new Event());
				});
				menuItem(table, "Mark Read");
				waitFor(() -> item.getFeedItem().getItemRead());
				assertTrue(item.getFeedItem().getItemRead());

				click(table, row(table, "Second"));
				// the preview window of the item, with its title (its text goes to the browser, a host)
				Browser preview = popup(Browser.class);
				assertTrue(ui(() -> {
					for (Control c : descendants(preview.getShell())) {
						if (c instanceof Label && "Second".equals(((Label) c).getText())) {
							return true;
						}
					}
					return false;
				}));

				// the preset feeds of the install's extras folder
				List<String> presets = new ArrayList<String>();
				for (IPresetSubscription preset : view.getModelAdapter().getPresetSubscriptions()) {
					presets.add(preset.getTitle());
				}
				assertEquals(Arrays.asList("W3C News", "Planet Debian"), presets);

				ui(() -> view.getSite().getPage().hideView(view));
				waitFor(() -> feedViews().isEmpty());
				assertNull(view.getModelAdapter().getAllSubscriptions());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The visible shell with the title, other than the workbench windows. */
	static Shell shell(String title) throws Exception {
		Shell[] found = new Shell[1];
		waitFor(() -> (found[0] = ui(() -> {
			for (Shell shell : Display.getCurrent().getShells()) {
				if (shell.isVisible() && title.equals(shell.getText())) {
					return shell;
				}
			}
			return null;
		})) != null);
		assertNotNull("no window " + title, found[0]);
		return found[0];
	}

	/** Presses the button with the label (later, as a click does, since it may open a window). */
	static void pressButton(Shell shell, String label) {
		ui(() -> {
			for (Control c : descendants(shell)) {
				if (c instanceof Button && label.equals(((Button) c).getText())) {
					assertTrue(label + " is disabled", c.isEnabled());
					Display.getCurrent().asyncExec(() -> c.notifyListeners(SWT.Selection, new Event()));
					return;
				}
			}
			throw new AssertionError("no button " + label);
		});
	}

	/** The enabled state of the button with the label. */
	static boolean enabled(Shell shell, String label) {
		return ui(() -> descendants(shell).stream().anyMatch(c -> c instanceof Button && label.equals(((Button) c).getText()) && c.isEnabled()));
	}

	/**
	 * Feeds found on a web page are subscribed to in the feed view (as its browser action does):
	 * the Add Feed Subscription dialog reads the page the test serves, finds its feed link and
	 * subscribes; the view then lists the items of both feeds. A page that names its charset and
	 * gives its feed link no title offers its feed too.
	 */
	public static class FeedOfAPage implements Runnable {
		public void run() {
			try {
				open(widget("Probe News"));
				waitFor(() -> feedViews().size() == 1 && items(feedViews().get(0)).size() == 3);
				ToolboxFeedsView view = feedViews().get(0);
				ui(() -> view.addFromLinks(new URL(site("/plain.html")), null));
				Shell plain = shell("Add Feed Subscription");
				waitFor(() -> enabled(plain, "OK") || ui(() -> descendants(plain).stream().anyMatch(c -> c instanceof Label && ((Label) c).getText().startsWith("Could not"))));
				assertTrue("no feed found on the page", enabled(plain, "OK"));
				pressButton(plain, "Cancel");
				waitFor(() -> ui(() -> plain.isDisposed()));
				ui(() -> view.addFromLinks(new URL(site("/page.html")), null));
				Shell dialog = shell("Add Feed Subscription");
				waitFor(() -> ui(() -> control(dialog, Text.class, 1).getText().equals("More News")));
				pressButton(dialog, "OK");
				waitFor(() -> items(view).size() == 5);
				assertEquals(Arrays.asList("Fifth", "First", "Fourth", "Second", "Third"), items(view));
				assertEquals(2, view.getModelAdapter().getAllSubscriptions().length);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Add Feed Subscription of a feed view with an address typed without its scheme: Go reads the
	 * feed (http is taken) and OK subscribes to it.
	 */
	public static class FeedOfAnAddressWithoutScheme implements Runnable {
		public void run() {
			try {
				IWorkbenchPage page = ui(() -> PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage());
				ToolboxFeedsView view = ui(() -> (ToolboxFeedsView) page.showView(ToolboxFeedsView.ID, "typed", IWorkbenchPage.VIEW_ACTIVATE));
				IAction add = ToolboxIT.field(view, FeedView.class, "_addSubscriptionAction");
				ui(() -> Display.getCurrent().asyncExec(() -> add.run()));
				Shell dialog = shell("Add Feed Subscription");
				ui(() -> control(dialog, Text.class, 0).setText(site("/more.xml").substring("http://".length())));
				pressButton(dialog, "Go");
				waitFor(() -> ui(() -> control(dialog, Text.class, 1).getText().equals("More News")));
				pressButton(dialog, "OK");
				waitFor(() -> view.getModelAdapter().getAllSubscriptions() != null);
				IFeedSubscription[] subscriptions = view.getModelAdapter().getAllSubscriptions();
				ui(() -> page.hideView(view));
				assertNotNull("no subscription made", subscriptions);
				assertEquals(site("/more.xml"), subscriptions[0].getFeedURL().toString());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The combo of the window that lists the update schedules of subscriptions. */
	static Combo schedules(Shell shell) {
		return ui(() -> {
			for (Control c : descendants(shell)) {
				if (c instanceof Combo && Arrays.asList(((Combo) c).getItems()).contains("Every 30 minutes")) {
					return (Combo) c;
				}
			}
			throw new AssertionError("no update schedules in " + shell.getText());
		});
	}

	/**
	 * The Feeds preference page shows the settings of new subscriptions and saves a change: the
	 * page shows it when opened again, and the feed view's Add Feed Subscription dialog proposes it.
	 */
	public static class FeedPreferences implements Runnable {
		public void run() {
			try {
				Display.getDefault().asyncExec(() -> PreferencesUtil.createPreferenceDialogOn(null, "com.ibm.rcp.feedreader.eclipse.ui.prefs.PreferencePage", null, null).open());
				Shell shell = shell("Preferences");
				Combo schedule = schedules(shell);
				assertEquals("Every hour", ui(() -> schedule.getText()));
				ui(() -> schedule.setText("Every 30 minutes"));
				press(ui(() -> (PreferenceDialog) shell.getData()), IDialogConstants.OK_ID);

				Display.getDefault().asyncExec(() -> PreferencesUtil.createPreferenceDialogOn(null, "com.ibm.rcp.feedreader.eclipse.ui.prefs.PreferencePage", null, null).open());
				Shell again = shell("Preferences");
				assertEquals("Every 30 minutes", ui(() -> schedules(again).getText()));
				press(ui(() -> (PreferenceDialog) again.getData()), IDialogConstants.CANCEL_ID);

				ToolboxFeedsView view = feedViews().get(0);
				ui(() -> view.addFromLinks(new URL(site("/page.html")), null));
				Shell dialog = shell("Add Feed Subscription");
				assertEquals("Every 30 minutes", ui(() -> schedules(dialog).getText()));
				pressButton(dialog, "Cancel");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** New Feed Widget by URL in My Widgets: the URL and the name asked for make a feed widget. */
	public static class FeedWidgetByUrl implements Runnable {
		public void run() {
			try {
				runMenuAction("com.ibm.rcp.toolbox.feeds.AddFeedByURLAction");
				Shell address = shell("Feed by URL...");
				ui(() -> control(address, Text.class, 0).setText(site("/more.xml")));
				pressButton(address, "OK");
				Shell name = shell("Add Feed");
				ui(() -> control(name, Text.class, 0).setText("Probe More"));
				pressButton(name, "OK");
				waitFor(() -> widget("Probe More") != null);
				Widget widget = widget("Probe More");
				assertEquals(site("/more.xml"), widget.getUrl());
				assertEquals("com.ibm.rcp.toolbox.feeds.FeedPalleteProvider", widget.getProvider().getId());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * New Feed Widget by URL with a URL that has a query: the feed widget builder makes a widget
	 * whose query parameter is a preference, and the widget opens the feed.
	 */
	public static class ParameterizedFeedWidgetByUrl implements Runnable {
		public void run() {
			try {
				runMenuAction("com.ibm.rcp.toolbox.feeds.AddFeedByURLAction");
				Shell address = shell("Feed by URL...");
				ui(() -> control(address, Text.class, 0).setText(site("/search?q=probe")));
				pressButton(address, "OK");
				WizardDialog dialog = wizard();
				ui(() -> {
					control(dialog.getCurrentPage().getControl(), Text.class, 0).setText("Probe Search");
					// the query's parameter q is made a preference of the widget
					Button q = ((Button[]) field(dialog.getCurrentPage(), "isPreferenceBtn"))[0];
					q.setSelection(true);
					q.notifyListeners(SWT.Selection, new Event());
				});
				press(dialog, IDialogConstants.NEXT_ID);
				press(dialog, IDialogConstants.FINISH_ID);
				waitFor(() -> widget("Probe Search") != null);
				Widget widget = widget("Probe Search");
				assertEquals(site("/search?q=<q>"), widget.getUrl());
				assertEquals("com.ibm.rcp.toolbox.feeds.FeedPalleteProvider", widget.getProvider().getId());
				assertEquals("probe", widget.getPreference("q").getValue());
				int before = feedViews().size();
				open(widget);
				waitFor(() -> feedViews().size() > before && items(feedViews().get(before)).size() == 2);
				assertEquals(Arrays.asList("probe one", "probe two"), items(feedViews().get(before)));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The titles of the items listed by the feed views of the window's right sidebar. */
	static List<String> sidebarItems(IWorkbenchWindow window) {
		return ui(() -> {
			List<String> titles = new ArrayList<String>();
			for (IViewReference ref : Adapters.adapt(window, IWorkbenchWindowWithShelfPages.class).getShelfPage(IWorkbenchWindowWithShelfPages.RIGHT)
					.getShelfViewReferences()) {
				if (ref.getView(false) instanceof ToolboxFeedsView) {
					for (Control c : descendants((Control) ((WorkbenchPartReference) ref).getModel().getWidget())) {
						for (TableItem item : c instanceof Table ? ((Table) c).getItems() : new TableItem[0]) {
							if (item.getData() instanceof IFeedContentViewItem) {
								titles.add(item.getText(0));
							}
						}
					}
				}
			}
			Collections.sort(titles);
			return titles;
		});
	}

	/**
	 * Open in the Sidebar of a feed widget: the sidebar's feed view, started once, lists the feed's
	 * items, and so does the sidebar of the window that a widget opened in a tab then gets; after a
	 * restart ({@link FeedWidgetInTheSidebarAfterRestart}) it lists them again from its saved state.
	 */
	public static class FeedWidgetInTheSidebar implements Runnable {
		public void run() {
			try {
				select(widget("Probe News"));
				contextMenu("Open in the Sidebar");
				// the view's start (its feed subscribed) has run and its items are listed
				waitFor(() -> sidebarItems(window()).size() == 3
						&& ui(() -> Arrays.stream(Job.getJobManager().find(null)).noneMatch(j -> "Starting Extended Feed Reader".equals(j.getName()))));
				assertEquals(Arrays.asList("First", "Second", "Third"), sidebarItems(window()));
				// with the feed subscribed once
				ToolboxFeedsView view = ui(() -> (ToolboxFeedsView) Arrays.stream(Adapters.adapt(window(), IWorkbenchWindowWithShelfPages.class)
						.getShelfPage(IWorkbenchWindowWithShelfPages.RIGHT).getShelfViewReferences()).map(r -> r.getView(false)).filter(v -> v instanceof ToolboxFeedsView).findFirst().get());
				assertEquals(1, view.getModelAdapter().getAllSubscriptions().length);
				// another widget opened in a tab, a window of its own, whose sidebar lists them too
				List<IWorkbenchWindow> before = Arrays.asList(ui(() -> PlatformUI.getWorkbench().getWorkbenchWindows()));
				select(widget("Probe More"));
				contextMenu("Open in a Tab");
				IWorkbenchWindow[] tab = new IWorkbenchWindow[1];
				waitFor(() -> (tab[0] = ui(() -> Arrays.stream(PlatformUI.getWorkbench().getWorkbenchWindows()).filter(w -> !before.contains(w)).findFirst().orElse(null))) != null);
				waitFor(() -> sidebarItems(tab[0]).size() == 3);
				List<String> inTab = sidebarItems(tab[0]);
				ui(() -> tab[0].close());
				assertEquals(Arrays.asList("First", "Second", "Third"), inTab);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * The restart after {@link FeedWidgetInTheSidebar}: the sidebar's feed view gets the state it
	 * kept when it closed and fetches its feed again.
	 */
	public static class FeedWidgetInTheSidebarAfterRestart implements Runnable {
		public void run() {
			try {
				waitFor(() -> sidebarItems(window()).size() == 3);
				assertEquals(Arrays.asList("First", "Second", "Third"), sidebarItems(window()));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Close in the menu of the sidebar's feed panel (after {@link FeedWidgetInTheSidebarAfterRestart}):
	 * the panel goes without a fault, and Open in the Sidebar brings it back.
	 */
	public static class FeedPanelClosesInTheSidebar implements Runnable {
		public void run() {
			try {
				Callable<List<IViewReference>> panels = () -> ui(() -> Arrays.asList((IViewReference[]) Adapters.adapt(window(), IWorkbenchWindowWithShelfPages.class)
						.getShelfPage(IWorkbenchWindowWithShelfPages.RIGHT).getShelfViewReferences()));
				IViewReference panel = panels.call().stream().filter(r -> r.getView(false) instanceof ToolboxFeedsView).findFirst().get();
				List<Throwable> logged = new java.util.concurrent.CopyOnWriteArrayList<Throwable>();
				org.eclipse.core.runtime.ILogListener listener = (status, plugin) -> logged.add(status.getException());
				Platform.addLogListener(listener);
				try {
					ui(() -> {
						for (IContributionItem item : panel.getView(false).getViewSite().getActionBars().getMenuManager().getItems()) {
							if (item instanceof org.eclipse.jface.action.ActionContributionItem && "Close".equals(((org.eclipse.jface.action.ActionContributionItem) item).getAction().getText())) {
								IAction close = ((org.eclipse.jface.action.ActionContributionItem) item).getAction();
								Display.getCurrent().asyncExec(() -> close.run());
							}
						}
					});
					waitFor(() -> !panels.call().contains(panel));
					Thread.sleep(1000);
				} finally {
					Platform.removeLogListener(listener);
				}
				assertFalse(panels.call().contains(panel));
				assertTrue(logged.toString(), logged.stream().noneMatch(t -> t instanceof org.eclipse.core.runtime.InvalidRegistryObjectException));
				select(widget("Probe News"));
				contextMenu("Open in the Sidebar");
				waitFor(() -> sidebarItems(window()).size() == 3);
				assertEquals(Arrays.asList("First", "Second", "Third"), sidebarItems(window()));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Getting Started with Feed Widgets with Action: Display in the sidebar: the
	 * widget's panel lists the feed's items and the widget store, its file too, keeps every widget;
	 * after the restart ({@link SidebarChoiceKeepsTheStore.AfterRestart}) My Widgets still holds them
	 * with the panel, and Remove of the widget takes its panel away.
	 */
	public static class SidebarChoiceKeepsTheStore implements Runnable {
		/** The items that the widget's panel in the sidebar lists, null while it has none. */
		static List<String> panel(Widget widget) {
			return ui(() -> {
				for (IViewReference ref : Adapters.adapt(window(), IWorkbenchWindowWithShelfPages.class).getShelfPage(IWorkbenchWindowWithShelfPages.RIGHT)
						.getShelfViewReferences()) {
					if (ref.getId().equals(widget.getID() + ".startup.view") && ref.getView(false) instanceof ToolboxFeedsView) {
						List<String> titles = new ArrayList<String>();
						for (Control c : descendants((Control) ((WorkbenchPartReference) ref).getModel().getWidget())) {
							for (TableItem item : c instanceof Table ? ((Table) c).getItems() : new TableItem[0]) {
								if (item.getData() instanceof IFeedContentViewItem) {
									titles.add(item.getText(0));
								}
							}
						}
						Collections.sort(titles);
						return titles;
					}
				}
				return null;
			});
		}

		public void run() {
			try {
				runMenuAction("com.ibm.rcp.toolbox.feeds.FeedsGettingStartedActionDelegate");
				WizardDialog dialog = wizard();
				ui(() -> {
					Control page = dialog.getCurrentPage().getControl();
					Button byUrl = control(page, Button.class, 1);
					byUrl.setSelection(true);
					byUrl.notifyListeners(SWT.Selection, new Event());
					control(page, Text.class, 0).setText(site("/more.xml"));
				});
				press(dialog, IDialogConstants.NEXT_ID);
				ui(() -> {
					Control page = dialog.getCurrentPage().getControl();
					control(page, Text.class, 0).setText("Probe Side");
					for (Control c : descendants(page)) {
						if (c instanceof Button && "Display in the sidebar".equals(((Button) c).getText())) {
							descendants(page).stream().filter(b -> b instanceof Button && (b.getStyle() & SWT.RADIO) != 0).forEach(b -> ((Button) b).setSelection(b == c));
							c.notifyListeners(SWT.Selection, new Event());
						}
					}
				});
				press(dialog, IDialogConstants.NEXT_ID);
				press(dialog, IDialogConstants.FINISH_ID);
				waitFor(() -> widget("Probe Side") != null && panel(widget("Probe Side")) != null && panel(widget("Probe Side")).size() == 2);
				String store = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(PalleteStore.storePath)), StandardCharsets.UTF_8);
				for (Widget w : PalleteStore.getInstance().getPalleteItems()) {
					assertTrue(w.getTitle() + " not in " + store, store.contains("\"" + w.getID() + "\""));
				}
				assertEquals(Arrays.asList("Fifth", "Fourth"), panel(widget("Probe Side")));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		public static class AfterRestart implements Runnable {
			public void run() {
				try {
					waitFor(() -> widget("Probe Side") != null && panel(widget("Probe Side")) != null && panel(widget("Probe Side")).size() == 2);
					assertNotNull(widget("Probe News"));
					Widget widget = widget("Probe Side");
					assertEquals(Arrays.asList("Fifth", "Fourth"), panel(widget));
					java.io.File memento = new java.io.File(com.ibm.rcp.toolbox.internal.Toolbox.getDefault().getStateLocation() + "/mementos/" + widget.getID() + ".startup.view");
					assertTrue(memento.exists());
					// Remove takes the panel away without a fault of the panel's site
					List<Throwable> logged = new java.util.concurrent.CopyOnWriteArrayList<Throwable>();
					org.eclipse.core.runtime.ILogListener listener = (status, plugin) -> logged.add(status.getException());
					Platform.addLogListener(listener);
					try {
						select(widget);
						contextMenu("Remove");
						pressButton(shell("Remove Widgets"), "&Yes");
						waitFor(() -> widget("Probe Side") == null && panel(widget) == null);
						Thread.sleep(1000);
					} finally {
						Platform.removeLogListener(listener);
					}
					assertNull(widget("Probe Side"));
					assertNull(panel(widget));
					assertTrue(logged.toString(), logged.stream().noneMatch(t -> t instanceof org.eclipse.core.runtime.InvalidRegistryObjectException));
					assertFalse(memento.exists());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}
	}

	/** Unsubscribe in the context menu of a feed view's subscriptions (Manage Feeds) deletes the subscription. */
	public static class UnsubscribeFromAFeed implements Runnable {
		public void run() {
			try {
				ToolboxFeedsView view = feedViews().get(0);
				// Manage Feeds of the view's settings menu lists the subscriptions
				org.eclipse.jface.action.Action manage = ToolboxIT.field(view, FeedView.class, "_manageFeedsAction");
				ui(() -> {
					manage.setChecked(true);
					manage.run();
				});
				Table subscriptions = ui(() -> {
					for (Control c : descendants(view.getSite().getShell())) {
						if (c instanceof Table && c.isVisible() && ((Table) c).getItemCount() == 2 && "More News".equals(((Table) c).getItem(0).getText(0))) {
							return (Table) c;
						}
					}
					throw new AssertionError("no subscriptions listed");
				});
				click(subscriptions, row(subscriptions, "More News"));
				menuItem(subscriptions, "Unsubscribe");
				waitFor(() -> view.getModelAdapter().getAllSubscriptions().length == 1);
				assertEquals("Probe News", view.getModelAdapter().getAllSubscriptions()[0].getTitle());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Turns the Feeds preference "Show the Add Preset Feeds action" on or off, as the user does. */
	static void showPresetsAction(boolean show) throws Exception {
		Display.getDefault().asyncExec(() -> PreferencesUtil.createPreferenceDialogOn(null, "com.ibm.rcp.feedreader.eclipse.ui.prefs.PreferencePage", null, null).open());
		Shell shell = shell("Preferences");
		ui(() -> {
			for (Control c : descendants(shell)) {
				if (c instanceof Button && "Show the Add Preset Feeds action".equals(((Button) c).getText())) {
					((Button) c).setSelection(show);
				}
			}
		});
		press(ui(() -> (PreferenceDialog) shell.getData()), IDialogConstants.OK_ID);
	}

	/** The Add Preset Feeds item of the feed view's toolbar, or null. */
	static SActionContributionItem presetsItem(ToolboxFeedsView view) throws Exception {
		SToolBarManager toolbar = ToolboxIT.field(view, FeedReaderViewPart.class, "_toolBarManager");
		return ui(() -> {
			for (IContributionItem item : toolbar.getItems()) {
				if (item instanceof SActionContributionItem && "Add Preset Feeds".equals(((SActionContributionItem) item).getAction().getText())) {
					return (SActionContributionItem) item;
				}
			}
			return null;
		});
	}

	/**
	 * Add Preset Feeds in a feed view's toolbar (shown when the Feeds preferences turn it on)
	 * subscribes, once the user confirms, to the feeds of the presets file that the preset setting
	 * names (here the test's file, with a feed it serves); the view then lists the preset's items
	 * and hides the action.
	 */
	public static class SubscribeToAPreset implements Runnable {
		public void run() {
			try {
				java.io.File opml = java.io.File.createTempFile("presets", ".opml");
				java.nio.file.Files.write(opml.toPath(), ("<?xml version=\"1.0\"?><opml version=\"1.0\"><body><outline text=\"Probe Preset\""
						+ " title=\"Probe Preset\" type=\"rss\" xmlUrl=\"" + site("/preset.xml") + "\"/></body></opml>").getBytes(StandardCharsets.UTF_8));
				InstanceScope.INSTANCE.getNode("com.ibm.rcp.feedreader.providers").put("preset.subscription.opml.url", opml.getPath());
				ToolboxFeedsView view = feedViews().get(0);
				showPresetsAction(false);
				waitFor(() -> presetsItem(view) == null);
				assertNull(presetsItem(view));
				showPresetsAction(true);
				waitFor(() -> presetsItem(view) != null);
				SActionContributionItem item = presetsItem(view);
				assertNotNull("no Add Preset Feeds in the feed view's toolbar", item);
				// later, as a click does, since the item opens a message box
				org.eclipse.swt.widgets.Widget button = ToolboxIT.field(item, SActionContributionItem.class, "widget");
				ui(() -> Display.getCurrent().asyncExec(() -> button.notifyListeners(SWT.Selection, new Event())));
				// the message box is the system's (a host): its OK is pressed as GTK's button does
				Object[] box = new Object[1];
				waitFor(() -> (box[0] = ui(() -> ToolboxIT.field(Display.getCurrent(), Display.class, "modalDialog"))) instanceof MessageBox);
				assertEquals("Subscribe to 1 preset feed?", ui(() -> ((MessageBox) box[0]).getMessage()));
				ui(() -> {
					long handle = ToolboxIT.<Long>field(box[0], MessageBox.class, "handle");
					Class.forName("org.eclipse.swt.internal.gtk.OS", true, MessageBox.class.getClassLoader()).getMethod("g_signal_emit_by_name", long.class, byte[].class, long.class)
							.invoke(null, handle, "response\0".getBytes(StandardCharsets.US_ASCII), (long) SWT.OK);
				});
				waitFor(() -> items(view).size() == 5);
				assertEquals(Arrays.asList("First", "Second", "Seventh", "Sixth", "Third"), items(view));
				List<String> subscriptions = new ArrayList<String>();
				for (IFeedSubscription subscription : view.getModelAdapter().getAllSubscriptions()) {
					subscriptions.add(subscription.getTitle());
				}
				Collections.sort(subscriptions);
				assertEquals(Arrays.asList("Probe News", "Probe Preset"), subscriptions);
				waitFor(() -> presetsItem(view) == null);
				assertNull(presetsItem(view));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * The workbench's save of a feed view that opened with no state (its setState returned false)
	 * writes the view's state.
	 */
	public static class FeedViewWithoutStateSaves implements Runnable {
		public void run() {
			ui(() -> {
				IWorkbenchPage page = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
				ToolboxFeedsView view = (ToolboxFeedsView) page.showView(ToolboxFeedsView.ID, "probe", IWorkbenchPage.VIEW_ACTIVATE);
				XMLMemento state = XMLMemento.createWriteRoot("view");
				view.saveState(state);
				page.hideView(view);
				assertEquals(1, state.getChildren("data").length);
			});
		}
	}

	/**
	 * Add to My Widgets in the context menu of a feed view's item adds the item's feed to My
	 * Widgets, with its title and URL.
	 */
	public static class FeedViewAddsAWidget implements Runnable {
		public void run() {
			try {
				List<Widget> before = Arrays.asList(PalleteStore.getInstance().getPalleteItems());
				Table table = table(feedViews().get(0));
				click(table, row(table, "First"));
				menuItem(table, "Add to My Widgets");
				waitFor(() -> PalleteStore.getInstance().getPalleteItems().length == before.size() + 1);
				Widget added = null;
				for (Widget w : PalleteStore.getInstance().getPalleteItems()) {
					added = before.contains(w) ? added : w;
				}
				assertEquals("com.ibm.rcp.toolbox.feeds.FeedPalleteProvider", added.getProvider().getId());
				assertEquals("Probe News", added.getTitle());
				assertEquals(site("/news.xml"), added.getUrl());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	// --- search

	static Object field(Object owner, String name) throws Exception {
		java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** The search bar of the main window. */
	static SearchBarContribution searchBar() {
		return ui(() -> {
			for (SearchBarContribution bar : SearchPlugin.getDefault().getSearchBarContributions()) {
				if (((Text) field(bar, "text")).getShell() == PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell()) {
					return bar;
				}
			}
			throw new AssertionError("no search bar");
		});
	}

	/** The labels of the search bar's menu (its button opens it). */
	static List<String> searchMenu() throws Exception {
		SearchBarContribution bar = searchBar();
		return ui(() -> {
			((SToolItem) field(bar, "itemButton")).notifyListeners(SWT.Selection, new Event());
			SMenu menu = (SMenu) field(bar, "menu");
			List<String> labels = new ArrayList<String>();
			for (SMenuItem item : menu.getItems()) {
				labels.add(item.getText().replace("&", ""));
			}
			menu.setVisible(false);
			return labels;
		});
	}

	/** Types the query in the search bar and picks the item (an engine) of its menu, as the user does. */
	static void search(String engine, String query) throws Exception {
		SearchBarContribution bar = searchBar();
		// an engine registered while the program runs reaches the bar's menu a little later
		waitFor(() -> searchMenu().contains(engine));
		ui(() -> {
			((Text) field(bar, "text")).setText(query);
			((SToolItem) field(bar, "itemButton")).notifyListeners(SWT.Selection, new Event());
			SMenu menu = (SMenu) field(bar, "menu");
			for (SMenuItem item : menu.getItems()) {
				if (engine.equals(item.getText().replace("&", ""))) {
					menu.setVisible(false);
					// later, as a click does, since the item may open a dialog
					Display.getCurrent().asyncExec(() -> item.notifyListeners(SWT.Selection, new Event()));
					return;
				}
			}
			throw new AssertionError("no " + engine + " in the search bar");
		});
	}

	/**
	 * The search bar offers the web engines (Google, Yahoo and the news feed search); the item that
	 * makes an engine of the browser's page is not offered while no page describes one. Its engine
	 * button and Go button show their 16x16 icons, big enough to be seen and clicked.
	 */
	public static class SearchBarOffersTheEngines implements Runnable {
		public void run() {
			try {
				List<String> menu = searchMenu();
				assertTrue(menu.toString(), menu.containsAll(Arrays.asList("Google", "Yahoo", "News")));
				assertFalse(menu.toString(), menu.contains("Web Search"));
				SearchBarContribution bar = searchBar();
				SToolItem engines = ui(() -> (SToolItem) field(bar, "itemButton"));
				SToolItem go = ui(() -> ((SToolBar) ((Text) field(bar, "text")).getParent().getChildren()[2]).getItem(0));
				for (SToolItem item : Arrays.asList(engines, go)) {
					Rectangle r = ui(() -> item.getBounds());
					assertTrue(r.toString(), r.width >= 16 && r.height >= 16);
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * A web engine's results (on the test's server) open in the browser view on the main window's
	 * first page, the empty perspective of its window advisor, left of the sidebar; on a page without
	 * a perspective the view went beside the window's contents, over the sidebar.
	 */
	public static class WebSearchOpensInThePage implements Runnable {
		public void run() {
			try {
				IWorkbenchWindow window = ui(() -> PlatformUI.getWorkbench().getWorkbenchWindows()[0]);
				IPerspectiveDescriptor perspective = ui(() -> window.getActivePage().getPerspective());
				assertEquals("com.ibm.rcp.ui.perspectives.emptyperspective", perspective == null ? null : perspective.getId());
				// on another host than the probe site's, whose page then still offers its own engine
				String results = "http://localhost:" + System.getProperty("feeds.test.port") + "/find?q=";
				String xml = "<plugin><extension point=\"com.ibm.rcp.search.engines.searchEngines\">"
						+ "<searchEngine id=\"probe.web\" label=\"Probe Web Search\" type=\"web\" global=\"true\" hasResults=\"false\""
						+ " engine=\"com.ibm.rcp.search.ui.engines.WebLinkEngine\" data=\"" + results + "\"/>"
						+ "</extension><extension point=\"com.ibm.rcp.search.ui.searchBarSets\">"
						+ "<searchBarSet id=\"probe.web.set\" label=\"Probe Web Search\" path=\"web\" visible=\"true\">"
						+ "<searchBarItem id=\"probe.web.item\" engineID=\"probe.web\"/></searchBarSet></extension></plugin>";
				assertTrue(Platform.getExtensionRegistry().addContribution(new java.io.ByteArrayInputStream(xml.getBytes("UTF-8")),
						ContributorFactoryOSGi.createContributor(Platform.getBundle("com.ibm.rcp.search.ui")), false, null, null, null));
				search("Probe Web Search", "probe");
				Browser[] browser = new Browser[1];
				waitFor(() -> (browser[0] = ui(() -> (Browser) descendants(window.getShell()).stream()
						.filter(c -> c instanceof Browser && ((Browser) c).getUrl().startsWith(results)).findFirst().orElse(null))) != null);
				assertNotNull("no browser shows the results", browser[0]);
				Control sidebar = ui(() -> Adapters.adapt(window, IWorkbenchWindowWithShelfPages.class).getShelfPage(IWorkbenchWindowWithShelfPages.RIGHT).getControl());
				ui(() -> {
					Rectangle b = browser[0].getDisplay().map(browser[0].getParent(), null, browser[0].getBounds());
					Rectangle s = sidebar.getDisplay().map(sidebar.getParent(), null, sidebar.getBounds());
					assertTrue(b + " " + s, b.x + b.width <= s.x);
				});
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * A feed search engine (as the news engine, on results that the test serves) shows its results
	 * in the search results view of the search perspective.
	 */
	public static class FeedSearchShowsResults implements Runnable {
		public void run() {
			try {
				String xml = "<plugin><extension point=\"com.ibm.rcp.search.engines.searchEngines\">"
						+ "<searchEngine id=\"probe.news\" label=\"Probe News Search\" type=\"web\" global=\"true\" hasResults=\"true\""
						+ " engine=\"com.ibm.rcp.search.engines.feeds.FeedSearchEngineDelegate\" data=\"" + site("/search?q=QUERY") + "\"/>"
						+ "</extension><extension point=\"com.ibm.rcp.search.ui.searchBarSets\">"
						+ "<searchBarSet id=\"probe.news.set\" label=\"Probe News Search\" path=\"web\" visible=\"true\">"
						+ "<searchBarItem id=\"probe.news.item\" engineID=\"probe.news\"/></searchBarSet></extension></plugin>";
				IExtensionRegistry registry = Platform.getExtensionRegistry();
				assertTrue(registry.addContribution(new java.io.ByteArrayInputStream(xml.getBytes("UTF-8")),
						ContributorFactoryOSGi.createContributor(Platform.getBundle("com.ibm.rcp.search.engines.feeds")), false, null, null, null));
				search("Probe News Search", "probe");
				SearchView[] view = new SearchView[1];
				waitFor(() -> (view[0] = ui(() -> {
					for (IViewReference r : PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage().getViewReferences()) {
						if (r.getView(false) instanceof SearchView) {
							return (SearchView) r.getView(false);
						}
					}
					return null;
				})) != null);
				assertNotNull("no search results view", view[0]);
				List<String> titles = new ArrayList<String>();
				waitFor(() -> ui(() -> {
					titles.clear();
					TableViewer viewer = (TableViewer) field(view[0], "viewer");
					for (int i = 0; viewer.getElementAt(i) != null; i++) {
						titles.add(((Result) viewer.getElementAt(i)).getTitle());
					}
					return titles.size() == 2;
				}));
				assertEquals(Arrays.asList("probe one", "probe two"), titles);
				assertEquals(SearchPerspective.ID, ui(() -> view[0].getSite().getPage().getPerspective().getId()));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * A results view's search control opens while the saved searches hold only another engine's.
	 */
	public static class SearchControlBesideAnotherEnginesSavedSearches implements Runnable {
		public void run() {
			try {
				java.io.File saved = new java.io.File(SearchPlugin.getDefault().getStateLocation().toFile(), "savedSearches.xml");
				java.nio.file.Files.write(saved.toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><search.saved><other.engine/></search.saved>"
						.getBytes(StandardCharsets.UTF_8));
				try {
					ui(() -> {
						Shell shell = new Shell();
						try {
							AdvancedSearchControl control = new AdvancedSearchControl(shell, SWT.NONE) {
								public SearchQuery getQuery() {
									return new SearchQuery(getSearchString());
								}
							};
							control.setSearchLocation("Probe News Search");
							control.setEngineId("probe.news");
							control.createPartControl(shell);
						} finally {
							shell.dispose();
						}
					});
				} finally {
					saved.delete();
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * A search action run from a menu item, with the item's plain event, searches an empty query.
	 */
	public static class SearchActionFromAMenuItem implements Runnable {
		public void run() {
			try {
				List<String> searched = new java.util.concurrent.CopyOnWriteArrayList<String>();
				SearchQueryAction action = new SearchQueryAction("probe.action", "Probe", null) {
					public void search(SearchQuery query) {
						searched.add(query.getText());
					}
				};
				ui(() -> action.runWithEvent(new Event()));
				waitFor(() -> !searched.isEmpty());
				assertEquals(Arrays.asList(""), searched);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * The search perspective's Search History (091's navigator view on 119's AbstractNavigatorView)
	 * lists the search just made; Enter on its row runs that search again in a new results view.
	 */
	public static class SearchHistoryRunsASearchAgain implements Runnable {
		public void run() {
			try {
				IWorkbenchPage page = ui(() -> PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage());
				Callable<Integer> resultViews = () -> ui(() -> {
					int count = 0;
					for (IViewReference r : page.getViewReferences()) {
						count += r.getView(false) instanceof SearchView ? 1 : 0;
					}
					return count;
				});
				int before = resultViews.call();
				Object history = ui(() -> page.findView("com.ibm.rcp.search.ui.internal.views.SearchNavigatorView"));
				assertNotNull("no search history view", history);
				TableViewer viewer = (TableViewer) ui(() -> field(history, "viewer"));
				int[] row = { -1 };
				waitFor(() -> ui(() -> {
					for (int i = 0; viewer.getElementAt(i) != null; i++) {
						if ("probe (Probe News Search)".equals(((IAction) viewer.getElementAt(i)).getToolTipText())) {
							row[0] = i;
						}
					}
					return row[0] >= 0;
				}));
				assertTrue("the search is not in the history", row[0] >= 0);
				// the row shows the query in the table's one column
				assertEquals("probe", ui(() -> viewer.getTable().getItem(row[0]).getText(0)));
				ui(() -> {
					viewer.getTable().select(row[0]);
					Event enter = new Event();
					enter.keyCode = SWT.CR;
					viewer.getControl().notifyListeners(SWT.KeyDown, enter);
				});
				waitFor(() -> resultViews.call() > before);
				assertEquals(before + 1, resultViews.call().intValue());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * The search preferences: "Show web search results in the embedded browser" (reached from the
	 * search bar's menu) sets the browser launcher's choice, so the web engines' results then open in
	 * the system's browser (the host, recorded here) with the query in their URL.
	 */
	public static class SearchPreferencesAndWebEngines implements Runnable {
		public void run() {
			try {
				search("Search Preferences...", "");
				Shell shell = shell("Preferences");
				PreferenceDialog dialog = ui(() -> (PreferenceDialog) shell.getData());
				Button embedded = ui(() -> {
					for (Control c : descendants(shell)) {
						if (c instanceof Button && "Show web search results in the embedded browser".equals(((Button) c).getText())) {
							return (Button) c;
						}
					}
					throw new AssertionError("no embedded browser option");
				});
				assertTrue(ui(() -> embedded.getSelection()));
				ui(() -> {
					embedded.setSelection(false);
					embedded.notifyListeners(SWT.Selection, new Event());
				});
				press(dialog, IDialogConstants.OK_ID);
				assertFalse(Platform.getPreferencesService().getBoolean("com.ibm.rcp.ui.browser.launcher", "USE_EMBEDDED_BROWSER", true, null));

				List<String> launched = recordExternalLaunches();
				search("Google", "probe words");
				search("Yahoo", "probe");
				waitFor(() -> launched.size() == 2);
				assertEquals("http://www.google.com/search?&q=probe+words", launched.get(0));
				assertTrue(launched.get(1), launched.get(1).contains("yahoo.com") && launched.get(1).endsWith("=probe"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * A web page as the browser's view offers it: its selection adapts to the page's document (the
	 * browser engine's DOM is a host; here the page the test serves, read as XML).
	 */
	public static class PageView extends ViewPart {
		public void createPartControl(Composite parent) {
			new Label(parent, SWT.NONE).setText("Probe Site");
			getSite().setSelectionProvider(new ISelectionProvider() {
				public ISelection getSelection() {
					return new PageSelection();
				}

				public void setSelection(ISelection selection) {
				}

				public void addSelectionChangedListener(ISelectionChangedListener listener) {
				}

				public void removeSelectionChangedListener(ISelectionChangedListener listener) {
				}
			});
		}

		public void setFocus() {
		}
	}

	/** The selection of a page (as the browser view's is), which adapts to its document. */
	static class PageSelection extends StructuredSelection implements IAdaptable {
		PageSelection() {
			super("Probe Site");
		}

		public <T> T getAdapter(Class<T> adapter) {
			return adapter == HTMLDocument.class ? adapter.cast(document(site("/home.html"), "Probe Site")) : null;
		}
	}

	static HTMLDocument document(String url, String title) {
		try (java.io.InputStream in = new URL(url).openStream()) {
			org.w3c.dom.Document page = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			return (HTMLDocument) java.lang.reflect.Proxy.newProxyInstance(HTMLDocument.class.getClassLoader(), new Class<?>[] { HTMLDocument.class },
					(proxy, method, args) -> method.getName().equals("getURL") ? url : method.getName().equals("getTitle") ? title
							: method.invoke(page, args));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * A search engine is made of a page that describes one (OpenSearch), from the search bar's
	 * "Add ... to the Search Bar" item and its wizard: it lands in the search bar and in My Widgets
	 * and searches the page's site; the search engine preferences remove it again.
	 */
	public static class EngineOfAPage implements Runnable {
		public void run() {
			try {
				// a page of the window shows the web page
				ui(() -> PlatformUI.getWorkbench().showPerspective("com.ibm.rcp.toolbox.feeds.FeedsPerspective", PlatformUI.getWorkbench().getWorkbenchWindows()[0])
						.showView("probe.search.page"));
				waitFor(() -> searchMenu().contains("Add \"Probe Site\" to the Search Bar"));
				search("Add \"Probe Site\" to the Search Bar", "probe");
				WizardDialog dialog = wizard();
				assertEquals("Probe Site", ui(() -> control(dialog.getCurrentPage().getControl(), Text.class, 0).getText()));
				press(dialog, IDialogConstants.FINISH_ID);
				waitFor(() -> searchMenu().contains("Probe Site"));
				assertNotNull(widget("Probe Site"));
				// a page whose engine the search bar has is not offered again
				assertFalse(searchMenu().contains("Add \"Probe Site\" to the Search Bar"));
				List<String> launched = recordExternalLaunches();
				search("Probe Site", "probe");
				waitFor(() -> launched.size() == 1);
				assertEquals(Arrays.asList(site("/find?q=probe")), launched);

				Display.getDefault().asyncExec(() -> PreferencesUtil.createPreferenceDialogOn(null, "com.ibm.rcp.search.ui.prefs.engines", null, null).open());
				Shell shell = shell("Preferences");
				Table engines = ui(() -> control(shell, Table.class, 0));
				TableItem row = row(engines, "Probe Site");
				ui(() -> {
					engines.setSelection(row);
					Event select = new Event();
					select.item = row;
					engines.notifyListeners(SWT.Selection, select);
				});
				pressButton(shell, "Remove");
				// the widget that made the engine goes too, when the user confirms it
				Shell confirm = shell("Remove Widgets");
				pressButton(confirm, "&Yes");
				waitFor(() -> ui(() -> engines.getItemCount() == 3));
				press(ui(() -> (PreferenceDialog) shell.getData()), IDialogConstants.OK_ID);
				waitFor(() -> !searchMenu().contains("Probe Site"));
				assertNull(widget("Probe Site"));
				// the page may make its engine again
				assertTrue(searchMenu().contains("Add \"Probe Site\" to the Search Bar"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * A search from the search bar is kept once in the search history: the item that makes an
	 * engine of the page searches nothing, so the text typed for it is not kept as a search beside
	 * the new engine's search of it.
	 */
	public static class BarSearchIsKeptOnce implements Runnable {
		public void run() {
			try {
				search("Add \"Probe Site\" to the Search Bar", "lilies");
				press(wizard(), IDialogConstants.FINISH_ID);
				search("Probe Site", "lilies");
				List<String> kept = new ArrayList<String>();
				waitFor(() -> ui(() -> {
					kept.clear();
					for (IAction a : SearchHistory.getInstance().getSearchActions(SearchHistory.DISPLAY_LIMIT)) {
						kept.add(a.getToolTipText());
					}
					return kept.contains("lilies (Probe Site)");
				}));
				assertEquals(kept.toString(), 1, kept.stream().filter(t -> t.startsWith("lilies")).count());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The documents indexed, as the probe's indexer (contributed by the probes' bundle) gets them. */
	static final List<String> INDEXED = new java.util.concurrent.CopyOnWriteArrayList<String>();

	public static class ProbeIndexer implements SearchIndexer {
		public void open(DocumentReference[] previewFiles) {
			INDEXED.add("open");
		}

		public void index(IndexDocument document) {
			INDEXED.add(document.getUrl());
		}

		public void delete(DeleteDocument document) {
			INDEXED.add("delete " + document.getUniqueId());
		}

		public void close() {
			INDEXED.add("close");
		}
	}

	static IndexDocument document(String url) {
		return (IndexDocument) java.lang.reflect.Proxy.newProxyInstance(IndexDocument.class.getClassLoader(), new Class<?>[] { IndexDocument.class },
				(proxy, method, args) -> method.getName().equals("getUrl") ? url : method.getName().equals("getEvent") ? DocumentReference.EVENT_ADDMOD : null);
	}

	/**
	 * The indexing framework hands the documents of a stream to the indexers that are interested in
	 * them (nothing in the program contributes one, so the probes' bundle does).
	 */
	public static class IndexerGetsTheDocumentsItIsInterestedIn implements Runnable {
		public void run() {
			SearchIndexStream stream = new SearchIndexStream(null);
			stream.indexDocument(document("file:/tmp/private.txt"));
			stream.indexDocument(document(site("/news.xml")));
			stream.close();
			assertEquals(Arrays.asList("open", site("/news.xml"), "close"), INDEXED);
		}
	}

	@Test
	public void feedsAndSearch() throws Exception {
		HttpServer feeds = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		serve(feeds, "/news.xml", "application/rss+xml", rss("Probe News", "First", "Second", "Third"));
		serve(feeds, "/more.xml", "application/rss+xml", rss("More News", "Fourth", "Fifth"));
		serve(feeds, "/preset.xml", "application/rss+xml", rss("Preset News", "Sixth", "Seventh"));
		serve(feeds, "/page.html", "text/html", "<html><head><title>Probe Page</title>"
				+ "<link rel=\"alternate\" type=\"application/rss+xml\" title=\"More News\" href=\"/more.xml\"></head><body>News</body></html>");
		serve(feeds, "/plain.html", "text/html", "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"><title>Plain Page</title>"
				+ "<link rel=\"alternate\" type=\"application/rss+xml\" href=\"/more.xml\"></head><body>News</body></html>");
		feeds.createContext("/search", e -> {
			String query = e.getRequestURI().getQuery().replace("q=", "");
			byte[] bytes = rss("Results", query + " one", query + " two").getBytes(StandardCharsets.UTF_8);
			e.getResponseHeaders().add("Content-Type", "application/rss+xml");
			e.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = e.getResponseBody()) {
				out.write(bytes);
			}
		});
		serve(feeds, "/home.html", "text/html", "<html><head><title>Probe Site</title><link rel=\"search\" type=\"application/opensearchdescription+xml\""
				+ " title=\"Probe Site\" href=\"/opensearch.xml\"/></head><body/></html>");
		serve(feeds, "/opensearch.xml", "application/opensearchdescription+xml", "<?xml version=\"1.0\"?><OpenSearchDescription"
				+ " xmlns=\"http://a9.com/-/spec/opensearch/1.1/\"><ShortName>Probe Site</ShortName><Url type=\"text/html\" template=\"/find?q={searchTerms}\"/>"
				+ "</OpenSearchDescription>");
		feeds.start();
		System.setProperty("feeds.test.port", String.valueOf(feeds.getAddress().getPort()));
		ProgramRun run = new ProgramRun().probes(WebSearchOpensInThePage.class, SearchBarOffersTheEngines.class, SearchPreferencesAndWebEngines.class, EngineOfAPage.class, BarSearchIsKeptOnce.class, FeedSearchShowsResults.class, SearchControlBesideAnotherEnginesSavedSearches.class, SearchActionFromAMenuItem.class, SearchHistoryRunsASearchAgain.class,
				IndexerGetsTheDocumentsItIsInterestedIn.class, FeedViewWithoutStateSaves.class, FeedWidgetFromTheWizard.class, FeedOfAPage.class, FeedOfAnAddressWithoutScheme.class, FeedPreferences.class, FeedViewAddsAWidget.class, UnsubscribeFromAFeed.class, SubscribeToAPreset.class, FeedWidgetByUrl.class,
				ParameterizedFeedWidgetByUrl.class, FeedWidgetInTheSidebar.class, SidebarChoiceKeepsTheStore.class);
		try {
			try {
				run.run(Collections.<String, String>emptyMap());
			} finally {
				run.shutdown();
			}
			assertEquals(0, run.restart(SidebarChoiceKeepsTheStore.AfterRestart.class, FeedWidgetInTheSidebarAfterRestart.class, FeedPanelClosesInTheSidebar.class));
		} finally {
			feeds.stop(0);
			if (server != null) {
				server.stop(0);
			}
		}
	}

	/** Serves the content with the date it last changed, as feed servers do. */
	static void serve(HttpServer server, String path, String type, String content) {
		byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
		server.createContext(path, e -> {
			e.getResponseHeaders().add("Content-Type", type);
			e.getResponseHeaders().add("Last-Modified", "Mon, 01 Jan 2024 10:00:00 GMT");
			e.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = e.getResponseBody()) {
				out.write(bytes);
			}
		});
	}
}
