/*
 * Builds the catalog perspective with the editor area hidden and two standalone views, a catalog
 * navigator and a catalog view.
 */
package com.ibm.rcp.portal.catalog.ui.internal.perspectives;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class CatalogPerspective implements IPerspectiveFactory {
	public final static String PLUGIN_ID = "com.ibm.rcp.portal.catalog.ui.internal";

	/**
	 * Concatenated with no separator, so the id is
	 * "com.ibm.rcp.portal.catalog.ui.internalCatalog".
	 */
	public final static String CAT_PERSPECTIVE_ID = PLUGIN_ID + "Catalog";

	public void createInitialLayout(IPageLayout layout) {
		// The actions are defined before the layout.
		defineActions(layout);
		defineLayout(layout);
	}

	public void defineActions(IPageLayout layout) {
	}

	public void defineLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();
		layout.setEditorAreaVisible(false);
		// The navigator shows its title and is placed to the left of the hidden editor area with a
		// 0.8 split ratio. It must be added first, because the next view is positioned relative to
		// it.
		layout.addStandaloneView("com.ibm.rcp.portal.catalog.ui.views.CatalogNavigatorView", true, IPageLayout.LEFT, .8f,
				editorArea);
		// The catalog view has no title and sits to the right of the navigator, splitting that
		// space with a 0.2 ratio.
		layout.addStandaloneView("com.ibm.rcp.portal.catalog.ui.views.CatalogView", false, IPageLayout.RIGHT, .2f,
				"com.ibm.rcp.portal.catalog.ui.views.CatalogNavigatorView");
	}

}
