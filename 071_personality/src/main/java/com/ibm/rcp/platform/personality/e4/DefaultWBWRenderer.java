package com.ibm.rcp.platform.personality.e4;

import java.util.List;
import java.util.logging.Logger;

import javax.inject.Inject;

import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.MElementContainer;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.basic.MTrimmedWindow;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.IPresentationEngine;
import org.eclipse.e4.ui.workbench.renderers.swt.WBWRenderer;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.Workbench;

public class DefaultWBWRenderer extends WBWRenderer {

	@Inject private IPresentationEngine engine;

	private static final Logger logger = Logger.getLogger("com.ibm.rcp.platform.personality");
	
	private static final String PERSONALITY_ID_KEY = "com.ibm.rcp.platform.PersonalityId"; 
	
	@Override
	public Object createWidget(MUIElement element, Object parent) {
		MTrimmedWindow w = (MTrimmedWindow) element;
		logger.fine("DefaultWBWRenderer::createWidget");
		Object returnObj = super.createWidget(element, parent);
		logger.fine("DefaultWBWRenderer::createWidget - after calling super");
		return returnObj;
	}
	
	@Override
	public void processContents(MElementContainer<MUIElement> container) {
		logger.fine("DefaultWBWRenderer::processContents");

        // Opens the workbench window for this model window before the superclass processes the
        // children, so it exists while they are rendered. The cast requires the container to be an
        // MTrimmedWindow.
        Workbench workbench = (Workbench) PlatformUI.getWorkbench();

		IWorkbenchWindow workbenchWindow  = null;
        workbenchWindow  = (IWorkbenchWindow ) workbench.openWorkbenchWindow (null, null, (MTrimmedWindow)(Object)container, false);

        IWorkbenchPage page = workbenchWindow.getActivePage();
        
		super.processContents(container);
		// the advisor's createWindowContents puts showMenuBar=false in the window's context for a
		// window without a menu bar; run while the children were rendered, before the menu bar was set
		if (Boolean.FALSE.equals(((MWindow) (Object) container).getContext().get("showMenuBar")))
			((Shell) container.getWidget()).setMenuBar(null);
		logger.fine("DefaultWBWRenderer::processContents - after calling super");
	}
	
	@Override
	public void postProcess(MUIElement element) {
		logger.fine("DefaultWBWRenderer::postProcess");
		super.postProcess(element);
		logger.fine("DefaultWBWRenderer::postProcess - after calling super");
	}

	/**
	 * If the window belongs to the application and other windows remain, it is hidden. It is
	 * removed from the model only when another window has the same personality id or it is tagged
	 * skipSaveOnClose; otherwise it stays in the model unrendered. The last remaining window only
	 * has its GUI removed. Windows with another kind of container, or none, are left as they are.
	 * (The stock renderer's own clean-up is private, so it is not replaced by this method.)
	 */
	public void cleanUp(MWindow element) {

		EObject parent = ((EObject) element).eContainer();
		if (parent instanceof MApplication) {
			List<MWindow> windows = ((MApplication) parent).getChildren();
			if (windows.size() > 1) {

				element.setToBeRendered(false);
				
				String personality = element.getPersistedState().get(PERSONALITY_ID_KEY);
					
				if (personality == null)
					personality = "";
				
				// The count includes this window itself, so a value above 1 means another window
				// shares its personality. Windows without a personality id are never counted.
				int counter = 0;
				for (int i = 0; i < windows.size(); i++) {
					MUIElement w = windows.get(i);
					String id = w.getPersistedState().get(PERSONALITY_ID_KEY);

					if (id != null && id.equals(personality))
						counter++;
				}
				
				// Only remove the window if another window shares its personality
				// or it is not to be saved on close.
				if (counter > 1 || element.getTags().contains("skipSaveOnClose"))
					windows.remove(element);
				
			} else {
				engine.removeGui(element);
			}
		}
	}

}
