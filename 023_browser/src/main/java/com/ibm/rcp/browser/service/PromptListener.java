package com.ibm.rcp.browser.service;

import java.util.EventListener;

/**
 * Asked when a page prompts for a value; a listener that shows its own dialog turns the browser's off.
 */
public interface PromptListener extends EventListener {

	void handlePromptDialog(PromptEvent event);
}
