/*
 * Background job that merges the status jobs' results with StatusResultCombiner and stores the
 * merged content in BusinessCardCache for the person id, passing false as the cache flag where the
 * content cache job passes true.
 */
package com.ibm.rcp.bizcard.aggregator.jobs;

import com.ibm.rcp.bizcard.aggregator.combiner.ResultCombiningJob;
import com.ibm.rcp.bizcard.aggregator.combiner.StatusResultCombiner;
import com.ibm.rcp.bizcard.api.IBusinessCardContent;
import com.ibm.rcp.bizcard.data.IBCPersonId;
import com.ibm.rcp.bizcard.internal.BusinessCardCache;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class AddStatusToCacheJob extends ResultCombiningJob {

	IBCPersonId id;
	/**
	 * @param id id of the person whose status is cached
	 */
	public AddStatusToCacheJob(IBCPersonId id) {
		super("Update Cache", new StatusResultCombiner());
		this.id = id;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.bizcard.aggregator.combiner.ResultCombiningJob#runWithCombinedResult(org.eclipse.core.runtime.IProgressMonitor, java.lang.Object)
	 */
	protected IStatus runWithCombinedResult(IProgressMonitor monitor,
			Object finalResult) {
		// When canceled, or when the combiner returned null because the completed-jobs list was
		// null or empty, nothing is cached and CANCEL_STATUS is returned.
		if(!monitor.isCanceled() && finalResult!=null){
			BusinessCardCache.getInstance().addToCache(id, (IBusinessCardContent)finalResult, new Boolean(false));
			return Status.OK_STATUS;
		}else
			return Status.CANCEL_STATUS;
	}

}
