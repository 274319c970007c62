/*
 * Adapts a JFace SubContributionItem so it can fill SCoolBar and SToolBar widgets. The constructor
 * gives the superclass an inner item that is rewrapped as SActionContributionItem when it was a
 * plain ActionContributionItem. The S-widget fill methods use that inner item, while the standard
 * fills, state queries, disposal and most other methods delegate to the original wrapped item.
 */
package com.ibm.rcp.jface.action;

import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.ibm.rcp.swt.swidgets.SToolBar;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.SubContributionItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;

public class SSubContributionItem extends SubContributionItem implements ISContributionItem {
	
	/**
	 * The original sub item, which supplies visibility, id and disposal instead of the superclass
	 * state.
	 */
	private SubContributionItem item;
	
	public SSubContributionItem(SubContributionItem item) {
		super(getInnerItemFrom(item));
		this.item = item;
	}

	private static IContributionItem getInnerItemFrom(SubContributionItem subItem) {
		  Assert.isNotNull(subItem);
		  IContributionItem innerItem =subItem.getInnerItem();
		  	// Inner items already of the S type, and items of other kinds, pass through unchanged.
		  	// Only ActionContributionItem is wrapped, so the S fills below can reach it.
		  	if (!(innerItem instanceof ISContributionItem)) {
				if (innerItem instanceof ActionContributionItem) {
					innerItem = new SActionContributionItem((ActionContributionItem) innerItem);
				}
		  	}
		  return innerItem;
	 }

	public void fill(SCoolBar parent, int index) {
		// isVisible reads the wrapped item, so hiding it suppresses this fill. Inner items that
		// are not ISContributionItem are skipped silently.
		if (isVisible()) {
			IContributionItem innerItem = getInnerItem();
			if (innerItem instanceof ISContributionItem){
				ISContributionItem item = (ISContributionItem)innerItem;
				item.fill(parent, index);
			}
		}
	}
	
	
	public void fill(SToolBar parent, int index) {
		if (isVisible()) {
			IContributionItem innerItem = getInnerItem();
			if (innerItem instanceof ISContributionItem){
				ISContributionItem item = (ISContributionItem)innerItem;
				item.fill(parent, index);
			}
		}
	}

	public void dispose() {
		item.dispose();
	}

	public boolean equals(Object object) {
		// Matches itself, anything the superclass accepts, or anything the wrapped item equals, so
		// a lookup for the original item also finds this wrapper.
		return object == this || super.equals(object) || item.equals(object);
	}

	public void fill(Composite parent) {
		item.fill(parent);
		
	}

	public void fill(CoolBar parent, int index) {
		item.fill(parent, index);
	}

	public void fill(Menu parent, int index) {
		item.fill(parent, index);
	}

	public void fill(ToolBar parent, int index) {
		item.fill(parent, index);
	}

	public String getId() {
		return item.getId();
	}

	public int hashCode() {
		return item.hashCode();
	}

	public boolean isDirty() {
		return item.isDirty();
	}

	public boolean isDynamic() {
		return item.isDynamic();
	}

	public boolean isEnabled() {
		return item.isEnabled();
	}

	public boolean isGroupMarker() {
		return item.isGroupMarker();
	}

	public boolean isSeparator() {
		return item.isSeparator();
	}

	public boolean isVisible() {
		return item.isVisible();
	}

	public void saveWidgetState() {
		item.saveWidgetState();
	}

	public void setParent(IContributionManager parent) {
		item.setParent(parent);
	}

	public void setVisible(boolean visible) {
		item.setVisible(visible);
	}

	public String toString() {
		return item.toString();
	}

	public void update() {
		item.update();
	}

	public void update(String id) {
		item.update(id);
	}

}
