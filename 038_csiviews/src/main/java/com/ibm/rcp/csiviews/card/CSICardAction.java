package com.ibm.rcp.csiviews.card;

import com.ibm.csi.types.DocumentSummary;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.card.api.ICardAction;
import com.ibm.rcp.csiviews.util.ActionHelper;

import org.eclipse.swt.graphics.Image;

/**
 * A CSI ICardAction
 *
 */
public class CSICardAction implements ICardAction {

	/**
	 * Passed as the third argument of every runAction call made by run().
	 */
	private static String STATUS = "Status";
	public static String ACTION_ACCEPT = "ACTION_ACCEPT";
	public static String ACTION_DECLINE = "ACTION_DECLINE";
	public static String ACTION_COMPLETED = "ACTION_COMPLETED";
	public static String ACTION_STATUS_UPDATE = "ACTION_STATUS_UPDATE";
	public static String ACTION_CHAIR_UPDATE = "ACTION_CHAIR_UPDATE";
	public static String ACTION_RESCHEDULE = "ACTION_RESCHEDULE";
	public static String ACTION_DELEGATE = "ACTION_DELEGATE";
	public static String ACTION_RESCHEDULE_CHAIR = "ACTION_RESCHEDULE_CHAIR";
	public static String ACTION_EMAIL = "ACTION_EMAIL";
	public static String ACTION_OPEN_TASK = "ACTION_OPEN_TASK";

	/**
	 * Display labels are read once, when the class loads, from the plugin's resource bundle.
	 */
	public static String ACCEPT = CSIViewsPlugin.getResourceString("str.csiviews.card.accept"); //$NON-NLS-1$
	public static String DECLINE = CSIViewsPlugin.getResourceString("str.csiviews.card.decline"); //$NON-NLS-1$
	public static String COMPLETED = CSIViewsPlugin.getResourceString("str.csiviews.card.complete"); //$NON-NLS-1$
	public static String STATUS_UPDATE = CSIViewsPlugin.getResourceString("str.csiviews.card.add"); //$NON-NLS-1$

	public static String RESCHEDULE_BY_ASSIGNEE = CSIViewsPlugin.getResourceString("str.csiviews.card.proposeNewDate"); //$NON-NLS-1$
	public static String RESCHEDULE_BY_ASSIGNER = CSIViewsPlugin.getResourceString("str.csiviews.card.changeDueDate"); //$NON-NLS-1$
	public static String DELEGATE_BY_ASSIGNEE = CSIViewsPlugin.getResourceString("str.csiviews.card.assignToOther"); //$NON-NLS-1$
	public static String DELEGATE_BY_ASIGNER = CSIViewsPlugin.getResourceString("str.csiviews.card.changeAssignee"); //$NON-NLS-1$
	public static String MAIL_THE_ASSIGNER = CSIViewsPlugin.getResourceString("str.csiviews.card.contactAssigner"); //$NON-NLS-1$
	public static String MAIL_THE_ASSIGNEE = CSIViewsPlugin.getResourceString("str.csiviews.card.contactAssignee"); //$NON-NLS-1$
	public static String OPEN_TASK = CSIViewsPlugin.getResourceString("str.csiviews.card.viewTaskDetails"); //$NON-NLS-1$

	private ActionHelper aHelper;
    private DocumentSummary docSum;
    private String unID;
    private String action;
	private Image image;		// possible image
	private String text;		// text to display
	private String ttText;		// tool tip
	/**
	 * Starts empty, so run() uses the five-argument call until a value is set.
	 */
	private String additionalParam = ""; //$NON-NLS-1$
	private boolean additionalParamNeeded = false;
	private boolean enabled = true;
	private boolean assigner;
	private boolean comments;
	private boolean closeOnFinish = false;

	/**
	 * unID is the last path segment of the document URL, e.g. "db/view/ABC123" gives "ABC123".
	 * With no "/" in the URL, lastIndexOf returns -1 and the whole URL is kept. When ds is null,
	 * unID stays null.
	 */
	public CSICardAction(ActionHelper ah, DocumentSummary ds, String theAction) {
		aHelper = ah;
        docSum = ds;
        if (ds != null) {
            unID = ds.getUrl();
            unID = unID.substring(unID.lastIndexOf("/") + 1); //$NON-NLS-1$
        } // end if
        action = theAction;
	}

	/**
	 * @see com.ibm.rcp.csiviews.card.api.ICardAction#run()
	 */
	public void run() {
        // The extra parameter is sent only when it is flagged as needed and is non-null and
        // non-empty. If it is flagged but empty, the call falls back to the form without it.
        // Ignoring case has no effect when comparing with "".
        if ((additionalParamNeeded) && (additionalParam != null) && !additionalParam.equalsIgnoreCase("")) { //$NON-NLS-1$
            aHelper.runAction(docSum, unID, STATUS, action, "string", additionalParam); //$NON-NLS-1$
        } else {
            aHelper.runAction(docSum, unID, STATUS, action, "string"); //$NON-NLS-1$
        } // end if
    }

	/** @see com.ibm.rcp.csiviews.card.api.ICardAction#getImage() */
	public Image getImage() {
		return image;
	}

	/**
	 * Set the image to be shown on this action
	 *
	 * @param image The image to be shown on this action
	 */
	public void setImage(Image image) {
		this.image = image;
	}

	/** @see com.ibm.rcp.csiviews.card.api.ICardAction#getText() */
	public String getText() {
		return text;
	}

	/**
	 * Set the text to be shown on this action
	 *
	 * @param text The text to be shown on this action
	 */
	public void setText(String text) {
		this.text = text;
	}

	/** @see com.ibm.rcp.csiviews.card.api.ICardAction#getToolTipText() */
	public String getToolTipText() {
		return ttText;
	}

	/**
	 * Set the tooltip text to be shown on this action
	 *
	 * @param text The text to be shown on this action
	 */
	public void setTooltipText(String text) {
		this.ttText = text;
	}

	/** @see com.ibm.rcp.csiviews.card.api.ICardAction#isEnabled() */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Set whether to enable this action
	 *
	 * @param enabled set whether to enable this action
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * @return the assigner
	 */
	public boolean isAssigner() {
		return assigner;
	}

	/**
	 * @param assigner the assigner to set
	 */
	public void setAssigner(boolean assigner) {
		this.assigner = assigner;
	}

	public boolean isCommentNeeded() {
		return comments;
	}

	public void setCommentNeeded(boolean comments) {
		this.comments = comments;
	}

	public boolean isCloseOnFinish() {
		return closeOnFinish;
	}

	public void setCloseOnFinish(boolean close) {
		this.closeOnFinish = close;
	}

	/**
	 * @return the additionalParamNeeded
	 */
	public boolean isAdditionalParamNeeded() {
		return additionalParamNeeded;
	}

	/**
	 * @param additionalParamNeeded the additionalParamNeeded to set
	 */
	public void setAdditionalParamNeeded(boolean additionalParamNeeded) {
		this.additionalParamNeeded = additionalParamNeeded;
	} // end setter

	/**
	 * @return the additionalParam
	 */
	public String getAdditionalParam() {
		return additionalParam;
	} // end getter

	/**
	 * @param additionalParam the additionalParam to set
	 */
	public void setAdditionalParam(String additionalParam) {
		this.additionalParam = additionalParam;
	} // end setter
} // end class
