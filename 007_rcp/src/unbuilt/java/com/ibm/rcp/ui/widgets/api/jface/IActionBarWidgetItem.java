package com.ibm.rcp.ui.widgets.api.jface;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.widgets.ToolBar;

/**
 * An IActionBarWidgetItem is the contribution item used to add an Action to
 * an IActionBarWidgetManager.  The underlying IAction is used to pass parameters for all calls. <p>
 * To add an IAction object use the helper methods available on the WidgetFactory.<p> 
 */
public interface IActionBarWidgetItem extends IContributionItem {
	
	/**
	 * Returns true if the object in comparison
	 * is an IActionBarWidgetItem and it has the same 
	 * underlying IAction object as the parent (this) object, and false otherwise.
	 * 
	 * @param obj the object in comparison
	 * @return true if the underlying IAction objects are the same or false otherwise
	 */
	public boolean equals(Object obj);

	/**
	 * Fills an action bar widget toolbar with a contribution item
	 * specified and custom renderer.
	 * @param renderer the custom renderer
	 * @param toolbar the toolbar
	 * @param index item index
	 */
	public void fill(final ICustomActionBarRenderer renderer,final ToolBar toolbar, final int index);

	/**
	 * Returns the action represented by this contribution item.
	 * 
	 * @return the action
	 */
	public IAction getAction();
	

	/**
	 * Returns a hash code that is consistent with the <code>equals</code>
	 * method.
	 * 
	 * @return a hash code
	 */
	public int hashCode();
	
	/**
	 * Returns the enabled state of this item.
	 * 
	 * @return <code>true</code> if this item is enabled, 
	 * <code>false</code> if disabled
	 */
	public boolean isEnabled();
	
	/**
	 * Returns if this represents a separator in the IActionBarWidgetManager. 
	 * 
	 * @return <code>true</code> indicating this is a separator, 
	 * <code>false</code> if false
	 */	
	public boolean isSeparator();
	
	/**
	 * Returns if this represents a dynamic change in the IActionBarWidgetManager.
	 * 
	 * @return <code>true</code> indicating this is dynamic, 
	 * <code>false</code> if static
	 */	
	public boolean isDynamic();
	
	/**
	 * Sets/reverts any changes since last update to the underlying IActionBarWidgetItem 
	 * based on the IAction object. 
	 */
	public void update();
	
	
	
	/**
	 * Sets/reverts any changes since last update to the
	 * underlying IActionBarWidgetItem. Clients should set to 
	 * "null" to simulate force update.
	 *  
	 * @param property the given property to check. Selecting
	 * "null"  will call a full update.
	 */
	public void update(String property);

	/**
	 * Fills an action bar widget with the specified toolbar and index.
	 * @param parent the parent toolbar
	 * @param index index where the item will be added.
	 */
	public void fill(ToolBar parent, int index);
	
	/**
	 * Sets the custom renderer for this item that has precedence over the renderer for the manager that
	 * this item is associated to.
	 * @param renderer custom renderer for the action item
	 */
	public void setCustomRenderer(ICustomActionBarRenderer renderer);
	
	/**
	 * Gets the custom renderer for this specific item that has precedence over the renderer
	 * for its associated manager.
	 * 
	 * @return custom renderer for the action, or null if none.
	 */
	public ICustomActionBarRenderer getCustomRenderer();

}
