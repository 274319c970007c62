package com.ibm.rcp.rte;

/**
 * Implement NavigationEventListener interface to listen to user request to navigate to a given 
 * URL. Once the RichTextEditor is loaded with it's deafult document, you can changie the
 * document by calling setUrl on the RichTextEditor object. When you call setUrl you can add a 
 * NavigationEventListener to listen for the events. Once the event has been captured you can 
 * choose to override the default location at which the document opens or even cancel the
 *  navigation event.
 *
 */
public interface NavigationEventListener {
    /**
     * This is the callback method that needs to be implemented by the class 
     * that wants to add itself as a navigation listener and listen to the 
     * navigate events.
     * @param event The event object that is passed to this call back. The event 
     * consists of the URL that the RichTextEditor would attempt to navigate to.
     * This URL can be replaced with any other web URL whereever the client wants
     * the document to be loaded in the RichTextEditor.
     */
	void navigate(NavigationEvent event);
}
