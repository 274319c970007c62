package com.ibm.rcp.jface.action;

import java.util.HashMap;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.SubContributionItem;
import org.eclipse.jface.action.ToolBarManager;

/**
 * A contribution manager that manages a list of IContributionItem,
 * wrapping items that are not ISContributionItems before adding them.
 * 
 * This class extends ToolBarManager
 * 
 */

abstract public class SContributionManager  extends ToolBarManager 
{
	/**
	 * Maps each original item that was not an ISContributionItem to the wrapper created for it.
	 * This lets remove() be called with the original item.
	 */
	private HashMap mapISContributionItem;
	
	protected SContributionManager()
	{
		mapISContributionItem = new HashMap();
	}
	
    /**
     * Appends the given action as a new item to the end of this manager.
     *
     * @param action the action
     */
    public void add(IAction action) 
    {
   		// Actions are always wrapped here and never recorded in the map. The caller never sees
   		// this wrapper, so it can only be removed by the wrapper itself.
   		add(new SActionContributionItem(action));
    }
    
    /**
     * Appends the given item to the end of this manager.
     *
     * @param item a contribution item
     */
	public void add(IContributionItem item) 
	{
		super.add(convertToISContributionItem(item));
	}
	
    /**
     * Appends the given action to the given group of this manager.
     * If the manager does not have an item with the given id, an item for
     * the action with the given action id is added at the end.
     *
     * @param groupName the name of the group (as returned by <code>IContributionItem.getGroupId</code>).
     * @param action the action
     */
	public void appendToGroup(String groupName, IAction action) 
	{
		appendToGroup(groupName, new SActionContributionItem(action));
	}
	
	/**
     * Appends the given item to the given group of this manager.
     * If the manager does not have the given group, the item is added at the end.
     *
     * @param groupName the name of the group (as returned by <code>IContributionItem.getGroupId</code>).
     * @param item a contribution item
     */
	public void appendToGroup(String groupName, IContributionItem item) 
	{
		super.appendToGroup(groupName, convertToISContributionItem(item));
	}
	
	private IContributionItem convertToISContributionItem(IContributionItem item)
	{
		IContributionItem retItem = item;
		// Items that are already ISContributionItems pass through unchanged and are never
		// recorded.
		if(!(item instanceof ISContributionItem))
		{
			// Only SubContributionItem and ActionContributionItem get wrappers. Any other type,
			// and null, is returned as given and is not recorded.
			if(item instanceof SubContributionItem)
				retItem = new SSubContributionItem((SubContributionItem) item);
			else if (item instanceof ActionContributionItem)
				retItem = new SActionContributionItem((ActionContributionItem)item);
			
			// A map entry is made only when a new wrapper was created, so remove() has something
			// to look up.
			if((item != null) && (retItem != null) && (item != retItem))
				mapISContributionItem.put(item, retItem);
		}

		return retItem;
	}
	
	/**
     * Inserts the given item at the given index in this manager.
     *
     * @param index the index (0 is the first item)
     * @param item the item to insert
     */
    public void insert(int index, IContributionItem item) 
    {
    	// Like every add path, insert stores the wrapper rather than the caller's item.
    	item = convertToISContributionItem(item);
        super.insert(index, item);
    }
    
    /**
     * Inserts the given action into this manager.  The position of the new
     * item is immediately after the item with the given id (or specified group).
     * If the manager does not have an item with the given id, the new item is added at the end.
     *
     * @param id the id
     * @param action the action to insert
     */
    public void insertAfter(String id, IAction action) 
    {
    	insertAfter(id, new SActionContributionItem(action));
    }
    
    /**
     * Inserts the given item into this manager.  The position of the new
     * item is immediately after the item with the given id (or specified group).
     * If the manager does not have an item with the given id, the new item is added at the end.
     *
     * @param id the id
     * @param item the item to insert
     */
    public void insertAfter(String id, IContributionItem item) 
    {
    	super.insertAfter(id, convertToISContributionItem(item));
    }
    
    /**
     * Inserts the given action into this manager.  The position of the new
     * item is immediately before the item with the given id (or specified group).
     * If the manager does not have an item with the given id, the new item is added at the end.
     *
     * @param id the id
     * @param action the action to insert
     */
    public void insertBefore(String id, IAction action) 
    {
        insertBefore(id, new SActionContributionItem(action));
    }
	
    /**
     * Inserts the given item into this manager.  The position of the new
     * item is immediately before the item with the given id (or specified group).
     * If the manager does not have an item with the given id, the new item is added at the end.
     *
     * @param id the id
     * @param item the item to insert
     */
    public void insertBefore(String id, IContributionItem item) 
    {
    	super.insertBefore(id, convertToISContributionItem(item));
    }
    
    /**
     * Removes the given item from this manager.  The manager must not be disposed.
     * If provided with an SContributionItem, then the item (if previously added to 
     * this manager) is simply removed. If there is no such item then this method has 
     * no effect.
     * 
     * For items that were not SContributionItems the original item passed to the
     * add method (or appendToGroup) must be handed into this method and a lookup
     * will be done to find an SContributionItem that was created to wrap the item.
     * If there was no SContributionItem this method has no effect.
     *
     * @param item the item to remove
     */
    public IContributionItem remove(IContributionItem item) 
    {
    	// Wrappers and null go straight to the superclass. For other items the map entry is taken
    	// out, and if none exists the item itself is passed on unchanged.
    	if((item != null) && (!(item instanceof ISContributionItem)))
    	{
    		IContributionItem itemTmp = (IContributionItem)mapISContributionItem.remove(item);
    		if(itemTmp != null)
    			item = itemTmp;
    	}
    	
    	return super.remove(item);
    }
  
    /**
     * Removes all items from this manager.
     */
    public void removeAll() 
    {
    	// The map is cleared together with the items, so no stale original-to-wrapper entries
    	// outlive them.
    	mapISContributionItem.clear();
    	super.removeAll();
    }
	
  
    /**
     * Adds the given action to the top of the given group of this manager.
     *
     * @param groupName the name of the group (as returned by <code>IContributionItem.getGroupId</code>).
     * @param action the action
     */
    public void prependToGroup(String groupName, IAction action) 
    {
    	prependToGroup(groupName, new SActionContributionItem(action));
    }

    
    /**
     * Adds the given item to the top of the given group of this manager.
     * If the manager does not have the given group, the item is added at the end.
     *
     * @param groupName the name of the group (as returned by <code>IContributionItem.getGroupId</code>).
     * @param item a contribution item
     */
    public void prependToGroup(String groupName, IContributionItem item) 
    {
    	super.prependToGroup(groupName, convertToISContributionItem(item));
    }
	

    /**
     * Replaces an existing item, at the same index as the specified item and of the same type (item or group marker).
     *
     * @param id the id of an group or an item whose content is replaced
     * @param item the replacement item
     * @return <code>true</code> if the item was replaced; <code>false</code> otherwise
     */
    public boolean replaceItem(String id, IContributionItem item) 
    {
        // The replacement is wrapped like any added item, so the manager holds wrappers for the
        // supported types.
        return super.replaceItem(id, convertToISContributionItem(item));
    }
}
