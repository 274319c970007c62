/*
 * Checks the title blinking used to flash a window when flashWindow returns false. Once flashing
 * starts, the title must go blank within two seconds of event dispatching. Stopping must restore
 * the title at once, and the title must stay unchanged through a further 600 milliseconds of
 * dispatching.
 */
package com.ibm.rcp.swt.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** Off Windows, flashing a window blinks its title until it is stopped. */
public class DisplayExTest {

	@Test
	public void flashingBlinksTheTitleAndStopRestoresIt() throws Exception {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		try {
			shell.setText("Inbox");
			assertFalse(DisplayEx.flashWindow(shell, true));
			boolean blanked = false;
			long end = System.currentTimeMillis() + 2000;
			while (!blanked && System.currentTimeMillis() < end) {
				// Events are dispatched so the blink can run; the thread sleeps only when no event
				// was waiting.
				if (!display.readAndDispatch()) Thread.sleep(10);
				blanked = shell.getText().isEmpty();
			}
			assertTrue("title blinked", blanked);
			DisplayEx.flashWindow(shell, false);
			assertEquals("Inbox", shell.getText());
			// Dispatching continues for a while so that any further blink would show; the title
			// must not change.
			end = System.currentTimeMillis() + 600;
			while (System.currentTimeMillis() < end) {
				if (!display.readAndDispatch()) Thread.sleep(10);
			}
			assertEquals("Inbox", shell.getText());
		} finally {
			shell.dispose();
		}
	}
}
