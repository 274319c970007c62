package com.ibm.rcp.jface.action;

import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;

import java.util.ArrayList;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.internal.provisional.action.IToolBarManager2;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A tool bar manager that renders its items into an SToolBar. Items are wrapped by
 * SContributionManager so that they can fill S-widgets; each one is filled through
 * ISContributionItem.fill(SToolBar, int), and plain separators become separator tool items.
 * Listeners hear PROP_LAYOUT when an update changes the number of tool items.
 */
public class SToolBarManager extends SContributionManager implements IToolBarManager2 {

	private int itemStyle = SWT.NONE;

	private SToolBar sToolBar = null;

	private ListenerList listeners = new ListenerList();

	public SToolBarManager() {
		super();
	}

	public SToolBarManager(int style) {
		this();
		itemStyle = style;
	}

	/**
	 * Uses the given tool bar instead of creating one.
	 */
	public SToolBarManager(SToolBar toolBar) {
		this();
		sToolBar = toolBar;
	}

	/**
	 * Creates the SToolBar under the parent unless one exists, and fills it.
	 */
	public Control createControl2(Composite parent) {
		if (!sToolBarExist() && parent != null) {
			sToolBar = new SToolBar(parent, itemStyle);
			update(true);
		}
		return sToolBar;
	}

	public Control getControl2() {
		return sToolBar;
	}

	public int getItemCount() {
		return getItems().length;
	}

	public void addPropertyChangeListener(IPropertyChangeListener listener) {
		listeners.add(listener);
	}

	public void removePropertyChangeListener(IPropertyChangeListener listener) {
		listeners.remove(listener);
	}

	private boolean sToolBarExist() {
		return sToolBar != null && !sToolBar.isDisposed();
	}

	/**
	 * Tells the listeners that the tool bar's layout changed, with the old and new item counts.
	 */
	protected void relayout(SToolBar toolBar, int oldCount, int newCount) {
		if (oldCount == newCount) {
			return;
		}
		PropertyChangeEvent event = new PropertyChangeEvent(this, PROP_LAYOUT, Integer.valueOf(oldCount),
				Integer.valueOf(newCount));
		Object[] list = listeners.getListeners();
		for (int i = 0; i < list.length; i++) {
			((IPropertyChangeListener) list[i]).propertyChange(event);
		}
	}

	/**
	 * Brings the SToolBar's items in line with the visible contribution items, in the way the
	 * JFace tool bar manager does for a ToolBar: separators only between items, unchanged items
	 * kept, obsolete and dynamic ones disposed, new ones filled at their index.
	 */
	public void update(boolean force) {
		boolean dirty = isDirty() || force;
		// A JFace ToolBar made through createControl is kept up to date by the superclass.
		super.update(force);
		if (!dirty || !sToolBarExist()) {
			return;
		}
		int oldCount = sToolBar.getItemCount();

		IContributionItem[] items = getItems();
		ArrayList clean = new ArrayList(items.length);
		IContributionItem separator = null;
		for (int i = 0; i < items.length; i++) {
			IContributionItem ci = items[i];
			if (!isChildVisible(ci)) {
				continue;
			}
			if (ci.isSeparator()) {
				separator = ci;
			} else {
				if (separator != null) {
					if (clean.size() > 0) {
						clean.add(separator);
					}
					separator = null;
				}
				clean.add(ci);
			}
		}

		SToolItem[] mi = sToolBar.getItems();
		ArrayList toRemove = new ArrayList(mi.length);
		for (int i = 0; i < mi.length; i++) {
			Object data = mi[i].getData();
			if (data == null || !clean.contains(data)
					|| (data instanceof IContributionItem && ((IContributionItem) data).isDynamic())) {
				toRemove.add(mi[i]);
			}
		}

		boolean useRedraw = (clean.size() - (mi.length - toRemove.size())) >= 3;
		try {
			if (useRedraw) {
				sToolBar.setRedraw(false);
			}
			for (int i = toRemove.size(); --i >= 0;) {
				disposeItem((SToolItem) toRemove.get(i));
			}

			mi = sToolBar.getItems();
			int srcIx = 0;
			int destIx = 0;
			for (int i = 0; i < clean.size(); i++) {
				IContributionItem src = (IContributionItem) clean.get(i);
				IContributionItem dest = srcIx < mi.length ? (IContributionItem) mi[srcIx].getData() : null;
				if (dest != null && src.equals(dest)) {
					srcIx++;
					destIx++;
					continue;
				}
				if (dest != null && dest.isSeparator() && src.isSeparator()) {
					mi[srcIx].setData(src);
					srcIx++;
					destIx++;
					continue;
				}
				int start = sToolBar.getItemCount();
				if (src instanceof ISContributionItem) {
					((ISContributionItem) src).fill(sToolBar, destIx);
				} else if (src.isSeparator()) {
					new SToolItem(sToolBar, SWT.SEPARATOR, destIx);
				}
				int newItems = sToolBar.getItemCount() - start;
				for (int j = 0; j < newItems; j++) {
					sToolBar.getItem(destIx++).setData(src);
				}
			}

			for (int i = mi.length; --i >= srcIx;) {
				disposeItem(mi[i]);
			}
			setDirty(false);
		} finally {
			if (useRedraw) {
				sToolBar.setRedraw(true);
			}
		}
		relayout(sToolBar, oldCount, sToolBar.getItemCount());
	}

	/**
	 * The item's visibility, as the overrides decide it where they do.
	 */
	private boolean isChildVisible(IContributionItem item) {
		Boolean visible = getOverrides().getVisible(item);
		return visible != null ? visible.booleanValue() : item.isVisible();
	}

	private void disposeItem(SToolItem item) {
		if (!item.isDisposed()) {
			Control ctrl = item.getControl();
			if (ctrl != null) {
				item.setControl(null);
				ctrl.dispose();
			}
			item.dispose();
		}
	}

	/**
	 * Disposes the SToolBar, then the items and anything the superclass holds.
	 */
	public void dispose() {
		if (sToolBarExist()) {
			sToolBar.dispose();
		}
		sToolBar = null;
		super.dispose();
	}
}
