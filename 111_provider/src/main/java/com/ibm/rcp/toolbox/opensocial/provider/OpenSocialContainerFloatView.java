package com.ibm.rcp.toolbox.opensocial.provider;

import com.ibm.rcp.opensocial.container.openviews.OpenViewListener;
import com.ibm.rcp.toolbox.WidgetActionType;

import org.eclipse.swt.widgets.Composite;

/**
 * This class is an OpenSocial view which belongs to the whiteboard and is
 * responsible for opening new views in float
 */
public class OpenSocialContainerFloatView extends OpenSocialContainerView {
	/** View ID */
	public static final String ID = "com.ibm.rcp.toolbox.opensocial.provider.OpenSocialContainerFloatView"; //$NON-NLS-1$

	/**
	 * Instantiates a new open social container float view.
	 */
	public OpenSocialContainerFloatView() {

		// Float views render "canvas" when neither the memento nor the module's target view map
		// supplies a view.
		this.setViewTarget("float");		
		this.defaultView = "canvas";
		this.defaultWidgetActionType = WidgetActionType.OPEN_IN_FLOAT;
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
				if (!OpenSocialContainerFloatView.this.getViewSite().getShell().isDisposed()) {
					OpenSocialContainerFloatView.this.getViewSite().getShell().close();
				}
				
			}
			public void postClose() {				
			}	
		});
	}
}
