package com.ibm.rcp.toolbox.opensocial.provider;

import com.ibm.rcp.opensocial.container.openviews.OpenViewListener;
import com.ibm.rcp.toolbox.WidgetActionType;

import org.eclipse.swt.widgets.Composite;

/**
 * This class is an OpenSocial view which belongs to the whiteboard.
 * 
 */
public class OpenSocialContainerWindowView extends OpenSocialContainerView {
	/** view name */
	public static final String ID = "com.ibm.rcp.toolbox.opensocial.provider.OpenSocialContainerWindowView"; //$NON-NLS-1$

	/**
	 * Instantiates a new open social container window view.
	 */
	public OpenSocialContainerWindowView() {

		// Window views use the "dialog" target and render "canvas" unless a view is configured.
		this.setViewTarget("dialog");
		this.defaultView = "canvas";
		this.defaultWidgetActionType = WidgetActionType.OPEN_IN_NEW_WINDOW;
	}

	/**
	 * Creates the part control.
	 * 
	 * @param parent
	 *            the parent
	 */
	@Override
	public void createPartControl(final Composite parent) {
		super.createPartControl(parent);
		
		this.addOpenViewListener(new OpenViewListener() {
			public void close() {
				// Skip a shell that is already disposed, because calling close() on it would raise
				// an SWT exception.
				if (!OpenSocialContainerWindowView.this.getViewSite().getShell().isDisposed()) {
					OpenSocialContainerWindowView.this.getViewSite().getShell().close();
				}
				
			}
			public void postClose() {				
			}	
		});
	}
}
