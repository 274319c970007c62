/*
 * Adds the feed behind the item selected in a feed view to the palette as a widget.
 * selectionChanged records the subscription adapted from the first selected element, and run
 * builds a widget from that subscription's title and feed URL through the feed palette provider
 * and stores it. run therefore depends on selectionChanged having stored a non-null subscription
 * first.
 */
package com.ibm.rcp.toolbox.feeds;

import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedContentViewItem;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscription;
import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.rcp.toolbox.WidgetProvider;
import com.ibm.rcp.toolbox.internal.stores.PalleteStore;
import com.ibm.rcp.toolbox.internal.stores.ProviderRegistry;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IActionDelegate;

public class FeedViewAddToPalleteAction extends Action implements IActionDelegate {

	/**
	 * Set by selectionChanged, null when the selection is empty, and read by run.
	 */
	private IFeedSubscription subscription;

	@Override
	public void run(IAction action) {
        // The widget is the feed of the selected item: its title and URL.
        String  content = subscription.getFeedURL().toString();
        String  label = subscription.getTitle();
        
	    WidgetProvider provider = ProviderRegistry.getInstance().getProvider("com.ibm.rcp.toolbox.feeds.FeedPalleteProvider"); //$NON-NLS-1$
		// The provider id and creation steps match those in AddFeedByURLAction, so feeds added
		// either way produce alike palette items.
		Widget widget = provider.createWidget(label, null, null, new WidgetPreference[0], null);
		widget.setUrl(content);
		PalleteStore.getInstance().addPalleteItem(widget); 

	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		// The casts assume a structured selection whose first element is an IFeedContentViewItem;
		// in a multi-selection only that first element is used.
		Object item = ((IStructuredSelection) selection).getFirstElement();
		subscription = item == null ? null : ((IFeedContentViewItem) item).getAdapter(IFeedSubscription.class);
	}

}
