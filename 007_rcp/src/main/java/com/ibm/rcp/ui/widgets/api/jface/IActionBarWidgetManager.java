package com.ibm.rcp.ui.widgets.api.jface;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.ToolBar;

/**
 * An IActionBarWidgetManager is able to manage an underlying toolbar that will contain an 
 * unsorted group of Actions.  The underlying IActionBarWidgetItem object consists of an IAction,
 * an optional renderer, and a contribution item.<p>
 * Items are created and added with the helper methods available on the WidgetFactory.
 */
public interface IActionBarWidgetManager extends IContributionManager{

	/* (non-JavaDoc)
	 * Creates the control for this contribution item under the given parent.
	 * 
	 * @param parent the parent composite
	 * @return the resulting toolbar control
	 */
	public ToolBar createControl(Composite parent);
	
	/**
	 * Adds an action as a contribution item to this manager.
	 *
	 * @param action the action to add 
	 */
	public void add(final IAction action);

	
	/**
	 * Adds a contribution item to this manager.
	 *
	 * @param contributionItem the contribution item to add
	 */
	public void add(final IContributionItem contributionItem);
	
	
	/**
	 * Appends the space specified by the <code>setSpaceWidth</code> method
	 * to the <code>IActionBarWidgetManager</code>.
	 */
	public void appendSpace();
	
	/**
	 * Returns the contribution manager's CoolBar control. 
	 * 
	 * @return the CoolBar control, or <code>null</code> if it has not been 
	 *   created yet or has already been disposed
	 */
	public CoolBar getCoolBarControl();
	
	/**
	 * Returns the manager's ToolBar control.
	 * 
	 * @return the ToolBar control, or <code>null</code> if it has not been 
	 *   created yet or has already been disposed
	 */
	public ToolBar getToolBarControl();
	
	/**
	 * Causes the control to re-layout its contributions.
	 * @param force <code>true</code> forces the ActionBarWidgetManager to update
	 */
	public void update(boolean force);
	
	/**
	 * 
	 * Sets the width of the spaces contributed by the method <code>appendSpace</code>,
	 * for the <code>IActionBarWidgetManager</code>.
	 * @param width the space width
	 */
	public void setSpaceWidth(final int width);
	
	/**
	 * Returns the width of the spaces contributed by the method <code>appendSpace</code>,
	 * for the <code>IActionBarWidgetManager</code>.
	 * @return the space width
	 */
    public int getSpaceWidth();
    
    /**
	  * Sets the custom renderer for all actions within this Manager. 
	  * @param renderer the renderer passed down.
	  */
	public void setCustomRenderer(final ICustomActionBarRenderer renderer);
	
	/**
	  * Sets the ActionBar Renderer for all actions within this Manager to be flat. 
	  */
	public void setFlatButtonRenderer();
	
	/**
	  * Sets the ActionBar Renderer for all actions within this Manager to be Rounded. 
	  */
	public void setRoundedButtonRenderer();
	
	/**
	  * Gets the custom renderer for this manager
	  * 
	  * @return A Renderer if one has been set, null otherwise
	  */
	public ICustomActionBarRenderer getCustomRenderer();

	/**
	 * Sets the bounds of the underlying ActionBarWidgetManager Composite
	 */
	public void setControlBounds(final int x, final int y, final int width, final int height);

	/**
	 * Sets the background color of the underlying ActionBarWidgetManager Composite
	 */
	public void setControlBackground(final org.eclipse.swt.graphics.Color color);
	
	/**
	 * Gets the background color of the underlying ActionBarWidgetManager Composite
	 * @return the background color
	 */
	public org.eclipse.swt.graphics.Color getControlBackground();
	
	/**
	 * Disposes the dynamic items within the toolbars. 
	 */
	public void dispose();
	
}
