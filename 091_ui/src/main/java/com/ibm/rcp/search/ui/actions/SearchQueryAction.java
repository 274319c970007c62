package com.ibm.rcp.search.ui.actions;

import com.ibm.rcp.search.engines.data.SearchQuery;
import com.ibm.rcp.search.ui.internal.SearchPlugin;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Event;

/**
 * Implementations of this action are for search engines to let the user 
 * execute the input search using this object.
 */
public abstract class SearchQueryAction extends Action
{	
	/**
	 * Protected so subclasses can use it directly; null until setCurrentURL is called.
	 */
	protected String url = null;

	public String getCurrentURL()
	{
		return this.url;
	}

	public void setCurrentURL(String url)
	{
		this.url = url;
	}
	/**
	 * SearchQueryAction Constructor - Search Query Menu Item
	 * creates a menu item that runs a search when clicked
	 * @param actionID - used to identify the Action
	 * @param toolTipString - the text of the action
	 * @param graphic - the image, or null for the default image
	 */
	public SearchQueryAction(String actionID,
							 String toolTipString,
							 ImageDescriptor graphic)
	{
	    super(toolTipString);
	    
	    ImageDescriptor menuGraphic = graphic;
	    // A null graphic is replaced by the plugin's default image.
	    if (menuGraphic == null)
	    {
	        menuGraphic = SearchPlugin
	                .loadImage(null);
	    }
	    
		super.setImageDescriptor(menuGraphic);
		super.setId(actionID);
	}

	/**
	 * Runs the search with an empty query.
	 */
	public void run()
	{
        // Passes a SearchQueryEvent, so the fallback in runWithEvent is not used.
        runWithEvent(new SearchQueryEvent(new SearchQuery("")));
	}

	/**
	 * Run the search within a job.
	 */
	public void runWithEvent(Event event)
	{
		SearchQuery q = null;
		if (event instanceof SearchQueryEvent)
		{
			q = ((SearchQueryEvent) event).getQuery();
		}
		// Any other event, a null event, or a SearchQueryEvent with a null query, runs an
		// empty query, as run() does.
		if (q == null) q = new SearchQuery("");
		// The anonymous Job below can only capture a final local.
		final SearchQuery query = q;
	    Job job = new Job(SearchPlugin.getResourceString("SearchQueryAction.query_job_title") //$NON-NLS-1$
	        ) {
	                            protected IStatus run(IProgressMonitor monitor)
	                            {
	                                // search runs on the job thread, not the UI thread.
	                                search(query);
	                                return Status.OK_STATUS;
	                            }
        };
	    job.setSystem(true);
	    job.schedule();
	}

	/**
	 * To perform the search.
	 * @param query
	 */
	public abstract void search(SearchQuery query);
}
