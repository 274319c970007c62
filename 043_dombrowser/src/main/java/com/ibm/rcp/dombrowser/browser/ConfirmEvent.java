package com.ibm.rcp.dombrowser.browser;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.widgets.Widget;

/**
 * This class is used for popping up a confirmation dialog to the user,
 * for example, On Closing: "Save Changes?"
 */
public class ConfirmEvent extends TypedEvent {
	/**
	 * Left button position
	 */
	public static final int BUTTON_POS_0 = 0;
	/**
	 * Middle button position
	 */
	public static final int BUTTON_POS_1 = 1;
	/**
	 * Right button position
	 */
	public static final int BUTTON_POS_2 = 2;

	private static final long serialVersionUID = 304792724773087049L;

	/**
	 * Title of UIConfirm
	 */
	public String dialogTitle;

	/**
	 * Text of UIConfirm
	 */
	public String dialogText;

	/**
	 * Title of Buttons
	 */
	public String[] buttonTitle;

	/**
	 * Text of the name of checkbox
	 */
	public String checkMsg;

	/**
	 * Flag, 0 - not check, 1 - checked, 2 - not show checkbox
	 */
	public int[] checkValue;

	/**
	 * Flag,output choice, 0 - ok button(button 0) was pressed , 1 - cancel
	 * button(button 1) was pressed, 2 - other buttons(other button) was pressed
	 */
	public int[] optionValue;

	/**
	 * whether use the default dialog to confirm.
	 */
	public boolean useDefaultDialog = false;

	/**
	 * Create an instance of ConfirmEvent
	 * 
	 * @param widget
	 *            reference to the widget that generate the event
	 */
	public ConfirmEvent(Widget widget) {
		// This constructor leaves optionValue, buttonTitle and checkValue null, so a listener must
		// allow for that.
		super(widget);
	}

	/**
	 * Creates an instance of ConfirmEvent showing a standard confirmation
	 * dialog.
	 * 
	 * @param widget
	 *            reference to the widget that generate the event
	 * @param title
	 *            title of dialog
	 * @param text
	 *            of dialog
	 */
	public ConfirmEvent(Widget widget, String title, String text) {
		super(widget);
		this.dialogTitle = title;
		this.dialogText = text;
		// The answer defaults to BUTTON_POS_1, which stays the result if no listener writes
		// optionValue[0].
		optionValue = new int[] { BUTTON_POS_1 };
	}

	/**
	 * Creates an instance of ConfirmEvent
	 * 
	 * @param widget
	 *            reference to the widget that generate the event
	 * @param title
	 *            title of dialog
	 * @param text
	 *            of dialog
	 * @param button0
	 *            title of button 0
	 * @param button1
	 *            title of button 1
	 * @param button2
	 *            title of button 2
	 * @param checkMsg
	 *            message of checkbox
	 * @param checkValue
	 *            initial status of checkbox
	 */
	public ConfirmEvent(Widget widget, String title, String text, String button0,
			String button1, String button2, String checkMsg, int[] checkValue) {
		super(widget);
		// There are always three slots, and null titles are kept as given.
		this.buttonTitle = new String[3];
		this.buttonTitle[0] = button0;
		this.buttonTitle[1] = button1;
		this.buttonTitle[2] = button2;
		optionValue = new int[] { BUTTON_POS_1 };
		this.dialogTitle = title;
		this.dialogText = text;
		this.checkMsg = checkMsg;
		// The caller's array is stored by reference, so a listener's write to checkValue[0] is
		// visible to the caller.
		this.checkValue = checkValue;
	}

}
