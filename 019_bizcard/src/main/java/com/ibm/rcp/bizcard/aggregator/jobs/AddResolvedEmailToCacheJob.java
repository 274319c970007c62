/*
 * Background job that reduces the email resolver results to one address with
 * ResolvedResultCombiner and records it in the cache's email map, keyed by an identifier read from
 * the person id.
 */
package com.ibm.rcp.bizcard.aggregator.jobs;

import com.ibm.rcp.bizcard.Activator;
import com.ibm.rcp.bizcard.aggregator.combiner.ResolvedResultCombiner;
import com.ibm.rcp.bizcard.aggregator.combiner.ResultCombiningJob;
import com.ibm.rcp.bizcard.data.IBCPersonId;
import com.ibm.rcp.bizcard.internal.BusinessCardCache;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class AddResolvedEmailToCacheJob extends ResultCombiningJob {

	Logger logger = Activator.getLogger();
	
	IBCPersonId id;
	/**
	 * @param id id of the person whose resolved email is cached
	 */
	public AddResolvedEmailToCacheJob(IBCPersonId id) {
		super("AddResolvedEmailToCacheJob", new ResolvedResultCombiner());
		this.id = id;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.bizcard.aggregator.combiner.ResultCombiningJob#runWithCombinedResult(org.eclipse.core.runtime.IProgressMonitor, java.lang.Object)
	 */
	protected IStatus runWithCombinedResult(IProgressMonitor monitor,
			Object finalResult) {
		if(!monitor.isCanceled() && finalResult!=null){
			//add mail to map based on id
			String key = null;
			// The key is the first non-null of notesId, dn and stid, checked in that order; an id
			// with none of them stores nothing.
			if(id.get("notesId")!=null)
				key = (String) id.get("notesId");
			else if(id.get("dn")!=null)
				key = (String) id.get("dn");
			else if(id.get("stid")!=null)
				key = (String) id.get("stid");
			
			if(key!=null && finalResult!=null){
				if(logger.isLoggable(Level.FINE))
					logger.fine("Adding " + id + " to resolve cache");
				BusinessCardCache.getInstance().addToEmailToMap(key, (String)finalResult);
			}
		}
		// Returns OK even when canceled or when nothing was stored, unlike the content and status
		// cache jobs, which return CANCEL_STATUS.
		return Status.OK_STATUS;
	}

}
