/*
 * Renders part sash containers, choosing for each one a collapsible SSashForm, a plain composite
 * with SashLayout, or a zero-sized Rectangle in place of a control. createWidget makes that choice
 * from the element ids of the children: a container holding a child sash whose first child is a
 * navigator view gets a horizontal SSashForm. processContents later reaches that form through the
 * navigator child's parent widget to apply the persisted collapse flag and sash weights. A counter
 * shared across nested processContents calls holds back forceLayout until the outermost call ends.
 * Shelf pages and shelf stack presentations kept in a parent's transient data serve as UI
 * containers and receive label change notifications.
 */
package com.ibm.rcp.platform.personality.e4;

import com.ibm.rcp.swt.swidgets.internal.SSashForm;
import com.ibm.rcp.ui.internal.presentations.ShelfStackPresentation;
import com.ibm.rcp.ui.shelf.ShelfPage;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.e4.ui.model.application.ui.MElementContainer;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartSashContainer;
import org.eclipse.e4.ui.model.application.ui.basic.MPartSashContainerElement;
import org.eclipse.e4.ui.workbench.IPresentationEngine;
import org.eclipse.e4.ui.workbench.renderers.swt.SashLayout;
import org.eclipse.e4.ui.workbench.renderers.swt.SashRenderer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.osgi.service.event.Event;

/**
 * PartSashContainer Renderer
 *
 */
public class DefaultPartSashRenderer extends SashRenderer {
	
	/**
	 * Element id prefixes that drive the choices below: an id starting with the navigator prefix
	 * marks the collapsible pane of an SSashForm, and a second child with the view prefix beside a
	 * first child without the navigator prefix sets mimicTrim in createWidget.
	 */
	private static final String csiNavigatorViewPart = "com.ibm.rcp.csiviews.viewpart.CSINavViewPart"; //$NON-NLS-1$
	private static final String csiViewPart = "com.ibm.rcp.csiviews.viewpart.CSIViewPart"; //$NON-NLS-1$
	/**
	 * Nesting depth of processContents calls; it is incremented on entry and decremented in
	 * finally, so forceLayout runs only when the outermost call returns, even if an inner call
	 * throws.
	 */
	private int processedContent = 0;
	/**
	 * To Support logging
	 */
	private static final String CLAZZ_NAME = DefaultPartSashRenderer.class.getName();
	private static final String PKG = DefaultPartSashRenderer.class.getPackage().getName();
	private static Logger _logger = Logger.getLogger(PKG);
     /**
	 * Renders the children and restores the persisted collapse state
	 * and sash weights from the parent element, or from the element itself
	 * when it has no parent, where SSashForm keeps them.
	 */
	@Override
	public void processContents(MElementContainer<MUIElement> me) {
		String m = "processContents"; //$NON-NLS-1$
		if (me == null) {
			return;
		}
		try {
			// The inherited processing runs first; the loop below then calls createGui for each
			// child to get the widget it casts.
			processedContent++;
			super.processContents(me);
			List <MUIElement> children = me.getChildren();
			
			boolean collapseState = false;
			Map<String, String> state = null;
			
			// Sets the collapse state of the MApplicationElement
			MUIElement stateOwner = me.getParent() != null ? me.getParent() : me;
			// Only a non-empty persisted-state map is read; otherwise state stays null, which also
			// skips the weight restore below.
			if (stateOwner.getPersistedState() != null && stateOwner.getPersistedState().size() > 0) {
				//Check for the presence of the collapse state in the element
				state = stateOwner.getPersistedState();
				// Any value other than the exact string "true", including a missing key, leaves
				// the pane expanded.
				if(state.get("collapseState")!=null && state.get("collapseState").equals("true")) { //$NON-NLS-1$ //$NON-NLS-2$
					collapseState = true;
				}
			}
			_logger.logp(Level.FINEST, CLAZZ_NAME, m, "collapseState= " + collapseState); //$NON-NLS-1$
			if (children != null) {
				// context is the inherited Eclipse context of this renderer; the presentation
				// engine is looked up on each call.
				IPresentationEngine engine = context.get(IPresentationEngine.class);
				SSashForm sf = null;
				for (int i = 0; i < children.size(); i++) {
					MUIElement mArea = children.get(i);
					Object slaveWidget = engine.createGui(mArea);
					// Children without an element id are skipped; if several children match the
					// navigator prefix, sf ends as the form of the last one, and that form
					// receives the weights.
					if (mArea.getElementId() != null) {
						if (mArea.getElementId().startsWith(csiNavigatorViewPart)) {
							// if we're rendering a sash part, set the collapse state retrieved from
							// the model on the sash form - it's collapsable so we know it's an SSashForm
							Composite c = (Composite)slaveWidget;
							sf = (SSashForm)c.getParent();
							sf.setMode(c, 1);
							sf.setCollapsed(c, collapseState);
						}
					}
				}
				// Weights are restored only when a navigator child was found and persisted state
				// exists.
				if (sf != null && state != null) {
					String ratios = state.get("ratios"); //$NON-NLS-1$
					if (ratios != null) {
						//reconstruct the weights
						ratios = ratios.replace("[", ""); //$NON-NLS-1$ //$NON-NLS-2$
						ratios = ratios.replace("]", ""); //$NON-NLS-1$ //$NON-NLS-2$
						String[] stringWeights = ratios.split(", "); //$NON-NLS-1$
						int[] weights = new int[stringWeights.length];
						
						for (int i = 0; i < weights.length; i++) {
							weights[i] = Integer.parseInt(stringWeights[i]);
						}
						
						sf.setWeights(weights);
					}
				}
			}
		} finally {
			processedContent--;
			if (processedContent == 0) {
				forceLayout(me);
			}
		}
	}

	/**
	 * Falls back to the current shared reference when the element has no parent, then returns a
	 * zero Rectangle for a nested sash of this renderer, an SSashForm when a child sash leads with
	 * a navigator view, or a Composite with SashLayout.
	 */
	@Override
	public Object createWidget(MUIElement element, Object parent) {
		MUIElement parentElement = element.getParent();
		if (parentElement == null && element.getCurSharedRef() != null)
			parentElement = element.getCurSharedRef();

		boolean mimicTrim = false;
		boolean isOpen = false;
		if (element instanceof MPartSashContainer) {
				MPartSashContainer msc = (MPartSashContainer)element;
				// mimicTrim needs at least two children, a second id starting with the view prefix
				// and a first id present without the navigator prefix; ids [other, CSIViewPart...]
				// qualify, [CSINavViewPart..., CSIViewPart...] do not.
				if (msc.getChildren().size() > 1 && msc.getChildren().get(1).getElementId() != null &&
						msc.getChildren().get(1).getElementId().startsWith(csiViewPart) &&
						msc.getChildren().get(0).getElementId() != null &&
						!msc.getChildren().get(0).getElementId().startsWith(csiNavigatorViewPart)) {
					mimicTrim = true;
				}
		}

		// When the parent composite is disposed, the listener clears the element's widget and
		// renderer, so the element keeps no link to the Rectangle.
		if (!mimicTrim && parentElement != null && parentElement.getRenderer() == this) {
			final Rectangle fakeTrim = new Rectangle(0, 0, 0, 0);
			if (parent instanceof Composite) {
				((Composite) parent).addDisposeListener(new DisposeListener() {
					public void widgetDisposed(DisposeEvent e) {
						element.setWidget(null);
						element.setRenderer(null);
					}
				});
			}

			return fakeTrim;
		}
		Composite newComposite = null;
		
		// From here the element is cast to MPartSashContainer. A child sash that already has a
		// Composite is taken over as this container's composite and is rebound to an empty
		// Rectangle; if several qualify, the last one wins.
		for (Iterator iterator = ((MPartSashContainer) element).getChildren().iterator(); iterator.hasNext();) {
			MPartSashContainerElement eltContainer = (MPartSashContainerElement) iterator.next();
			if ((eltContainer instanceof MPartSashContainer) && (eltContainer.getWidget() instanceof Composite)) {
				newComposite = (Composite) eltContainer.getWidget();
				bindWidget(eltContainer, new Rectangle(0, 0, 0, 0));
			}
			// isOpen becomes true when any child sash has at least two children and its first
			// child's id starts with the navigator prefix.
			if (eltContainer instanceof MPartSashContainer) {
				MPartSashContainer msc = (MPartSashContainer)eltContainer;
				if (msc.getChildren().size() > 1 && msc.getChildren().get(0).getElementId() != null &&
						msc.getChildren().get(0).getElementId().startsWith(csiNavigatorViewPart)) {
					isOpen = true;
				}
			}
		}

		if (isOpen) {
			// The form is laid out again whenever it moves; this listener ignores resize events.
			final SSashForm scomposite = new SSashForm((Composite) parent, SWT.HORIZONTAL, element);
			scomposite.setOneClickCollapse(true);
			scomposite.addControlListener(new ControlListener() {
				
				public void controlResized(ControlEvent e) {
				}
				
				public void controlMoved(ControlEvent e) {
					scomposite.layout();
					
				}
			});
			return scomposite;
		} else {
			// Without a taken-over child composite a new one is made; either way its layout is set
			// to a SashLayout for this element.
			if (newComposite == null)
				newComposite = new Composite((Composite) parent, SWT.NONE);
			newComposite.setLayout(new SashLayout(newComposite, element));
			return newComposite;
		}

	}

	/**
	 * An element whose parent holds a shelf page under "ShelfPage" in its transient data is placed
	 * into that page's control; any other element uses the inherited container.
	 */
	@Override
	public Object getUIContainer(MUIElement element) {
		if (element != null && element.getParent()!= null && element.getParent().getTransientData() != null) {
			ShelfPage page = (ShelfPage) element.getParent().getTransientData().get("ShelfPage"); //$NON-NLS-1$
			if (page != null) {
				return page.getControl(); 
			}
		}
		return super.getUIContainer(element);
	}

	/**
	 * Label changes are passed on to the shelf stack presentation ("SSP") and the shelf page
	 * stored in the changed element's parent transient data, with the changed element cast to
	 * MPart when either one is present.
	 */
	@Inject
	@Optional
	void subscribeTopicUILabelChanged(@UIEventTopic("org/eclipse/e4/ui/model/ui/UILabel/label/*") Event eventData) {
		// Looking for label changes.
		Object mObj = eventData.getProperty("ChangedElement"); //$NON-NLS-1$
		if (!(mObj instanceof MUIElement))
			return;

		MUIElement myElement = (MUIElement) mObj;
		if (myElement.getParent()!= null && myElement.getParent().getTransientData() != null) {
			ShelfStackPresentation ssp = (ShelfStackPresentation) myElement.getParent().getTransientData().get("SSP"); //$NON-NLS-1$
			if (ssp != null) {
				ssp.childPropertyChanged((MPart) myElement, 1);
			}
			ShelfPage shelfPage = (ShelfPage) myElement.getParent().getTransientData().get("ShelfPage"); //$NON-NLS-1$
			if (shelfPage != null) {
				shelfPage.childPropertyChanged((MPart) myElement, 1);
			}
		}
	}
}
