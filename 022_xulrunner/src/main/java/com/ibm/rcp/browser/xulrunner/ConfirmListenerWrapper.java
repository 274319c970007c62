/*
 * Bridges the DOM browser's confirm dialog to a service-level ConfirmListener. The title, text,
 * button title, check message, default-dialog flag, chosen button and checkbox state are copied
 * into a new service event. After the listener runs, all of them are written back, so it can alter
 * or answer the dialog. The button and the checkbox are one-element int arrays on the browser side
 * and become an enum and a boolean here.
 */
package com.ibm.rcp.browser.xulrunner;

import com.ibm.rcp.browser.service.ConfirmEvent;
import com.ibm.rcp.browser.service.WebBrowser;
import com.ibm.rcp.dombrowser.browser.ConfirmListener;

import java.util.EventListener;

import org.eclipse.swt.events.TypedEvent;

public class ConfirmListenerWrapper extends WidgetEventListenerWrapper implements ConfirmListener {

	public ConfirmListenerWrapper(WebBrowser browser, EventListener listener) {
		super(browser, listener);
	}

    // Clone event from browser interface to  service interface 
	protected TypedEvent cloneEvent(TypedEvent event) {

		ConfirmEvent newEvent = new ConfirmEvent(browser);

		newEvent.setDialogTitle(((com.ibm.rcp.dombrowser.browser.ConfirmEvent)event).dialogTitle);
		newEvent.setDialogText(((com.ibm.rcp.dombrowser.browser.ConfirmEvent)event).dialogText);
		newEvent.setButtonTitle(((com.ibm.rcp.dombrowser.browser.ConfirmEvent)event).buttonTitle);

		newEvent.setCheckMsg(((com.ibm.rcp.dombrowser.browser.ConfirmEvent)event).checkMsg);
		
		// Element 0 maps 0, 1 and 2 to BUTTON_POS_0, BUTTON_POS_1 and BUTTON_POS_2; any other
		// value skips the setter.
		switch (((com.ibm.rcp.dombrowser.browser.ConfirmEvent)event).optionValue[0]) {
			case 0: newEvent.setOptionValue(ConfirmEvent.ButtonOptionType.BUTTON_POS_0);
			break;
			case 1: newEvent.setOptionValue(ConfirmEvent.ButtonOptionType.BUTTON_POS_1);
			break;
			case 2: newEvent.setOptionValue(ConfirmEvent.ButtonOptionType.BUTTON_POS_2);
			break;
		}

		// A null checkValue array is read as false; any non-zero element, such as 3, reads as
		// true.
		if (((com.ibm.rcp.dombrowser.browser.ConfirmEvent)event).checkValue != null) {
			newEvent.setCheckValue(((com.ibm.rcp.dombrowser.browser.ConfirmEvent)event).checkValue[0] != 0);
		}
		else {
			newEvent.setCheckValue(false);
		}
		newEvent.setUseDefaultDialog(((com.ibm.rcp.dombrowser.browser.ConfirmEvent)event).useDefaultDialog);
		newEvent.widget = event.widget;
		newEvent.data = event.data;
		newEvent.display = event.display;
		newEvent.time = event.time;

		return newEvent;
	}

	@Override
	public void handleConfirmDialog(com.ibm.rcp.dombrowser.browser.ConfirmEvent event) {
		ConfirmEvent newEvent = (ConfirmEvent) cloneEvent(event);
		((com.ibm.rcp.browser.service.ConfirmListener)listener).handleConfirmDialog(newEvent);
		event.useDefaultDialog = newEvent.getUseDefaultDialog();
		event.dialogTitle = newEvent.getDialogTitle();
		event.dialogText = newEvent.getDialogText();
		event.checkMsg = newEvent.getCheckMsg();
		event.buttonTitle = newEvent.getButtonTitle();
		// The button goes back as the enum's ordinal, so the round trip relies on BUTTON_POS_0 to
		// BUTTON_POS_2 having ordinals 0 to 2.
		event.optionValue[0] = newEvent.getOptionValue().ordinal();	

		// With no array there is nothing to write into, so the listener's checkbox answer is
		// dropped.
		if (event.checkValue != null) {
			event.checkValue[0] = (newEvent.getCheckValue() == true) ? 1 : 0;
		}
		
	}

}
