package com.ibm.rcp.toolbox.web.provider;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Perspective layout holding the web page views, with the editor area hidden
 */
public class WebWidgetPerspective implements IPerspectiveFactory {

	/**
	 * The ":*" wildcard lets every WebPageView instance, whatever its secondary id, open in this
	 * placeholder beside the hidden editor area.
	 */
	public void createInitialLayout(IPageLayout layout) {
		final int CONTAINER_STACK_RATIO = IPageLayout.RIGHT;
		//the place for the widget browser view
		layout.addStandaloneViewPlaceholder("com.ibm.rcp.toolbox.web.provider.WebPageView" + ":*",
				CONTAINER_STACK_RATIO, 1.0f, IPageLayout.ID_EDITOR_AREA, false);
		//allow the browser to be the only editor
		layout.setEditorAreaVisible(false);
	}

    
}
