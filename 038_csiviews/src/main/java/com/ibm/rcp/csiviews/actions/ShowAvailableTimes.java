package com.ibm.rcp.csiviews.actions;

import com.ibm.rcp.csiactions.actionhandler.ITargetActionFinder;
import com.ibm.rcp.csiactions.actionhandler.PairedActionContributionItem;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.viewers.CSIPlannerViewer;
import com.ibm.rcp.csiviews.viewpart.CSIViewPart;
import com.ibm.rcp.jface.viewers.AsyncStructuredViewer;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.progress.UIJob;

public class ShowAvailableTimes extends Action {

	private IMenuListener _actionbarMenuListener;
	private static final String SHOW_TIMESLOT_TARGET_ACTION_STR = "com.ibm.rcp.csiviews.actions.ShowAvailableTimes.targetAction";
	
	private ActionContributionItem _actionItem = null;
	private PairedActionContributionItem _globalActionItem;
	private boolean _isVisible = false;
	private boolean _isEnabled = false;
	private AsyncStructuredViewer  _activeViewer;
	private CSIViewPart _viewPart;
	private IActionBars _actionBars;
	private Separator _separator = new Separator();
	

	public ShowAvailableTimes(CSIViewPart viewPart, IActionBars actionBars){
		_viewPart = viewPart;
		if(_actionItem == null) {
			createShowAvaliableTimesAction();
		}
		if(actionBars != null) {
			_actionBars = actionBars;
			_actionBars.getToolBarManager().update(false);
			if(_actionbarMenuListener == null) {
				_actionbarMenuListener = new IMenuListener() {
					public void menuAboutToShow(IMenuManager manager) {
					if(_actionItem != null) {
							_actionItem.setVisible(isVisible());
							_actionItem.getAction().setEnabled(isEnabled());
							_actionItem.getAction().setChecked(isChecked());
							manager.remove(_actionItem);
							manager.remove(_separator);
							manager.update(false);
							manager.add(_separator);
							manager.add(_actionItem);
						}
					}
				};
				_actionBars.getMenuManager().addMenuListener(_actionbarMenuListener);
			}
		}
	}
	
	public void updateActionBar() {
		_activeViewer = _viewPart.getActiveViewer();
		setIsVisible(_viewPart.getOutlineLayout() != null && _viewPart.getOutlineLayout().equals("weeklyplanner"));
		setIsEnabled(isPlannerViewer());
		if(_globalActionItem != null && _activeViewer != null) {
			UIJob uiJob = new UIJob("Update GlobalAction Job") {
				@Override
				public IStatus runInUIThread(IProgressMonitor arg0) { 
					_globalActionItem.setVisible(isVisible());
					_globalActionItem.getAction().setEnabled(isEnabled());
					_globalActionItem.getAction().setChecked(isChecked());
					return Status.OK_STATUS;
				}};
			uiJob.setPriority(Job.DECORATE);
			uiJob.schedule();	
		}
	}
	
	private boolean isVisible() {
		return _isVisible ;
	}
	
	private void setIsVisible(boolean visible) {
		_isVisible  = visible;
	}

	@Override
	public boolean isEnabled() {
		return _isEnabled;
	}

	private void setIsEnabled(boolean enabled) {
		_isEnabled = enabled;
	}

	
	@Override
	public boolean isChecked(){
		boolean checked = false;
		if( isPlannerViewer()) {
			checked= _viewPart != null && _viewPart.isShowAvailableTimes();
		}
		return checked;
	}
	
	private void createShowAvaliableTimesAction() {
		ITargetActionFinder common = new ITargetActionFinder(){
			public String getTargetActionID() {
				return SHOW_TIMESLOT_TARGET_ACTION_STR;
			}};
		_globalActionItem = new PairedActionContributionItem(CSIViewsPlugin.getResourceString("str.calendar.show.timeslots"), 
						  	 IAction.AS_CHECK_BOX, SHOW_TIMESLOT_TARGET_ACTION_STR, common);
	
		Runnable pairedAction = new Runnable() {
			public void run() {
				if (isPlannerViewer() && _actionItem != null) {
				CSIPlannerViewer csiPlannerViewer = (CSIPlannerViewer)_activeViewer;
				csiPlannerViewer.showAvailableTimes(_actionItem.getAction().isChecked());
				}
			}
		};
		_actionItem = (PairedActionContributionItem) _globalActionItem.getPeer(SHOW_TIMESLOT_TARGET_ACTION_STR, pairedAction);
	}
	
	private boolean isPlannerViewer() {
		if(_activeViewer != null && _activeViewer instanceof CSIPlannerViewer) {
			return true;
		}
		return false;
	}
	
	public PairedActionContributionItem getGlobalActionItem() { 
		if (_viewPart != null &&  _globalActionItem != null) {
				return _globalActionItem;
		}
		return null;
	}

	public void removePlannerActions() {
		UIJob uiJob = new UIJob("Remove ShowAvailableTimes Action") {
			@Override
			public IStatus runInUIThread(IProgressMonitor arg0) { 
			_actionBars.getMenuManager().remove(_actionItem);
			_actionBars.getMenuManager().update();
			return Status.OK_STATUS;
		}};
		uiJob.setPriority(Job.DECORATE);
		uiJob.schedule();
		_actionBars.getMenuManager().removeMenuListener(_actionbarMenuListener);
	}
}
