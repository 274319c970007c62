/*
 * A search-engine delegate that does not search. Instead it opens a wizard to create a search
 * engine for the web page selected in the active workbench window. search schedules a UI job that
 * finds the page, asks WebSearchFactory for the first wizard and opens it in a dialog. It returns
 * at once with no result page. The class is also its own IWorkbenchAdapter, whose label names the
 * page's first search description.
 */
package com.ibm.rcp.toolbox.search.provider.bar;

import com.ibm.rcp.search.engines.SearchEngineDelegate;
import com.ibm.rcp.search.engines.data.SearchLocation;
import com.ibm.rcp.search.engines.data.SearchQuery;
import com.ibm.rcp.search.engines.data.SearchSortOption;
import com.ibm.rcp.search.engines.results.SearchResultPage;
import com.ibm.rcp.toolbox.internal.util.BrowserHelper;
import com.ibm.rcp.toolbox.search.provider.Activator;
import com.ibm.rcp.toolbox.search.provider.WebSearchFactory;
import com.ibm.rcp.toolbox.search.provider.types.SearchDescription;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.eclipse.ui.progress.UIJob;
import org.w3c.dom.html.HTMLDocument;

public class CreateEngineDelegate implements SearchEngineDelegate, IAdaptable, IWorkbenchAdapter {

	public SearchLocation[] getLocations() {
		return null;
	}

	public SearchSortOption[] getSortOptions() {
		return null;
	}

	/**
	 * A null window falls back to the active workbench window. The result is null when there is no
	 * window, no selection, or no HTML document behind the selection.
	 */
	private HTMLDocument getDocument(IWorkbenchWindow window) {
		if (window == null) {
			window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		}
		if (window == null) {
			return null;
		}
		ISelection selection = window.getSelectionService().getSelection();
		if (selection == null) {
			return null;
		}
		HTMLDocument doc = BrowserHelper.getHTMLDocument(selection);
		if (doc == null) {
			return null;
		}
		return doc;
	}

	public SearchResultPage search(SearchQuery info) {
		// The dialog work is put in a UIJob, which runs in the UI thread. search returns null
		// right after scheduling and does not wait for the dialog.
		new UIJob(
				Activator.getResourceString("create.engine.delegate.job")) { //$NON-NLS-1$

			public IStatus runInUIThread(IProgressMonitor monitor) {
				IWorkbenchWindow window = PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow();
				HTMLDocument doc = getDocument(window);
				IWizard wizard = getWizard(doc);
				// A page with no search description gives no wizard, so the job ends with
				// CANCEL_STATUS and no dialog opens.
				if (wizard == null) {
					return Status.CANCEL_STATUS;
				}
				WizardDialog dialog = new WizardDialog(window.getShell(),
						wizard);
				// create builds the dialog's controls before open shows it.
				dialog.create();
				dialog.open();

				return Status.OK_STATUS;
			}

		}.schedule();
		return null;
	}

	/**
	 * Ignores the data it is given; the delegate keeps no configuration.
	 */
	public void setData(String data) {		
	}


	/**
	 * Answers only IWorkbenchAdapter and returns itself, which is how callers reach getLabel.
	 */
	public Object getAdapter(Class adapter) {
		if (adapter.equals(IWorkbenchAdapter.class))
			return this;
		return null;
	}

	public Object[] getChildren(Object o) {
		return null;
	}

	public ImageDescriptor getImageDescriptor(Object object) {
		return null;
	}

	/**
	 * Ignores o and reads the current selection on every call. For a first description titled
	 * "Foo", the label is the add.engine.bar resource with "Foo" filled in. It is null when no
	 * page or no description is found.
	 */
	public String getLabel(Object o) {
		HTMLDocument doc = getDocument(null);
    	if (doc == null) {
    		return null;
    	}
		String name = getName(doc);
    	if (name == null) {
    		return null;
    	}
    	return Activator.getResourceString("add.engine.bar", new String[] { name }); //$NON-NLS-1$
	}

	public Object getParent(Object o) {
		return null;
	}

	public IWizard getWizard(HTMLDocument document) {
		return WebSearchFactory.getFirstWizard(document);
	}

	public String getName(HTMLDocument document) {
		SearchDescription description = WebSearchFactory.getFirstDescription(document);
		if (description == null) {
			return null;
		}
		return description.getTitle();
	}
}
