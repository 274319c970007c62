/*
 * Drives the security platform of a running program through probes, each a Runnable that the
 * program run executes inside the program. A probe starts the blocking call under test with
 * onThread or onUiThread, waits for the dialog that call opens with awaitShell, answers it with
 * fill and press, and then collects the result with get or failure. Both get and failure give up
 * after 60 seconds. The probes share state, so they need the order in which securityJobs lists
 * them. KeyStoreLogin needs a data folder without a key store and sets the password that
 * ChangePassword changes. Accounts creates the static sign-in server that the later login and
 * proxy probes use.
 */
package com.ibm.rcp.internal.security.auth;

import static com.ibm.rcp.personality.framework.internal.Probes.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.security.auth.Subject;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;

import org.apache.felix.service.command.CommandProcessor;
import org.apache.felix.service.command.CommandSession;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.osgi.service.security.TrustEngine;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.update.core.ContentReference;
import org.eclipse.update.core.IFeature;
import org.eclipse.update.core.IVerificationResult2;
import org.eclipse.update.core.VersionedIdentifier;
import org.junit.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.accounts.DefaultCookieHandler;
import com.ibm.rcp.accounts.DefaultCredentialsProvider;
import com.ibm.rcp.accounts.internal.auth.module.J2eeFormLoginModule;
import com.ibm.rcp.internal.security.auth.dialog.HttpBasicLoginDialog;
import com.ibm.rcp.internal.security.auth.dialog.KeyStoreLoginDialog;
import com.ibm.rcp.internal.security.auth.dialog.SAMLLoginHandler;
import com.ibm.rcp.internal.security.auth.ext.ExtLoginModuleFactory;
import com.ibm.rcp.internal.security.auth.module.SPNEGOLoginModule;
import com.ibm.rcp.internal.util.BASE64Encoder;
import com.ibm.rcp.personality.framework.internal.ProgramRun;
import com.ibm.rcp.security.auth.HttpCookie;
import com.ibm.rcp.security.auth.PBEKeyCredential;
import com.ibm.rcp.security.auth.SecurePlatform;
import com.ibm.rcp.security.auth.SingleSignonToken;
import com.ibm.rcp.security.auth.service.ICallbackHandlerService;
import com.ibm.rcp.security.internal.update.cert.InstallTrustEngine;
import com.ibm.rcp.security.ui.ssl.HostnameMismatchDialog;
import com.ibm.rcp.security.ui.ssl.UnTrustedSSLHostDialog;
import com.ibm.rcp.security.update.DefaultVerificationListener;
import com.ibm.rcp.security.update.SignedContentAction;
import com.ibm.rcp.security.update.SignedContentType;
import com.ibm.rcp.security.update.ui.PromptVerificationListener;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The security platform in the running program: the user's key store, the login configuration
 * contributed through extensions, accounts with their login modules against a local stand-in of a
 * sign-in server, the signed-content policy and trust engines, and the SSL
 * dialogs. Dialogs are answered as a user does: their fields are filled and their buttons pressed.
 */
public class SecurityIT {

	/**
	 * Title of the login dialogs that the probes wait for; it is also part of the signed-content
	 * prompt's title.
	 */
	static final String PRODUCT = "Client Platform";
	/**
	 * Key store password given at the first login; ChangePassword types it as the old password.
	 */
	static final String PASSWORD = "first secret";
	static final String NEW_PASSWORD = "second secret";
	static SignIn server;

	/**
	 * The first login, off the UI thread as a console, feed or trust prompt's login is, creates the
	 * key store through its dialog; a wrong password is refused, the right one unlocks it.
	 */
	public static class KeyStoreLogin implements Runnable {
		public void run() {
			// The key store's location comes from the file part of its URL; it must not exist yet,
			// so that the first login takes the path that creates the store.
			File file = new File(SecurePlatform.getKeyStoreUrl().getFile());
			assertFalse(file.exists());
			assertFalse(SecurePlatform.isLoggedIn());
			// getKeyStore blocks until its dialog is answered, so it runs on a thread of its own
			// while this thread answers the dialog.
			FutureTask<KeyStore> keyStore = onThread(SecurePlatform::getKeyStore);
			Shell dialog = awaitShell(PRODUCT);
			fitsItsContents(dialog);
			// A new key store asks for the password twice, the second time as a confirmation.
			fill(dialog, PASSWORD, PASSWORD);
			press(dialog, IDialogConstants.OK_ID);
			assertEquals("JCEKS", get(keyStore).getType());
			assertTrue(file.isFile());
			assertTrue(SecurePlatform.isLoggedIn());

			// The login events are delivered before the logout, so the logout does not overtake
			// them.
			settle();
			call(() -> { SecurePlatform.getLoginContext().logout(); return null; });
			assertFalse(SecurePlatform.isLoggedIn());
			// This time the login runs on the UI thread, the other place from which the program
			// logs in.
			FutureTask<Object> login = onUiThread(() -> { SecurePlatform.getLoginContext().login(); return null; });
			dialog = awaitShell(PRODUCT);
			// An existing key store asks only for its password, so a single field is filled.
			fill(dialog, "wrong");
			press(dialog, IDialogConstants.OK_ID);
			// The refused dialog closes before a new one opens; waiting for it keeps the next
			// awaitShell from finding the old shell again.
			awaitClosed(dialog);
			dialog = awaitShell(PRODUCT);
			fill(dialog, PASSWORD);
			press(dialog, IDialogConstants.OK_ID);
			get(login);
			assertTrue(SecurePlatform.isLoggedIn());
			// The key spec holds the BASE64Encoder form of the typed text, not the text itself, so
			// the typed password is encoded before it is compared.
			assertEquals(encode(PASSWORD), new String(call(SecurePlatform::getPBEKeySpec).getPassword()));
			settle();
		}
	}

	/** The handlers and modules contributed through extensions are found by the mapping and the module point. */
	public static class LoginConfiguration implements Runnable {
		public void run() {
			ICallbackHandlerService handlers = SecurePlatform.getCallbackHandlerService();
			// Each configuration name maps to its contributed callback handler class.
			assertTrue(handlers.createByConfigurationName("J2EE-FORM") instanceof HttpBasicLoginDialog);
			assertTrue(handlers.createByConfigurationName("SAML-IdP") instanceof SAMLLoginHandler);
			// The key store handler is created on the UI thread and its result is collected there.
			assertTrue(get(onUiThread(() -> handlers.createByConfigurationName("SSO-KS"))) instanceof KeyStoreLoginDialog);

			AppConfigurationEntry[] entries = Configuration.getConfiguration().getAppConfigurationEntry("J2EE-FORM");
			// J2EE-FORM has three module entries; the options of the second one name the module
			// point of the form login module.
			assertEquals(3, entries.length);
			ExtLoginModuleFactory modules = new ExtLoginModuleFactory();
			assertTrue(modules.getTargetLoginModule(entries[1].getOptions()) instanceof J2eeFormLoginModule);
			assertTrue(modules.getTargetLoginModule(Configuration.getConfiguration().getAppConfigurationEntry("TAM-SPNEGO")[0]
					.getOptions()) instanceof SPNEGOLoginModule);
			// A module point that nothing contributes gives null rather than an exception.
			assertNull(modules.getTargetLoginModule(Collections.singletonMap("modulePoint", "no.such.module")));
		}
	}

	/** The security preference page changes the key store password through the change password dialog. */
	public static class ChangePassword implements Runnable {
		public void run() {
			// open() blocks until the preference dialog closes, so it runs as a UI job whose
			// result is 0, JFace's OK, when the page is confirmed.
			FutureTask<Integer> preferences = onUiThread(() -> PreferencesUtil.createPreferenceDialogOn(null,
					"com.ibm.rcp.security.auth.ui.preferences.SecurityPreferencePage", null, null).open());
			Shell page = awaitShell("Preferences");
			press(page, "Change Password...");
			Shell dialog = awaitShell("Change Password");
			fitsItsContents(dialog);
			// The fields are the old password, the new password and its confirmation, in that
			// order.
			fill(dialog, PASSWORD, NEW_PASSWORD, NEW_PASSWORD);
			press(dialog, IDialogConstants.OK_ID);
			// The change dialog must be gone before the page's own OK is pressed.
			awaitClosed(dialog);
			press(page, IDialogConstants.OK_ID);
			assertEquals(Integer.valueOf(0), get(preferences));
			assertEquals(encode(NEW_PASSWORD), new String(call(SecurePlatform::getPBEKeySpec).getPassword()));
			call(() -> {
				try (InputStream in = new FileInputStream(SecurePlatform.getKeyStoreUrl().getFile())) {
					// Loading the file with the encoded new password shows that the store on disk
					// was rewritten with it; a wrong password makes load throw, and call turns
					// that into a failed assertion.
					KeyStore.getInstance("JCEKS").load(in, encode(NEW_PASSWORD).toCharArray());
				}
				return null;
			});
		}
	}

	/** Accounts are added, found, changed and removed; a form login against the stand-in keeps its cookie and password. */
	public static class Accounts implements Runnable {
		public void run() {
			server = new SignIn();
			AccountsManager manager = AccountsManagerFactory.getAccountsManager();
			Account account = account("Stand-in", "J2EE-FORM", server.url("/home"));
			// The form is posted to this URL, and the password is kept in the key store under the
			// credentialid alias.
			account.setProperty("authserver", server.url("/j_security_check"));
			account.setProperty("credentialid", "stand-in.password");
			// A null answer from the validator means that the account is valid.
			assertNull(manager.getAccountValidator("HTTP").isAccountValid(account));
			call(() -> { manager.addAccount(account); return null; });
			Account found = manager.getAccountByName("Stand-in");
			assertEquals(account.getUID(), found.getUID());
			// The OSGi console's account listing shows the new account by name and UID.
			assertTrue(console("acc l").contains("Account name: Stand-in -- ID: " + account.getUID()));

			FutureTask<Object> login = onThread(() -> { found.getLoginContext().login(); return null; });
			Shell dialog = awaitShell(PRODUCT);
			fitsItsContents(dialog);
			fill(dialog, "alice", "wrong");
			press(dialog, IDialogConstants.OK_ID);
			assertTrue(failure(login) instanceof javax.security.auth.login.LoginException);
			login = onThread(() -> { found.getLoginContext().login(); return null; });
			dialog = awaitShell(PRODUCT);
			fill(dialog, "alice", "secret");
			press(dialog, IDialogConstants.OK_ID);
			get(login);
			settle();
			Subject subject = call(() -> found.getLoginContext().getSubject());
			// A successful form login leaves exactly one single sign-on token in the account's
			// subject.
			assertEquals(1, subject.getPrivateCredentials(SingleSignonToken.class).size());
			List<HttpCookie> cookies = DefaultCookieHandler.getInstance().getCookieStore().get(URI.create(server.url("/home")));
			assertEquals("LtpaToken2", cookies.get(0).getName());
			assertTrue(console("acc cl").contains("LtpaToken2"));
			assertEquals("alice", manager.getAccount(account.getUID()).getUsername());

			// the password was kept in the key store by the writer module; the reader module returns it
			PBEKeyCredential stored = new PBEKeyCredential("stand-in.password");
			get(onThread(() -> {
				// The READ-CRED configuration fills in the key spec of a credential that is
				// already in the subject; the credential carries only the alias it should look up.
				Subject s = new Subject();
				s.getPrivateCredentials().add(stored);
				new LoginContext("READ-CRED", s).login();
				return null;
			}));
			assertEquals("secret", new String(stored.getKeySpec().getPassword()));

			found.setProperty("AccountLoginHelpText", "changed");
			call(() -> { manager.updateAccount(found); return null; });
			assertEquals("changed", manager.getAccount(account.getUID()).getProperty("AccountLoginHelpText"));
			// The console's cookie-removal command empties the cookie store.
			console("acc rc");
			assertTrue(DefaultCookieHandler.getInstance().getCookieStore().getCookies().isEmpty());
			call(() -> manager.removeAccount(account.getUID()));
			assertNull(manager.getAccountByName("Stand-in"));
			// Removing the account also deletes its password alias from the key store.
			assertFalse(call(() -> SecurePlatform.getKeyStore().containsAlias("stand-in.password")));
		}
	}

	/** The reverse proxy's form login reads the proxy's login form, posts it and keeps its session cookie. */
	public static class ReverseProxyLogin implements Runnable {
		public void run() {
			Account account = account("Reverse proxy", "TAM-FORM", server.url("/home"));
			account.setProperty("authserver", server.url("/pkmslogin.form"));
			account.setProperty("requireSSL", "false");
			account.setProperty("requireTrustedSites", "false");
			call(() -> { AccountsManagerFactory.getAccountsManager().addAccount(account); return null; });
			FutureTask<Object> login = onThread(() -> { account.getLoginContext().login(); return null; });
			Shell dialog = awaitShell(PRODUCT);
			fill(dialog, "alice", "secret");
			press(dialog, IDialogConstants.OK_ID);
			get(login);
			settle();
			assertEquals("PD-H-SESSION-ID", DefaultCookieHandler.getInstance().getCookieStore().get(URI.create(server.url("/home"))).get(0).getName());
		}
	}

	/** A basic challenge of the stand-in is answered through the login dialog, and the answer kept with the account. */
	public static class HttpBasicChallenge implements Runnable {
		public void run() {
			AccountsManager manager = AccountsManagerFactory.getAccountsManager();
			Account account = account("Basic stand-in", "HTTP", server.url("/basic"));
			call(() -> { manager.addAccount(account); return null; });
			FutureTask<Integer> request = onThread(() -> ((HttpURLConnection) new URL(server.url("/basic")).openConnection()).getResponseCode());
			Shell dialog = awaitShell(PRODUCT);
			fill(dialog, "alice", "secret");
			press(dialog, IDialogConstants.OK_ID);
			assertEquals(Integer.valueOf(200), get(request));
			Account saved = manager.getAccountByName("Basic stand-in");
			assertEquals("alice", saved.getUsername());
			// The answer to the challenge is stored with the account, both user name and password.
			assertEquals("secret", saved.getLoginContext().getPassword());
		}
	}

	/** DefaultCredentialsProvider answers a proxy challenge for commons-httpclient through the login dialog. */
	public static class ProxyCredentials implements Runnable {
		public void run() {
			// commons-httpclient is inside the program's bundle: it is reached through the program's class loader
			ClassLoader program = DefaultCredentialsProvider.class.getClassLoader();
			FutureTask<Object> request = onThread(() -> {
				// Every call goes through reflection, on types loaded from the program's loader.
				Object client = program.loadClass("org.apache.commons.httpclient.HttpClient").getConstructor().newInstance();
				Object params = client.getClass().getMethod("getParams").invoke(client);
				params.getClass().getMethod("setParameter", String.class, Object.class).invoke(params,
						"http.authentication.credential-provider", DefaultCredentialsProvider.getInstance());
				Object host = client.getClass().getMethod("getHostConfiguration").invoke(client);
				host.getClass().getMethod("setProxy", String.class, int.class).invoke(host, "localhost", server.port());
				Object get = program.loadClass("org.apache.commons.httpclient.methods.GetMethod").getConstructor(String.class)
						.newInstance("http://intranet.invalid/proxied");
				return client.getClass().getMethod("executeMethod", program.loadClass("org.apache.commons.httpclient.HttpMethod"))
						.invoke(client, get);
			});
			Shell dialog = awaitShell(PRODUCT);
			fill(dialog, "alice", "secret");
			press(dialog, IDialogConstants.OK_ID);
			// executeMethod returns the HTTP status, which arrives boxed from the reflective call.
			assertEquals(Integer.valueOf(200), get(request));
		}
	}

	/** The signed-content policy maps verification results to allow, deny or a prompt the user answers. */
	public static class SignedContentPolicy implements Runnable {
		public void run() {
			// keytool dates the certificate two years back with 30 days of validity, so it is
			// already expired.
			X509Certificate expired = certificate("Expired signer", "-2y");
			IVerificationResult2 unsigned = verification(1, null);
			IVerificationResult2 expiredSigner = verification(9, expired);
			assertEquals(0, new DefaultVerificationListener().prompt(unsigned));
			DefaultScope.INSTANCE.getNode("com.ibm.rcp.security.update").put("UNSIGNED_PLUGIN_POLICY", "ALLOW");
			assertEquals(3, new DefaultVerificationListener().prompt(unsigned));

			InstanceScope.INSTANCE.getNode("com.ibm.rcp.security.update").put("TSAEXPIRED_SIGNATURE_POLICY", "ALLOW");
			// An action name that is not recognised falls back to DENY, as the next assertion
			// expects.
			InstanceScope.INSTANCE.getNode("com.ibm.rcp.security.update").put("UNTRUSTED_SIGNATURE_POLICY", "no such action");
			assertEquals(SignedContentAction.ALLOW, SignedContentType.TSA_EXPIRED.getContentAction(false));
			assertEquals(SignedContentAction.DENY, SignedContentType.UNTRUSTED.getContentAction(false));
			InstanceScope.INSTANCE.getNode("com.ibm.rcp.security.update").put("EXPIRED_SIGNATURE_POLICY", "PROMPT");
			// NOT_YET_VALID follows the expired-signature policy; once that policy is PROMPT, so
			// is its answer.
			assertEquals(SignedContentAction.PROMPT, SignedContentType.NOT_YET_VALID.getContentAction(false));
			// The prompting listener blocks on its dialog, so it runs on a thread of its own.
			FutureTask<Integer> prompt = onThread(() -> new PromptVerificationListener().prompt(expiredSigner));
			// The dialog title is built from the label that the verification proxy's feature
			// reports, followed by the product name.
			Shell dialog = awaitShell("Stand-in feature - " + PRODUCT + " Security Verification");
			press(dialog, "Install this plug-in");
			press(dialog, IDialogConstants.OK_ID);
			assertEquals(Integer.valueOf(2), get(prompt));
			InstanceScope.INSTANCE.getNode("com.ibm.rcp.security.update").put("EXPIRED_SIGNATURE_POLICY", "DENY");
			// Once the policy is DENY, the listener answers at once and no dialog opens.
			assertEquals(0, new PromptVerificationListener().prompt(expiredSigner));
		}
	}

	/** The platform trust engine finds anchors in the user's key store, the install engine in the install media's. */
	public static class TrustEngines implements Runnable {
		public void run() {
			X509Certificate trusted = certificate("Trusted signer", null);
			X509Certificate other = certificate("Other signer", null);
			BundleContext context = FrameworkUtil.getBundle(SecurityIT.class).getBundleContext();
			TrustEngine platform = null;
			// The filter selects the platform engine by its trust engine property; if several
			// match, the loop keeps the last one, and if none matches, the engine stays null.
			for (ServiceReference<TrustEngine> ref : call(() -> context.getServiceReferences(TrustEngine.class,
					"(osgi.signedcontent.trust.engine=SecurePlatformTrustEngine)"))) {
				platform = context.getService(ref);
			}
			// Copied into a final local so that the lambdas below can use it.
			TrustEngine engine = platform;
			call(() -> engine.addTrustAnchor(trusted, "trusted signer"));
			assertEquals(trusted, call(() -> engine.findTrustAnchor(new Certificate[] { trusted })));
			assertNull(call(() -> engine.findTrustAnchor(new Certificate[] { other })));

			Path home = call(() -> Files.createTempDirectory("rcp-home"));
			// The media key store's name contains the JVM's name with spaces turned into
			// underscores, so a VM named "A B" gives ".keystore.JCEKS.A_B.install".
			Path media = home.resolve("rcp/deploy/.keystore.JCEKS." + System.getProperty("java.vm.name").replace(' ', '_') + ".install");
			call(() -> {
				Files.createDirectories(media.getParent());
				KeyStore store = KeyStore.getInstance("JCEKS");
				// Loading with null initialises an empty store that can then be filled.
				store.load(null, null);
				store.setCertificateEntry("media", trusted);
				try (java.io.OutputStream out = Files.newOutputStream(media)) {
					store.store(out, "media".toCharArray());
				}
				return null;
			});
			// setProperty returns the previous value, which is put back once the install engine
			// has been checked.
			String rcpHome = System.setProperty("rcp.home", home.toString());
			InstallTrustEngine install = new InstallTrustEngine();
			// a chain whose root the install media trust is trusted
			assertNotNull(call(() -> install.findTrustAnchor(new Certificate[] { other, trusted })));
			// A chain without the media store's certificate has no anchor.
			assertNull(call(() -> install.findTrustAnchor(new Certificate[] { other })));
			System.setProperty("rcp.home", rcpHome);
		}
	}

	/** The SSL dialogs show a certificate and return the user's choice. */
	public static class SslDialogs implements Runnable {
		public void run() {
			X509Certificate cert = certificate("server.invalid", null);
			UnTrustedSSLHostDialog[] untrusted = new UnTrustedSSLHostDialog[1];
			// The dialog instance is kept in an array so that its choice can be read after open()
			// has returned on the UI thread.
			FutureTask<Integer> open = onUiThread(() -> (untrusted[0] = new UnTrustedSSLHostDialog(null, "Untrusted", null, cert)).open());
			Shell dialog = awaitShell("Untrusted");
			assertTrue(shows(dialog, "server.invalid"));
			press(dialog, "Accept this certificate permanently");
			press(dialog, IDialogConstants.OK_ID);
			assertEquals(Integer.valueOf(IDialogConstants.OK_ID), get(open));
			// Choosing permanent acceptance reads back as trust duration 2.
			assertEquals(2, untrusted[0].getTrustDuration());

			HostnameMismatchDialog[] mismatch = new HostnameMismatchDialog[1];
			open = onUiThread(() -> (mismatch[0] = new HostnameMismatchDialog(null, "server.invalid", "localhost", cert)).open());
			dialog = awaitShell("Server Certificate Verification");
			press(dialog, "View Certificate...");
			// The certificate viewer opens over the mismatch dialog and is closed before the
			// mismatch dialog is answered.
			Shell view = awaitShell("Certificate");
			assertTrue(shows(view, "CN=server.invalid"));
			press(view, IDialogConstants.OK_ID);
			awaitClosed(view);
			press(dialog, "Always accept this certificate for this server");
			press(dialog, IDialogConstants.YES_ID);
			assertEquals(Integer.valueOf(IDialogConstants.YES_ID), get(open));
			assertTrue(mismatch[0].shouldContinue());
			// Ticking "Always accept" makes the dialog report that the choice should be stored as
			// well as acted on.
			assertTrue(mismatch[0].shouldPersist());
		}
	}

	/** A server certificate whose subject names no common name, unit or organization shows too. */
	public static class SslDialogWithoutNames implements Runnable {
		public void run() {
			// The subject holds only a locality, so the dialog has to show the raw name.
			X509Certificate cert = certificateOf("L=Nowhere", null);
			FutureTask<Integer> open = onUiThread(() -> new UnTrustedSSLHostDialog(null, "Untrusted", null, cert).open());
			Shell dialog = awaitShell("Untrusted");
			assertTrue(shows(dialog, "L=Nowhere"));
			press(dialog, IDialogConstants.OK_ID);
			assertEquals(Integer.valueOf(IDialogConstants.OK_ID), get(open));
		}
	}

	@Test
	public void securityJobs() throws Exception {
		ProgramRun run = new ProgramRun().probes(KeyStoreLogin.class, LoginConfiguration.class, ChangePassword.class,
				Accounts.class, ReverseProxyLogin.class, HttpBasicChallenge.class, ProxyCredentials.class,
				SignedContentPolicy.class, TrustEngines.class, SslDialogs.class, SslDialogWithoutNames.class);
		try {
			run.run(Collections.<String, String>emptyMap());
		} finally {
			run.shutdown();
			// server is still null if the run stopped before Accounts created it.
			if (server != null) {
				server.http.stop(0);
			}
		}
	}

	/** A local stand-in of the sign-in servers: form logins, a basic realm and a proxy. */
	static class SignIn {
		final HttpServer http;

		SignIn() {
			// Port 0 lets the system pick a free port; url() and port() read the actual port back
			// from the bound address.
			http = call(() -> HttpServer.create(new InetSocketAddress("localhost", 0), 0));
			http.createContext("/", this::handle);
			// Each exchange runs on a thread of its own, so a request that waits on a dialog does
			// not hold up other requests.
			http.setExecutor(job -> onThread(() -> { job.run(); return null; }));
			http.start();
		}

		int port() {
			return http.getAddress().getPort();
		}

		String url(String path) {
			return "http://localhost:" + port() + path;
		}

		/**
		 * The checks are ordered so that a correct post to a login path gets its cookie before the
		 * catch-all for that path hands out the form; for example, a post with j_username=alice
		 * and j_password=secret gets a 302 with LtpaToken2, while any other post gets the form
		 * page back.
		 */
		void handle(HttpExchange ex) throws IOException {
			String path = ex.getRequestURI().getPath();
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// The only credentials accepted are alice:secret, as a Basic header.
			String basic = "Basic " + Base64.getEncoder().encodeToString("alice:secret".getBytes());
			if (path.equals("/j_security_check") && body.contains("j_username=alice") && body.contains("j_password=secret")) {
				ex.getResponseHeaders().add("Set-Cookie", "LtpaToken2=t0k3n; Path=/");
				ex.getResponseHeaders().add("Location", url("/home"));
				reply(ex, 302, "");
			} else if (path.equals("/pkmslogin.form") && body.contains("username=alice") && body.contains("password=secret")) {
				ex.getResponseHeaders().add("Set-Cookie", "PD-H-SESSION-ID=s3ss10n; Path=/");
				ex.getResponseHeaders().add("Location", url("/home"));
				reply(ex, 302, "");
			} else if (path.equals("/pkmslogin.form")) {
				reply(ex, 200, "<form method=\"post\" action=\"/pkmslogin.form\">\n<input type=\"hidden\" name=\"login-form-type\" value=\"pwd\">\n"
						+ "<input type=\"text\" name=\"username\">\n<input type=\"password\" name=\"password\">\n</form>");
			} else if (path.equals("/j_security_check")) {
				reply(ex, 200, "<form method=\"post\" action=\"j_security_check\"><input type=\"text\" name=\"j_username\"/>"
						+ "<input type=\"password\" name=\"j_password\"/></form>");
			} else if (path.equals("/basic") && !basic.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
				ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"stand-in\"");
				reply(ex, 401, "");
			} else if (path.equals("/proxied") && !basic.equals(ex.getRequestHeaders().getFirst("Proxy-Authorization"))) {
				ex.getResponseHeaders().add("Proxy-Authenticate", "Basic realm=\"proxy\"");
				reply(ex, 407, "");
			} else {
				// Everything else, including /home and requests that are already authorised, gets
				// the welcome page.
				reply(ex, 200, "Welcome");
			}
		}

		static void reply(HttpExchange ex, int status, String body) throws IOException {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// A length of -1 tells HttpServer that there is no body, whereas 0 would mean a
			// chunked body.
			ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
			if (bytes.length > 0) {
				ex.getResponseBody().write(bytes);
			}
			ex.close();
		}
	}

	/** A new account of the HTTP type with the given login and server. */
	static Account account(String name, String authType, String server) {
		// Type is always HTTP; only the auth type and the server differ between callers.
		Account account = AccountsManagerFactory.getAccountsManager().newAccount("HTTP");
		account.setName(name);
		account.setType("HTTP");
		account.setAuthType(authType);
		account.setProperty("server", server);
		return account;
	}

	/**
	 * Reads the whole response as UTF-8; an error status makes openStream throw an IOException.
	 */
	static String read(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** A verification result of the old update manager for a feature of the stand-in site. */
	static IVerificationResult2 verification(int code, X509Certificate signer) {
		// Both objects are dynamic proxies that answer only the methods the listeners read; every
		// other method returns null.
		ClassLoader loader = SecurityIT.class.getClassLoader();
		IFeature feature = (IFeature) Proxy.newProxyInstance(loader, new Class<?>[] { IFeature.class }, (p, m, a) ->
				m.getName().equals("getVersionedIdentifier") ? new VersionedIdentifier("stand.in.feature", "1.0.0")
						: m.getName().equals("getLabel") ? "Stand-in feature" : null);
		return (IVerificationResult2) Proxy.newProxyInstance(loader, new Class<?>[] { IVerificationResult2.class }, (p, m, a) -> {
			switch (m.getName()) {
			case "getFeature": return feature;
			case "getContentReference": return new ContentReference("stand.in.plugin_1.0.0.jar", null);
			case "getVerificationCode": return code;
			case "getVerificationCodes": return 0;
			// An unsigned result has no signer array at all, not an empty one.
			case "getSignerCertificates": return signer == null ? null : new Certificate[] { signer };
			default: return null;
			}
		});
	}

	/** A self-signed certificate made with keytool, valid from the given keytool start date on. */
	static X509Certificate certificate(String name, String startDate) {
		return certificateOf("CN=" + name, startDate);
	}

	/** A self-signed certificate made with keytool for the given subject. */
	static X509Certificate certificateOf(String dname, String startDate) {
		return call(() -> {
			// The temporary file is deleted at once, so keytool finds no file and creates the
			// store itself; only the unique name is used.
			Path store = Files.createTempFile("cert", ".p12");
			Files.delete(store);
			// The keytool of the running Java is used, with a 30-day validity and a fixed store
			// password.
			List<String> command = new ArrayList<String>(List.of(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
					"-alias", "c", "-keyalg", "RSA", "-dname", dname, "-validity", "30", "-keystore", store.toString(),
					"-storepass", "changeit", "-storetype", "PKCS12"));
			if (startDate != null) {
				// startDate is a keytool relative date such as "-2y"; when it is null, the
				// certificate is valid from now on.
				command.addAll(List.of("-startdate", startDate));
			}
			// inheritIO passes keytool's output through, and any exit code other than 0 fails the
			// probe.
			assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = Files.newInputStream(store)) {
				ks.load(in, "changeit".toCharArray());
			}
			Files.delete(store);
			// The certificate of alias "c" is read before the store is deleted.
			return (X509Certificate) ks.getCertificate("c");
		});
	}

	/** Runs the program's commands as the OSGi console does. */
	static String console(String command) {
		BundleContext context = FrameworkUtil.getBundle(SecurityIT.class).getBundleContext();
		CommandProcessor processor = context.getService(context.getServiceReference(CommandProcessor.class));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream print = new PrintStream(out, true);
		// The session reads from an empty input, and its output and errors both go into the
		// captured buffer.
		CommandSession session = processor.createSession(new ByteArrayInputStream(new byte[0]), print, print);
		call(() -> session.execute(command));
		session.close();
		return out.toString();
	}

	// --- driving the program's dialogs as a user does

	static <T> FutureTask<T> onUiThread(Callable<T> job) {
		FutureTask<T> task = new FutureTask<T>(job);
		// asyncExec returns at once; the task runs later on the UI thread and is collected with
		// get.
		Display.getDefault().asyncExec(task);
		return task;
	}

	/** A job on a thread of its own that loads classes as the program's threads do. */
	static <T> FutureTask<T> onThread(Callable<T> job) {
		FutureTask<T> task = new FutureTask<T>(job);
		Thread thread = new Thread(task, "probe job");
		// The UI thread's context class loader is copied, so class lookups in the job resolve as
		// in the program.
		thread.setContextClassLoader(Display.getDefault().getThread().getContextClassLoader());
		thread.start();
		return task;
	}

	static <T> T get(FutureTask<T> task) {
		try {
			// Any failure, including the job's own exception or the 60-second timeout, becomes an
			// AssertionError.
			return task.get(60, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Returns the exception that the job threw; a job that completes normally, or does not finish
	 * within 60 seconds, fails the probe instead.
	 */
	static Throwable failure(FutureTask<?> task) {
		try {
			task.get(60, TimeUnit.SECONDS);
		} catch (java.util.concurrent.ExecutionException e) {
			return e.getCause();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		throw new AssertionError("no failure");
	}

	/**
	 * Turns checked exceptions into AssertionErrors, so the probes' lambdas need not declare them.
	 */
	static <T> T call(Callable<T> job) {
		try {
			return job.call();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Waits for the login events, which the login dialogs act on, to be delivered. */
	static void settle() {
		// Waits one second and then runs an empty UI job.
		sleep(1000);
		ui(() -> { });
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** The open dialog with the given title, waited for. */
	static Shell awaitShell(String title) {
		// Polls 300 times at 100 ms, which is about 30 seconds, before giving up.
		for (int i = 0; i < 300; i++) {
			Shell[] found = new Shell[1];
			ui(() -> {
				List<Shell> windows = new ArrayList<Shell>();
				// Workbench windows are left out, so a main window with the same title is not
				// mistaken for a dialog.
				for (IWorkbenchWindow w : PlatformUI.getWorkbench().getWorkbenchWindows()) {
					windows.add(w.getShell());
				}
				for (Shell s : Display.getDefault().getShells()) {
					// Only visible shells count; if several match, the last one found is returned.
					if (s.isVisible() && title.equals(s.getText()) && !windows.contains(s)) {
						found[0] = s;
					}
				}
			});
			if (found[0] != null) {
				return found[0];
			}
			sleep(100);
		}
		throw new AssertionError("no window " + title);
	}

	static void awaitClosed(Shell shell) {
		// Polls for disposal for about 30 seconds, 300 times at 100 ms.
		for (int i = 0; i < 300; i++) {
			boolean[] closed = new boolean[1];
			ui(() -> closed[0] = shell.isDisposed());
			if (closed[0]) {
				return;
			}
			sleep(100);
		}
		throw new AssertionError("window stays open");
	}

	/** The dialog opens as big as its contents want, so that no field of it is cut off. */
	static void fitsItsContents(Shell shell) {
		ui(() -> {
			Point size = shell.getSize();
			// Passing true makes computeSize lay out again instead of reusing cached sizes.
			Point wanted = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
			assertTrue(size + " < " + wanted, size.x >= wanted.x && size.y >= wanted.y);
		});
	}

	/** Types the values into the text fields of the shell, in their order. */
	static void fill(Shell shell, String... values) {
		ui(() -> {
			List<Control> texts = controls(shell, Text.class);
			// Values go to the Text controls in depth-first order of the widget tree, so a value
			// for a field that does not exist throws.
			for (int i = 0; i < values.length; i++) {
				((Text) texts.get(i)).setText(values[i]);
			}
		});
	}

	/** Presses the dialog button with the given id. */
	static void press(Shell shell, int buttonId) {
		// JFace dialog buttons carry their id as Integer data, which is what this predicate
		// matches.
		press(shell, b -> Integer.valueOf(buttonId).equals(b.getData()), "id " + buttonId);
	}

	/** Presses the button with the given label. */
	static void press(Shell shell, String label) {
		press(shell, b -> label.equals(b.getText()), label);
	}

	static void press(Shell shell, java.util.function.Predicate<Button> which, String name) {
		Button[] button = new Button[1];
		ui(() -> {
			for (Control b : controls(shell, Button.class)) {
				// If several buttons match, the last one in the tree is pressed.
				if (which.test((Button) b)) {
					button[0] = (Button) b;
				}
			}
		});
		assertNotNull("no button " + name, button[0]);
		// asynchronously, as a button may open a dialog of its own
		Display.getDefault().asyncExec(() -> {
			// SWT does not clear the other radios when a radio is selected by code, so its
			// siblings are cleared first, as a click would do.
			if ((button[0].getStyle() & SWT.RADIO) != 0) {
				for (Control sibling : button[0].getParent().getChildren()) {
					if ((sibling.getStyle() & SWT.RADIO) != 0) {
						((Button) sibling).setSelection(false);
					}
				}
			}
			// Check boxes and radios are selected before the listeners run, so listeners that read
			// getSelection see the new state.
			if ((button[0].getStyle() & (SWT.CHECK | SWT.RADIO)) != 0) {
				button[0].setSelection(true);
			}
			Event e = new Event();
			e.doit = true;
			// Listeners get a selection event as from a click, with doit already set.
			button[0].notifyListeners(SWT.Selection, e);
		});
		ui(() -> { });
	}

	/** Whether a label or text field of the shell shows the text. */
	static boolean shows(Shell shell, String text) {
		boolean[] shown = new boolean[1];
		ui(() -> {
			for (Control c : controls(shell, Control.class)) {
				// Only labels and text fields are searched, and a partial match counts.
				shown[0] |= c instanceof Label && ((Label) c).getText().contains(text) || c instanceof Text && ((Text) c).getText().contains(text);
			}
		});
		return shown[0];
	}

	/**
	 * Searches the whole tree depth-first, listing each control before its own children.
	 */
	static List<Control> controls(Composite parent, Class<?> type) {
		List<Control> result = new ArrayList<Control>();
		for (Control c : parent.getChildren()) {
			if (type.isInstance(c)) {
				result.add(c);
			}
			if (c instanceof Composite) {
				result.addAll(controls((Composite) c, type));
			}
		}
		return result;
	}

	static String encode(String password) {
		// The key spec keeps passwords in this encoded form, so the probes compare against it.
		return call(() -> BASE64Encoder.encode(password));
	}
}
