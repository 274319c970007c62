package com.ibm.rcp.rte;

/**
 * Implement RTEEventListener interface to listen to richtexteditor events (This applies to
 * RichTextEditor and RichTextEditorUI controls)
 *
 *@see RTEEvent for types of events that can be handled
 */

public interface RTEEventListener {
    /**
     * This is the callback method that needs to be implemented by the class 
     * that wants to register itself as an RTEEventListener.
     * @param event The event object that is passed to this call back. The event 
     * consists of the type of event (click, double click etc). The user when clicks on 
     * an image would receive an event with the element ID corresponding of the
     * image in the HTML document.
     */
	public void handleEvent(RTEEvent event);

}
