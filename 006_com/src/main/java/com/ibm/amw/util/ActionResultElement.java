package com.ibm.amw.util;

/**
 *  This class is the data holder for an action name + the action result.
 */
public class ActionResultElement{
	/**
	 * Set only by the constructor. Either may be null, since nothing checks the arguments.
	 */
	private String _action = null;
	private String _result = null;

	/**
	 *  Creates an ActionResultElement.
	 */
	public ActionResultElement(String action, String result){
		_action = action;
		_result = result;
	}

	/**
	 *  Returns the action name.
	 */
	public String getAction(){
		return _action;
	}

	/**
	 *  Returns the action result.
	 */
	public String getResult(){
		return _result;
	}
}
