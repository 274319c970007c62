package com.ibm.rcp.ui.launcher;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Contribution Item for the root Launcher menu.
 *
 */
class RootFolderLauncherContributionItem extends SubFolderManager {

  public RootFolderLauncherContributionItem() {
    this("Launcher Root", null, null); //NON-NLS-1$
  }

  private RootFolderLauncherContributionItem(String id, ImageDescriptor icon, String label) {
    super(id, icon, label);
    // The root folder is given folder id -1 rather than one taken from a bookmark.
    setFolderId(-1);
  }

  /* (non-Javadoc)
   * @see com.ibm.rcp.ui.launcher.SubFolderManager#addContributionItem(org.eclipse.jface.action.IContributionItem)
   */
  void addContributionItem(IContributionItem item) {
    // Items go into the group that starts at the "start" separator, so they sit where
    // removeDynamicItems later looks for them.
    appendToGroup("com.ibm.rcp.ui.bookmarksGroup - start",item);
  }
  
  /**
   * Removes all of the dynamic menu items from the Root menu manager.
   * These menu items are bounded by a Separator with the group name
   * "com.ibm.rcp.ui.bookmarksGroup - start" and a Separator with the
   * group name "com.ibm.rcp.ui.bookmarksGroup - end".
   */
  protected void removeDynamicItems() {
    IContributionItem[] items = getItems();
    boolean inBookmarks = false;
    ArrayList anotherList = new ArrayList();

    for (int i = 0; i < items.length; i++) {
      IContributionItem item = items[i];
      // Only group-marker separators can open or close the range. Their names are compared
      // ignoring case.
      if (item.isSeparator() && item.isGroupMarker()) {
        Separator s = (Separator)item;
        if (s.getGroupName().compareToIgnoreCase("com.ibm.rcp.ui.bookmarksGroup - start") == 0) {
          inBookmarks = true;
        } else if (s.getGroupName().compareToIgnoreCase("com.ibm.rcp.ui.bookmarksGroup - end") == 0) {
          inBookmarks = false;
          // Items after the end separator are kept. If no end separator exists, everything after
          // the start separator is collected.
          break;  //no need to continue moving through the items.
        }
      } else if (inBookmarks) {
        anotherList.add(item);
      }
    }
    
    // Removal happens after the scan, and each removed item is disposed, so it must not be added
    // again.
    for (Iterator iterator = anotherList.iterator(); iterator.hasNext();) {
      IContributionItem item = (IContributionItem)iterator.next();
      remove(item);
      item.dispose();
    }
  }
}
