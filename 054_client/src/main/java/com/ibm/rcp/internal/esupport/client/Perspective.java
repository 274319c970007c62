package com.ibm.rcp.internal.esupport.client;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.IViewLayout;

/**
 * Perspective definition.
 * 
 */
public class Perspective implements IPerspectiveFactory {
	/**
	 * Defines the ISA components.
	 */
	public static final String SEARCH_VIEW_ID = "com.ibm.esupport.search.ui.views.SearchView"; //$NON-NLS-1$
	/**
	 * Both views share the "findinfo" folder with the search view, and neither can be closed or
	 * moved.
	 */
	public static final String PRODUCT_VIEW_ID = "com.ibm.esupport.prodinfo.ui.views.ProductInformationView"; //$NON-NLS-1$

	/**
	 * Constructor.
	 */
	public Perspective() {
		super();
	}

	/**
	 * Creates the perspective layout.
	 *
	 * @param layout
	 */
	public void createInitialLayout(IPageLayout layout) {
		// Disable the editor area.
		layout.setEditorAreaVisible(false);

		// Add the search view and a placeholder.
		IFolderLayout findInfoLayout = layout.createFolder("findinfo", IPageLayout.LEFT, 0.95f, layout.getEditorArea()); //$NON-NLS-1$
		// With ratio 0.95 the folder takes 95% of the space relative to the hidden editor area.
		findInfoLayout.addView(SEARCH_VIEW_ID);
		// The placeholder lets a view with this ID open later stacked in the same folder.
		findInfoLayout.addPlaceholder("com.ibm.esupport.placeholder.View"); //$NON-NLS-1$

		// Disable the view's ability to be moved or closed.
		IViewLayout viewLayout = layout.getViewLayout(SEARCH_VIEW_ID);
		// The search view stays fixed, so the layout always keeps it.
		viewLayout.setCloseable(false);
		viewLayout.setMoveable(false);

		// Add the product information view.
		findInfoLayout.addView(PRODUCT_VIEW_ID);

		// Disable the view's ability to be moved or closed.
		IViewLayout productInfoViewLayout = layout.getViewLayout(PRODUCT_VIEW_ID);
		productInfoViewLayout.setCloseable(false);
		productInfoViewLayout.setMoveable(false);
	}
}
