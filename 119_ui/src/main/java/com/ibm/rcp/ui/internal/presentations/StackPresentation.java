package com.ibm.rcp.ui.internal.presentations;

import com.ibm.rcp.swt.swidgets.STabItem;

import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.IPresentationEngine;
import org.eclipse.jface.util.Geometry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.ISizeProvider;

/**
 * <p>
 * Base class for a stack presentation.
 * </p>
 */
public abstract class StackPresentation implements ISizeProvider {
	/**
	 * Property constant indicating the dirty state of a part has changed.
	 */
	public static final int PROP_DIRTY = 0x101;

	/**
	 * Property constant indicating the input to a part has changed.
	 */
	public static final int PROP_INPUT = 0x102;

	/**
	 * Property constant indicating the title of a part has changed.
	 */
	public static final int PROP_TITLE = 0x01;

	/**
	 * Property constant indicating the content description of a part has changed.
	 */
	public static final int PROP_CONTENT_DESCRIPTION = 0x105;

	/**
	 * Property constant indicating the name of a part has changed.
	 */
	public static final int PROP_PART_NAME = 0x104;

	/**
	 * Property constant indicating that the busy state of a part has changed.
	 */
	public static final int PROP_BUSY = 0x92;

	/**
	 * Property constant indicating thet the toolbar of a contribution item has been set
	 */
	public static final int PROP_TOOLBAR = 0x93;

	/**
	 * Property constant indicating that the highlight if back taskbar state of a part has changed.
	 */
	public static final int PROP_HIGHLIGHT_IF_BACK = 0x94;

	/**
	 * Property constant for the pane menu of a part.
	 */
	public static final int PROP_PANE_MENU = 0x302;

	/**
	 * Property constant indicating that the preferred size of the presentation has changed.
	 */
	public static final int PROP_PREFERRED_SIZE = 0x303;

	/**
	 * Activation style
	 */
	public static final int AS_INACTIVE = 0;

	/**
	 * Activation style
	 */
	public static final int AS_ACTIVE_FOCUS = 1;

	/**
	 * Activation style
	 */
	public static final int AS_ACTIVE_NOFOCUS = 2;

	/**
	 * Minimized stack state
	 */
	public static int STATE_MINIMIZED = 0;

	/**
	 * Maximized stack state
	 */
	public static int STATE_MAXIMIZED = 1;

	/**
	 * Restored stack state
	 */
	public static int STATE_RESTORED = 2;

	/**
	 * Fixed at construction; there is no setter, so a presentation serves one element for its
	 * lifetime.
	 */
	private MUIElement element;

	/**
	 * The presentation engine we use for instantiating part menus and toolbars.
	 */
	protected IPresentationEngine engine;

	/**
	 * Presentation
	 * 
	 * @param element Element
	 */
	protected StackPresentation(MUIElement element) {
		// The element is stored as given; subclasses reach it only through getElement.
		this.element = element;
	}

	/**
	 * Get element
	 * 
	 * @return MUIElement
	 */
	protected MUIElement getElement() {
		return this.element;
	}

	/**
	 * the engine
	 * 
	 * @param engine
	 */
	public void setPresentationEngine(IPresentationEngine engine) {
		// Stays null until this is called, so menus and toolbars cannot be created through the
		// engine before that.
		this.engine = engine;
	}

	/**
	 * Sets the presentation's bounds.
	 * 
	 * @param bounds
	 */
	public abstract void setBounds(Rectangle bounds);

	/**
	 * Returns the stack's minimum size.
	 * 
	 * @return the minimum size
	 */
	public Point computeMinimumSize() {
		// By default the stack reports no minimum, so it can shrink to nothing.
		return new Point(0, 0);
	}

	@Override
	public int getSizeFlags(boolean width) {
		// Only SWT.MIN is ever reported, since the SWT.MAX branch is guarded by the constant
		// false.
		return SWT.MIN | (false ? SWT.MAX : 0);
	}

	@Override
	public int computePreferredSize(boolean width, int availableParallel, int availablePerpendicular,
			int preferredResult) {
		// Returns the caller's preferredResult, but never less than the stack's minimum size in the
		// requested dimension; the available sizes do not affect it.
		return Math.max(Geometry.getCoordinate(computeMinimumSize(), width), preferredResult);
	}

	/**
	 * Disposes of the presentation
	 */
	public abstract void dispose();

	/**
	 * Called when the active state of the stack has changed.
	 * 
	 * @param activeState
	 */
	public abstract void setActive(int activeState);

	/**
	 * Called when the stack visibility changes.
	 * 
	 * @param isVisible
	 */
	public abstract void setVisible(boolean isVisible);

	/**
	 * State
	 * 
	 * @param newState
	 */
	public abstract void setState(int newState);

	/**
	 * Returns the control of the presentation
	 * 
	 * @return
	 */
	public abstract Control getControl();

	/**
	 * Dock
	 * 
	 * @param element the element
	 * @param isActiveHint on top
	 * @return STabItem
	 */
	public abstract STabItem addPart(MUIElement element, Object isActiveHint);

	/**
	 * Undock
	 * 
	 * @param childElement
	 */
	public abstract void removePart(MUIElement childElement);

	/**
	 * Relocation
	 * 
	 * @param part the moved part
	 * @param isActiveHint on toPart
	 */
	public void movePart(MPart part, Object isActiveHint) {
		// Removal comes first so addPart sees the part as absent and places it again using
		// isActiveHint.
		removePart(part);
		addPart(part, isActiveHint);
	}

	/**
	 * Bring the childElement to the top programmatically
	 * 
	 * @param childElement
	 */
	public abstract void selectPart(MUIElement childElement);

	/**
	 * Called when user is requesting the system menu.
	 */
	public abstract void showSystemMenu();

	/**
	 * Called when the pane menu should be shown.
	 */
	public abstract void showPaneMenu();

	/**
	 * Called when the list of parts in the stack should be shown.
	 */
	public void showPartList() {
		// do not implement this by default
	}

	/**
	 * Returns the list of controls in the stack, with the order of tab travel within the stack.
	 * 
	 * @param currentControl the active control, or <code>null</code>
	 * @return the list of controls
	 */
	public abstract Control[] getTabList(MPart currentControl);
}
