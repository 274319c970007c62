/*
 * Publishes the selected catalog entries for one account. run schedules a background job that
 * passes each selected element, along with the account name, to PublishPortalSiteCommandHandler.
 * run then waits for that job to finish and refreshes the catalog viewer. The enabled flag is
 * static, so it is shared by every instance.
 */
package com.ibm.rcp.portal.catalog.ui.internal.actions;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.portal.catalog.ui.internal.Messages;
import com.ibm.rcp.portal.catalog.ui.internal.PublishPortalSiteCommandHandler;
import com.ibm.rcp.portal.catalog.ui.internal.model.ICdoModelProvider;
import com.ibm.rcp.portal.catalog.ui.internal.views.CatalogView;

import java.util.HashMap;
import java.util.logging.Logger;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class PublishPortalSiteAction implements IWorkbenchWindowActionDelegate, IViewActionDelegate
{
    private CatalogView _contributor;
    private static final String CLASSNAME = PublishPortalSiteAction.class.getName();
    private static Logger logger = Logger.getLogger(PublishPortalSiteAction.class.getPackage().getName());
    /**
     * Static, so setEnabled on any instance changes what isEnabled returns for all of them.
     */
    private static boolean _bEnabled = false;

	private String text = null;
	private Account account = null;
    public PublishPortalSiteAction()
    {
    }

    /**
     * The account is handed on to each job that run creates.
     */
    public PublishPortalSiteAction( CatalogView pcontributor, Account account ) {
        super();
        logger.entering(CLASSNAME, "<constructor>",pcontributor);
        _contributor = pcontributor;
        this.account = account;
        logger.exiting(CLASSNAME, "<constructor>");
    }

    public void run() {

        try {

			IStructuredSelection sel = (IStructuredSelection)(_contributor.getSelection());
			// An empty or null selection returns before any job is created, and the viewer is not
			// refreshed.
			if (sel == null || sel.size()==0) return;
		
			ICdoModelProvider o = _contributor.getCdoProvider();			
			lockJob lockjob = new lockJob(Messages.LockJobName, o, sel, account);
			lockjob.schedule();
			// join blocks the calling thread until the job finishes, so the refresh below sees the
			// published state.
			lockjob.join();
		} 
        catch (InterruptedException e) 
        {
			e.printStackTrace();
		}
        // The viewer is refreshed even when the wait was interrupted.
        _contributor.getViewer().refresh();
        
    }
    
	protected String getToolTipText()
	{
		return Messages.PublishPortalSiteApplicationToolTip;
	}
	
	protected String getText()
	{
		return text;
	}

	protected void setText(String text)
	{
		this.text = text;
	}


    public void init(IWorkbenchWindow window)
    {
    	// nothing to do
    }

    public void run(IAction action)
    {
		run();
    }

    public void selectionChanged(IAction action, ISelection selection)
    {
    	// nothing to do
    }

    public void dispose()
    {
        // After dispose, run needs setContributor to supply a view again.
        _contributor = null;
    }

    public void init(IViewPart parent)
    {
    	// nothing to do
    }
    
    public void setEnabled( boolean bEnabled )
    {
        _bEnabled = bEnabled;
    }    

    public boolean isEnabled()
    {
        return _bEnabled;
    }  
    
    protected IStatus run(IProgressMonitor monitor) 
	{
    	return null;
	}
    
    /**
     * Runs the publish command once per selected element, in selection order.
     */
    static class lockJob extends Job
	{
		IStructuredSelection sel = null;
		/**
		 * A single handler instance serves every element of the selection.
		 */
		PublishPortalSiteCommandHandler lock = new PublishPortalSiteCommandHandler(); 
		Account account = null;
		
		public lockJob(String name, ICdoModelProvider o, IStructuredSelection sel, Account account) 
		{
			super(name);
			this.account = account;
			this.sel = sel;
		}

		protected IStatus run(IProgressMonitor monitor) 
		{
			IStatus status = Status.OK_STATUS;
			IStatus error = null;
			Object r = null;
			
			// One parameter map is reused; the account name is put again on each pass with the
			// same value.
			HashMap parameters = new HashMap();
    	
			for (Object o: sel.toArray())
			{
				try {

					// A null account throws here, so every element then fails into the error
					// status.
					parameters.put("com.ibm.rcp.portal.catalog.ui.accountName",account.getName());
	                
					// The selected element is passed as the event's application context, with no
					// command and no trigger.
					ExecutionEvent ee = new ExecutionEvent(null, parameters, null, o);
					// Only the status of the last successful element is returned, unless an
					// element failed; then an error status is returned.
					status = (IStatus)lock.execute(ee);				
				} 
				catch (Throwable e) 
				{
					System.out.println(e);
					error = new Status(IStatus.ERROR, CLASSNAME, IStatus.ERROR, String.valueOf(e), e);
				}
			}
			// Any failure wins over success. For example, if A fails and B succeeds, A's error is
			// returned; if several fail, only the last error is kept.
			return error != null ? error : status;
		}
	}

	public void setContributor(CatalogView contributor) {
		_contributor = contributor;		
	}

}
