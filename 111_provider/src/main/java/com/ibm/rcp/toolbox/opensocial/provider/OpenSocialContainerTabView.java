package com.ibm.rcp.toolbox.opensocial.provider;

import com.ibm.rcp.opensocial.container.openviews.OpenViewListener;
import com.ibm.rcp.platform.personality.widgets.TabbedPerspectiveSwitcher;
import com.ibm.rcp.toolbox.WidgetActionType;
import com.ibm.rcp.ui.launcher.SwitcherService;

import org.eclipse.swt.widgets.Composite;

/**
 * This class is an OpenSocial view which belongs to the whiteboard and is
 * responsible for opening new views in a tab
 */
public class OpenSocialContainerTabView extends OpenSocialContainerView {
	/** View ID */
	public static final String ID = "com.ibm.rcp.toolbox.opensocial.provider.OpenSocialContainerTabView"; //$NON-NLS-1$

	/**
	 * Instantiates a new open social container tab view.
	 */
	public OpenSocialContainerTabView() {

		this.setViewTarget("tab");
		this.defaultView = "canvas";
		this.defaultWidgetActionType = WidgetActionType.OPEN_IN_TAB;
	}

	/**
	 * getSwitcherService() may return null; instanceof is false for null, so the tab text is
	 * updated only when a tabbed switcher is present.
	 */
	@Override
	public void setViewerTitle(String title) {
		super.setViewerTitle(title);
		
		SwitcherService switcherService = Activator.getDefault().getSwitcherService();
		if (switcherService instanceof TabbedPerspectiveSwitcher)
			((TabbedPerspectiveSwitcher) (switcherService)).setText(getViewSite().getWorkbenchWindow(), getViewSite().getPage().getPerspective(), title);		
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
		
		SwitcherService switcherService = Activator.getDefault().getSwitcherService();
		// The close listener is registered only for a tabbed switcher; without one, a close
		// request does nothing in this view.
		if (switcherService instanceof TabbedPerspectiveSwitcher)
		{
			final TabbedPerspectiveSwitcher tabbedSwitcher = (TabbedPerspectiveSwitcher) (switcherService);
			
			this.addOpenViewListener(new OpenViewListener() {
				public void close() {
					// Closes the whole perspective that hosts this view, identified by the page's
					// current perspective id.
					tabbedSwitcher.closePerspective(OpenSocialContainerTabView.this.getViewSite().getPage(), OpenSocialContainerTabView.this.getViewSite().getPage().getPerspective().getId());
				}
				public void postClose() {				
				}	
			});
		}		
	}	
}
