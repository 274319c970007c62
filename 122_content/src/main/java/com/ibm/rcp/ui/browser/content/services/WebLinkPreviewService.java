/*
 * Shows a URI's content in an SWT browser widget created under the given parent, and disposes that
 * widget when the preview is closed.
 */
package com.ibm.rcp.ui.browser.content.services;

import com.ibm.content.operations.eclipse.api.PreviewService;

import java.net.URI;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Composite;

public class WebLinkPreviewService implements PreviewService {


	public Composite getPreviewer(URI content, Composite parent) {
		Browser browser = new Browser(parent, 8388608);
		
		browser.setUrl(content.toString());
		return browser;
		
	}

	public Composite getPreviewerWithContext(URI content, Composite parent,
			Object context) {
		// The context argument is not used, so this behaves exactly like getPreviewer.
		return getPreviewer(content, parent);
	}

	public boolean closePreview(Composite previewer) {
		// Returns true only when this call disposed the widget; a null or already disposed
		// previewer gives false.
		if (previewer != null && ! previewer.isDisposed()) {
			previewer.dispose();
			return true;
	
		}
		return false;
	}

}
