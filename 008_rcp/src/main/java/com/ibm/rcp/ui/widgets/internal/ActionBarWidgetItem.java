package com.ibm.rcp.ui.widgets.internal;

import com.ibm.rcp.jface.action.ActionBarContributionItem;
import com.ibm.rcp.ui.widgets.api.jface.IActionBarWidgetItem;
import com.ibm.rcp.ui.widgets.api.jface.ICustomActionBarRenderer;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.ToolBar;

/**
 * Adapter that forwards the item behaviour to a wrapped ActionBarContributionItem.
 * ContributionItem members not overridden here, such as id, visibility and parent, use this
 * wrapper's own fields.
 */
public class ActionBarWidgetItem extends ContributionItem implements IActionBarWidgetItem {

	private ActionBarContributionItem actionItem;
	
	/**
	 * Creates new ActionBarWidgetItem with specific action.
	 * @param action
	 */
	public ActionBarWidgetItem(IAction action){
		actionItem = new ActionBarContributionItem(action);
	}
	
	/**
	 * Creates new ActionBarWidgetItem.
	 */
	public ActionBarWidgetItem(){
		actionItem = new ActionBarContributionItem();
	}
	
	/**
	 * Delegates equality to the contained action item.
	 * @param obj
	 */
	public boolean equals(Object obj){
		// Apart from this wrapper itself, obj is compared with the inner item. Together with hashCode this
		// keeps equality consistent with the inner item.
		if (obj == this) {
			return true;
		}
		return actionItem.equals(obj);
	}
	
	/**
	 * Fills the toolbar with the existing item.
	 * 
	 * @param parent
	 * 			Toolbar to fill. 
	 */
	public void fill(ToolBar parent, int index){
		actionItem.fill(parent, index);
	}
	
	/**
	 * Fills the toolbar with the existing item using the given renderer.
	 * 
	 * @param parent
	 * 			Toolbar to fill. 
	 */
	public void fill(ICustomActionBarRenderer renderer,ToolBar parent, int index){
		actionItem.fill(renderer, parent, index);
	}
	
	/*
	 * Redirect get Action to action Item
	 */
	public IAction getAction() {
		return actionItem.getAction();
	}

	/**
	 * Returns the hash code of the contained action item.
	 */
	public int hashCode() {
		return actionItem.hashCode();
	}

	/*
	 * Redirect is enabled to action Item
	 */
	public boolean isEnabled() {
		return actionItem.isEnabled();
	}

	/*
	 * Redirect is Separator to action Item
	 */
	public boolean isSeparator() {
		return actionItem.isSeparator();
	}
	
	/*
	 * Redirect is Dynamic to action Item
	 */
	public boolean isDynamic() {
		return actionItem.isDynamic();
	}

	/**
	 * Updates the contained action item.
	 */
	public final void update() {
		// This is final, so subclasses cannot change how the no-argument update reaches the inner
		// item.
		actionItem.update();
	}
	
	public void update(String propertyName){
		actionItem.update(propertyName);
	}
	
	public void setCustomRenderer(ICustomActionBarRenderer renderer){
		actionItem.setCustomRenderer(renderer);
	}
	
	public ICustomActionBarRenderer getCustomRenderer(){
		return actionItem.getCustomRenderer();
	}
	
	/**
	 * This lets ActionBarWidgetManager add the inner item instead of the wrapper.
	 */
	protected ActionBarContributionItem getActionItem(){
		return actionItem;
	}	
}
