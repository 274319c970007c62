/*
 * A container view part fixed to the "tab" view target. Whenever its title changes, it also
 * relabels the current perspective's tab, but only when the platform switcher service is the
 * tabbed kind.
 */
package com.ibm.rcp.opensocial.container.perspective;

import com.ibm.rcp.opensocial.container.CommonContainerViewPart;
import com.ibm.rcp.opensocial.container.internal.ContainerPlugin;
import com.ibm.rcp.platform.personality.widgets.TabbedPerspectiveSwitcher;
import com.ibm.rcp.ui.launcher.SwitcherService;

public class CommonContainerTabViewPart extends CommonContainerViewPart
{
	public static final String ID = "com.ibm.rcp.opensocial.container.perspective.CommonContainerTabViewPart";

	public CommonContainerTabViewPart()
	{
		// The target is set in the constructor, so it is in place before any viewer code runs on
		// this part.
		setViewTarget("tab"); //$NON-NLS-1$
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.rcp.opensocial.container.CommonContainerViewPart#setViewerTitle(java.lang.String)
	 */
	@Override
	public void setViewerTitle(final String title) 
	{
		super.setViewerTitle(title);
		SwitcherService switcherService = ContainerPlugin.getDefault().getSwitcherService();
		// Other switcher implementations get no tab label update; only the viewer title set by the
		// superclass changes.
		if (switcherService instanceof TabbedPerspectiveSwitcher) {
			((TabbedPerspectiveSwitcher)switcherService).setText(getViewSite().getWorkbenchWindow(), 
				getViewSite().getPage().getPerspective(), title);
		}
	}
	
}
