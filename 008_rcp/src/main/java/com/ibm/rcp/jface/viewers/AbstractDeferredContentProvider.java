/*
 * Runs a content provider's fetch in a background Eclipse job, then passes the fetched elements to
 * a UI job that calls an IPostCollection callback on the display thread. A subclass of
 * FetchJobThenDeferredUI implements fetch and stores its result with setElements. Its doIt either
 * runs the fetch inline or schedules it and returns a placeholder. Two per-instance scheduling
 * rules serialise fetch jobs and UI jobs separately. Both job kinds report getJobFamily, so
 * dispose can cancel them together, and disposal also makes any UI job that still runs return
 * cancel. Progress goes to the job monitor and, when a subclass supplies one, to an external
 * monitor as well.
 */
package com.ibm.rcp.jface.viewers;

import com.ibm.rcp.swt.swidgets.table.CollectionPosition;
import com.ibm.rcp.swt.swidgets.table.FetchCompleteListener;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.ui.progress.IWorkbenchSiteProgressService;
import org.eclipse.ui.progress.UIJob;

/**
 *  Base content provider that fetches its data in a job and hands the 
 *  result to a UI job for post-collection processing.
 */
public abstract class AbstractDeferredContentProvider implements IDeferredContentProvider {

	protected AbstractDeferredContentProvider() {
		super();
	}
	
	protected AbstractDeferredContentProvider(IWorkbenchSiteProgressService siteProgressService) {
		this.siteService = siteProgressService;
	}
	
    private static boolean _debug = false;

    private static void debugln(String msg) {
        if (_debug) {
        	debugln(msg);
        }        
    } 

	/**
	 * Returns the family the jobs of this provider belong to; the jobs of 
	 * this family are cancelled when <b>dispose()</b> is called.
	 * @return JobFamily object
	 */
	protected abstract Object getJobFamily();
	
    protected static final String jobName = Messages.getString("str.abstractdeferedcontentprovider.abstract.contentprovider.job");
    protected static final String uijobName = Messages.getString("str.abstractdeferedcontentprovider.postcollect.ui.job");

	/**
	 * Cancels queued and running jobs of the family first, then sets the flag that runInUIThread
	 * checks, so a UI job that still gets to run afterwards returns cancel status without touching
	 * the widgets.
	 */
	public synchronized void dispose() {
	  	cancelJobFamily();
	  	_disposed = true;
	}

    /**
     * With a site progress service the job is scheduled through it with no delay and the half-busy
     * cursor flag set; otherwise the job is scheduled directly with the job manager.
     */
    protected synchronized void schedule( Job job ){
    		if(siteService != null){
    			siteService.schedule(job, 0, true);
    		}else {
    			job.schedule();
    		}
    }
	
	/**
	 * A null family skips cancelling, since there is nothing to match jobs against.
	 */
	private void cancelJobFamily() {
		Object jobFam = getJobFamily();
		if(jobFam != null)
			Job.getJobManager().cancel(jobFam);
	}
	
	private synchronized boolean isDisposed() {
		return _disposed;
	}
	private boolean _disposed = false;
	
	/**
	 * Conflicts only with itself, by identity, so the fetch jobs built by one provider instance
	 * run one after another while jobs of other instances are not held back.
	 */
	protected final ISchedulingRule fetchJobMutexRule = new ISchedulingRule() {
		  public boolean isConflicting(ISchedulingRule rule) {
		    if(rule == fetchJobMutexRule)
		    	return true;
		    return false;
		  }
		  public boolean contains(ISchedulingRule rule) {
			    if(rule == fetchJobMutexRule)
			    	return true;
			    return false;
			  }
		};
		
	/**
	 * Same pattern for the UI side: at most one DeferableUIJob of this provider instance runs at a
	 * time.
	 */
	protected final ISchedulingRule deferableUIMutexRule = new ISchedulingRule() {
		  public boolean isConflicting(ISchedulingRule rule) {
		    if(rule == deferableUIMutexRule)
		    	return true;
		    return false;
		  }
		  public boolean contains(ISchedulingRule rule) {
			    if(rule == deferableUIMutexRule)
			    	return true;
			    return false;
			  }
		};
	/**
	 * UI-thread half of a fetch: keeps the elements handed over by updateUI and feeds them to the
	 * post-collection callback.
	 */
	protected class DeferableUIJob extends UIJob {
		private Object [] elements;
		
		protected IPostCollection postCollection;
		private boolean async;
		
		DeferableUIJob(boolean async, final IPostCollection pc) {
			super(uijobName);
			this.async = async;
			this.postCollection = pc;
			setRule(deferableUIMutexRule);
			setSystem(true);
			// When the job ends with anything but OK severity (cancelled or failed), the fetch
			// event's FetchCompleteListener is told through fetchInterruptted; a callback without
			// a fetch event, like the one AsyncStructuredViewer builds, gets no notice.
			addJobChangeListener(new JobChangeAdapter() {
				public void done(IJobChangeEvent event) {
					if (event.getResult().getSeverity() == IStatus.OK) {
						return;
					}
					
					if (postCollection == null || postCollection.getFetchEvent() == null) {
						return;
					}
					FetchCompleteListener fcl = postCollection.getFetchEvent().getFetchCompleteListener();
					if(fcl != null)
						fcl.fetchInterruptted();
				}
			});
		}
		
	    /* (non-Javadoc)
	     * @see org.eclipse.ui.progress.UIJob#runInUIThread(org.eclipse.core.runtime.IProgressMonitor)
	     */
	    public IStatus runInUIThread(IProgressMonitor monitor) {
			// A provider disposed while this job waited in the queue yields cancel here, before
			// the callback can reach widgets.
			if (isDisposed()){
				return Status.CANCEL_STATUS;
			}
	    	    	
	    	if( postCollection != null){
	    		debugln("DeferableUIJob.postCollectionRun() begin");
	    		// True is passed as the third argument, which in the viewer's callback turns on
	    		// filtering, sorting and the async-completion hooks; a null status from the
	    		// callback is treated as cancel, and with no callback the job succeeds doing
	    		// nothing.
	    		IStatus stat = postCollection.postCollectionRun(elements, monitor, true);
	    		debugln("DeferableUIJob.postCollectionRun() completed");
	    		return  (stat != null) ? stat: Status.CANCEL_STATUS;    		
	    	}
	    	return Status.OK_STATUS;
	    }
	    
	    /**
	     * In async mode the job is scheduled and the calling fetch thread blocks in join until the
	     * UI job ends, so the next fetch under the mutex rule cannot start early; the result is
	     * then OK whatever the UI job returned, with failures reported through its done listener.
	     * In sync mode runInUIThread runs directly on the calling thread.
	     */
	    public IStatus updateUI(Object [] elements) {
	    	this.elements = elements;
		    if(async){
		        AbstractDeferredContentProvider.this.schedule(this);		    
		        try {
		        	// If the wait is interrupted the error is logged and OK is still returned.
		        	join();
		        } catch (InterruptedException e) {
		        	JfaceLogger.get().severe(e.getLocalizedMessage());
		        }
		        return Status.OK_STATUS;
		    }
		    return runInUIThread(new NullProgressMonitor());
	    }
		/**
		 * Identity match against the provider's family, which is how cancelJobFamily reaches this
		 * job.
		 */
		public boolean belongsTo(Object family) {
			if(getJobFamily() == family)
				return true;
			return false;
		}
	} 	
    
	/**
	 * Background job that a subclass completes by implementing fetch; the constructor pairs it
	 * with a DeferableUIJob created with the same mode and callback.
	 */
	protected abstract class FetchJobThenDeferredUI extends Job {
		
		private boolean async;
		private Object [] elements ;
		private CollectionPosition _collectionPosition;
		private int traversalFlags;
		private int returnCount;		
		protected DeferableUIJob deferableUIJob;
		protected IPostCollection _postCollection;

		public FetchJobThenDeferredUI(boolean async, final IPostCollection pc) {
			super(jobName);
			this.async = async;
			_postCollection = pc;
			this.deferableUIJob = new DeferableUIJob(async, pc);
			setRule(fetchJobMutexRule);
			// Same interrupt notice as the UI job's listener, here for a fetch that ends cancelled
			// or failed.
			addJobChangeListener(new JobChangeAdapter() {
				public void done(IJobChangeEvent event) {
					if (event.getResult().getSeverity() == IStatus.OK) {
						return;
					}
					
					if (pc == null || pc.getFetchEvent() == null ) {
						return;
					}
					FetchCompleteListener fcl = pc.getFetchEvent().getFetchCompleteListener();
					if(fcl != null)
						fcl.fetchInterruptted();
				}
			});
		}

    	/**
    	 * Async: schedules the job and returns at once a one-element array holding an
    	 * IDeferredElements placeholder whose object is an empty array and whose position is null,
    	 * the shape callers test for to know the data comes later. Sync: runs the job in the
    	 * caller's thread and returns what fetch stored through setElements, null if it stored
    	 * nothing.
    	 */
    	public Object [] doIt(){
		    if(async){
		        AbstractDeferredContentProvider.this.schedule(this);		    
		        return new IDeferredElements [] { new IDeferredElements() {
		    		public Object getObject(){ return new Object [] {};
					}
		    		public CollectionPosition getCollectionPosition() { return null; }}
		    	};
		    }
		    run(new NullProgressMonitor());
		    return elements;
	    }
    	
    	/**
    	 * Perform the operation expected later.  This method may or may not 
    	 * update elements in the model.  This method executes in another job 
    	 * thread other than the UI thread.  
    	 * @param monitor for external monitoring of the fetch operation
    	 * @return Status indicates whether fetch operation was successful or not
    	 */
	    protected abstract IStatus fetch(IProgressMonitor monitor);
    	
		/* (non-Javadoc)
		 * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
		 */
		public IStatus run(IProgressMonitor monitor) {
			IProgressMonitor federatedMonitor =  getFederatedProgressMonitor( monitor );
			federatedMonitor.beginTask("Begin FetchJobThenDeferredUI", IProgressMonitor.UNKNOWN);
			debugln("FetchJobThenDeferredUI.fetch begin");
			IStatus status = fetch( federatedMonitor );
			debugln("FetchJobThenDeferredUI.fetch completed");
			// Any status other than the shared OK instance counts as failure; updateUI(null) still
			// runs so the callback can undo UI state (the viewer's callback re-enables table
			// redraw on null), and the fetch status is returned.
			if (status != Status.OK_STATUS) {
				federatedMonitor.done();
				deferableUIJob.updateUI(null);
				return status;
			}
			// In sync mode this is the callback's status, so a UI failure also marks the fetch job
			// as not OK and fires its listener; in async mode updateUI returns OK.
			status = deferableUIJob.updateUI(elements);
			federatedMonitor.done();
			return status;			
		}

		public boolean belongsTo(Object family) {
			if(getJobFamily() == family)
				return true;
			return false;
		}
		/**
		 * Called by fetch to hand over its result; run passes the stored array to the UI job.
		 */
		protected void setElements(Object [] elements) {
			this.elements = elements;
		}
		protected void setTraversalFlags(int dirFlag){
			this.traversalFlags = dirFlag;
		}
		protected int getTraversalFlags(){
			return this.traversalFlags;
		}		
		protected void setReturnCount(int retCount){
			this.returnCount = retCount;
		}
		protected int getReturnCount(){
			return this.returnCount;
		}		
		protected void setCollectionPosition(CollectionPosition position) {
		    _collectionPosition = position;
		}
		protected CollectionPosition getCollectionPosition() {
			return _collectionPosition;
		}
	}//FetchJobThenDeferredUI ends
	
	/**
	 * Hook for a subclass to supply a second monitor that sees the same progress as the job; null
	 * means the job monitor only.
	 */
	protected IProgressMonitor getExternalProgressMonitor() {return null;}
	
	/**
	 * Wraps the job monitor so each call goes to the external monitor, when present, and then to
	 * the job monitor. getExternalProgressMonitor is asked again on every call, so a monitor set
	 * or cleared during a fetch takes effect at once.
	 */
	private IProgressMonitor getFederatedProgressMonitor( final IProgressMonitor jobMonitor ){
			        return new IProgressMonitor(){
                        public void beginTask(String name, int totalWork) {
                        	if( getExternalProgressMonitor() != null)
                        		getExternalProgressMonitor().beginTask(name, totalWork );
                        	jobMonitor.beginTask(name, totalWork );
                        }
						public void done() {
                        	if( getExternalProgressMonitor() != null)
                        		getExternalProgressMonitor().done();
                        	jobMonitor.done();
                        }
						public void internalWorked(double work) {
                        	if( getExternalProgressMonitor() != null)
                        		getExternalProgressMonitor().internalWorked( work );
                        	jobMonitor.internalWorked( work );
						}
						// Reports cancelled if either monitor is cancelled, so cancelling in an
						// external view stops a fetch that polls isCanceled.
						public boolean isCanceled() {
                        	if( getExternalProgressMonitor() != null){
                        		if( getExternalProgressMonitor().isCanceled())
                        			return true;
                        		if( jobMonitor.isCanceled())
                        			return true;
                        		return false;
                        	}
                        	return jobMonitor.isCanceled();
						}
						public void setCanceled(boolean value) {
                        	if( getExternalProgressMonitor() != null)
                        		getExternalProgressMonitor().setCanceled( value );
                        	jobMonitor.setCanceled( value );
                        }
						public void setTaskName(String name) {
                        	if( getExternalProgressMonitor() != null)
                        		getExternalProgressMonitor().setTaskName( name );
                        	jobMonitor.setTaskName( name );
                        }
						public void subTask(String name) {
                        	if( getExternalProgressMonitor() != null)
                        		getExternalProgressMonitor().subTask( name );
                        	jobMonitor.subTask( name );
                        }
						public void worked(int work) {
                        	if( getExternalProgressMonitor() != null)
                        		getExternalProgressMonitor().worked( work );
                        	jobMonitor.worked( work );
                        }

			        };		

	}
	
	/**
	 * Null when the no-argument constructor was used; schedule then falls back to Job.schedule.
	 */
	protected IWorkbenchSiteProgressService siteService;
}
