package com.ibm.rcp.csiactions.actionhandler;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Menu;

/**
 * <p>
 * A dynamic contribution item that fills a menu with its submenu actions and contribution items each time it is
 * filled. A <code>null</code> entry in any of the arrays is shown as a separator.
 * </p>
 */
public class DropDownMenu extends ContributionItem
{
    /**
     * When false, fillMenu still empties the target manager but adds nothing, so a disabled drop
     * down shows no items at all.
     */
    private boolean enabled = true;
    /**
     * Starts true so the first time the parent asks, this item gets filled; fill clears it and the
     * parent menu listener sets it again before each showing.
     */
    private boolean dirty = true;
    private Action[] _submenuActions;
    private ContributionItem[] _submenuContributionItems;
    private IContributionItem[] _submenuIContributionItems;

    /**
     * <p>
     * Constructs a drop down menu.
     * </p>
     * 
     * @param parent the parent
     * @param subMenuActions the sub menu actions
     */
    public DropDownMenu(IMenuManager parent, Action[] subMenuActions)
    {
        // The parent manager is filled once here, at construction time, with whatever arrays were
        // passed.
        this(subMenuActions);
        fillMenu(parent);
    }

    /**
     * <p>
     * Constructs a drop down menu.
     * </p>
     * 
     * @param subMenuActions the sub menu actions
     */
    public DropDownMenu(Action[] subMenuActions)
    {
        this(subMenuActions, null, null);
    }

    /**
     * <p>
     * Creates a new drop down menu with the specified sub menu contribution items.
     * </p>
     * 
     * @param subMenuContributionItems the menu item
     */
    public DropDownMenu(ContributionItem[] subMenuContributionItems)
    {
        this(null, subMenuContributionItems, null);
    }

    /**
     * <p>
     * Creates a new drop down menu.
     * </p>
     * 
     * @param subMenuActions the sub menu actions
     * @param subMenuContributionItems the pull right menu contribution items
     */
    public DropDownMenu(Action[] subMenuActions, ContributionItem[] subMenuContributionItems)
    {
        this(subMenuActions, subMenuContributionItems, null);
    }

    /**
     * <p>
     * Creates a new drop down menu with the specified actions and contribution items.
     * </p>
     * 
     * @param subMenuActions the sub menu actions
     * @param subMenuIContributionItems the sub menu IContributionItems
     */
    public DropDownMenu(Action[] subMenuActions, IContributionItem[] subMenuIContributionItems)
    {
        this(subMenuActions, null, subMenuIContributionItems);
    }

    /**
     * <p>
     * Creates a new drop down menu.
     * </p>
     * 
     * @param subMenuIContributionItems the sub menu contribution item
     */
    public DropDownMenu(IContributionItem[] subMenuIContributionItems)
    {
        this(null, null, subMenuIContributionItems);
    }

    private DropDownMenu(Action[] subMenuActions, ContributionItem[] subMenuContributionItems,
            IContributionItem[] subMenuIContributionItems)
    {
        _submenuActions = subMenuActions;
        _submenuContributionItems = subMenuContributionItems;
        _submenuIContributionItems = subMenuIContributionItems;
    }

    /**
     * Clears the manager first, so refilling it never duplicates entries. The arrays are added in
     * a fixed order: actions, then ContributionItems, then IContributionItems. A null entry in any
     * array becomes a separator, and a null array is skipped.
     */
    private void fillMenu(IContributionManager parent)
    {
        // Add in our submenu items to the menu manager
        parent.removeAll();
        if (enabled)
        {
            if (_submenuActions != null)
            {
                // Add any items in the action array
                for (int i = 0; i < _submenuActions.length; i++)
                {
                    if (_submenuActions[i] == null)
                    {
                        parent.add(new Separator());
                    }
                    else
                    {
                        parent.add(_submenuActions[i]);
                    }
                }
            }
            if (_submenuContributionItems != null)
            {
                // This separator is always added before the ContributionItems, even when that
                // array is empty. With actions [a, b] and items [c], the menu reads a, b,
                // separator, c.
                parent.add(new Separator());
                for (int i = 0; i < _submenuContributionItems.length; i++)
                {
                    if (_submenuContributionItems[i] == null)
                    {
                        parent.add(new Separator());
                    }
                    else
                    {
                        parent.add(_submenuContributionItems[i]);
                    }
                }
            }
            if (_submenuIContributionItems != null)
            {
                for (int i = 0; i < _submenuIContributionItems.length; i++)
                {
                    if (_submenuIContributionItems[i] == null)
                    {
                        parent.add(new Separator());
                    }
                    else
                    {
                        parent.add(_submenuIContributionItems[i]);
                    }
                }
            }
            // For a menu manager, updateAll(true) also refreshes nested submenus; any other
            // manager only gets its own update.
            if (parent instanceof IMenuManager)
            {
                ((IMenuManager) parent).updateAll(true);
            }
            else
            {
                parent.update(true);
            }
        }

    }

    /**
     * <p>
     * Returns whether the submenu items are added when the menu is filled.
     * </p>
     * 
     * @return whether this drop down menu is enabled
     */
    @Override
    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Being dynamic tells JFace to call fill again whenever the parent is dirty, instead of
     * keeping the widgets it created earlier.
     */
    public boolean isDynamic()
    {
        return true;
    }

    @Override
    public boolean isDirty()
    {
        return dirty;
    }

    /**
     * <p>
     * Sets whether the submenu items are added when the menu is filled.
     * </p>
     * 
     * @param value whether this drop down menu is enabled
     */
    public void setEnabled(boolean value)
    {
        // Takes effect only at the next fill. It does not mark this item dirty.
        enabled = value;
    }

    /**
     * The listener that marks the parent manager and this item dirty when the parent menu is about to show.
     */
    private final IMenuListener menuListener = new IMenuListener()
    {
        // Marking the parent manager dirty as well as this item makes the parent rebuild its menu,
        // and so call fill again, on every showing.
        public void menuAboutToShow(IMenuManager parentManager)
        {
            parentManager.markDirty();
            DropDownMenu.this.dirty = true;
        }
    };

    public void deregisterListeners()
    {}

    /**
     * Each call builds the items afresh in a temporary MenuManager and copies only the visible
     * ones into the SWT menu. They go at consecutive positions from index. A hidden item does not
     * use up a position, so three items with the middle one hidden land at index and index + 1.
     */
    @Override
    public void fill(Menu menu, int index)
    {
        // Register as a menu listener with the parent menu so that this item is marked dirty each time the parent
        // menu is about to show
        if (getParent() instanceof MenuManager)
        {
            MenuManager parentManager = (MenuManager) getParent();
            // The same listener instance is registered on every fill. It is what marks this item
            // dirty before each showing, which makes the parent refill it.
            parentManager.addMenuListener(menuListener);
        }

        MenuManager manager = new MenuManager();
        fillMenu(manager);
        IContributionItem[] items = manager.getItems();
        for (int i = 0; i < items.length; i++)
        {
            if (items[i].isVisible())
            {
                items[i].fill(menu, index++);
            }
        }

        dirty = false;
    }

    /**
     * <p>
     * Returns the contribution items that are to appear in the sub-menu.
     * </p>
     * 
     * @return the contribution items that are to appear in the sub-menu
     */
    public IContributionItem[] getSubmenuIContributionItems()
    {
        return this._submenuIContributionItems;
    }

    /**
     * <p>
     * Sets the contribution items in the submenu.
     * </p>
     * 
     * @param submenuIContributionItems the contribution items in the submenu
     */
    public void setSubmenuIContributionItems(IContributionItem[] submenuIContributionItems)
    {
        // Stores the given array as is, so later changes to its entries appear at the next fill.
        this._submenuIContributionItems = submenuIContributionItems;
    }

}
