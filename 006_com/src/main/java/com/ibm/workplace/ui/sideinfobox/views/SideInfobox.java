package com.ibm.workplace.ui.sideinfobox.views;

import com.ibm.rcp.browser.service.WebBrowser;
import com.ibm.rcp.swt.swidgets.SViewForm;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * The information box of the side shelf: a browser whose page the mail client fills. While the
 * view is open, the browser and the shelf form that holds the view are known to the client's
 * bridge (NotesInfoboxHandler).
 */
public class SideInfobox extends ViewPart {

	public static WebBrowser browser;

	public static SViewForm viewForm;

	public void createPartControl(Composite parent) {
		browser = new WebBrowser(parent, SWT.NONE, null);
		for (Composite c = parent; c != null; c = c.getParent()) {
			if (c instanceof SViewForm) {
				viewForm = (SViewForm) c;
				break;
			}
		}
	}

	public void setFocus() {
		if (browser != null && !browser.isDisposed()) {
			browser.setFocus();
		}
	}

	public void dispose() {
		browser = null;
		viewForm = null;
		super.dispose();
	}
}
