package com.ibm.rcp.search.ui.actions;

import com.ibm.rcp.search.ui.internal.SearchPlugin;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Event;

/**
 * Implementations of this action are for search engines to provide an easy method to create
 * a scope, nothing more.  The implementation needs to provide an id for the engine
 * registry it is running in.
 */
public abstract class EngineCreatorAction extends Action
{   
	public EngineCreatorAction()
	{
		super();
	}
	
    public void run()
    {
        // runWithEvent ignores the event, so null is fine here.
        runWithEvent(null);
    }

    /**
     * Create the scope within a job.
     */
    public void runWithEvent(Event event)
    {
        // createScope runs on a job thread, not the UI thread; the job reports OK regardless of
        // what it did.
        Job job = new Job(SearchPlugin.getResourceString("Create Scope") //$NON-NLS-1$
        ) {
                    protected IStatus run(IProgressMonitor monitor)
                    {
                        createScope();
                        return Status.OK_STATUS;
                    }
        };
        // System jobs are not shown in the progress UI.
        job.setSystem(true);
        job.schedule();
    }

    /**
     * The method that must be implemented to create the scope.
     */
    public abstract void createScope();
	
	/**
	 * The id for the search engine registry where this action came from.
	 * @return the id for the search engine registry
	 */
	public abstract String getRegistryId();
}
