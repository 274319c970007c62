package com.ibm.rcp.platform.personality.e4;

import java.util.logging.Logger;

import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.advanced.MArea;
import org.eclipse.e4.ui.workbench.renderers.swt.SashLayout;
import org.eclipse.e4.ui.workbench.renderers.swt.SashRenderer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Area Renderer: lays the stacks of an area (the editor area) out on a plain composite, like a
 * part sash container, without the tab folder frame that the stock area renderer puts around a
 * single stack; the stacks inside draw their own styled frames.
 */
public class DefaultAreaRenderer extends SashRenderer {

	private static final Logger logger = Logger.getLogger("com.ibm.rcp.platform.personality"); //$NON-NLS-1$

	@Override
	public Object createWidget(MUIElement element, Object parent) {
		// Other element types or a non-Composite parent get null.
		if (!(element instanceof MArea) || !(parent instanceof Composite)) {
			return null;
		}
		logger.fine("DefaultAreaRenderer::createWidget - element=" + element.getElementId()); //$NON-NLS-1$
		Composite areaComposite = new Composite((Composite) parent, SWT.NONE);
		areaComposite.setLayout(new SashLayout(areaComposite, element));
		return areaComposite;
	}
}
