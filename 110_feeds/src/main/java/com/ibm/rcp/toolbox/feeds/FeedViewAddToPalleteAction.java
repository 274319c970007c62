package com.ibm.rcp.toolbox.feeds;

import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.rcp.toolbox.WidgetProvider;
import com.ibm.rcp.toolbox.internal.stores.PalleteStore;
import com.ibm.rcp.toolbox.internal.stores.ProviderRegistry;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IActionDelegate;

public class FeedViewAddToPalleteAction extends Action implements IActionDelegate {

	@Override
	public void run(IAction action) {
        // These values are fixed. selectionChanged ignores the selection, so every run adds an
        // item built from these same values.
        String  content = "";
        String  label = "";
        
	    WidgetProvider provider = ProviderRegistry.getInstance().getProvider("com.ibm.rcp.toolbox.feeds.FeedPalleteProvider"); //$NON-NLS-1$
		Widget widget = provider.createWidget(label, null, null, new WidgetPreference[0], null);
		widget.setUrl(content);
		PalleteStore.getInstance().addPalleteItem(widget); 

	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {

	}

}
