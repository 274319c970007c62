package com.ibm.rcp.csiviews.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The ResponseSummary class is a collection of a person's response objects for a thread.
 */
public class ResponseSummary {
	private String _assignee;
	private List _responses = new ArrayList();

	/**
	 * Construct a response summary for an assignee
	 * @param assignee Person for this response summary
	 */
	public ResponseSummary(String assignee) {
		this._assignee = assignee;
	}
	
	/**
	 * Add a response object to this ResponseSummary.  The response object's assignee name
	 * need not be the same as this ResponseSummary's assignee.
	 * @param response The response object to add
	 */
	public void addResponse(ResponseObject response) {
		_responses.add(response);
	}
	
	/**
	 * Get the assignee name for this response summary
	 * 
	 * @return The assignee name
	 */
	public String getAssignee() {
		return _assignee;
	}
	
	/**
	 * Get the List of ResponseObjects for this response summary
	 * 
	 * @return The list of ResponseObjects
	 */
	public List getResponses() {
		// The live list is returned, so changes made by callers alter this summary.
		return _responses;
	}
	
	/**
	 * Get the CSICardState for the last response
	 * @return Current CSICardState of last response
	 */
	public CSICardState getTaskState() {
		// Responses are replayed in list order. COMPLETED is sticky: a later A or R does not undo
		// it. For example, A, F, R gives COMPLETED; A, R gives DECLINED; an empty list gives
		// WAITING. Other types are ignored.
		CSICardState state = CSICardState.WAITING;
		
		// responses should already be ordered by the date of the response
		for (int i=0; i < _responses.size(); i++) {
			String responseType = ((ResponseObject)_responses.get(i)).getNoticeType();
			if (responseType != null) {
				if (responseType.equals("A") && (state != CSICardState.COMPLETED)) { //$NON-NLS-1$
					state = CSICardState.ACCEPTED;
				} else if (responseType.equals("R") && (state != CSICardState.COMPLETED)) { //$NON-NLS-1$
					state = CSICardState.DECLINED;
				} else if (responseType.equals("F")) { //$NON-NLS-1$
					state = CSICardState.COMPLETED;
				}
			}
		}
		
		return state;
	}
	
}
