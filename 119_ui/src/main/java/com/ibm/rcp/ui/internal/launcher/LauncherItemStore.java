package com.ibm.rcp.ui.internal.launcher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Stores instances for launcher item descriptors, launcher item types,
 * launcher item handlers, launcher listeners and url launcher items listeners.
 * 
 */
class LauncherItemStore {

	/**
	 * These values are passed as listType to safeIterator, which tests them one after another with
	 * ==; a value that matches no branch makes the call do nothing.
	 */
	public static final int ITEM_LIST_ITERATOR                   = 1;
	public static final int ITEM_HANDLER_LIST_ITERATOR           = 2;
	public static final int ITEM_TYPE_LIST_ITERATOR              = 16;
	public static final int ITEM_LAUNCHERLISTENER_LIST_ITERATOR  = 4;
	public static final int ITEM_URLLAUNCHERLISTENER_LIST_ITERATOR    = 8;

	/** Launcher item descriptors - by id*/
	private HashMap launcherItems = new HashMap();

	/** Launcher item descriptors */
	private ArrayList launcherItemsList = new ArrayList();

	/** Custom launcher item types */
	private HashMap customLauncherItemTypes = new HashMap();

	/** Launcher item handlers map */
	private AttributeMap launcherItemHandlers = new AttributeMap();

	/** Launcher item listeners*/
	private HashSet launcherItemListeners = new HashSet();

	/** Url launcher item listeners */
	private HashSet urlLauncherItemListeners = new HashSet();

	/**
	 * Adds the launcher item descriptor to the
	 *  launcher items.
	 * @param launcherItem Launcher item to add.
	 */
	synchronized void addLauncherItem(LauncherItemDescriptor launcherItem)
	{
		// Each item is kept twice: the map gives lookup by local id, and the list keeps insertion
		// order. A second item with the same local id replaces the map entry but is still appended
		// to the list.
		launcherItems.put(launcherItem.getLocalId(), launcherItem);
		launcherItemsList.add(launcherItem);
	}

	/**
	 * Adds the launcher item type descriptor
	 *
	 * @param launcherItemTypeDesc Launcher item type descriptor
	 */
	synchronized void addLauncherItemType(LauncherItemTypeDescriptor launcherItemTypeDesc) {
		// Registering a type under a name that is already present replaces the earlier descriptor.
		customLauncherItemTypes.put(launcherItemTypeDesc.getTypeName(), launcherItemTypeDesc);
	}

	/**
	 * Returns the launcher item type descriptor for the specified item type name
	 * @param itemTypeName type name
	 * @return Item type desecriptor instance if found, null otherwise
	 */
	synchronized LauncherItemTypeDescriptor getItemTypeDescriptor(String itemTypeName)
	{
		return (LauncherItemTypeDescriptor)customLauncherItemTypes.get(itemTypeName);
	}

	/**
	 * Is there a custom launcher item type registered for the given type name
	 * @param typeName type name
	 * @return <code>true</code> if a launcher item type is registered,
	 *         <code>false</code> otherwise.
	 */
	synchronized boolean hasItemType(String typeName)
	{
		return customLauncherItemTypes.containsKey(typeName);
	}

	/**
	 * Adds the launcher item handler descriptor to the
	 *  launcher item handlers.
	 * @param launcherItemHandler Launcher item handler to add.
	 */
	synchronized void addLauncherItemHandler(LauncherItemHandlerDescriptor launcherItemHandler)
	{
		// A handler whose local id is already registered replaces the earlier one.
		launcherItemHandlers.put(launcherItemHandler.getLocalId(), launcherItemHandler);
	}

	/**
	 * Adds the url launcher item listener descriptor to the
	 *  url launcher item listeners.
	 * @param urlLauncherItemListenerDescriptor Url launcher item listener descriptor to add.
	 */
	synchronized void addUrlLauncherItemListener(UrlLauncherItemListenerDescriptor urlLauncherItemListenerDescriptor)
	{
		// The set keeps a listener only once, as decided by its equals method.
		urlLauncherItemListeners.add(urlLauncherItemListenerDescriptor);
	}

	/**
	 * Returns the launcher item handler descriptor for
	 *  the specified localId.
	 *
	 * @param localId Unique localId of the launcher item handler descriptor.
	 * @return LauncherItemHandlerDescriptor instance
	 */
	synchronized LauncherItemHandlerDescriptor getItemHandlerDescriptor(String localId)
	{
		return (LauncherItemHandlerDescriptor) launcherItemHandlers.get(localId);
	}

	/**
	 * Adds the launcher item listener descriptor to the
	 *  launcher item listeners
	 *
	 * @param launcherListenerDescriptor Launcher listener descriptor instance to add.
	 */
	synchronized void addLauncherItemListener(LauncherItemListenerDescriptor launcherListenerDescriptor)
	{
		launcherItemListeners.add(launcherListenerDescriptor);
	}

	/**
	 * Has the given item handler
	 *
	 * @param handlerId handler id
	 * @return <code>true</code> if a handler is registered
	 *         <code>false</code> otherwise.
	 */
	synchronized boolean hasHandler(String handlerId)
	{
		return launcherItemHandlers.containsKey(handlerId);
	}

	/**
	 * Removes the launcher item descriptor from the
	 *  launcher items.
	 * @param launcherItem Launcher item to remove.
	 */
	synchronized void removeLauncherItem(LauncherItemDescriptor launcherItem)
	{
		if(launcherItem != null)
		{
			// Both structures must change together. The list removes only the first entry equal to
			// the item.
			launcherItems.remove(launcherItem.getLocalId());
			launcherItemsList.remove(launcherItem);
		}
	}

	/**
	 * Removes the launcher item type descriptor
	 *
	 * @param launcherItemTypeDesc Launcher item type descriptor
	 */
	synchronized void removeLauncherItemType(LauncherItemTypeDescriptor launcherItemTypeDesc) {
		if(launcherItemTypeDesc != null) {
			// Removal is by type name, so whatever descriptor is registered under that name is
			// dropped, even if it is a different instance.
			customLauncherItemTypes.remove(launcherItemTypeDesc.getTypeName());
		}
	}

	/**
	 * Removes the url launcher item listener descriptor from the
	 *  url launcher item listeners.
	 * @param urlLauncherItemListenerDescriptor Url launcher item listener to remove.
	 */
	synchronized void removeUrlLauncherItemListener(UrlLauncherItemListenerDescriptor urlLauncherItemListenerDescriptor)
	{
		if(urlLauncherItemListenerDescriptor != null)
		{
			urlLauncherItemListeners.remove(urlLauncherItemListenerDescriptor);
		}
	}

	/**
	 * Removes the launcher item handler descriptor from the
	 *  launcher item handlers.
	 * @param launcherItemHandler Launcher item handler to remove.
	 */
	synchronized void removeLauncherItemHandler(LauncherItemHandlerDescriptor launcherItemHandler)
	{
		if(launcherItemHandler != null)
		{
			// Removal is by local id, so any handler registered under that id is dropped, not only
			// this instance.
			launcherItemHandlers.remove(launcherItemHandler.getLocalId());
		}
	}

	/**
	 * Removes the launcher item listener descriptor from the
	 *  launcher item listeners.
	 * @param launcherItemListenerDescriptor Launcher item listener to remove.
	 */
	synchronized void removeLauncherItemListener(LauncherItemListenerDescriptor launcherItemListenerDescriptor)
	{
		if(launcherItemListenerDescriptor != null)
		{
			launcherItemListeners.remove(launcherItemListenerDescriptor);
		}
	}

	/**
	 * Iterates over the collection specified by <code>listType</code>.
	 * @param listType one of the list iterator constants
	 * @param safeIterator iterator called for every element
	 */
	synchronized void safeIterator(int listType, SafeIterator safeIterator)
	{
		// A null callback makes the whole call a no-op.
		if(safeIterator ==  null)
		{
			return;
		}
		Collection collection = null;
		if(listType == ITEM_LIST_ITERATOR)
		{
			collection = launcherItemsList;
		}
		else if(listType == ITEM_HANDLER_LIST_ITERATOR)
		{
			collection = launcherItemHandlers.values();
		}
		else if(listType == ITEM_TYPE_LIST_ITERATOR)
		{
			collection = customLauncherItemTypes.values();
		}
		else if(listType == ITEM_LAUNCHERLISTENER_LIST_ITERATOR)
		{
			collection = launcherItemListeners;
		}
		else if(listType == ITEM_URLLAUNCHERLISTENER_LIST_ITERATOR)
		{
			collection = urlLauncherItemListeners;
		}
		// An unrecognized listType leaves the collection null, and the callback is never invoked.
		if(collection == null)
		{
			return;
		}
		// The callback runs while this store's lock is held, so other threads cannot change the
		// collections during the walk. A callback that adds to or removes from this store on the
		// same thread re-enters the lock and makes the iterator throw
		// ConcurrentModificationException.
		Iterator iterator = collection.iterator();
		Object object = null;
		while(iterator.hasNext())
		{
			object = iterator.next();
			safeIterator.next(object);
		}
	}

}
