/*
 * Builds server error dialogs without opening them and compares getMessage with the expected text,
 * for a connection error and for a missing home portal account.
 */
package com.ibm.rcp.portal.app.ui.internal.utils;

import static org.junit.Assert.assertEquals;

import org.eclipse.osgi.util.NLS;
import org.junit.Test;

import com.ibm.rcp.portal.app.internal.exceptions.ConnectionException;
import com.ibm.rcp.portal.app.internal.exceptions.NoHomePortalAccountException;

/** The text a server error dialog shows for the errors it knows. */
public class ServerErrorDialogTest {

	@Test
	public void connectionErrorWithoutUrlNamesNoServer() {
		// With a null URL, the expected text binds an empty string into the connection error
		// message, so the message names no server.
		ServerErrorDialog dialog = new ServerErrorDialog(new ConnectionException(401), "Title", "Given", null, ServerErrorDialog.SHOW_ALL);
		assertEquals(NLS.bind(Messages.err_connection_error, ""), dialog.getMessage());
	}

	@Test
	public void noHomePortalAccountWithoutTextKeepsTheGivenMessage() {
		// The exception is given a null text, so the dialog is expected to keep the message passed
		// in.
		ServerErrorDialog dialog = new ServerErrorDialog(new NoHomePortalAccountException((String) null), "Title", "Given", null,
				ServerErrorDialog.SHOW_ALL);
		assertEquals("Given", dialog.getMessage());
	}
}
