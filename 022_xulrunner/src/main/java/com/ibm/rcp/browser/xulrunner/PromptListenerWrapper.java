/*
 * Adapts dombrowser PromptEvent objects to service PromptEvent objects for a wrapped prompt
 * listener, then writes that listener's answers back to the original event. cloneEvent copies the
 * prompt strings, useDefaultDialog and the widget data. It also turns the one-element int arrays
 * checkValue and dialogResult into booleans. handlePromptDialog clones the event, calls the
 * listener, then copies the strings, useDefaultDialog and both flags back into the original event.
 */
package com.ibm.rcp.browser.xulrunner;

import com.ibm.rcp.browser.service.PromptEvent;
import com.ibm.rcp.browser.service.WebBrowser;
import com.ibm.rcp.dombrowser.browser.PromptListener;

import java.util.EventListener;

import org.eclipse.swt.events.TypedEvent;

/**
 * This class extends from the WidgetEventListenerWrapper class and overrides
 * its cloneEvent method. It defines a new method to convert the
 * com.ibm.rcp.dombrowser.browser.PromptEvent to
 * com.ibm.rcp.browser.service.PromptEvent. This class also implements the
 * handlePromptDialog method to pass the new event object and copy the
 * results back.
 * 
 * @see PromptListener
 * @see PromptEvent
 * @see WidgetEventListenerWrapper
 */
public class PromptListenerWrapper extends WidgetEventListenerWrapper
		implements PromptListener {

	public PromptListenerWrapper(WebBrowser wb,
			EventListener l) {
		super(wb, l);
	}

	protected TypedEvent cloneEvent(TypedEvent e) {
		PromptEvent serviceEvent = new PromptEvent(browser);
		serviceEvent
				.setPromptTitle(((com.ibm.rcp.dombrowser.browser.PromptEvent) e).promptTitle);
		serviceEvent
				.setPromptText(((com.ibm.rcp.dombrowser.browser.PromptEvent) e).promptText);
		serviceEvent
				.setPromptValue(((com.ibm.rcp.dombrowser.browser.PromptEvent) e).promptValue);
		serviceEvent
				.setCheckMessage(((com.ibm.rcp.dombrowser.browser.PromptEvent) e).checkMessage);
		int[] checkValue = ((com.ibm.rcp.dombrowser.browser.PromptEvent) e).checkValue;
		// A null array, or a first slot other than 1, gives false. For example, {1} gives true,
		// while {0} or {2} gives false.
		if (checkValue != null && checkValue[0] == 1) {
			serviceEvent.setCheckValue(true);
		} else {
			serviceEvent.setCheckValue(false);
		}
		serviceEvent
				.setUseDefaultDialog(((com.ibm.rcp.dombrowser.browser.PromptEvent) e).useDefaultDialog);
		int[] dialogResult = ((com.ibm.rcp.dombrowser.browser.PromptEvent) e).dialogResult;
		if (dialogResult != null && dialogResult[0] == 1) {
			serviceEvent.setDialogResult(true);
		} else {
			serviceEvent.setDialogResult(false);
		}
		serviceEvent.widget = e.widget;
		serviceEvent.data = e.data;
		serviceEvent.display = e.display;
		serviceEvent.time = e.time;
		return serviceEvent;
	}

	public void handlePromptDialog(
			com.ibm.rcp.dombrowser.browser.PromptEvent event) {
		PromptEvent serviceEvent = (PromptEvent) cloneEvent(event);
		((com.ibm.rcp.browser.service.PromptListener) listener).handlePromptDialog(serviceEvent);
		// The copy-back must come after the listener call, because the original event, not the
		// clone, is what the caller keeps.
		event.useDefaultDialog = serviceEvent.getUseDefaultDialog();
		event.promptTitle = serviceEvent.getPromptTitle();
		event.promptText = serviceEvent.getPromptText();
		event.checkMessage = serviceEvent.getCheckMessage();
		event.promptValue = serviceEvent.getPromptValue();
		// The array is written only when present, and only its first slot: true becomes 1 and
		// false becomes 0.
		if(event.dialogResult != null){
			boolean result = serviceEvent.getDialogResult();
			if (result == true) {
				event.dialogResult[0] = 1;
			} else {
				event.dialogResult[0] = 0;
			}
		}
		// Same rule as dialogResult. A null checkValue array is left null, and the listener's
		// check value is dropped.
		if(event.checkValue != null){
			boolean value = serviceEvent.getCheckValue();
			if (value == true) {
				event.checkValue[0] = 1;
			} else {
				event.checkValue[0] = 0;
			}
		}
	}
}
