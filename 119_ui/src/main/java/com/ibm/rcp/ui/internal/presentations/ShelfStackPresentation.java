/*
 * Builds a shelf of stacked forms on an SViewStack, one form per workbench part, and saves and
 * restores their order, collapsed state, icon-bar placement and layout ratio through IMemento
 * children. addPart creates each form at a position worked out from its layout data, wires its
 * menu and keyboard listeners, and records its id in formIDs. Insertion order, icon-bar placement
 * and state lookups all match forms to saved ShelfState children through that id.
 * restoreState(IMemento) only stores the memento; saved values reach a form later, inside addPart,
 * and the first form's state is held back until another expanded form is restored. saveState
 * writes one ShelfState child per form and clears the record of which forms were already restored.
 */
package com.ibm.rcp.ui.internal.presentations;

import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;
import com.ibm.rcp.swt.swidgets.SViewForm;
import com.ibm.rcp.swt.swidgets.SViewStack;
import com.ibm.rcp.ui.internal.RCPUIPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MMenu;
import org.eclipse.e4.ui.workbench.IPresentationEngine;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.renderers.swt.StackRenderer;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.ViewReference;

/**
 * <p>
 * A shelf view stack presentation.
 * </p>
 */
public class ShelfStackPresentation {

	/**
	 * Composite that owns every form; created in the constructor and returned by
	 * getShelfComposite.
	 */
	private SViewStack viewStack;

	/**
	 * Data key under which each form keeps its MPart; getViewForm and setVisible find forms by
	 * this key.
	 */
	private static final String PART_DATA = MPart.class.getName();

	/**
	 * LAYOUT_RATIO holds a Long; it is read from a memento as text and saved back as text.
	 */
	private static final String LAYOUT_RATIO = "LAYOUT_RATIO"; //$NON-NLS-1$

	private static final String COLLAPSED = "COLLAPSED"; //$NON-NLS-1$

	private static final String CLASS_NAME = ShelfStackPresentation.class.getName();

	private static final String PKG = ShelfStackPresentation.class.getPackage().getName();

	private static Logger logger = Logger.getLogger(PKG);

	/**
	 * Constant for shelf stack state
	 */
	public static final String STATE_SHELF_ELEMENT = "ShelfState"; //$NON-NLS-1$

	/**
	 * Attribute keys of each ShelfState child: id matches a formIDs value, index is the form's
	 * order, each icon-bar index is -1 when the form is not in that bar, and ratio is a Long in
	 * text form.
	 */
	private static final String ID = "id"; //$NON-NLS-1$

	private static final String COLLAPSED_STATE = "collapsed"; //$NON-NLS-1$

	private static final String EXPANDED_STATE = "expanded"; //$NON-NLS-1$

	private static final String TOP_ICONBAR_INDEX = "topIconBarIndex"; //$NON-NLS-1$

	private static final String BOTTOM_ICONBAR_INDEX = "bottomIconBarIndex"; //$NON-NLS-1$

	private static final String INDEX = "index"; //$NON-NLS-1$

	private static final String RATIO = "ratio"; //$NON-NLS-1$

	/**
	 * Maps each form to the id given to addPart; the entry is removed in removePart.
	 */
	private Map formIDs = new HashMap();

	/**
	 * Forms whose saved state was already applied, so addPart does not apply it twice; saveState
	 * resets it.
	 */
	private List restoredControls = new ArrayList();

	/**
	 * Null until restoreState(IMemento) runs; while null, every placeholder lookup returns -1 or
	 * null.
	 */
	private IMemento viewsMemento;

	/**
	 * The first form added, whose saved state is applied late by restoreDefaultExpandedControl;
	 * ensureVisible can also reassign it.
	 */
	private Control defaultExpandedControl;

	/**
	 * While false, min/max controls are hidden and restoreState skips its maximize-enable step.
	 */
	private boolean minMaxEnabled = false;

	/**
	 * Orientation constant for a left shelf
	 */
	public static final int LEFT = 2;

	/**
	 * Orientation constant for a right shelf
	 */
	public static final int RIGHT = 4;

	private int orientation = RIGHT;

	/**
	 * Stack presentation
	 * 
	 * @param parent the parent composite
	 */
	public ShelfStackPresentation(Composite parent) {
		logger.entering(CLASS_NAME, "ShelfStackPresentation"); //$NON-NLS-1$
		this.viewStack = new SViewStack(parent, SWT.NONE);

		// Set monochrome icon flag
		boolean useMonochromeIcon = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme()
				.getBoolean("com.ibm.rcp.platform.USE_MONOCHROME_ICON"); //$NON-NLS-1$
		viewStack.setUseMonochromeIcon(useMonochromeIcon);

		// The stack starts hidden; removePart hides it again once no forms remain.
		viewStack.setVisible(false);
		viewStack.setMinMaxVisible(minMaxEnabled);
		viewStack.getTopIconBar().setData("class", "shelfOverflow"); //$NON-NLS-1$ //$NON-NLS-2$
		viewStack.getBottomIconBar().setData("class", "shelfOverflow"); //$NON-NLS-1$ //$NON-NLS-2$

		boolean dragAndDropDisabled = RCPUIPlugin.getDefault().getPreferenceStore()
				.getBoolean("DISABLE_SHELF_DRAG_AND_DROP"); //$NON-NLS-1$
		// The preference is read once, and only forms added later check getDndAllowed to become
		// drop targets.
		viewStack.setDndAllowed(!dragAndDropDisabled);
		viewStack.setOrientation(orientation);
		logger.exiting(CLASS_NAME, "ShelfStackPresentation"); //$NON-NLS-1$
	}

	/**
	 * Updates the form of a part after one of its properties changed.
	 * 
	 * @param part the part
	 * @param propertyId the changed property
	 */
	public void childPropertyChanged(MPart part, int propertyId) {
		SViewForm viewForm = getViewForm(part);
		// Parts with no form in this shelf are ignored.
		if (viewForm == null)
			return;
		switch (propertyId) {
		case StackPresentation.PROP_TITLE:
			viewForm.setIcon(getTitleImage(part));
			viewForm.setTitle(part.getLabel());
			viewForm.layout();
			break;
		case StackPresentation.PROP_TOOLBAR:
			viewForm.setToolBar(getToolBar(part));
			viewStack.layout(true);
			break;
		case StackPresentation.PROP_PANE_MENU:
			viewForm.setDropDownVisible(false);
			break;
		default:
		}
	}

	/**
	 * Adds a form for the part to the shelf.
	 * 
	 * @param part
	 */
	public final void addPart(String id, final boolean lastFocusedPart, final MPart part,
			final ViewReference ref, Object layoutData) {
		logger.entering(CLASS_NAME, "addPart"); //$NON-NLS-1$

		// The first form becomes the default expanded control and skips memento restoration here.
		boolean firstPart = (viewStack.getChildCount() == 0) ? true : false;

		int position = getInsertionPosition(layoutData);
		final SViewForm viewForm = viewStack.createViewForm(part.getLabel(), getTitleImage(part),
				position);

		if (firstPart) {
			defaultExpandedControl = viewForm;
		} else {
			// Saved state is applied only when layoutData is a memento and this form has not been
			// restored yet.
			if (layoutData != null && layoutData instanceof IMemento && viewForm != null
					&& !viewForm.isDisposed() && !restoredControls.contains(viewForm)) {
				restoreState(viewForm, (IMemento) layoutData);
			}

		}
		// Only the last focused part's form shows its title bar.
		viewForm.setTitlebarVisible(lastFocusedPart);
		viewForm.setDropDownVisible(true);
		viewForm.setData("class", "shelf"); //$NON-NLS-1$ //$NON-NLS-2$
		viewForm.setToolBar(getToolBar(part));

		if (viewStack.getDndAllowed()) {
			viewStack.addDropTargets(viewForm);
		}

		viewForm.addListener(SWT.MenuDetect, new Listener() {
			@Override
			public void handleEvent(Event event) {
				// In mode 3, a request at (0,0) (keyboard) or inside the menu area opens the pane
				// menu. In any other mode, the first request maximizes this form and sets mode 3,
				// so a second request is needed to get the menu.
				if (viewStack.getMode() == 3) {
					// Menu request from the keyboard or on the menu area shows the pane menu
					if ((event.getBounds().x == 0 && event.getBounds().y == 0)
							|| viewForm.getMenuBounds().contains(
									new Point(event.getBounds().x, event.getBounds().y))) {
						showPaneMenu(viewForm);
					}
				} else {
					// Maximize forms to this stack by default
					viewForm.setMaximized(true);
					viewStack.setMode(3);
				}
			}
		});

		// Shift+F10 listener
		viewForm.addListener(SWT.KeyDown, new Listener() {
			@Override
			public void handleEvent(Event event) {
				if (event.keyCode == SWT.F10 && (event.stateMask & SWT.SHIFT) != 0) {
					showPaneMenu(viewForm);
				}
			}
		});

		viewForm.setData(PART_DATA, part);

		// Values already on the part's widget overwrite any ratio that restoreState set above;
		// null values are not copied.
		Control ctrl = (Control) part.getWidget();
		if (ctrl != null) {
			if (ctrl.getData(LAYOUT_RATIO) != null) {
				viewForm.setData(LAYOUT_RATIO, ctrl.getData(LAYOUT_RATIO));
			}
			if (ctrl.getData(COLLAPSED) != null) {
				viewForm.setData(COLLAPSED, ctrl.getData(COLLAPSED));
			}
		}

		// Registered last, so while restoreState runs above, formIDs holds only forms added
		// earlier.
		formIDs.put(viewForm, id);
		logger.exiting(CLASS_NAME, "addPart"); //$NON-NLS-1$
	}

	/**
	 * Applies one ShelfState child to a form: collapsed state, membership in the stack's expanded
	 * list, ratio and icon-bar slots, then triggers the deferred restore of the default form.
	 */
	private void restoreState(SViewForm viewForm, IMemento memento) {

		// Collapse Control
		String collapsedState = memento.getString(COLLAPSED_STATE);
		boolean collapse = false;
		if (collapsedState != null) {
			// Only the exact text "true" collapses the form; a missing attribute leaves it
			// expanded.
			collapse = collapsedState.equals("true") ? true : false; //$NON-NLS-1$
		}
		viewForm.setCollapsed(collapse);

		// Expanded controls
		if (viewForm.getVisible() && !collapse) {
			// The stack's own list is changed in place; a form appears in it at most once.
			List expandedControls = viewStack.getExpandedControls();
			if (!expandedControls.contains(viewForm)) {
				expandedControls.add(viewForm);
			}

			if (minMaxEnabled) {
				Control[] controls = viewStack.getControls(true);

				// With one visible control maximize is turned off. With exactly two, it is turned
				// on for as many controls as there are expanded forms.
				if (controls.length == 1) {
					((SViewForm) controls[0]).setMaximizeEnabled(false);
				} else if (controls.length == 2) {
					// Enable all
					for (int i = 0; i < expandedControls.size(); i++) {
						((SViewForm) controls[i]).setMaximizeEnabled(true);
					}

				}
			}
		} else {
			viewStack.getExpandedControls().remove(viewForm);
		}
		// Layout Ratio
		String ratio = memento.getString(RATIO);
		if (ratio != null) {
			// The text must parse as a long, or the Long constructor throws NumberFormatException.
			viewForm.setData(LAYOUT_RATIO, new Long(ratio));
		}

		// TopIconBar Position
		if (memento.getInteger(TOP_ICONBAR_INDEX) != null) {
			int pos = memento.getInteger(TOP_ICONBAR_INDEX);
			// A saved index of -1 means the form was not in this bar, so nothing is added.
			if (pos >= 0) {
				viewStack.addToIconBar(SWT.TOP, viewForm,
						getToolbarInsertionPosition(viewStack.getTopIconBar(), pos));
			}
		}

		// BottomIconBar Position
		if (memento.getInteger(BOTTOM_ICONBAR_INDEX) != null) {
			int pos = memento.getInteger(BOTTOM_ICONBAR_INDEX);
			if (pos >= 0) {
				viewStack.addToIconBar(SWT.BOTTOM, viewForm,
						getToolbarInsertionPosition(viewStack.getBottomIconBar(), pos));
			}
		}

		// Restoring any expanded form other than the default also restores the default's saved
		// state. Inside that nested call the form is the default, so it does not recurse again.
		if (!collapse && viewForm != defaultExpandedControl) {
			restoreDefaultExpandedControl();
		}

		restoredControls.add(viewForm);
	}

	/**
	 * Returns the index of the first toolbar item whose saved index in this bar is greater than
	 * expectedPosition, or the item count if there is none. Items with no saved index are skipped.
	 * Example: saved indexes 0 and 3 with expected 2 give 1.
	 */
	private int getToolbarInsertionPosition(SToolBar toolBar, int expectedPosition) {

		SToolItem[] items = toolBar.getItems();
		int lastIdx = items.length;
		int idx = lastIdx;
		for (int i = 0; i < items.length; i++) {
			Control control = viewStack.getControl(items[i]);

			String id = (String) formIDs.get(control);
			int pos = -1;
			if (toolBar.equals(viewStack.getTopIconBar())) {
				pos = getPlaceholderToolbarIndex(SWT.TOP, id);
			} else if (toolBar.equals(viewStack.getBottomIconBar())) {
				pos = getPlaceholderToolbarIndex(SWT.BOTTOM, id);
			}

			if (pos >= 0) {
				if (expectedPosition < pos) {
					idx = i;
					break;
				}
			}
		}
		return Math.min(lastIdx, idx);
	}

	/**
	 * The reference is cleared only when a memento for the default's id exists. Otherwise the
	 * restore is tried again on the next expanded form.
	 */
	private void restoreDefaultExpandedControl() {
		if (defaultExpandedControl != null && viewsMemento != null) {
			String id = (String) formIDs.get(defaultExpandedControl);
			IMemento m = getShelfMemento(id);
			if (m != null) {
				restoreState((SViewForm) defaultExpandedControl, m);
				defaultExpandedControl = null; // clear reference
			}
		}
	}

	private Image getTitleImage(MPart part) {
		// Expects the part's transient data to hold an IWorkbenchPartReference under that
		// interface's class name.
		return ((IWorkbenchPartReference) part.getTransientData().get(
				IWorkbenchPartReference.class.getName())).getTitleImage();
	}

	/**
	 * @param part the part
	 * @return the tool bar control of the part, or <code>null</code>
	 */
	public Control getToolBar(MPart part) {
		if (part.getToolbar() != null) {
			return (Control) part.getToolbar().getWidget();
		} else {
			return null;
		}
	}

	/**
	 * Returns a child index no greater than maxIdx (the child count minus the bottom icon bar's
	 * items). A memento gives the first form whose saved index exceeds its own, an Integer is
	 * clamped, and anything else gives maxIdx. Example: 5 children, 2 in the bottom bar, Integer 7
	 * gives 3.
	 */
	private int getInsertionPosition(Object endPoint) {

		// Compute maximum insert index (ie bottom icon bar items cnt)
		SToolBar bBar = viewStack.getBottomIconBar();
		int maxIdx = viewStack.getChildCount() - bBar.getItemCount();

		if (endPoint != null) {
			if (endPoint instanceof IMemento) {
				IMemento m = (IMemento) endPoint;
				String id = m.getString(ID);
				// A memento with no saved index gives -1 and falls through to maxIdx; existing
				// forms with no saved index are never chosen.
				int preferredPos = getPlaceholderIndex(id);
				if (preferredPos >= 0) {
					Control[] controls = viewStack.getControls(false);
					for (int i = 0; i < maxIdx; i++) {
						if (preferredPos < getPlaceholderIndex((String) formIDs.get(controls[i]))) {
							return i;
						}
					}
					return maxIdx;
				}
			} else if (endPoint instanceof Integer) {
				return Math.min(maxIdx, ((Integer) endPoint).intValue());
			}
		}
		return maxIdx;
	}

	/**
	 * Returns the first ShelfState child whose id equals the given id, or null when no memento is
	 * stored or none matches.
	 */
	private IMemento getShelfMemento(String id) {
		if (viewsMemento != null) {
			IMemento[] mementos = viewsMemento.getChildren(STATE_SHELF_ELEMENT);
			for (int i = 0; i < mementos.length; i++) {
				if (id.equals(mementos[i].getString(ID))) {
					return mementos[i];
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * Returns -1 when there is no memento for the id or the edge is neither TOP nor BOTTOM.
	 */
	private int getPlaceholderToolbarIndex(int edge, String id) {
		int idx = -1;
		IMemento memento = getShelfMemento(id);
		if (memento != null) {
			if (edge == SWT.TOP) {
				idx = memento.getInteger(TOP_ICONBAR_INDEX);
			} else if (edge == SWT.BOTTOM) {
				idx = memento.getInteger(BOTTOM_ICONBAR_INDEX);
			}
		}
		return idx;
	}

	/**
	 * Returns the saved order index, or -1 when there is no memento or no index attribute.
	 */
	private int getPlaceholderIndex(String id) {
		int idx = -1;
		IMemento memento = getShelfMemento(id);
		if (memento != null) {
			Integer val = memento.getInteger(INDEX);
			if (val != null)
				idx = val.intValue();
		}
		return idx;
	}

	/**
	 * Removes the form of the part from the shelf.
	 * 
	 * @param part
	 */
	public final void removePart(MPart part, boolean updateLayout) {
		logger.entering(CLASS_NAME, "removePart"); //$NON-NLS-1$

		// The form is dropped from formIDs and both expansion lists before the stack and SWT
		// dispose it, so no lookup returns a disposed form.
		SViewForm viewForm = getViewForm(part);
		part.setVisible(false);

		String id = (String) formIDs.get(viewForm);
		formIDs.remove(viewForm);

		logger.fine("Disposing form: " + id); //$NON-NLS-1$

		// Remove form from expanded, previous expanded list.
		List expandedControls = viewStack.getExpandedControls();
		if (expandedControls.contains(viewForm)) {
			expandedControls.remove(viewForm);
		}

		List previousExpandedControls = viewStack.getPreviousExpandedControls();
		if (previousExpandedControls.contains(viewForm)) {
			previousExpandedControls.remove(viewForm);
		}

		viewStack.disposeViewForm(viewForm);

		// Clears the default reference so the deferred restore cannot target the disposed form.
		if (defaultExpandedControl != null && defaultExpandedControl.equals(viewForm)) {
			defaultExpandedControl = null;
		}

		viewForm.dispose();

		if (updateLayout) {
			// Update controls
			ensureVisible();
			Control[] controls = viewStack.getControls(true);
			if (controls.length == 0) {
				// Nothing left, hide the stack
				viewStack.setVisible(false);
			} else {
				// A single remaining form cannot be maximized.
				if (controls.length == 1) {
					((SViewForm) controls[0]).setMaximizeEnabled(false);
					((SViewForm) controls[0]).layout();
				}
				viewStack.layout();
			}

		}

		logger.fine("Form disposed"); //$NON-NLS-1$
		logger.exiting(CLASS_NAME, "removePart"); //$NON-NLS-1$
	}

	/**
	 * Ensures the default selected item is visible
	 */
	public void ensureVisible() {
		// Always show selection if only one item remains
		if (viewStack.getExpandedControls().size() <= 1) {
			// When at most one form is expanded, the control the stack expands next becomes the
			// new default.
			defaultExpandedControl = viewStack.expandNextControl();
		}
	}

	/**
	 * @return the shelf composite
	 */
	public final Composite getShelfComposite() {
		return viewStack;
	}

	/**
	 * @param part the part
	 * @return the form holding the part, or <code>null</code>
	 */
	private SViewForm getViewForm(MPart part) {
		// A null part is rejected; a part with no form here gives null.
		if (part == null) {
			throw new IllegalArgumentException();
		}
		SViewForm form = null;
		Control[] controls = viewStack.getControls(false);
		for (int i = 0; i < controls.length; i++) {
			if (part.equals(controls[i].getData(PART_DATA))) {
				form = (SViewForm) controls[i];
				break;
			}
		}
		return form;
	}

	/**
	 * @return the forms of the shelf
	 */
	public Control[] getItems() {
		return viewStack.getControls(false);
	}

	/**
	 * Shows the pane menu of the form below its menu area.
	 * 
	 * @param viewForm
	 */
	private void showPaneMenu(Composite viewForm) {
		SViewForm vf = (SViewForm) viewForm;
		// The form must carry a ViewReference under that class name, or the following dereference
		// fails.
		final ViewReference ref = (ViewReference) vf.getData(ViewReference.class.getName());

		final MPart label = ref.getModel();
		// The menu model comes from StackRenderer and is rendered by the presentation engine of
		// the part's top-level window.
		MMenu menuModel = StackRenderer.getViewMenu(label);

		IEclipseContext appCtx = PlatformUI.getWorkbench()
				.getService(EModelService.class)
				.getTopLevelWindowFor(label).getContext();
		final Menu swtMenu = (Menu) appCtx
				.get(IPresentationEngine.class).createGui(menuModel, vf.getShell(),
				label.getContext());

		if (swtMenu == null) {
			return;
		}

		// Ensure that the menu disposed on part close
		final Control partControl = (Control) label.getWidget();
		// Disposes the menu if the part's control is disposed while the menu is open.
		final DisposeListener partListener = new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent event) {
				if (!swtMenu.isDisposed())
					swtMenu.dispose();
			}
		};
		partControl.addDisposeListener(partListener);

		Rectangle r = vf.getMenuBounds();
		// The menu opens directly below the form's menu area.
		swtMenu.setLocation(new Point(r.x, r.y + r.height));
		swtMenu.setVisible(true);

		Display display = swtMenu.getDisplay();
		// Runs a nested event loop, so this call blocks until the menu is hidden or disposed.
		while (!swtMenu.isDisposed() && swtMenu.isVisible()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// Menus whose data is a MenuManager are not disposed here.
		if (!swtMenu.isDisposed() && !(swtMenu.getData() instanceof MenuManager)) {
			swtMenu.dispose();
		}
		if (!partControl.isDisposed()) {
			partControl.removeDisposeListener(partListener);
		}
	}

	/**
	 * @param ref
	 */
	public void showPaneMenu(MPart ref) {
		showPaneMenu(getViewForm(ref));
	}

	/**
	 * @return an empty map
	 */
	public HashMap getRemovedIDs() {
		// Returns a new empty map on each call; no removed ids are recorded.
		return new HashMap();
	}

	/**
	 * @param control
	 * @param visible
	 */
	public void setVisible(Control control, boolean visible) {
		// Only forms that carry an MPart are affected; other controls are ignored.
		Object attr = control.getData(PART_DATA);
		// Only for forms holding a part
		if (attr != null) {
			MPart part = (MPart) attr;
			part.setVisible(visible);
			SViewForm viewForm = (SViewForm) control;
			// Content is taken from the part's widget the first time the form has none.
			if (viewForm.getContent() == null) {
				viewForm.setContent((Control) part.getWidget());
			}
			// The form, its content, its toolbar and the stack entry change only when the form's
			// visibility differs, but the stack is laid out on every call.
			if (control.getVisible() != visible) {
				// Set visibility on form, tool bar and content
				viewForm.setVisible(visible);
				if (viewForm.getContent() != null) {
					if (viewForm.getContent().getVisible() != visible) {
						viewForm.getContent().setVisible(visible);
					}
				}
				if (viewForm.getToolBar() != null) {
					if (viewForm.getToolBar().getVisible() != visible) {
						viewForm.getToolBar().setVisible(visible);
					}
				}
				viewStack.setVisible(control, visible);
			}
			viewStack.layout();
		}
	}

	/**
	 * Sets the orientation of the shelf
	 * 
	 * @param orientation int The orientation ({@link #LEFT} or {@link #RIGHT})
	 */
	public void setOrientation(int orientation) {
		this.orientation = orientation;
		// Also passed to the stack, because the field is read only once, in the constructor.
		viewStack.setOrientation(orientation);
	}

	/**
	 * Returns the toolbar index of the item whose control is the given form, or -1.
	 */
	private int findToolBarIndex(SToolBar toolbar, Control control) {
		int idx = -1;
		SToolItem[] items = toolbar.getItems();
		for (int i = 0; i < items.length; i++) {
			if (control.equals(viewStack.getControl(items[i]))) {
				idx = i;
				break;
			}
		}
		return idx;
	}

	/**
	 * Saves state
	 * 
	 * @param memento
	 */
	public void saveState(IMemento memento) {

		// Nothing is written once the stack is disposed.
		if (viewStack.isDisposed())
			return;

		Control[] controls = viewStack.getControls(true);
		for (int i = 0; i < controls.length; i++) {
			// This literal equals STATE_SHELF_ELEMENT, the child name that getShelfMemento
			// searches.
			IMemento m = memento.createChild("ShelfState"); //$NON-NLS-1$
			m.putString(ID, (String) formIDs.get(controls[i]));
			m.putString(COLLAPSED_STATE,
					new Boolean(((SViewForm) controls[i]).isCollapsed()).toString());
			m.putString(EXPANDED_STATE,
					new Boolean(((SViewForm) controls[i]).isMaximized()).toString());

			int pos = -1;
			if (viewStack.isInIconBar(SWT.TOP, controls[i])) {
				pos = findToolBarIndex(viewStack.getTopIconBar(), controls[i]);
			}
			m.putInteger(TOP_ICONBAR_INDEX, pos);

			pos = -1;
			if (viewStack.isInIconBar(SWT.BOTTOM, controls[i])) {
				pos = findToolBarIndex(viewStack.getBottomIconBar(), controls[i]);
			}
			m.putInteger(BOTTOM_ICONBAR_INDEX, pos);

			// The saved index is the form's position in the array from getControls(true), which
			// getInsertionPosition later compares.
			m.putInteger(INDEX, i);
			if (controls[i].getData(LAYOUT_RATIO) != null) {
				m.putString(RATIO, ((Long) controls[i].getData(LAYOUT_RATIO)).toString());
			}
		}

		// Resets the record so forms added after a save can be restored again.
		restoredControls = new ArrayList();
	}

	/**
	 * Restores state
	 * 
	 * @param mem
	 */
	public void restoreState(IMemento mem) {
		// Stored only; each form's state is applied later, as parts are added.
		viewsMemento = mem;
	}

}
