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
 * Items are held by the wrapped ActionBarManager. Inherited ContributionManager methods not
 * overridden here, such as insert, remove and getItems, act on this object's own separate list,
 * which the toolbar does not show.
 */
public class ActionBarWidgetManager extends ContributionManager implements IActionBarWidgetManager {
	
	private ActionBarManager actionManager;
	
	/**
	 * Creates a new ActionBarWidgetManager.
	 */
	public ActionBarWidgetManager(){
		actionManager = new ActionBarManager();
	}
	
	/**
	 * Creates new ActionBarWidgetManager with specific style.
	 */
	public ActionBarWidgetManager(int style){
		actionManager = new ActionBarManager(style);
	}
	
	
	/**
	 * Creates new ActionBarWidgetManager to use an existing ToolBar as action area.
	 */
	public ActionBarWidgetManager(ToolBar toolBar){
		// The given ToolBar becomes the action area instead of a new one being created.
		actionManager = new ActionBarManager(toolBar);
	}

	
	/**
	 * Creates toolbar control hosting the items added to this contribution
	 * manager. 
	 * 
	 * @param parent
	 * 				the parent composite
	 * @return toolbar control
	 */
	public ToolBar createControl(Composite parent){
		return actionManager.createControl(parent);
	}
	
	/**
	 * Appends a tool bar action data.
	 * 
	 * @param action
	 * 			Action which should be added.
	 */
	public void add(IAction action){
		actionManager.add(action);
	}

	/*
	 * 
	 * @see com.ibm.rcp.ui.widgets.api.jface.IActionBarWidgetManager#add(org.eclipse.jface.action.IContributionItem)
	 */
	public void add(IContributionItem item) {
		// Wrappers are unwrapped so the underlying manager receives its own item type. Any other
		// item is passed on unchanged.
		if(item instanceof ActionBarWidgetItem){
			actionManager.add(((ActionBarWidgetItem)item).getActionItem());
		}
		else{
			actionManager.add(item);
		}
	}
	
	/**
	 * Adds space to the toolbar at the end of the bar.
	 */
	public void appendSpace(){
		actionManager.appendSpace();
	}
	
	public CoolBar getCoolBarControl() {
		return actionManager.getCoolBarControl();
	}
	
	public ToolBar getToolBarControl() {
		return actionManager.getToolBarControl();
	}
	
	/**
	 * Updates the items managed by this manager.
	 * 
	 * @param force
	 *            passed on to the underlying action bar manager
	 */
	public void update(final boolean force) {
		actionManager.update(force);
	}

	/**
	 * Set the space width of space item.
	 * @param width width of items space
	 */
	public void setSpaceWidth(int width){
		actionManager.setSpaceWidth(width);
	}
	
	/**
	 * Returns the space width of spaces items.
	 * @return the the space width of spaces items.
	 */
	public int getSpaceWidth(){
		return actionManager.getSpaceWidth();
	}
	
	/**
	 * Set the custom renderer used to render the items.
	 * @param renderer the renderer to be used to display items
	 */
	public void setCustomRenderer(ICustomActionBarRenderer renderer){
		actionManager.setCustomRenderer(renderer);
	}
	
	/**
	 * Set the custom renderer to a flat button renderer.
	 */
	public void setFlatButtonRenderer(){
		// Each call creates a new renderer instance that replaces the current one.
		actionManager.setCustomRenderer(new FlatButtonRenderer());
	}
	
	/**
	 * Set the custom renderer to a rounded button renderer.
	 */
	public void setRoundedButtonRenderer(){
		// Each call creates a new renderer instance that replaces the current one.
		actionManager.setCustomRenderer(new RoundedButtonRenderer());
	}
	
	public ICustomActionBarRenderer getCustomRenderer(){
		return actionManager.getCustomRenderer();
	}
	
	public void setControlBounds(int x, int y, int w, int h){
		actionManager.setControlBounds(x, y, w, h);
	}
	
	public Rectangle getControlBounds(){
		return actionManager.getControlBounds();
	}
	
	/**
	 * Set the background color of the toolbar.
	 * @param color the background color.
	 */
	public void setControlBackground(Color color){
		actionManager.setControlBackground(color);
	}
	
	/**
	 * Returns the background color of the toolbar.
	 * @return the background color.
	 */
	public Color getControlBackground(){
		return actionManager.getControlBackground();
	}
	
	/**
	 * Disposes the underlying action bar manager.
	 */
	public void dispose(){
		// Only the wrapped manager is disposed. The inherited item list is left as it is.
		actionManager.dispose();
	}
}
