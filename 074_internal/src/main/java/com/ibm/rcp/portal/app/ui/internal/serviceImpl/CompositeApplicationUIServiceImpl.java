package com.ibm.rcp.portal.app.ui.internal.serviceImpl;

import com.ibm.rcp.portal.app.internal.exceptions.PendingRestartException;
import com.ibm.rcp.portal.app.internal.exceptions.SystemRestartException;
import com.ibm.rcp.portal.app.ui.internal.utils.Messages;
import com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIAdapterListener;
import com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIEvent;
import com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIService;
import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.topology.TopologyHandler;
import com.ibm.rcp.topology.TopologyHandlerServiceFactory;
import com.ibm.wps.app.cai.CompositeApplication;
import com.ibm.wps.app.cai.CompositeApplicationServiceFactory;
import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.exceptions.CompositeApplicationException;
import com.ibm.wps.app.internal.util.NormalizeURL;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Public UI service facade. It delegates to DoInternalUIService.INSTANCE, swallows
 * SystemRestartException, turns PendingRestartException into a restart prompt, and delivers events
 * to registered listeners.
 */
@SuppressWarnings("restriction")
public class CompositeApplicationUIServiceImpl implements
		CompositeApplicationUIService {

	
	
	private static Logger logger = Logger
			.getLogger("com.ibm.rcp.portal.app.ui"); //$NON-NLS-1$

	private static final String CLASSNAME = CompositeApplicationUIServiceImpl.class
			.getName();


	

	/**
	 * Raw list guarded by synchronizing on itself. notifyListeners iterates a clone, so listeners
	 * may add or remove themselves during delivery.
	 */
	private ArrayList listeners = new ArrayList(10);
    
    /** Use the impl for doing the work, we are just a facade around it */
    private DoInternalUIService doServiceImpl = null;


	

	public CompositeApplicationUIServiceImpl() {
        super();
        this.doServiceImpl = DoInternalUIService.INSTANCE;
	}

	public void addListener(CompositeApplicationUIAdapterListener l) {
		// Null listeners are ignored. A listener already present, judged by equals, is not added
		// twice.
		if (l == null) {
			return;
		}
		synchronized (listeners) {
			if (!listeners.contains(l)) {
				listeners.add(l);
				if (logger.isLoggable(Level.FINE)) {
					logger.logp(Level.FINE, CLASSNAME, "addListener", //$NON-NLS-1$
							"CA UI Service(" + this.hashCode() + "): Added listener - " + l.getClass().toString()); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
	}

	/**
	 * l must be non-null while FINE logging is on, because its class is logged before removal.
	 * Removing an absent listener changes nothing.
	 */
	public void removeListener(CompositeApplicationUIAdapterListener l) {
		synchronized (listeners) {
			if (logger.isLoggable(Level.FINE)) {
				logger.logp(Level.FINE, CLASSNAME, "removeListener", //$NON-NLS-1$
						"CA UI Service(" + this.hashCode() + "): Removed listener - " + l.getClass().toString()); //$NON-NLS-1$ //$NON-NLS-2$
			}

			listeners.remove(l);
		}
	}

    public void showApplication(GUID guid, String pageName, IProgressMonitor monitor)
    	throws IllegalArgumentException, CompositeApplicationException {
		
		logger.entering(CLASSNAME, "showApplication", new Object[] { guid, pageName, monitor }); //$NON-NLS-1$
		// SystemRestartException ends the call silently, and PendingRestartException triggers its
		// own restart prompt; neither reaches the caller. Other CompositeApplicationExceptions
		// propagate.
		try {
			doServiceImpl.showApplication(guid, pageName,  monitor);
		} catch (SystemRestartException e) {
			// ignore since in this case we don't care
		} catch (PendingRestartException e) {
			e.promptForRestart();
		}
		logger.exiting(CLASSNAME, "showApplication"); //$NON-NLS-1$
	}
	
	
	public void showApplication(URL url, String pageName,
			IProgressMonitor monitor) throws IllegalArgumentException,
			CompositeApplicationException {

		logger.entering(CLASSNAME, "showApplication", new Object[] { url, pageName, monitor }); //$NON-NLS-1$
		try {
			doServiceImpl.showApplication(url, pageName,  monitor);
		} catch (SystemRestartException e) {
			// ignore since in this case we don't care
		} catch (PendingRestartException e) {
			e.promptForRestart();
		}
		logger.exiting(CLASSNAME, "showApplication"); //$NON-NLS-1$

	}
	
	/** 
	 * 
	 * Same as the method showApplication(URL url, String, pageName, monitor)
	 * but with IWorkbenchWindow window parameter added.
	 * This method is similar to the method showApplication(URL, pageName, monitor)
	 * IF IWorkbenchWindow window is null.
	 * Use this method when a seperate perspective or movement to
	 * existing perspective is needed within a Composite Application
	 * to be displayed in a window.
	 *  
	 */

	public void showApplication(URL url, String pageName,
			IWorkbenchWindow window, IProgressMonitor monitor)
			throws IllegalArgumentException, CompositeApplicationException {
		logger.entering(CLASSNAME, "showApplication", new Object[] { url, //$NON-NLS-1$
				pageName, window, monitor });
		try {
            // A null window takes the same path as the three-argument overload. Otherwise the
            // new-window path is used with the given window.
            if(window == null) {
                doServiceImpl.showApplication(url, pageName,  monitor);            
            } else {
                doServiceImpl.showApplicationInNewWindow(url, pageName,  window, monitor);
            }
        } catch (SystemRestartException e) {
            // ignore since in this case we don't care
        } catch (PendingRestartException e) {
            e.promptForRestart();
        }

        logger.exiting(CLASSNAME, "showApplication"); //$NON-NLS-1$


	}
	
	/** 
	 * 
	 * Same as the method showApplication(GUID guid,String, pageName, monitor)
	 * but with IWorkbenchWindow window parameter added.
	 * This method is similar to the method showApplication(GUID, pageName, monitor)
	 * IF IWorkbenchWindow window is null.
	 * Use this method when a seperate perspective or movement to
	 * existing perspective is needed within a Composite Application
	 * to be displayed in a window.
	 *  
	 */
	public void showApplication(GUID guid, String pageName,
			IWorkbenchWindow window, IProgressMonitor monitor)
			throws IllegalArgumentException, CompositeApplicationException {
		logger.entering(CLASSNAME, "showApplication", new Object[] { guid, //$NON-NLS-1$
                pageName, window, monitor });
        try {
            if(window == null) {
                doServiceImpl.showApplication(guid, pageName,  monitor);            
            } else {
                doServiceImpl.showApplicationInNewWindow(guid, pageName,  window, monitor);
            }
        } catch (SystemRestartException e) {
            // ignore since in this case we don't care
        } catch (PendingRestartException e) {
            e.promptForRestart();
        }

        logger.exiting(CLASSNAME, "showApplication"); //$NON-NLS-1$
	}
	

	/**
	 * This method is called by Views when they request the display of another
	 * composite application. It will open a new perspective in a new window.
	 * If window is null, open the new perspective in a new window, otherwise open it in 
	 * the specified window.
	 * 
	 * When displaying an application, the page may be specified as well. If so, this is 
	 * something that the perspective adapter will deal with.
	 * @param url url to open
	 * @param pageName name of the page to show in this app. could be null (no page).
	 * @param window window handle of owning service
	 * @param monitor progress monitor
	 */
	public IWorkbenchWindow showApplicationInNewWindow(URL url, String pageName,
			IWorkbenchWindow window, IProgressMonitor monitor)
			throws IllegalArgumentException, CompositeApplicationException {
        logger.entering(CLASSNAME, "showApplicationInNewWindow", new Object[] { url, pageName, window, monitor }); //$NON-NLS-1$
        
		try {
			// If a restart exception is caught, window keeps the caller's argument, possibly null,
			// and that value is returned.
			window = doServiceImpl.showApplicationInNewWindow(url, pageName, window, monitor);
		} catch (SystemRestartException e) {
            // ignore since in this case we don't care
        } catch (PendingRestartException e) {
            e.promptForRestart();
        }
        
        logger.exiting(CLASSNAME, "showApplicationInNewWindow", window); //$NON-NLS-1$
		return window;
	    
	}

	/**
	 * This method is called by Views when they request the display of another
	 * composite application. It will open a new perspective in a new window.
	 * If window is null, open the new perspective in a new window, otherwise open it in 
	 * the specified window.
	 * 
	 * Returns the IWorkbenchWindow in which the Composite Application
	 * is opened.
	 */
	public IWorkbenchWindow showApplicationInNewWindow(GUID guid, String pageName,
			IWorkbenchWindow window, IProgressMonitor monitor)
			throws IllegalArgumentException, CompositeApplicationException {				
        logger.entering(CLASSNAME, "showApplicationInNewWindow", new Object[] { guid, pageName, window, monitor }); //$NON-NLS-1$        
		try {
			// If a restart exception is caught, the caller's window argument is returned
			// unchanged.
			window = doServiceImpl.showApplicationInNewWindow(guid, pageName, window, monitor);
		} catch (SystemRestartException e) {
            // ignore since in this case we don't care
        } catch (PendingRestartException e) {
            e.promptForRestart();
        }
        logger.exiting(CLASSNAME, "showApplicationInNewWindow", window); //$NON-NLS-1$
		return window;
	}
    
    /**
     * Builds an event from its type name and drops fields that type does not carry.
     * Application-level events get no page or perspective; CatalogUpdated and ApplicationOpen get
     * no GUID. cause is never put into the event.
     */
    public void notifyListeners(String event, URL url, GUID guid, String pageName, String perspectiveId, Throwable cause) {
        CompositeApplicationUIEventImpl uiEvent = null;
        
        // event must be non-null. Names are compared case-sensitively.
        if (event.equals("ApplicationClosed")) {
            uiEvent = new CompositeApplicationUIEventImpl("ApplicationClosed", url, guid, null, null);
        } else
        if (event.equals("PageClosed")) {
            uiEvent = new CompositeApplicationUIEventImpl("PageClosed", url, guid, pageName, perspectiveId);
        } else
        if (event.equals("ApplicationUninstalled")) {
            uiEvent = new CompositeApplicationUIEventImpl("ApplicationUninstalled", url, guid, null, null);
        } else
        if (event.equals("ApplicationLoaded")) {
            uiEvent = new CompositeApplicationUIEventImpl("ApplicationLoaded", url, guid, null, null);
        } else
        if (event.equals("ApplicationUptodate")) {
            uiEvent = new CompositeApplicationUIEventImpl("ApplicationUptodate", url, guid, null, null);
        } else    
        if (event.equals("CatalogUpdated")) {
            uiEvent = new CompositeApplicationUIEventImpl("CatalogUpdated", url, null, null, null);
        } else 
        if (event.equals("ApplicationOpen")) {
            uiEvent = new CompositeApplicationUIEventImpl("ApplicationOpen", url, null, null, null);
        } else
        if (event.equals("ApplicationLoadFailed")) {
            uiEvent = new CompositeApplicationUIEventImpl("ApplicationLoadFailed", url, guid, null, null);
        } else
        if (event.equals("PageOpened")) {
            uiEvent = new CompositeApplicationUIEventImpl("PageOpened", url, guid, pageName, perspectiveId);
        } else
        if (event.equals("PageOpenRequested")) {
            uiEvent = new CompositeApplicationUIEventImpl("PageOpenRequested", url, guid, pageName, perspectiveId);
        } else
        if (event.equals("PageFailedToOpen")) {
            // Listeners receive PageFailedToOpen under the type ApplicationFailedToOpen. Only the
            // perspective id, when given, tells the two apart.
            uiEvent = new CompositeApplicationUIEventImpl("ApplicationFailedToOpen", url, guid, pageName, perspectiveId);
        } else
        if (event.equals("ApplicationFailedToOpen")) {
            uiEvent = new CompositeApplicationUIEventImpl("ApplicationFailedToOpen", url, guid, pageName, null);
        }
        notifyListeners(uiEvent);
    }

    public void closeApplication(URL url, IWorkbenchWindow window) {
        
        logger.entering(CLASSNAME, "closeApplication", new Object[] {url});
        
        try {
            
            // Canonicalized before the lookup so that differently written forms of the same URL
            // find the same installed application.
            URL location = NormalizeURL.getCanonicalizedUrl(url);
            CompositeApplication app = CompositeApplicationServiceFactory.getServiceInstance().getApplication(location);
            
            if(app == null) {
                logger.fine("Unable to close application with url = " + url.toString() + " because the application was not found"); //$NON-NLS-1$ //$NON-NLS-2$
                return;
            }
            
            GUID appGuid = app.getId();
            
            TopologyHandler topologyHandler = TopologyHandlerServiceFactory.getService();
            
            // A null window falls back to the active workbench window. If there is none, the
            // resulting exception is caught below and only logged.
            if(window == null) {
                window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            }
            
            IPerspectiveDescriptor[] perspectiveDescriptors = window.getActivePage().getOpenPerspectives();
            // Only perspectives whose navigation names this application's GUID, compared as
            // strings, are closed. Perspectives without a navigation are skipped.
            for(int i=0; i<perspectiveDescriptors.length; i++) {
                
                Navigation nav = topologyHandler.getNavigation(perspectiveDescriptors[i].getId());
                if(nav == null) continue;
                if(nav.getApplication().equals(appGuid.toString())) {
                    // Closes without saving parts and keeps the page open even if no perspective
                    // remains.
                    window.getActivePage().closePerspective(perspectiveDescriptors[i], false, false);
                } 
            }
        } catch(Exception ex) {
            // Every failure, including a missing active page, is logged as SEVERE and the call
            // returns normally.
            logger.severe(ex.getLocalizedMessage());
            
        }
        
        logger.exiting(CLASSNAME, "closeApplication"); //$NON-NLS-1$
    }
    
	@SuppressWarnings("unchecked")
	private void notifyListeners(CompositeApplicationUIEvent uiEvent) {
		ArrayList copy;
		synchronized (listeners) {
			// Snapshot taken under the lock and delivered outside it. A slow or re-entrant
			// listener then neither blocks add/remove nor causes ConcurrentModificationException.
			copy = (ArrayList) listeners.clone();
		}

		if (logger.isLoggable(Level.FINE)) {
			logger.logp(Level.FINE, CLASSNAME, "notifyListeners", //$NON-NLS-1$
					"CA Service(" + this.hashCode() + "): Sending CA event: " //$NON-NLS-1$ //$NON-NLS-2$
							+ uiEvent.getType() + " to " + copy.size() //$NON-NLS-1$
							+ " listeners."); //$NON-NLS-1$

		}

		Iterator iter = copy.iterator();
		while (iter.hasNext()) {
			CompositeApplicationUIAdapterListener listener = (CompositeApplicationUIAdapterListener) iter
					.next();
			try {
				if (logger.isLoggable(Level.FINE)) {
					logger.logp(Level.FINE, CLASSNAME, "notifyListeners", //$NON-NLS-1$
							"CA Service(" + this.hashCode() + "): Sending CA event: " //$NON-NLS-1$ //$NON-NLS-2$
									+ uiEvent.getType() + " to " + listener.getClass().getCanonicalName() + "."); //$NON-NLS-1$ //$NON-NLS-2$
				}
				listener.event(uiEvent);
			} catch (Throwable t) {
				logger
						.logp(
								Level.WARNING,
								CLASSNAME,
								"notifyListeners", Messages.CompositeApplicationUIServiceImpl_warn_failed_notify_listener + listener, t); //$NON-NLS-1$
			}
		}
	}

}
