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

	public ConfirmEvent(Widget widget) {
		super(widget);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public ButtonOptionType getOptionValue() {
		return optionValue;
	}

	public void setOptionValue(ButtonOptionType optionValue) {
		this.optionValue = optionValue;
	}
}
