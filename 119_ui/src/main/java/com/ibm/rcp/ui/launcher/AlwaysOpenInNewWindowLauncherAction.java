/*
 * Toggles whether a launcher item always opens in a new window, shown as a checkable menu action.
 * The checked state is read from the item on each isChecked call and is false whenever the item
 * does not allow new-window launches. run flips the item's flag. isEnabled also requires a
 * launcher manager that has a create-new-window handler.
 */
package com.ibm.rcp.ui.launcher;

/**
 * Action for giving a launcher item the preference for always launching in new window
 * 
 *
 */
class AlwaysOpenInNewWindowLauncherAction extends LauncherContextMenuAction
{

	/**
	 * @param item
	 */
	public AlwaysOpenInNewWindowLauncherAction(LauncherContributionItem item)
	{
		super( item );
		setText(Messages.alwaysOpenInNewWindowActionLabel);
		
		// Sets only the initial check mark; isChecked recomputes it from the item later.
		if (contributionItem != null && contributionItem instanceof LauncherContributionItem)
		{
			LauncherContributionItem launcherItem = (LauncherContributionItem) contributionItem;
			if (launcherItem.getAllowLaunchInNewWindow())
			{
				setChecked(launcherItem.getAlwaysLaunchInNewWindow());
			}
			else
			{
				setChecked(false);
			}
		}
	}

	/**
	 * Get the action id.
	 * 
	 * @return String the id
	 */
	public String getId()
	{
		return "com.ibm.rcp.jfaceex.launcher.alwaysOpenInNewWindowAction"; //$NON-NLS-1$
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run()
	{
        // The close-launcher-menu flag is cleared before the item's flag is flipped.
        LauncherItemContextMenuListener.setCloseLauncherMenu( false );
		if (contributionItem != null && contributionItem instanceof LauncherContributionItem)
		{
			LauncherContributionItem launcherItem = (LauncherContributionItem) contributionItem;
			launcherItem.setAlwaysLaunchInNewWindow(!launcherItem.getAlwaysLaunchInNewWindow());
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.ui.launcher.LauncherContextMenuAction#isChecked()
	 */
	public boolean isChecked()
	{
		boolean checked = false;
		if (contributionItem != null && contributionItem instanceof LauncherContributionItem)
		{
			LauncherContributionItem item = (LauncherContributionItem) contributionItem;
			if (item.getAllowLaunchInNewWindow())
			{
				checked = item.getAlwaysLaunchInNewWindow();
			}
		}
		return checked;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.ui.launcher.LauncherContextMenuAction#isEnabled()
	 */
	public boolean isEnabled()
	{
		boolean enabled = false;
		
		if (contributionItem != null && contributionItem instanceof LauncherContributionItem)
		{
			LauncherContributionItem item = (LauncherContributionItem) contributionItem;
			LauncherManager lm = item.getLauncherManager();
			// Falls back to the LauncherManager singleton when the item has no manager of its own.
			if (lm == null)
				lm = LauncherManager.getInstance();

			if (lm != null && lm.getCreateNewWindowHandler() != null && item.getAllowLaunchInNewWindow())
			{
				// URL items also need a non-empty URL. Any other launcher item is enabled once the
				// manager, handler and allow checks pass.
				if (item instanceof UrlLauncherContributionItem)
				{
					String url = ((UrlLauncherContributionItem) item).getUrl();
					if (url == null || url.compareTo("") == 0) //$NON-NLS-1$
					{
						enabled = false;
					}
					else
					{
						enabled = true;
					}
				}
				else
				{
					enabled = true;
				}
			}
		}
		return enabled;
	}

}
