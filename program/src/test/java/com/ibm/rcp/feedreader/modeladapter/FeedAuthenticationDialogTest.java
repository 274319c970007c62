package com.ibm.rcp.feedreader.modeladapter;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.net.URL;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ibm.rcp.feedreader.core.internal.interfaces.ICredential;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IModelAdapter;

/** The login dialog of a feed fills in the saved credential of the feed's host only. */
public class FeedAuthenticationDialogTest {
	Shell shell;

	@Before
	public void createShell() {
		shell = new Shell(Display.getDefault());
	}

	@After
	public void disposeShell() {
		shell.dispose();
	}

	/** The user name the dialog shows for the feed, with one credential saved for http://intranet. */
	String userNameFor(String feed) throws Exception {
		URL saved = new URL("http://intranet");
		ICredential credential = (ICredential) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ICredential.class },
				(p, m, a) -> m.getName().equals("getName") ? "intranet" : m.getName().equals("getUsername") ? "alice"
						: m.getName().equals("getURL") ? saved : null);
		IModelAdapter ma = (IModelAdapter) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IModelAdapter.class },
				(p, m, a) -> m.getName().equals("getAllCredentials") ? new ICredential[] { credential } : null);
		FeedAuthenticationDialog dialog = new FeedAuthenticationDialog(shell, ma, feed, "News");
		// Without this call, open would run the event loop until the dialog closed, and the field
		// would never be read.
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			return userText(dialog.getShell()).getText();
		} finally {
			dialog.close();
		}
	}

	/** The first text field that is not a password field. */
	static Text userText(Control control) {
		// Searches depth first: a Text without the PASSWORD style bit is returned at once.
		// Otherwise the children of a Composite are searched in order and the first match wins;
		// null comes back when nothing matches.
		if (control instanceof Text && (control.getStyle() & SWT.PASSWORD) == 0) {
			return (Text) control;
		}
		for (Control c : control instanceof Composite ? ((Composite) control).getChildren() : new Control[0]) {
			Text text = userText(c);
			if (text != null) {
				return text;
			}
		}
		return null;
	}

	@Test
	public void savedCredentialIsFilledInForItsHostOnly() throws Exception {
		assertEquals("alice", userNameFor("http://intranet/news.xml"));
		assertEquals("", userNameFor("http://intranet2/news.xml"));
	}
}
