package com.ibm.rcp.bizcard.aggregator.combiner;

import com.ibm.rcp.bizcard.aggregator.jobs.EmailResolverJob;
import com.ibm.rcp.bizcard.internal.DataEntry;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.jobs.Job;

/**
 * This class takes the resolved data entries from the email resolver jobs and
 * combines them into one {@link DataEntry}, returning its email value.
 */
public class ResolvedResultCombiner implements Combiner {

	/* (non-Javadoc)
	 * @see com.ibm.rcp.bizcard.aggregator.combiner.Combiner#combineAndReturnReducedResult(java.util.List)
	 */
	public Object combineAndReturnReducedResult(List completedJobs) {
		String finalResolvedValue = null;
		// A null or empty list returns null, not an empty string.
		if(completedJobs!=null && completedJobs.size()!=0){
			DataEntry result = new DataEntry(null, "email", null);
			Iterator iter = completedJobs.iterator();
			while(iter.hasNext()){
				Job item = (Job) iter.next();
				// Each job's resolved entry is folded into a single "email" entry.
				// DataEntry.update decides how entries merge.
				DataEntry entry = (DataEntry)item.getProperty(EmailResolverJob.RESOLVED_DATA_ENTRY_KEY);
				result.update(entry);
			}
			// since this class combines resolve results, we only need to create an email string.
			finalResolvedValue = (String) result._value;
		}
		return finalResolvedValue;
	}
}
