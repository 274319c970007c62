package com.ibm.rcp.search.ui;

import com.ibm.rcp.search.ui.internal.SearchPlugin;
import com.ibm.rcp.search.ui.internal.views.SearchNavigatorView;
import com.ibm.rcp.ui.internal.themes.ThemeUtils;
import com.ibm.rcp.ui.launcher.SwitcherService;

import org.eclipse.e4.ui.model.application.ui.MElementContainer;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.internal.PartSite;

/**
 * Implementation of the Search perspective
 */
public class SearchPerspective implements IPerspectiveFactory {

	/**
	 *  ID of this perspective, as specified by the extension.
	 */
	public final static String ID = "com.ibm.rcp.search.ui.SearchPerspective";
		
	public void createInitialLayout(IPageLayout layout) {
		
		String editorArea = layout.getEditorArea();
		
		// Only the navigator view is shown: it is docked left at 20% of the width beside the
		// hidden editor area and cannot be closed.
		layout.setEditorAreaVisible(false);
		
		layout.addStandaloneView("com.ibm.rcp.search.ui.internal.views.SearchNavigatorView", false,
				IPageLayout.LEFT, 0.2F, editorArea);
		layout.getViewLayout("com.ibm.rcp.search.ui.internal.views.SearchNavigatorView").setCloseable(false);
	}

	/**
	 * Changes to the Search Perspective. The new perspective will replace the current one.
	 * @return the new workbench page
	 */
	public static IWorkbenchPage changePerspective(){
		
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window.getActivePage();
		// Switches only when there is no page or another perspective is active; a failed switch
		// returns null instead of throwing.
		if (page == null || !page.getPerspective().getId().equals(ID)) {
			try {
				page = PlatformUI.getWorkbench().showPerspective(
						ID, window);
			} catch (WorkbenchException e) {
				page = null;
			}
		}
		return page;
	}
	
	/**
	 * Change to the correct perspective and open the correct view in that perspective (if it is not already visible)
	 * @param viewID The view ID to open
	 * @param secondaryID The view secondary ID to open (or null if irrelevant)
	 * @param mode The IWorkbenchPage mode 
	 * @param action the global action to "attach" to the view. can be null if no need.
	 * @return The new or found view part (or null if error)
	 * @throws PartInitException 
	 */
	public static IViewPart showViewInPerspective (String viewID, String secondaryID, int mode, IAction action) throws PartInitException {
		IWorkbenchPage page = changePerspective();
		if (page != null){
			IViewPart newViewPart = page.showView(viewID, secondaryID, mode);
			// Relies on the view site being a PartSite. A missing or "0" container weight on the
			// view's stack is set to 8000 so the stack gets a visible share.
			MElementContainer view = ((PartSite)newViewPart.getSite()).getModel().getCurSharedRef().getParent();
			if (view.getContainerData() == null || "0".equals(view.getContainerData())){
			    view.setContainerData("8000");
			}
			// The action is registered only when given; the action bars are refreshed either way.
			if (action != null)
				newViewPart.getViewSite().getActionBars().setGlobalActionHandler("com.ibm.rcp.search.ui.bar.default", action);
			newViewPart.getViewSite().getActionBars().updateActionBars();
			return newViewPart;
		} else {
			return null;
		}
	}
	
	/**
	 * Updates the perspective text
	 * @param newText
	 */
	public static void setPerspectiveTitle(String newText) {
		// Each missing service, window, page or perspective skips the dependent steps; only the
		// search perspective's switcher text and icon are changed.
		SwitcherService switcherService = SearchPlugin.getDefault().getSwitcherService();
		if (switcherService != null) { 
			IWorkbenchWindow window = SearchPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow();
			if (window != null) {
				IWorkbenchPage page = window.getActivePage();
				if (page != null) {
					IPerspectiveDescriptor desc = page.getPerspective();
					if (desc != null) {
						if (desc.getId().equals(ID)) {
							switcherService.setText(window, desc, newText);
						}
					}

					// On the V11 theme the search perspective icon is shown in white.
					if (ThemeUtils.isV11Theme()) {
						if (desc != null) {
							if (desc.getId().equals(ID)) {
								Image image = desc.getImageDescriptor().createImage();
								Image whiteImage = getWhiteImage(image);
								if (whiteImage != image) {
									image.dispose();
								}
								switcherService.setIcon(window,desc, whiteImage);
							}
						}
					}
					
					IViewReference[] viewRefs = page.getViewReferences();
					// Notifies only the first navigator view found.
					for(int i=0;i<viewRefs.length;i++){
						if(viewRefs[i].getId().equals("com.ibm.rcp.search.ui.internal.views.SearchNavigatorView")){
							((SearchNavigatorView)viewRefs[i].getView(false)).perspectiveOpened();
							break;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns a copy of the same size with every pixel set to the palette's white pixel. Alpha or
	 * mask data is left untouched, so the outline can stay visible. On any exception the input
	 * image is returned unchanged.
	 */
	private static Image getWhiteImage(Image imageIn) {
		Image imageOut = imageIn;
		try {
			ImageData id = imageIn.getImageData();
			for (int i=0; i<id.height; i++){
					for (int j=0; j<id.width; j++){
				id.setPixel(j, i, id.palette.getPixel(new RGB(255,255,255)));
				}
			}
			imageOut = new Image(Display.getCurrent(), id);			
		} catch(Exception e) {
			// fall back to the original image
		}
		return imageOut;
	}
	
}
