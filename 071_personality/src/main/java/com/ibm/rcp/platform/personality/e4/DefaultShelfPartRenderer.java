/*
 * Renders a shelf part together with a view toolbar. Before the inherited renderer creates the
 * part's content, a toolbar manager from the window's StyledPresentationFactory is placed in the
 * part's context and joined to the part's action bars. Afterwards the part's toolbar model is
 * rendered into the same parent composite.
 */
package com.ibm.rcp.platform.personality.e4;

import com.ibm.rcp.jface.action.SToolBarManager;
import com.ibm.rcp.ui.internal.presentations.StyledPresentationFactory;

import java.util.logging.Logger;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.IPresentationEngine;
import org.eclipse.e4.ui.workbench.renderers.swt.ContributedPartRenderer;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Part Renderer for Shelf
 *
 */
public class DefaultShelfPartRenderer extends ContributedPartRenderer {

	@Inject
	private IPresentationEngine engine;
	@Inject
	IEclipseContext context;

	private static final Logger logger = Logger.getLogger("com.ibm.rcp.platform.personality"); //$NON-NLS-1$

	/**
	 * Part from the most recent createWidget call; each call overwrites it.
	 */
	private MPart thePart;
	@SuppressWarnings("unused")
	private Control theTB;

	public DefaultShelfPartRenderer() {
		super();
	}

	@Override
	public Object createWidget(MUIElement element, Object parent) {
		if (element instanceof MPart && parent instanceof Composite) {
			Composite realParent = (Composite) parent;

			thePart = (MPart) element;
			logger.fine("MyShelfPartRenderer::createWidget - parent=" + parent + " " + parent.hashCode() + " .parent=" + realParent.getParent()); //$NON-NLS-1$

			StyledPresentationFactory factory = modelService.getTopLevelWindowFor(element).getContext().get(
					StyledPresentationFactory.class);
			SToolBarManager tbm = (SToolBarManager) (Object) factory.createViewToolBarManager();
			// Set before super.createWidget runs, so the manager is already in the part's context
			// while the contributed part is created.
			thePart.getContext().set(IToolBarManager.class, tbm);
			DefaultViewToolbar.joinActionBars(thePart, tbm);

			Composite toolParent = (Composite) super.createWidget(element, realParent);

			// The toolbar goes into realParent beside the part's composite, rendered with the
			// injected context; the part's composite is what is returned, and elements that are
			// not parts or parents that are not composites get null.
			theTB = (Control) engine.createGui(thePart.getToolbar(), realParent, context);
			return toolParent;
		} else
			return null;
	}

	@Override
	public void disposeWidget(MUIElement element) {
		super.disposeWidget(element);
	}
}
