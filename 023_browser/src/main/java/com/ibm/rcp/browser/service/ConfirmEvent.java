package com.ibm.rcp.browser.service;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.widgets.Widget;

/**
 * A page asks for a confirmation; the listener answers with the button to press.
 */
public class ConfirmEvent extends TypedEvent {

	private static final long serialVersionUID = 1L;

	/**
	 * The buttons of a confirm dialog, by position.
	 */
	public enum ButtonOptionType {
		BUTTON_POS_0, BUTTON_POS_1, BUTTON_POS_2
	}

	private String text;

	private ButtonOptionType optionValue;

	private String dialogTitle;

	private String[] buttonTitle;

	private String checkMsg;

	private boolean checkValue;

	private boolean useDefaultDialog = true;

	public ConfirmEvent(Widget widget) {
		super(widget);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getDialogTitle() {
		return dialogTitle;
	}

	public void setDialogTitle(String dialogTitle) {
		this.dialogTitle = dialogTitle;
	}

	/**
	 * The question of the dialog; the same as {@link #getText()}.
	 */
	public String getDialogText() {
		return text;
	}

	public void setDialogText(String dialogText) {
		this.text = dialogText;
	}

	/**
	 * @return the titles of the buttons, by position
	 */
	public String[] getButtonTitle() {
		return buttonTitle;
	}

	public void setButtonTitle(String[] buttonTitle) {
		this.buttonTitle = buttonTitle;
	}

	/**
	 * @return the text of the dialog's check box, or null when it has none
	 */
	public String getCheckMsg() {
		return checkMsg;
	}

	public void setCheckMsg(String checkMsg) {
		this.checkMsg = checkMsg;
	}

	public boolean getCheckValue() {
		return checkValue;
	}

	public void setCheckValue(boolean checkValue) {
		this.checkValue = checkValue;
	}

	/**
	 * @return whether the browser shows its own dialog; a listener that answers itself clears it
	 */
	public boolean getUseDefaultDialog() {
		return useDefaultDialog;
	}

	public void setUseDefaultDialog(boolean useDefaultDialog) {
		this.useDefaultDialog = useDefaultDialog;
	}

	public ButtonOptionType getOptionValue() {
		return optionValue;
	}

	public void setOptionValue(ButtonOptionType optionValue) {
		this.optionValue = optionValue;
	}
}
