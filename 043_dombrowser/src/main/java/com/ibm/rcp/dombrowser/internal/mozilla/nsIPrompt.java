package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIPrompt extends nsISupports {

	static final int LAST_METHOD_ID = 11;
	public static final String NS_IPROMPT_IID_STRING = "a63f70c0-148b-11d3-9333-00104ba0fd40"; //$NON-NLS-1$
	public static final nsID NS_IPROMPT_IID =
		new nsID(NS_IPROMPT_IID_STRING);

	/**
	 * Each position owns one byte of buttonFlags: position 0 has bits 0-7, position 1 bits 8-15
	 * and position 2 bits 16-23. Multiply a BUTTON_TITLE_* value by a position constant to place
	 * it there.
	 */
	public static final int BUTTON_POS_0 = 1;           //1 << 0;
	public static final int BUTTON_POS_1 = 256;         //1 << 8;
	public static final int BUTTON_POS_2 = 65536;       //1 << 16;

	/**
	 * Titles must stay below 256 so each fits in one position's byte. BUTTON_TITLE_IS_STRING, at
	 * 127, is the largest here.
	 */
	public static final int BUTTON_TITLE_OK = 1;
	public static final int BUTTON_TITLE_CANCEL = 2;
	public static final int BUTTON_TITLE_YES = 3;
	public static final int BUTTON_TITLE_NO = 4;
	public static final int BUTTON_TITLE_SAVE = 5;
	public static final int BUTTON_TITLE_DONT_SAVE = 6;
	public static final int BUTTON_TITLE_REVERT = 7;
	public static final int BUTTON_TITLE_IS_STRING = 127;

	/**
	 * These flags sit above the three title bytes, in bits 24 and 25. Position 0 is the default
	 * when neither bit is set.
	 */
	public static final int BUTTON_POS_0_DEFAULT = 0;           //(0)
	public static final int BUTTON_POS_1_DEFAULT = 16777216;    //(1 << 24);
	public static final int BUTTON_POS_2_DEFAULT = 33554432;    //(1 << 25);

	/**
	 * Bit 26 is also clear of the title bytes, so it can be ORed with any combination of titles.
	 */
	public static final int BUTTON_DELAY_ENABLE = 67108864;     //(1 << 26);

	/**
	 * Worked value: 1 * 1 + 256 * 2 = 513, which puts OK at position 0 and Cancel at position 1.
	 */
	public static final int STD_OK_CANCEL_BUTTONS = 513;        // (OK is 1)(Cancel is 2)BUTTON_POS_0 * (BUTTON_TITLE_OK) + BUTTON_POS_1 * (BUTTON_TITLE_CANCEL);
	/**
	 * Worked value: 1 * 3 + 256 * 4 = 1027, which puts Yes at position 0 and No at position 1.
	 */
	public static final int STD_YES_NO_BUTTONS = 1027;          // (Yes is 3)(No is 4)BUTTON_POS_0 * (BUTTON_TITLE_YES) + BUTTON_POS_1 * (BUTTON_TITLE_NO);

	public nsIPrompt (int address) {
		super(address);
	}

	/**
	 * Puts up an alert dialog with an OK button
	 *
	 * @param dialogTitle The string to show in the dialog's title bar
	 * @param text        The string to show in the dialog
	 */
	public int Alert(char[] dialogTitle, char[] text) {
		return XPCOM.VtblCall(3, getAddress(), dialogTitle, text);
	}

	/** Puts up an alert dialog with an OK button, and a message with a checkbox.
	 This method has the same behaviour than alert(), but also displays a
	 message followed by a checkbox. The final value of the checkbox is
	 returned when calling the method.

	 @param dialogTitle The string to show in the dialog's title bar
	 @param text The string to show in the dialog
	 @param checkboxMsg The message to show next to the checkbox.
	 * */
	public int AlertCheck(char[] dialogTitle, char[] text, char[] checkboxMsg, int[] checkValue) {
		// checkValue[0] receives the final checkbox state.
		return XPCOM.VtblCall(4, getAddress(), dialogTitle, text, checkboxMsg, checkValue);
	}

	/**
	 * Puts up a dialog with OK and Cancel buttons.
	 *
	 * @param dialogTitle
	 *            The string to show in the dialog's title bar.
	 * @param text
	 *            The string to show in the dialog
	 */
	public int Confirm(char[] dialogTitle, char[] text, int[] _retval) {
		// _retval[0] receives the user's choice. The int returned is the call's status code.
		return XPCOM.VtblCall(5, getAddress(), dialogTitle, text, _retval);
	}

	/**
	 * Puts up a dialog with OK and Cancel buttons, and a message with a checkbox.
	 * This method has the same behaviour than confirm(), but also displays a
	 * message followed by a checkbox. The final value of the checkbox is returned
	 * when calling the method.
	 *
	 * @param dialogTitle
	 *            The string to show in the dialog's title bar.
	 * @param text
	 *            The string to show in the dialog
	 * @param checkboxMsg
	 *            The message to show next to the checkbox.
	 * @param checkValue
	 *            checkValue is an in-out parameter, for the initial and final
	 *            state of the checkbox.
	 */
	public int ConfirmCheck(char[] dialogTitle, char[] text, char[] checkboxMsg, int[] checkValue, int[] _retval) {
		return XPCOM.VtblCall(6, getAddress(), dialogTitle, text, checkboxMsg, checkValue, _retval);
	}

	/**
	 Puts up a dialog with up to three customizable buttons and an optional checkbox.
	 The buttons are described by buttonFlags, built from the BUTTON_POS_* and
	 BUTTON_TITLE_* constants.

	 @param dialogTitle The string to show in the dialog's title bar.
	 @param text The string to show in the dialog
	 @param buttonFlags Flags to set which types of buttons are shown.
	 @param button0Title The label of the button in the first position
	 @param button1Title The label of the button in the second position
	 @param button2Title The label of the button in the third position
	 @param checkMsg The message to show next to the checkbox.
	 @param checkValue checkValue is an in-out parameter, for the initial and final
	 state of the checkbox.
	 @param buttonPressed The index of the button that was pressed.
	 * */   
	public int ConfirmEx(char[] dialogTitle, char[] text, int buttonFlags, char[] button0Title, char[] button1Title, char[] button2Title, char[] checkMsg, int[] checkValue, int[]buttonPressed) {
		// buttonFlags packs up to three titles plus the default and delay bits, built from the
		// constants above. buttonPressed[0] receives the pressed button's index.
		return XPCOM.VtblCall(7, getAddress(), dialogTitle, text, buttonFlags, button0Title, button1Title, button2Title, checkMsg, checkValue, buttonPressed);
	}

	/** 
	 * Puts up a prompt dialog with OK and Cancel buttons, a message, a textbox
	 * and a checkbox labeled with a string.
	 *
	 * @param dialogTitle The string to show in the dialog's title bar.
	 * @param text The string to show in the dialog
	 * @param value
	 *          On input, the string to show initially in the textfield.
	 *          On output, the string that was entered.
	 * @param checkboxMsg The message to show next to the checkbox.
	 * @param checkValue
	 *          On input: specifies if the checkbox should be initially
	 *          checked
	 *          On output: returns if the checkbox was checked by the user.
	 */
	public int Prompt(char[] dialogTitle, char[] text, int[] value, char[] checkboxMsg, int[] checkValue, int[] _retval) {
		// value is an int array rather than a char array because it carries a native string
		// pointer in both directions.
		return XPCOM.VtblCall(8, getAddress(), dialogTitle, text, value, checkboxMsg, checkValue, _retval);
	}

	/** 
	 Puts up a password dialog with OK and Cancel buttons, a message, a
	 password-protected textbox and a checkbox labeled with a string.

	 @param dialogTitle The string to show in the dialog's title bar.
   @param text The string to show in the dialog
   @param pwd  
     On input, the string to show initially in the textfield.
     On output, the string that was entered.
   @param checkboxMsg The message to show next to the checkbox.
   @param checkValue 
     On input: specifies if the checkbox should be initially
     checked
     On output: returns if the checkbox was checked by the user.
	 */   
	public int PromptPassword(char[] dialogTitle, char[] text, int[] pwd, char[] checkboxMsg, int[] checkValue, int[] _retval) {
		return XPCOM.VtblCall(9, getAddress(), dialogTitle, text, pwd, checkboxMsg, checkValue, _retval);
	}

	/**
	 Puts up a dialog with OK and Cancel buttons, a message, two textboxes (the
	 second password-protected), and a checkbox labeled with a string.

	 @param dialogTitle The string to show in the dialog's title bar.
   @param text The string to show in the dialog
   @param user 
     On input, the string to show initially in the username textfield.
     On output, the string that was entered.
   @param pwd
     On input, the string to show initially in the password textfield.
     On output, the string that was entered.
   @param checkboxMsg The message to show next to the checkbox.
   @param checkValue 
     On input: specifies if the checkbox should be initially
     checked
     On output: returns if the checkbox was checked by the user.
	 */   
	public int PromptUsernameAndPassword(char[] dialogTitle, char[] text, int[] user, int[] pwd, char[] checkboxMsg, int[] checkValue, int[] _retval) {
		// user and pwd are in/out like value in Prompt. Each is a one-element array holding a
		// native pointer.
		return XPCOM.VtblCall(10, getAddress(), dialogTitle, text, user, pwd, checkboxMsg, checkValue, _retval);
	}

	/**
	 Puts up a dialog which prompts the user with a list of items to select from.

	 @param dialogTitle The string to show in the dialog's title bar.
	 @param text The string to show in the dialog
	 @param count The number of items in the list
	 @param list the items that will appear in the list.
	 @param selection An in/out parameter holding the initially selected
                    item and, on output, the selected item.
	 @param confirmed Whether the user pressed OK to make a selection.
	 */   
	public int Select(char[] dialogTitle, char[] text, int count, char[] list, int[] selection, int[] confirmed) {
		// count must equal the number of items in list. selection[0] holds the initial index on
		// input and the chosen one on output.
		return XPCOM.VtblCall(11, getAddress(), dialogTitle, text, count, list, selection, confirmed);	
	}
}
