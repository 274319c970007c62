/*
 * Checks that the URL and XML transfers survive a round trip through the system clipboard. Each
 * payload is placed under one transfer and read back with the same transfer, so both its
 * conversion to native data and its conversion back run. The shell is opened before the clipboard
 * is created, and both are disposed after each test in the reverse order.
 */
package com.ibm.rcp.swt.dnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.URI;
import java.net.URL;
import java.util.Arrays;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ibm.rcp.swt.dnd.internal.URLDESCRIPTOR;

/** The URL and XML transfers carry their payloads through the SWT clipboard. */
public class TransferTest {
	Clipboard clipboard;

	Shell shell;

	@Before
	public void open() {
		// a window that can own the selection
		shell = new Shell(Display.getDefault());
		shell.open();
		clipboard = new Clipboard(Display.getDefault());
	}

	@After
	public void close() {
		clipboard.dispose();
		shell.dispose();
	}

	Object roundTrip(Transfer transfer, Object data) {
		// Each call replaces whatever the clipboard held before, so the round trips do not affect
		// one another.
		clipboard.setContents(new Object[] { data }, new Transfer[] { transfer });
		return clipboard.getContents(transfer);
	}

	static URIDescriptor uri(String uri, String label) throws Exception {
		URIDescriptor d = new URIDescriptor();
		d.uri = new URI(uri);
		d.label = label;
		return d;
	}

	@Test
	public void urlTransferCarriesUrlsAndLabelledDescriptors() throws Exception {
		assertEquals(new URL("http://localhost/mail?id=7"), roundTrip(URLTransfer.getInstance(), new URL("http://localhost/mail?id=7")));

		// The label contains accented letters, so the transfer's text encoding must keep
		// characters outside ASCII.
		URIDescriptor uri = (URIDescriptor) roundTrip(URLTransfer.getInstance(), uri("notes://server/db", "Mail \u00e9t\u00e9"));
		assertEquals(new URI("notes://server/db"), uri.uri);
		assertEquals("Mail \u00e9t\u00e9", uri.label);

		URLDESCRIPTOR url = new URLDESCRIPTOR();
		url.url = new URL("http://localhost/feed");
		URLDESCRIPTOR back = (URLDESCRIPTOR) roundTrip(URLTransfer.getInstance(), url);
		assertEquals(url.url, back.url);
		// A descriptor that had no label comes back with a null label, not an empty string.
		assertNull(back.label);
	}

	@Test
	public void xmlTransferCarriesDescriptorsAsAFeed() throws Exception {
		// A list goes in and an array of descriptors comes out. The first label contains &, < and
		// >, so escaping must be undone on the way back; the second descriptor has no label at
		// all.
		URIDescriptor[] back = (URIDescriptor[]) roundTrip(XMLTransfer.getInstance(),
				Arrays.asList(uri("http://localhost/a", "First & <best>"), uri("http://localhost/b", null)));
		assertEquals(2, back.length);
		assertEquals(new URI("http://localhost/a"), back[0].uri);
		assertEquals("First & <best>", back[0].label);
		assertEquals(new URI("http://localhost/b"), back[1].uri);
		assertNull(back[1].label);
	}
}
