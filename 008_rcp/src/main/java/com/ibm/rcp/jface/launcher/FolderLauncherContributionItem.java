package com.ibm.rcp.jface.launcher;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.ContributionManager;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.Separator;

 /**
  * Logs a deprecation warning on every construction. Children go to the private manager cm, which
  * accepts only launcher items, Separator and GroupMarker, so ContributionManager.add drops any other item.
  */
 public class FolderLauncherContributionItem extends LauncherContributionItem {

	private static final String CLAZZ_NAME = FolderLauncherContributionItem.class .getName();
	private static final String PKG = FolderLauncherContributionItem.class
			.getPackage().getName();

	private static Logger logger = Logger.getLogger(PKG);
	
	private ContributionManager cm = new ContributionManager(){

		// A no-op, since nothing is rendered from cm.
		public void update(boolean force) {	}

		/* (non Javadoc)
		 * @see org.eclipse.jface.action.ContributionManager#allowItem(org.eclipse.jface.action.IContributionItem)
		 */
		protected boolean allowItem(IContributionItem item)
		{
			if ( item instanceof LauncherContributionItem || item instanceof Separator || item instanceof GroupMarker ) {
				return true;
			}
			
			return false; 
		}

	};
	
	public FolderLauncherContributionItem(){
		super();
		
		// The class name is inserted into the localized deprecation message.
		logger.logp(Level.WARNING, CLAZZ_NAME, "<constructor>", MessageFormat.format(Messages.getString("com.ibm.rcp.jfaceex.launcher.Deprecated"),new Object[] {CLAZZ_NAME}));
	}

	/* (non Javadoc)
	 * @see org.eclipse.jface.action.ContributionManager#add(org.eclipse.jface.action.IContributionItem)
	 */
	public void add(IContributionItem item) {
		// All container methods below delegate to cm, so they only ever see launcher items,
		// separators and group markers.
		cm.add(item);
	}
	
	/* (non Javadoc)
	 * @see org.eclipse.jface.action.ContributionManager#appendToGroup(java.lang.String, org.eclipse.jface.action.IContributionItem)
	 */
	public void appendToGroup(String groupName, IContributionItem item) {
		cm.appendToGroup(groupName, item);
		
	}

	/* (non Javadoc)
	 * @see org.eclipse.jface.action.ContributionManager#find(java.lang.String)
	 */
	public IContributionItem find(String id) {
		return cm.find(id);
	}

	/* (non Javadoc)
	 * @see org.eclipse.jface.action.ContributionManager#getItems()
	 */
	public IContributionItem[] getItems() {
		return cm.getItems();
	}

	/* (non Javadoc)
	 * @see org.eclipse.jface.action.ContributionManager#insertAfter(java.lang.String, org.eclipse.jface.action.IContributionItem)
	 */
	public void insertAfter(String id, IContributionItem item) {
		cm.insertAfter(id, item);
	}

	/* (non Javadoc)
	 * @see org.eclipse.jface.action.ContributionManager#insertBefore(java.lang.String, org.eclipse.jface.action.IContributionItem)
	 */
	public void insertBefore(String id, IContributionItem item) {
		cm.insertBefore(id,item);
	}

	/* (non Javadoc)
	 * @see org.eclipse.jface.action.ContributionManager#isEmpty()
	 */
	public boolean isEmpty() {
		return cm.isEmpty();
	}

	/* (non Javadoc)
	 * @see org.eclipse.jface.action.ContributionManager#prependToGroup(java.lang.String, org.eclipse.jface.action.IContributionItem)
	 */
	public void prependToGroup(String groupName, IContributionItem item) {
		cm.prependToGroup(groupName, item);
	}

	/* (non Javadoc)
	 * @see org.eclipse.jface.action.ContributionManager#remove(java.lang.String)
	 */
	public IContributionItem remove(String id) {
		return cm.remove(id);
	}

	/* (non Javadoc)
	 * @see org.eclipse.jface.action.ContributionManager#remove(org.eclipse.jface.action.IContributionItem)
	 */
	public IContributionItem remove(IContributionItem item) {
		return cm.remove(item);
	}

	/* (non Javadoc)
	 * @see org.eclipse.jface.action.ContributionManager#removeAll()
	 */
	public void removeAll() {
		cm.removeAll();
	}
	

}
