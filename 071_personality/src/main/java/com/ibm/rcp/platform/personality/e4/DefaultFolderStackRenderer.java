/*
 * Renders model part stacks as FolderStackPresentation widgets made by the
 * StyledPresentationFactory in the top-level window's context. createWidget builds an outer
 * composite, has the factory build the presentation inside it, and stores the presentation in the
 * stack's transient data under "SP". A resize listener keeps the presentation's bounds matched to
 * that composite. childRendered, hideChild, postProcess and the injected event handlers all look
 * up that "SP" entry. They use it to add, remove and select tabs, refresh labels, dirty marks,
 * icons and tooltips, and apply minimized or maximized states, so createWidget must have run for a
 * stack before its children are rendered or hidden.
 */
package com.ibm.rcp.platform.personality.e4;

import com.ibm.rcp.swt.swidgets.STabFolder;
import com.ibm.rcp.swt.swidgets.STabItem;
import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.ui.internal.presentations.FolderStackPresentation;
import com.ibm.rcp.ui.internal.presentations.StyledPresentationFactory;
import com.ibm.rcp.ui.internal.presentations.dnd.DDnDManager;

import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.e4.ui.model.application.ui.MElementContainer;
import org.eclipse.e4.ui.model.application.ui.MGenericStack;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.advanced.MArea;
import org.eclipse.e4.ui.model.application.ui.advanced.MPlaceholder;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.e4.ui.model.application.ui.basic.MStackElement;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.model.application.ui.menu.MToolBar;
import org.eclipse.e4.ui.workbench.IPresentationEngine;
import org.eclipse.e4.ui.workbench.UIEvents;
import org.eclipse.e4.ui.workbench.renderers.swt.SWTPartRenderer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.osgi.service.event.Event;

public class DefaultFolderStackRenderer extends SWTPartRenderer {

	/**
	 * Injected; model Presentation Engine
	 */
	@Inject
	private IPresentationEngine engine;
	/**
	 * Every trace message here is logged at fine level, so it appears only when this logger's
	 * level allows fine output.
	 */
	private static final Logger logger = Logger.getLogger("com.ibm.rcp.platform.personality");

	/**
	 * The 'createWidget' method will create a FolderStackPresentation object as the MElementContainer's widget.
	 * It will also install a control listener on the FolderStackPresentation's outter composite.
	 * @param element (MUIElement) is the stack declared in the model.
	 * @param parent (java.lang.Object) is the parent widget (Composite)
	 * @return (java.lang.Object) The new Widget
	 */
	@Override
	public Object createWidget(final MUIElement element, Object parent) {
		// A parent that is not a Composite fails this cast with a ClassCastException.
		Composite parentComp = (Composite) parent;
		// This outer composite, not the presentation, is returned as the stack's widget, so the
		// engine sizes it and the resize listener passes its size on.
		final Composite outter = new Composite (parentComp, SWT.NONE);
		final ControlListener cl;
		logger.fine("DefaultFolderStackRenderer::createWidget - creating FolderStackPresentation - parent=" + Integer.toHexString(parent.hashCode()) + " outer=" + Integer.toHexString(outter.hashCode()) + " element=" + element);
		// The top-level window supplies two things: the drag-and-drop manager stored on its shell
		// and the context holding the presentation factory.
		MWindow win = modelService.getTopLevelWindowFor(element);
		DDnDManager ddm = null;
		Widget shell = (Widget)win.getWidget();
		// When the window's widget is not a Shell, ddm stays null and initDragDrop receives null.
		if(shell instanceof Shell) {
			ddm = (DDnDManager)shell.getData("DDnDManager");
		}

		StyledPresentationFactory friarPF = null;
		// The factory must already be registered in the window context; a null here is cast
		// through and then dereferenced when the presentation is created.
		Object obj = win.getContext().get(StyledPresentationFactory.class);
		friarPF = (StyledPresentationFactory)obj;

		FolderStackPresentation fsp =
			(FolderStackPresentation) friarPF.createViewPresentation(outter, element);
		fsp.setPresentationEngine(engine);

		fsp.initDragDrop(ddm);

		// Save a reference to the FSP on the model element
		element.getTransientData().put("SP", fsp);

		cl = new ControlListener() {
			public void controlMoved(ControlEvent e) {
				// do nothing
			}
			public void controlResized(ControlEvent e) {
				Control composite = (Control) e.widget;
				// The presentation is reached through the resized control's "modelElement" data
				// and that element's "SP" entry rather than the captured fsp, so that data must be
				// set on the outer composite before it is resized.
				final FolderStackPresentation final_fsp = (FolderStackPresentation)(((MUIElement)composite.getData("modelElement")).getTransientData().get("SP"));
				logger.fine("DefaultFolderStackRenderer::controlListener::controlResized control=" + Integer.toHexString(composite.hashCode()) + " parent=" + Integer.toHexString(composite.getParent().hashCode()));
				// Bounds are relative to the parent, so with an outer composite at (120, 40) sized
				// 300x200 the presentation gets (0, 0, 300, 200) and fills it exactly.
				Rectangle rect = composite.getBounds();
				// use bounds rather than client area, because x,y needs to be ignored
				rect.y = 0;
				rect.x = 0;
				final_fsp.setBounds(rect);
			}

		};
		outter.addControlListener(cl);

		return outter;
	}

	/**
	 * This method is simply a place where the selection retrieved from the model may be made available
	 * to the FolderStackPresentation
	 * @param element
	 */
	@Override
	public void postProcess(MUIElement element) {
		logger.fine("DefaultFolderStackRenderer::postProcess");

		// The cast assumes the element is a generic stack; postProcess runs after its children
		// have been rendered.
		final MGenericStack<MUIElement> stack = (MGenericStack<MUIElement>) element;
		final MUIElement selPart = stack.getSelectedElement();
		FolderStackPresentation fsp = (FolderStackPresentation)stack.getTransientData().get("SP");
		// There are three cases. A model selection is pushed into the presentation; otherwise the
		// presentation's current selection is written back to the model; otherwise the first child
		// that is to be rendered and visible becomes selected.
		if (selPart != null) {
			logger.fine("DefaultFolderStackRenderer::postProcess selPart=" + selPart.getElementId());
			fsp.selectPart(selPart);
		} else {
			MUIElement curPart = fsp.getSelectedPart();
			if (curPart == null) {
				// With children [A hidden, B visible, C visible], B is chosen and the loop stops.
				for (MUIElement part : stack.getChildren()) {
					if (part.isToBeRendered() && part.isVisible()) {
						logger.fine(" Setting selected element to 1 - " + part);
						// Setting the model selection raises the selected-element event handled by
						// subscribeTopicSelectedelementChanged.
						stack.setSelectedElement(part);
						break;
					}
				}
			} else {
				logger.fine(" Setting selected element to - " + curPart);
				stack.setSelectedElement(curPart);
			}
		}
	}

	/**
	 * Adds a rendered stack element to the stack's FolderStackPresentation.
	 *
	 * @param parent is a MElementContainer
	 * @param element is a MUIElement
	 */
	@Override
	public void childRendered(MElementContainer<MUIElement> parent, MUIElement element) {

		// The base renderer's handling runs first, even for parents or elements this method then
		// ignores.
		super.childRendered(parent, element);

		// Only stack elements inside part stacks become tabs here.
		if (!((Object) parent instanceof MPartStack) || !(element instanceof MStackElement)) {
			return;
		}

		MPart part = null;
		if (element instanceof MPart) {
			part = (MPart)element;
		} else if (element instanceof MPlaceholder) {
			// For a placeholder, the referenced part is used and its current shared reference is
			// set to this placeholder, so getSP and the reparenting below resolve to this stack.
			part = (MPart)((MPlaceholder)element).getRef();
			if (part != null) {
				part.setCurSharedRef((MPlaceholder)element);
			}
		}

		// A tab already carrying this element in its "modelElement" data means the element was
		// added before; returning keeps a second tab from being created.
		STabItem item = findItemForPart(element, parent);

		// Ensure we haven't already processed this one
		if (item != null) {
			if (element.getWidget() != null) {
				item.getControl();
				element.getWidget();
			}
			return;
		}

		final Control partWidget = (Control) part.getWidget();
		logger.fine("DefaultFolderStackRenderer::childRendered part=" + part.getElementId());

		final FolderStackPresentation fsp =
			(FolderStackPresentation) parent.getTransientData().get("SP");

		// For a shared part that already has a widget, the widget's parent composite, not the
		// widget itself, is moved under the stack's widget together with the part's toolbar
		// control.
		if (part.getCurSharedRef() != null && part.getWidget() != null) {
			final Control widget = partWidget;
			Control oldParent = widget.getParent();

			logger.fine("  widget=" + Integer.toHexString(widget.hashCode()) + " parent=" + Integer.toHexString(oldParent.hashCode()) + " .parent=" + Integer.toHexString(oldParent.getParent().hashCode()));
			// reparent so the presentation can have access to the control
			oldParent.setParent((Composite)parent.getWidget());
			// update the toolbar
			MToolBar toolbar = part.getToolbar();
			if (toolbar != null && toolbar.getWidget() != null) {
				((Control)toolbar.getWidget()).setParent((Composite)parent.getWidget());
			}
		}

		// The returned tab is tagged with the element so findItemForPart can recognise it later.
		fsp.addPart(element, calcIndexFor(parent, element)).setData("modelElement", element);
	}

	/**
	 * Index of the element among the rendered and visible children that precede it.
	 */
	private int calcIndexFor(MElementContainer<MUIElement> parent, MUIElement element) {
		// With children [A visible, B hidden, C visible, D] and element D, A and C are counted and
		// 2 is returned. An element that is not in the list yields the count of all rendered
		// visible children, which places it at the end.
		int idx = 0;
		List<MUIElement> childs = parent.getChildren();
		for (MUIElement child : childs) {
			if (child == element) return idx;
			if (!child.isToBeRendered() || !child.isVisible())
				continue;
			idx++;
		}
		return idx;
	}

	@Override
	public void hideChild(MElementContainer<MUIElement> parent, MUIElement element) {
		// After the base handling, the element's tab is removed from the stack's presentation.
		super.hideChild(parent, element);
		FolderStackPresentation fsp =
			(FolderStackPresentation) parent.getTransientData().get("SP");

		fsp.removePart(element);
	}

	/**
	 * Look up tab item.
	 * @param element The part/placeholder whose tabitem we want.
	 * @param parentContainer The stack holding the element, or null to use the element's parent.
	 * @return The item.
	 */
	private STabItem findItemForPart(MUIElement element, MElementContainer<MUIElement> parentContainer) {
		// A null container falls back to the element's own model parent.
		if(parentContainer == null) {
			parentContainer = element.getParent();
		}
		STabFolder folder = getTabFolder(parentContainer);
		// A missing or disposed folder is reported as no item, so childRendered treats the element
		// as new.
		if (null == folder || folder.isDisposed())
			return null;
		for (STabItem item : folder.getItems()) {
			if (item.getData("modelElement") == element)
				return item;
		}
		return null;
	}

	/**
	 * Retrieve the stack's tab folder
	 * @return the STabFolder
	 */
	public static STabFolder getTabFolder(MElementContainer<MUIElement> stack) {
		// Returns null when the stack has no "SP" entry, for example before createWidget has run
		// for it.
		STabFolder fd = null;
		FolderStackPresentation fsp = (FolderStackPresentation) stack.getTransientData().get("SP");

		if(null != fsp) {
			fd = fsp.getTabFolder();
		}

		return fd;
	}

	/**
	 * Adjust the location of the toolbar for the stack.
	 * @param stack MPartStack
	 * @param part MPart
	 */
	public void adjustToolBar(final MPartStack stack, MPart part) {
		// The part's model toolbar is rendered into the stack's widget with the part's context.
		// moveAbove(null) puts it at the top of the sibling drawing order so it is not hidden
		// behind the folder.
		if (part != null && part.getToolbar() != null) {
			SToolBar toolBar1 = (SToolBar) engine.createGui(part.getToolbar(), stack.getWidget(), part.getContext());
			if (toolBar1 != null)
				toolBar1.moveAbove(null);
		}
	}

	@Inject
	@Optional
	private void subscribeTopicSelectedelementChanged(@UIEventTopic(UIEvents.ElementContainer.TOPIC_SELECTEDELEMENT) Event event) {

		final Object selElement = event.getProperty(UIEvents.EventTags.ELEMENT);
		final Object newValue = event.getProperty(UIEvents.EventTags.NEW_VALUE);
		final Object oldValue = event.getProperty(UIEvents.EventTags.OLD_VALUE);
		logger.fine("DefaultFolderStackRenderer::subscribeTopicSelectedelementChanged - " + selElement.getClass());
		MGenericStack ps = null;
		// When a stack's selection changes to a part, the part's widget is created if missing, the
		// presentation selects it, and the handler returns at once.
		if(selElement instanceof MGenericStack) {
			ps = (MGenericStack)selElement;

			FolderStackPresentation fsp = (FolderStackPresentation)ps.getTransientData().get("SP");

			// A placeholder as the new value skips this branch and is handled by the placeholder
			// path below.
			if (null != fsp && newValue instanceof MPart) {
				MPart selectedPart = (MPart) newValue;
				if (selectedPart.getWidget() == null) {
					// populate the model with the widget
					engine.createGui(selectedPart);
				}

				fsp.selectPart(selectedPart);
				return;
			}
		}

		// Any other event continues only for MPart or MPartStack elements, and only when the new
		// value is a placeholder or a "busy" or "contentChange" tag transition.
		if(!validateElement(selElement) || !validateValues(oldValue, newValue)) {
			return;
		}

		logger.fine("DefaultFolderStackRenderer - selected element=" + selElement + " newValue=" + newValue);

		// For a placeholder value, the part it references is used; otherwise the event's element
		// itself is treated as the part.
		MPart selectedElement = (MPart) (newValue instanceof MPlaceholder ? ((MPlaceholder) newValue).getRef() : selElement);
		FolderStackPresentation selectedFSP = getSP(selectedElement);

		if (null != selectedFSP) {
			// Update the toolbar
			if(selectedElement.getToolbar() != null) {
				SToolBar toolBar = (SToolBar) engine.createGui(selectedElement.getToolbar(), ps.getWidget(), selectedElement.getContext());
				if (toolBar != null)
					toolBar.moveAbove(null);
			}

			// The placeholder itself is selected when present, because its tab is keyed by the
			// placeholder rather than the referenced part.
			selectedFSP.selectPart(((newValue instanceof MPlaceholder) ? (MUIElement)newValue: selectedElement));
		}

	}

	/**
	 * Accepts only parts and part stacks; null and any other type yield false.
	 */
	public boolean validateElement(Object o) {
		return ((o instanceof MPart) || (o instanceof MPartStack));
	}

	/**
	 * Examples: old null with new "busy" gives true, old "busy" with new null gives true, and
	 * "contentChange" counts only when added.
	 */
	public boolean validateValues(Object oldValue, Object newValue) {
		return ((newValue instanceof MPlaceholder) ||
				isTagAdded("busy", oldValue, newValue) ||
				isTagRemoved("busy", oldValue, newValue) ||
				isTagAdded("contentChange", oldValue, newValue));
	}

	private boolean isTagAdded(String tag, Object oldValue, Object newValue) {
		boolean res = false;
		// An addition is recognised only when there was no old value and the new value equals the
		// tag.
		if(oldValue == null && tag.equals(newValue)) {
			res = true;
		}
		return res;
	}

	private boolean isTagRemoved(String tag, Object oldValue, Object newValue) {
		boolean res = false;
		// A removal is recognised only when there is no new value and the old value equals the
		// tag.
		if(newValue == null && tag.equals(oldValue)) {
			res = true;
		}
		return res;
	}


	// Arrives when you change labels (of a part)
	@Inject
	@Optional
	void subscribeTopicUILabelChanged(@UIEventTopic(UIEvents.UILabel.TOPIC_LABEL) Event event) {
		logger.fine("DefaultFolderStackPresentation - Label changed");
		Object element = event.getProperty(UIEvents.EventTags.ELEMENT);
		if (!(element instanceof MUIElement) && !(element instanceof MPart)) {
			return;
		}
		MUIElement element2 = (MUIElement) element;

		// The label change is forwarded with code 1, the same code the transient-data handler
		// passes for icon and tooltip changes.
		FolderStackPresentation fsp = getSP(element2);
		if (fsp != null) {
			fsp.childPropertyChanged(element2, 1);
		}
	}

	@Inject
	@Optional
	private void subscribeTopicDirtyChanged(@UIEventTopic(UIEvents.Dirtyable.TOPIC_DIRTY) Event event) {
		Object element = event.getProperty(UIEvents.EventTags.ELEMENT);

		// Only parts carry a dirty state shown on a tab; other elements are ignored.
		if (!(element instanceof MPart)) {
			return;
		}

		MPart part = (MPart) element;

		FolderStackPresentation fsp = getSP(part);
		if (fsp != null) {
			// The dirty change is forwarded to the presentation with code 257.
			fsp.childPropertyChanged(part, 257);
		}
	}


	/**
	 * Callback for when the part's icon or tooltip is changed by the application.
	 */
	@Inject
	@Optional
	private void subscribeTopicTransientDataChanged(@UIEventTopic(UIEvents.ApplicationElement.TOPIC_TRANSIENTDATA) Event event) {
		Object obj = event.getProperty(UIEvents.EventTags.ELEMENT);

		if (!(obj instanceof MPart)) {
			return ;
		}

		String key = null;
		// A removal carries the entry in the old value and an addition or change in the new value;
		// both are read as Map.Entry to get the key.
		if(UIEvents.isREMOVE(event)) {
			key = ((Map.Entry<String, Object>) event.getProperty(UIEvents.EventTags.OLD_VALUE)).getKey();
		} else {
			key = ((Map.Entry<String, Object>) event.getProperty(UIEvents.EventTags.NEW_VALUE)).getKey();
		}
		// Only the icon-image and title-tooltip override keys trigger a refresh; any other
		// transient-data key is ignored.
		if(!("e4_override_icon_image_key".equals(key)) &&
				!"e4_override_title_tool_tip_key".equals(key)) {
			return;
		}

		final MPart part = (MPart) obj;
		FolderStackPresentation fsp = getSP(part);
		if(fsp != null) {
			fsp.childPropertyChanged(part, 1);
		}
	}

	/**
	 * For a shared part, the placeholder's parent is searched; otherwise the element's own parent
	 * is. A part shown through placeholder P in stack S yields S's presentation. Null is returned
	 * when there is no container or no presentation entry.
	 */
	private FolderStackPresentation getSP(MUIElement element){
		FolderStackPresentation ret = null;

		MElementContainer<MUIElement> container = null;
		if(element.getCurSharedRef() != null) {
			container = element.getCurSharedRef().getParent();
		} else {
			container = element.getParent();
		}

		if(container != null) {
			Object o = container.getTransientData().get("SP");
			if(o != null && (o instanceof FolderStackPresentation)) {
				ret = (FolderStackPresentation) o;
			}
		}

		return ret;
	}

	@Inject
	@Optional
	private void subscribeTopicTagsChanged(@UIEventTopic(UIEvents.ApplicationElement.TOPIC_TAGS) Event event) {

		Object obj = event.getProperty(UIEvents.EventTags.ELEMENT);
		if (!(obj instanceof MUIElement)) {
			return ;
		}

		MUIElement selEl = (MUIElement) obj;
		FolderStackPresentation lsp = null;

		if(selEl instanceof MPlaceholder) {
			// A placeholder here is treated as referring to an area, and the area's selected
			// element is the one whose presentation is updated.
			selEl = ((MArea)((MPlaceholder)selEl).getRef()).getSelectedElement();
		}

		if(null != selEl
				&& null != selEl.getTransientData()) {
			lsp = (FolderStackPresentation) selEl.getTransientData().get("SP");
		}

		if(lsp != null) {
			// Adding "Minimized" minimizes and adding "Maximized" maximizes, with "Minimized"
			// checked first. Removing either tag restores the stack.
			if(UIEvents.isADD(event)) {
				if(UIEvents.contains(event, UIEvents.EventTags.NEW_VALUE, "Minimized")){
					lsp.setState(FolderStackPresentation.STATE_MINIMIZED);
				} else if(UIEvents.contains(event, UIEvents.EventTags.NEW_VALUE, "Maximized")) {
					lsp.setState(FolderStackPresentation.STATE_MAXIMIZED);
				}
			} else if(UIEvents.isREMOVE(event)) {
				if(UIEvents.contains(event, UIEvents.EventTags.OLD_VALUE, "Minimized")){
					lsp.setState(FolderStackPresentation.STATE_RESTORED);
				} else if(UIEvents.contains(event, UIEvents.EventTags.OLD_VALUE, "Maximized")) {
					lsp.setState(FolderStackPresentation.STATE_RESTORED);
				}
			}
		}
	}

	/**
	 * Walk the parent chain for the stack until we find an Area
	 * @param e1 The stack
	 * @return The owning Area, or null if it's not owned by one
	 */
	private MArea getAreaFor(MPartStack e1) {
		// Parents are climbed until an area is found or the top is passed; the casts through
		// Object bridge the container and area types.
		MElementContainer<MUIElement> eParent = e1.getParent();

		while (eParent != null) {
			if((Object) eParent instanceof MArea)
				return (MArea)(Object)eParent;
			eParent = ((MUIElement)eParent).getParent();
		}

		return null;
	}

	/**
	 * Show/Hide the Min/Max buttons according to the element's tags
	 * @param ctf The tab folder to set
	 */
	private void setCTFButtons(STabFolder ctf, MUIElement element, boolean killEm) {
		// When killEm is true, both buttons are hidden and tags are not consulted.
		if (killEm) {
			ctf.setMinimizeVisible(false);
			ctf.setMaximizeVisible(false);
			return;
		}

		// "Minimized" is checked before "Maximized", so a stack carrying both tags is handled as
		// minimized: the minimize button is hidden, maximize is shown, and the folder is set
		// maximized.
		if (element.getTags().contains("Minimized")) {
			ctf.setMinimizeVisible(false);
			ctf.setMaximizeVisible(true);
			ctf.setMaximized(true);
		} else if (element.getTags().contains("Maximized")) {
			ctf.setMinimizeVisible(true);
			ctf.setMaximizeVisible(true);
			ctf.setMaximized(true);
		} else {
			// With neither tag, both buttons are shown and both states are cleared, then the
			// folder is laid out so it reflows after the changes.
			ctf.setMinimizeVisible(true);
			ctf.setMaximizeVisible(true);
			ctf.setMinimized(false);
			ctf.setMaximized(false);
			ctf.layout();
		}
	}

	/**
	 * Based on the element's tags, adjust the visibility of the tabfolder
	 * buttons (min/max)
	 * @param element The stack or placeholder
	 */
	private void adjustCTFButtons(MUIElement element) {
		if (!(element instanceof MPartStack) &&
				!(element instanceof MPlaceholder))
			return;

		STabFolder ctf = getCTFFor(element);
		if (ctf == null)
			return;

		if (element instanceof MPlaceholder) {
			setCTFButtons(ctf, element, false);
		} else {
			// A stack inside an area gets no button changes here.
			MArea owningArea = getAreaFor((MPartStack)element);
			if (owningArea == null)
				setCTFButtons(ctf, element, false);
		}
	}

	/**
	 * Find the tabfolder associated with the passed element
	 * @param element The MUIElement in question
	 * @return The tabfolder
	 */
	private STabFolder getCTFFor(MUIElement element) {
		// An area uses its own widget if that is a tab folder, otherwise the first stack inside it
		// that has one. A stack uses its own folder, a placeholder to an area recurses into the
		// area, and anything else yields null.
		if (element instanceof MArea) {
			if (element.getWidget() instanceof STabFolder)
				return (STabFolder) element.getWidget();
			else {
				List<MPartStack> stacks =
					modelService.findElements(element, null, MPartStack.class, null);
				for (MPartStack ps : stacks) {
					Object o = getTabFolder((MElementContainer) ps);
					if (o instanceof STabFolder)
						return (STabFolder) o;
				}
			}
		} else if (element instanceof MPartStack) {
			Object o = getTabFolder((MElementContainer) element);
			if (o instanceof STabFolder)
				return (STabFolder)o;
		} else if (element instanceof MPlaceholder) {
			if (((MPlaceholder)element).getRef() instanceof MArea) {
				return getCTFFor(((MPlaceholder)element).getRef());
			}
		}

		return null;
	}

	@Inject
	@Optional
	private void subscribeTopicWidget(@UIEventTopic(UIEvents.UIElement.TOPIC_WIDGET) Event event) {
		MUIElement element = (MUIElement)event.getProperty(UIEvents.EventTags.ELEMENT);

		// Only widget changes on stacks and areas matter, and only when the element already has a
		// tab folder.
		if (!(element instanceof MPartStack) && !(element instanceof MArea)) {
			return;
		}

		// Make sure the concerned element has an STabFolder associated with it...
		if (getTabFolder((MElementContainer) element) == null) {
			return;
		}

		// A stack inside an area that is not a CTabFolder defers to the area's shared reference
		MUIElement stackOrArea = element;
		if (element instanceof MPartStack) {
			MArea mArea = getAreaFor((MPartStack) element);
			if (mArea != null) {
				// When the area's widget is not a CTabFolder, the target becomes the area's shared
				// reference, or null. Null then fails the type checks in adjustCTFButtons, so
				// nothing changes.
				if (! (mArea.getWidget() instanceof CTabFolder)) {
					stackOrArea = (MUIElement) (mArea.getCurSharedRef() != null ? mArea.getCurSharedRef() : null);
				}
			}
		} else if (element instanceof MArea) {
			if (element.getCurSharedRef() != null) {
				stackOrArea = element.getCurSharedRef();
			}
		}

		// Button visibility is updated for the resolved stack or placeholder.
		adjustCTFButtons(stackOrArea);
	}
}
