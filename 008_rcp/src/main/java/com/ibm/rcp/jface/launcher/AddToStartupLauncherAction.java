package com.ibm.rcp.jface.launcher;

import org.eclipse.jface.action.IContributionItem;

/**
 * Adds the given LauncherContributionItem to the Startup Launch folder.<br>
 * <br>
 * Use-case: Add a desktop shortcut to  the Startup folder, so that it
 * launches the associated embedded URL whenever the RCM starts up.<br>
 * <br>
 * <b>Important</b><br>
 * The LauncherContributionItem must contain a valid URL. If this is not 
 * the case, it is necesary to subclass LauncherContributionItem in order
 * to provide an URL.
 */
class AddToStartupLauncherAction extends LauncherContextMenuAction {
    IBookmarkProvider bookmarkProvider = null;
    IBookmark startupFolder = null;
    
    /**
     * Constructs the menu item.
     * @param item the LauncherContributionItem
     */
    public AddToStartupLauncherAction(IContributionItem item) {
        super(item);
        setText(Messages.getString("com.ibm.rcp.jfaceex.launcher.addToStartupActionLabel")); //$NON-NLS-1$
        // The provider and startup folder are looked up once, here. If either is missing at this
        // point, the action stays disabled and run() does nothing for its whole life.
        bookmarkProvider = LauncherManager.getInstance().getBookmarkProvider();
        if (bookmarkProvider != null) {
            SubFolderManager sfm = SubFolderManager.getStartupFolder();
            if (sfm != null) {
                startupFolder = sfm.getBookmarkData();
            }
        }
    }
    /**
     * {@inheritDoc}
     */
    public String getId()
    {
        return "com.ibm.rcp.jfaceex.launcher.addToStartupAction"; //$NON-NLS-1$
    }

    /**
     * {@inheritDoc}
     */
    public void run()
    {
        // Checks the same preconditions as isEnabled(), so calling run() directly is also a no-op
        // when they fail.
        if (bookmarkProvider == null || startupFolder == null) {
            return;
        }
        
        if (contributionItem instanceof LauncherContributionItem) {
            LauncherContributionItem lci = (LauncherContributionItem) contributionItem;
            IBookmark bookmarkData = lci.getBookmarkData();
            if (bookmarkData != null) {
                // Create a new bookmark in the startup folder
                IBookmark bookmark = bookmarkProvider.createBookmark(startupFolder.getFolderId(), false);
                if (bookmark != null) {
                    bookmark.setURL(bookmarkData.getURL());
                    bookmark.setImageDescriptor(bookmarkData.getImageDescriptor());
                    bookmark.setLabel(bookmarkData.getLabel());
                    bookmarkProvider.add(bookmark);
                }
            }
        }
    }
    
    public boolean isEnabled() {
        boolean result = true;
        if (bookmarkProvider == null) {
            result = false;
        } else if (startupFolder == null) {
            result = false;
        } else if (!(contributionItem instanceof UrlLauncherContributionItem)) {
            result = false;
        } else if (contributionItem instanceof UrlLauncherContributionItem) {
            String url = ((UrlLauncherContributionItem) contributionItem).getUrl();
            if (url == null || url.compareTo("") == 0) { //$NON-NLS-1$
                    result = false;
            }
        }
        return result;
    }
}
