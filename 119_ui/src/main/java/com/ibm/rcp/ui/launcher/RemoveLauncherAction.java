/*
 * Removes the bookmark behind a launcher item or folder through the bookmark provider. run asks
 * for Yes/No confirmation, except on GTK where it removes at once. removeCurrentBookmark looks up
 * the item's bookmark and removes it when one is present. isEnabled blocks read-only items unless
 * their label matches the IE links label.
 */
package com.ibm.rcp.ui.launcher;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

class RemoveLauncherAction extends LauncherContextMenuAction {
    /**
     * Fetched once in the constructor, so removals go to this provider even if the manager later
     * returns another one.
     */
    IBookmarkProvider bookmarkProvider;

    public RemoveLauncherAction(IContributionItem item) {
        super(item);
        setText(Messages.removeActionLabel);
        this.bookmarkProvider = LauncherManager.getInstance().getBookmarkProvider();
    }

    /**
     * {@inheritDoc}
     */
    public String getId() {
        return "com.ibm.rcp.jfaceex.launcher.removeAction"; //$NON-NLS-1$
    }

    public void run() {
        LauncherItemContextMenuListener.setCloseLauncherMenu(false);
        // On GTK the bookmark is removed without showing a confirmation dialog.
        if (SWT.getPlatform().equalsIgnoreCase("gtk")) { //$NON-NLS-1$
            removeCurrentBookmark();
        } else {
            String dialogMessage = Messages.removeActionConfirmation;
            String dialogTitle = Messages.removeActionHeader;
            String[] buttons = new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL };
            MessageDialog messageDialog =
                    new MessageDialog(Display.getCurrent().getActiveShell(), dialogTitle, null,
                                dialogMessage, MessageDialog.WARNING, buttons, 0);
            // open returns the index of the pressed button. Only 0, the Yes button and also the
            // default, removes the bookmark; any other result leaves it in place.
            switch (messageDialog.open()) {
            case 0:
                removeCurrentBookmark();
                break;
            default:
                break;
            }
        }
    }

    /**
     * True when the item's bookmark label equals the IE links label, ignoring case; false when
     * there is no bookmark or no label.
     */
    private boolean isIELinks() {
        IBookmark bookmark = null;
        String bookmarkLabel = null;
        if (contributionItem instanceof LauncherContributionItem) {
            bookmark = ((LauncherContributionItem)contributionItem).getBookmarkData();
        } else if (contributionItem instanceof SubFolderManager) {
            bookmark = ((SubFolderManager)contributionItem).getBookmarkData();
        }
        if (bookmark != null) {
            bookmarkLabel = bookmark.getLabel();
        }if (bookmarkLabel != null && bookmarkLabel.equalsIgnoreCase(Messages.IELinks)) {
            return true;
        } else {
            return false;
        }
    }

    public void removeCurrentBookmark() {
        IBookmark bookmark = null;
        if (contributionItem instanceof LauncherContributionItem) {
            bookmark = ((LauncherContributionItem)contributionItem).getBookmarkData();
        } else if (contributionItem instanceof SubFolderManager) {
            bookmark = ((SubFolderManager)contributionItem).getBookmarkData();
        }
        // Items without bookmark data are left alone.
        if (bookmark != null) {
            bookmarkProvider.remove(bookmark);
        }
    }

    @Override
    public boolean isEnabled() {
        // Read-only items stay removable only when they are the IE links entry.
        if (isReadOnly() && !isIELinks()) {
            return false;
        }
        return true;
    }
}
