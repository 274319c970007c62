package com.ibm.rcp.toolbox;

import com.ibm.rcp.toolbox.internal.Toolbox;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.progress.UIJob;

/**
 * Implements the core functionality for a view action. To make a view action,
 * subclass this class.
 *
 */
public abstract class ToolViewAction extends PalleteAction implements IToolViewAction  {
	/**
	 * This is shared by every instance. It holds the input of the most recent run and is set
	 * before runWithEventInUIThread is called.
	 */
	private static Object staticInput = null;
	
	public static Object getInput(){
		return staticInput;
	}
	
	/**
	 * Constructs a new tool-view action
	 * 
	 * 
	 * @param instanceData the instance data for this action
	 */
	public ToolViewAction(IFragmentInstanceData instanceData){
		this.data = instanceData;
	}
	
	/**
	 * Constructs a new tool-view action
	 * 
	 * 
	 */
	public ToolViewAction(){
		
	}
	
	/**
	 * @return the IFragmentInstanceData object associated with this action
	 */
	public IFragmentInstanceData getInstanceData(){
		// When there is no instance data, it is built from the current selection on first use and
		// cached.
		if (this.data != null){
			return this.data;
		} else {
			data = getSelection().createInstanceData();
			return data;
		}
	}
	
	/**
	 * Performs the basic, required prerunning actions for this view action, then
	 * calls runWithEventInUIThread.
	 * 
	 * @param action the action to run
	 * @param event the event to run with
	 */
	public void runWithEvent(final IAction action, final Event event) {
		final IFragmentInstanceData fid = getInstanceData();
		// If the required values are still not satisfied after the prompt, the action stops.
		boolean sat = GenericExecution.checkRequiredAndPrompt(getInstanceData(),null);

		
		if (sat==false) {
			return;
		}
		
		// With an input job, the action runs later in a UIJob, and only if the job's result is OK.
		// Otherwise nothing runs.
		Job inputJob = fid.getInputJob();
		if (inputJob != null) {
			inputJob.addJobChangeListener(new JobChangeAdapter(){

				public void done(IJobChangeEvent e) {
					if (e.getResult().isOK()) {
						final Object input = e.getJob().getProperty(FragmentInstanceData.INPUT_JOB_RESULT);
						
						// This is set in the UIJob right before the call, so
						// getInput() already returns it inside runWithEventInUIThread.
						new UIJob(Toolbox.getResourceString("tool.view.input.job")){

							public IStatus runInUIThread(IProgressMonitor monitor) {
								staticInput = input; 
								runWithEventInUIThread(action,event,fid,input);
								return Status.OK_STATUS;
							} 
			            	
			            }.schedule();
					}
				}
				
			});
			// The listener is added before scheduling, so done() cannot be missed.
			inputJob.schedule();
			return;
		} else {
			staticInput = fid.getInput();
		}
		// On this path the input argument is null. The input is available only through getInput().
		runWithEventInUIThread(action, event, fid, null);
	}
	
	/**
	 * Subclasses should contain this implementation of the tool view action
	 * @param action the action to run
	 * @param event the event to run with
	 * @param instanceData the IFragmentInstanceData to run with 
	 * @param input the input
	 */
	protected abstract void runWithEventInUIThread(final IAction action, final Event event, final IFragmentInstanceData instanceData, Object input);

	/**
	 * Performs a run
	 */
	public void run() {
		// This action passes itself as the action, with no event.
		this.runWithEvent(this, null);
	}
	


	/**
	 * Runs against a particular action
	 * @param action the action to run with
	 */
    public void run(IAction action) {
    	runWithEvent(action, null);
    }



	/**
	 * Dispose.
	 */
	public void dispose() {
		
	}



	/**
	 * Init.
	 * @param action the action
	 */
	public void init(IAction action) {
		
	}
	
	
}
