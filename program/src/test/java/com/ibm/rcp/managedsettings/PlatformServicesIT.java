/*
 * Starts two local servers: an http one that serves a second settings file, greetings, a redirect
 * and a proxy echo, and an https one whose key is made on the spot. It then launches the program
 * with preferences naming a settings file, a short update delay and a connection timeout, and runs
 * the nested Runnable probes inside it. Ports reach the probes through system properties set
 * before the launch. The probes share program state: the http settings probe uses the URL stored
 * by the first merge, and the console probe expects values that both earlier probes leave behind,
 * so the order they are passed in matters.
 */
package com.ibm.rcp.managedsettings;

import static com.ibm.rcp.personality.framework.internal.Probes.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.accounts.internal.credentials.DefaultAuthenticator;
import com.ibm.rcp.managedsettings.internal.ManagedSettingsPlugin;
import com.ibm.rcp.managedsettings.internal.util.FileUtils;
import com.ibm.rcp.managedsettings.preferences.ManagedSettingsPreferences;
import com.ibm.rcp.net.faults.DetectAndHandle;
import com.ibm.rcp.net.faults.ServiceType;
import com.ibm.rcp.net.http.proxy.PlatformProxyService;
import com.ibm.rcp.net.http.ui.ProxySettingsPreferencePage;
import com.ibm.rcp.netstatus.INetAdapterStatus;
import com.ibm.rcp.netstatus.NetStatus;
import com.ibm.rcp.netstatus.NetStatusMonitor;
import com.ibm.rcp.offline.api.manager.IOfflineManager;
import com.ibm.rcp.offline.api.manager.IOfflineManagerFactory;
import com.ibm.rcp.offline.api.service.NetworkAwareBase;
import com.ibm.rcp.offline.internal.util.alerts.AlertManager;
import com.ibm.rcp.offline.internal.util.alerts.events.AlertEvent;
import com.ibm.rcp.os.contributions.ChangePasswordContributionItem;
import com.ibm.rcp.os.contributions.ChangePasswordPreferencePage;
import com.ibm.rcp.os.contributions.SystemShutdownAction;
import com.ibm.rcp.os.events.OSEventManager;
import com.ibm.rcp.os.events.OSEventMgr;
import com.ibm.rcp.os.internal.OSServiceImpl;
import com.ibm.rcp.os.powerawareness.Event;
import com.ibm.rcp.os.ui.internal.Messages;
import com.ibm.rcp.services.os.OSService;
import com.ibm.rcp.services.ui.lockdown.ILockdownService;
import com.ibm.rcp.swt.swidgets.STabFolder;
import com.ibm.rcp.swt.swidgets.StyleService;
import com.ibm.rcp.swt.swidgets.table.STable;
import com.ibm.rcp.ui.css.StyleManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.PasswordAuthentication;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.felix.service.command.CommandProcessor;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.felix.service.command.CommandSession;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import com.ibm.rcp.personality.framework.internal.ProgramRun;

/**
 * The platform services in the running program: managed settings read from a file: URL and then
 * over http from a server of this test, the offline manager, network fault detection, the http
 * handlers with proxy, timeouts, account credentials and session timeout detection, and the OS
 * layer with its status-bar items and preference pages.
 */
public class PlatformServicesIT {

	/**
	 * Preference node of the test settings group; instance-scope reads of it show what each merge
	 * produced.
	 */
	static final String GROUP = "com.ibm.rcp.test.ms";

	/**
	 * Node of the file provider; its URL setting says where settings are read from, and the
	 * settings built below rewrite it, so one file can point the next update elsewhere.
	 */
	static final String FILE_PROVIDER = "com.ibm.rcp.managedsettings.provider.file";

	/** Settings the file: URL holds; the provider's own group moves the settings to http. */
	static String settings(String date, String value, String url, int fontSize) {
		// Each call fills the same three groups with one lastModDate; lockedKey has no isLocked
		// attribute, so it stays locked, while freeKey opts out. The server copy is given a later
		// lastModDate than the file copy, so its groups count as newer than those already merged.
		return "<ManagedSettings>\n" //
				+ " <settingGroup name=\"" + GROUP + "\" lastModDate=\"" + date + "\">\n" //
				+ "  <setting name=\"lockedKey\" value=\"" + value + "\"/>\n" //
				+ "  <setting name=\"freeKey\" value=\"initial\" isLocked=\"false\"/>\n" //
				+ " </settingGroup>\n" //
				+ " <settingGroup name=\"com.ibm.rcp.ui\" lastModDate=\"" + date + "\">\n" //
				+ "  <setting name=\"FONT_SIZE\" value=\"" + fontSize + "\"/>\n" //
				+ " </settingGroup>\n" //
				+ " <settingGroup name=\"" + FILE_PROVIDER + "\" lastModDate=\"" + date + "\">\n" //
				+ "  <setting name=\"URL\" value=\"" + url + "\"/>\n" //
				+ " </settingGroup>\n" //
				+ "</ManagedSettings>\n";
	}

	/**
	 * Polls up to 300 times with 100 ms sleeps, about 30 seconds, and stops as soon as the
	 * condition holds; the final check runs the condition once more, so a late success still
	 * passes and a failure names what never happened.
	 */
	static void await(String what, BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(what, condition.getAsBoolean());
	}

	/**
	 * Reads the whole response body as UTF-8; for a fresh connection, getting the input stream is
	 * what sends the request, and try-with-resources closes the stream.
	 */
	static String read(URLConnection conn) throws Exception {
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Reads the port the test method publishes as a system property before the program starts, so
	 * it only holds inside the probes.
	 */
	static String base() {
		return "http://127.0.0.1:" + System.getProperty("svc.test.port");
	}

	/** The update job has run after its initial delay and merged the file's settings. */
	public static class SettingsFileIsMergedLockedAndEnforced implements Runnable {
		public void run() {
			try {
				// The initialDelay=1 preference keeps this wait short; hasData turning true marks
				// the first merge.
				await("update job ran", ManagedSettings::hasData);
				IEclipsePreferences instance = new InstanceScope().getNode(GROUP);
				// The locked value comes from the file; freeKey still has its file value because
				// nothing has edited it yet.
				assertEquals("adminValue", instance.get("lockedKey", null));
				assertEquals("initial", instance.get("freeKey", null));

				ManagedSettingsScope scope = new ManagedSettingsScope();
				// Locking is checked two ways: through the scope, by group and key, and through
				// the preferences node, by key alone.
				assertTrue(scope.isReadOnly(GROUP, "lockedKey"));
				assertFalse(((ManagedSettingsPreferences) scope.getNode(GROUP)).isReadOnly("freeKey"));

				// a user edit of the locked key is reverted, of the free one kept
				instance.put("lockedKey", "user");
				instance.put("freeKey", "user");
				// Read back at once: the locked key already shows the administrator's value again,
				// and the free key shows the user's edit, which the console probe later expects.
				assertEquals("adminValue", instance.get("lockedKey", null));
				assertEquals("user", instance.get("freeKey", null));

				// stored: the state file (byte-inverted gzip) names the provider of the group
				Properties qualifierProviders = new Properties();
				// Locates the state file in the plugin's storage area; its name is used as it
				// stands.
				File state = ManagedSettingsPlugin.getStorageLocation().append("sjhaoasle.bin").toFile();
				// loadStatePropsFile fills the Properties and answers whether the file loaded; the
				// result maps each group name to its provider id.
				assertTrue(FileUtils.loadStatePropsFile(qualifierProviders, state));
				assertEquals(FILE_PROVIDER, qualifierProviders.getProperty(GROUP));
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * The file moved the settings location to http; an update reads them from the test server. Its
	 * extra large font size restyles the windows (the update runs off the UI thread): the open
	 * window's switcher tab is drawn in a larger font, and so are a styled table's rows.
	 */
	public static class SettingsOverHttp implements Runnable {
		public void run() {
			// The URL the file named is now the provider's own setting, read from the managed
			// settings scope rather than the instance scope.
			assertEquals(base() + "/ms.xml", new ManagedSettingsScope().getNode(FILE_PROVIDER).get("URL", null));
			// Each supplier reads afresh on every call, so the awaits below see current values;
			// the font height is the first FontData of the style manager's default font, taken
			// from the display's data.
			IntSupplier font = () -> ui(() -> ((StyleManager) Display.getCurrent().getData(StyleService.class.getName()))
					.getFontRegistry().getFontData("com.ibm.rcp.ui.css.defaultfont")[0].getHeight());
			// Width of the first tab found in the active window's shell; if it grows, the restyle
			// reached a control that was already open.
			IntSupplier tab = () -> ui(() -> switcherTab(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell()).width);
			// A table in its own shell, made only for this check and disposed in the finally
			// block.
			STable table = ui(() -> new STable(new Shell(Display.getCurrent()), SWT.NONE));
			IntSupplier row = () -> ui(() -> table.getFont().getFontData()[0].getHeight());
			// Baselines are taken before the update, and each value afterwards is compared to
			// them.
			int normal = font.getAsInt();
			int normalTab = tab.getAsInt();
			int normalRow = row.getAsInt();
			// Runs the update now instead of waiting for the job; the lockedKey check that follows
			// shows the server copy was read.
			ManagedSettings.runSynchronousUpdate(true);
			assertEquals("httpValue", new InstanceScope().getNode(GROUP).get("lockedKey", null));
			try {
				// The cast truncates the expected value: a normal height of 10 must become 15,
				// while one of 9 must become 13, since 13.5 is cut down.
				await("fonts one and a half times as large", () -> font.getAsInt() == (int) (1.5f * normal));
				await("a switcher tab " + normalTab + " pixels wide grows", () -> tab.getAsInt() > normalTab);
				await("a styled table's rows of " + normalRow + " points grow", () -> row.getAsInt() > normalRow);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			} finally {
				// Disposing the shell also disposes the table inside it.
				ui(() -> table.getShell().dispose());
			}
		}
	}

	/** The bounds of the first tab of a tab folder (the page switcher's) in the control. */
	static Rectangle switcherTab(Control control) {
		// Depth-first: a tab folder with at least one item answers with its first item's bounds; a
		// folder with no items is not taken, and the search goes on.
		if (control instanceof STabFolder && ((STabFolder) control).getItemCount() > 0) {
			return ((STabFolder) control).getItem(0).getBounds();
		}
		if (control instanceof Composite) {
			// Children are tried in order and the first hit wins, so when there are two folders,
			// the one earlier in the tree is used.
			for (Control child : ((Composite) control).getChildren()) {
				Rectangle bounds = switcherTab(child);
				if (bounds != null) {
					return bounds;
				}
			}
		}
		// Null when no folder with items exists anywhere below the control.
		return null;
	}

	/** ms_state (first, in a fresh instance area), ms_dump and ms_update through the OSGi console. */
	public static class ConsoleCommandsPrintState implements Runnable {
		public void run() {
			// The console's command processor is looked up as an OSGi service through this
			// bundle's context.
			BundleContext context = FrameworkUtil.getBundle(getClass()).getBundleContext();
			CommandProcessor processor = context.getService(context.getServiceReference(CommandProcessor.class));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Output and errors go into one buffer, so the checks below also see any error text.
			PrintStream print = new PrintStream(out, true);
			try (CommandSession session = processor.createSession(System.in, print, print)) {
				// The order matters for the expected output: state first, then the group dump,
				// then an update.
				session.execute("ms_state");
				session.execute("ms_dump " + GROUP);
				session.execute("ms_update true");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			String text = out.toString();
			// These values come from the earlier probes: httpValue from the update over http, user
			// from the first probe's edit of freeKey.
			assertTrue(text, text.contains("LOCKED   lockedKey=httpValue"));
			assertTrue(text, text.contains("UNLOCKED   freeKey=user"));
			// Counts markers by splitting: text holding the marker five times splits into six
			// pieces, hence the minus one.
			assertEquals(text, 5, text.split("Writing output to:").length - 1);
			assertFalse(text, text.contains("Exception"));
		}
	}

	/** Records the calls the offline manager makes on a registered network aware service. */
	public static class Recorder extends NetworkAwareBase {
		/**
		 * Prefix on every recorded call, so several recorders can share one list.
		 */
		final String name;
		/**
		 * List shared with the test, which reads it while the manager's calls add to it.
		 */
		final List<String> calls;

		Recorder(String name, List<String> calls) {
			this.name = name;
			this.calls = calls;
		}

		/**
		 * Answers true; the request is only recorded.
		 */
		public boolean offlineRequested() {
			calls.add(name + ":offlineRequested");
			return true;
		}

		public void goOffline() {
			calls.add(name + ":goOffline");
		}

		/**
		 * Answers true like offlineRequested, recording the call.
		 */
		public boolean onlineRequested() {
			calls.add(name + ":onlineRequested");
			return true;
		}

		public void goOnline() {
			calls.add(name + ":goOnline");
		}

		/**
		 * Disconnect and reconnect notices only record; they return nothing the manager could act
		 * on.
		 */
		public void disconnected() {
			calls.add(name + ":disconnected");
		}

		public void reconnected() {
			calls.add(name + ":reconnected");
		}
	}

	static void assertOrder(List<String> calls, String first, String second) {
		// The first call must be present and come earlier; indexOf returns -1 for a missing
		// second, so a call that never came also fails. For example, with calls [a, b],
		// assertOrder(calls, b, c) compares 1 < -1.
		assertTrue(calls.toString(), calls.contains(first) && calls.indexOf(first) < calls.indexOf(second));
	}

	/** Going offline/online, disconnected and reconnected reach the services in priority order. */
	public static class OfflineManagerTellsServicesInOrder implements Runnable {
		public void run() {
			// Synchronized because the manager's calls may arrive on other threads while await
			// polls the list.
			List<String> calls = Collections.synchronizedList(new ArrayList<String>());
			Recorder late = new Recorder("late", calls);
			// The numbers given to init are 7 for late and 3 for early, and the asserts below
			// expect the lower number to be called first.
			late.init(7);
			Recorder early = new Recorder("early", calls);
			early.init(3);
			IOfflineManager manager = IOfflineManagerFactory.INSTANCE.create();
			try {
				await("online after the start", manager::isOnline);
				assertTrue(manager.goOffline());
				// Waiting for late's call, the last in the order, means every earlier call is in
				// the list before the order is checked.
				await("offline", () -> manager.isOffline() && calls.contains("late:goOffline"));
				assertOrder(calls, "early:offlineRequested", "late:offlineRequested");
				// Every service is asked before any service goes offline.
				assertOrder(calls, "late:offlineRequested", "early:goOffline");
				assertOrder(calls, "early:goOffline", "late:goOffline");
				// The helper of a service that went offline reports offline as well.
				assertTrue(early.getOfflineServiceHelper().isOffline());

				assertTrue(manager.goOnline());
				await("online", () -> manager.isOnline() && calls.contains("late:goOnline"));
				assertOrder(calls, "early:onlineRequested", "late:onlineRequested");
				assertOrder(calls, "early:goOnline", "late:goOnline");

				// Called directly on the manager, without any network change.
				manager.disconnected();
				await("disconnected", () -> calls.contains("late:disconnected"));
				assertOrder(calls, "early:disconnected", "late:disconnected");
				manager.reconnected();
				await("reconnected", () -> manager.isOnline() && calls.contains("late:reconnected"));
				assertOrder(calls, "early:reconnected", "late:reconnected");

				List<String> alerts = new ArrayList<String>();
				// The alert history holds plain Objects, which are cast to AlertEvent to get each
				// alert's id.
				for (Object event : AlertManager.getInstance().getHistory()) {
					alerts.add(((AlertEvent) event).getAlert().getID());
				}
				assertTrue(alerts.toString(), alerts.contains("com.ibm.rcp.offline.internal.util.offlinemanager.reconnected"));
			} catch (Exception e) {
				throw new AssertionError(e);
			} finally {
				// Closed in finally, so an assertion failure still ends each recorder's service.
				early.getOfflineServiceHelper().closeOfflineService();
				late.getOfflineServiceHelper().closeOfflineService();
			}
		}
	}

	/** Repeated refused connections are detected and handled: the client is disconnected. */
	public static class RefusedConnectionsTakeTheClientOffline implements Runnable {
		public void run() {
			List<String> calls = Collections.synchronizedList(new ArrayList<String>());
			Recorder recorder = new Recorder("faults", calls);
			// init without a number, unlike the ranked recorders of the previous probe.
			recorder.init();
			IOfflineManager manager = IOfflineManagerFactory.INSTANCE.create();
			try {
				await("online", manager::isOnline);
				int closed;
				// Binding port 0 gets a free port from the OS; closing the socket leaves a port
				// that nobody listens on, so connecting to it is refused.
				try (ServerSocket socket = new ServerSocket(0)) {
					closed = socket.getLocalPort();
				}
				// Three refused attempts, each handed to fault detection as an HTTP fault with its
				// exception; the disconnect may come later, hence the await.
				for (int i = 0; i < 3; i++) {
					try {
						read(new URL("http://127.0.0.1:" + closed + "/").openConnection());
						// Reached only if something accepted the connection.
						fail("connected to a closed port");
					} catch (java.io.IOException e) {
						DetectAndHandle.detectAndHandle(e, ServiceType.HTTP, null);
					}
				}
				await("disconnected by the advanced handler", () -> calls.contains("faults:disconnected"));
				// Reconnects so that later probes start online.
				manager.reconnected();
				await("online again", manager::isOnline);
			} catch (Exception e) {
				throw new AssertionError(e);
			} finally {
				recorder.getOfflineServiceHelper().closeOfflineService();
			}
		}
	}

	/**
	 * A suspend event, as the Linux APM/ACPI readers hand it to the OS event manager, reaches power
	 * awareness, whose fault detector has the handler disconnect the client until a link is up; the
	 * detectors listen from the start (this probe runs before any network fault is reported).
	 */
	public static class SuspendEventDisconnects implements Runnable {
		public void run() {
			List<String> calls = Collections.synchronizedList(new ArrayList<String>());
			Recorder recorder = new Recorder("power", calls);
			recorder.init();
			IOfflineManager manager = IOfflineManagerFactory.INSTANCE.create();
			try {
				await("online", manager::isOnline);
				// the manager power awareness listens to (the readers' job fires on it; none here)
				Field instance = OSEventManager.class.getDeclaredField("_instance");
				// The field is private, so access must be opened before the static instance can be
				// read with a null target.
				instance.setAccessible(true);
				((OSEventMgr) instance.get(null)).firePBEvent(Event.SUSPEND.getIntValue());
				// The recorder's disconnected call shows the suspend event got through to the
				// offline manager.
				await("disconnected by the power fault", () -> calls.contains("power:disconnected"));
				manager.reconnected();
				await("online again", manager::isOnline);
			} catch (Exception e) {
				throw new AssertionError(e);
			} finally {
				recorder.getOfflineServiceHelper().closeOfflineService();
			}
		}
	}

	/** http: and https: URLs go through the program's handlers, with timeouts, credentials and relogin. */
	public static class HttpHandlerReachesTheServer implements Runnable {
		public void run() {
			AccountsManager accounts = AccountsManagerFactory.getAccountsManager();
			// The account is made now but added only after the plain requests, so those go out
			// without credentials and the server echoes no Authorization header.
			Account account = accounts.newAccount("svc-test");
			try {
				URLConnection conn = new URL(base() + "/hello").openConnection();
				// The class name shows that the program's http handler opened the connection, not
				// the JDK's.
				assertEquals("com.ibm.rcp.net.http.internal.protocol.HttpURLConnection", conn.getClass().getName());
				// 7000 is the CONNECTION_TIMEOUT preference the test method passes.
				assertEquals("the CONNECTION_TIMEOUT preference", 7000, conn.getConnectTimeout());
				assertEquals("hello ", read(conn));
				// Uses the https port and the key made by the test method; the request only
				// succeeds if that key is trusted.
				URLConnection secure = new URL("https://127.0.0.1:" + System.getProperty("svc.test.httpsPort") + "/hello").openConnection();
				assertEquals("com.ibm.rcp.net.http.internal.protocol.HttpsURLConnection", secure.getClass().getName());
				assertEquals("hello ", read(secure));

				// an HTTP account for the server: its credentials come from the installed
				// authenticator (here one of this test, standing in for the accounts' secure store,
				// which asks for its key store password first)
				account.setName("svc-test");
				account.setType("HTTP");
				account.setProperty("server", base());
				account.setAuthType("HTTP");
				account.setProperty("last_authentication", "1");
				accounts.addAccount(account);
				// Sets the JVM-wide default authenticator; finally restores the accounts' one.
				Authenticator.setDefault(new Authenticator() {
					protected PasswordAuthentication getPasswordAuthentication() {
						return new PasswordAuthentication("bob", "pw".toCharArray());
					}
				});
				// The server echoes the Authorization header after hello, so the expected text is
				// a Basic header built from this authenticator's user and password.
				assertEquals("hello Basic Ym9iOnB3", read(new URL(base() + "/hello").openConnection()));

				// a body is written after connect: the detector waits for the response
				HttpURLConnection post = (HttpURLConnection) new URL(base() + "/hello").openConnection();
				// Output is enabled and connect is called before the body stream is taken, so the
				// body goes out on a connection that is already open.
				post.setDoOutput(true);
				post.connect();
				try (OutputStream out = post.getOutputStream()) {
					out.write('x');
				}
				// The 200 comes from /hello, which ignores the body.
				assertEquals(200, post.getResponseCode());

				// its session expired: behind a redirect the session timeout detector has the request
				// sent again
				HttpURLConnection moved = (HttpURLConnection) new URL(base() + "/moved").openConnection();
				// Redirects are not followed, so the 302 itself is seen.
				moved.setInstanceFollowRedirects(false);
				assertEquals(302, moved.getResponseCode());
				// X-Hits is the server's count of /moved requests; 2 means the request reached the
				// server twice before this answer.
				assertEquals("2", moved.getHeaderField("X-Hits"));
			} catch (Exception e) {
				throw new AssertionError(e);
			} finally {
				// Restores the accounts' authenticator so that later probes and the program no
				// longer get the test credentials.
				Authenticator.setDefault(DefaultAuthenticator.getInstance());
			}
		}
	}

	static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the runtime class itself, so a field declared in a
		// superclass is not found and NoSuchFieldException is thrown.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Manual proxy settings made on the preference page route http through the proxy (this test's server). */
	public static class ProxyPreferencePageSelectsTheProxy implements Runnable {
		public void run() {
			// Page id, used both as the page to open and as the only page shown.
			String id = "com.ibm.rcp.net.http.ui.ProxySettingsPreferencePage";
			ui(() -> {
				try {
					Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
					PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(shell, id, new String[] { id }, null);
					// Not blocking, so open returns and the page can be driven from code.
					dialog.setBlockOnOpen(false);
					dialog.open();
					// The page's controls are reached through its private fields.
					ProxySettingsPreferencePage page = (ProxySettingsPreferencePage) dialog.getSelectedPage();
					((Button) field(page, "directConnectionButton")).setSelection(false);
					((Button) field(page, "manualProxyButton")).setSelection(true);
					((Text) field(page, "hostname")).setText("127.0.0.1");
					((Text) field(page, "port")).setText("65536");
					// 65536 is one above the largest TCP port, 65535, so the page refuses to
					// finish and performOk answers false.
					assertFalse("a port out of range stays on the page", page.performOk());
					((Text) field(page, "port")).setText(System.getProperty("svc.test.port"));
					// With the test server's own port set, that server becomes the proxy.
					assertTrue(page.performOk());
					dialog.close();
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			});
			try {
				// The .invalid name never resolves, so the answer can only come through the proxy;
				// a proxied request carries the absolute URL, which /via-proxy echoes.
				assertEquals("proxied http://svc-target.invalid/via-proxy",
						read(new URL("http://svc-target.invalid/via-proxy").openConnection()));
				// the proxy service other parts use: the page's non-proxy hosts go direct
				BundleContext context = FrameworkUtil.getBundle(getClass()).getBundleContext();
				PlatformProxyService service = context.getService(context.getServiceReference(PlatformProxyService.class));
				// An outside host gets PROXY, while localhost gets DIRECT.
				assertEquals("PROXY", service.getProxyDataForURL(new URL("http://svc-target.invalid/")).getType());
				assertEquals("DIRECT", service.getProxyDataForURL(new URL("http://localhost/")).getType());
			} catch (Exception e) {
				throw new AssertionError(e);
			} finally {
				// Turns manual proxy off again so later probes connect directly.
				new InstanceScope().getNode("com.ibm.rcp.net.http").putBoolean("http.manualProxyEnabled", false);
			}
		}
	}

	/** The OS service is registered; its calls reach their native methods, net status its readers. */
	public static class OsServiceAndNetStatus implements Runnable {
		public void run() {
			BundleContext context = FrameworkUtil.getBundle(getClass()).getBundleContext();
			assertNotNull(context.getServiceReference(OSService.class.getName()));
			OSServiceImpl os = OSServiceImpl.getOSServiceImpl();
			try {
				// Any call that needs the native library fails here with UnsatisfiedLinkError,
				// whose message names the Linux native method.
				os.getUserName();
				fail("the native library is not here");
			} catch (UnsatisfiedLinkError e) {
				assertTrue(e.getMessage(), e.getMessage().contains("getUserNameLinux"));
			}
			// Unlike the user name, the locales are available without the native library.
			assertNotNull("the Linux locale readers", os.getSupportedLocales(null));

			List<String> adapters = new ArrayList<String>();
			// The adapter ids from net status must include the loopback adapter lo.
			for (INetAdapterStatus status : NetStatus.get().getNetAdapters()) {
				adapters.add(status.getId());
			}
			assertTrue(adapters.toString(), adapters.contains("lo"));
			boolean otherThanLoopback = false;
			try {
				// The expected link state comes from the JDK: any interface that is not loopback
				// and has an address counts.
				for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
					otherThanLoopback |= !nic.isLoopback() && nic.getInetAddresses().hasMoreElements();
				}
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			NetStatusMonitor monitor = new NetStatusMonitor();
			monitor.update();
			// A fresh monitor, after update, must agree with the JDK's view.
			assertEquals(otherThanLoopback, monitor.hasAnyLinkConnection());
		}
	}

	static void collectToolTips(Control control, List<String> tips) {
		// Pre-order walk: a control's tooltip is taken before its children's, and null tooltips
		// are skipped.
		if (control.getToolTipText() != null) {
			tips.add(control.getToolTipText());
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				collectToolTips(child, tips);
			}
		}
	}

	/** 068's status-bar items are in the window, its preference pages open, shut down asks lockdown. */
	public static class OsContributions implements Runnable {
		public void run() {
			ui(() -> {
				List<String> tips = new ArrayList<String>();
				// Tooltips are gathered from the whole active window, so status-bar items are
				// found wherever they sit.
				collectToolTips(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), tips);
				for (String tip : new String[] { Messages.ClockContributionItem_tooltip, Messages.ScreenLockAction_tooltipText,
						Messages.SystemLogoffAction_tooltipText, Messages.SystemShutdownActiontooltipText,
						Messages.ChangeKeyboardAction_tooltipText, Messages.ChangeLocaleAction_tooltipText,
						Messages.ChangePasswordAction_toolTip }) {
					assertTrue(tip + " in " + tips, tips.contains(tip));
				}
				Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
				for (String page : new String[] { "ChangeSystemPreferencePage", "ChangeKeyboardPreferencePage",
						"ChangeLocalePreferencePage" }) {
					String id = "com.ibm.rcp.os.contributions." + page;
					// Each page opens in its own non-blocking dialog that holds only that page.
					PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(shell, id, new String[] { id }, null);
					dialog.setBlockOnOpen(false);
					dialog.open();
					PreferencePage selected = (PreferencePage) dialog.getSelectedPage();
					// The page's class name must equal its id.
					assertEquals(id, "com.ibm.rcp.os.contributions." + page, selected.getClass().getName());
					// getControl is non-null once the dialog has created the page's contents.
					assertNotNull(id, selected.getControl());
					dialog.close();
				}
				// the password page shows the user name, which only the native library knows;
				// the workbench calls init before it creates the page
				Shell parent = new Shell(shell);
				try {
					ChangePasswordPreferencePage password = new ChangePasswordPreferencePage();
					password.init(PlatformUI.getWorkbench());
					password.createControl(parent);
					// Reached only if the page could get the user name.
					fail("the native library is not here");
				} catch (UnsatisfiedLinkError e) {
					assertTrue(e.getMessage(), e.getMessage().contains("getUserNameLinux"));
				} finally {
					// The parent shell is disposed whether or not the page fails.
					parent.dispose();
				}
			});
			BundleContext context = FrameworkUtil.getBundle(getClass()).getBundleContext();
			List<String> exits = new ArrayList<String>();
			// A lambda serves as the lockdown service: each call adds its argument to exits, so
			// the list shows what the shutdown action asked for.
			ILockdownService lockdown = exits::add;
			// ranked above the program's own lockdown service, which would close the workbench
			org.osgi.framework.ServiceRegistration<?> registration = context.registerService(ILockdownService.class.getName(), lockdown,
					new java.util.Hashtable<String, Object>(Collections.singletonMap(org.osgi.framework.Constants.SERVICE_RANKING, 1)));
			try {
				// Runs the shutdown action while the recording service is registered.
				new SystemShutdownAction().run(null);
			} finally {
				// Unregistered in finally so the program's own service is used again.
				registration.unregister();
			}
			// Exactly one request, shutdown.
			assertEquals(Collections.singletonList("shutdown"), exits);
		}
	}

	/** A change password item made from settings leaves the plain ones as they are: a plain item keeps its tooltip. */
	public static class PlainPasswordItemKeepsItsTooltip implements Runnable {
		public void run() {
			ui(() -> {
				Shell shell = new Shell(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
				ChangePasswordContributionItem plain = new ChangePasswordContributionItem();
				try {
					// The configured item fills first and the plain one second.
					new ChangePasswordContributionItem().setParameters(Collections.singletonMap("label", "Password")).fill(shell);
					plain.fill(shell);
					// The shell's second child is taken as the plain item's control.
					assertEquals(Messages.ChangePasswordAction_toolTip, shell.getChildren()[1].getToolTipText());
				} finally {
					shell.dispose();
					// plain is disposed separately, after its shell.
					plain.dispose();
				}
			});
		}
	}

	static void respond(HttpExchange exchange, int code, String body) throws java.io.IOException {
		// The length comes from the UTF-8 bytes, not the string, so non-ASCII bodies are counted
		// correctly.
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		// -1 tells HttpServer there is no body, while 0 would mean a chunked body of unknown
		// length.
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	@Test
	public void platformServicesRunInTheProgram() throws Exception {
		// Port 0 lets the OS choose; base is built from the port actually bound.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		// Counts requests to /moved across server threads and is sent back as X-Hits.
		AtomicInteger movedHits = new AtomicInteger();
		// Serves the second settings copy, whose URL points back to this server, so later updates
		// keep reading from it.
		server.createContext("/ms.xml", e -> respond(e, 200, settings("20300101T000000+0000", "httpValue", base + "/ms.xml", 2)));
		server.createContext("/hello", e -> {
			// Echoes the Authorization header, or nothing when the request has none.
			String auth = e.getRequestHeaders().getFirst("Authorization");
			respond(e, 200, "hello " + (auth == null ? "" : auth));
		});
		server.createContext("/moved", e -> {
			// Every hit answers 302 to /hello and reports the running count.
			e.getResponseHeaders().add("Location", base + "/hello");
			e.getResponseHeaders().add("X-Hits", String.valueOf(movedHits.incrementAndGet()));
			respond(e, 302, "");
		});
		// Echoes the request URI, which is the absolute URL when the request came through a proxy.
		server.createContext("/via-proxy", e -> respond(e, 200, "proxied " + e.getRequestURI()));
		server.start();
		// The probes read the port from this property.
		System.setProperty("svc.test.port", String.valueOf(server.getAddress().getPort()));

		// https: a key made here, which the platform's SSL socket factory trusts through the trust store
		Path keys = Files.createTempDirectory("svc-keys").resolve("keys.p12");
		assertEquals(0, new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "svc",
				"-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "2", "-keystore",
				keys.toString(), "-storetype", "PKCS12", "-storepass", "secret").inheritIO().start().waitFor());
		// The same file serves as the JVM trust store, so clients trust the server's own key.
		System.setProperty("javax.net.ssl.trustStore", keys.toString());
		System.setProperty("javax.net.ssl.trustStorePassword", "secret");
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(keys)) {
			store.load(in, "secret".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, "secret".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		// Only the key managers are supplied; null trust managers and a null random source leave
		// the defaults in place.
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		secure.setHttpsConfigurator(new HttpsConfigurator(ssl));
		secure.createContext("/hello", e -> respond(e, 200, "hello "));
		secure.start();
		System.setProperty("svc.test.httpsPort", String.valueOf(secure.getAddress().getPort()));

		// in a folder with a space, which its file: URL holds as %20
		Path file = Files.createTempFile(Files.createTempDirectory("managed settings"), "managed-settings", ".xml");
		// The file copy names the test server, so merging it moves the settings location to http.
		Files.write(file, settings("20240101T000000+0000", "adminValue", base + "/ms.xml", 0).getBytes(StandardCharsets.UTF_8));
		Map<String, String> prefs = new HashMap<String, String>();
		// Preference text per node, one key=value line each.
		prefs.put(FILE_PROVIDER, "URL=" + file.toUri() + "\n");
		// A short initial delay, so the first merge happens soon after start.
		prefs.put("com.ibm.rcp.managedsettings", "initialDelay=1\n");
		prefs.put("com.ibm.rcp.net.http", "CONNECTION_TIMEOUT=7000\n");

		// The probes run in this order; later ones depend on state left by earlier ones, such as
		// the http settings and the user's freeKey edit.
		ProgramRun run = new ProgramRun().probes(SettingsFileIsMergedLockedAndEnforced.class, SettingsOverHttp.class,
				ConsoleCommandsPrintState.class, OfflineManagerTellsServicesInOrder.class,
				SuspendEventDisconnects.class, RefusedConnectionsTakeTheClientOffline.class, HttpHandlerReachesTheServer.class,
				ProxyPreferencePageSelectsTheProxy.class, OsServiceAndNetStatus.class, OsContributions.class,
				PlainPasswordItemKeepsItsTooltip.class);
		try {
			run.run(prefs);
		} finally {
			// Shuts down in finally, so a failing probe still ends the program before both servers
			// stop and free their ports.
			run.shutdown();
			server.stop(0);
			secure.stop(0);
		}
	}
}
