/*
 * Renames the bookmark behind a launcher item or folder. run defers its work with asyncExec, then
 * checks the bookmark provider and the item's bookmark again. It shows an input dialog seeded with
 * the current label and stores the entered text when OK is pressed. isEnabled allows renaming only
 * when a provider exists and the item's bookmark is not read-only.
 */
package com.ibm.rcp.ui.launcher;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

class RenameLauncherAction extends LauncherContextMenuAction {

    public RenameLauncherAction(IContributionItem item) {
        super(item);
        setText(Messages.renameActionLabel);
    }

    /**
     * {@inheritDoc}
     */
    public String getId() {
        return "com.ibm.rcp.jfaceex.launcher.renameAction"; //$NON-NLS-1$
    }

    /**
     * Executes the rename action on active window.
     */
    public void run() {
        // Sets the menu-close flag to true, whereas the remove and paste actions set it to false.
        LauncherItemContextMenuListener.setCloseLauncherMenu(true);
        // The dialog opens on a later pass of the event loop, after the current event is finished,
        // so the provider and bookmark are looked up again at that point.
        Display.getDefault().asyncExec(new Runnable() {

            public void run() {
                if (LauncherManager.getInstance().getBookmarkProvider() != null) {
                    if (contributionItem != null) {
                        IBookmark bookmark = null;
                        if (contributionItem instanceof LauncherContributionItem) {
                            bookmark = ((LauncherContributionItem)contributionItem).getBookmarkData();
                        } else if (contributionItem instanceof SubFolderManager) {
                            bookmark = ((SubFolderManager)contributionItem).getBookmarkData();
                        }

                        if (bookmark != null) {
                            String initialLabel = bookmark.getLabel();
                            Shell shell = null;
                            // The active shell, if there is one, parents the dialog; with no shell
                            // the dialog opens without a parent.
                            Display display = Display.getCurrent();
                            if (display != null) {
                                shell = display.getActiveShell();
                            }
                            InputDialog inputDialog = null;
                            // The null validator accepts any text, including an empty label.
                            inputDialog = new InputDialog(shell, Messages.renameBookmarkDialogTitle,
                                    Messages.renameBookmarkInputFieldLabel, initialLabel, null);
                            // Cancel leaves the label unchanged; OK writes the entered value
                            // straight to the bookmark.
                            if (inputDialog.open() == Window.OK) {
                                bookmark.setLabel(inputDialog.getValue());
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    public boolean isEnabled() {
        boolean enabled = false;
        if (LauncherManager.getInstance().getBookmarkProvider() != null) {
            if (contributionItem != null) {
                IBookmark bookmark = null;
                if (contributionItem instanceof LauncherContributionItem) {
                    bookmark = ((LauncherContributionItem)contributionItem).getBookmarkData();
                } else if (contributionItem instanceof SubFolderManager) {
                    bookmark = ((SubFolderManager)contributionItem).getBookmarkData();
                }
                // A read-only bookmark, or an item without bookmark data, keeps the action
                // disabled.
                if (bookmark != null && !bookmark.isReadOnly()) {
                    enabled = true;
                }
            }
        }
        return enabled;
    }
}
