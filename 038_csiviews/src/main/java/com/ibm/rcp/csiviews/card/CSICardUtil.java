/*
 * Builds the data model for a task card from a view document and shows that card in its own shell.
 * The document's multi-value column is parsed into $name$ attributes. docCurrentState reduces
 * those attributes to one integer state. getCardData uses that state to fill the people list and
 * pick the primary and secondary card actions, and getPersonImage uses it to pick an icon.
 * showCSICard brings forward a card already tracked under the key from makeID, or builds and opens
 * a new one; it then requests a response summary whose callback runs updateCardData and refreshes
 * the card in a UI job.
 */
package com.ibm.rcp.csiviews.card;

import com.ibm.csi.keys.IDocumentKey;
import com.ibm.csi.keys.IFolderKey;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.card.data.CSIViewCardData;
import com.ibm.rcp.csiviews.card.data.CardConfig;
import com.ibm.rcp.csiviews.card.data.CardStatus;
import com.ibm.rcp.csiviews.card.data.CardTracker;
import com.ibm.rcp.csiviews.card.data.PersonInfoData;
import com.ibm.rcp.csiviews.card.ui.CSIViewCardComposite;
import com.ibm.rcp.csiviews.card.ui.CardComposite;
import com.ibm.rcp.csiviews.card.ui.CardShellImpl;
import com.ibm.rcp.csiviews.providers.CSICardLabelProvider;
import com.ibm.rcp.csiviews.providers.CSILabelProvider;
import com.ibm.rcp.csiviews.util.ActionHelper;
import com.ibm.rcp.csiviews.util.CSICardState;
import com.ibm.rcp.csiviews.util.CSICardStateSummary;
import com.ibm.rcp.csiviews.util.CSICardUtilities;
import com.ibm.rcp.csiviews.util.CSIFieldUtil;
import com.ibm.rcp.csiviews.util.CustomAttributes;
import com.ibm.rcp.csiviews.util.DataColumnUtil;
import com.ibm.rcp.csiviews.util.IResponseCB;
import com.ibm.rcp.csiviews.util.ResponseObject;
import com.ibm.rcp.csiviews.util.ResponseSummary;
import com.ibm.rcp.security.auth.SecurePlatform;
import com.ibm.rcp.security.auth.service.ILoginContextService;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.progress.UIJob;

public class CSICardUtil {

	/**
	 * The four-argument docCurrentState yields a chair state only when its assigner argument
	 * equals this value, ignoring case; callers substitute it when the assigner name matches the
	 * current user.
	 */
	private final static String TEMPLATE_TRUE = "1";  //$NON-NLS-1$
	/**
	 * makeID splits the document unique id on this separator.
	 */
	private final static String SEPARATOR = ":";  //$NON-NLS-1$

	private static String NT_ACCEPTED  = "A";//$NON-NLS-1$

    private static String NT_COMPLETED = "F";//$NON-NLS-1$

    private static String NT_DECLINED  = "R";//$NON-NLS-1$

    private static String NT_I         = "I";

    private static String NT_U         = "U";

    private static String NT_J         = "J";

    private static String NT_L         = "L";

    private static String NT_T         = "T";

    /**
     * The empty string counts as "not set" for both the whole column value and the assignee list.
     */
    private static String NT_NOT_SET   = "";
    
    /**
     * State codes returned by docCurrentState, which returns -1 when no case matches. Codes 2, 5,
     * 6 and 7 are the chair states, reached when the current user is the assigner; getCardData and
     * getPersonImage branch on them.
     */
    public static int T_STATE_ACCEPTED = 0;
    
    public static int T_STATE_COMPLETED = 1;
    
    private static int T_STATE_DECLINED = 3;
    
    public static int T_STATE_CHAIR_COMPLETED = 2;
    
    public static int T_STATE_NOT_ACCEPTED = 4;
    
    public static int T_STATE_CHAIR_NOT_COMPLETED = 5;
    
    public static int T_STATE_CHAIR_NOT_COMPLETED_GROUP = 6;
    
    public static int T_STATE_CHAIR_COMPLETED_GROUP = 7;
    
	/**
	 * Shared by all callers and filled on demand by getLoginService; it stays null until then.
	 */
	protected static ILoginContextService _loginService = null;
	
	/**
	 * Builds a fresh card model, since no earlier card data is passed in.
	 */
	public static CSIViewCardData getCardData(DocumentSummary data,CSICardLabelProvider provider)
	{
		return getCardData(data, provider, null);
	}

	/**
	 * Fills cardData, or a new instance when it is null, and returns that same object. For an
	 * existing card, the previous people entries are read before clearData so that people already
	 * known, matched by id ignoring case, are reused rather than rebuilt.
	 */
	public static CSIViewCardData getCardData(DocumentSummary data, CSICardLabelProvider provider,
			CSIViewCardData cardData) {
		PersonInfoData[] allWho = null;
		if (cardData == null)
		{
			cardData = new CSIViewCardData();
		}
		else
		{
			allWho = cardData.getWho();
			cardData.clearData();
		}
		cardData.setData(data);
		cardData.setDBURL(data.getDBUrl());

		// get the unique id from the document key
		cardData.setNoteID(data.getDocumentKey().getUniqueId());

		// The column tagged with the multi-value attribute is preferred; when it yields null, the
		// fixed multi-value column index of the task view is used instead.
		String customColumnValue = provider
				.getColumnValue(data,
						provider
								.getColumnIndexWithAttribute(CustomAttributes.MV_COLUMN_VALUES
										.getName()));
		if (customColumnValue == null) {
			customColumnValue = provider.getColumnValue(data, CSICardUtilities
					.getTaskViewMultiValueColumnIndex());
		}

		// The subject uses the same lookup: the attribute-tagged column first, then the fixed task
		// view subject column.
		String nameString = provider
				.getColumnValue(
						data,
						provider
								.getColumnIndexWithAttribute(CustomAttributes.TODO_SUBJECT
										.getName()));
		if (nameString == null) {
			nameString = provider
					.getColumnValue(data, CSICardUtilities
							.getTaskViewSubjectColumnIndex());
		}
		cardData.setCardName(nameString);
		

		// All later attributes are read from this parsed column value, using keys wrapped in
		// dollar signs.
		DataColumnUtil dcu = new DataColumnUtil(customColumnValue);

		String todoCurrentState = dcu.getAttribute("$TodoCurrentState$");
		String assigneesString = dcu.getAttribute("$Assigned$");
		// Assignees are comma separated. For example, "a,b" gives two entries, and "a," gives only
		// ["a"] because split drops trailing empty strings.
		String[] assigneesArray = assigneesString.split(",");
		cardData.setAssignees(assigneesArray);
		
		String assigner = dcu.getAttribute("$Assigner$");
		String completed  = dcu.getAttribute("$Completed$");
		// As in docCurrentState(String), an assigner equal to the current user (ignoring case) is
		// passed as TEMPLATE_TRUE so that the chair states arise.
		String assignerFlag = assigner;
		String currentUser = dcu.getAttribute("$currentuser$");
		if ((assigner != null) && (currentUser != null) && assigner.equalsIgnoreCase(currentUser)) {
			assignerFlag = TEMPLATE_TRUE;
		}
		// Example: the assigner matches the current user, $Assigned$ is "a,b" and the state code
		// is the completed code; the result is T_STATE_CHAIR_COMPLETED_GROUP (7).
		int statestate = docCurrentState(todoCurrentState, assigneesString, assignerFlag, completed);
		PersonInfoData[] who = null;
		// In the chair states the card lists every assignee, one entry per element of
		// assigneesArray and in the same order.
		if (statestate == T_STATE_CHAIR_COMPLETED || statestate == T_STATE_CHAIR_NOT_COMPLETED 
				||statestate == T_STATE_CHAIR_COMPLETED_GROUP || statestate == T_STATE_CHAIR_NOT_COMPLETED_GROUP )
		{
			who = new PersonInfoData[assigneesArray.length];
			for (int i = 0; i < assigneesArray.length; i++)
			{
				// No earlier entries exist for a fresh card, so every person is built new in that
				// case.
				who[i] = allWho == null ? null: getPersonInfoData(assigneesArray[i], allWho);
				if (who[i] == null)
				{
				    // A new entry gets the raw id, the common name derived from it, and no image.
				    who[i] = new PersonInfoData();
				    who[i].setId(assigneesArray[i]);
				    who[i].setName(CSIFieldUtil.getCommonName(assigneesArray[i]));
				    Image img = null;
				    who[i].setLastImage(img);
				}
			}
		}		
		else
		{
			// In all other states, including -1, the card shows a single person: the assigner.
			who = new PersonInfoData[1];
			// The split of a non-null string always yields at least one element ("" gives [""]),
			// so index 0 exists; the lookup uses the assigner, and a new entry carries the
			// assigner's id and common name.
			who[0] = allWho == null ? null: getPersonInfoData(assigner, allWho);
			if (who[0] == null)
			{
			    who[0] = new PersonInfoData();
			    who[0].setId(assigner);
			    who[0].setName(CSIFieldUtil.getCommonName(assigner));
			    Image img = null;
			    who[0].setLastImage(img);
			}
		}
		cardData.setWho(who);
		
		// set up the various actions
		
		
		ActionHelper actionHelper = provider.getActionSetNoteAttributeValue();
		
		// The chair states get the chair update action; every other state gets the plain status
		// update. Either way the label is STATUS_UPDATE and an extra parameter is required.
		boolean doStatus = false;
        doStatus = statestate == T_STATE_CHAIR_NOT_COMPLETED || statestate == T_STATE_CHAIR_NOT_COMPLETED_GROUP ||
        		statestate == T_STATE_CHAIR_COMPLETED || statestate == T_STATE_CHAIR_COMPLETED_GROUP;
		
		String status = doStatus ? CSICardAction.ACTION_CHAIR_UPDATE : CSICardAction.ACTION_STATUS_UPDATE; 
		CSICardAction statusAction = new CSICardAction(actionHelper, data, status);
		statusAction.setEnabled(true);
		statusAction.setCloseOnFinish(false);
		statusAction.setText(CSICardAction.STATUS_UPDATE);
		statusAction.setAdditionalParamNeeded(true);
		cardData.setStatusAction(statusAction);
		
		// Every action below shares the same helper and document. The actions differ only in
		// action code, the assigner flag, the comment and close-on-finish flags, and the label.
		CSICardAction acceptAction = new CSICardAction(actionHelper, data, CSICardAction.ACTION_ACCEPT);
		acceptAction.setAssigner(false);
		acceptAction.setEnabled(true);
		acceptAction.setCommentNeeded(false);
		acceptAction.setCloseOnFinish(false);
		acceptAction.setText(CSICardAction.ACCEPT);
		
		CSICardAction declineAction = new CSICardAction(actionHelper, data, CSICardAction.ACTION_DECLINE);
		declineAction.setAssigner(false);
		declineAction.setEnabled(true);
		declineAction.setCommentNeeded(false);
		declineAction.setCloseOnFinish(false);
		declineAction.setText(CSICardAction.DECLINE);

		CSICardAction completedAction = new CSICardAction(actionHelper, data, CSICardAction.ACTION_COMPLETED);
		completedAction.setAssigner(false);
		completedAction.setEnabled(true);
		completedAction.setCommentNeeded(false);
		completedAction.setCloseOnFinish(false);
		completedAction.setText(CSICardAction.COMPLETED);

		CSICardAction rescheduleAssignee = new CSICardAction(actionHelper, data, CSICardAction.ACTION_RESCHEDULE);
		rescheduleAssignee.setAssigner(false);
		rescheduleAssignee.setEnabled(true);
		rescheduleAssignee.setCommentNeeded(false);
		rescheduleAssignee.setCloseOnFinish(false);
		rescheduleAssignee.setText(CSICardAction.RESCHEDULE_BY_ASSIGNEE);

		CSICardAction rescheduleAssigner = new CSICardAction(actionHelper, data, CSICardAction.ACTION_RESCHEDULE_CHAIR);
		rescheduleAssigner.setAssigner(true);
		rescheduleAssigner.setEnabled(true);
		rescheduleAssigner.setCommentNeeded(false);
		rescheduleAssigner.setCloseOnFinish(false);
		rescheduleAssigner.setText(CSICardAction.RESCHEDULE_BY_ASSIGNER);

		
		CSICardAction delegateAssignee = new CSICardAction(actionHelper, data, CSICardAction.ACTION_DELEGATE);
		delegateAssignee.setAssigner(false);
		delegateAssignee.setEnabled(true);
		delegateAssignee.setCommentNeeded(false);
		// Of all the actions built here, only delegation by the assignee closes the card when it
		// finishes.
		delegateAssignee.setCloseOnFinish(true);
		delegateAssignee.setText(CSICardAction.DELEGATE_BY_ASSIGNEE);
		
		CSICardAction delegateAssigner = new CSICardAction(actionHelper, data, CSICardAction.ACTION_DELEGATE);
		delegateAssigner.setAssigner(false);
		delegateAssigner.setEnabled(true);
		delegateAssigner.setCommentNeeded(false);
		delegateAssigner.setCloseOnFinish(false);
		delegateAssigner.setText(CSICardAction.DELEGATE_BY_ASIGNER);

		
		CSICardAction mailOwner = new CSICardAction(actionHelper, data, CSICardAction.ACTION_EMAIL);
		mailOwner.setAssigner(true);
		mailOwner.setEnabled(true);
		mailOwner.setCommentNeeded(false);
		mailOwner.setCloseOnFinish(false);
		mailOwner.setText(CSICardAction.MAIL_THE_ASSIGNEE);
	
		CSICardAction mailAssignee = new CSICardAction(actionHelper, data, CSICardAction.ACTION_EMAIL);
		mailAssignee.setAssigner(false);
		mailAssignee.setEnabled(true);
		mailAssignee.setCommentNeeded(false);
		mailAssignee.setCloseOnFinish(false);
		mailAssignee.setText(CSICardAction.MAIL_THE_ASSIGNER);

		// setAssigner is never called on openTask, so it keeps the default of CSICardAction.
		CSICardAction openTask = new CSICardAction(actionHelper, data, CSICardAction.ACTION_OPEN_TASK);
		openTask.setEnabled(true);
		openTask.setCommentNeeded(false);
		openTask.setCloseOnFinish(false);
		openTask.setText(CSICardAction.OPEN_TASK);


		// set up the primary and secondary action menus depending on the state
		
		CSICardAction[] primaryActions = null;
		CSICardAction[] secondaryActions = null;
		
        // Menus by state. Chair not completed: mail and delegate, then reschedule and open. Chair
        // completed: mail and open, with no secondary menu. Not accepted: accept and decline, then
        // complete, mail, reschedule, delegate and open. Accepted: mail and decline, then
        // complete, reschedule, delegate and open. Completed: mail and open. Declined and -1 get
        // no actions at all.
        if (statestate == T_STATE_CHAIR_NOT_COMPLETED || statestate == T_STATE_CHAIR_NOT_COMPLETED_GROUP)
        {
                		
        	primaryActions = new CSICardAction[] { mailOwner, delegateAssigner};
        	secondaryActions = new CSICardAction[] {rescheduleAssigner, openTask};
        	// updateCardData later reads this flag to choose between the response-count summary
        	// and the due-state summary. The completed branch and the unmatched states do not set
        	// it.
        	cardData.setAssigner(true);
        }
        else if (statestate == T_STATE_CHAIR_COMPLETED || statestate == T_STATE_CHAIR_COMPLETED_GROUP)
        {
        			
        	primaryActions = new CSICardAction[] { mailOwner, openTask};
        	cardData.setAssigner(true);
       	
        }
        else if (statestate == T_STATE_NOT_ACCEPTED)
        {
		
        	primaryActions = new CSICardAction[] { acceptAction, declineAction};
        	secondaryActions = new CSICardAction[] {completedAction, mailAssignee,rescheduleAssignee, delegateAssignee, openTask};
        	cardData.setAssigner(false);
        
        }
        else if (statestate == T_STATE_ACCEPTED)
        {
			
        	primaryActions = new CSICardAction[] { mailAssignee, declineAction};			
        	secondaryActions = new CSICardAction[] {completedAction, rescheduleAssignee, delegateAssignee, openTask};
        	cardData.setAssigner(false);
        
        }
        else if (statestate == T_STATE_COMPLETED)
        {
			
			primaryActions = new CSICardAction[] { mailAssignee, openTask};
		
        }
     
        // Both arrays may be null here, and the secondary array is null in every state except
        // chair not completed, not accepted and accepted.
        cardData.setActions(primaryActions);
        cardData.setMoreActions(secondaryActions);
		return cardData;
	
	}

	/**
	 * Express the state of the Domino assignment document
	 * in terms of the states that are handled by the IBM RCP views
	 * 
	 * @param columnValue - DataColumnValue
	 * @return  int - indicates the state of the Domino document
	 *
	 */
	public static int docCurrentState(String columnValue) {
		// Returns -1 for a null or empty column value without parsing it.
		int state = -1;
		if (columnValue != null && !columnValue.equals(NT_NOT_SET)) {

			DataColumnUtil dcu = new DataColumnUtil(columnValue);

			String assignerName = dcu.getAttribute("$Assigner$");
			String assignedName = dcu.getAttribute("$currentuser$");

			// After this check, assignerName is either TEMPLATE_TRUE or the raw assigner name; the
			// raw name reaches a chair state only if it is literally "1".
			if ((assignerName!= null) && (assignedName != null) && assignerName.equalsIgnoreCase(assignedName)) {
				assignerName = TEMPLATE_TRUE;
			}

			
			String completed = dcu.getAttribute("$Completed$");

			state = docCurrentState(dcu.getAttribute("$TodoCurrentState$"), dcu.getAttribute("$Assigned$"), assignerName, completed );

		}

		return state;
	}

	/**
	 * Called to express the state of the Domino assignment document as one of the standard
	 * RCP Views states
	 * 
	 * @param todoCurrentState - String - @see com.ibm.rcp.csiviews.card.CSICardUtil#docCurrentState(String columnValue)
	 * @param assignees - String - list of assignees
	 * @param assigner - String - indicates whether current user is the assigner or not
	 * @param completed - String - indicates if task is completed
	 * @return int - indicates the state of the Domino document
	 *
	 */
	public static int docCurrentState(String todoCurrentState, String assignees, String assigner, String completed)
	{
		// The chair test runs first, so it takes precedence over every status code. For example,
		// assignees "x", assigner "1" and code "A" give T_STATE_CHAIR_NOT_COMPLETED (5), not
		// T_STATE_ACCEPTED.
		int state = -1;
		if (assignees != null && !(assignees.equalsIgnoreCase(NT_NOT_SET)) && (assigner != null) && assigner.equalsIgnoreCase(TEMPLATE_TRUE)) {
			
			String[] aArray = assignees.split(",");
			if (todoCurrentState !=null && todoCurrentState.equals(NT_COMPLETED))
			{
				// A group task is one with more than one element after the comma split; "a,b" is a
				// group and "a" is not.
				if ( aArray.length > 1)
				{
					state = T_STATE_CHAIR_COMPLETED_GROUP;
				}
				else
				{
					state = T_STATE_CHAIR_COMPLETED;
				}
			}
			else
			{
				if ( aArray.length > 1)
				{
					state = T_STATE_CHAIR_NOT_COMPLETED_GROUP;
				}
				else
				{
					state = T_STATE_CHAIR_NOT_COMPLETED;
				}
			}
		
		}
		else if (todoCurrentState != null && todoCurrentState.equals(NT_ACCEPTED)) {

			state = T_STATE_ACCEPTED;

		} else if (todoCurrentState != null && todoCurrentState.equals(NT_DECLINED)) {

			state = T_STATE_DECLINED;

		} else if ((todoCurrentState != null) && todoCurrentState.equals(NT_COMPLETED)
				&& (assignees != null && !(assignees.equalsIgnoreCase(NT_NOT_SET)))) {
			state = T_STATE_COMPLETED;

		} else if (todoCurrentState != null && 
				(todoCurrentState.equals(NT_I) || todoCurrentState.equals(NT_U) || todoCurrentState.equals(NT_J) ||
				 todoCurrentState.equals(NT_L) || todoCurrentState.equals(NT_T) )) {

			state = T_STATE_NOT_ACCEPTED;
		}

		return state;
		
	}

	
	/**
	 * 
	 * Called to update the card data as the call back method from summarizeResponses 
	 *  in CSICardUtilities
	 *  
	 * @param data - DocumentSummary - 
	 * @param provider - CSICardLabelProvider
	 * @param response - List of responses
	 * @param cardData - CSIViewCardData
	 *  
	 */
	
	public static void updateCardData(DocumentSummary data,
			CSICardLabelProvider provider, List response,
			CSIViewCardData cardData) {
		
		// Fills the card's status entries and summary text from the response summaries. A chair
		// card gets counts per task state; any other card gets a label from the $duestate$
		// attribute.
		CSICardStateSummary statusBar = new CSICardStateSummary();

		if (response != null && response.size() > 0) {

			// first get the total number of responses
			int numResponses = 0;
			
			for (int i = 0; i < response.size(); i++) {

				ResponseSummary rs = (ResponseSummary) response.get(i);
				numResponses += rs.getResponses().size();

			}
			
			// One CardStatus is collected per response whose computed text is non-empty. It
			// carries the formatted response date, the owner flag and the assignee of its summary.
			List statusList = new ArrayList();

			for (int i = 0; i < response.size(); i++) {

				ResponseSummary rs = (ResponseSummary) response.get(i);

				for (int j = 0; j < rs.getResponses().size(); j++) {

					ResponseObject ro = (ResponseObject) rs.getResponses()
							.get(j);
					String sDate = CSICardUtilities.formatDateTime(ro
							.getResponseDate());
					String status = ro.getcomputedResponseText();
				
					if ((status != null) && !status.equals(""))
					{
					   CardStatus cStatus = new CardStatus();
					   cStatus.setStatus(status);
					   cStatus.setDateString(sDate);
					   cStatus.setIsOwner(ro._isMsgFromTaskOwner());
					   cStatus.setName(rs.getAssignee());
					   statusList.add(cStatus);
					}
				}

				// Each response summary is counted once by its task state, however many responses
				// it holds. States other than these four are not counted.
				if (rs.getTaskState() == CSICardState.WAITING) {
					statusBar.IncNumWaiting();
					
				} else if (rs.getTaskState() == CSICardState.ACCEPTED) {
					statusBar.IncNumAccepted();
					
				} else if (rs.getTaskState() == CSICardState.DECLINED) {
					statusBar.IncNumDeclined();
					
				} else if (rs.getTaskState() == CSICardState.COMPLETED) {
					statusBar.IncNumCompleted();
				}

			}
			
			// The status array is replaced only when there are responses; with a null or empty
			// list, the card keeps its earlier entries.
			cardData.setStatus((CardStatus[])statusList.toArray(new CardStatus[statusList.size()]));
		}
		

		if (cardData.isAssigner()) {

			// With no assignee array, the card is treated as having a single assignee.
			int assignees = 1;
			if (cardData.getAssignees() != null)
			{
				assignees = cardData.getAssignees().length;
			}
			
			String s = "";
			// Several assignees give a line of all four counts in the order accepted, declined,
			// waiting, completed, each count followed by its resource string, for example "2
			// accepted , 0 declined , 1 waiting , 0 completed".
			if (cardData.isAssigner() && (assignees > 1) && (statusBar != null)) {
				s = statusBar.getNumAccepted() + " " + CSIViewsPlugin.getResourceString("str.responseobject.accepted") +" , " 
				  + statusBar.getNumDeclined() + " "  + CSIViewsPlugin.getResourceString("str.responseobject.declined") + " , " 
				  + statusBar.getNumWaiting() + " "   + CSIViewsPlugin.getResourceString("str.responseobject.waiting") + " , " 
				  + statusBar.getNumCompleted() + " " + CSIViewsPlugin.getResourceString("str.responseobject.completed");
				cardData.setCardStateSummary(s);
			}
			else if (assignees == 1) {
				// A single assignee gets one label: the first non-zero count, checked in the order
				// accepted, declined, waiting, completed. With all counts at zero the summary
				// becomes the empty string.
				if (statusBar.getNumAccepted() >= 1)
					s = CSIViewsPlugin.getResourceString("str.responseobject.accepted");
				else if (statusBar.getNumDeclined() >= 1)
					s = CSIViewsPlugin.getResourceString("str.responseobject.declined");
				else if (statusBar.getNumWaiting() >= 1)
					s = CSIViewsPlugin.getResourceString("str.responseobject.waitingforacceptance");
				else if (statusBar.getNumCompleted() >= 1)
					s = CSIViewsPlugin.getResourceString("str.responseobject.completed");
				cardData.setCardStateSummary(s);
			}
			
		} else {		
	
			// The column lookup is the same as in getCardData: the attribute-tagged column first,
			// then the fixed task view column.
			String customColumnValue = provider
					.getColumnValue(data, provider
							.getColumnIndexWithAttribute(CustomAttributes.MV_COLUMN_VALUES
									.getName()));
			if (customColumnValue == null) {
				customColumnValue = provider.getColumnValue(data,
						CSICardUtilities.getTaskViewMultiValueColumnIndex());
			}
		    String sState =  DataColumnUtil.getAttribute("$duestate$", customColumnValue);
		    int state = -2;
		    try {
		    	// A non-numeric or null value throws NumberFormatException, and the method then
		    	// returns without touching the card summary.
		    	state = Integer.valueOf(sState);
		    }
		    catch (NumberFormatException ex)
		    {
		    	return;
		    }
		    String status = "";
	    	// Due-state mapping: 8 gives the rejected string, 9 completed, 0 overdue, 2 not
	    	// started, and any other number in progress; for example, "7" shows in progress.
	    	switch (state) {
		    case 8:
			    status = CSIViewsPlugin.getResourceString("str.responseobject.rejected");
				break;
		    case 9:
			    status = CSIViewsPlugin.getResourceString("str.responseobject.completed");
			    break;
		    case 0:
			    status = CSIViewsPlugin.getResourceString("str.responseobject.overdue");
			    break;
	        case 2:
			    status = CSIViewsPlugin.getResourceString("str.responseobject.notstarted");
			    break;
		    default:
			    status = CSIViewsPlugin.getResourceString("str.responseobject.inprogress");
	    	}
		    
		    
	    	cardData.setCardStateSummary(status);
	    }
	}

	/**
	 * Linear search ignoring case, in which the first match wins when ids repeat. A null assignee
	 * returns null without looping. The array itself and each of its entries must be non-null.
	 */
	public static PersonInfoData getPersonInfoData(String assignee, PersonInfoData[] who) {
		PersonInfoData thisPerson = null;
		for (int i = 0; i < who.length && assignee != null; i++)
		{
			if (assignee.equalsIgnoreCase(who[i].getId()))
			{
				thisPerson = who[i];
				break;
			}
			
		}
		return thisPerson;
	}

    /**
     * Picks a task icon from the document state. Each image argument is returned as is when
     * non-null; a null one is loaded through the plugin image registry. Declined documents and
     * state -1 return null. The state is read only from the attribute-tagged column, with no
     * fallback column.
     */
    public static Image getPersonImage(DocumentSummary currentData, CSILabelProvider labelProvider,
    		Image image, Image imageATByMePeople, Image imageATToMeAccepted, Image imageATToMe) {
        
    	// check for what state it is in the todoCurrentState column
    	
        String iconValue = labelProvider.getColumnText(currentData,
        		labelProvider.getColumnIndexWithAttribute(CustomAttributes.MV_COLUMN_VALUES.getName()));

        int docCurrentStateResult = docCurrentState(iconValue);
        
      
       
        // pick the image based on docCurrentStateResult
   
        
        if ((docCurrentStateResult == T_STATE_CHAIR_COMPLETED) || (docCurrentStateResult == T_STATE_CHAIR_NOT_COMPLETED)) {

        	image = getChairTaskImage(currentData, image);
           
        } else if ((docCurrentStateResult == T_STATE_CHAIR_COMPLETED_GROUP) || (docCurrentStateResult == T_STATE_CHAIR_NOT_COMPLETED_GROUP)) {

        	if (imageATByMePeople == null) {
            	// The descriptor is registered under a short key; put throws
            	// IllegalArgumentException when the key is already registered, which is ignored,
            	// and the image is then fetched from the registry by the same key.
            	ImageDescriptor desc = CSIViewsPlugin.getImageDescriptor("images/TaskByMe_Groups.png"); //$NON-NLS-1$
                if (desc != null) {
                    try{
                    	CSIViewsPlugin.getDefault().getImageRegistry().put("TaskByMe_Groups.png",desc); //$NON-NLS-1$	
                    }
                    catch (IllegalArgumentException ignor){}
                }
                imageATByMePeople = CSIViewsPlugin.getDefault().getImageRegistry().get(
                		"TaskByMe_Groups.png"); //$NON-NLS-1$

            }
        	
        	image = imageATByMePeople;
           
        }
        else if ((docCurrentStateResult == T_STATE_ACCEPTED) || (docCurrentStateResult == T_STATE_COMPLETED)) {

            // Accepted and completed tasks share one icon.
            if (imageATToMeAccepted == null) {
            	ImageDescriptor desc = CSIViewsPlugin.getImageDescriptor("images/TaskToMe_Accepted.png"); //$NON-NLS-1$
                if (desc != null) {
                    try{
                    	CSIViewsPlugin.getDefault().getImageRegistry().put("TaskToMe_Accepted.png",desc); //$NON-NLS-1$	
                    }
                    catch (IllegalArgumentException ignor){}
                }
                imageATToMeAccepted = CSIViewsPlugin.getDefault().getImageRegistry().get(
                		"TaskToMe_Accepted.png"); //$NON-NLS-1$

            }
            image = imageATToMeAccepted;
        } 
        else if (docCurrentStateResult == T_STATE_NOT_ACCEPTED) {
           
            if (imageATToMe == null) {
            	ImageDescriptor desc = CSIViewsPlugin.getImageDescriptor("images/TaskToMe.png"); //$NON-NLS-1$
                if (desc != null) {
                    try{
                    	CSIViewsPlugin.getDefault().getImageRegistry().put("TaskToMe.png",desc); //$NON-NLS-1$	
                    }
                    catch (IllegalArgumentException ignor){}
                }
                imageATToMe = CSIViewsPlugin.getDefault().getImageRegistry().get(
                		"TaskToMe.png"); //$NON-NLS-1$

            }
            image = imageATToMe;


        } 
        else 
        {
        	image = null;
        }

       
		return image;
	}

    /**
     * Returns the given image when it is non-null; otherwise it loads the chair icon through the
     * plugin image registry.
     */
    public static Image getChairTaskImage(DocumentSummary currentData, Image image) {
    	if (image == null) {
        	ImageDescriptor desc = CSIViewsPlugin.getImageDescriptor("images/TaskByMe_Accepted.png"); //$NON-NLS-1$
            if (desc != null) {
                try{
                	CSIViewsPlugin.getDefault().getImageRegistry().put("TaskByMe_Accepted.png",desc); //$NON-NLS-1$	
                }
                catch (IllegalArgumentException ignor){}
            }
            image = CSIViewsPlugin.getDefault().getImageRegistry().get(
            		"TaskByMe_Accepted.png"); //$NON-NLS-1$

        }
    	
		return image;
	}

	/**
	 * Shows at most one card per tracked id. Response documents are skipped, an open card is
	 * brought to the front, and otherwise a card is built, opened and later filled in with
	 * response data.
	 */
	public static void showCSICard(Shell shell, DocumentSummary currentData,
			CSILabelProvider labelProvider, ActionHelper actionHelperSetNoteAttributeValue,
			IFolderKey trackingKey, boolean hasPeople, boolean isApril2010) {
		
		// don't show for a response
		if (currentData.isResponse())
		{
			return;
		}
		
		CardTracker cTracker = CardTracker.getInstance();
		// Documents whose unique ids share the same first two separator-delimited parts map to the
		// same tracked card.
		String trackID = makeID(currentData.getDocumentKey());
		
		CardComposite comp = cTracker.getCard(trackID);
		// A card that has been disposed is not reused, so a new one is built for the same id.
		if (comp != null && !comp.isDisposed())
		{
			// the card is already open, bring it to front
			Shell cardShell = comp.getShell();
			if (cardShell != null && !cardShell.isDisposed())
			{
				cardShell.setActive();
				cardShell.setFocus();
			}
			return;
		}
		
		CardConfig config = new CardConfig(330);
		
	
		config.setCardType(1);
		config.setTrackCardID(trackID);
		
		// A new card label provider wraps the view's design elements and the attribute helper, so
		// that the card's actions use that helper.
		CSIViewCardData cardData = getCardData(currentData, new CSICardLabelProvider(labelProvider.getDesignElements(), actionHelperSetNoteAttributeValue));
    	final CardShellImpl cardShell = new CardShellImpl(shell);
    	// The card model must be initialised before the shell is positioned and opened.
    	cardShell.init(config, cardData);
    	cardShell.setLocation(true);
    	cardShell.open();
        CardComposite cardComposite = cardShell.getExpandableComposite();
        // The listener is attached only for this composite type. It is registered with the card
        // shell and, when a login service exists, for security changes too.
        if (cardComposite instanceof CSIViewCardComposite)
        {
			ILoginContextService ls = getLoginService();
			CSICardListener cl = new CSICardListener(labelProvider, cardData.getWho(), (CSIViewCardComposite)cardComposite, ls, actionHelperSetNoteAttributeValue, trackingKey, isApril2010);
    		// this will handle both card shell listner and resize requirements with composite
    		cardShell.addCardShellListener(cl);
    		// this will handle security changes
    		if (ls != null)
    			ls.addListener(cl);
       	}
    	// Copied into a final variable so the anonymous callback can capture it.
    	final CSIViewCardData cardData1 = cardData;
    	// The assigner flag set by getCardData decides what kind of response summary is requested.
    	CSICardUtilities.summarizeResponses(labelProvider, currentData, trackingKey, cardData.isAssigner(), hasPeople, isApril2010, new IResponseCB() {

			@Override
			public void processResponseInfo(CSICardLabelProvider labelProvider,
					List summary) {
				
				// The card data is updated right in the callback, and the widget refresh is queued
				// as a UI job. That job checks for disposal because the card may be closed before
				// it runs.
				updateCardData(currentData, labelProvider, summary, cardData1);
				UIJob job = new UIJob("responseJob") {
			
					@Override
					public IStatus runInUIThread(IProgressMonitor arg0) {
						if (!cardShell.getExpandableComposite().isDisposed())
							cardShell.getExpandableComposite().updateContent();
						return Status.OK_STATUS;
					}
					
				};
				job.schedule();
			}
		});
    	
	}
	
	/**
	 * Example: "a:b:c" gives "a:b". A key with at most two parts, such as "a:b" or "a", is
	 * returned unchanged.
	 */
	private static String makeID(IDocumentKey documentKey) {
		// the unique id for task view looks like
		// <namespace>\InStock\<NSFPath>::<LocationId>::<ViewName>::<NoteUNID> 
		// only the first two parts are kept
		
		String key = documentKey.getUniqueId();
		String id[] = key.split(SEPARATOR);
		// if longer than 2 then this is calender or task view
		if (id.length > 2)
		{
			String fixKey = id[0];
			fixKey += SEPARATOR;
			fixKey += id[1];
			key = fixKey;
		}
		
		
		return key;
	}
	
    /**
     * The first call to find a non-null service caches it in the shared field; while the lookup
     * keeps returning null, each call queries the platform again.
     */
    private static ILoginContextService getLoginService() {
    	if (_loginService == null)
    	{
    		_loginService = SecurePlatform.getLoginContext();
    	}
    	return _loginService;
    }

}
