package com.ibm.rcp.csiviews.util;

import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.keys.IFolderKey;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.DocumentSummaryColumn;
import com.ibm.icu.text.DateFormat;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.card.TaskService;
import com.ibm.rcp.csiviews.providers.CSICardLabelProvider;
import com.ibm.rcp.csiviews.providers.CSILabelProvider;
import com.ibm.rcp.csiviews.viewers.CSITableViewer;
import com.ibm.rcp.g11n.GlobalizationPreferences;
import com.ibm.workplace.ui.widgets.calendar.CalendarHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * A collection of utility methods to support the display of data in the card.
 */
public class CSICardUtilities {

	/**
	 * When true, debugTM prints the parsed dates and the assignee string to standard out.
	 */
	public static boolean _debugTM = false;

	private static final Logger LOGGER = Logger.getLogger(CSITableViewer.class
			.getName(), "com.ibm.rcp.csiviews.csiviews"); //$NON-NLS-1$

	
	public static final String ELEMENT_DELIMITER = " , " ; //$NON-NLS-1$ 
	public static final String SINGLESPACE = " "; //$NON-NLS-1$
	
	/**
	 * Fetch task relationsips, find responses within the replies
	 * and call back to return the response info.
	 * 
	 * @param labelProvider  - label provider to help get info
	 * @param document - the data for the document
	 * @param CurrRf - the folder context
	 * @param amIChair - flag (is invitation owner the chair?)
	 * @param isFetched - flag to help in fetching replies 
	 * @param doMyReplies - flag to help in fetching relationships
	 * @param responseCB - call back to get information to return to the requester
	 */
	public static void summarizeResponses(final CSILabelProvider labelProvider,
			final DocumentSummary document, final IFolderKey CurrRf,
			final boolean amIChair, final boolean isFetched,
			final boolean doMyReplies, final IResponseCB responseCB) {

		// Run in a background job, then call back
		Job summarizeResponsesJob = new Job("summarizeResponsesJob") { //$NON-NLS-1$

			 private DocumentSummary taskDocument = document; 
			 
			// Runs on a job thread, so responseCB is called from that thread, not from the UI
			// thread. If getResponses returns null, the callback is never called.
			protected IStatus run(IProgressMonitor monitor) {

				List lMultiFolderResp = new TaskService().getResponses(
						taskDocument, isFetched, labelProvider, doMyReplies, CurrRf);

				if (lMultiFolderResp != null) {
					CSICardLabelProvider cardLabelProvider = new CSICardLabelProvider(
							labelProvider.getDesignElements(), null);

					// Filled and sorted newest first by createResponseObjects. lInvitees is then
					// reduced by createResponseSummaryList to the invitees who have not responded.
					LinkedList responseObjects = new LinkedList();
					List lInvitees = createResponseObjects(lMultiFolderResp,
							cardLabelProvider, responseObjects, amIChair);

					final List _responseSummary = createResponseSummaryList(
							responseObjects, lInvitees, amIChair);

					if (responseCB != null) {
						responseCB.processResponseInfo(cardLabelProvider,
								_responseSummary);
					}
				}
				return Status.OK_STATUS;
			}
		};
		// A system job is hidden from the progress views.
		summarizeResponsesJob.setSystem(true);
		summarizeResponsesJob.schedule();
		
	}
	/**
	 * Fixed column positions in the task view. createResponseObjects reads both the invite and its
	 * replies at this index when it falls back to it.
	 */
	public static int getTaskViewMultiValueColumnIndex() {
		return 3;
	}

	public static int getTaskViewSubjectColumnIndex() {
		return 6;
	}
	
	/**
	 * Groups adjacent responses whose invitee names match ignoring case into one ResponseSummary.
	 * The input is ordered by date, not by name, so replies from A, B, A give three summaries.
	 * Invitees is modified: each responding name is removed, matched case-sensitively.
	 */
	public static List createResponseSummaryList(List responseObjects,
			List Invitees, boolean amIChair) {
		List summaries = new ArrayList();
		ResponseSummary summary = null;
		ResponseObject replyInfo = null, priorReplyInfo = null;

		// Iterate and add to summary create new summary as necessary
		for (int i = 0; i < responseObjects.size(); i++) {
			replyInfo = (ResponseObject) responseObjects.get(i);
			//remove this invitee from the list
			Invitees.remove(replyInfo.getInviteeName());

			//See if we are comparing a different invitee
			if ((priorReplyInfo == null)
					|| (replyInfo.getInviteeName().compareToIgnoreCase(
							priorReplyInfo.getInviteeName()) != 0)) {
				summary = new ResponseSummary(replyInfo.getInviteeName());
				summaries.add(summary);
			}
			// summary is never null here, because the first iteration always creates one.
			summary.addResponse(replyInfo);
			priorReplyInfo = replyInfo;
		}
		// Only the chair sees placeholder rows for non-responders, each with the unaccepted
		// status, no reply and an empty message.
		if (amIChair) {
			//for the invitees without any response info
			for (int i = 0; i < Invitees.size(); i++) {
				String inviteeName = (String) Invitees.get(i);
				ResponseSummary rs = new ResponseSummary(inviteeName);
				replyInfo = new ResponseObject(null, inviteeName, null,
						getUnacceptedStatus(), null, null, null, "", false); 
				rs.addResponse(replyInfo);
				summaries.add(rs);
			}
		}
		return summaries;
	}

	/**
	 * Expects the original invite at index 0 and candidate replies after it. Responses are
	 * appended to the caller's list, which is then sorted. The returned list holds the common
	 * names from $Assigned$.
	 */
	public static List createResponseObjects(List lMultiFolderResp,
			CSICardLabelProvider labelProvider, List responses, boolean amIChair) {
		if (lMultiFolderResp == null) {
			return null;
		}
		List Invitees = null;

		final DocumentSummary initialInvite = (DocumentSummary) lMultiFolderResp
				.get(0);

		// for local attributes
		int idx = labelProvider
				.getColumnIndexWithAttribute(CustomAttributes.MV_COLUMN_VALUES
						.getName());
		String colValue = ""; //$NON-NLS-1$
		if ((initialInvite != null) && (idx > -1)
				&& (initialInvite.getColumns().size() > idx)) {
			DocumentSummaryColumn dsc = (DocumentSummaryColumn) initialInvite
					.getColumns().get(idx);
			if (dsc != null) {
				colValue = dsc.getColumnValue();
			}
		}

		// If the column does not contain local document data, fall back to
		// the task view multi value column (also used for the replies).
		if (colValue.indexOf(";") == -1 && (initialInvite != null)) { //$NON-NLS-1$

			// idx keeps this fallback value, so every reply below is read from the same column as
			// the invite.
			idx = getTaskViewMultiValueColumnIndex();
			if (initialInvite.getColumns().size() > idx) {
				DocumentSummaryColumn dsc = (DocumentSummaryColumn) initialInvite
						.getColumns().get(idx);
				if (dsc != null) {
					colValue = dsc.getColumnValue();
				}
			}
		}

		String localAttrs = colValue;

		String strDate = DataColumnUtil.getAttribute("$startdate$", localAttrs); //$NON-NLS-1$
		Calendar startDate = null;
		if (isSomething(strDate)) {
			startDate = makeDateTimeFromString(strDate);
			if (isDebugTM()) {
				debugTM("startDate: " + startDate.getTime()); //$NON-NLS-1$
			}
		}

		strDate = DataColumnUtil.getAttribute("$duedate$", localAttrs); //$NON-NLS-1$
		Calendar dueDate = null;
		if (isSomething(strDate)) {
			dueDate = makeDateTimeFromString(strDate);
			if (isDebugTM()) {
				debugTM("dueDate: " + dueDate.getTime()); //$NON-NLS-1$
			}
		}

		//list of invitees
		String assignedToString = DataColumnUtil.getAttribute("$Assigned$", localAttrs); //$NON-NLS-1$
		if (assignedToString == null) {
			assignedToString = ""; //$NON-NLS-1$
		}
		if (isDebugTM()) {
			debugTM("assignedToString: " + assignedToString); //$NON-NLS-1$
		}
		// Empty entries are skipped, but duplicate names are kept; List.remove in
		// createResponseSummaryList drops only one occurrence per response.
		String[] invitees = assignedToString.split(","); //$NON-NLS-1$

		//create array of unique invitee
		Invitees = new ArrayList();
		for (int i = 0; i < invitees.length; i++) {
			if (invitees[i].length() > 0) {
				Invitees.add(CSIFieldUtil.getCommonName(invitees[i]));
			}
		}

		//Used to rule out the case that sender sent the card/invitation to himself.
		//this helps to not consider this case as actual replies
		String currentUser = DataColumnUtil.getAttribute("$currentuser$", localAttrs); //$NON-NLS-1$

		// get the response for each reply (invite is within lMultiFolderResp, but not
		// selected into a variable
		for (int i = 1; i < lMultiFolderResp.size(); i++) {
			// Index 0 is the invite itself, which is why the loop starts at 1.
			DocumentSummary reply = (DocumentSummary) lMultiFolderResp.get(i);

			//Additional validation to confirm the reply is really a reply
			if (reply != null && reply.isResponse()) {
				DocumentSummaryColumn dsc = null;
				Calendar respDate = null;
				String colMultiValue = null;
				
				// Work on local data in the middle column
				if ((reply != null)
						&& (reply.getColumns().size() > idx)) {
					dsc = (DocumentSummaryColumn) reply.getColumns().get(
							idx);
					if (dsc != null) {
						colMultiValue = dsc.getColumnValue();
					}
				}
				// From here on, attributes come from the reply, not from the invite.
				localAttrs = colMultiValue;

				// check if this is a document with a Response date
				strDate = DataColumnUtil.getAttribute("$delivereddate$", localAttrs); //$NON-NLS-1$
				if (isSomething(strDate)) {
					respDate = makeDateTimeFromString(strDate);
					if (isDebugTM()) {
						debugTM("delivered date: " + respDate.getTime()); //$NON-NLS-1$
					}
				}
				// The created date is used when the delivered date is missing or does not parse.
				if (respDate == null) {
					strDate = DataColumnUtil.getAttribute("$createddate$", localAttrs); //$NON-NLS-1$
					if (isSomething(strDate)) {
						respDate = makeDateTimeFromString(strDate);
						if (isDebugTM()) {
							debugTM("created date: " + respDate.getTime()); //$NON-NLS-1$
						}
					}
				}

				// the type of response (status update)
				String typeOfResponse = DataColumnUtil.getAttribute("$statusupdate$", localAttrs); //$NON-NLS-1$

				String noticeType = DataColumnUtil.getAttribute("$noticetype$", localAttrs); //$NON-NLS-1$

				//invitee name from the invite and sender of the reply
				String invitee = DataColumnUtil.getAttribute("$inviteename$", localAttrs); //$NON-NLS-1$
				String replyInvitee = DataColumnUtil.getAttribute("$from$", localAttrs); //$NON-NLS-1$
				
				
				final String origMsg = DataColumnUtil.getAttribute("$textmessageonly$", localAttrs); //$NON-NLS-1$

				// pick the invitee name: reply sender first, then current user (chair),
				// then the invitee attribute, else the current user
				if (isSomething(replyInvitee)) {
					invitee = replyInvitee;
				} else if (amIChair && isSomething(currentUser)) {
					invitee = currentUser;
				} else if (isSomething(invitee)) {
					invitee = invitee;
				} else {
					invitee = currentUser;
				}

				// Used to tell a sender's reply to self apart from actual replies
				boolean testSenderReponsesToSelf = false;
				
				
				// True when the chair sees a reply with no sender, or when a non-chair sees a
				// reply whose sender is someone other than the current user.
				if((amIChair && !isSomething(replyInvitee)) || (!amIChair && isSomething(replyInvitee) && !replyInvitee.equals(currentUser))) {
					testSenderReponsesToSelf = true;
				}
				
				
				// Initialize the response data
				ResponseObject ri = new ResponseObject(reply, invitee,
						respDate,
						typeOfResponse, noticeType, startDate, dueDate,
						origMsg, testSenderReponsesToSelf);

				//Add to the response
				responses.add(ri);
			}
		}

		//use this to implement sorting order in the displayed card
		Collections.sort(responses, new Comparator() {
			// Newest first. Responses without a date sort after those with one.
			public int compare(final Object o1, final Object o2) {
				final ResponseObject ro1 = (ResponseObject) o1;
				final ResponseObject ro2 = (ResponseObject) o2;
				int result = 0;

				if (ro1.getResponseDate() != null
						&& ro2.getResponseDate() != null) {
					result = ro2.getResponseDate().compareTo(ro1.getResponseDate());
				} else if (ro1.getResponseDate() != null) {
					result = -1;
				} else if (ro2.getResponseDate() != null) {
					result = 1;
				}

				return result;
			}

		});
		
		//return the invitee list
		return Invitees;
	}

	/**
	 * Determine a formatted date time string.
	 * 
	 * @param dateTime date time source to format
	 * @return date time String
	 */
	public static String formatDateTime(Calendar dateTime) {
		String dt = CSIViewsPlugin.getResourceString("str.responseobject.nodate"); //$NON-NLS-1$

		if (null != dateTime) {
			// Calendar.HOUR runs 0-11, so 12 is added for PM: 3 PM gives hour 15. The deprecated
			// Date constructor takes the year minus 1900 and uses the default time zone.
			Date date = new Date(dateTime.get(Calendar.YEAR) - 1900,
					dateTime.get(Calendar.MONTH), dateTime
							.get(Calendar.DAY_OF_MONTH), dateTime
							.get(Calendar.HOUR)
							+ (dateTime.get(Calendar.AM_PM) == 1 ? 12 : 0),
					dateTime.get(Calendar.MINUTE), dateTime.get(Calendar.SECOND));

			CalendarHelper ch = CalendarHelper.getInstance();
			GlobalizationPreferences g11nInfo = ch.getG11nInfo();
			DateFormat df = null;

			if (isToday(dateTime)) {
				//use hour, minute, ampm
				df = ch.getTimeFormatHourMinute();
				// AM_PM is 0 for AM and 1 for PM, and indexes the localized AM/PM string.
				dt = "Today " + df.format(date) + " " + g11nInfo.getAmPmString() [dateTime.get(Calendar.AM_PM)];					 //$NON-NLS-1$ //$NON-NLS-2$
			} else if (isYesterday(dateTime)) {
				df = ch.getTimeFormatHourMinute();
				dt = "Yesterday " + df.format(date) + " " + g11nInfo.getAmPmString() [dateTime.get(Calendar.AM_PM)]; //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				df = g11nInfo.getDateFormat(5, 2,
						-1, 3);
				dt = df.format(date);
			}
		}
		return dt;
	}
	

	//is date today
	private static boolean isToday(Calendar dateTime) {
		// this is for today now,  and the time for the specific day
		Calendar today = Calendar.getInstance();
		// Both calendars start from getInstance, so they share the default zone. Only the year,
		// month and day are copied from dateTime, and both are cut to midnight before comparing
		// instants.
		Calendar provided = Calendar.getInstance();

		// set current to 12:00
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);

		// set provided data to 12:00 as well
		provided.set(Calendar.YEAR, dateTime.get(Calendar.YEAR));
		provided.set(Calendar.MONTH, dateTime.get(Calendar.MONTH));
		provided.set(Calendar.DAY_OF_MONTH, dateTime.get(Calendar.DAY_OF_MONTH));
		provided.set(Calendar.HOUR_OF_DAY, 0);
		provided.set(Calendar.MINUTE, 0);
		provided.set(Calendar.SECOND, 0);
		provided.set(Calendar.MILLISECOND, 0);

		if (today.compareTo(provided) == 0) {
			return true;
		} else {
			return false;
		}
	}

	//is date yesteray
	private static boolean isYesterday(Calendar dateTime) {
		// this is for today now,  and the time for the specific day
		Calendar today = Calendar.getInstance();
		// Same as isToday, but compared against midnight of the previous day. add() carries across
		// month and year, so on the 1st it compares to the last day of the prior month.
		Calendar provided = Calendar.getInstance();

		// set current to 12:00
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		//subtract one from today
		today.add(Calendar.DAY_OF_MONTH, -1);

		// set provided data to 12:00 as well
		provided.set(Calendar.YEAR, dateTime.get(Calendar.YEAR));
		provided.set(Calendar.MONTH, dateTime.get(Calendar.MONTH));
		provided.set(Calendar.DAY_OF_MONTH, dateTime.get(Calendar.DAY_OF_MONTH));
		provided.set(Calendar.HOUR_OF_DAY, 0);
		provided.set(Calendar.MINUTE, 0);
		provided.set(Calendar.SECOND, 0);
		provided.set(Calendar.MILLISECOND, 0);

		if (today.compareTo(provided) == 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * A utility method which will return the column value based on the passed in column title
	 * 
	 * @param labelProvider  - label provider to help get column name
	 * @param document - the data for the document
	 * @param columnName - name of column to get
	 * @return the column value, or an empty string if the column is not found
	 */
	public static String getColumnValue(CSILabelProvider labelProvider,
			DocumentSummary document, String columnName) {
		// Returns "" when the label provider has no column for columnName (index -1).
		String columnValue = ""; //$NON-NLS-1$

		List columnData = document.getColumns();
		int index = labelProvider.getColumnIndexWithAttribute(columnName);
		if (index > -1) {
			DocumentSummaryColumn dsc = (DocumentSummaryColumn) columnData
					.get(index);
			columnValue = dsc.getColumnValue();
		}

		return columnValue;
	}

	private static String getUnacceptedStatus() {
		return CSIViewsPlugin.getResourceString("str.responseobject.unaccepted"); //$NON-NLS-1$
	}

	/**
	 * True for any non-null, non-empty string; used for names as well as dates.
	 */
	private static boolean isSomething(String strDate) {
		if (strDate != null && strDate.length() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Accepts space-separated "Y M D h m s" or "Y M D" (midnight). The month is 1-based in the
	 * text: "1" becomes Calendar month 0. Any other part count returns the current date and time;
	 * a non-numeric part returns null. The caller must pass a non-null string.
	 */
	private static Calendar makeDateTimeFromString(String strDate) {

		String[] elements = strDate.split(" "); //$NON-NLS-1$
		Calendar tmpCalendar = Calendar.getInstance();

		try {
			if (elements.length == 6) {
				tmpCalendar.set(Calendar.MILLISECOND, 0);
				tmpCalendar.set(Integer.valueOf(elements[0]).intValue(),
						Integer.valueOf(elements[1]).intValue() - 1, Integer
								.valueOf(elements[2]).intValue(), Integer
								.valueOf(elements[3]).intValue(), Integer
								.valueOf(elements[4]).intValue(), Integer
								.valueOf(elements[5]).intValue());
			} else if (elements.length == 3) {
				tmpCalendar.set(Integer.valueOf(elements[0]).intValue(),
						Integer.valueOf(elements[1]).intValue() - 1, Integer
								.valueOf(elements[2]).intValue());
				tmpCalendar.set(Calendar.HOUR_OF_DAY, 0);
				tmpCalendar.set(Calendar.MINUTE, 0);
				tmpCalendar.set(Calendar.SECOND, 0);
				tmpCalendar.set(Calendar.MILLISECOND, 0);
			}
		} catch (NumberFormatException nfe) {
			tmpCalendar = null;
		}

		return tmpCalendar;
	}

	/**
	 * A basic debug routine to give more information about the response summary card operation.
	 * 
	 * @param comment
	 */
	public static void debugTM(String comment) {
		// Writes to standard out, not to LOGGER.
		System.out.println(comment);
	}

	/**
	 * Return the current debug state.
	 * 
	 * @return true if debugging is turned on.
	 */
	public static boolean isDebugTM() {
		return _debugTM;
	}
	
	/**
	 * Returns a document store key based on the given application type.
	 * 
	 * @param type the application type.
	 * @return the corresponding document store key, or <code>null</code>
	 *         if the type is <code>null</code>.
	 */
	public static IDocumentStoreKey getDocumentStoreKey(IApplicationType type) {
		if (type != null) {
			return CSIDelegateUtil.getDocumentStoreKey(type.getDBUrl());
		}
		return null;

	}
}
