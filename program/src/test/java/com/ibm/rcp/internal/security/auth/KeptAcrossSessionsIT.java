package com.ibm.rcp.internal.security.auth;

import static com.ibm.rcp.internal.security.auth.SecurityIT.PASSWORD;
import static com.ibm.rcp.internal.security.auth.SecurityIT.PRODUCT;
import static com.ibm.rcp.internal.security.auth.SecurityIT.account;
import static com.ibm.rcp.internal.security.auth.SecurityIT.awaitShell;
import static com.ibm.rcp.internal.security.auth.SecurityIT.call;
import static com.ibm.rcp.internal.security.auth.SecurityIT.failure;
import static com.ibm.rcp.internal.security.auth.SecurityIT.fill;
import static com.ibm.rcp.internal.security.auth.SecurityIT.get;
import static com.ibm.rcp.internal.security.auth.SecurityIT.onThread;
import static com.ibm.rcp.internal.security.auth.SecurityIT.onUiThread;
import static com.ibm.rcp.internal.security.auth.SecurityIT.press;
import static com.ibm.rcp.internal.security.auth.SecurityIT.read;
import static com.ibm.rcp.internal.security.auth.SecurityIT.sleep;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.FutureTask;

import javax.security.auth.login.LoginException;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.personality.framework.internal.ProgramRun;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;

/**
 * What the user's key store keeps lasts into the next session (the program closed and started
 * again on its data folder, where nothing else opens the key store): a server certificate accepted
 * permanently and the password of an HTTP account remembered at its login. The servers are
 * {@link AccountsAndTrustIT}'s, on this machine.
 */
public class KeptAcrossSessionsIT {

	/** The node of this test's preferences that names its servers: both sessions read it. */
	static final String SERVERS = "com.ibm.rcp.test.kept";

	static String server(String key) {
		return InstanceScope.INSTANCE.getNode(SERVERS).get(key, null);
	}

	/** A certificate accepted permanently goes into the key store, which is made for it. */
	public static class CertificateAcceptedPermanently implements Runnable {
		public void run() {
			FutureTask<String> accepted = onThread(() -> read(server("tls")));
			Shell dialog = awaitShell("Untrusted Server Certificate");
			press(dialog, "Accept this certificate permanently");
			press(dialog, IDialogConstants.OK_ID);
			dialog = awaitShell(PRODUCT);
			fill(dialog, PASSWORD, PASSWORD);
			press(dialog, IDialogConstants.OK_ID);
			assertEquals("hello", get(accepted));
		}
	}

	/**
	 * The password of an HTTP account, remembered at its login ("Remember my password" is ticked),
	 * goes into the key store; so does that of an account of the preferences (no credentialid yet)
	 * given at the login that follows a refused one.
	 */
	public static class PasswordRemembered implements Runnable {
		public void run() {
			Account account = account("Remembered", "HTTP", server("basic"));
			call(() -> { AccountsManagerFactory.getAccountsManager().addAccount(account); return null; });
			FutureTask<Object> login = onThread(() -> { account.getLoginContext().login(); return null; });
			Shell dialog = awaitShell(PRODUCT);
			fill(dialog, "alice", "secret");
			press(dialog, IDialogConstants.OK_ID);
			get(login);
			Account refused = AccountsManagerFactory.getAccountsManager().getAccountByName("Refused first");
			login = onThread(() -> { refused.getLoginContext().login(); return null; });
			dialog = awaitShell(PRODUCT);
			fill(dialog, "alice", "wrong");
			press(dialog, IDialogConstants.OK_ID);
			assertTrue(failure(login) instanceof LoginException);
			login = onThread(() -> { refused.getLoginContext().login(); return null; });
			dialog = awaitShell(PRODUCT);
			fill(dialog, "alice", "secret");
			press(dialog, IDialogConstants.OK_ID);
			get(login);
		}
	}

	/**
	 * The next session: the server of the certificate opens the key store, which asks for its
	 * password once, and is not asked about; a fetch of the account's server that the UI thread runs
	 * modally under the prompt (as the feed views do at the start) waits for that login and is
	 * answered with the remembered password.
	 */
	public static class CertificateKept implements Runnable {
		public void run() {
			FutureTask<String> read = onThread(() -> read(server("tls")));
			Shell dialog = awaitShell(PRODUCT);
			String[] page = new String[1];
			FutureTask<Object> fetch = onUiThread(() -> {
				ModalContext.run(m -> page[0] = call(() -> read(server("basic"))), true, new NullProgressMonitor(), Display.getCurrent());
				return null;
			});
			sleep(1000);
			fill(dialog, PASSWORD);
			press(dialog, IDialogConstants.OK_ID);
			assertEquals("hello", get(read));
			get(fetch);
			assertEquals("welcome", page[0]);
		}
	}

	/**
	 * The next session: the remembered passwords log the accounts in, and answer the server's
	 * challenge to a connection of the platform, no login dialog asks.
	 */
	public static class PasswordKept implements Runnable {
		public void run() {
			Account account = AccountsManagerFactory.getAccountsManager().getAccountByName("Remembered");
			get(onThread(() -> { account.getLoginContext().login(); return null; }));
			Account refused = AccountsManagerFactory.getAccountsManager().getAccountByName("Refused first");
			get(onThread(() -> { refused.getLoginContext().login(); return null; }));
			assertEquals("welcome", get(onThread(() -> read(server("basic")))));
		}
	}

	@Test
	public void keptAcrossSessions() throws Exception {
		HttpServer server = AccountsAndTrustIT.server();
		HttpsServer tls = AccountsAndTrustIT.tlsServer();
		Map<String, String> prefs = new HashMap<String, String>();
		prefs.put(SERVERS, "basic=http\\://127.0.0.1\\:" + server.getAddress().getPort() + "/basic\n"
				+ "tls=https\\://localhost\\:" + tls.getAddress().getPort() + "/hello\n");
		prefs.put("com.ibm.rcp.accounts", "first/uid=first\nfirst/name=Refused first\nfirst/type=HTTP\nfirst/authtype=HTTP\nfirst/server=http\\://127.0.0.1\\:"
				+ server.getAddress().getPort() + "/idp\n");
		ProgramRun run = new ProgramRun().probes(CertificateAcceptedPermanently.class, PasswordRemembered.class);
		try {
			try {
				run.run(prefs);
			} finally {
				run.shutdown();
			}
			assertEquals(0, run.restart(CertificateKept.class, PasswordKept.class));
		} finally {
			server.stop(0);
			tls.stop(0);
		}
	}
}
