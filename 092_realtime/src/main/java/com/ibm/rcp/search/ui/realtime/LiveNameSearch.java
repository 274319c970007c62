/*
 * Builds a search submenu for a selected person name. selectionChanged reduces the selection to
 * one name, keeps it in searchText and installs this object as the action's menu creator, or
 * disables the action when no name is found. Each menu from getMenu rebuilds its items every time
 * it is shown: it takes a name from an enclosing "LiveNameMenu" item or the stored text, asks
 * UISearchRegistry for search actions on it, and adds one item per action or a single "none" item.
 */
package com.ibm.rcp.search.ui.realtime;

import com.ibm.rcp.realtime.livenames.LiveName;
import com.ibm.rcp.realtime.livenames.LiveNameSelection;
import com.ibm.rcp.search.engines.data.SearchQuery;
import com.ibm.rcp.search.ui.UISearchRegistry;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionDelegate;

/**
 * Creates a sub menu to search.
 * 
 * 
 */
public class LiveNameSearch extends ActionDelegate implements IMenuCreator {

  /**
   * Shared between selectionChanged, which writes it, and the menu listener, which reads it; it
   * keeps the last found name, since a selection without a name only disables the action.
   */
  private String searchText = null;

  /**
   * @see IMenuCreator
   */
  public void dispose() {
    // Do nothing
  }

  /**
   * Adds a menu listener.
   * 
   * @param menu
   */
  private void addMenuListener(Menu menu) {
    menu.addMenuListener(new MenuAdapter() {

      /**
       * @see org.eclipse.swt.events.MenuAdapter#menuShown(org.eclipse.swt.events.MenuEvent)
       */
      public void menuShown(MenuEvent me) {
        // Old items are disposed first so that showing the menu again does not pile up duplicates;
        // disposing them also fires the listeners that free their images.
        final Menu menu = (Menu) me.widget;
        MenuItem[] items = menu.getItems();
        for (int i = 0; i < items.length; i++) {
          MenuItem item = items[i];
          item.dispose();
        }
        boolean added = false;
        String text = getSearchText(menu);
        if (text != null) {
          // The registry turns the query into the list of search actions; an empty array leaves
          // added false.
          IAction[] actions = UISearchRegistry.getInstance().
            getActions(new SearchQuery(text));
          for (int i = 0; i < actions.length; i++) {
            added = true;
            final IAction action = actions[i];
            final MenuItem item = new MenuItem(menu, SWT.NONE);

            String name = action.getText();
            if (name != null) {
              item.setText(name);

              final ImageDescriptor descriptor = action.getImageDescriptor();
              if (descriptor != null) {
                // A new image is made on each show, and the dispose listener below frees it
                // together with its item, on the next show or when the menu goes away.
                final Image image = UISearchRegistry.getMenuImageDescriptor(descriptor)
                  .createImage();
                item.setImage(image);
                if (image != null)
                  item.addDisposeListener(new DisposeListener() {

                    public void widgetDisposed(DisposeEvent e) {
                      image.dispose();
                    }

                  });
              }

              item.setEnabled(action.isEnabled());
              item.addSelectionListener(new SelectionListener() {

                public void widgetDefaultSelected(SelectionEvent e) {
                  // Do nothing
                }

                public void widgetSelected(SelectionEvent e) {
                  action.run();
                }

              });
            }
          }
        }
        // Without this placeholder the submenu would show up empty when no search action applies.
        if (!added) {
          MenuItem item = new MenuItem(menu, SWT.NONE);
          item.setText(RealtimeSearchPlugin.getResourceString("Livenames.search.menu.none")); //$NON-NLS-1$
        }
      }

    });
  }

  /**
   * @param parent
   * @return @see IMenuCreator
   */
  public Menu getMenu(Control parent) {
    final Menu menu = new Menu(parent);
    addMenuListener(menu);
    return menu;
  }

  /**
   * @param parent
   * @return @see IMenuCreator
   */
  public Menu getMenu(Menu parent) {
    final Menu menu = new Menu(parent);
    addMenuListener(menu);
    return menu;
  }

  /**
   * Discovers a name in the parent menu.
   * 
   * @param menu
   * @return A name
   */
  private String discoverNameFromMenu(Menu menu) {
    // Walks up from this submenu to the item that opened its parent menu; only if that item's data
    // is a MenuManager with id "LiveNameMenu" is the item's label taken as the name.
    Menu parentMenu = menu.getParentMenu();
    if (parentMenu != null) {
      MenuItem parentItem = parentMenu.getParentItem();
      if (parentItem != null) {
        Object data = parentItem.getData();
        if (data instanceof MenuManager) {
          MenuManager parentMenuManager = (MenuManager) data;
          if ("LiveNameMenu".equals(parentMenuManager.getId())) { //$NON-NLS-1$
            String result = parentItem.getText();
            if (result != null)
              return result;
          }
        }
      }
    }
    return null;
  }

  /**
   * Gets the search text.
   * 
   * @param parentMenu
   * @return The search text
   */
  private String getSearchText(Menu parentMenu) {
    // A name from the enclosing menu wins over the selection, but a blank one such as "  " is
    // ignored and the stored text is used instead.
    String nameInTheMenu = discoverNameFromMenu(parentMenu);
    if (nameInTheMenu != null) {
      if (nameInTheMenu.trim().length() > 0)
        return nameInTheMenu;
    }
    // Before any selection has supplied a name, the query text is empty rather than null.
    if (this.searchText == null)
      return ""; //$NON-NLS-1$
    return this.searchText;
  }

  /**
   * @param part
   * @see IObjectActionDelegate
   */
  public void setActivePart(IAction action, IWorkbenchPart part) {
    // Do nothing
  }

  /**
   * @param action
   * @see IActionDelegate
   */
  public void run(IAction action) {
    // Do nothing
  }

  /**
   * @param action
   * @param selection
   * @see IActionDelegate
   */
  public void selectionChanged(IAction action, ISelection selection) {
    String name = getName(selection);
    if (name == null) {
      action.setEnabled(false);
    } else {
      action.setEnabled(true);
      this.searchText = name;
      // The menu creator is set only when a name exists, so getMenu is reached only after
      // searchText has been filled at least once.
      action.setMenuCreator(this);
    }
  }

  /**
   * @param selection
   * @return A name
   */
  private String getName(ISelection selection) {
    Object element;
    // A selection that is not structured is itself tried as the element.
    if (!(selection instanceof IStructuredSelection)) {
      element = selection;
    } else {
      IStructuredSelection structuredSelection = (IStructuredSelection) selection;
      // Zero or several selected elements give no name, which disables the action.
      if (structuredSelection.size() != 1)
        return null;
      element = structuredSelection.getFirstElement();
    }
    if (element == null)
      return null;
    Object result = null;
    // LiveNameSelection is looked up in three steps: the element itself, its own getAdapter, then
    // the platform adapter manager with its registered factories.
    Class adapterType = LiveNameSelection.class;
    if (adapterType.isInstance(element))
      result = element;
    else if (element instanceof IAdaptable)
      result = ((IAdaptable) element).getAdapter(adapterType);
    if (result == null) {
      IAdapterManager adapterManager = Platform.getAdapterManager();
      if (adapterManager != null)
        result = adapterManager.getAdapter(element, adapterType);
      if (result == null)
        return null;
    }
    // A LiveNameSelection is unwrapped to its LiveName; a null LiveName gives no name.
    if (result instanceof LiveNameSelection) {
      LiveName name = ((LiveNameSelection) result).getLiveName();
      if (name == null)
        return null;
      result = name;
    }
    // The display name is preferred; if it is null the plain name is returned, and if that is null
    // too the action is disabled.
    if (result instanceof LiveName) {
      LiveName liveName = (LiveName) result;
      String name = liveName.getDisplayName();
      if (name != null)
        return name;
      name = liveName.getName();
      return name;
    }
    return result.toString();
  }
}
