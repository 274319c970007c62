/*
 * Adds a copy of the selected launcher bookmark to the startup folder. The bookmark provider and
 * the startup folder are looked up once, in the constructor, and both must be non-null for the
 * action to run or be enabled. run creates a new bookmark in that folder, copies the source's URL,
 * images and label into it, and then hands it to the provider.
 */
package com.ibm.rcp.ui.launcher;

import org.eclipse.jface.action.IContributionItem;

/**
 * Action for adding a launcher item to the startup folder.
 */
class AddToStartupLauncherAction extends LauncherContextMenuAction
{
	IBookmarkProvider bookmarkProvider;
	IBookmark startupFolder;

	public AddToStartupLauncherAction(IContributionItem item)
	{
		super(item);
		setText(Messages.addToStartupActionLabel);
		// If no provider is returned, the startup folder is never looked up and stays null, which
		// disables the action.
		this.bookmarkProvider = LauncherManager.getInstance().getBookmarkProvider();
		if (this.bookmarkProvider != null)
		{
			SubFolderManager sfm = SubFolderManager.getStartupFolder();
			if (sfm != null)
				this.startupFolder = sfm.getBookmarkData();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.ui.launcher.LauncherContextMenuAction#getId()
	 */
	public String getId()
	{
		return "com.ibm.rcp.jfaceex.launcher.addToStartupAction"; //$NON-NLS-1$
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run()
	{
		if (this.bookmarkProvider != null && this.startupFolder != null)
		{
			if (this.contributionItem instanceof LauncherContributionItem)
			{
				IBookmark source = ((LauncherContributionItem) contributionItem).getBookmarkData();
				if (source != null)
				{
					// The new bookmark is created in the startup folder by that folder's id. It is
					// only filled in and added when creation returns non-null.
					IBookmark bm = this.bookmarkProvider.createBookmark(this.startupFolder.getFolderId(), false);
					if (bm != null)
					{
						// Copy source values into destination
						bm.setURL(source.getURL());
						bm.setImageDescriptor(source.getImageDescriptor());
						// Medium and large images are copied only when both the new bookmark and
						// the source are IBookmark3.
						if (bm instanceof IBookmark3 && source instanceof IBookmark3)
						{
							IBookmark3 source3 = (IBookmark3) source;
							IBookmark3 bm3 = (IBookmark3) bm;
							bm3.setImageDescriptorMedium(source3.getImageDescriptorMedium());
							bm3.setImageDescriptorLarge(source3.getImageDescriptorLarge());
						}
						bm.setLabel(source.getLabel());
						// The bookmark is added only after all of its values are copied, so the
						// provider receives it complete.
						this.bookmarkProvider.add(bm);
					}
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.ui.launcher.LauncherContextMenuAction#isEnabled()
	 */
	public boolean isEnabled()
	{
		// Enabled only for URL launcher items with a non-empty URL; for example, a URL of ""
		// leaves the action disabled.
		boolean enabled = this.bookmarkProvider != null;
		if (enabled)
		{
			if (this.startupFolder == null)
				enabled = false;
			else if (!(contributionItem instanceof UrlLauncherContributionItem))
			{
				enabled = false;
			}
			else if (contributionItem instanceof UrlLauncherContributionItem)
			{
				String url = ((UrlLauncherContributionItem) contributionItem).getUrl();
				if (url == null || url.compareTo("") == 0) //$NON-NLS-1$
				{
					enabled = false;
				}
			}
		}
		return enabled;
	}

}
