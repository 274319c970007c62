/*
 * Gives an SToolBar the same accessibility answers that BrowserToolbarAccessibleHelper gives a
 * plain ToolBar: item names, help text, children, hit testing, bounds, roles and states, all keyed
 * by item index. BrowserToolPaletteEx.createToolBar builds one on its SToolBar after the manager
 * update, so the items already exist. Every callback still rereads the live item count. Self and
 * out-of-range child IDs answer for the toolbar as a whole.
 */
package com.ibm.rcp.ui.internal.browser;

import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;

import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.Accessible;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleControlAdapter;
import org.eclipse.swt.accessibility.AccessibleControlEvent;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * For Toolbars to have their items read correctly, the toolbar itself needs to
 * be "accessible"
 */
class BrowserToolbarAccessibleHelperEx {

  private final SToolBar tb;

  /**
   * Constructor of the class BrowserToolbarAccessibleHelperEx
   * 
   * @param _tb
   *          the tool bar
   */
  public BrowserToolbarAccessibleHelperEx(final SToolBar _tb) {
    // The listeners keep only this reference; nothing about the items is cached.
    tb = _tb;

    // Listeners are added here and never removed, so they last as long as the toolbar's
    // Accessible.
    final Accessible accessible = tb.getAccessible();

    accessible.addAccessibleListener(new AccessibleAdapter() {
      public void getName(final AccessibleEvent e) {
        if (e.childID == ACC.CHILDID_SELF) {
          return; // use default name
        }

        // Rejects IDs outside 0..count-1, such as a stale index after items were removed, before
        // indexing into the items.
        if (e.childID < 0 || e.childID >= tb.getItemCount()) {
          return; // unknown Item
        }

        final SToolItem item = tb.getItem(e.childID);
        e.result = item.getText();
        // Items that show only an icon have no text, so their tooltip becomes the name.
        if (e.result == null || e.result.length() == 0) {
          e.result = item.getToolTipText();
        }
      }

      public void getHelp(final AccessibleEvent e) {
        if (e.childID == ACC.CHILDID_SELF) {
          e.result = tb.getToolTipText();
          return; // use the tool bar's tooltip
        }
        // Unlike getName, an unknown ID still gets the toolbar's tooltip rather than no result.
        if (e.childID < 0 || e.childID >= tb.getItemCount()) {
          e.result = tb.getToolTipText();
          return; // unknown Item
        }
        final SToolItem item = tb.getItem(e.childID);
        e.result = item.getToolTipText();
      }

    });

    accessible.addAccessibleControlListener(new AccessibleControlAdapter() {
      public void getChildren(final AccessibleControlEvent e) {
        final int len = tb.getItemCount();
        if (len <= 0)
          return;
        final Object[] result = new Object[len];
        for (int i = 0; i < len; i++) {
          // Index Integers, matching the child IDs accepted by getName, getLocation and the other
          // callbacks.
          result[i] = new Integer(i);
        }
        e.children = result;
      }

      public void getChildAtPoint(final AccessibleControlEvent e) {
        // e.x and e.y are display coordinates; getItem(Point) is given toolbar-relative ones.
        final Point pt = tb.toControl(new Point(e.x, e.y));
        final SToolItem item = tb.getItem(pt);

        // A miss reports CHILDID_NONE; a hit reports the item's index.
        e.childID = (item == null) ? ACC.CHILDID_NONE : tb.indexOf(item);
      }

      public void getLocation(final AccessibleControlEvent e) {
        Rectangle location = null;
        if (e.childID == ACC.CHILDID_SELF || e.childID < 0
            || e.childID >= tb.getItemCount()) {
          location = new Rectangle(0, 0, tb.getSize().x, tb.getSize().y);
        } else {
          final SToolItem item = tb.getItem(e.childID);
          location = item.getBounds();
        }

        // Both branches produce toolbar-relative rectangles that are converted here; the
        // whole-toolbar case starts at (0, 0), so it reports the toolbar's own screen origin.
        final Point pt = tb.toDisplay(new Point(location.x, location.y));
        e.x = pt.x;
        e.y = pt.y;
        e.width = location.width;
        e.height = location.height;
      }

      public void getChildCount(final AccessibleControlEvent e) {
        e.detail = tb.getItemCount();
      }

      public void getRole(final AccessibleControlEvent e) {
        if (e.childID == ACC.CHILDID_SELF || e.childID < 0
            || e.childID >= tb.getItemCount()) {
          e.detail = ACC.ROLE_TOOLBAR;
        } else {

          // Position alone decides the role: indexes 0 and 1 get role 62, whatever item sits
          // there.
          if (e.childID == 0 || e.childID == 1) {
            e.detail = 62; // split button role
          } else {
            e.detail = ACC.ROLE_PUSHBUTTON;
          }
        }
      }

      public void getState(final AccessibleControlEvent e) {
        // Starts from the normal state; only enabled items add FOCUSABLE.
        e.detail = ACC.STATE_NORMAL;

        if (e.childID == ACC.CHILDID_SELF || e.childID < 0
            || e.childID >= tb.getItemCount()) {
          
        } else {
          if (tb.getItem(e.childID).getEnabled()) {
            e.detail |= ACC.STATE_FOCUSABLE;
          }
        }
      }
    });
  }
}
