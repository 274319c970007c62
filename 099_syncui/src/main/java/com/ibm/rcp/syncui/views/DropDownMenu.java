package com.ibm.rcp.syncui.views;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * This is a ContributionItem which provides a SubMenu for a menu.
 */

public class DropDownMenu extends ContributionItem
{

	private Action[]				_submenuActions;
	private ContributionItem[]		_submenuContributionItems;

	private boolean					enabled		= true;
	private boolean					dirty		= true;
	/**
	 * Each time the parent menu is about to show, it and this item are marked dirty. That makes
	 * fill() run again and reflect the current enabled state.
	 */
	private IMenuListener			menuListener	= new IMenuListener()
													{
														public void menuAboutToShow(IMenuManager manager)
														{
															manager.markDirty();
															dirty = true;
														}
													};

	/**
	 * Constructs a new DropDownMenu.
	 * 
	 * @param window
	 * @param submenuActions
	 */
	public DropDownMenu(IWorkbenchWindow window, Action[] submenuActions)
	{
		super();
		_submenuActions = submenuActions;
		// Contribution items start as null, so fillMenu adds only the actions.
		_submenuContributionItems = null;
	}

	/**
	 * Fills the given manager with the sub-menu actions and contribution items. Nothing is added
	 * if the DropDownMenu is disabled.
	 */
	private void fillMenu(IContributionManager menuToFill)
	{
		//
		// Remove any items in the current menu.
		menuToFill.removeAll();

		// If the menu is disabled then don't add anything
		if (enabled)
		{
			// Parse the Menu Actions and add them as Actions/Separators
			// to the heading menu.
			if (_submenuActions != null)
			{
				for (int i = 0; i < _submenuActions.length; i++)
				{
					if (_submenuActions[i] == null) // This check is needed because we can pass nulls
					// into the menu.
					{
						menuToFill.add(new Separator());
					}
					else
					{
						menuToFill.add(_submenuActions[i]);
					}
				}
			}

			// If there were any ContributionItems provided to be sub-menu
			// contributions then add them to the heading menu.
			if (_submenuContributionItems != null)
			{
				// A separator divides the actions from the contribution items.
				menuToFill.add(new Separator());

				for (int i = 0; i < _submenuContributionItems.length; i++)
				{
					if (_submenuContributionItems[i] == null) // This check is needed because we can
					// pass nulls into the menu.
					{
						menuToFill.add(new Separator());
					}
					else
					{
						menuToFill.add(_submenuContributionItems[i]);
					}
				}
			}
		}
	}

	/**
	 * Returns whether this menu is enabled.
	 */
	@Override
	public boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * This always returns true as we want the appearance of the drop down menus to change depending
	 * on their individual state.
	 */
	@Override
	public boolean isDynamic()
	{
		return true;
	}

	/**
	 * Returns whether the menu needs to be filled again; an internal listener marks it dirty
	 * before the parent menu is shown.
	 */
	@Override
	public boolean isDirty()
	{
		return dirty;
	}

	/**
	 * Sets whether this menu is enabled.
	 */
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	/**
	 * Overrides fill in ContributionItem.
	 */
	@Override
	public void fill(Menu menu, int index)
	{
		// Only a MenuManager parent can notify the listener before it shows.
		if (getParent() instanceof MenuManager)
		{
			MenuManager parent = (MenuManager) getParent();
			parent.addMenuListener(menuListener);
		}

		// The temporary manager only builds the item list. Each item then fills the real menu
		// directly, and the manager itself is never shown.
		MenuManager subMenuMgr = new MenuManager();
		fillMenu(subMenuMgr);

		IContributionItem[] items = subMenuMgr.getItems();

		for (int i = 0; i < items.length; i++)
		{
			// Incrementing index places the items at consecutive positions, in the same order as
			// built.
			items[i].fill(menu, index++);
		}

		// Mark the ContributionItem as clean.
		dirty = false;
	}

}
