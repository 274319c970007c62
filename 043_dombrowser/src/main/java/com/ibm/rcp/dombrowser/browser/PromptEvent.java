package com.ibm.rcp.dombrowser.browser;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.widgets.Widget;

/**
 * This event represents any prompt dialog, alert dialog, or confirm dialog box.
 */
public class PromptEvent extends TypedEvent {

	private static final long serialVersionUID = 6677463344966139929L;
	
	/**
	 * False unless a listener sets it.
	 */
	public boolean useDefaultDialog;
	public String promptTitle;
	public String promptText;
	public String promptValue;
	public String checkMessage;
	/**
	 * Holds the caller's array itself, so a listener writing into it changes the caller's values.
	 */
	public int[] checkValue;

	/**
	 * Always a fresh one-element array, so a listener can store its result in element 0.
	 */
	public int[] dialogResult = new int[1];
	
	/**
	 * Constructs an event for a prompt dialog, alert dialog, or confirm dialog box.
	 * 
	 * @param browser The browser that is the source of the event.
	 * @param promptTitle Title of the prompt dialog
	 * @param promptText Text of the prompt dialog
	 * @param promptValue The prompt value.
	 * @param checkMessage The check message.
	 * @param checkValue The check value.
	 */
	public PromptEvent(Widget browser, String promptTitle, String promptText, String promptValue, String checkMessage, int[] checkValue) {
		super(browser);
		
		this.promptTitle = promptTitle;
		this.promptText = promptText;
		this.promptValue = promptValue;
		this.checkMessage = checkMessage;
		this.checkValue = checkValue;

	}
}
