/*
 * Renders a part stack as a plain composite that hosts a standalone stack presentation built by
 * the window's StyledPresentationFactory. createWidget stores that presentation under "SASP" in
 * the stack's transient data. The label change subscriber finds it there through the changed
 * element's placeholder parent and refreshes it. A resize listener keeps the presentation sized to
 * the composite, and postProcess selects the first child when nothing is selected.
 */
package com.ibm.rcp.platform.personality.e4;

import com.ibm.rcp.ui.internal.presentations.StandAloneStackPresentation;
import com.ibm.rcp.ui.internal.presentations.StyledPresentationFactory;

import java.util.logging.Logger;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.e4.ui.model.application.ui.MGenericStack;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.workbench.IPresentationEngine;
import org.eclipse.e4.ui.workbench.renderers.swt.SWTPartRenderer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.osgi.service.event.Event;

/**
 * PartStack Renderer for Notes
 */
public class DefaultPartStackRenderer extends SWTPartRenderer {

	/**
	 * Passed to each presentation created in createWidget.
	 */
	@Inject
	private IPresentationEngine engine;

	private static final Logger logger = Logger.getLogger("com.ibm.rcp.platform.personality"); //$NON-NLS-1$

	public DefaultPartStackRenderer() {
		super();
	}

	public Object createWidget(MUIElement element, Object parent) {
		Composite cparent = (Composite) parent;
		final Composite cpd = new Composite(cparent, SWT.NONE);
		logger.fine("DefaultPartStackRenderer::createWidget - creating StandAloneStackPresentation"); //$NON-NLS-1$
		
			// The factory comes from the context of the element's top-level window; the tag
			// "Standalone_WithTitle" on the stack turns the title on.
			StyledPresentationFactory factory = modelService.getTopLevelWindowFor(element).getContext().get(StyledPresentationFactory.class);
			boolean showTitle = false;
			if (element.getTags().contains("Standalone_WithTitle"))
				showTitle = true;
			final StandAloneStackPresentation sasp = (StandAloneStackPresentation) (Object) factory.createStandaloneViewPresentation(cpd,
					element, showTitle);
			sasp.setPresentationEngine(engine);
			// Stored so that the label subscriber can reach the presentation from a part's
			// placeholder.
			element.getTransientData().put("SASP", sasp); //$NON-NLS-1$
				
		cpd.addControlListener(new ControlListener() {

			public void controlResized(ControlEvent e) {
				// getBounds is relative to the parent of cpd, so x and y are zeroed to place the
				// presentation at the origin of cpd: bounds (10, 20, 300, 200) become (0, 0, 300,
				// 200).
				Rectangle r = ((Control)e.widget).getBounds();
				r.y = 0;
				r.x = 0;
				sasp.setBounds(r);
			}

			public void controlMoved(ControlEvent e) {
			}

		});

		return cpd;
	}

	/**
	 * An existing selection is kept; with none and a non-null first child, that child is selected,
	 * so children [a, b] select a, and an empty stack stays unselected.
	 */
	@Override
	public void postProcess(MUIElement element) {
		logger.fine("DefaultPartStackRenderer::postProcess"); //$NON-NLS-1$
		MGenericStack ps = (MGenericStack) element;

		// if no selected element - select the first element...
		if (ps.getSelectedElement() == null && ps.getChildren() != null && ps.getChildren().size() > 0 && ps.getChildren().get(0) != null){
			logger.fine(" Setting selected element to - " + ((MUIElement) ps.getChildren().get(0)).getElementId());  //$NON-NLS-1$
			ps.setSelectedElement((MUIElement) ps.getChildren().get(0));
		}
	}

	/**
	 * Only elements shown through a placeholder are handled; the stack holding the placeholder
	 * supplies the presentation, which is refreshed only while it shows a part.
	 */
	@Inject
	@Optional
	void subscribeTopicUILabelChanged(@UIEventTopic("org/eclipse/e4/ui/model/ui/UILabel/label/*") Event eventData) {
		// Looking for label changes.
		Object mObj = eventData.getProperty("ChangedElement"); //$NON-NLS-1$
		if (!(mObj instanceof MUIElement))
			return;

		MUIElement myElement = (MUIElement) mObj;

		if (myElement.getCurSharedRef() != null && myElement.getCurSharedRef().getParent()!= null) {
			StandAloneStackPresentation sasp = (StandAloneStackPresentation) myElement.getCurSharedRef().getParent().getTransientData().get("SASP"); //$NON-NLS-1$
			if (sasp != null && sasp.getCurrentPart() != null) {
				sasp.childPropertyChanged(1);
			}
		}
	}
}
