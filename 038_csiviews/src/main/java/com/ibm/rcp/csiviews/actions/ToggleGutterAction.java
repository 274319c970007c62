package com.ibm.rcp.csiviews.actions;

import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.viewers.CSITableViewer;
import com.ibm.rcp.csiviews.viewpart.CSIViewPart;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.progress.UIJob;

public class ToggleGutterAction extends Action {

	private CSIViewPart _csiViewPart = null;

	private CSITableViewer _csiTableViewer = null;
	
	private boolean _state = false;

	/**
	 * constructor
	 */
	public ToggleGutterAction(CSIViewPart part) {
		super(CSIViewsPlugin.getResourceString("str.sideshelf.toggle.gutter.action"));
		_csiViewPart = part;
	}

	@Override
	public void run() {
		super.run();

		Job job = new ToggleGutterJob("Toggle Gutter Job1");
		job.setSystem(true);
		job.schedule();
	}

	class ToggleGutterJob extends Job {
		public ToggleGutterJob(String name) {
			super(name);
		}

		protected IStatus run(IProgressMonitor monitor) {
			UIJob ui = new UIJob("Toggle Gutter Job2") {

				public IStatus runInUIThread(IProgressMonitor arg0) {
					_state = ! _state;
					getCSITableViewer().setGutterOverride(new Boolean(_state));
					getCSITableViewer().enableTableSelectionMargin(_state, getCSITableViewer().getTable(),false);
					return Status.OK_STATUS;
				}
			};
			
			ui.setSystem(true);
			ui.schedule();
			
			return Status.OK_STATUS;			
		}
	}

	public CSITableViewer getCSITableViewer() {
		return _csiTableViewer;
	}

	public void setCSITableViewer(CSITableViewer tableViewer) {
		_csiTableViewer = tableViewer;
	}
	
	public boolean getState() {
		return _state;
	}

	public void setState(boolean gutterState) {
		_state = gutterState;
	}
	
	public CSIViewPart getCSIViewPart() {
		return _csiViewPart;
	}

	public void setCSIViewPart(CSIViewPart viewPart) {
		_csiViewPart = viewPart;
	}
}
