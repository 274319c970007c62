/*
 * Applies property broker events to the embedded browser of a workbench view. execute accepts only
 * PropertyChangeEvent triggers and queues the real work on the display thread. That work splits
 * the wire's target entity id into primary and secondary view ids, finds the view through
 * findView, and runs stop, setText, setUrl or setCookie on the view's browser according to the
 * action name. Each action is accepted under both its old and its new name, and any exception from
 * the browser call is logged rather than thrown.
 */
package com.ibm.rcp.ui.internal.browser.portal.actions;

import com.ibm.rcp.propertybroker.event.PropertyChangeEvent;
import com.ibm.rcp.propertybroker.wire.Wire;
import com.ibm.rcp.ui.browser.EmbeddedBrowser;
import com.ibm.rcp.ui.internal.browser.portal.Messages;
import com.ibm.rcp.ui.internal.browser.portal.PAABrowserView;
import com.ibm.rcp.ui.shelf.IWorkbenchWindowWithShelfPages;
import com.ibm.rcp.ui.shelf.ShelfPage;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class EBAction implements IHandler {

    private static final Logger logger = Logger.getLogger("com.ibm.rcp.ui.browser.portal"); //$NON-NLS-1$
    
    // old portal actions
    private static String URL_ACTION = "SetURLAction"; //$NON-NLS-1$
    private static String TEXT_ACTION = "TextAction"; //$NON-NLS-1$
    private static String COOKIE_ACTION = "SetCookieAction"; //$NON-NLS-1$
    private static String STOP_ACTION = "StopAction"; //$NON-NLS-1$
    
    // new portal actions
    private static String URL_ACTION_NEW = "SetURL"; //$NON-NLS-1$
    private static String TEXT_ACTION_NEW = "SetHTMLText"; //$NON-NLS-1$
    private static String COOKIE_ACTION_NEW = "SetCookie"; //$NON-NLS-1$
    private static String STOP_ACTION_NEW = "Stop"; //$NON-NLS-1$

  
    /**
     *  Process execution events from the property broker.
     */
    public Object execute(ExecutionEvent event)
        throws ExecutionException {
        // Any other kind of trigger is ignored, and execute still returns null.
        if (event.getTrigger() instanceof PropertyChangeEvent) {
            Display display = Display.getDefault();
            final PropertyChangeEvent pce = (PropertyChangeEvent) event.getTrigger();
            // The browser is touched only inside this runnable on the display thread, and execute
            // returns before it runs, so the caller never sees whether the action succeeded.
            display.asyncExec(new Runnable() {
                public void run() {
                    // get the wire that caused the action to fire
                    Wire wireDefinition = pce.getWireDefinition();
                    // An event without a wire has no target view, so it is dropped.
                    if (wireDefinition == null) {
                        return;
                    }
                    String name = pce.getActionDefinition().getName();
                    // get the browser
                    int indexOf = wireDefinition.getTargetEntityId().indexOf(':');
                    IViewReference viewReference = findView(wireDefinition.getTargetEntityId().substring(0, indexOf), wireDefinition.getTargetEntityId().substring(indexOf+1, wireDefinition.getTargetEntityId().length()));
                    if (viewReference != null) {
                        // getView(false) does not create the view, so a view whose part is not yet
                        // instantiated yields null and the event is skipped.
                        PAABrowserView view = (PAABrowserView)viewReference.getView(false);
                        if (view == null) {
                            return;
                        }
                        EmbeddedBrowser browser = view.getBrowser();
                        // prepare to perform the action to the browser
                        Object value = pce.getPropertyValue().getValue();
                        try {
                            // Comparing from the constant side keeps a null action name from
                            // throwing, and it simply matches no branch.
                            if(STOP_ACTION_NEW.equals(name) ||
                                    STOP_ACTION.equals(name))
                                browser.stop();
                            else if(TEXT_ACTION_NEW.equals(name) ||
                                    TEXT_ACTION.equals(name))
                                browser.setText(value.toString());
                            else if(URL_ACTION_NEW.equals(name) ||
                                    URL_ACTION.equals(name))
                                browser.setUrl(value.toString());
                            else if(COOKIE_ACTION.equals(name) ||
                                    COOKIE_ACTION_NEW.equals(name)) {
                                // A cookie value must be a Map with "url" and "cookie" entries,
                                // and any other value is ignored. A missing entry throws inside
                                // the try and is logged.
                                if(value instanceof Map) {
                                    Map cookieinfo = (Map)value;
                                    browser.setCookie(cookieinfo.get("url").toString(), cookieinfo.get("cookie").toString());     //$NON-NLS-1$ //$NON-NLS-2$
                                }
    
                            }
                        } catch (Exception e) {
                            // The action name is bound into the localized message so the log shows
                            // which action failed.
                            String message = NLS.bind(Messages.key_BrowserActionException, name);
                            logger.log(Level.SEVERE, message, e);
                        }
                    }
                }
            });        
        }
        return null;
    }

    /**
     * Reports the handler as neither enabled nor handled, while execute still acts on any
     * PropertyChangeEvent it receives.
     */
    public boolean isEnabled() {
        return false;
    }

    public boolean isHandled() {
        return false;
    }

    public void removeHandlerListener(IHandlerListener handlerListener) {
    }

    public void addHandlerListener(IHandlerListener handlerListener) {

    }

    public void dispose() {

    }
    
    /**
     * Scan each window, page and shelf for the view.
     * @param primaryViewId
     * @param secondaryViewId
     * @return found view or null if not found
     */
    private static IViewReference findView(String primaryViewId, String secondaryViewId) {
        // A missing id cannot match, so the search is skipped.
        if(primaryViewId == null || secondaryViewId == null)
            return null;
        IViewReference result = null;
        IWorkbenchWindow wins[] = PlatformUI.getWorkbench().getWorkbenchWindows();
        // Each window is searched in order, first its pages and then its shelf pages, and the
        // first match is returned.
        for (int winIndex = 0; wins != null && winIndex < wins.length; winIndex++) {
            // search windows/pages
            IWorkbenchPage pages[] = wins[winIndex].getPages();
            for (int pageIndex = 0; pages != null && pageIndex < pages.length; pageIndex++) {
                result = pages[pageIndex].findViewReference(primaryViewId, secondaryViewId);
                if (result != null) {
                    return result;
                }
            }
            // search shelves
            IWorkbenchWindowWithShelfPages multiTrim = Platform.getAdapterManager().getAdapter(wins[winIndex], IWorkbenchWindowWithShelfPages.class);
            if (multiTrim != null) {
                ShelfPage shelves[] = multiTrim.getShelfPages();
                for (int shelfIndex = 0; shelves != null && shelfIndex < shelves.length; shelfIndex++) {
                    result = shelves[shelfIndex].findViewReference(primaryViewId, secondaryViewId);
                    if (result != null) {
                        return result;
                    }
                }
            }
        }
        return null;
    }
}
