/*
 * Renames the bookmark behind a launcher item or sub-folder. isEnabled allows this only when a
 * bookmark provider exists and the item's bookmark is not read-only. run sets the close-menu flag
 * and defers the work to the UI thread, where an input dialog pre-filled with the current label
 * writes the new label back on OK.
 */
package com.ibm.rcp.jface.launcher;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Action used to handle the "Rename" function when using the Launcher.
 * 
 */
class RenameLauncherAction extends LauncherContextMenuAction {

	/**
	 * Constructor.
	 * 
	 * @param contributionItem
	 *            The contribution item used by this action
	 */
	public RenameLauncherAction(IContributionItem contributionItem) {
		super(contributionItem);
		
		setText(Messages.getString("com.ibm.rcp.jfaceex.launcher.renameActionLabel")); //$NON-NLS-1$
	}

	@Override
	public String getId() {
		return "com.ibm.rcp.jfaceex.launcher.renameAction"; //$NON-NLS-1$
	}

	@Override
	public void run() {
		LauncherItemContextMenuListener.setCloseLauncherMenu(true);
		
		// The work runs in a later UI event-loop pass, after run has returned, and checks the
		// provider and item again at that time.
		Display.getDefault().asyncExec(new Runnable() {			
			public void run() {
				if (LauncherManager.getInstance().getBookmarkProvider() != null
						&& contributionItem != null) {
					IBookmark targetObject = null;
					
					if (contributionItem instanceof LauncherContributionItem) {
						targetObject = ((LauncherContributionItem) contributionItem).getBookmarkData();
					} else if (contributionItem instanceof SubFolderManager) {
						targetObject = ((SubFolderManager) contributionItem).getBookmarkData();
					}

					if (targetObject != null) {
						String label = targetObject.getLabel();
						
						Shell shell = null;
						
		                // The dialog is parented to the current display's active shell; with no
		                // current display or no active shell the parent stays null.
		                Display display = Display.getCurrent();
		                if (display != null) {
		                    shell = display.getActiveShell();
		                } 
		                
						// The null validator means any text, even an empty string, is accepted and
						// set as the new label.
						InputDialog dialog = new InputDialog(shell, Messages.getString("com.ibm.rcp.jfaceex.launcher.renameBookmarkDialogTitle"), Messages.getString("com.ibm.rcp.jfaceex.launcher.renameBookmarkInputFieldLabel"), label, null); //$NON-NLS-1$ //$NON-NLS-2$
						if (dialog.open() == Window.OK) {
							targetObject.setLabel(dialog.getValue());
						}
					}
				}
			}
		});
	}
	
	@Override
	public boolean isEnabled() {
		// Stays false unless the provider, the item and its bookmark all exist and the bookmark is
		// writable.
		boolean isEnable = false;
		
		if (LauncherManager.getInstance().getBookmarkProvider() != null
				&& contributionItem != null) {
			IBookmark targetObject = null;
			if (contributionItem instanceof LauncherContributionItem) {
				targetObject = ((LauncherContributionItem) contributionItem).getBookmarkData();
			} else if (contributionItem instanceof SubFolderManager) {
				targetObject = ((SubFolderManager) contributionItem).getBookmarkData();
			}

			if (targetObject != null) {
				if (!targetObject.isReadOnly()) {
					isEnable = true;
				}
			}
		}
		
		return isEnable;
	}
}
