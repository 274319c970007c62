/*
 * Holds one response to a task or notice and turns it into a display line. The constructor stores
 * every field and the getters return them unchanged. getcomputedResponseText maps the one-letter
 * notice type to a localized label. For accepted tasks it adds a status suffix based on today's
 * date, and it then appends the raw response text.
 */
package com.ibm.rcp.csiviews.util;

import com.ibm.csi.types.DocumentSummary;
import com.ibm.rcp.csiviews.CSIViewsPlugin;

import java.util.Calendar;

/**
 * All fields are set by the constructor; only the task-owner flag can change afterwards, through
 * setIsMsgFromTaskOwner.
 */
public class ResponseObject {
	
	/**
	 * DATASEPARATOR joins the label and the response text; PREFIX joins the accepted label and the
	 * task status.
	 */
	private final static String DATASEPARATOR = " - "; //$NON-NLS-1$
	private final static String PREFIX = ": "; //$NON-NLS-1$
	private final static String EMPTYSTRING = ""; //$NON-NLS-1$
	
	private DocumentSummary _responseDocument;
	private String _inviteeName;
	private Calendar _responseDate;
	private String _responseText;
	private String _noticeType;
	private Calendar _startDate;
	private Calendar _dueDate;
	/**
	 * This is compared case-insensitively with "1". It must not be null when a response document
	 * is set, because it is dereferenced on that path.
	 */
	private String _textMessageOnly;
    private boolean _isMsgFromTaskOwner = false ;
	
	public ResponseObject(DocumentSummary responseDocument, String inviteeName, Calendar responseDate, String responseText, String noticeType, 
			Calendar startDate, Calendar dueDate, String textMessageOnly, boolean isMsgFromTaskOwner ) {
		this._responseDocument = responseDocument;
		this._inviteeName = inviteeName;
		this._responseDate = responseDate;
		this._responseText = responseText;
		this._noticeType = noticeType;
		this._startDate = startDate;
		this._dueDate = dueDate;
		this._textMessageOnly = textMessageOnly;
		this._isMsgFromTaskOwner = isMsgFromTaskOwner;
	}
	
	public Calendar getResponseDate() {
		return _responseDate;
	}
	
	public String getInviteeName() {
		return _inviteeName;
	}

	public DocumentSummary getResponseDocument() {
		return _responseDocument;
	}

	public String getResponseText() {
		return _responseText;
	}
	
	public String getNoticeType() {
		return _noticeType;
	}
	
	public String getcomputedResponseText() {
		String computedResponseText = EMPTYSTRING;
		
		// Labels are built only when there is a response document and either the message is not
		// text-only or there is no text. Otherwise the raw text is returned as it is, which may be
		// null. _noticeType must be non-null on the labelled path.
		if ((_responseDocument != null) && ((!_textMessageOnly.equalsIgnoreCase("1")) || (_responseText == null)) ) { //$NON-NLS-1$ 
			// the responseType is T
			if (_noticeType.equals("T")){ //$NON-NLS-1$
				computedResponseText = CSIViewsPlugin.getResourceString("str.responseobject.countered"); //$NON-NLS-1$
			// the responseType is F
			} else if (_noticeType.equals("F")){ //$NON-NLS-1$
				computedResponseText = CSIViewsPlugin.getResourceString("str.responseobject.completed"); //$NON-NLS-1$
			// the responseType is A
			} else if (_noticeType.equals("A")){ //$NON-NLS-1$
				computedResponseText = CSIViewsPlugin.getResourceString("str.responseobject.accepted"); //$NON-NLS-1$	
				// Status is judged against today's midnight. Before the start date means not
				// started; otherwise, on or before the due date means in progress, and after it
				// means overdue. With neither date there is no suffix. A due time later today
				// gives in progress, because midnight is not after it; a due date of yesterday
				// gives overdue.
				Calendar nowDate = getNowDateNoTime();
				// check Task status: Not Started, In Process or Overdue
				if ((_startDate != null) && ( nowDate.before(_startDate) )) {
					computedResponseText += PREFIX + CSIViewsPlugin.getResourceString("str.responseobject.notstarted"); //$NON-NLS-1$
				} else if ( (_dueDate != null) && (!nowDate.after(_dueDate)) ) {
					computedResponseText += PREFIX + CSIViewsPlugin.getResourceString("str.responseobject.inprogress"); //$NON-NLS-1$
				} else if ( (_dueDate != null) && (nowDate.compareTo(_dueDate) > 0) ) {
					computedResponseText += PREFIX + CSIViewsPlugin.getResourceString("str.responseobject.overdue"); //$NON-NLS-1$
				}
			// the responseType is D
			} else if (_noticeType.equals("D")) { //$NON-NLS-1$
				computedResponseText = CSIViewsPlugin.getResourceString("str.responseobject.delegated"); //$NON-NLS-1$
			// the responseType is C
			} else if (_noticeType.equals("C")) { //$NON-NLS-1$
				computedResponseText = CSIViewsPlugin.getResourceString("str.responseobject.cancelled"); //$NON-NLS-1$
			// the responseType is R
			} else if (_noticeType.equals("R")) { //$NON-NLS-1$
				computedResponseText = CSIViewsPlugin.getResourceString("str.responseobject.declined"); //$NON-NLS-1$
			// the responseType is E
			} else if (_noticeType.equals("E")) { //$NON-NLS-1$
				computedResponseText = CSIViewsPlugin.getResourceString("str.responseobject.requestedinformation"); //$NON-NLS-1$
			// the responseType is K
			} else if (_noticeType.equals("K")) { //$NON-NLS-1$
				computedResponseText = CSIViewsPlugin.getResourceString("str.responseobject.updatedinformation"); //$NON-NLS-1$
			// the responseType is N
			} else if (_noticeType.equals("N")) { //$NON-NLS-1$
				computedResponseText = CSIViewsPlugin.getResourceString("str.responseobject.confirmed"); //$NON-NLS-1$
			}
			// Non-empty text is appended after " - " when there is a label. With an unknown notice
			// type the label stays empty and the text alone is returned. For example, type "A"
			// with text "ok" gives the accepted label, its status, then " - ok".
			if ((_responseText != null) && (!_responseText.equals(EMPTYSTRING))) {
				if (!computedResponseText.equals(EMPTYSTRING)) {
					computedResponseText += DATASEPARATOR + _responseText;
				} else {
					computedResponseText = _responseText;
				}
			}
			return computedResponseText;
		} else {
			return _responseText;
		}
	}

	/**
	  * Returns the current date with the time of day cleared
	  * @return Calendar today's date at midnight
	  */
	private Calendar getNowDateNoTime() {
		// Zeroing the time fields makes comparisons date-based on this side, so a start time
		// anywhere later today still counts as not started.
		Calendar nowDate = Calendar.getInstance();
		nowDate.set(Calendar.HOUR_OF_DAY, 0);
		nowDate.set(Calendar.MINUTE, 0);
		nowDate.set(Calendar.SECOND, 0);
		nowDate.set(Calendar.MILLISECOND, 0);
		return nowDate;
	}

	public boolean _isMsgFromTaskOwner() {
		return _isMsgFromTaskOwner;
	}

	public void setIsMsgFromTaskOwner(boolean isMsgFromTaskOwner) {
		this._isMsgFromTaskOwner = isMsgFromTaskOwner;
	}
}
