package com.ibm.rcp.internal.security.auth;

import static com.ibm.rcp.internal.security.auth.SecurityIT.PASSWORD;
import static com.ibm.rcp.internal.security.auth.SecurityIT.PRODUCT;
import static com.ibm.rcp.internal.security.auth.SecurityIT.account;
import static com.ibm.rcp.internal.security.auth.SecurityIT.awaitClosed;
import static com.ibm.rcp.internal.security.auth.SecurityIT.awaitShell;
import static com.ibm.rcp.internal.security.auth.SecurityIT.call;
import static com.ibm.rcp.internal.security.auth.SecurityIT.failure;
import static com.ibm.rcp.internal.security.auth.SecurityIT.fill;
import static com.ibm.rcp.internal.security.auth.SecurityIT.get;
import static com.ibm.rcp.internal.security.auth.SecurityIT.onThread;
import static com.ibm.rcp.internal.security.auth.SecurityIT.press;
import static com.ibm.rcp.internal.security.auth.SecurityIT.read;
import static com.ibm.rcp.personality.framework.internal.Probes.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.security.auth.login.LoginException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkEvent;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.accounts.internal.samlprovider.ExternalBrowserSAMLHelper;
import com.ibm.rcp.accounts.internal.samlprovider.SAMLProvider;
import com.ibm.rcp.internal.security.auth.service.DefaultLoginAdminFactory;
import com.ibm.rcp.internal.security.auth.xml.XmlConfigurationProvider;
import com.ibm.rcp.internal.util.WebContainerManager;
import com.ibm.rcp.managedsettings.ManagedSettings;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.managedsettings.preferences.ManagedSettingsPreferences;
import com.ibm.rcp.managedsettings.preferences.ManagedSettingsPreferences.ReadOnlyChangeEvent;
import com.ibm.rcp.net.http.internal.HttpClientFactory;
import com.ibm.rcp.os.contributions.SystemShutdownAction;
import com.ibm.rcp.os.events.OSEventMgr;
import com.ibm.rcp.personality.framework.internal.ProgramRun;
import com.ibm.rcp.portal.app.internal.remote.api.PortalRemoteCompositeApplicationTemplateServiceImpl;
import com.ibm.rcp.provisioning.ProvisioningRequest;
import com.ibm.rcp.provisioning.ProvisioningServiceFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Accounts, trust and the platform services around them in the running program: logins of HTTP
 * accounts, the SAML provider servlet in the program's web container, the user's trust in a TLS
 * server, the signed content policy of installs, and leaving the client through its lockdown
 * service. The servers are this test's, on this machine.
 */
public class AccountsAndTrustIT {

	static final String BASIC = "Basic " + Base64.getEncoder().encodeToString("alice:secret".getBytes());

	static final String FEATURE = "probe.signed.feature";

	static final String SETTINGS = "com.ibm.rcp.test.lockdown";

	static String base() {
		return "http://127.0.0.1:" + System.getProperty("trust.test.port");
	}

	/** An HTTP account logs in with basic authentication: a wrong password is refused, the right one kept. */
	public static class HttpAccountLogin implements Runnable {
		public void run() {
			Account account = account("Basic login", "HTTP", base() + "/basic");
			call(() -> { AccountsManagerFactory.getAccountsManager().addAccount(account); return null; });
			FutureTask<Object> login = onThread(() -> { account.getLoginContext().login(); return null; });
			Shell dialog = awaitShell(PRODUCT);
			fill(dialog, "alice", "wrong");
			press(dialog, IDialogConstants.OK_ID);
			assertTrue(failure(login) instanceof LoginException);
			login = onThread(() -> { account.getLoginContext().login(); return null; });
			dialog = awaitShell(PRODUCT);
			fill(dialog, "alice", "secret");
			press(dialog, IDialogConstants.OK_ID);
			get(login);
			assertEquals("alice", AccountsManagerFactory.getAccountsManager().getAccount(account.getUID()).getUsername());
		}
	}

	/**
	 * The program's web container serves the SAML provider servlet: the external browser's URL for
	 * a cloud account logs in to its identity provider (an HTTP account) and gets the page that
	 * posts the identity provider's SAML response to the service.
	 */
	public static class SamlServletInWebContainer implements Runnable {
		public void run() {
			int port = WebContainerManager.getHttpPort(true);
			assertTrue("the HTTP service's port", port > 0);
			String servlet = "http://localhost:" + port + "/com.ibm.rcp.accounts.samlprovider/GetSAML";
			assertTrue(call(() -> read(servlet)).contains("No SAML token was obtained for the request."));

			AccountsManager manager = AccountsManagerFactory.getAccountsManager();
			Account idp = account("Identity provider", "HTTP", base() + "/idp");
			idp.setProperty("iscloudaccount", "true");
			idp.setProperty("isglobalaccount", "false");
			call(() -> { manager.addAccount(idp); return null; });
			Account consumer = account("Cloud service", "HTTP", base() + "/cloud");
			consumer.setProperty("authserver", base() + "/acs");
			consumer.setProperty("isservermanaged", "true");
			consumer.setProperty("iscloudaccount", "true");
			consumer.setProperty("ssocredentialid", idp.getUID());
			call(() -> { manager.addAccount(consumer); return null; });
			assertEquals(consumer.getUID(), SAMLProvider._inst.getCloudAccount(base() + "/cloud").getUID());
			String url = call(() -> ExternalBrowserSAMLHelper.instance.urlRewrite(consumer, base() + "/cloud/page"));
			assertTrue(url, url.startsWith(servlet + "?auth="));

			// the external browser opens the URL; the identity provider's login asks the user
			FutureTask<String> page = onThread(() -> read(url));
			Shell dialog = awaitShell(PRODUCT);
			fill(dialog, "alice", "secret");
			press(dialog, IDialogConstants.OK_ID);
			String form = get(page);
			assertTrue(form, form.contains("<form method=\"post\" action=\"" + base() + "/acs\">"));
			assertTrue(form, form.contains("name=\"SAMLResponse\" value=\"PHNhbWxwOlJlc3BvbnNlIHhtbG5zOnNhbWxwPSJ1cm46b2FzaXM6bmFtZXM6dGM6U0FNTDoyLjA6cHJvdG9jb2wiIFZlcnNpb249IjIuMCIvPg==\""));
			assertTrue(form, form.contains("value=\"" + base() + "/cloud/page\""));
			assertFalse("each key serves once", call(() -> read(url)).contains("SAMLResponse"));
		}
	}

	/** A TLS server with a self-signed certificate is shown to the user: refused, no connection; accepted, it connects. */
	public static class UntrustedServerAsksTheUser implements Runnable {
		public void run() {
			String url = "https://localhost:" + System.getProperty("trust.test.httpsPort") + "/hello";
			FutureTask<String> refused = onThread(() -> read(url));
			Shell dialog = awaitShell("Untrusted Server Certificate");
			press(dialog, "Do not accept this certificate and do not connect");
			press(dialog, IDialogConstants.OK_ID);
			assertTrue(String.valueOf(failure(refused)), failure(refused) instanceof IOException);

			FutureTask<String> accepted = onThread(() -> read(url));
			dialog = awaitShell("Untrusted Server Certificate");
			press(dialog, "Accept this certificate for this session only");
			press(dialog, IDialogConstants.OK_ID);
			assertEquals("hello", get(accepted));
			// for the session: no question any more
			assertEquals("hello", get(onThread(() -> read(url))));
		}
	}

	/**
	 * An install verifies the signatures of the feature's archives: unsigned ones are refused by
	 * default; with the policy set to ask, the user allows them and the feature is installed.
	 */
	public static class InstallVerifiesSignatures implements Runnable {
		public void run() {
			ProvisioningRequest request = new ProvisioningRequest();
			request.setAction("install");
			request.setId(FEATURE);
			request.setVersion("1.0.0");
			request.setUrl(base() + "/site");
			Path runtime = Paths.get(System.getProperty("rcp.home"));
			Path installed = runtime.resolve("features/" + FEATURE + "_1.0.0");
			Path plugin = runtime.resolve("plugins/" + FEATURE + ".plugin_1.0.0.jar");
			try {
				IStatus denied = get(onThread(() -> ProvisioningServiceFactory.getInstance().process(new ProvisioningRequest[] { request },
						"probe", "1.0.0", "Probe", null, false)));
				assertTrue(String.valueOf(denied), denied.matches(IStatus.ERROR));
				assertFalse(Files.exists(installed));
				assertFalse(Files.exists(plugin));

				InstanceScope.INSTANCE.getNode("com.ibm.rcp.security.update").put("UNSIGNED_PLUGIN_POLICY", "PROMPT");
				FutureTask<IStatus> asked = onThread(() -> ProvisioningServiceFactory.getInstance().process(
						new ProvisioningRequest[] { request }, "probe", "1.0.0", "Probe", null, false));
				Shell dialog = awaitShell("Signed Probe Feature - " + PRODUCT + " Security Verification");
				press(dialog, "Install this plug-in");
				press(dialog, IDialogConstants.OK_ID);
				assertEquals(String.valueOf(get(asked)), -1, get(asked).getCode());
				assertTrue(Files.isDirectory(installed));
				assertTrue(Files.isRegularFile(plugin));
			} finally {
				call(() -> {
					if (Files.exists(plugin)) {
						Files.delete(plugin);
					}
					if (Files.exists(installed)) {
						Files.delete(installed.resolve("feature.xml"));
						Files.delete(installed);
					}
					return null;
				});
			}
		}
	}

	/**
	 * A service account signed in by a SAML identity provider account: the login opens the
	 * identity provider's page in the embedded browser (its engine fetches it from this test's
	 * server); the browser gives no DOM to read the page's form or SAML response from, so the
	 * login fails there.
	 */
	public static class SamlIdpLoginReachesTheBrowser implements Runnable {
		public void run() {
			AccountsManager manager = AccountsManagerFactory.getAccountsManager();
			Account idp = account("SAML identity provider", "SAML-IdP", base() + "/saml");
			idp.setProperty("authserver", base() + "/saml/login");
			call(() -> { manager.addAccount(idp); return null; });
			Account service = account("SAML service", "HTTP", base() + "/service");
			service.setProperty("proxyssocredentialid", idp.getUID());
			call(() -> { manager.addAccount(service); return null; });
			Throwable failure = failure(onThread(() -> { service.getLoginContext().login(); return null; }));
			assertTrue(String.valueOf(failure), failure instanceof LoginException);
			String agent = System.getProperty("trust.test.samlAgent");
			assertTrue("the browser engine asked the identity provider: " + agent, agent != null && agent.contains("WebKit"));
		}
	}

	/**
	 * A non-validating account takes the user's name and password as they are given; its login,
	 * off the UI thread, first makes the key store its password is kept in.
	 */
	public static class NonValidatingAccountLogin implements Runnable {
		public void run() {
			Account account = account("Unchecked", "NON-VALIDATING", base() + "/unchecked");
			account.setProperty("credentialid", "unchecked.password");
			call(() -> { AccountsManagerFactory.getAccountsManager().addAccount(account); return null; });
			FutureTask<Object> login = onThread(() -> { account.getLoginContext().login(); return null; });
			Shell dialog = awaitShell(PRODUCT);
			fill(dialog, PASSWORD, PASSWORD);
			press(dialog, IDialogConstants.OK_ID);
			awaitClosed(dialog);
			dialog = awaitShell(PRODUCT);
			fill(dialog, "bob", "anything");
			press(dialog, IDialogConstants.OK_ID);
			get(login);
			assertEquals("bob", AccountsManagerFactory.getAccountsManager().getAccount(account.getUID()).getUsername());
			assertNotNull(call(() -> account.getLoginContext().getSubject()));
		}
	}

	/** The login admin service is found under the provider id the preferences name. */
	public static class LoginAdminService implements Runnable {
		public void run() {
			assertTrue(DefaultLoginAdminFactory.getInstance().getDefaultLoginAdminService() instanceof XmlConfigurationProvider);
		}
	}

	/** The OS event manager of Windows and macOS (native) finds its log messages when it loads. */
	public static class NativeEventManagerLoads implements Runnable {
		public void run() {
			call(() -> Class.forName("com.ibm.rcp.os.events.OSEventMgrImpl", true, OSEventMgr.class.getClassLoader()));
		}
	}

	/** A commons-httpclient client for an account's server carries the logged-in account's credentials: the realm lets it in. */
	public static class HttpClientCarriesAccountCredentials implements Runnable {
		public void run() {
			// commons-httpclient is inside the program's bundle: it is reached through the program's class loader
			ClassLoader program = HttpClientFactory.class.getClassLoader();
			Object[] page = new Object[1];
			Object code = get(onThread(() -> {
				Object client = HttpClientFactory.class.getMethod("getHttpClient", URL.class).invoke(null, new URL(base() + "/basic"));
				page[0] = program.loadClass("org.apache.commons.httpclient.methods.GetMethod").getConstructor(String.class).newInstance(base() + "/basic");
				return client.getClass().getMethod("executeMethod", program.loadClass("org.apache.commons.httpclient.HttpMethod")).invoke(client, page[0]);
			}));
			assertEquals(Integer.valueOf(200), code);
			assertEquals("welcome", call(() -> page[0].getClass().getMethod("getResponseBodyAsString").invoke(page[0])));
		}
	}

	/**
	 * The administrator's Home Portal policy (preferences of the accounts) makes the Home Portal
	 * account and the account of its policy web service; a new server moves both.
	 */
	public static class PortalPolicyMakesAccounts implements Runnable {
		public void run() {
			IEclipsePreferences policy = InstanceScope.INSTANCE.getNode("com.ibm.rcp.accounts");
			policy.put("HOME_PORTAL_AUTH_TYPE", "J2EE-FORM");
			policy.put("HOME_PORTAL_AUTH_URL", base() + "/portal/j_security_check");
			policy.put("HOME_PORTAL_SERVER", base() + "/wps/myportal");
			AccountsManager manager = AccountsManagerFactory.getAccountsManager();
			Account portal = manager.getAccountByName("Home Portal Account");
			assertEquals(base() + "/wps/myportal", portal.getProperty("server"));
			assertEquals("J2EE-FORM", portal.getAuthType());
			Account service = manager.getAccountByName("Home Portal Policy Account");
			assertEquals(base() + "/WSPolicyManager/services/PolicyWebservice", service.getProperty("server"));
			assertEquals(portal.getUID(), service.getProperty("masterprops"));

			policy.put("HOME_PORTAL_SERVER", "http://localhost/wps/myportal");
			assertEquals("http://localhost/wps/myportal", manager.getAccountByName("Home Portal Account").getProperty("server"));
			assertEquals("http://localhost/WSPolicyManager/services/PolicyWebservice",
					manager.getAccountByName("Home Portal Policy Account").getProperty("server"));
		}
	}

	/**
	 * The template service made for a portal other than the home portal (the previous probe's) asks
	 * that portal, at its account's personalized home, whether the user can create applications.
	 */
	public static class TemplateServiceAsksTheGivenPortal implements Runnable {
		public void run() {
			AccountsManager manager = AccountsManagerFactory.getAccountsManager();
			HttpServer portal = call(() -> HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
			portal.createContext("/wps/myportal/AAFService", exchange -> respond(exchange, 200,
					"<aaf-response><aaf-result value=\"AAF-65000\"/><foundTemplates value=\"true\"/></aaf-response>".getBytes(StandardCharsets.UTF_8)));
			portal.start();
			Account other = account("Other portal", "HTTP", "http://127.0.0.1:" + portal.getAddress().getPort() + "/wps");
			call(() -> { manager.addAccount(other); return null; });
			try {
				URL server = call(() -> new URL(other.getProperty("server")));
				// the stand-in portal asks for no login
				ConnectionBypass.set(true);
				assertTrue(call(() -> new PortalRemoteCompositeApplicationTemplateServiceImpl(server).canUserCreateApplications()));
			} finally {
				ConnectionBypass.remove();
				call(() -> manager.removeAccount(other.getUID()));
				portal.stop(0);
			}
		}
	}

	/**
	 * The accounts' store (the WED adapter) is the accounts' preference node: an account that the
	 * preference file brought is found for a server its wildcard takes, as a temporary copy for
	 * that server; an added account is written to the file.
	 */
	public static class AccountsKeptInPreferences implements Runnable {
		public void run() {
			AccountsManager manager = AccountsManagerFactory.getAccountsManager();
			List<?> found = manager.getAccountsByServer("http://mail.probe.test/inbox");
			assertEquals(1, found.size());
			Account copy = (Account) found.get(0);
			assertEquals("http://mail.probe.test/inbox", copy.getProperty("server"));
			assertTrue(copy.getName(), copy.getName().startsWith("TMP_ACCOUNT_"));
			assertEquals("Probe sites", manager.getAccount("wildcard").getName());

			Account added = account("Stored", "HTTP", base() + "/stored");
			call(() -> { manager.addAccount(added); return null; });
			String file = call(() -> new String(Files.readAllBytes(Paths.get(System.getProperty("rcp.data"),
					".metadata/.plugins/org.eclipse.core.runtime/.settings/com.ibm.rcp.accounts.prefs")), StandardCharsets.ISO_8859_1));
			assertTrue(file, file.contains(added.getUID() + "/name=Stored"));
		}
	}

	/**
	 * A setting that the administrator's managed settings lock, and then free again, is told to
	 * the listeners of the settings' read-only state.
	 */
	public static class LockedSettingIsTold implements Runnable {
		public void run() {
			InstanceScope.INSTANCE.getNode(SETTINGS).put("level", "user");
			BlockingQueue<ReadOnlyChangeEvent> events = new LinkedBlockingQueue<ReadOnlyChangeEvent>();
			((ManagedSettingsPreferences) new ManagedSettingsScope().getNode(SETTINGS)).addReadOnlyChangeListener(events::add);
			Path file = Paths.get(System.getProperty("trust.test.settings"));
			call(() -> Files.write(file, settings("20240102T000000+0000", "level", "admin", true)));
			ManagedSettings.runSynchronousUpdate(true);
			ReadOnlyChangeEvent locked = call(() -> events.poll(30, TimeUnit.SECONDS));
			assertEquals("level", locked.getKey());
			assertTrue(locked.isReadOnly());
			assertEquals("admin", InstanceScope.INSTANCE.getNode(SETTINGS).get("level", null));

			call(() -> Files.write(file, settings("20240103T000000+0000", "level", "admin", false)));
			ManagedSettings.runSynchronousUpdate(true);
			ReadOnlyChangeEvent freed = call(() -> events.poll(30, TimeUnit.SECONDS));
			assertEquals("level", freed.getKey());
			assertFalse(freed.isReadOnly());
		}
	}

	/** The status bar's shut down action leaves the client through the lockdown service: the workbench closes. */
	public static class ShutdownThroughLockdown implements Runnable {
		public void run() {
			ui(() -> new SystemShutdownAction().run(null));
			assertFalse(PlatformUI.isWorkbenchRunning());
		}
	}

	/** The administrator's settings of a group: one setting, locked or not. */
	static byte[] settings(String date, String name, String value, boolean locked) {
		return ("<ManagedSettings>\n <settingGroup name=\"" + SETTINGS + "\" lastModDate=\"" + date + "\">\n  <setting name=\"" + name
				+ "\" value=\"" + value + "\" isLocked=\"" + locked + "\"/>\n </settingGroup>\n</ManagedSettings>\n").getBytes(StandardCharsets.UTF_8);
	}

	static void respond(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}

	static byte[] zip(String... nameAndContent) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(bytes)) {
			for (int i = 0; i < nameAndContent.length; i += 2) {
				out.putNextEntry(new ZipEntry(nameAndContent[i]));
				out.write(nameAndContent[i + 1].getBytes(StandardCharsets.UTF_8));
			}
		}
		return bytes.toByteArray();
	}

	/** The basic realm, the identity provider and the update site of unsigned archives. */
	static HttpServer server() throws IOException {
		Map<String, byte[]> site = new HashMap<String, byte[]>();
		site.put("/site/site.xml", ("<site>\n <feature id=\"" + FEATURE + "\" version=\"1.0.0\" url=\"features/" + FEATURE
				+ "_1.0.0.jar\"/>\n</site>\n").getBytes(StandardCharsets.UTF_8));
		site.put("/site/features/" + FEATURE + "_1.0.0.jar", zip("feature.xml", "<feature id=\"" + FEATURE
				+ "\" label=\"Signed Probe Feature\" version=\"1.0.0\">\n <plugin id=\"" + FEATURE + ".plugin\" version=\"1.0.0\" unpack=\"false\"/>\n</feature>\n"));
		site.put("/site/plugins/" + FEATURE + ".plugin_1.0.0.jar", zip("META-INF/MANIFEST.MF", "Manifest-Version: 1.0\nBundle-ManifestVersion: 2\n"
				+ "Bundle-SymbolicName: " + FEATURE + ".plugin\nBundle-Version: 1.0.0\n", "probe.txt", "unsigned"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			boolean authorized = BASIC.equals(exchange.getRequestHeaders().getFirst("Authorization"));
			if (site.containsKey(path)) {
				respond(exchange, 200, site.get(path));
			} else if ((path.equals("/basic") || path.equals("/idp")) && !authorized) {
				exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"probe\"");
				respond(exchange, 401, new byte[0]);
			} else if (path.equals("/saml/login")) {
				System.setProperty("trust.test.samlAgent", String.valueOf(exchange.getRequestHeaders().getFirst("User-Agent")));
				respond(exchange, 200, ("<html><head><title>Sign in</title></head><body><form method=\"post\" action=\"" + base()
						+ "/saml/login\"><input type=\"text\" name=\"user\"/><input type=\"password\" name=\"password\"/>"
						+ "<input type=\"submit\" value=\"Sign in\"/></form></body></html>").getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/idp")) {
				respond(exchange, 200, ("<html><body><form method=\"post\" action=\"" + base() + "/acs\">"
						+ "<input type=\"hidden\" name=\"SAMLResponse\" value=\"PHNhbWxwOlJlc3BvbnNlIHhtbG5zOnNhbWxwPSJ1cm46b2FzaXM6bmFtZXM6dGM6U0FNTDoyLjA6cHJvdG9jb2wiIFZlcnNpb249IjIuMCIvPg==\"/></form></body></html>")
								.getBytes(StandardCharsets.UTF_8));
			} else {
				respond(exchange, path.equals("/basic") ? 200 : 404, "welcome".getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
		return server;
	}

	/** A TLS server whose certificate, made here, nobody trusts. */
	static HttpsServer tlsServer() throws Exception {
		Path keys = Files.createTempDirectory("trust-keys").resolve("keys.p12");
		assertEquals(0, new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "tls", "-keyalg", "RSA",
				"-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-validity", "2", "-keystore", keys.toString(),
				"-storetype", "PKCS12", "-storepass", "secret").inheritIO().start().waitFor());
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(keys)) {
			store.load(in, "secret".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, "secret".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/hello", exchange -> respond(exchange, 200, "hello".getBytes(StandardCharsets.UTF_8)));
		server.start();
		return server;
	}

	@Test
	public void accountsAndTrust() throws Exception {
		HttpServer server = server();
		HttpsServer tls = tlsServer();
		System.setProperty("trust.test.port", String.valueOf(server.getAddress().getPort()));
		System.setProperty("trust.test.httpsPort", String.valueOf(tls.getAddress().getPort()));
		Path settings = Files.createTempFile("managed-settings", ".xml");
		Files.write(settings, settings("20240101T000000+0000", "note", "free", false));
		System.setProperty("trust.test.settings", settings.toString());
		Map<String, String> prefs = new HashMap<String, String>();
		prefs.put("com.ibm.rcp.managedsettings.provider.file", "URL=" + settings.toUri() + "\n");
		// the account passwords are not kept, so only the non-validating login makes a key store
		prefs.put("com.ibm.rcp.accounts", "save.account.password=false\n"
				// an account of the store, for the servers of a domain
				+ "wildcard/uid=wildcard\nwildcard/name=Probe sites\nwildcard/type=HTTP\nwildcard/authtype=HTTP\nwildcard/server=http\\://*.probe.test/*\n");
		ProgramRun run = new ProgramRun().probes(HttpAccountLogin.class, SamlServletInWebContainer.class,
				UntrustedServerAsksTheUser.class, InstallVerifiesSignatures.class, SamlIdpLoginReachesTheBrowser.class, NonValidatingAccountLogin.class, LoginAdminService.class, NativeEventManagerLoads.class,
				HttpClientCarriesAccountCredentials.class, PortalPolicyMakesAccounts.class, TemplateServiceAsksTheGivenPortal.class, AccountsKeptInPreferences.class, LockedSettingIsTold.class,
				ShutdownThroughLockdown.class);
		List<FrameworkEvent> errors = Collections.synchronizedList(new ArrayList<FrameworkEvent>());
		try {
			run.run(prefs);
			// the shut down monitor, added when the workbench came, saw the workbench close
			Bundle program = run.bundle("com.ibm.rcp.client.program");
			Field shutdown = program.loadClass("com.ibm.rcp.internal.security.auth.service.DefaultLoginContextService")
					.getDeclaredField("shutdownInProgress");
			shutdown.setAccessible(true);
			assertEquals(Boolean.TRUE, shutdown.get(null));
			run.context.addFrameworkListener(event -> {
				if (event.getType() == FrameworkEvent.ERROR) {
					errors.add(event);
				}
			});
		} finally {
			run.shutdown();
			server.stop(0);
			tls.stop(0);
		}
		// every bundle stops cleanly, the toolbox administration's too
		for (FrameworkEvent error : errors) {
			assertNull(error.getBundle().getSymbolicName() + ": " + error.getThrowable(), error.getThrowable());
		}
	}
}
