package com.ibm.rcp.browser.service;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.widgets.Widget;

/**
 * A page prompts for a value. A listener that asks the user itself turns the browser's dialog
 * off and sets the value, the check box state and the result (true for OK).
 */
public class PromptEvent extends TypedEvent {

	private static final long serialVersionUID = 1L;

	private String promptTitle;

	private String promptText;

	private String promptValue;

	private String checkMessage;

	private boolean checkValue;

	private boolean useDefaultDialog = true;

	private boolean dialogResult;

	public PromptEvent(Widget widget) {
		super(widget);
	}

	public String getPromptTitle() {
		return promptTitle;
	}

	public void setPromptTitle(String promptTitle) {
		this.promptTitle = promptTitle;
	}

	public String getPromptText() {
		return promptText;
	}

	public void setPromptText(String promptText) {
		this.promptText = promptText;
	}

	public String getPromptValue() {
		return promptValue;
	}

	public void setPromptValue(String promptValue) {
		this.promptValue = promptValue;
	}

	public String getCheckMessage() {
		return checkMessage;
	}

	public void setCheckMessage(String checkMessage) {
		this.checkMessage = checkMessage;
	}

	public boolean getCheckValue() {
		return checkValue;
	}

	public void setCheckValue(boolean checkValue) {
		this.checkValue = checkValue;
	}

	public boolean getUseDefaultDialog() {
		return useDefaultDialog;
	}

	public void setUseDefaultDialog(boolean useDefaultDialog) {
		this.useDefaultDialog = useDefaultDialog;
	}

	public boolean getDialogResult() {
		return dialogResult;
	}

	public void setDialogResult(boolean dialogResult) {
		this.dialogResult = dialogResult;
	}
}
