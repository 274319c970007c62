/*
 * Extends the Mozilla embedding site with two DOM-level hooks. On a load-state change it builds a
 * DocumentCompleteEvent and passes it to the browser's document-complete listeners. On a
 * context-menu request it wraps the clicked DOM node and the screen position into a
 * ContextMenuEvent for the context-menu listeners. Both callbacks first require a live browser and
 * fail with NS_ERROR_FAILURE otherwise. Listeners can replace, hide or move the menu through the
 * event, and the site then acts on what they leave in it.
 */
package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.dom.JNode;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMEvent;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMMouseEvent;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMNode;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISupports;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIWebBrowser;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import java.util.logging.Level;

import org.eclipse.swt.widgets.Menu;

/**
 * DOMMozillaEmbeddingSite
 */
class DOMMozillaEmbeddingSite extends MozillaEmbeddingSite {

    private static final String CLASS_NAME = DOMMozillaEmbeddingSite.class.getName();
    private static final String ABOUT_BLANK = "about:blank"; //$NON-NLS-1$
    
    /**
     * Constructor of DOMMozillaEmbeddingSite 
     * 
     * @param browser
     *            DOMMozillaBrowser
     */
    public DOMMozillaEmbeddingSite(DOMMozillaBrowser browser) {
        super (browser);
    }

    protected int OnStateChange (long aWebProgress, long aRequest, int aStateFlags, long aStatus) {
        if (browser == null || browser.isDisposed()) {
            return XPCOM.NS_ERROR_FAILURE;
        }
        
        // The superclass handles the state change first; any non-zero result from it is passed
        // back unchanged and no listener is notified.
        int retVal = super.OnStateChange(aWebProgress, aRequest, aStateFlags, aStatus);
        if (retVal != 0) return retVal;
        // only fire when we reach the STATE_STOP state (0x10) and STATE_IS_NETWORK (0x20000)
        if ((aStateFlags & 0x10) != 0) {
            // Both bits must be set, so flags 0x20010 fire the event while 0x10 alone does not.
            if ((aStateFlags & 0x20000) != 0) {
               
                // when using deferComplete, we need to wait for the URL actually wanted (not about:blank)
                boolean send = true;
                // The event keeps only the raw progress pointer, so each getDocument call below
                // rebuilds the window and document from it.
                DocumentCompleteEvent documentCompleted = new DocumentCompleteEvent(browser, aWebProgress);
                // With deferred completion, a missing document or one whose trimmed URI is
                // about:blank suppresses the event, so listeners see only the intended page load.
                if (deferCompleted) {
                        if (documentCompleted.getDocument() == null)
                                send = false;
                        else
                                send = !documentCompleted.getDocument().getDocumentURI().trim().equals(ABOUT_BLANK);
                }
                if (send) {
                    // An exception from one listener is logged and the listeners after it are
                    // still notified. The method still returns 0.
                    for (int i = 0; i < ((DOMMozillaBrowser) browser).documentCompleteListeners.length; i++) {
                        try {
                                ((DOMMozillaBrowser) browser).documentCompleteListeners[i].changed(documentCompleted);
                        } catch (Exception e) {
                                logger.logp(Level.WARNING, CLASS_NAME, "OnStateChange", "Exception from DOMMozillaEmbeddingSite", e);
                        }
                    }
                }
            }
        }        
        // Zero is returned whether or not any listener was notified.
        return 0;
    }    
    
    protected int OnShowContextMenu (long aContextFlags, long aEvent, long aNode) {
        if (browser == null || browser.isDisposed()) return XPCOM.NS_ERROR_FAILURE;
        // A null node pointer leaves nothing to attach to the event, so the request is refused.
        if (aNode == 0) return XPCOM.NS_ERROR_FAILURE;
        
        ContextMenuEvent contextMenuEvent = new ContextMenuEvent (this);
        contextMenuEvent.widget = browser;
        contextMenuEvent.setContextFlag((int) aContextFlags);
        
        // set the node associated
        nsIDOMNode node = new nsIDOMNode (aNode);
        nsIWebBrowser webBrowser = ((DOMMozillaBrowser) browser).getWebBrowser();
        // Without a web browser there is no origin to wrap the node with, so the callback fails
        // before any listener runs.
        if (webBrowser == null) return XPCOM.NS_ERROR_FAILURE;
        nsISupports origin = new nsISupports (webBrowser.getAddress());
        contextMenuEvent.setNode(JNode.createNode(new nsISupportsWrapper(
                        ((DOMMozillaBrowser) browser).weakReferenceManager,
                        origin), node));
        
        // get the x and y offset
        nsIDOMEvent event = new nsIDOMEvent (aEvent);
        
        int[] result = new int[1];
        // The DOM event is queried for its mouse-event interface to read screen coordinates; a
        // non-zero rc or a null result is reported through MozillaBrowser.error.
        int rc = event.QueryInterface(nsIDOMMouseEvent.NS_IDOMMOUSEEVENT_IID, result);
        if (rc != 0) MozillaBrowser.error (rc);
        if (result[0] == 0) MozillaBrowser.error (XPCOM.NS_NOINTERFACE);
        
        nsIDOMMouseEvent mouseEvent = new nsIDOMMouseEvent (result[0]);
        
        int[] x = new int[1];
        int[] y = new int[1];
        rc = mouseEvent.GetScreenX(x);
        if (rc != 0) MozillaBrowser.error (rc);
        rc = mouseEvent.GetScreenY(y);
        if (rc != 0) MozillaBrowser.error (rc);
        
        // Releases the reference that the successful QueryInterface added to the mouse event.
        mouseEvent.Release();
        
        // The original coordinates stay in x and y so the site can later detect whether a listener
        // changed them.
        contextMenuEvent.setX(x[0]);
        contextMenuEvent.setY(y[0]);

        // get listener
        ContextMenuListener[] listeners = ((DOMMozillaBrowser) browser).getContextMenuListeners();
        // With no listeners nothing is shown here and the call still succeeds.
        if (listeners.length == 0) return 0;
        
        // call listeners
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].show(contextMenuEvent);
        }
        
        // show new or default
        Menu menu = contextMenuEvent.getMenu();
        // Only a menu that a listener placed on the event and that is not disposed is acted on;
        // otherwise nothing is shown.
        if (menu != null && !menu.isDisposed()) {
            // A listener clearing doit hides the menu instead of showing it.
            if (!contextMenuEvent.isDoit()) { //do not show any menu
                menu.setVisible(false);
                return 0;                
            }
            // The menu is moved only when a listener changed the position: setY from 300 to 320
            // triggers setLocation, while unchanged values leave the location alone.
            if (x[0] != contextMenuEvent.getX() || y[0] != contextMenuEvent.getY()) {
                menu.setLocation(contextMenuEvent.getX(), contextMenuEvent.getY());
            }
            menu.setVisible(true);
        }

        return 0;
    }
}
