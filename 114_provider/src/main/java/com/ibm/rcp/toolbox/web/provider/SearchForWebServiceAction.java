package com.ibm.rcp.toolbox.web.provider;

import com.ibm.rcp.ui.browser.launcher.BrowserLauncher;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * Serves both as a plain JFace action and as a view action delegate; both entry points end in the
 * same browser launch.
 */
public class SearchForWebServiceAction extends Action implements IViewActionDelegate {  
	public void run() {
		// The launcher is looked up on every run; no reference to it is kept between runs.
		BrowserLauncher launcher = BrowserLauncher.getLauncher();
		launcher.launchURLasDefault("");
	}
	
    /**
     * Initializes this delegate with the view part it is associated with.
     * Because this delegate does not keep any reference to the part, the
     * part is passed in only to satisfy this interface.
     *
     * @param view the part this delegate is associated with
     */
    public void init(IViewPart view) {
    }

    /**
     * Delegating method that does the work for the action.
     *
     * @param proxyAction the action proxy that handles the presentation
     *   portion of the action
     */
    public void run(IAction proxyAction) {
    	// The proxy is ignored and no selection is tracked, so the action behaves the same
    	// whatever is selected.
    	run();
    }

    /**
     * Selection changed
     * 
     * @param proxyAction the action proxy that handles the presentation
     *   portion of the action
     * @param selection the current selection
     */
    public void selectionChanged(IAction proxyAction, ISelection selection)
    {
    }
}
