package com.ibm.rcp.search.ui.internal.results.actions;

import com.ibm.rcp.search.ui.internal.SearchPlugin;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Event;

/**
 * Action that runs a search results action on a whole page of
 * search results in a background job.
 */
public class SearchPageAction extends Action {
    private ImageDescriptor pressedIcon;
    private SearchResultsAction item;
	
    /** Creates new action. */
    public SearchPageAction(SearchResultsAction item) {
        // Label, id and both icons are copied from the template once; later changes to the
        // template's name or icons do not reach this action.
        super(item.getName());
        super.setHoverImageDescriptor(SearchPlugin.loadImageFromURI(item.getHotIcon()));
        super.setImageDescriptor(SearchPlugin.loadImageFromURI(item.getIcon()));
        super.setId(item.getId());	
        this.item = item; 
    }
	
    /** Runs the action with an event that carries no results page. */
    public void run() {
        // This event carries no page, so the delegate's run receives null results.
        runWithEvent(new SearchPageEvent(null, 0, true));
    }
	
    /**
     * Calls the action and supplies the paged search results that are to be 
     * processed by the action.
     */
    public void runWithEvent(Event event) {
        if (event instanceof SearchPageEvent) {
            search(((SearchPageEvent)event).getResults());
        } else {
            // Any other event type is sent through run(), which builds a SearchPageEvent, so this
            // recurses at most once.
            run();
        }
    }

    /**
     * To be enabled we must pass all additional checks.
     */
    public boolean isEnabled() {
        // Both the action's own enabled flag and the template's flag must be set.
        if (!super.isEnabled()) {
            return false;
        }
        return item.isEnabled();
    }

    /**
     * @return the current pressed icon for this action
     */
    public ImageDescriptor getPressedImageDescriptor() {
        return pressedIcon;
    }

    public void setPressedImageDescriptor(ImageDescriptor pressedIcon) {
        this.pressedIcon = pressedIcon;
    }
	
    public void search(final SearchResultActionPage results) {
        if (item == null) {
            return;
        }
		
        // The delegate runs on a background job thread, not the UI thread, so it must not touch
        // widgets directly.
        Job job = new Job(SearchPlugin.getResourceString("SearchPageAction.search_job_action")) { //$NON-NLS-1$
			
			protected IStatus run(IProgressMonitor monitor) {
				item.search(results);
				return new Status(Status.OK, SearchPlugin.PLUGIN_ID, Status.OK, SearchPlugin.getResourceString("SearchPageAction.search_complete"), null); //$NON-NLS-1$
			}
			
		};
		// A system job is not shown in the progress views.
		job.setSystem(true);
		job.schedule();		

	}
}
