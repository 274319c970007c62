package com.ibm.rcp.portal.app.ui.internal.navigators.ui;

import com.ibm.rcp.portal.app.ui.internal.navigators.NavigationSelectionListener;
import com.ibm.rcp.swt.swidgets.SMenu;
import com.ibm.rcp.swt.swidgets.SMenuItem;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Widget;

/**
 * A menu navigation viewer
 */
public abstract class MenuNavViewer extends AbstractNavViewer {
  /**
   * The last drag over time
   */
  protected long lastDragOverTime = -1;
  /**
   * The last widget mouse drags over
   */
  protected Widget lastDragOverWidget = null;
  /**
   * The last menu before hide
   */
  protected SMenu lastDragOverMenu;
  /**
   * The last menu shown
   */
  private SMenu lastShownMenu;

  /**
   * Create an instance of <code>MenuNavViewer</code>
   * 
   * @param parent
   *          the parent composite for viewer
   * @param style
   *          the style
   * @param listener
   *          the navigation selection listener
   */
  public MenuNavViewer(final Composite parent, final int style,
      final NavigationSelectionListener listener) {
    // Drag state starts empty: lastDragOverTime is -1, and no widget or menu has been hovered yet.
    super(parent, style, listener);
  }

  /**
   * Show conext menu
   * 
   * @param anchor
   *          the widget of the anchor
   * @param forDrag
   *          in a dragging mode
   */
  protected void showMenu(final Widget anchor, final boolean forDrag) {
    // get selected data
    Object root = anchor.getData();
    // check
    if ((getContentProvider() instanceof ITreeContentProvider)
        && (getLabelProvider() instanceof ILabelProvider)) {
      // Any exception from the providers or from building the menu is dropped here, so no menu
      // opens and the drag handler carries on.
      try {
        // get label provider
        ILabelProvider l = (ILabelProvider) getLabelProvider();
        // get content provider
        ITreeContentProvider c = (ITreeContentProvider) getContentProvider();
        // if have children
        if (c.hasChildren(root)) {
          // dispose the menu shown before
          if (lastShownMenu != null && !lastShownMenu.isDisposed())
            lastShownMenu.dispose();
          lastDragOverMenu = null;
          // create menu
          SMenu menu = createMenu(null, root, c, l, forDrag);
          lastShownMenu = menu;
          // if on label
          if (anchor instanceof Label) {
            // Over a label, the menu opens 3 pixels below the label's bottom-left corner, in
            // display coordinates. For example, a label 20 high opens it at label-relative (0,
            // 23). Any other anchor opens it at the cursor.
            Label anchorLabel = (Label) anchor;
            menu.setLocation(anchorLabel.toDisplay(0, anchorLabel
                .getBounds().height + 3));
          } else {
            // set menu location in cursor
            menu.setLocation(Display.getDefault().getCursorLocation());
          }
          // show
          menu.setVisible(true);
          // set focus
          menu.setFocus();
          // set last menu
          if (forDrag)
            lastDragOverMenu = menu;
        }
      } catch (Exception e) {
      }
    }
  }

  /**
   * Create menu
   * 
   * @param parent
   *          the parent, null if root
   * @param root
   *          the root data
   * @param contentProvider
   *          the content provider
   * @param labelProvider
   *          the label provider
   * @param forDrag
   *          in a dragging mode,otherwise not
   * @return the menu
   */
  protected SMenu createMenu(final SMenu parent, final Object root,
      final ITreeContentProvider contentProvider,
      final ILabelProvider labelProvider, final boolean forDrag) {
    // menu
    SMenu menu = parent;
    // if null parent
    if (parent == null)
      menu = new SMenu(control);
    // if in a dragging mode
    if (forDrag)
      // add drag and drop support
      addDNDSupport(menu);
    // get children of root
    Object[] children = contentProvider.getChildren(root);
    // for all children
    for (int i = 0; i < children.length; i++) {
      // get data
      Object data = children[i];
      // has children
      boolean hasChildren = contentProvider.hasChildren(data);
      // create item
      SMenuItem item = new SMenuItem(menu, hasChildren ? SWT.CASCADE
          : SWT.PUSH);
      // set item's text
      item.setText(labelProvider.getText(data));
      // set item's image
      item.setImage(labelProvider.getImage(data));
      // set item's data
      item.setData(data);
      // if has children
      if (hasChildren) {
        // create it subitems
        createMenu(new SMenu(item), data, contentProvider, labelProvider,
            forDrag);
      } else
        // add selection listener
        item.addSelectionListener(this);
    }
    // return
    return menu;
  }

  /**
   * Dragged over a control; does nothing by default
   * 
   * @param control
   *          the control
   */
  protected void dragOver(final Control control) {
  }

  /**
   * @see org.eclipse.swt.dnd.DropTargetListener#dragOver(org.eclipse.swt.dnd.DropTargetEvent)
   */
  @Override
  public void dragOver(final DropTargetEvent event) {
    // get source
    if (!(event.getSource() instanceof DropTarget))
      return;
    // get control
    Control control = ((DropTarget) (event.getSource())).getControl();
    // if over a menu
    if (control instanceof SMenu) {
      // get menu
      SMenu parent = (SMenu) control;
      // get item
      SMenuItem item = parent.getItem(event.display.map(null, parent,
          event.x, event.y));
      // if valid item
      if (item != null) {
        // if the drag over item not be here
        if (item != lastDragOverWidget) {
          // if item is a cascade menu
          if (item.getStyle() == SWT.CASCADE) {
            // get sub menu
            SMenu menu = item.getMenu();
            // if sub menu already created
            if (menu != null) {
              // display item
              Rectangle rect = item.getBounds();
              // The submenu opens at the right edge of the hovered item. x is the item width and y
              // its top, both mapped from menu to display coordinates.
              Point pt = parent.toDisplay(new Point(rect.width, rect.y));
              // get offset
              rect = parent.getItem(0).getBounds();
              // set offset
              pt.y -= rect.y;
              // Subtracting the first item's top cancels the menu's top inset, so the submenu's
              // first item lines up with the hovered item. The 2-pixel shift moves it left onto
              // the parent's edge.
              pt.x -= 2;
              // set location
              menu.setLocation(pt);
              // set visible
              menu.setVisible(true);
            }
          }
          // set reset
          for (int i = 0; i < parent.getItemCount(); i++) {
            // get item
            SMenuItem sItem = parent.getItem(i);
            // if the item is last selection, then skip
            if (item != sItem)
              // hide it
              hide(sItem);
          }
          // update state
          item.setHotState(true);
          // redraw the menu
          parent.redraw();
          // reset the drag over time
          lastDragOverTime = event.time;
          // reset drag over item
          lastDragOverWidget = item;
          // return
          return;
        } else
          // do drag over another item action
          dragOverSelection(item.getData(), event.time);
      }
    } else if (control == lastDragOverWidget)
      // do drag over another item action
      dragOverSelection(control.getData(), event.time);
    else {
      // display menu
      showMenu(control, true);
      // current just drag over the control
      lastDragOverWidget = control;
      // reset drag over time
      lastDragOverTime = event.time;
    }
  }

  /**
   * @see org.eclipse.swt.dnd.DropTargetListener#dragLeave(org.eclipse.swt.dnd.DropTargetEvent)
   */
  @Override
  public void dragLeave(final DropTargetEvent event) {
    // reset drag over state
    lastDragOverWidget = null;
    // plan a timer
    Display.getDefault().timerExec(800, new Runnable() {
      /**
       * @see java.lang.Runnable#run()
       */
      public void run() {
        // if not drag over a new menu
        if (lastDragOverWidget == null && lastDragOverMenu != null)
          // hide menu
          lastDragOverMenu.setVisible(false);
      }
    });
  }

  /**
   * Do drag over selection action
   * 
   * @param data
   *          the selection data
   * @param timestamp
   *          the time stamp
   */
  protected void dragOverSelection(final Object data, final long timestamp) {
    // not be last selection and after 800 ms
    if (data != selection && timestamp - lastDragOverTime > 800) {
      // if there is a last drag over menu
      if (lastDragOverMenu != null) {
        // hide it
        lastDragOverMenu.setVisible(false);
        // This runs only when data other than the current selection is hovered for over 800 ms
        // since the last reset. For example, hovering from time 1000 to 1900 counts. Clearing the
        // field also stops the delayed hide in dragLeave from touching this menu again.
        lastDragOverMenu = null;
      }
      // reset the drag over time
      lastDragOverTime = timestamp;
      // inform navigation
      listener.selectionChanged(data);
    }
  }

  /**
   * Hide item
   * 
   * @param item
   *          the item
   */
  private void hide(final SMenuItem item) {
    // selection off
    item.setHotState(false);
    // get menu
    SMenu menu = item.getMenu();
    // if menu not null
    if (menu != null) {
      // hide all sub menus
      for (int j = 0; j < menu.getItemCount(); j++)
        // hide item
        hide(menu.getItem(j));
      // hide
      menu.setVisible(false);
    }
  }
}
