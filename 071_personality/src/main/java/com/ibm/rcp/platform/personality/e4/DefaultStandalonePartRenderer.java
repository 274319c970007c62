package com.ibm.rcp.platform.personality.e4;

import com.ibm.rcp.jface.action.SToolBarManager;
import com.ibm.rcp.ui.internal.presentations.StandAloneStackPresentation;
import com.ibm.rcp.ui.internal.presentations.StyledPresentationFactory;

import java.util.logging.Logger;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.IPresentationEngine;
import org.eclipse.e4.ui.workbench.renderers.swt.ContributedPartRenderer;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IViewPart;

/**
 * Custom PartRenderer for standalone parts.
 */
public class DefaultStandalonePartRenderer extends ContributedPartRenderer {

	@Inject private IPresentationEngine engine;
	
	@Inject IEclipseContext context;

	private static final Logger logger = Logger.getLogger("com.ibm.rcp.platform.personality");
	
	public DefaultStandalonePartRenderer() {
		super();
	}

	/**
	 * Builds a standalone part's control with its own view toolbar manager. It returns null and
	 * creates nothing unless the element is an MPart and the parent is a Composite.
	 */
	@Override
	public Object createWidget(final MUIElement element, Object parent) {

		// Ensure it is the correct type
		if (!(element instanceof MPart) || !(parent instanceof Composite))
			return null;

		Composite comp = (Composite) parent;
		
		// Move to the top of the drawing order
		comp.moveAbove(null);
		
		final MPart thePart = (MPart) element;

		logger.fine("DefaultStandalonePartRenderer::createWidget - parent=" + parent + " " + Integer.toHexString(parent.hashCode()) + " .parent=" + Integer.toHexString(comp.getParent().hashCode())
				);

		// The manager comes from the StyledPresentationFactory held in the context of the part's
		// top-level window, so that context must provide one. The cast requires the result to be
		// an SToolBarManager.
		final SToolBarManager sTBM = (SToolBarManager) modelService.getTopLevelWindowFor(element).getContext().get(StyledPresentationFactory.class).createViewToolBarManager();
		
		sTBM.addPropertyChangeListener(new IPropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				
				Control tbControl = sTBM.getControl2();
				
				String propName = event.getProperty();
				Integer layout = (Integer) event.getNewValue();
				
				// Only layout changes are acted on. Other property events are ignored.
				if( "PROP_LAYOUT".equals(propName) ) {
					
					// Notify the stack presentation before laying out the toolbar
					if (thePart.getCurSharedRef() != null && thePart.getCurSharedRef().getParent() != null) {
						// This is looked up when the event fires, under the "SASP" key of the
						// current shared reference's parent. It therefore follows that parent, not
						// the one present when the listener was added.
						StandAloneStackPresentation sasPres = (StandAloneStackPresentation) thePart.getCurSharedRef().getParent().getTransientData().get("SASP"); // $NON-NLS-1$
						if (sasPres != null)
							sasPres.childPropertyChanged(147);
					}

					if(tbControl instanceof Composite)
						{
						((Composite)tbControl).layout();
					}else{ // lay out the toolbar's parent instead
						tbControl.getParent().layout();
					}
				}
	
			}
		});

		// Published in the part context so that DefaultViewToolbar, which reads IToolBarManager
		// from the containing context, builds its control with this manager.
		thePart.getContext().set(IToolBarManager.class, sTBM);
		DefaultViewToolbar.joinActionBars(thePart, sTBM);
		
		// Let the renderer do all the standard processing
		Composite newControl = (Composite) super.createWidget(element, comp);

		// Register the part with its stack presentation and create its toolbar
		if (thePart.getCurSharedRef() == null || thePart.getCurSharedRef().getParent() == null)
			logger.fine("DefaultStandAlonePartRenderer curSharedRef or parent is null - thePart " + thePart);
		else {
			final StandAloneStackPresentation sasPres = (StandAloneStackPresentation) thePart.getCurSharedRef().getParent().getTransientData().get("SASP"); // $NON-NLS-1$
			if (sasPres != null)
			{
				// The part is added and selected before its toolbar GUI is created. The toolbar is
				// built under the parent of the given composite, not under the composite itself.
				sasPres.addPart(thePart, null);
				sasPres.selectPart(thePart);
				Control newTBControl = (Control) engine.createGui(thePart.getToolbar(), comp.getParent(), context);
			}
			else {
				// A standalone view without a title lies in a sash, with no stack presentation to draw
				// its tool bar: the tool bar of its action bars goes above it
				ToolBarManager tbm = (ToolBarManager) thePart.getContext().get(IViewPart.class).getViewSite().getActionBars().getToolBarManager();
				comp.setLayout(GridLayoutFactory.fillDefaults().spacing(0, 0).create());
				tbm.createControl(comp).moveAbove(newControl);
				newControl.setLayoutData(new GridData(GridData.FILL_BOTH));
			}
		}
		
		return newControl;
	}

	@Override
	public void disposeWidget(MUIElement element) {
		super.disposeWidget(element);
	}
}
