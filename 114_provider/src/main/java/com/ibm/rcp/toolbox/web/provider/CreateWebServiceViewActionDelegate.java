package com.ibm.rcp.toolbox.web.provider;

import com.ibm.rcp.toolbox.util.ActionUtils;
import com.ibm.rcp.toolbox.util.BrowserHelper;
import com.ibm.rcp.toolbox.util.FragmentCreator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

/**
 * Action used for creating web service.
 */
public class CreateWebServiceViewActionDelegate extends Action implements
		IViewActionDelegate {

	/**
	 * The workbench view.
	 */
	private IViewPart part;

	/**
	 * The url specified in the view.
	 */
	private String url;

	/**
	 * The page title extracted from the selection.
	 */
	private String title;

	/**
	 * {@inheritDoc}
	 */
	public void init(IViewPart view) {
		this.part = view;
	}

	/**
	 * {@inheritDoc}
	 */
	public void run(IAction action) {
		// A url captured from the last browser selection is used directly; without one (the
		// selection of another view gives an empty one) the user is asked to type it in.
		if (url != null && url.length() > 0) {
			addByUrl(url, title); // add the services to the Toolbox service
									// pallete
		} else {
			addByUrl();
		}

	}

	/**
	 * Captures the url and title of the current selection in the web
	 * browser view of the toolbox.
	 * {@inheritDoc}
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		// Both fields are replaced on every selection change, so run() only ever sees the latest
		// selection's url and title.
		url = BrowserHelper.getUrlAsString(selection);
		title = BrowserHelper.getTitle(selection);
	}

	/**
	 * Method to add web service via an InputDialog asking for its url.
	 * 
	 * @return true when service is added, false otherwise.
	 */
	public boolean addByUrl() {
		boolean toReturn = true;
		Shell shell = part.getViewSite().getShell();
		InputDialog id = new InputDialog(shell, Messages
				.getString("CreateWebServiceViewActionDelegate.AddWebServiceURL"),
				Messages.getString("CreateWebServiceViewActionDelegate.PleaseEnterURL"), 
				Messages.getString("CreateWebServiceViewActionDelegate.PleaseEnterURL2"), null);
		if (id.open() == InputDialog.OK) {
			// The typed url is paired with the title of the last selection, which may be null.
			addByUrl(id.getValue(), title); // add the services to the Toolbox
											// service pallete
		} else {
			toReturn = false;
		}
		return toReturn;
	}

	/**
	 * Method to add a web service by specifying it's url.
	 * 
	 * @param url
	 *            the URL of the web service.
	 * @param title
	 *            the title for the web service.
	 * @return true to indicate web service added false otherwise.
	 */
	public boolean addByUrl(final String url, final String title) {
		boolean toReturn = true;
		final String initialUrl = url;
		// The wizard opens later on the UI thread once the job runs, so this method returns before
		// the user sees anything. The result therefore says nothing about whether a service was
		// actually added.
		new UIJob("Fragment Wizard") { // $NON-NLS-1$
			public IStatus runInUIThread(IProgressMonitor monitor) {
				// The shell is taken from the active window when the job runs, not from the view.
				IWorkbenchWindow window = PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow();
				Shell shell = window.getShell();
				FragmentCreator creator = new FragmentCreator(shell, initialUrl,
						WebServicesPalleteProvider.ID, title, Messages
								.getString("CreateWebServiceViewActionDelegate.CreateAWebTool"));
				ActionUtils.slideOpen(creator, new Event());
				return Status.OK_STATUS;
			}
		}.schedule();
		return toReturn;
	}
}
