package com.ibm.rcp.dombrowser.browser;

import org.eclipse.swt.internal.SWTEventListener;

/**
 * Listener for confirmation dialogs requested by the DOM,
 * for example a dialog with a title, a checkbox and up to 3 buttons.
 */
public interface ConfirmListener extends SWTEventListener {
	/**
	 * Pop's up a confirmation dialog.
	 * <ul>
	 * <li>Set event.optionValue[0] = click button position{0,1,2} 
	 *     BUTTON_POS_0, BUTTON_POS_1, BUTTON_POS_2<br>
	 * <li>Set event.checkValue[i] = the checkbox status (only if the check box displayed), 0 not checked, 1 checked.
	 * </ul>
	 * 
	 * @param event
	 *           input: String buttonTitle[], String dialogTitle, String dialogText
	 *           output: int optionValue[]
	 */
	public void handleConfirmDialog(ConfirmEvent event);
}
