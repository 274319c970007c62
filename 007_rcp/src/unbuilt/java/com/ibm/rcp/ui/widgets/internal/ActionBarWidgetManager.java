package com.ibm.rcp.ui.widgets.internal;

import com.ibm.rcp.jface.action.ActionBarManager;
import com.ibm.rcp.jface.action.FlatButtonRenderer;
import com.ibm.rcp.jface.action.RoundedButtonRenderer;
import com.ibm.rcp.ui.widgets.api.jface.IActionBarWidgetManager;
import com.ibm.rcp.ui.widgets.api.jface.ICustomActionBarRenderer;

import org.eclipse.jface.action.ContributionManager;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.ToolBar;

/**
 * All contents live in the wrapped ActionBarManager; add never fills the inherited
 * ContributionManager list, so inherited methods not overridden here, such as getItems, do not see
 * added items.
 */
public class ActionBarWidgetManager extends ContributionManager implements IActionBarWidgetManager {

	private ActionBarManager actionManager;

	public ActionBarWidgetManager() {
		super();
		actionManager = new ActionBarManager();
	}

	/**
	 * Constructor for ActionBarWidgetManager.
	 * 
	 * @param style
	 *            the style.
	 */
	public ActionBarWidgetManager(int style) {
		super();
		actionManager = new ActionBarManager(style);
	}

	/**
	 * Constructor for ActionBarWidgetManager.
	 * 
	 * @param tool
	 *            the tool bar.
	 */
	public ActionBarWidgetManager(ToolBar tool) {
		super();
		// This tool bar is the one createControl returns instead of building a new one.
		actionManager = new ActionBarManager(tool);
	}

	/**
	 * Method createControl. Create control if needed. Use specified in constructor ToolBar otherwise.
	 * 
	 * @param parent
	 *            the parent.
	 * @return ToolBar the tool bar control.
	 */
	public ToolBar createControl(Composite parent) {
		return actionManager.createControl(parent);
	}

	/**
	 * @see org.eclipse.jface.action.IContributionManager#add(IAction)
	 */
	public void add(IAction action) {
		actionManager.add(action);
	}

	/**
	 * @see org.eclipse.jface.action.IContributionManager#add(IContributionItem)
	 */
	public void add(IContributionItem item) {
		// Wrappers are unwrapped so the underlying manager holds the ActionBarContributionItem
		// itself; any other item is added unchanged.
		if (item instanceof ActionBarWidgetItem) {
			actionManager.add(((ActionBarWidgetItem) item).getActionItem());
		} else {
			actionManager.add(item);
		}
	}

	/**
	 * Add a space.
	 */
	public void appendSpace() {
		actionManager.appendSpace();
	}

	/**
	 * Getter for coolBar.
	 * 
	 * @return CoolBar the cool bar control.
	 */
	public CoolBar getCoolBarControl() {
		return actionManager.getCoolBarControl();
	}

	/**
	 * Getter for toolBar.
	 * 
	 * @return the tool bar control.
	 */
	public ToolBar getToolBarControl() {
		return actionManager.getToolBarControl();
	}

	/**
	 * @see org.eclipse.jface.action.IContributionManager#update(boolean)
	 */

	public void update(boolean force) {
		// The force flag is passed through unchanged to the underlying manager.
		actionManager.update(force);
	}

	/**
	 * Set the width of the areas of all ToolBarItemSpacer.
	 * 
	 * @param width
	 *            the width.
	 */
	public void setSpaceWidth(int width) {
		actionManager.setSpaceWidth(width);
	}

	/**
	 * Get the width of the ToolBarItemSpacer area.
	 * 
	 * @return int the width;
	 */
	public int getSpaceWidth() {
		return actionManager.getSpaceWidth();
	}

	/**
	 * Set custom renderer.
	 * 
	 * @param renderer
	 *            the renderer
	 */
	public void setCustomRenderer(final ICustomActionBarRenderer renderer) {
		actionManager.setCustomRenderer(renderer);
	}

	/**
	 * Set flat button renderer.
	 */
	public void setFlatButtonRenderer() {
		// A new renderer instance on every call, replacing whatever renderer was set before.
		actionManager.setCustomRenderer(new FlatButtonRenderer());
	}

	/**
	 * Set rounded button renderer.
	 */
	public void setRoundedButtonRenderer() {
		// A new renderer instance on every call, replacing whatever renderer was set before.
		actionManager.setCustomRenderer(new RoundedButtonRenderer());
	}

	public ICustomActionBarRenderer getCustomRenderer() {
		return actionManager.getCustomRenderer();
	}

	/**
	 * Set control bounds.
	 * 
	 * @param x
	 *            x position
	 * @param y
	 *            y position
	 * @param width
	 *            width
	 * @param height
	 *            height
	 */
	public void setControlBounds(int x, int y, int width, int height) {
		actionManager.setControlBounds(x, y, width, height);
	}

	/**
	 * Get control bounds.
	 * 
	 * @return Rectangle the control rectangle
	 */
	public Rectangle getControlBounds() {
		return actionManager.getControlBounds();
	}

	/**
	 * Set control background.
	 * 
	 * @param value
	 *            color
	 */
	public void setControlBackground(Color value) {
		actionManager.setControlBackground(value);
	}

	/**
	 * Get control background.
	 * 
	 * @return Color background
	 */
	public Color getControlBackground() {
		return actionManager.getControlBackground();
	}

	/**
	 * Dispose manager.
	 */
	public void dispose() {
		// Disposal is left entirely to the wrapped manager; this class holds no resources of its
		// own.
		actionManager.dispose();
	}
}
