package com.ibm.rcp.ui.browser;

import static com.ibm.rcp.personality.framework.internal.Probes.ui;
import static org.junit.Assert.*;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.browser.Browser;
import org.eclipse.ui.IViewReference;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.osgi.service.http.HttpService;

import com.ibm.content.operations.eclipse.api.EclipseUIContext;
import com.ibm.content.operations.eclipse.api.PreviewService;
import com.ibm.content.operations.registry.api.COR;
import com.ibm.rcp.browser.service.BrowserService;
import com.ibm.rcp.browser.service.WebBrowser;
import com.ibm.rcp.browser.service.WebHistoryEntry;
import com.ibm.rcp.personality.framework.internal.ProgramRun;
import com.ibm.rcp.propertybroker.PropertybrokerPlugin;
import com.ibm.rcp.propertybroker.event.PropertyChangeEvent;
import com.ibm.rcp.propertybroker.property.Property;
import com.ibm.rcp.propertybroker.property.PropertyController;
import com.ibm.rcp.propertybroker.property.PropertyFactory;
import com.ibm.rcp.propertybroker.property.PropertyValue;
import com.ibm.rcp.propertybroker.service.ActionHandler;
import com.ibm.rcp.propertybroker.service.PropertyBroker;
import com.ibm.rcp.propertybroker.service.PropertyBrokerException;
import com.ibm.rcp.propertybroker.service.PropertyBrokerFactory;
import com.ibm.rcp.propertybroker.swt.SWTHelper;
import com.ibm.rcp.propertybroker.swt.internal.listeners.WiredPropertiesProcessor;
import com.ibm.rcp.propertybroker.wire.Wire;
import com.ibm.rcp.propertybroker.wire.WireController;
import com.ibm.rcp.ui.browser.launcher.BrowserLauncher;
import com.ibm.rcp.ui.internal.browser.BrowserView;
import com.ibm.rcp.search.ui.UISearchRegistry;
import com.ibm.rcp.swt.swidgets.STabFolder;
import com.ibm.rcp.swt.swidgets.STabItem;
import com.ibm.rcp.topology.ComponentData;
import com.ibm.rcp.toolbox.web.provider.SearchForWebServiceAction;
import com.ibm.siapi.search.Result;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The embedded browser, web links, the XULRunner services and the property broker in the running
 * program, on pages that a local HTTP server of the test serves.
 */
public class BrowserAndBrokerIT {

	static String page(String name) {
		return System.getProperty("browser.test.base") + "/" + name;
	}

	static void waitFor(String what, BooleanSupplier condition) {
		boolean[] ok = new boolean[1];
		for (int i = 0; i < 300 && !ok[0]; i++) {
			ui(() -> ok[0] = condition.getAsBoolean());
			if (!ok[0]) { try { Thread.sleep(50); } catch (InterruptedException e) { } }
		}
		assertTrue(what, ok[0]);
	}

	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	static MenuItem item(Menu menu, String text) {
		for (MenuItem item : menu.getItems()) {
			if (text.equals(item.getText())) return item;
		}
		throw new AssertionError("no menu item " + text);
	}

	/** The engine's widget of the platform's browser that shows the given page. */
	static WebBrowser webBrowser(Composite parent, String url) {
		for (Control c : parent.getChildren()) {
			if (c instanceof WebBrowser && url.equals(((WebBrowser) c).getUrl())) return (WebBrowser) c;
			if (c instanceof Composite) {
				WebBrowser b = webBrowser((Composite) c, url);
				if (b != null) return b;
			}
		}
		return null;
	}

	/** Whether a tab of the switcher (or another skinned tab folder) in the control reads the text. */
	static boolean tab(Composite parent, String text) {
		for (Control c : parent.getChildren()) {
			for (STabItem item : c instanceof STabFolder ? ((STabFolder) c).getItems() : new STabItem[0]) {
				if (text.equals(item.getText())) return true;
			}
			if (c instanceof Composite && tab((Composite) c, text)) return true;
		}
		return false;
	}

	/** Opens the page's context menu as a right click does and selects its item. */
	static void contextMenu(WebBrowser browser, String itemText) {
		Menu[] shown = new Menu[1];
		Listener capture = e -> { if (e.widget instanceof Menu) shown[0] = (Menu) e.widget; };
		ui(() -> {
			browser.getDisplay().addFilter(SWT.Show, capture);
			Event click = new Event();
			click.x = 20;
			click.y = 20;
			browser.getBrowserComposite().notifyListeners(SWT.MenuDetect, click);
		});
		try {
			waitFor("a context menu shows", () -> shown[0] != null);
		} finally {
			ui(() -> browser.getDisplay().removeFilter(SWT.Show, capture));
		}
		ui(() -> {
			MenuItem item = item(shown[0], itemText);
			assertTrue(itemText + " enabled", item.isEnabled());
			shown[0].setVisible(false);
			item.notifyListeners(SWT.Selection, new Event());
			shown[0].dispose();
		});
	}

	static List<String> titles(WebHistoryEntry[] entries) {
		List<String> titles = new ArrayList<String>();
		for (WebHistoryEntry e : entries) titles.add(e.getTitle());
		return titles;
	}

	/**
	 * The launcher opens a page in the browser view; the view goes to a second page, back and
	 * forward from the page's context menu, and back along the history it keeps.
	 */
	public static class BrowserViewNavigates implements Runnable {
		public void run() {
			IViewPart[] view = new IViewPart[1];
			ui(() -> {
				Map config = new HashMap();
				config.put(BrowserPreference.ID, "probe");
				EmbeddedBrowser browser = BrowserLauncher.getLauncher().launchURLasEmbedded(page("one.html"), null, config);
				assertSame(browser, BrowserFactory.getBrowser("probe"));
				view[0] = page().findViewReference(BrowserPreference.BROWSER_VIEW_ID, "probe").getView(false);
			});
			// the view's tab of the switcher reads the page's title
			waitFor("page one shown in a tab of that name", () -> "Page one".equals(view[0].getTitle()) && tab(view[0].getViewSite().getShell(), "Page one"));
			WebBrowser web = ui(() -> webBrowser(view[0].getViewSite().getShell(), page("one.html")));
			ui(() -> BrowserFactory.getBrowser("probe").setUrl(page("two.html")));
			waitFor("page two shown after page one", () -> "Page two".equals(view[0].getTitle())
					&& Arrays.asList("Page one").equals(titles(web.getWebHistory().getBackList())));
			contextMenu(web, "Back");
			waitFor("back at page one before page two", () -> "Page one".equals(view[0].getTitle())
					&& Arrays.asList("Page two").equals(titles(web.getWebHistory().getForwardList())));
			contextMenu(web, "Forward");
			waitFor("forward at page two", () -> "Page two".equals(view[0].getTitle()) && web.getWebHistory().getForwardListCount() == 0);
			ui(() -> web.getWebHistory().getBackList()[0].navigate());
			waitFor("page one from the history", () -> "Page one".equals(view[0].getTitle()) && web.getWebHistory().getForwardListCount() == 1);
			// two entries back in one step, from a third page
			ui(() -> web.getWebHistory().getForwardList()[0].navigate());
			waitFor("page two again", () -> "Page two".equals(view[0].getTitle()) && web.getWebHistory().getForwardListCount() == 0);
			ui(() -> BrowserFactory.getBrowser("probe").setUrl(page("three.html")));
			waitFor("page three after page two", () -> "Page three".equals(view[0].getTitle()) && web.getWebHistory().getBackListCount() == 2);
			ui(() -> web.getWebHistory().getBackList()[1].navigate());
			waitFor("page one two back from page three", () -> "Page one".equals(view[0].getTitle())
					&& Arrays.asList("Page two", "Page three").equals(titles(web.getWebHistory().getForwardList())));
		}
	}

	/**
	 * My Widgets' Find Web Widgets (from its view's menu) opens a browser view (the launcher's
	 * empty URL) that loads a blank page, across the whole width of its perspective.
	 */
	public static class FindWebWidgetsOpensABlankPage implements Runnable {
		public void run() {
			String[] loaded = new String[1];
			ui(() -> {
				page().showView("com.ibm.rcp.toolbox.internal.sidebarpanel.WebFragmentPallete");
				new SearchForWebServiceAction().run();
				EmbeddedBrowser browser = ((BrowserView) page().getActivePart()).getBrowser();
				browser.addDocumentCompleteListener(e -> loaded[0] = browser.getUrl());
			});
			waitFor("the blank page loaded", () -> "about:blank".equals(loaded[0]));
			ui(() -> { // the page fills its perspective, a tab of its own
				MPart part = page().getActivePart().getSite().getService(MPart.class);
				MPerspective perspective = part.getContext().get(EModelService.class).getActivePerspective(part.getContext().get(MWindow.class));
				assertEquals(((Control) perspective.getWidget()).getSize().x, ((Control) part.getWidget()).getSize().x);
			});
		}
	}

	/** The editor shows a page; once closed, its browser is no longer found by its ID. */
	public static class BrowserEditorOpensAndCloses implements Runnable {
		public void run() {
			String[] title = new String[1];
			ui(() -> {
				Map config = new HashMap();
				config.put(BrowserPreference.LAUNCH_TYPE, "editor");
				config.put(BrowserPreference.ID, "editorprobe");
				config.put(BrowserPreference.INITIAL_URL, page("two.html"));
				EmbeddedBrowser browser = BrowserFactory.launch(null, config, null);
				browser.addTitleListener(e -> title[0] = e.getTitle());
				assertSame(browser, BrowserFactory.getBrowser("editorprobe"));
			});
			waitFor("page two in the editor", () -> "Page two".equals(title[0]));
			ui(() -> {
				IEditorReference[] editors = page().getEditorReferences();
				assertEquals(1, editors.length);
				assertEquals("Page two", editors[0].getTitle());
				page().closeEditors(editors, false);
				assertNull(BrowserFactory.getBrowser("editorprobe"));
			});
		}
	}

	/**
	 * A web page found by the search opens through the content-operations registry (the web links'
	 * open action) in the browser view; the registry names it by its title and previews it.
	 */
	public static class WebLinkOpensAndPreviews implements Runnable {
		public void run() {
			URI link = URI.create(page("link.html"));
			assertEquals("Web link", COR.getContentIntrospector().getDisplayName(link, null));
			ui(() -> {
				UISearchRegistry.launchResult(new PageResult(link.toString()), page().getWorkbenchWindow().getShell());
			});
			waitFor("the link opens in a browser view", () -> {
				for (IViewReference ref : page().getViewReferences()) {
					if (BrowserPreference.BROWSER_VIEW_ID.equals(ref.getId()) && "Web link".equals(ref.getTitle())) return true;
				}
				return false;
			});
			String[] title = new String[1];
			Composite[] preview = new Composite[1];
			ui(() -> {
				EclipseUIContext context = new EclipseUIContext(page().getWorkbenchWindow().getShell());
				PreviewService service = (PreviewService) COR.getContentIntrospector()
						.getServiceHandler(link, "commoninbox.preview", null, context).getService(link, context);
				preview[0] = service.getPreviewer(link, context.getParent());
				preview[0].setData("service", service);
				((Browser) preview[0]).addTitleListener(e -> title[0] = e.title);
			});
			waitFor("the preview shows the link", () -> "Web link".equals(title[0]));
			ui(() -> assertTrue(((PreviewService) preview[0].getData("service")).closePreview(preview[0])));
		}
	}

	static class PageResult implements Result {
		private final String uri;

		PageResult(String uri) { this.uri = uri; }
		public String getTitle() { return "Web link"; }
		public String getDescription() { return null; }
		public String getDocumentURI() { return uri; }
		public String getDocumentType() { return "text/html"; }
		public Date getDate() { return null; }
		public String getAuthor() { return null; }
		public String getProperty(String name) { return null; }
	}

	/** A view whose list publishes its selection to the property broker as "probe text". */
	public static class SourceView extends ViewPart {
		ListViewer viewer;

		public void createPartControl(Composite parent) {
			viewer = new ListViewer(parent);
			viewer.setContentProvider(ArrayContentProvider.getInstance());
			viewer.setInput(new String[] { "hello", "world" });
			getSite().setSelectionProvider(viewer);
			viewer.addSelectionChangedListener(e -> {
				PropertyController property = PropertyFactory.createProperty();
				property.setName("probe text");
				property.setNamespace("http://www.w3.org/2001/XMLSchema");
				property.setOwnerId(SWTHelper.getFullViewID(this));
				try {
					SWTHelper.changedProperties(new PropertyValue[] {
							PropertyFactory.createPropertyValue(property, ((IStructuredSelection) e.getSelection()).getFirstElement()) }, this);
				} catch (PropertyBrokerException ex) {
					throw new RuntimeException(ex);
				}
			});
		}

		public void setFocus() {
			viewer.getControl().setFocus();
		}
	}

	/** A view whose action, defined in target.wsdl, shows the text it is given. */
	public static class TargetView extends ViewPart {
		Label shown;

		public void createPartControl(Composite parent) {
			shown = new Label(parent, SWT.NONE);
			PropertyBrokerFactory.loadWSDL(TargetView.class.getResource("target.wsdl"), new org.eclipse.jface.action.Action() {
				public void runWithEvent(Event event) {
					shown.setText(String.valueOf(((PropertyChangeEvent) event).getPropertyValue().getValue()));
				}
			}, PropertyBrokerFactory.ACTION_TYPE_SWT, SWTHelper.getFullViewID(this));
		}

		public void setFocus() {
		}
	}

	/**
	 * A selection in the source view reaches the target view's action along a wire of the
	 * broker; the broker's listener then gives the source view the published property as its
	 * selection.
	 */
	public static class BrokerCarriesSelection implements Runnable {
		public void run() {
			IViewPart[] views = new IViewPart[2];
			PropertyBroker broker = PropertyBrokerFactory.getBroker();
			ui(() -> {
				views[1] = page().showView("probe.pb.target", "t", IWorkbenchPage.VIEW_CREATE);
				views[0] = page().showView("probe.pb.source", "s", IWorkbenchPage.VIEW_ACTIVATE);
				String perspective = page().getPerspective().getId();
				WireController wire = broker.getWireFactory().createPropertyToActionWire("probe wire", BigInteger.ONE, "probe text", "probe.showText");
				wire.setId("probe.wire");
				wire.setSourceEntityId("probe.pb.source:s");
				wire.setTargetEntityId("probe.pb.target:t");
				wire.setTargetParameters("probe text");
				wire.setOwnerId(perspective);
				broker.registerWires(perspective, new Wire[] { wire });
				broker.enableWires(perspective);
				((SourceView) views[0]).viewer.setSelection(new StructuredSelection("hello"), true);
			});
			waitFor("the target's action shows the text", () -> "hello".equals(((TargetView) views[1]).shown.getText()));
			waitFor("the source's selection becomes the property", () -> {
				Object s = ((IStructuredSelection) views[0].getSite().getSelectionProvider().getSelection()).getFirstElement();
				return s instanceof Map && "hello".equals(((Map) s).get("value"));
			});
		}
	}

	/**
	 * A component's wired property whose content types the topology wrote as one list
	 * ("contenttype=text/url,mail/addr") is registered with the broker with both types.
	 */
	public static class WiredPropertyOfTwoContentTypes implements Runnable {
		public void run() {
			ComponentData data = (ComponentData) Proxy.newProxyInstance(ComponentData.class.getClassLoader(), new Class[] { ComponentData.class },
					(proxy, method, args) -> {
						switch (method.getName()) {
						case "getId": return "wired";
						case "getViewId": return "probe.pb.target";
						case "getPreference": return new String[] { "[{id=probe.url}{dispname=Probe url}{contenttype=text/url,mail/addr}]" };
						default: return null;
						}
					});
			WiredPropertiesProcessor.getInstance().addWiredProperties(data);
			try {
				Property property = PropertyBrokerFactory.getBroker().getProperty("probe.pb.target:wired", "http://www.w3.org/2001/XMLSchema", "probe.url");
				assertEquals(Arrays.asList("text/url", "mail/addr"), Arrays.asList(property.getContentType()));
			} catch (PropertyBrokerException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** An action of a portlet's WSDL goes to the portlet handler (whose host, the portal's web container, is missing). */
	public static class PortletActionFindsHandler implements Runnable {
		public void run() {
			try {
				PropertybrokerPlugin.loadPortletWSDL(TargetView.class.getResource("target.wsdl"), null, "probe/portlet");
				PropertyBroker broker = PropertyBrokerFactory.getBroker();
				com.ibm.rcp.propertybroker.property.Action action = broker.getAction("probe/portlet", "probe.showText");
				assertEquals(PropertyBrokerFactory.ACTION_TYPE_PORTLET, broker.getActionHandler(action).getType());
			} catch (PropertyBrokerException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** A bookmark folder holding a file that is no bookmark gives the bookmark menus no empty (null) action. */
	public static class BookmarkActionsSkipUnreadableFiles implements Runnable {
		public void run() {
			try {
				java.nio.file.Path folder = Files.createTempDirectory("bookmarks");
				Files.createDirectory(folder.resolve("sub"));
				Files.write(folder.resolve("junk"), "junk".getBytes(StandardCharsets.UTF_8));
				assertEquals(1, com.ibm.rcp.ui.browser.bookmarks.BookmarkManager.getInstance().getBookmarkActions(folder.toFile()).length);
			} catch (java.io.IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The broker is told which owner a view instance belongs to; the map is kept at the program's stop. */
	public static class BrokerKeepsInstanceOwners implements Runnable {
		public void run() {
			PropertyBrokerFactory.getBroker().addInstanceToOwner("probe.pb.target:kept", "probe.owner");
		}
	}

	/**
	 * A property change that the view's action handler is given on the UI thread runs the action
	 * there. (Were this thread to wait for a UI job, which only it runs, the job is ended after ten
	 * seconds.)
	 */
	public static class ActionRunsOnTheUIThread implements Runnable {
		public void run() {
			PropertyBroker broker = PropertyBrokerFactory.getBroker();
			ui(() -> {
				TargetView view = (TargetView) page().showView("probe.pb.target", "u", IWorkbenchPage.VIEW_CREATE);
				Thread watch = new Thread(() -> {
					try {
						Thread.sleep(10000);
						for (Job job : Job.getJobManager().find(null)) {
							if ("SWT Prop Change".equals(job.getName())) job.done(Status.CANCEL_STATUS);
						}
					} catch (InterruptedException e) { }
				});
				watch.start();
				try {
					com.ibm.rcp.propertybroker.property.Action action = broker.getAction("probe.pb.target:u", "probe.showText");
					PropertyController property = PropertyFactory.createProperty();
					property.setName("probe text");
					ActionHandler handler = broker.getActionHandler(action);
					PropertyChangeEvent event = handler.getNewEvent(PropertyFactory.createPropertyValue(property, "now"), action);
					event.setWireDefinition(broker.getWireFactory().createPropertyToActionWire("ui wire", BigInteger.ONE, "probe text", "probe.showText"));
					handler.handleEvent(event);
				} catch (PropertyBrokerException e) {
					throw new RuntimeException(e);
				} finally {
					watch.interrupt();
				}
				assertEquals("now", view.shown.getText());
			});
		}
	}

	/**
	 * A property change along a wire without a source entity id (as a plugin.xml wire without
	 * sourceentityid) reaches the portlet, here a servlet of the local web container, with the
	 * wire's parameters in the query of its action URL.
	 */
	public static class PortletGetsTheWireParameters implements Runnable {
		public void run() {
			BundleContext context = FrameworkUtil.getBundle(BrowserAndBrokerIT.class).getBundleContext();
			HttpService http = context.getService(context.getServiceReference(HttpService.class));
			String[] query = new String[1];
			try {
				http.registerServlet("/probe", new HttpServlet() {
					protected void doPost(HttpServletRequest request, HttpServletResponse response) {
						query[0] = request.getQueryString();
					}
				}, null, null);
				PropertyBroker broker = PropertyBrokerFactory.getBroker();
				com.ibm.rcp.propertybroker.property.Action action = broker.getAction("probe/portlet", "probe.showText");
				WireController wire = broker.getWireFactory().createPropertyToActionWire("portlet wire", BigInteger.ONE, "probe text", "probe.showText");
				wire.setSourceEntityId(null);
				wire.setTargetEntityId("probe/portlet");
				wire.setTargetParameters("probe text");
				PropertyController property = PropertyFactory.createProperty();
				property.setName("probe text");
				ActionHandler handler = broker.getActionHandler(action);
				PropertyChangeEvent event = handler.getNewEvent(PropertyFactory.createPropertyValue(property, "hello"), action);
				event.setWireDefinition(wire);
				handler.handleEvent(event);
			} catch (Exception e) {
				throw new RuntimeException(e);
			} finally {
				http.unregister("/probe");
			}
			assertNotNull("the portlet's action URL has a query", query[0]);
			assertTrue(query[0], Arrays.asList(query[0].split("&")).contains("targetparameter=probe+text"));
		}
	}

	/**
	 * The XULRunner engine service is registered for the engine the browser names ("xulrunner");
	 * its widget, the DOM browser, ends at the native XULRunner runtime, which this machine lacks,
	 * so the browser (shown by SWT's engine) gives no Mozilla preference service.
	 */
	public static class XULRunnerServiceUpToTheHost implements Runnable {
		public void run() {
			BundleContext context = FrameworkUtil.getBundle(BrowserAndBrokerIT.class).getBundleContext();
			BrowserService xulrunner = null;
			try {
				for (ServiceReference<BrowserService> ref : context.getServiceReferences(BrowserService.class, null)) {
					if ("xulrunner".equals(context.getService(ref).whichBrowser())) xulrunner = context.getService(ref);
				}
			} catch (InvalidSyntaxException e) {
				throw new RuntimeException(e);
			}
			assertNotNull("a xulrunner engine service", xulrunner);
			Constructor constructor = xulrunner.getBrowserConstructor();
			ui(() -> {
				Shell shell = new Shell(Display.getCurrent());
				try {
					constructor.newInstance(shell, SWT.NONE);
					fail("the XULRunner runtime is not installed here");
				} catch (InvocationTargetException e) {
					assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof SWTError);
				}
				assertNull(new WebBrowser(shell, SWT.NONE, "xulrunner").getMozillaPrefService());
				shell.dispose();
			});
		}
	}

	static void respond(HttpExchange exchange, String body) throws java.io.IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	@Test
	public void browserAndBrokerInTheProgram() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/one.html", e -> respond(e, "<html><head><title>Page one</title></head><body>one</body></html>"));
		server.createContext("/link.html", e -> respond(e, "<html><head><title>Web link</title></head><body>link</body></html>"));
		server.createContext("/two.html", e -> respond(e, "<html><head><title>Page two</title></head><body>two</body></html>"));
		server.createContext("/three.html", e -> respond(e, "<html><head><title>Page three</title></head><body>three</body></html>"));
		server.start();
		System.setProperty("browser.test.base", "http://127.0.0.1:" + server.getAddress().getPort());
		ProgramRun run = new ProgramRun().probes(FindWebWidgetsOpensABlankPage.class, BrowserViewNavigates.class, BrowserEditorOpensAndCloses.class, WebLinkOpensAndPreviews.class,
				BrokerCarriesSelection.class, WiredPropertyOfTwoContentTypes.class, ActionRunsOnTheUIThread.class, PortletActionFindsHandler.class, PortletGetsTheWireParameters.class, BrokerKeepsInstanceOwners.class, BookmarkActionsSkipUnreadableFiles.class,
				XULRunnerServiceUpToTheHost.class);
		try {
			run.run(Collections.<String, String>emptyMap());
		} finally {
			run.shutdown();
			server.stop(0);
		}
		// the broker's stop wrote the map of instances to owners into the data folder
		Properties owners = new Properties();
		try (InputStream in = Files.newInputStream(run.instance.resolve(".metadata/.plugins/com.ibm.rcp.propertybroker/ownersbyinstance.map"))) {
			owners.load(in);
		}
		assertEquals("probe.owner", owners.getProperty("probe.pb.target:kept"));
	}
}
