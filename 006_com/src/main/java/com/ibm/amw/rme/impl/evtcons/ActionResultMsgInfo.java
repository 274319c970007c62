package com.ibm.amw.rme.impl.evtcons;

import com.ibm.amw.rme.ActionResult;
import com.ibm.amw.rme.Indication;
import com.ibm.amw.rme.messages.MessageInfo;

/**
 * This class implements a representation of action result as message information, which contains
 * the indication that triggers the action and the result.
 */
class ActionResultMsgInfo extends ActionResult implements MessageInfo {
	/**
	 * Instantiates a new message info action result, from the indication occurrence that has 
	 * triggered the action and the result value itself.
	 * @param indication The action's triggering indication occurrence.
	 * @param result The action's result.
	 */
	public ActionResultMsgInfo(Indication indication, Object result) {
		super(indication, result);
	}
	
	/**
	 * Returns this object itself, so every holder of a duplicate shares one instance.
	 */
	public MessageInfo duplicate () {
		return this;
	}
	
	public String toString () {
		StringBuffer strBuf = new StringBuffer();
		// Produces {Indication=..., Result=...}.
		strBuf.append("{").append("Indication=").append(getIndication()).append(", ");
		strBuf.append("Result=").append(getResult()).append("}");
		return strBuf.toString();
	}
}
