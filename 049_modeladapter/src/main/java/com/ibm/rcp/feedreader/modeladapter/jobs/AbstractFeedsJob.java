package com.ibm.rcp.feedreader.modeladapter.jobs;

import com.ibm.rcp.feedreader.modeladapter.interfaces.IModelAdapter;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Base class for Feed Reader jobs
 *
 */
public abstract class AbstractFeedsJob extends Job {
	
	/**
	 * Reference to the model adapter
	 */
	protected IModelAdapter _ma = null;
	/**
	 * AbstractFeedsJob object constructor
	 * 
	 * @param name
	 * 			job name
	 * @param ma
	 * 			Reference to the model adapter
	 * @param listener
	 * 			optional job change listener, may be null
	 */
	public AbstractFeedsJob(String name,IModelAdapter ma, IJobChangeListener listener) {
		super(name);		
		// set as system job, so it is not shown in RCP job progress
		this.setSystem(true);
		// Interactive by default; a subclass may lower the priority after this constructor
		// returns, as the polling job does.
		this.setPriority(Job.INTERACTIVE);
		// Set here so every subclass runs under a FeedsJobRule without having to set one itself.
		this.setRule(new FeedsJobRule());
		// add the given listener as the job change listener
		if(listener != null)
			this.addJobChangeListener(listener);		
		_ma = ma;
	}
	/**
	 * get reference to the model adapter
	 * @return
	 * 		The model adapter associated with this
	 */
	protected IModelAdapter getModelAdapter(){
		return _ma;
	}
	/**
	 * Run the job
	 */
	abstract protected IStatus run(IProgressMonitor monitor);
}
