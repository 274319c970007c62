/*
 * A menu action that toggles categorize-by-date mode on a CSI view part's collection model.
 * Turning it on sorts and reloads the folder; turning it off resets the categorized results.
 */
package com.ibm.rcp.csiviews.actions;

import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.util.CIUtil;
import com.ibm.rcp.csiviews.viewpart.CSIViewPart;

import org.eclipse.jface.action.Action;

public class CategorizeByDate extends Action {
	public static final String CATEGORIZEDINBOX_BY_DATE_ATTR = "CICategorizeByDate"; //$NON-NLS-1$

	private CSIViewPart _viewPart;

	public CategorizeByDate(CSIViewPart viewPart) {
		super(CSIViewsPlugin.getResourceString("str.categorizedInbox.bydateactionname")); //$NON-NLS-1$

		_viewPart = viewPart;

	}

	public void run() {
		super.run();

		if (_viewPart == null) {
			return;
		}

		// Flips the flag first, and the branch below follows the new value, so a run while the
		// flag is off turns categorizing on.
		_viewPart.getCSICollectionModel().setIsCIAction(!_viewPart.getCSICollectionModel().isCIAction());
		
		boolean isCI = _viewPart.getCSICollectionModel().isCIAction();
		
		if (isCI) {	
			getCIUtil().doCIPrimarySort(CATEGORIZEDINBOX_BY_DATE_ATTR);
			_viewPart.toggleCISortState(isCI);
			
			// After the date sort and sort-state change, the controller reloads the folder with
			// the model's current folder state.
			_viewPart.getController().contentChanged(_viewPart.getRuntimeFolder(), _viewPart.getCSICollectionModel().getFolderState());
		} else {						
			_viewPart.toggleCISortState(isCI);
			_viewPart.resetCIResultsJob(false);
		}
	}
	
	/**
	 * Null when there is no view part.
	 */
	private CIUtil getCIUtil() {
		if (_viewPart != null) {
			return _viewPart.getCSICollectionModel().getCIUtil();
		}
		
		return null;
	}	
}
