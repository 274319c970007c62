package com.ibm.rcp.bizcard.aggregator.combiner;

import com.ibm.rcp.bizcard.aggregator.jobs.ContentJob;
import com.ibm.rcp.bizcard.api.IBusinessCardContent;
import com.ibm.rcp.bizcard.internal.DataSet;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.jobs.Job;

/**
 * This class takes all the content results from the content jobs and
 * combines them into one {@link DataSet}.
 */
public class ContentResultCombiner implements Combiner {

	/* (non-Javadoc)
	 * @see com.ibm.rcp.bizcard.aggregator.combiner.Combiner#combineAndReturnReducedResult(java.util.List)
	 */
	public Object combineAndReturnReducedResult(List completedJobs) {
		IBusinessCardContent finalContent = null;
		// A null or empty list returns null, not an empty DataSet, so callers must check for null.
		if(completedJobs!=null && completedJobs.size()!=0){
			DataSet result = new DataSet();
			Iterator iter = completedJobs.iterator();
			while(iter.hasNext()){
				Job item = (Job) iter.next();
				IBusinessCardContent content = (IBusinessCardContent)item.getProperty(ContentJob.CONTENT_KEY);
				// Every job in the list must be a ContentJob. Any other Job type throws
				// ClassCastException here.
				result.update(((ContentJob)item).getDataSourceEntry(), content);
			}
			finalContent = result.getCurrent();
		}
		return finalContent;
	}

}
