package com.ibm.amw.util;

import java.util.Enumeration;
import java.util.Vector;

/**
 *  This class is a holder for a list of action execution results.
 */
public class ActionResultList {

	/**
	 * Holds elements in the order setResultFor was called.
	 */
	private Vector _actionResults = null;              // Vector holding the ActionResultElements
	private String _actionLauncherName = null;         // type of Action Launcher

	/**
	 * Returns the Action Launcher name for this list
	 * @return _actionLauncherName  This list's launcher name
	 */
	public String getActionLauncherName(){
		return _actionLauncherName;
	}

	/**
	 *  Constructor. Creates an ActionResultList.
	 */
	public ActionResultList(String actionLauncherName){
		_actionLauncherName = actionLauncherName;
		// Starts empty, so getResults and getNumActions work before any result is added.
		_actionResults = new Vector();
	}

	/**
	 *  This method adds a ActionResultElement for an action and its result to the
	 *  list.
	 * 
	 */
	public void setResultFor(String action,String result){
		// Always appends. A repeated action name gets a second element, so getNumActions counts
		// calls rather than distinct actions.
		_actionResults.add(new ActionResultElement(action, result));
	}

	/**
	 *  Returns Enumeration of ActionResultElements. Each element is an action name plus its
	 *  result.
	 * 
	 */
	public Enumeration getResults(){
		return _actionResults.elements();
	}

	/**
	 *  Returns number of actions for which the results are registered here.
	 * 
	 */
	public int getNumActions(){
		return _actionResults.size();
	}

}
