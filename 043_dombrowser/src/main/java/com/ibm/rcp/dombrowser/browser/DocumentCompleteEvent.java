/*
 * Carries a raw nsIWebProgress pointer from a load-completion callback and turns it into DOM
 * objects on demand. getWebProgress wraps the pointer, getHTMLWindow asks that progress for its
 * DOM window and wraps it as a JHTMLWindow, and getDocument returns that window's document.
 * Nothing is cached, so each call rebuilds the chain and balances its own reference counts. The
 * event source must be a DOMMozillaBrowser, whose weak reference manager is used to wrap the
 * window.
 */
package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.dom.html.JHTMLWindow;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMWindow;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIWebProgress;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.widgets.Widget;
import org.w3c.dom.html.HTMLDocument;

/**
 * DocumentCompleteEvent
 */
public class DocumentCompleteEvent extends TypedEvent {
        
        private static final long serialVersionUID = -4968835827121080956L;
        
        /**
         * Native pointer to the web progress object; 0 makes getWebProgress, getHTMLWindow and
         * getDocument return null and isFinalComplete return false.
         */
        long aWebProgress;
        
        DocumentCompleteEvent(Widget widget, long aWebProgress) {
                super (widget);
                this.aWebProgress = aWebProgress;
        }
        
        /**
         * Returns the progress status
         *
         * @return the progress object (or null)
         */
        public nsIWebProgress getWebProgress() {
                if (aWebProgress == 0 ) return null;
                nsIWebProgress progress = new nsIWebProgress(aWebProgress);
                // Each call adds a reference for the returned wrapper, so the caller must Release
                // it, as getHTMLWindow and isFinalComplete do.
                progress.AddRef();
                return progress;
        }
        
        /**
         * Returns the current browser window.
         * 
         * @return the current browser window (or null)
         */
        public JHTMLWindow getHTMLWindow() {
                nsIWebProgress progress = getWebProgress();
                if (progress == null) return null;
                
                JHTMLWindow window = null;
                int[] result = new int[1];
                int rc = progress.GetDOMWindow(result);
                // A failed call or a null window leaves window null, but the progress is still
                // released below.
                if (rc == 0) {
                        if (result[0] != 0) {
                                nsIDOMWindow domWindow = new nsIDOMWindow (result[0]);
                                // The window is wrapped first, and only then is the raw reference
                                // from GetDOMWindow released.
                                nsISupportsWrapper inputNode = new nsISupportsWrapper(((DOMMozillaBrowser) this.getSource()).getWeakReferenceManager(),domWindow);
                                domWindow.Release();
                                window = new JHTMLWindow(inputNode);
                        }
                }
                
                // free progress
                progress.Release();
                
                return window;
        }
        
        /**
         * Returns the current browser document.
         * 
         * @return the current browser document (or null)
         */
        public HTMLDocument getDocument() {
                JHTMLWindow window = getHTMLWindow();
                if (window == null) return null;
                
                // Each call goes through getHTMLWindow again, so repeated calls build fresh
                // wrappers.
                return window.getDocument();
        }

    /**
     * Returns true only when the progress exists and yields a non-null DOM window; both that
     * window and the progress are released before returning.
     */
    public boolean isFinalComplete() {
            boolean result = false;
            nsIWebProgress progress = getWebProgress();
            if (progress != null) {
                    int[] res = new int[1];
                    if (progress.GetDOMWindow(res) == 0 && res[0] != 0) {
                            nsIDOMWindow domWindow = new nsIDOMWindow(res[0]);
                            domWindow.getAddress();
                            res[0] = 0;
                            result = true;
                            System.out.println("DocumentCompleteEvent isFinalComplete TEMP COMMENTED nsIDOMWindow");
                            domWindow.Release();
                    }
                    progress.Release();
            }
            return result;
    }

}
