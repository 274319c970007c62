/*
 * Wraps a JFace contribution item together with its origin, its target manager and its kind: plain
 * action, pulldown submenu, drop-down split button or separator. Each constructor handles one
 * origin: an existing item or Action, a CSI UserAction, a plugin configuration element, a submenu
 * built from other wrappers, or a CSI drop-down built from child wrappers. The kind flags set by
 * the constructor decide what add, replaceMenu, setMode and getItems do, and each of these acts
 * only on the kinds it fits. addedToManager and the prepend flag are stored for callers and are
 * not used by any method here.
 */
package com.ibm.rcp.csiactions.actionhandler;

import com.ibm.csi.types.UserAction;
import com.ibm.csi.types.UserActionState;
import com.ibm.csi.types.UserActionType;
import com.ibm.rcp.jface.action.SActionContributionItem;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IWorkbenchWindow;

public class ViewContributionItem {
    
    /**
     * Origin codes. setSource stores any other value as SOURCE_UNKNOWN.
     */
    public static final int SOURCE_UNKNOWN  = 0;
    public static final int SOURCE_CSI      = 1;
    public static final int SOURCE_PLUGIN   = 2;
    public static final int SOURCE_JAVA     = 3;
    public static final int SOURCE_PLATFORM = 4;
    
    private IContributionItem _item;
    private boolean _dropDownMenu;
    private boolean _menu;
    private boolean _menuItem;
    /**
     * Only add records children here. The submenu constructor adds its items to the MenuManager
     * without recording them, so getItems returns none for such a menu until add is used.
     */
    private List    _childItems;
    private int     _source = SOURCE_UNKNOWN;
    /**
     * Target manager code. Callers pass it in, or the CSI constructors derive it from the
     * UserAction.
     */
    private int     _managerID;
    private IAction _action;
    private boolean addedToManager;
    /**
     * Only the IContributionItem constructor sets this. Every other constructor leaves it false.
     */
    private boolean _prepend;
    
    public ViewContributionItem(Action action, int source, int managerID,boolean prepend){
        // Wraps the action in an SActionContributionItem and classifies it through the general
        // constructor.
        this(new SActionContributionItem(action), source, managerID, prepend);
    }
    
    public ViewContributionItem(IContributionItem item, int source, int managerID, boolean prepend) {
        this._item = item;
        setSource(source);
        
        this._managerID = managerID;
        
        this._prepend = prepend;
        
        // Kind comes from the runtime type. Any IMenuManager is a menu. An SActionContributionItem
        // holding a DropDownAction is a drop-down. Any ActionContributionItem is a menu item, and
        // its action is kept.
        this._menu = item instanceof IMenuManager;
        
        if(item instanceof SActionContributionItem){
        	IAction ac = ((SActionContributionItem) item).getAction();
        	if(ac instanceof DropDownAction){
        		this._dropDownMenu = true;
        	}
        }
        
        this._menuItem = (item instanceof ActionContributionItem);
        
        if (this._menuItem) {
            this._action = ((ActionContributionItem)item).getAction();
        }
    }

    public ViewContributionItem(UserAction action, CSIActionExecutionContext context) {
        setSource(SOURCE_CSI);
        
        // manager ids: 4 = filter bar, 2 = right aligned, 1 = left aligned
        if (action.isShowInFilterBar()) {
            this._managerID = 4;
        } else {
            this._managerID = action.isRightAlign() ? 2 : 1;
        }
        
        // A separator gets no action, so _action stays null for it. The checkbox step below only
        // touches _action for CHECKBOX actions, which take the other branch.
        if (action.getActionType().equals(UserActionType.MENUSEPARATOR)) {
            this._item = new Separator();
        } else {
            String name = action.getName();
            this._action = new CSIActionProxy(name, context);
            this._action.setToolTipText(name);
            this._action.setId(action.get_id());
            this._menuItem = true;
            this._item = new SActionContributionItem(this._action);
        }
        
        // A null state leaves the defaults: unchecked and visible.
        UserActionState state = action.getActionState();
        if (state != null) {
            if (action.getActionType().equals(UserActionType.CHECKBOX)) {
                this._action.setChecked(state.isChecked());
            }
            if (state.isHidden()) {
                this._item.setVisible(false);
            }
        }
    }

    public ViewContributionItem(IConfigurationElement element, int managerID) {
        // Delegates with a null window.
        this(element, managerID, null);
    }

    
    
    
    public ViewContributionItem(IConfigurationElement element, int managerID, IWorkbenchWindow window) {
        setSource(SOURCE_PLUGIN);
        
        this._managerID = managerID;
        this._action = new EPActionProxy(element, window);
        this._menuItem = true;
        this._item = new SActionContributionItem(this._action);
        // Initial visibility comes from the proxy built from the extension element.
        this._item.setVisible(((EPActionProxy)this._action).isVisible());
    }

    public ViewContributionItem(String menuText, ViewContributionItem[] items, int source, int managerID) {
        setSource(source);
        this._managerID = managerID;
        // The text is both the label and the id of the MenuManager, and replaceMenu's insertAfter
        // relies on that.
        this._item = new MenuManager(menuText, menuText);
        this._menu = true;
        // The submenu is visible when at least one child item is visible. An empty array leaves it
        // hidden.
        boolean visible = false;
        for (int i=0; i < items.length; i++) {
            ((MenuManager)this._item).add(items[i].getItem());
            if (!visible && items[i].getItem().isVisible()) {
                visible = true;
            }
        }
        this._item.setVisible(visible);
    }

    public ViewContributionItem(UserAction action, CSIActionExecutionContext context, List children) {
        setSource(SOURCE_CSI);
        this._dropDownMenu = true;
        // Unlike the single-action CSI constructor, this one ignores filter-bar placement.
        this._managerID = action.isRightAlign() ? 2 : 1;
        boolean visible = false;
        IContributionItem[] items = new IContributionItem[children.size()];
        
        for (int i = 0; i < items.length; i++) {
            items[i] = ((ViewContributionItem)children.get(i)).getItem();
            // The drop-down is shown only if at least one child is visible.
            if (!visible && items[i].isVisible()) visible = true;
        }
        
        DropDownMenu menu = new DropDownMenu(items);
        String path = action.getPath();
        // The path must contain a backslash. The text before the first backslash names the split
        // button; for example, the path Tools\Options gives Tools. Without a backslash, indexOf
        // returns -1 and substring throws.
        String parent = path.substring(0, path.indexOf('\\'));
        Action superAction = new CSIActionProxy(parent, context);
        superAction.setToolTipText(parent);
        // The button half is enabled only when the action asks for a split button.
        superAction.setEnabled(action.isShowSplitButton());
        this._action = new DropDownAction(null, superAction, menu);
        this._action.setId(action.get_id());
        this._item = new SActionContributionItem(this._action);
        this._item.setVisible(visible);
    }

    public int getManagerID() {
        return this._managerID;
    }
    
    public int getSource() {
        return this._source;
    }

    public void setSource(int source) {
        // Example: 7 is not a known code, so it is stored as SOURCE_UNKNOWN (0).
        switch(source) {
            case SOURCE_CSI:
            case SOURCE_PLUGIN:
            case SOURCE_JAVA:
            case SOURCE_PLATFORM:
                this._source = source;
                break;
            default: this._source = SOURCE_UNKNOWN;
        }
    }

    
    /**
     * Menus are matched by menu text. For a drop-down, the matching slot of the submenu array is
     * overwritten with newMenu's item, menu's item is disposed, and the array is written back,
     * unchanged if nothing matched. For a plain menu, once a child with the same text is found,
     * newMenu is inserted after the entry whose id equals that text, then menu's own item is
     * removed and disposed. _childItems is not updated in either case.
     */
    public void replaceMenu(ViewContributionItem menu, ViewContributionItem newMenu) {
        if (this.isDropDownMenu()) {
            DropDownMenu dropDownMenu = (DropDownMenu)((DropDownAction)this._action).getMenu();
            IContributionItem[] oldItems = dropDownMenu.getSubmenuIContributionItems();
            for (int i = 0; i < oldItems.length; i++) {
                if (oldItems[i] instanceof MenuManager) {
                    if (((MenuManager)oldItems[i]).getMenuText().equals(((MenuManager)menu.getItem()).getMenuText())) {
                        oldItems[i] = newMenu.getItem();
                        menu.getItem().dispose();
                        break;
                    }
                }
            }
            ((DropDownMenu)((DropDownAction)_action).getMenu()).setSubmenuIContributionItems(oldItems);
        } else if (this.isMenu()) {
            IContributionItem[] oldItems = ((IMenuManager)this.getItem()).getItems();
            MenuManager item = null;
            for (int i = 0; i < oldItems.length; i++) {
                if(oldItems[i] instanceof MenuManager && ((MenuManager)oldItems[i]).getMenuText().equals(((MenuManager)menu.getItem()).getMenuText())) {
                    item = (MenuManager)menu.getItem();
                    break;
                }
            }
            if (item != null) {
                ((IMenuManager)this.getItem()).insertAfter(((MenuManager)menu.getItem()).getMenuText(), newMenu.getItem());
                ((IMenuManager)this.getItem()).remove(item);
                item.dispose();
            }
        }
    }

    public void add(ViewContributionItem item) {
        // Calls on anything but a menu are ignored. A child is both recorded and added to the
        // MenuManager.
        if (this.isMenu()) {
            if (this._childItems == null) {
                this._childItems = new ArrayList();
            }
            this._childItems.add(item);
            ((MenuManager)this._item).add(item.getItem());
        }
    }
    
    public boolean isDropDownMenu() {
        return this._dropDownMenu;
    }
    
    
    public boolean isMenuItem() {
        return this._menuItem;
    }
    
    public boolean isMenu() {
        return this._menu;
    }
    
    public boolean isSeparator() {
        return this._item.isSeparator();
    }

    public IAction getAction() {
        return this._action;
    }
    
    public void setMode(int mode) {
        // Only action-backed kinds take a mode. Menus and separators ignore the call.
        if (isMenuItem() || isDropDownMenu())
            ((ActionContributionItem)this._item).setMode(mode);
        
    }
    
    
    public ViewContributionItem[] getItems() {
        // Returns a new array on each call. It is empty for non-menus and for menus with no
        // recorded children.
        if (this.isMenu() && this._childItems != null) {
            return (ViewContributionItem[])this._childItems.toArray(new ViewContributionItem[this._childItems.size()]);
        }
        return new ViewContributionItem[0];
    }
    
    
    public IContributionItem getItem() {
        return this._item;
    }


    public void dispose() {
        this._item.dispose();
    }

    public void update() {
        this._item.update();
    }

    public boolean isAddedToManager()
    {
        return this.addedToManager;
    }

    public void setAddedToManager(boolean addedToManager)
    {
        // Changed only through this setter.
        this.addedToManager = addedToManager;
    }

    public boolean isPrepend()
    {
        return _prepend;
    }
}
