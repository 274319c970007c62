/*
 * Background job that combines the content jobs' results with ContentResultCombiner and stores the
 * merged content in the shared BusinessCardCache for the given person id.
 */
package com.ibm.rcp.bizcard.aggregator.jobs;

import com.ibm.rcp.bizcard.aggregator.combiner.ContentResultCombiner;
import com.ibm.rcp.bizcard.aggregator.combiner.ResultCombiningJob;
import com.ibm.rcp.bizcard.api.IBusinessCardContent;
import com.ibm.rcp.bizcard.data.IBCPersonId;
import com.ibm.rcp.bizcard.internal.BusinessCardCache;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class AddContentToCacheJob extends ResultCombiningJob {

	IBCPersonId id;
	/**
	 * @param id id of the person whose content is cached
	 */
	public AddContentToCacheJob(IBCPersonId id) {
		super("Update Cache", new ContentResultCombiner());
		this.id = id;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.bizcard.aggregator.combiner.ResultCombiningJob#runWithCombinedResult(org.eclipse.core.runtime.IProgressMonitor, java.lang.Object)
	 */
	protected IStatus runWithCombinedResult(IProgressMonitor monitor,
			Object finalResult) {
		// Cancellation, or a null combined result such as from a null or empty completed-jobs
		// list, returns CANCEL_STATUS and leaves the cache untouched.
		if(!monitor.isCanceled() && finalResult!=null){
			// The true flag sets this write apart from AddStatusToCacheJob, which passes false.
			BusinessCardCache.getInstance().addToCache(id, (IBusinessCardContent)finalResult, new Boolean(true));
			return Status.OK_STATUS;
		}else
			return Status.CANCEL_STATUS;
	}

}
