package com.ibm.rcp.bizcard.aggregator.jobs;

import com.ibm.rcp.bizcard.aggregator.Aggregator;
import com.ibm.rcp.bizcard.aggregator.AggregatorVisitorJob;
import com.ibm.rcp.bizcard.aggregator.ContentAggregatorFactory;
import com.ibm.rcp.bizcard.aggregator.combiner.ContentResultCombiner;
import com.ibm.rcp.bizcard.aggregator.combiner.ResultCombiningUIJob;
import com.ibm.rcp.bizcard.api.IBusinessCardContent;
import com.ibm.rcp.bizcard.internal.BusinessCardCore;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.progress.UIJob;

/**
 * This class is a post completion job of the content aggregator.
 * It is a {@link ResultCombiningUIJob} and thus takes the {@link ContentJob} results and
 * combines them into one set of results. The {@link ContentResultCombiner} is used to 
 * combine the results, which are passed to {@link BusinessCardCore#updateContent(IBusinessCardContent)}.
 * 
 * This class is only valid until the business card is closed. It registers as a dispose
 * listener on the card's widget (or its shell) so that, once the widget is disposed,
 * it can release its references and remove its aggregator.
 */
public class ContentCompleteJob extends ResultCombiningUIJob
							implements DisposeListener, AggregatorVisitorJob {

	BusinessCardCore _core;
	Aggregator _aggregator;
	
	public ContentCompleteJob(BusinessCardCore core) {
		super("ContentCompleteUIJob", new ContentResultCombiner());
		_core = core;
		// Adding a dispose listener touches SWT widgets, which has to happen on the UI thread.
		// That is why it is scheduled as its own UIJob instead of being done in the constructor.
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
		// _core is null after disposal cleanup, and the check skips the update on a closed card.
		// Any exception is swallowed, so this always reports OK.
		if(!monitor.isCanceled() && finalResult!=null && _core!=null){
			_core.updateContent((IBusinessCardContent)finalResult);
		}
		}catch(Exception e){
		}
		return Status.OK_STATUS;
	}
	
	/**
	 * Cleanup runs in a background job, so the UI-thread dispose callback does not wait for the
	 * aggregator to be removed.
	 */
	public void widgetDisposed(DisposeEvent e){
		Job cleanup = new Job(""){
			protected IStatus run(IProgressMonitor monitor) {
				try{
				// The inherited combiner is cleared first, so any later run of this job cancels
				// instead of updating the card.
				ContentCompleteJob.super.widgetDisposed();
				_core = null;
				if(_aggregator!=null){
					// This job is removed from the aggregator's post-completion jobs before the
					// aggregator itself is removed from the factory.
					_aggregator.removePostCompletionJob((ContentCompleteJob.this));
					ContentAggregatorFactory.getInstance().removeAggregator(_aggregator);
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
	
	public void addDisposeListener(){
        // A core that is itself a Composite is watched directly. Otherwise the listener goes on
        // its shell.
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
}
