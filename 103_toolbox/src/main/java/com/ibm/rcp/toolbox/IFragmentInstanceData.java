package com.ibm.rcp.toolbox;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.IMemento;

public interface IFragmentInstanceData {

	public String getID();

	public String getTitle();

	public IPalleteProvider getProvider();

	public IMemento toViewStateMemento();

	/**
	 * Pattern 1-2. Default Input getter.
	 *
	 * @return the pattern 1-2
	 * return an object that is used as input for the view.
	 */
	public Object getInput();

	public IActionDelegate createActionDelegate();

	public IAction createAction();

	/**
	 * Chosen by GenericExecution when no action type is given, for createDefault* and run by
	 * action id.
	 */
	public PalleteActionType getDefaultActionType();

	/**
	 * GenericExecution validates these and may prompt the user to fill in required values.
	 */
	public IFragmentPreference[] getPreferences();

	public FragmentInstanceData createInstanceData();

	public FragmentInstanceData createInstanceDataWith(IFragmentPreference[] prefs);

	/**
	 * Used by GenericExecution when a selection is passed to run.
	 */
	public FragmentInstanceData createInstanceDataWith(final Object input);

	public FragmentInstanceData createInstanceDataWith(final IFragmentPreference[] prefs, final Object input);

	public Point getPopupWindowSize();

	public void setPopupWindowSize(Point location);

	public Point getScroll();

	public void setScroll(Point location);

	/**
	 * Pattern <b>2</b> data input job getter
	 *
	 * @return the pattern 1-2
	 * return a job that creates the input data for the view.
	 * The job status is set and schedule is called outside of this calls scope.
	 */
	public Job getInputJob();

}
