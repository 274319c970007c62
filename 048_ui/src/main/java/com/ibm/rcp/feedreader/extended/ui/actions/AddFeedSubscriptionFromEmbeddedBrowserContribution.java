/*
 * Supplies the concrete action for the control-set contribution base: a new subscription action
 * with a localized tooltip and separate icons for the enabled and disabled states.
 */
package com.ibm.rcp.feedreader.extended.ui.actions;

import com.ibm.rcp.feedreader.extended.ui.Activator;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Contribution for the AddFeedSubscriptionFromEmbeddedBrowser IWorkbenchWindowActionDelegate class.
 * 
 */
public class AddFeedSubscriptionFromEmbeddedBrowserContribution extends ControlSetActionContributionItem {

	private static final String PLUGIN_ID = "com.ibm.rcp.feedreader.extended.ui"; //$NON-NLS-1$
	private static final ImageDescriptor imageDesc = AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, "icons/feedicon.gif"); //$NON-NLS-1$
	private static final ImageDescriptor disabledImageDesc = AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, "icons/tb_16_feeds_d.png"); //$NON-NLS-1$

	
	/**
	 * {@inheritDoc}
	 * 
	 * @see com.ibm.rcp.feedreader.extended.ui.actions.ControlSetActionContributionItem#createAction()
	 */
	public IAction createAction() {
		// Each call builds a new instance, which starts disabled; the base class caches the
		// result, so this runs once per contribution.
		IAction actionDelegate = new AddFeedSubscriptionFromEmbeddedBrowser();
		actionDelegate.setToolTipText(Activator.getResourceString("str.feeds.action.subscribe"));
		actionDelegate.setImageDescriptor(imageDesc);
		actionDelegate.setDisabledImageDescriptor(disabledImageDesc);
		
		return actionDelegate;
	}
}
