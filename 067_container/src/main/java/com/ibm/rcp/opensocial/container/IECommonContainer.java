/*
 * Container variant that fills itself with one WebBrowser created with the "ie" argument and
 * attaches an OpenWindowWatcher so that pop-up windows opened by its pages are intercepted.
 */
package com.ibm.rcp.opensocial.container;

import com.ibm.rcp.browser.service.WebBrowser;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

public class IECommonContainer extends CommonContainer {
	public IECommonContainer(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected void setupBrowser() {
		setLayout(new FillLayout());
		this.browser = new WebBrowser(this, SWT.NONE, "ie"); //$NON-NLS-1$
		new OpenWindowWatcher(this, browser).startWatching();
	}
}
