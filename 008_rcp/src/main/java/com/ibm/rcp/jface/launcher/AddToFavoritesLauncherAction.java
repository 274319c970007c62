package com.ibm.rcp.jface.launcher;

import org.eclipse.jface.action.IContributionItem;

/**
 * Context menu action meant to add the given LauncherContributionItem to the
 * Favorites Launcher folder. Running it currently does nothing.
 */
class AddToFavoritesLauncherAction extends LauncherContextMenuAction {
    /**
     * Constructs the menu item.
     * @param item the LauncherContributionItem
     */
    public AddToFavoritesLauncherAction(IContributionItem item) {
        super (item);
        setText(Messages.getString("com.ibm.rcp.jfaceex.launcher.addToFavoritesActionLabel")); //$NON-NLS-1$
    }

    /**
     * {@inheritDoc}
     */
    public String getId() {
        // Fixed action id; it uses the same com.ibm.rcp.jfaceex.launcher prefix as the other
        // launcher context menu actions.
        return "com.ibm.rcp.jfaceex.launcher.addToFavoritesAction"; //$NON-NLS-1$
    }

    /**
     * {@inheritDoc}
     */
    public void run() {
    }
}
