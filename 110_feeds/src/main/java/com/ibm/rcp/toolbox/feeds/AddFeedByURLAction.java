/*
 * Lets the user add a feed to the palette by typing its URL. run asks for the URL and hands it to
 * addFeed, which routes it one of two ways: a URL containing '?' opens the feed builder wizard,
 * and any other URL asks for a name and becomes a widget from the feed palette provider, stored in
 * the palette. run(IAction) forwards to run(), so the view action and the plain action share one
 * flow, and both run paths print exceptions rather than pass them on.
 */
package com.ibm.rcp.toolbox.feeds;

import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.rcp.toolbox.WidgetProvider;
import com.ibm.rcp.toolbox.feeds.wizard.FeedsBuilderWizard;
import com.ibm.rcp.toolbox.internal.stores.PalleteStore;
import com.ibm.rcp.toolbox.internal.stores.ProviderRegistry;
import com.ibm.rcp.toolbox.internal.wizard.WizardDialogWithRunSilentSupport;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;

public class AddFeedByURLAction extends Action implements IViewActionDelegate{

	@Override
	public void run()
	{
		try
		{
			Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	    	// The dialog is pre-filled with a sample URL and has no validator, so any text, even
	    	// an empty one, reaches addFeed.
	    	InputDialog id = new InputDialog(shell,Messages.getString("AddFeedByURLAction.byUrl"),Messages.getString("AddFeedByURLAction.enterURL"),Messages.getString("AddFeedByURLAction.sampleFeed"),null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	    	if (id.open()==Dialog.OK)
	    	{
	    		addFeed(id.getValue());
	    	}
		}
		catch (Exception e)
		{
			// Any failure is only printed, and the action ends without telling the user.
			e.printStackTrace();
		}
		
	}

	private void addFeed(String uri)
	{
		try
		{

	    	final Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
			if (uri.contains("?")) //$NON-NLS-1$
			{
		        //a URL with a query is handled as a parameterized feed, by the feed widget builder
		        FeedsBuilderWizard wizard = new FeedsBuilderWizard();
		        wizard.setUrl(uri);
		        new WizardDialogWithRunSilentSupport(shell, wizard).open();

			}
			else 
			{	 
				InputDialog id = new InputDialog(shell,Messages.getString("AddFeedByURLAction.name"),Messages.getString("AddFeedByURLAction.enterName"),Messages.getString("AddFeedByURLAction.sampleName"),null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		    	if (id.open()==Dialog.OK)
		    	{
					String label = id.getValue();
					
		    	    // The provider registered under this id builds the widget with no preferences;
		    	    // the URL is set afterwards, before the widget is stored in the palette.
		    	    WidgetProvider provider = ProviderRegistry.getInstance().getProvider("com.ibm.rcp.toolbox.feeds.FeedPalleteProvider"); //$NON-NLS-1$
					Widget widget = provider.createWidget(label, null, null, new WidgetPreference[0], null);
					widget.setUrl(uri);
					PalleteStore.getInstance().addPalleteItem(widget); 
		    	}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void init(IViewPart view) {
		// Do nothing
	}

	public void run(IAction action) {
		// Lets the view contribution reuse the same dialog flow as Action.run.
		run();
	}

	public void selectionChanged(IAction action, ISelection selection) {
		// Do nothing
	}
}
