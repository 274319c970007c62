/*
 * Exposes the items of a plain SWT ToolBar to assistive technology by attaching a name/help
 * listener and a control listener to the toolbar's Accessible. Each item is addressed by its index
 * as the child ID. Every callback checks that index against the live item count, so items added or
 * removed later are picked up without registering again. Self and out-of-range IDs fall back to
 * the toolbar itself.
 */
package com.ibm.rcp.ui.internal.browser;

import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.Accessible;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleControlAdapter;
import org.eclipse.swt.accessibility.AccessibleControlEvent;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * For Toolbars to have their items read correctly, the
 * toolbar itself needs to be "accessible"
 */
public class BrowserToolbarAccessibleHelper {

	/**
	 * Read on every callback, so the answers follow the toolbar's current items rather than a
	 * snapshot.
	 */
	private final ToolBar tb;

	public BrowserToolbarAccessibleHelper(ToolBar _tb) {

		tb = _tb;

		Accessible accessible = tb.getAccessible();

		accessible.addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {

				if (e.childID == ACC.CHILDID_SELF)
					return; // use default name

				// Guards the getItem call below; an unknown ID leaves the name unset.
				if (e.childID < 0 || e.childID >= tb.getItemCount())
					return; // unknown Item

				ToolItem item = tb.getItem(e.childID);
				// Items that show only an icon have empty text, so the tooltip is used: text ""
				// with tooltip "Home" gives the name "Home".
				e.result = item.getText();
				if (e.result == null || e.result.length() == 0)
					e.result = item.getToolTipText();
			}

			public void getHelp(AccessibleEvent e) {

				if (e.childID == ACC.CHILDID_SELF) {
					e.result = tb.getToolTipText();
					return; // use the tool bar's tooltip
				}

				if (e.childID < 0 || e.childID >= tb.getItemCount()) {
					e.result = tb.getToolTipText();
					return; // unknown Item
				}

				ToolItem item = tb.getItem(e.childID);
				e.result = item.getToolTipText();

			}

		});

		accessible.addAccessibleControlListener(new AccessibleControlAdapter() {

			public void getChildren(AccessibleControlEvent e) {

				int len = tb.getItemCount();

				if (len <= 0)
					return;
				Object[] result = new Object[len];
				for (int i = 0; i < len; i++) {
					// Children are reported as index Integers, the same IDs the other callbacks
					// accept.
					result[i] = new Integer(i);
				}
				e.children = result;

			}

			public void getChildAtPoint(AccessibleControlEvent e) {

				// The query point arrives in display coordinates, but hit testing needs
				// toolbar-relative ones.
				Point pt = tb.toControl(new Point(e.x, e.y));
				ToolItem item = tb.getItem(pt);

				e.childID = (item == null) ? ACC.CHILDID_NONE : tb.indexOf(item);
			}

			public void getLocation(AccessibleControlEvent e) {

				Rectangle location = null;
				if (e.childID == ACC.CHILDID_SELF || e.childID < 0 || e.childID >= tb.getItemCount()) {
					location = new Rectangle(0, 0, tb.getSize().x, tb.getSize().y);
				} else {

					ToolItem item = tb.getItem(e.childID);
					location = item.getBounds();
				}

				// Item bounds are toolbar-relative, so they are shifted to the screen: an item at
				// (30, 0) on a toolbar whose origin is at (100, 200) reports (130, 200).
				Point pt = tb.toDisplay(new Point(location.x, location.y));
				e.x = pt.x;
				e.y = pt.y;
				e.width = location.width;
				e.height = location.height;
			}

			public void getChildCount(AccessibleControlEvent e) {
				e.detail = tb.getItemCount();
			}

			public void getRole(AccessibleControlEvent e) {
				if (e.childID == ACC.CHILDID_SELF || e.childID < 0 || e.childID >= tb.getItemCount()) {
					e.detail = ACC.ROLE_TOOLBAR;
				} else {

					// The role depends only on position: the first two items differ from the rest.
					if (e.childID == 0 || e.childID == 1) {
						e.detail = 62; // split button role
					} else
						e.detail = ACC.ROLE_PUSHBUTTON;
				}
			}

			public void getState(AccessibleControlEvent e) {

				// Only enabled items gain a state bit; the toolbar and disabled items report none.
				e.detail = 0;

				if (e.childID == ACC.CHILDID_SELF || e.childID < 0 || e.childID >= tb.getItemCount()) {
					;
				} else {

					if (tb.getItem(e.childID).getEnabled())
						e.detail |= ACC.STATE_FOCUSABLE;

				}
			}
		});

	}

}
