/*
 * Gives a launcher item the behaviour of a folder: each container method is passed unchanged to
 * the embedded manager cm, which holds the children and their order.
 */
package com.ibm.rcp.ui.launcher;

import org.eclipse.jface.action.ContributionManager;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.Separator;

/**
 * Container calls are delegated to a private manager that accepts only launcher items, Separator
 * and GroupMarker items. Any other item is refused by allowItem and never stored.
 */
public class FolderLauncherContributionItem extends LauncherContributionItem {
	private ContributionManager cm = new ContributionManager() {
		// An empty update means the manager's refresh requests have no effect here.
		public void update(boolean force) {}
		
		protected boolean allowItem(IContributionItem item) {
			if(!(item instanceof LauncherContributionItem || item instanceof Separator || item instanceof GroupMarker)){
				return false;
			}else{
				return true;
			}
		}
	};
	
	/**
	 * The JFace manager checks allowItem on adding, inserting and group calls, so a refused item
	 * is dropped without an error.
	 */
	public void add(IContributionItem item) {
		cm.add(item);
	}

	public void appendToGroup(String groupName, IContributionItem item) {
		cm.appendToGroup(groupName, item);
	}

	public IContributionItem find(String id) {
		return cm.find(id);
	}

	public IContributionItem[] getItems() {
		return cm.getItems();
	}

	public void insertAfter(String id, IContributionItem item) {
		cm.insertAfter(id, item);
	}

	public void insertBefore(String id, IContributionItem item) {
		cm.insertBefore(id, item);
	}

	public boolean isEmpty() {
		return cm.isEmpty();
	}

	public void prependToGroup(String groupName, IContributionItem item) {
		cm.prependToGroup(groupName, item);
	}

	public IContributionItem remove(String id) {
		// Returns the removed item, or null if no child has that id.
		return cm.remove(id);
	}

	public IContributionItem remove(IContributionItem item) {
		return cm.remove(item);
	}

	public void removeAll() {
		cm.removeAll();		
	}	
}
