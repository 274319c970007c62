package com.ibm.rcp.internal.shared.browser;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows a URL in a window of its own (a shell holding a browser); the window is reused while it
 * is open.
 */
public class BrowserViewer {

	private String title = ""; //$NON-NLS-1$

	private String url;

	private Browser browser;

	public void setBrowserTitle(String title) {
		this.title = title;
	}

	public void setBrowserUrl(String url) {
		this.url = url;
	}

	public void displayContents(String title, String url) {
		setBrowserTitle(title);
		setBrowserUrl(url);
		displayContents();
	}

	/**
	 * Opens (or brings up) the window on the URL set last.
	 */
	public void displayContents() {
		final Display display = Display.getDefault();
		display.syncExec(new Runnable() {
			public void run() {
				if (browser == null || browser.isDisposed()) {
					Shell shell = new Shell(display);
					shell.setLayout(new FillLayout());
					shell.setSize(800, 600);
					browser = new Browser(shell, SWT.NONE);
				}
				Shell shell = browser.getShell();
				shell.setText(title);
				browser.setUrl(url);
				shell.open();
			}
		});
	}

	/**
	 * @return the browser of the window, null before the window was opened
	 */
	public Browser getBrowser() {
		return browser;
	}
}
