/*
 * Supplies a dropdown or cascading menu of search actions for the current text. selectionChanged
 * records the text selection, enables the action only when it is non-empty, and registers this
 * object as the action's menu creator. Each menu from getMenu gets a listener that, every time the
 * menu is shown, discards its items and rebuilds them from the registry's actions for a query
 * built from the selected text. The list therefore always reflects the latest selection.
 */
package com.ibm.rcp.search.ui.internal.context;

import com.ibm.rcp.search.engines.data.SearchQuery;
import com.ibm.rcp.search.ui.UISearchRegistry;
import com.ibm.rcp.search.ui.internal.SearchPlugin;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.ITextSelection;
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
 * Action delegate that offers a menu of search actions for the selected text.
 */

public class TextSelectionSearch extends ActionDelegate implements IMenuCreator
{
  /**
   * Latest text selection, or null when the selection holds no text; it is read each time a menu
   * is shown.
   */
  private ITextSelection selection;

  /**
   * The dropdown menu last created for a control; disposed when a new one is requested or when
   * this delegate is disposed.
   */
  private Menu dropDownMenu;

  /**
   * Releases only the tracked dropdown; menus made by getMenu(Menu) are not tracked here.
   */
  public void dispose()
  {
    if(dropDownMenu != null)
    {
      dropDownMenu.dispose();
      dropDownMenu = null;
    }
  }

  private void addMenuListener(Menu menu)
  {
    menu.addMenuListener(new MenuAdapter()
    {
      public void menuShown(MenuEvent event)
      {
        final Menu widget = (Menu)event.widget;
        // Old items are disposed first so that repeated showings do not pile up entries; disposing
        // an item also fires the listener that frees its image.
        MenuItem[] items = widget.getItems();
        for(int i = 0; i < items.length; i++)
        {
          items[i].dispose();
        }
        
        String searchText = getSearchText();
        SearchQuery query = new SearchQuery(searchText);

        // Set as soon as any action is returned, labelled or not, and it decides whether the
        // placeholder entry is added.
        boolean separator = false;
        
        IAction[] actions = UISearchRegistry.getInstance().getActions(query, true);
        for(int i = 0; i < actions.length; i++)
        {
          separator = true;
          final IAction action = actions[i];
          MenuItem createItem = new MenuItem(widget, SWT.NONE);
          String text = action.getText();
          if(text != null)
          {
            createItem.setText(text);
            ImageDescriptor imageDescriptor = action.getImageDescriptor();
            if(imageDescriptor == null)
            {
              // Actions without an icon get whatever SearchPlugin.loadImage(null) yields; a null
              // result leaves the item without an image.
              imageDescriptor = SearchPlugin.loadImage(null);
            }
            if(imageDescriptor != null)
            {
              imageDescriptor = UISearchRegistry.getMenuImageDescriptor(imageDescriptor);
              // Each showing creates a new Image, so the dispose listener below ties it to the
              // item's lifetime.
              final Image image = imageDescriptor.createImage();
              createItem.setImage(image);
              if(image != null)
              {
                createItem.addDisposeListener(new DisposeListener()
                {
                  public void widgetDisposed(DisposeEvent e)
                  {
                    image.dispose();
                  }
                });
              }
            }
            createItem.setEnabled(action.isEnabled());
            createItem.addSelectionListener(new SelectionListener()
            {
              public void widgetDefaultSelected(SelectionEvent e)
              {
              }

              public void widgetSelected(SelectionEvent e)
              {
                action.run();
              }
            });
          }
        }
        // When the registry returns no actions, a single placeholder item with the resource text
        // is shown.
        if(!separator)
        {
          new MenuItem(widget, SWT.NONE).setText(SearchPlugin.getResourceString("TextSelectionSearch.none"));
        }
      }
    });
  }
  
  public Menu getMenu(Control parent)
  {
    // Only one dropdown is kept per delegate; the previous one is disposed before its replacement
    // is made.
    if(dropDownMenu != null)
    {
      dropDownMenu.dispose();
    }
    Menu menu = new Menu(parent);
    addMenuListener(menu);
    dropDownMenu = menu;
    return menu;
  }

  public Menu getMenu(Menu parent)
  {
    Menu menu = new Menu(parent);
    addMenuListener(menu);
    return menu;
  }

  private String getSearchText()
  {
    if(selection == null)
    {
      return "";
    }
    String text = selection.getText();
    if(text == null)
    {
      return "";
    }
    // Runs of whitespace, including newlines and tabs, collapse to one space before trimming; for
    // example "  foo\n\tbar " becomes "foo bar".
    return (text.replaceAll("\\s+", " ")).trim();
  }

  public void setActivePart(IAction action, IWorkbenchPart targetPart)
  {
  }

  public void run(IAction action)
  {
  }

  public void selectionChanged(IAction action, ISelection sel)
  {
    selection = getTextSelection(sel);
    boolean enabled = false;
    if(selection != null && !selection.isEmpty())
    {
      enabled = true;
    }
    // The menu creator is registered even when the action is disabled, so the action keeps using
    // this object's menus.
    action.setMenuCreator(this);
    action.setEnabled(enabled);
  }

  private ITextSelection getTextSelection(ISelection sel)
  {
    if(sel == null)
    {
      return null;
    }
    // A text selection is accepted directly or as the first element of a structured selection;
    // anything else yields null, which disables the action.
    if(sel instanceof ITextSelection)
    {
      return (ITextSelection)sel;
    }
    if(sel instanceof IStructuredSelection)
    {
      Object element = ((IStructuredSelection)sel).getFirstElement();
      if(element instanceof ITextSelection)
      {
        return (ITextSelection)element;
      }
    }
    return null;
  }
}
