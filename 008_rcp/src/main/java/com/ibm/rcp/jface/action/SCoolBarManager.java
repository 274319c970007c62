package com.ibm.rcp.jface.action;

import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.ibm.rcp.swt.swidgets.SCoolItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.internal.provisional.action.CoolBarManager2;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A cool bar manager that renders its items into an SCoolBar: each visible item that can fill
 * S-widgets (an SToolBarContributionItem) gets its SCoolItem, and the items' wrap and right
 * alignment become the cool bar's wrap and alignment indices. While the closing flag is set,
 * dispose() leaves everything in place, so that the layout can still be read after the window
 * closed.
 */
public class SCoolBarManager extends CoolBarManager2 {

	private SCoolBar sCoolBar = null;

	private boolean closing = false;

	public SCoolBarManager() {
		super();
	}

	public SCoolBarManager(int style) {
		super(style);
	}

	/**
	 * Creates the SCoolBar under the parent unless one exists, and fills it.
	 */
	public Control createControl2(Composite parent) {
		if (!sCoolBarExist() && parent != null) {
			sCoolBar = new SCoolBar(parent, getStyle());
			update(true);
		}
		return sCoolBar;
	}

	public Control getControl2() {
		return sCoolBar;
	}

	private boolean sCoolBarExist() {
		return sCoolBar != null && !sCoolBar.isDisposed();
	}

	public void setClosing(boolean closing) {
		this.closing = closing;
	}

	public void update(boolean force) {
		if (!(isDirty() || force) || !sCoolBarExist()) {
			return;
		}
		IContributionItem[] items = getItems();
		ArrayList visible = new ArrayList(items.length);
		// The wrap and alignment each item has now: read from the cool bar for shown items, from
		// the item's settings for new ones.
		Set wrapped = new HashSet();
		Set rightAligned = new HashSet();
		for (int i = 0; i < items.length; i++) {
			if (items[i] instanceof ISContributionItem && isChildVisible(items[i])) {
				visible.add(items[i]);
				if (items[i] instanceof SToolBarContributionItem) {
					SToolBarContributionItem item = (SToolBarContributionItem) items[i];
					if (item.getWrap()) {
						wrapped.add(item);
					}
					if (item.getAlignment() == SWT.RIGHT) {
						rightAligned.add(item);
					}
				}
			}
		}

		sCoolBar.setRedraw(false);
		try {
			SCoolItem[] coolItems = sCoolBar.getItems();
			for (int i = 0; i < coolItems.length; i++) {
				// Cool items of removed or hidden items go, with their tool bars; an item that
				// shows again is filled anew.
				if (!visible.contains(coolItems[i].getData()) && !coolItems[i].isDisposed()) {
					Control control = coolItems[i].getControl();
					if (control != null) {
						coolItems[i].setControl(null);
						control.dispose();
					}
					coolItems[i].dispose();
				}
			}
			for (int i = 0; i < visible.size(); i++) {
				ISContributionItem item = (ISContributionItem) visible.get(i);
				if (indexOfCoolItem(item) < 0) {
					item.fill(sCoolBar, Math.min(i, sCoolBar.getItemCount()));
				}
			}

			coolItems = sCoolBar.getItems();
			int[] wrapIndices = new int[coolItems.length];
			int[] alignIndices = new int[coolItems.length];
			int wraps = 0;
			int aligns = 0;
			for (int i = 0; i < coolItems.length; i++) {
				Object data = coolItems[i].getData();
				if (wrapped.contains(data)) {
					wrapIndices[wraps++] = i;
				}
				if (rightAligned.contains(data)) {
					alignIndices[aligns++] = i;
				}
			}
			int[] wrapResult = new int[wraps];
			System.arraycopy(wrapIndices, 0, wrapResult, 0, wraps);
			int[] alignResult = new int[aligns];
			System.arraycopy(alignIndices, 0, alignResult, 0, aligns);
			sCoolBar.setWrapIndices(wrapResult);
			sCoolBar.setAlignmentIndices(alignResult);
			setDirty(false);
		} finally {
			sCoolBar.setRedraw(true);
		}
	}

	/**
	 * The item's visibility, as the overrides decide it where they do.
	 */
	private boolean isChildVisible(IContributionItem item) {
		Boolean visible = getOverrides().getVisible(item);
		return visible != null ? visible.booleanValue() : item.isVisible();
	}

	private int indexOfCoolItem(Object item) {
		SCoolItem[] coolItems = sCoolBar.getItems();
		for (int i = 0; i < coolItems.length; i++) {
			if (coolItems[i].getData() == item) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Disposes the SCoolBar and the items, unless the manager is closing.
	 */
	public void dispose() {
		if (closing) {
			return;
		}
		if (sCoolBarExist()) {
			sCoolBar.dispose();
		}
		sCoolBar = null;
		super.dispose();
	}
}
