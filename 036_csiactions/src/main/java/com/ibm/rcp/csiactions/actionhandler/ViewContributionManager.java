/*
 * Keeps view contribution items for up to three JFace contribution managers (a view's toolbar, its
 * menu and a filter bar) and places each item in a group chosen by the item's source number. The
 * outer class maps manager bit IDs to inner ContribManager objects and passes each call on to the
 * managers that a bit mask selects. Each ContribManager holds one list per source, and items reach
 * the real manager through its update(), inside one group marker per source laid out in the
 * current source order. Callers add items, may change the order, then call update; addMnemonics
 * can afterwards give menu entries unique keyboard mnemonics.
 */
package com.ibm.rcp.csiactions.actionhandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.action.AbstractGroupMarker;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.ContributionManager;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IActionBars;

/**
 * This is a container class for view contributions.
 * 	
 * It groups view contributions based on the source ID of each
 * ViewContributionItem.  A view can specify an
 * explicit contribution order via setOrder().
 * 
 */
public class ViewContributionManager {

	/**
	 * Wraps one IContributionManager together with the items it received, filed by source, and the
	 * order in which the source groups are laid out.
	 */
	class ContribManager
	{

		//
		// Gets the character used as the current accelerator.
		// Pass in menu item text, get out what character is being used as the
		// accelerator, if there is one.
		//
		public char findAccelerator(String text)
		{
			// Each hit moves two characters on, so a doubled '&&' is stepped over as a pair: for
			// "Save && E&xit" the hit at 5 is skipped, the next is at 9, and 'x' is returned.
			int index;
			// Look for an '&' indicating that there is a mnemonic used already
			for (index = text.indexOf('&'); index != -1; index = text.indexOf('&', index + 2))
			{
				// These are, alas, heuristics.
				// The presence of the double '&' doesn't count as a mnemonic which complicates this.
				if (text.charAt(index + 1) != '&')
					return Character.toLowerCase(text.charAt(index + 1));
			}
			// Zero means the text has no mnemonic; callers use '\0' as the unused mark.
			return '\0';
		}
		
		//
		// Generates an accelerator key based on the name, for items that
		// don't have one already present.
		//
		public char generateAccelarator(String str,char [] currentAccelerators)
		{
			// A copy is sorted because Arrays.binarySearch needs sorted input, and sorting the
			// caller's array in place would break its slot-per-item layout.
			char accelerators[] = new char[currentAccelerators.length];
			System.arraycopy(currentAccelerators,0,accelerators,0,accelerators.length);
			Arrays.sort(accelerators);
			// The generated accelerator can't be an existing accelerator, and it's best
			// it is the first unused character in the menu text.
			for (int index = 0; index < str.length(); index++)
			{
				// Lookup uses the lower-case form, matching how mnemonics are stored, so 'O'
				// counts as taken when 'o' is.
				if (Arrays.binarySearch(accelerators, 
						Character.toLowerCase(str.charAt(index))) < 0)
				{
					// characters outside the single-byte range are not used
					if ((str.charAt(index) >>> 8) != 0)
						return '\0';
					// The original case is returned, so str.indexOf on it finds this same
					// position; any earlier match would be the same, equally unused, character.
					return str.charAt(index);
				}
			}
			// no unused character in the text
			return '\0';
		}
		
		//
		// Gives each visible item an accelerator that is unique among its siblings.
		// If an accelerator is specified and it's unique, it is left alone.
		// Submenus are handled recursively.
		//
		public void addUniqueAccelerator(IContributionItem[] items)
		{
			// Slot i holds the lower-cased mnemonic of item i, or '\0' if the item has none, is
			// hidden, or is neither a MenuManager nor an ActionContributionItem; both passes rely
			// on this parallel layout.
			char currentAccelerator[] = new char[items.length];
			// Check and cache the current mnemonic set, if there is one, otherwise mark it as unused.
			for (int index = 0; index < items.length; index++)
			{
				if (items[index].isVisible())
				{
					String str = null;
					if (items[index] instanceof MenuManager)
						str = ((MenuManager)items[index]).getMenuText();
					else if (items[index] instanceof ActionContributionItem)
						str = ((ActionContributionItem)items[index]).getAction().getText();
					else
						continue;
					currentAccelerator[index] = findAccelerator(str);
				}
			}
			// Second pass fills in missing mnemonics, storing each chosen one back into the array
			// so that later siblings avoid it. Items that already have a mnemonic keep it.
			// Example: "&Open" caches 'o', so "Options" skips 'O', gets 'p' and becomes
			// "O&ptions".
			for (int index = 0; index < items.length; index++)
			{
				if (items[index].isVisible())
				{
					String str = null;
					IAction action = null;
					MenuManager menu = null;
					if (items[index] instanceof MenuManager)
					{
						menu = (MenuManager)items[index];
						str = menu.getMenuText();
						// Children are handled first, on the original menu, before this menu may
						// be replaced below; the replacement then receives those same child items.
						addUniqueAccelerator(menu.getItems());
						if (currentAccelerator[index] == '\0')
						{
							char accelerator = generateAccelarator(str,currentAccelerator);
							if (accelerator != '\0')
							{
								int pos = str.indexOf(accelerator);
								IContributionManager parent = menu.getParent();
								IContributionItem [] listOfItems = menu.getItems();
								MenuManager oldMenu = menu;
								// The menu is rebuilt with '&' inserted before the chosen
								// character and with the same id; items[index] is updated so that
								// the rest of this pass works on the new manager.
								menu = new MenuManager(str.substring(0,pos)+'&'+str.substring(pos),menu.getId());
								items[index] = menu;
								if (parent != null)
								{
									// The replacement takes the old menu's place, which is then removed.
									int at = Arrays.asList(parent.getItems()).indexOf(oldMenu);
									// Inserting at the old index keeps the menu's place among its
									// siblings; a parent that is not a ContributionManager, or
									// that lacks the old menu, gets it appended instead.
									if (at >= 0 && parent instanceof ContributionManager)
										((ContributionManager)parent).insert(at, menu);
									else
										parent.add(menu);
									parent.remove(oldMenu);
								}
								// move it over
								for (int i2 = 0; i2 < listOfItems.length; i2++)
									menu.add(listOfItems[i2]);
							}
							// Stored even when no character was free, which leaves '\0' and sends
							// the menu through the check below once more, with no action to
							// change.
							currentAccelerator[index] = Character.toLowerCase(accelerator);
						}
					}
					else if (items[index] instanceof ActionContributionItem)
					{
						action = ((ActionContributionItem)items[index]).getAction();
						str = action.getText();
					}
					else
						continue;
					// Reached for actions, and for menus whose generation found nothing.
					if (currentAccelerator[index] == '\0')
					{
						char accelerator = generateAccelarator(str,currentAccelerator);
						if (accelerator != '\0')
						{
							if (action != null)
							{
								int pos = action.getText().indexOf(accelerator);
								// Unlike a menu, an action's text is changed directly, so no
								// replacement is needed.
								action.setText(action.getText().substring(0,pos)+'&'+action.getText().substring(pos));
							}
						}
						currentAccelerator[index] = Character.toLowerCase(accelerator);
					}
				}
			}
		}
		
		//
		// Add mnemonics.
		//
		public void addMnemonics()
		{	
			Iterator iter;
			// Items from every source are visited, in the current order.
			for (iter = getItems(null).iterator(); iter.hasNext();)
			{
				// Only the children of menu and drop-down items get mnemonics; the top-level items
				// themselves are not changed.
				ViewContributionItem item = (ViewContributionItem)iter.next();
				if (item.isMenu())
					addUniqueAccelerator(((MenuManager)item.getItem()).getItems());
				else if (item.isDropDownMenu())
				{
					DropDownAction dropDown = (DropDownAction)item.getAction();
					// A drop-down with no menu yet is skipped.
					if (dropDown.getMenu() != null)
						addUniqueAccelerator(((DropDownMenu)dropDown.getMenu()).getSubmenuIContributionItems());
				}
			}
		}
				
	 
		/**
		 * Bit ID from the outer class; it decides whether Separators or GroupMarkers are used as
		 * group markers.
		 */
		private int _managerID;
		private IContributionManager _manager;
		
		// default source order	
		private int[] order = new int[] { 1, 3, 4, 2, 0 };
		/**
		 * Set by setOrder, including the constructor's call, and cleared by addGroupMarkers; while
		 * it is true, the next update clears the manager and rebuilds every group.
		 */
		private boolean _orderChanged;
		/**
		 * One list per source number, indexed by source, so each source must lie in 0 to
		 * order.length-1 (0 to 4 by default).
		 */
		private List[] _viewItems = new List[order.length];
		
		public ContribManager(int managerID, IContributionManager manager)
		{
			_managerID = managerID;
			_manager = manager;
			// Setting the default order again only marks it changed, so the first update lays down
			// the group markers.
			setOrder(order);
			for (int i = 0; i < _viewItems.length; i++)
				 _viewItems[i] = new ArrayList();
		}
		
		public void setOrder(int[] order)
		{
			// Arrays of any other length are ignored without notice; an accepted array is kept by
			// reference and used from the next update.
			if (order.length == this.order.length)
			{
				this.order = order;
				_orderChanged = true;
			}
		}
		
		public int getManagerID()
		{
			return _managerID;
		}
		
		public IContributionManager getManager()
		{
			return _manager;
		}
		
		public void add(ViewContributionItem viewItem)
		{
			int source = viewItem.getSource();
			// Only records the item; nothing reaches the JFace manager until update().
			_viewItems[source].add(viewItem);
		}
		
		public void update()
		{		
			boolean added = false;
			if (_orderChanged)
			{
				// Clearing removes everything, including items added earlier, so the flag set
				// below makes the loop re-add all items into the new groups.
				_manager.removeAll();
				addGroupMarkers();
				added = true;
			}
			
			for (int i = 0; i < order.length; i++)
			{
				int source = order[i];
				Iterator j = _viewItems[source].iterator();				
				while (j.hasNext())
				{
					ViewContributionItem viewItem = (ViewContributionItem) j.next();
					if (added || !viewItem.isAddedToManager())
					{
						// The group comes from the item's source, not its place in the order, so
						// the order matters only through where addGroupMarkers put each group;
						// source 3 goes to GROUP_PREFIX + "3".
						String id = GROUP_PREFIX + viewItem.getSource();
						if (viewItem.isPrepend())
							_manager.prependToGroup(id, viewItem.getItem());
						else 
							_manager.appendToGroup(id, viewItem.getItem());
						// Marked so that a later update without an order change does not add the
						// item twice.
						viewItem.setAddedToManager(true);
					}
				}
			}
		
			_manager.update(true);
		}
		
		private void addGroupMarkers()
		{
			// With the default order the layout is START, groups 1, 3, 4, 2, 0, then END.
			_manager.add(getMarker(GROUP_START));
			for (int i = 0; i < order.length; i++)
			{
				_manager.add(getMarker(GROUP_PREFIX + order[i]));
			}
			_manager.add(getMarker(GROUP_END));
			_orderChanged = false;
		}
		
		private AbstractGroupMarker getMarker(String id)
		{
			// Menus get Separators, which draw a line between groups; the toolbar and filter bar
			// get invisible GroupMarkers.
			if (_managerID == MENU_MANAGER)
				return new Separator(id);
			return new GroupMarker(id);	
		}
		
		public List getItems(int[] sourceOrder)
		{
			// A new list is returned, so callers may change the per-source lists while iterating
			// it; a source repeated in sourceOrder yields its items twice.
			List items = new ArrayList();
			if (sourceOrder == null)
				sourceOrder = order;
			for (int i = 0; i < sourceOrder.length; i++)
			{
				items.addAll(_viewItems[sourceOrder[i]]);
			}	
			return items;
		}
		
		public IContributionItem remove(IContributionItem item, int[] sourceOrder)
		{
			// find the view item
			Iterator i = getItems(sourceOrder).iterator();
			while (i.hasNext())
			{
				ViewContributionItem viewItem = (ViewContributionItem) i.next();
				// Items are matched by identity, and only the first match in sourceOrder is
				// dropped from its list; the JFace manager is asked to remove the item either way.
				if (viewItem.getItem() == item)
				{
					_viewItems[viewItem.getSource()].remove(viewItem);
					break;
				}
			}
			return _manager.remove(item);
		}
		
		public IContributionItem remove(String id, int[] sourceOrder)
		{		
			Iterator i = getItems(sourceOrder).iterator();
			while (i.hasNext())
			{
				ViewContributionItem viewItem = (ViewContributionItem) i.next();
				IContributionItem item = viewItem.getItem();
				// Items without an id never match.
				if (item.getId() != null && item.getId().equals(id))
				{
					_viewItems[viewItem.getSource()].remove(viewItem);
					break;
				}
			}
			return _manager.remove(id);
		}
		
		private void removeAll(int[] sourceOrder, boolean dispose)
		{
			Iterator i = getItems(sourceOrder).iterator();
			while (i.hasNext())
			{
				ViewContributionItem item = (ViewContributionItem) i.next();
				_manager.remove(item.getItem());
				// Cleared so that the item, if added again later, is put back into the manager by
				// the next update.
				item.setAddedToManager(false);
				if (dispose)
					item.dispose();
			}
			
			// clear items
			if (sourceOrder == null)
				sourceOrder = order;
			// Only the lists of the named sources are emptied; null means every source in the
			// current order.
			for (int j = 0; j < sourceOrder.length; j++)
			{
				_viewItems[sourceOrder[j]].clear();
			}
		}
		
		public void removeAll(int[] sourceOrder)
		{
			removeAll(sourceOrder, false);
		}
				
		public void dispose(int[] dispOrder)
		{
			removeAll(dispOrder, true);
		}
	}
	
	/**
	 * Keyed by Integer manager bit ID, holding at most one ContribManager per ID.
	 */
	private HashMap _managerMap = new HashMap();
	/**
	 * Mask used by add when an item's own mask matches no manager; -1 means none.
	 */
	private int _fallbackManagerID = -1;
	
	/**
	 * Manager IDs are distinct bits, so masks can combine them, e.g. 0x03 for toolbar and menu;
	 * mask 0 selects all.
	 */
	public static final int TOOLBAR_MANAGER = 0x01;
	public static final int MENU_MANAGER = 0x02;
	public static final int FILTER_BAR_MANAGER = 0x04;
	
	/**
	 * Ids of the group markers; each source's group is GROUP_PREFIX followed by its source number.
	 */
	public static final String GROUP_START = "com.ibm.rcp.csiactions.sourceGroup.START";
	public static final String GROUP_PREFIX = "com.ibm.rcp.csiactions.sourceGroup.";
	public static final String GROUP_END = "com.ibm.rcp.csiactions.sourceGroup.END";
		
	public ViewContributionManager(IActionBars actionBars, Composite filterBar, int mask)
	{
		addManager(actionBars, filterBar, mask);
	}
	
	public void addManager(IActionBars actionBars, Composite filterBar, int mask)
	{	
		IContributionManager manager = null;
		// Each manager is created once unless the mask is 0, which creates again, and replaces,
		// each one whose action bars or filter bar is given.
		if (actionBars != null && ((!hasManager(TOOLBAR_MANAGER) && (mask & TOOLBAR_MANAGER) != 0) || mask == 0))
		{
			manager = actionBars.getToolBarManager();
			// Replacing an entry discards the old ContribManager and the items it held.
			_managerMap.put(new Integer(TOOLBAR_MANAGER), new ContribManager(TOOLBAR_MANAGER, manager));
		}
		if (actionBars != null && ((!hasManager(MENU_MANAGER) && (mask & MENU_MANAGER) != 0) || mask == 0))
		{
			manager = actionBars.getMenuManager();
			_managerMap.put(new Integer(MENU_MANAGER), new ContribManager(MENU_MANAGER, manager));
		}
		if (filterBar != null && ((!hasManager(FILTER_BAR_MANAGER) && (mask & FILTER_BAR_MANAGER) != 0) || mask == 0))
		{
			// A new FilterBarManager is built around the given composite each time this branch
			// runs.
			manager = new FilterBarManager(filterBar);
			_managerMap.put(new Integer(FILTER_BAR_MANAGER), new ContribManager(FILTER_BAR_MANAGER, manager));
		}
	}
	
	private List getManagers(int mask)
	{
		List containers = new ArrayList();
		Iterator i = _managerMap.keySet().iterator();
		while (i.hasNext())
		{
			Integer key = (Integer) i.next();
			// Managers come out in HashMap iteration order, which is not defined.
			if (mask == 0 || (mask & key.intValue()) != 0)
				containers.add(_managerMap.get(key));
		}
		return containers;
	}
	
	public void setFallbackManager(int id)
	{
		_fallbackManagerID = id;
	}
	
	public void add(ViewContributionItem item)
	{
		// The item's manager ID serves as a mask, so one item can go to several managers, or to
		// all of them when the ID is 0.
		List containers = getManagers(item.getManagerID());
		// With no match and no fallback, the item is not stored anywhere.
		if (containers.isEmpty() && _fallbackManagerID != -1)
			containers = getManagers(_fallbackManagerID);
			
		Iterator i = containers.iterator();
		while (i.hasNext())
		{
			ContribManager cm = (ContribManager) i.next();
			cm.add(item);
		}
	}
	
	public void update(int mask)
	{
		List containers = getManagers(mask);
		Iterator i = containers.iterator();
		while (i.hasNext())
		{
			ContribManager cm = (ContribManager) i.next();
			cm.update();
		}
	}
	
	public boolean hasManager(int id)
	{
		return _managerMap.containsKey(new Integer(id));
	}
	
	public IContributionManager getContributionManager(int id)
	{
		if (hasManager(id))
		{
			ContribManager cm = (ContribManager) _managerMap.get(new Integer(id));
			return cm.getManager();
		}
		// Null when no manager with this ID was registered.
		return null;
	}
	
	public void dispose(int mask, int[] sourceOrder)
	{
		List containers = getManagers(mask);
		Iterator i = containers.iterator();
		while (i.hasNext())
		{
			ContribManager cm = (ContribManager) i.next();
			// Items are removed from the manager and disposed, and the chosen source lists are
			// cleared.
			cm.dispose(sourceOrder);
		}
	}
	
	public void removeAll(int[] sourceOrder)
	{
		List containers = getManagers(0);
		Iterator i = containers.iterator();
		while (i.hasNext())
		{
			ContribManager cm = (ContribManager) i.next();
			cm.removeAll(sourceOrder);
		}
	}
	
	public IContributionItem remove(String id, int[] sourceOrder)
	{
		List containers = getManagers(0);
		Iterator i = containers.iterator();
		IContributionItem item = null;
		while (i.hasNext())
		{
			ContribManager cm = (ContribManager) i.next();
			// Stops at the first manager whose JFace manager reports a removed item; managers
			// later in map order are not searched.
			if ((item = cm.remove(id, sourceOrder)) != null)
				break;
		}
		return item;
	}
	
	public IContributionItem remove(IContributionItem item, int[] sourceOrder)
	{
		List containers = getManagers(0);
		Iterator i = containers.iterator();
		IContributionItem returnItem = null;
		while (i.hasNext())
		{
			ContribManager cm = (ContribManager) i.next();
			if ((returnItem = cm.remove(item, sourceOrder)) != null)
				break;
		}
		return returnItem;
	}
	
	public void setOrder(int mask, int[] sourceOrder)
	{
		List containers = getManagers(mask);
		Iterator i = containers.iterator();
		while (i.hasNext())
		{
			ContribManager cm = (ContribManager) i.next();
			// The same array goes to every selected manager and takes effect at each one's next
			// update.
			cm.setOrder(sourceOrder);
		}
	}
	
	public List getItems(int mask, int[] sourceOrder)
	{
		List items = new ArrayList();
		List containers = getManagers(mask);
		Iterator i = containers.iterator();
		while (i.hasNext())
		{
			ContribManager cm = (ContribManager) i.next();
			// Results are joined manager by manager, in map order.
			items.addAll(cm.getItems(sourceOrder));
		}
		return items;
	}

	public void addMnemonics()
	{
		Iterator iter;
		for (iter = _managerMap.values().iterator(); iter.hasNext();)
		{
			ContribManager contribManager = (ContribManager)iter.next();
			// Mnemonics are applied to every registered manager, with no mask.
			contribManager.addMnemonics();
		}
	}
}
