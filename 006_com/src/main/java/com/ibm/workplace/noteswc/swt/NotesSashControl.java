package com.ibm.workplace.noteswc.swt;

import com.ibm.workplace.noteswc.browser.EmailBrowser;
import com.ibm.workplace.noteswc.browser.NotesEmailBrowser;
import com.ibm.workplace.noteswc.browser.NotesEmailBrowserHandler;
import com.ibm.workplace.noteswc.browser.NotesEmailBrowserURL;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * A client window whose documents can be read in an e-mail browser: when the client reports the
 * URL of a mail to show for the window (NotesEmailBrowserHandler), the browser is created in the
 * control and opens it.
 */
public class NotesSashControl extends NotesControl {

	private EmailBrowser browser;

	public NotesSashControl(Composite parent, int style, long handleNative) {
		super(parent, style, handleNative);
		setLayout(new FillLayout());
		showPendingUrl();
	}

	public NotesSashControl(Composite parent, int style, String url) {
		super(parent, style, url);
		setLayout(new FillLayout());
		showPendingUrl();
	}

	private void showPendingUrl() {
		if (getHandleNative() != 0) {
			NotesEmailBrowserURL pending = NotesEmailBrowserHandler.getURL(getHandleNative());
			if (pending != null) {
				handleUrl(pending);
			}
		}
	}

	/** The e-mail browser of the control, or null while no mail has been shown. */
	public EmailBrowser getBrowser() {
		return browser;
	}

	/**
	 * Shows the mail URL that the client reported for this window, or runs the browser command
	 * (copy, find, print, ...) that it sent without a URL; on the UI thread.
	 */
	public void handleUrl(final NotesEmailBrowserURL url) {
		if (isDisposed()) {
			return;
		}
		getDisplay().asyncExec(new Runnable() {
			public void run() {
				if (isDisposed()) {
					return;
				}
				if (url.getURL() != null) {
					if (browser == null || browser.isDisposed()) {
						browser = new NotesEmailBrowser(NotesSashControl.this, NotesSashControl.this, false, url.isRightDoubleClickEnabled());
						layout(true);
					}
					browser.setUrl(url.getURL());
				} else if (browser != null && !browser.isDisposed()) {
					browser.executeCommand(url.getAction());
				}
			}
		});
	}
}
