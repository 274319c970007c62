package com.ibm.rcp.toolbox.feeds;

import com.ibm.rcp.toolbox.IPalleteProvider;
import com.ibm.rcp.toolbox.PalleteStore;
import com.ibm.rcp.toolbox.ProviderRegistry;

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
        String image = null;
        
	    IPalleteProvider provider = ProviderRegistry.getInstance().getProvider("com.ibm.rcp.toolbox.feeds.FeedPalleteProvider"); //$NON-NLS-1$
		PalleteStore.getInstance().addPalleteItem(provider.createPalleteItem(content,label, image)); 

	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {

	}

}
