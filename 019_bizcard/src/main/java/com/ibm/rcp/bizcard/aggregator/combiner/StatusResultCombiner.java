/*
 * Merges the content that each finished status job stored under ContentJob.CONTENT_KEY into one
 * DataSet, keyed by that job's data source entry, and returns the set's current content; a null or
 * empty list yields null.
 */
package com.ibm.rcp.bizcard.aggregator.combiner;

import com.ibm.rcp.bizcard.aggregator.jobs.ContentJob;
import com.ibm.rcp.bizcard.aggregator.jobs.StatusJob;
import com.ibm.rcp.bizcard.api.IBusinessCardContent;
import com.ibm.rcp.bizcard.internal.DataSet;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.jobs.Job;

/**
 * This is the same as {@link ContentResultCombiner} except that
 * the combined results come from {@link StatusJob}s.
 *
 */
public class StatusResultCombiner implements Combiner {

	/* (non-Javadoc)
	 * @see com.ibm.rcp.bizcard.aggregator.combiner.Combiner#combineAndReturnReducedResult(java.util.List)
	 */
	public Object combineAndReturnReducedResult(List completedJobs) {
		IBusinessCardContent finalContent = null;
		if(completedJobs!=null && completedJobs.size()!=0){
			DataSet result = new DataSet();
			Iterator iter = completedJobs.iterator();
			while(iter.hasNext()){
				Job item = (Job) iter.next();
				IBusinessCardContent content = (IBusinessCardContent)item.getProperty(ContentJob.CONTENT_KEY);
				// Every job in the list must be a StatusJob, otherwise this cast throws
				// ClassCastException.
				result.update(((StatusJob)item).getDataSourceEntry(), content);
			}
			finalContent = result.getCurrent();
		}
		return finalContent;
	}

}
