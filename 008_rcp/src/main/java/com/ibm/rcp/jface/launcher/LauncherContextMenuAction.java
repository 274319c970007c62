package com.ibm.rcp.jface.launcher;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IContributionItem;

/**
 * Deprecated base class for actions that operate on contribution items of the Launcher;
 * a warning is logged whenever an instance is created.
 *
 */
abstract class LauncherContextMenuAction extends Action {
	
    private final static String CLAZZ_NAME = LauncherContextMenuAction.class.getName();
	private final static String PKG = LauncherContextMenuAction.class.getPackage().getName();
	/**
	 * The logger is named after the package, so launcher classes logging under that name share its
	 * level and handlers.
	 */
	private static Logger logger = Logger.getLogger(PKG);
	
	protected IContributionItem contributionItem;
	
	/**
	 * Used to create the Action with an associated ContributionItem. 
	 * @param item {@link IContributionItem} instance that the action can operate on.
	 */
	public LauncherContextMenuAction(IContributionItem item) {
		super();
		this.contributionItem = item;
		// Every construction logs a warning, with this class name filled into the deprecation
		// message.
		logger.logp(Level.WARNING, CLAZZ_NAME, "<constructor>", MessageFormat.format(Messages.getString("com.ibm.rcp.jfaceex.launcher.Deprecated"), new Object[] {CLAZZ_NAME})); //$NON-NLS-1$
	}
	
	/**
	 * Returns whether the bookmark behind this ContributionItem is read-only.
	 * @return
	 */
	protected boolean isReadOnly() {
		boolean result = false;
		// Without a provider or an item, the action reports writable. Only
		// LauncherContributionItem and SubFolderManager carry bookmark data; any other item type
		// also counts as writable.
		if (LauncherManager.getInstance().getBookmarkProvider() != null && contributionItem != null) {
			IBookmark b = null;
			if (contributionItem instanceof LauncherContributionItem) {
				b = ((LauncherContributionItem)contributionItem).getBookmarkData();
			}
			else if (contributionItem instanceof SubFolderManager) {
				b = ((SubFolderManager)contributionItem).getBookmarkData();
			}
			if ((b != null) && b.isReadOnly()) {
				result = true;
			}
		}
		return result;
	}
	
}
