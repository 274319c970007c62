package com.ibm.rcp.platform.personality.e4;

import java.util.logging.Logger;

import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.MElementContainer;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.basic.MPartSashContainer;
import org.eclipse.e4.ui.workbench.lifecycle.ProcessRemovals;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.equinox.app.IApplicationContext;

public class ExpeditorLifeCycleHandler {

	private static final Logger logger = Logger.getLogger("com.ibm.rcp.platform.personality");

	
	/**
	 * Detaches the left and right shelf containers from their parents during removal processing;
	 * a parent whose selection was the container loses it. Either lookup may find nothing, and a
	 * found element must be an MPartSashContainer or the cast fails.
	 */
	@ProcessRemovals
	void removeShelfParts(IApplicationContext appContext, MApplication application,
			EModelService eModelService) {
		
		logger.fine("ExpeditorLifeCycleHandler::removeShelfParts (@ProcessRemovals)");
			  
		MPartSashContainer partImGot = (MPartSashContainer) eModelService.find("com.ibm.rcp.ui.LEFT.shelfstack", application);
		if (partImGot != null) {
			MElementContainer<MUIElement> parent = partImGot.getParent();
			parent.getChildren().remove(partImGot);
			if (partImGot.equals(parent.getSelectedElement())) {
				parent.setSelectedElement(null);
			}
		}
		partImGot = (MPartSashContainer) eModelService.find("com.ibm.rcp.ui.RIGHT.shelfstack", application);
		if (partImGot != null) {
			MElementContainer<MUIElement> parent = partImGot.getParent();
			parent.getChildren().remove(partImGot);
			if (partImGot.equals(parent.getSelectedElement())) {
				parent.setSelectedElement(null);
			}
		}
	}
}
