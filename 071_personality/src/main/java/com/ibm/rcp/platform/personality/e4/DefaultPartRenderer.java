/*
 * Renders parts through the contributed-part renderer and adds a view toolbar for parts shown
 * through a shared placeholder. For those parts it gets an SToolBarManager from the
 * StyledPresentationFactory in the top-level window's context. It publishes that manager in the
 * part's context as IToolBarManager and joins it to the part's action bars. After the base widget
 * exists, it renders the part's model toolbar beside it, and layout changes on the manager are
 * reported to the presentation of the stack holding the placeholder.
 */
package com.ibm.rcp.platform.personality.e4;

import com.ibm.rcp.jface.action.SToolBarManager;
import com.ibm.rcp.ui.internal.presentations.FolderStackPresentation;
import com.ibm.rcp.ui.internal.presentations.StyledPresentationFactory;

import java.util.logging.Logger;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.IPresentationEngine;
import org.eclipse.e4.ui.workbench.renderers.swt.ContributedPartRenderer;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class DefaultPartRenderer extends ContributedPartRenderer {

	@Inject
	private IPresentationEngine engine;

	/**
	 * The injected renderer context, used as the context for rendering the shared part's toolbar.
	 */
	@Inject
	IEclipseContext context;

	private static final Logger logger = Logger.getLogger("com.ibm.rcp.platform.personality");

	@Override
	public Object createWidget(final MUIElement element, Object parent) {
		// Non-part elements, or parents that are not composites, get no widget and null is
		// returned.
		if (!(element instanceof MPart) || !(parent instanceof Composite)) {
			return null;
		}

		Composite parentComposite = (Composite) parent;
		final MPart thePart = (MPart) element;

		logger.fine("DefaultPartRenderer::createWidget - element=" + element.getElementId() + " parent=" + Integer.toHexString(parent.hashCode()) + " .parent=" + Integer.toHexString(parentComposite.getParent().hashCode()));

		IEclipseContext context2 = modelService.getTopLevelWindowFor(element).getContext();

		Object rawObj2 = context2.get(StyledPresentationFactory.class);
		StyledPresentationFactory friarPF = null;

		friarPF = (StyledPresentationFactory) rawObj2;

		// Only parts shown through a placeholder get their own toolbar manager.
		if (thePart.getCurSharedRef() != null) {

			final SToolBarManager toolBarManager = (SToolBarManager)friarPF.createViewToolBarManager();

			toolBarManager.addPropertyChangeListener(new IPropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent event){
					final Control control = toolBarManager.getControl2();
					// Only layout property changes are handled; the manager's control is read on
					// each event.
					if("PROP_LAYOUT".equals(event.getProperty())){

						// The placeholder's stack is looked up on each event rather than captured,
						// so whichever stack holds it at that moment is notified with code 147.
						if(thePart.getCurSharedRef() != null && thePart.getCurSharedRef().getParent() != null) {
							FolderStackPresentation fsp = (FolderStackPresentation) thePart.getCurSharedRef().getParent().getTransientData().get("SP");

							if(fsp != null) {
								fsp.childPropertyChanged(thePart, 147);
							}
						}

						// A composite control lays itself out; any other control has its parent
						// laid out instead.
						if (control instanceof Composite) {
							((Composite)control).layout();
						} else {
							control.getParent().layout();
						}

					}
				}
			});

			// Create an IToolBarManager - in this case, an SToolBarManager, and add it to the context
			thePart.getContext().set(IToolBarManager.class, toolBarManager);
			// Joins the new manager to the part's action bars.
			DefaultViewToolbar.joinActionBars(thePart, toolBarManager);
		}

		Composite outter = (Composite)super.createWidget(element, parentComposite);

		if (thePart.getCurSharedRef() != null && thePart.getToolbar() != null) {
			// The toolbar is rendered into the grandparent of the part's content, the parent of
			// parentComposite, using the injected renderer context rather than the part's.
			engine.createGui(thePart.getToolbar(), parentComposite.getParent(), context);
		}

		return outter;
	}

	@Override
	public void disposeWidget(MUIElement element) {
		// Disposal only delegates to the base renderer; no extra cleanup is done for the toolbar
		// manager.
		super.disposeWidget(element);
	}
}
