package com.ibm.rcp.platform.personality.e4;

import com.ibm.rcp.platform.personality.IPlatformPersonality;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.core.runtime.Platform;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.ui.MContext;
import org.eclipse.e4.ui.model.application.ui.MElementContainer;
import org.eclipse.e4.ui.model.application.ui.MGenericStack;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspectiveStack;
import org.eclipse.e4.ui.model.application.ui.advanced.MPlaceholder;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.IPresentationEngine;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.e4.ui.workbench.renderers.swt.LazyStackRenderer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class DefaultPerspectiveStackRenderer extends LazyStackRenderer {

	@Inject private IPresentationEngine renderer;

    @Inject
    private IEventBroker eventBroker;
	@Inject
	IEclipseContext context;
	public static final String PERSONALITY_ID = "com.ibm.rcp.platform.PersonalityId"; //$NON-NLS-1$

	/**
	 * To support logging
	 */
	private static final Logger logger = Logger.getLogger("com.ibm.rcp.platform.personality"); //$NON-NLS-1$

	/**
	 * This runs after field injection, so the injected broker and context are set when handed to
	 * LazyStackRenderer.
	 */
	@PostConstruct
	public void init() {
		super.init(eventBroker);
		super.init(context);
	}

	/**
	 * Returns null unless the element is an MPerspectiveStack with a Composite parent and a
	 * WorkbenchWindowAdvisor is found in the window context.
	 */
	public Object createWidget(MUIElement element, Object parent) {
		if (element instanceof MPerspectiveStack) {
			if (parent instanceof Composite) {
				MWindow window = modelService.getTopLevelWindowFor(element);
				WorkbenchWindowAdvisor wwa = window.getContext().get(WorkbenchWindowAdvisor.class);
				if (wwa != null) {
					// Create new composite
					Composite newComposite = new Composite((Composite) parent, SWT.NONE);
					// Add the generic UI components used for the product - this may be a menu
					// bar, a title/status area, or other style element.
					// The page composite of the advisor is later returned by getUIContainer().
					((IPlatformPersonality) wwa).createWindowContents(newComposite);
					// store personality ID the persisted state of this element so that we can
					// access it later
					MWindow mWindow = window;
					// The personality id from the shell's data is persisted on the window.
					// isDesigner reads the same key back from the window's Shell.
					String pid = (String) ((Composite) parent).getShell().getData(PERSONALITY_ID);
					mWindow.getPersistedState().put(PERSONALITY_ID, pid);
					//mark all add/remove be done asynchronously
					mWindow.getTags().add("UseEarlyCloseEvents"); //$NON-NLS-1$
					return newComposite;
				}
				else
					logger.fine("Error - Custom WorkbenWindowAdvisor not found in context"); //$NON-NLS-1$
			}
		}
		return null;
	}

	/**
	 * True only when the window's shell data holds exactly the designer personality id. A null id
	 * gives false.
	 */
	private boolean isDesigner(MWindow currentWindow) {
		String pid = (String) ((Shell) currentWindow.getWidget()).getData(PERSONALITY_ID);
		if (pid != null)
			return pid.equals("com.ibm.designer.domino.personality"); //$NON-NLS-1$
		return false;
	}

	@Override
	public void postProcess(MUIElement element) {
		// LazyStackRenderer's post-processing runs only for the designer personality.
		if (isDesigner(modelService.getTopLevelWindowFor(element)))
			super.postProcess(element);

		logger.fine("DefaultPerspectiveStackRenderer:postProcess"); //$NON-NLS-1$
		MPerspectiveStack ps = (MPerspectiveStack) element;
		// bring the selected perspective to the top
		if (ps.getSelectedElement() != null && ps.getSelectedElement().getWidget() != null) {
			Control topElement = (Control) ps.getSelectedElement().getWidget();
			Composite parent = (Composite) ps.getWidget();
			Layout layout = parent.getLayout();
			if (layout instanceof StackLayout) {
				((StackLayout) layout).topControl = topElement;
			}
			parent.layout();
		}
	}

	/**
	 * The perspective control is created on first show. Otherwise it is moved into the
	 * personality's page composite if it sits elsewhere.
	 */
	protected void showTab(MUIElement element) {
		MPerspective mpersp = (MPerspective) element;

		Control ctrl = (Control) element.getWidget();
		if (ctrl == null) {
			ctrl = (Control) renderer.createGui(element);
		} else if (ctrl.getParent() != getUIContainer(element)) {
			ctrl.setParent((Composite) getUIContainer(element));
		}

		// ensure that every part tagged to be rendered is; we don't care
		// if they're in a hidden subtree
		showElementRecursive(element);

		if (ctrl == null)
			return;

		Composite parent = ctrl.getParent();

		StackLayout stackLayout = (StackLayout) parent.getLayout();
		if (stackLayout != null) {
			stackLayout.topControl = ctrl;

			parent.layout();
		}
		// On every platform except macOS, the control is raised to the top of the z-order.
		if (!Platform.getOS().equalsIgnoreCase("macosx")) //$NON-NLS-1$
			ctrl.moveAbove(null);

		// If switching perspectives then let the part service of the
		// selected perspective switch to it
		if (element instanceof MPerspective) {
			// The part service of the stack's currently selected perspective performs the switch.
			MPerspective prevPersp = (MPerspective) element.getParent().getSelectedElement();
			if (prevPersp != null) {
				EPartService modelService = prevPersp.getContext().get(EPartService.class);
				modelService.switchPerspective(prevPersp);
			}
		}

		// For the designer personality, every sibling control except the new one is moved under
		// the "limbo" shell from the perspective context.
		if (isDesigner(modelService.getTopLevelWindowFor(element))) {
			// When open the next perspective, need to move the shells in the earlier perspective 
			// to limbo
			Control[] perspectiveControls = ctrl.getParent().getChildren();
			Shell limbo = (Shell) mpersp.getContext().get("limbo");//$NON-NLS-1$
			//put all the shells in the earlier perspective into limbo
			for (Control c : perspectiveControls) {
				if (c != ctrl) 
					c.setParent(limbo);
			}
		}
	}

	/**
	 * Ensure that all 'renderable' parts are visible; only those tagged as renderable. If 
	 * the part is in a 'hidden' container...so what.
	 * @param me
	 */
	private void showElementRecursive(MUIElement me) {
		// Elements not marked to be rendered are skipped along with their whole subtree.
		if (!me.isToBeRendered())
			return;

		// If I'm a part stack rendered by a DefaultFolderStackRenderer, point the selected part at its placeholder
		if (me instanceof MPartStack && me.getRenderer() instanceof DefaultFolderStackRenderer) {
			MPartStack thePartStack = (MPartStack) me;
			MUIElement elt = thePartStack.getSelectedElement();
			MPart selElement = null;
			if (elt instanceof MPlaceholder) {
				selElement = (MPart) ((MPlaceholder) elt).getRef();
			} else
				selElement = (MPart) elt;
			
			if (elt instanceof MPlaceholder) {
				selElement.setCurSharedRef((MPlaceholder) elt);
			}
			
			// update the toolbar
			
			if (thePartStack.getRenderer() instanceof DefaultFolderStackRenderer) {
				DefaultFolderStackRenderer dfsr = (DefaultFolderStackRenderer) thePartStack.getRenderer();
				dfsr.adjustToolBar(thePartStack,selElement);
			}
		}

		// Keep the placeholder in sync with its part: set up the part's reference
		// and move the part's control into the placeholder's composite
		if (me instanceof MPlaceholder && me.getWidget() != null) {
			// The part control moves into the placeholder's composite and takes its size only when
			// it lives elsewhere; a part not rendered yet (its placeholder was rendered while the
			// perspective was hidden, as a view whose activity was enabled then) is rendered in it.
			// Recursion then continues with the referenced part instead of the placeholder.
			MPlaceholder ph = (MPlaceholder) me;
			MUIElement refElement = ph.getRef();
			refElement.setCurSharedRef(ph);
			Composite placeholderComposite = (Composite) ph.getWidget();
			Control partCtrl = (Control) (refElement.getWidget() != null ? refElement.getWidget()
					: renderer.createGui(refElement, placeholderComposite, modelService.getContainingContext(refElement)));
			if (partCtrl.getParent() != placeholderComposite) {
				partCtrl.setParent(placeholderComposite);
				partCtrl.setSize(placeholderComposite.getSize());
			}
			me = refElement; // update placeholder and ref part
		}

		// ensure that the active context is the parent of all others
		if (me instanceof MContext) {
			// The context is re-parented to the containing context from the model, so lookups
			// follow the element's current placement.
			IEclipseContext myContext = ((MContext) me).getContext();
			if (myContext != null) {
				IEclipseContext restoredContext = modelService.getContainingContext(me);
				if (myContext.getParent() != restoredContext)
					myContext.setParent(restoredContext);
			}
		}

		Shell redrawShell = null;
		// A window is made visible only if at least one child is both to be rendered and visible.
		// Its shell is laid out after its children are shown.
		if (me instanceof MWindow && me.getWidget() != null) {
			int nVisibleChildCount = 0;
			for (MUIElement cur : ((MWindow) me).getChildren()) {
				if (cur.isToBeRendered() && cur.isVisible())
					nVisibleChildCount++;
			}

			if (nVisibleChildCount > 0) {
				me.setVisible(true);
				Object systemControl = me.getWidget();
				if (systemControl instanceof Shell)
					redrawShell = (Shell) systemControl;
			}
		}

		// Stacks show only their selected child, or the first child when none is selected. Other
		// children stay unrendered.
		if (me instanceof MGenericStack<?>) {
			MGenericStack<?> gs = (MGenericStack<?>) me;
			MUIElement selChild = gs.getSelectedElement();
			if (selChild == null && gs.getChildren().size() > 0)
				selChild = gs.getChildren().get(0);
			if (selChild != null)
				showElementRecursive(selChild);
		} else if (me instanceof MElementContainer<?>) {
			MElementContainer<?> mec = (MElementContainer<?>) me;
			// The copy lets recursion change the container's child list without disturbing this
			// iteration.
			List<?> children = new ArrayList<MUIElement>(mec.getChildren());
			for (Iterator<?> iterator = children.iterator(); iterator.hasNext();) {
				MUIElement part = (MUIElement) iterator.next();
				showElementRecursive(part);
			}

			// Also show the detached windows of windows and perspectives
			if (me instanceof MWindow) {
				MWindow w = (MWindow) me;
				for (MWindow childWindow : w.getWindows()) {
					showElementRecursive(childWindow);
				}
			} else if (me instanceof MPerspective) {
				MPerspective w = (MPerspective) me;
				for (MWindow childWindow : w.getWindows()) {
					showElementRecursive(childWindow);
				}
			}
		}
		// Re-layout the shell so that the newly shown content is laid out
		if (redrawShell != null)
			redrawShell.layout(true, true);
	}

	@Override
	public Object getUIContainer(MUIElement element) {
		// The page composite comes from the window's advisor, which is cast to
		// IPlatformPersonality.
		MWindow window = modelService.getTopLevelWindowFor(element);
		IPlatformPersonality personality = (IPlatformPersonality) window.getContext().get(WorkbenchWindowAdvisor.class);
		return personality.getPageComposite();
	}
}
