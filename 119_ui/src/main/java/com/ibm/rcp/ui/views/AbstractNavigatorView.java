package com.ibm.rcp.ui.views;

import com.ibm.rcp.jface.themes.IThemeService;
import com.ibm.rcp.swt.swidgets.StyleService;
import com.ibm.rcp.ui.internal.RCPUIPlugin;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.part.ViewPart;

/**
 * 
 * AbstractNavigatorView is a base view that hosts a viewer in a styled
 * composite and forwards selection through a proxy selection provider.
 */
public abstract class AbstractNavigatorView extends ViewPart {
	private static final String PKG = AbstractNavigatorView.class.getPackage()
			.getName();

	private static Logger logger = Logger.getLogger(PKG);

	private static final String CLASS = "CommonNavigatorView"; //$NON-NLS-1$

	private ProxySelectionProvider proxySelectionProvider;

	/**
	 * fill action bars of this view
	 * 
	 * @param actionBars
	 */
	protected void fillActionBars(IActionBars actionBars) {
	}

	/**
	 * create the SWT Viewer
	 * 
	 * @param parent
	 */
	protected abstract void createViewer(Composite parent);

	/**
	 * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createPartControl(Composite parent) {
		// Start and end timestamps, in milliseconds, are logged at WARNING only when performance
		// logging is enabled.
		if (RCPUIPlugin.getDefault().isLogPerformance()) {
			logger.log(Level.WARNING, new StringBuilder("AbstractNavigatorView createPartControl start:") //$NON-NLS-1$
					.append(System.currentTimeMillis())
					.toString());
		}
		// The proxy is created before createViewer runs, so subclasses may call
		// setSelectionProvider from createViewer; calling it before createPartControl would hit a
		// null proxy.
		proxySelectionProvider = new ProxySelectionProvider();

		// Lay out parent
		parent.setLayout(new FormLayout());

		// Create Composite
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setData("class", CLASS); //$NON-NLS-1$

		// Attachments at 0% and 100% with zero offsets make the composite fill the parent on every
		// side.
		FormData compositeFD = new FormData();
		compositeFD.top = new FormAttachment(0, 0);
		compositeFD.left = new FormAttachment(0, 0);
		compositeFD.bottom = new FormAttachment(100, 0);
		compositeFD.right = new FormAttachment(100, 0);
		composite.setLayoutData(compositeFD);

		// Without a theme or style service, styling is skipped and the composite is left unstyled.
		IThemeService themeService = RCPUIPlugin.getDefault().getThemeService();
		if (themeService != null) {
			StyleService styleService = themeService.getStyleService();
			if (styleService != null) {
				styleService.style(composite, false);
			}
		}
		
		createViewer(composite);
		// Action bars are filled after createViewer, so fillActionBars can use the viewer it
		// built.
		fillActionBars(getViewSite().getActionBars());
		// The proxy is registered even if no inner provider was set.
		getViewSite().setSelectionProvider(proxySelectionProvider);
		if (RCPUIPlugin.getDefault().isLogPerformance()) {
			logger.log(Level.WARNING, new StringBuilder("AbstractNavigatorView.createPartControl end:") //$NON-NLS-1$
					.append(System.currentTimeMillis())
					.toString());
		}
	}

	/**
	 * set the selection provider behind the proxy
	 * 
	 * @param provider
	 */
	protected final void setSelectionProvider(ISelectionProvider provider) {
		proxySelectionProvider.setSelectionProvider(provider);
	}

	/**
	 * retrieve the selection provider behind the proxy of this view
	 * 
	 */
	protected final ISelectionProvider getSelectionProvider() {
		return proxySelectionProvider.getSelectionProvider();
	}
}
