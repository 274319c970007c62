/*
 * Runs after the email resolver jobs finish. It combines their results into one email address,
 * fills the address into the person id when the id has none, shortens a canonical name that starts
 * with CN=, and then starts the content and status aggregators for that person. On construction it
 * schedules a UI job that registers it as a dispose listener on the card widget or its shell. When
 * that widget is disposed, a background job clears its references and removes its aggregator from
 * the resolver factory.
 */
package com.ibm.rcp.bizcard.aggregator.jobs;

import com.ibm.rcp.bizcard.aggregator.Aggregator;
import com.ibm.rcp.bizcard.aggregator.AggregatorVisitorJob;
import com.ibm.rcp.bizcard.aggregator.ContentAggregatorFactory;
import com.ibm.rcp.bizcard.aggregator.ResolverAggregatorFactory;
import com.ibm.rcp.bizcard.aggregator.combiner.ResolvedResultCombiner;
import com.ibm.rcp.bizcard.aggregator.combiner.ResultCombiningJob;
import com.ibm.rcp.bizcard.data.IBCPersonId;
import com.ibm.rcp.bizcard.internal.BusinessCardCore;
import com.ibm.rcp.bizcard.internal.DataSourceEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.progress.UIJob;

public class EmailResolvedCompleteJob extends ResultCombiningJob
									implements DisposeListener, AggregatorVisitorJob {

	List _entries;
	BusinessCardCore _core;
	List _extraContentCompleteJobs;
	IBCPersonId _id;
	/**
	 * Set as the scheduling rule of the ContentCompleteJob and passed on to the status aggregator
	 * job.
	 */
	ISchedulingRule _updateCardRule;
	Aggregator _aggregator;
	

	public EmailResolvedCompleteJob(IBCPersonId id, List entries, BusinessCardCore core, List extraContentCompleteJobs,
									ISchedulingRule updateCardRule) {
		super("EmailResolvedCompleteJob", new ResolvedResultCombiner());
		_entries = entries;
		_core = core;
		_extraContentCompleteJobs = extraContentCompleteJobs;
		_id = id;
		_updateCardRule = updateCardRule;
		// Adding the dispose listener is deferred to a UI job because SWT widgets may only be
		// touched on the UI thread.
		UIJob addListenerJob = new UIJob(""){

			public IStatus runInUIThread(IProgressMonitor monitor) {
				if(!monitor.isCanceled()){
					addDisposeListener();
				}
				return Status.OK_STATUS;
			}
		};
		addListenerJob.setUser(false);
		addListenerJob.setSystem(true);
		addListenerJob.schedule();
	}

	
	public void setAggregator(Aggregator aggregator){
		_aggregator = aggregator;
	}
	
	protected IStatus runWithCombinedResult(IProgressMonitor monitor,
			Object finalResult) {
		try{
		if(monitor!=null){
			String email = null;	
			
			if(_id!=null){
				email = (String)_id.get("email");
				// The resolved value is used only when the id has no email; an existing email
				// wins, and a canceled monitor also leaves it unset.
				if(!monitor.isCanceled() && email==null){
					_id.set("email", (String) finalResult);
					email = (String) finalResult;
				}
				// A canonical Notes name, whether resolved or already on the id, is shortened and
				// written back to the id.
				if(email!=null && email.startsWith("CN=")){
					email = parseNotesName(email);
					_id.set("email", email);
				}
			}
			
			// Both aggregators start only when an email is known and the monitor is not canceled;
			// any exception is swallowed and the job still reports OK.
			if(!monitor.isCanceled() && email != null){
				startContentAggregator(email);
			}
			if(!monitor.isCanceled() && email != null)
				startStatusAggregator(email);
		}
		}catch(Exception e){
		}
		return Status.OK_STATUS;
	}
	
	
	/**
	 * Converts a canonical Lotus Notes name (CN=.../O=...) to its abbreviated form.
	 */
	private String parseNotesName(String notesName) {
		// Starting at index 2 expects a leading CN=. Each pass copies the text after the last '='
		// up to and including the next '/', then jumps to the next '='; the text after the final
		// '=' is appended last, so CN=Sales/OU=East/O=Org becomes Sales/East/Org.
		int startIndex = 2, endIndex=0;
		StringBuffer email = new StringBuffer();
		while((endIndex=notesName.indexOf('/', startIndex))>0){
			email.append(notesName.substring(startIndex+1, endIndex+1));
			startIndex=notesName.indexOf('=', endIndex);
			if(startIndex==-1)
				break;
		}
		email.append(notesName.substring(startIndex+1));
		return email.toString();
	}
	
	/**
	 * 
	 * starts a new aggregator to get the content for the {@link IBCPersonId} from every
	 * content enabled entry in the list that was given to us on construction. 
	 * 
	 * @param email
	 */
	private void startContentAggregator(String email){
		
		List allContentJobs = new ArrayList();
		Iterator iter = _entries.iterator();
		while(iter.hasNext()){
			DataSourceEntry entry = (DataSourceEntry)iter.next();
			// Only content-enabled entries get a ContentJob; if none are enabled, the aggregator
			// gets an empty job list.
			if(entry.isContentEnabled()){
				ContentJob contentJob = new ContentJob(_id, entry);
				allContentJobs.add(contentJob);
			}
		}
		
		List contentPostJobs = new ArrayList();
		// Running under the card update rule keeps this card update from running at the same time
		// as other jobs that hold a conflicting rule.
		Job contentCompleteJob = new ContentCompleteJob(_core);
		contentCompleteJob.setRule(_updateCardRule);
		contentPostJobs.add(contentCompleteJob);
		
		// Caller-supplied post-completion jobs are appended after the ContentCompleteJob.
		if(_extraContentCompleteJobs!=null)
			contentPostJobs.addAll(_extraContentCompleteJobs);
		
		// The content factory receives the email, the new content jobs and the post-completion
		// jobs, and returns the aggregator.
		Aggregator aggregator = ContentAggregatorFactory.getInstance().getAggregatorWithTextMonitors(email, allContentJobs, contentPostJobs);
		// The aggregator is kept only when none is set yet, so widgetDisposed still removes the resolver aggregator.
		if(_aggregator==null)
			this.setAggregator(aggregator);	
	}
	
	private void startStatusAggregator(String email){
		// All four references are needed; once the cleanup job has cleared them, the status
		// aggregator is silently not started.
		if(_id!=null && _entries!=null && _core!=null && _updateCardRule!=null){
			Job startStatusAggregatorJob = new StartStatusAggregatorJob(_id, _entries, _core, _updateCardRule);
			startStatusAggregatorJob.schedule();
		}
	}

	
	public void addDisposeListener(){
        // A card that is itself a Composite gets the listener directly; otherwise its shell does,
        // and a missing or disposed widget gets none.
        if(_core instanceof Composite){
        	Composite temp = (Composite)_core;
            if(temp!=null && !temp.isDisposed()){
            	temp.addDisposeListener(this);
            }
        }
        else if(_core!=null && _core.getShell()!=null && !_core.getShell().isDisposed()){
            _core.getShell().addDisposeListener(this);
        }
	}
	
	/**
	 * Releases the references and removes the aggregator in a background job
	 * once the card widget is disposed.
	 */
	public void widgetDisposed(DisposeEvent e){
		// Cleanup runs as a background job: it first clears the references, then removes the
		// aggregator, and swallows any exception.
		Job cleanup = new Job(""){
			protected IStatus run(IProgressMonitor monitor) {
				try{
				_core = null;
				_updateCardRule = null;
				_entries = null;
				_extraContentCompleteJobs = null;
				_id = null;
				if(_aggregator!=null){
					// The job first detaches itself from the aggregator's post-completion jobs,
					// then the aggregator is dropped from ResolverAggregatorFactory.
					_aggregator.removePostCompletionJob((EmailResolvedCompleteJob.this));
					ResolverAggregatorFactory.getInstance().removeAggregator(_aggregator);
					_aggregator = null;
				}
				}catch(Exception ex){
				}
				return Status.OK_STATUS;
		}};
		cleanup.setSystem(true);
		cleanup.setUser(false);
		cleanup.schedule();
		
	}
}
