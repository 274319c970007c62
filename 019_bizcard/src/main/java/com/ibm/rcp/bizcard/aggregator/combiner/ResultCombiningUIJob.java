package com.ibm.rcp.bizcard.aggregator.combiner;

import com.ibm.rcp.bizcard.aggregator.Aggregator;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.progress.UIJob;

/**
 * Since ResultCombiningJob extends the Eclipse Job class, which executes on
 * a background thread, this class is used when your combiner wants to run on the UI thread.
 *
 */
public abstract class ResultCombiningUIJob extends UIJob{

	private Combiner _combiner;
	
	/**
	 * @param name name of the job
	 * @param combiner the combiner to use. Will not run if null.
	 */
	public ResultCombiningUIJob(String name, Combiner combiner) {
		super(name);
		this._combiner = combiner;
		this.setSystem(true);
		this.setUser(false);
	}

	/**
	 * override the UIJob parent class runInUIThread method and run our subclass's runWithCombinedResult
	 * method.
	 */
	public IStatus runInUIThread(IProgressMonitor monitor) {
		// If the combiner is null, either never given or cleared by widgetDisposed, or the monitor
		// is canceled, this returns CANCEL_STATUS without calling the subclass.
		if(_combiner != null && !monitor.isCanceled()){
			List completedJobs = (List) this.getProperty(Aggregator.COMPLETED_JOBS_KEY);
			// A missing or empty list also cancels. So runWithCombinedResult only ever sees a
			// result combined from at least one job.
			if(completedJobs!=null && completedJobs.size()>0){
				Object finalResult = _combiner.combineAndReturnReducedResult(completedJobs);
				return runWithCombinedResult(monitor, finalResult);
			}
			else return Status.CANCEL_STATUS;
		} else
			return Status.CANCEL_STATUS;
	}
	
	/**
	 * the subclass should implement runWithCombinedResult code instead of run.
	 * @param monitor monitor
	 * @param finalResult the result returned from the combiner.
	 * @return IStatus
	 */
	protected abstract IStatus runWithCombinedResult(IProgressMonitor monitor, Object finalResult);
	
	/**
	 * Once the combiner is cleared, every later run returns CANCEL_STATUS.
	 */
	public void widgetDisposed(){
		// setting it to null here makes it easy to GC later.
		this._combiner = null;
	}
}
