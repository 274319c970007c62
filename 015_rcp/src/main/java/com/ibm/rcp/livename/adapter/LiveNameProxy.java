/*
 * Tracks which UI widgets display which live names and batches name lookups for a resolver
 * obtained from the live name service. tryGetResolvedLiveName records a widget under its lookup
 * name, queues names it has not seen before in _liveNameIdsToResolve, and returns the service's
 * cached result for names it already knows. registerLiveNames then sends the queued names to the
 * resolver in one call. Status changes reported by the resolver are forwarded to the
 * ILiveNameListener given at construction. When a widget is disposed or switched to another name,
 * or when releaseUserData or clearLiveNameListeners runs, names left with no widgets are dropped
 * and the resolver is told to ignore them.
 */
package com.ibm.rcp.livename.adapter;

import com.ibm.collaboration.realtime.servicehub.ServiceException;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.rcp.livename.service.ILiveNameListener;
import com.ibm.rcp.realtime.livenames.LiveName;
import com.ibm.rcp.realtime.livenames.LiveNameListener;
import com.ibm.rcp.realtime.livenames.LiveNameResolver;
import com.ibm.rcp.realtime.livenames.LiveNameService;
import com.ibm.rcp.realtime.livenames.LiveNameServiceInternal;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Widget;

public class LiveNameProxy {

	private static final Logger _logger = Logger.getLogger(LiveNameProxy.class.getPackage().getName());

	// A hashtable of lookup names to the sets of UI components showing them
	private Hashtable _liveNames = null;

	// Call back functionality for LiveName events
	private LiveNameListener _listener = null;

	// Specific to IBM LiveName events
	private ILiveNameListener _iListener = null;

	/**
	 * Assigned only in the constructor, so if the service is missing at that moment it stays null
	 * and every resolver call below is skipped.
	 */
	private LiveNameResolver liveNameResolver;

    /**
     * Names added since the last registerLiveNames call, kept in insertion order.
     */
    private List _liveNameIdsToResolve = new ArrayList();

    /**
     * Widget data key holding the lookup name a widget currently shows; it lets a reused widget
     * find its old name and lets the dispose listener find the set to leave.
     */
    private final static String LOOKUP_NAME = "lookupName";

    public LiveNameProxy(ILiveNameListener listener) {
        _iListener = listener;
        _listener = new LiveNameListener() {
            // Resolve failures are dropped, so only status changes reach _iListener.
            public void resolveFailed(String id, String message) {
            }

            public void statusChanged(String id, LiveName liveName) {
                _iListener.statusChanged(id, liveName);
            }
        };
        if (liveNameResolver == null) {
            liveNameResolver = getLiveNameResolver();
            if (liveNameResolver != null) {
            	liveNameResolver.addLiveNameListener(_listener);
            }	
        }
        _liveNames = new Hashtable();
    }

    /**
     * releaseUserData runs first so the resolver is told to ignore the tracked names before the
     * listener is removed and the resolver is disposed.
     */
    public void clearLiveNameListeners() {
        releaseUserData();
        if (liveNameResolver != null) {
        	liveNameResolver.removeLiveNameListener(_listener);
        	liveNameResolver.dispose();
        }
        _liveNameIdsToResolve.clear();
        if (_liveNames.size() == 0)
            return;
        _liveNames.clear();
    }

    /**
     * Empties each widget set, then hands the names to ignoreInactiveLiveNames; the size check
     * avoids an ignore call when nothing is tracked.
     */
    public void releaseUserData() {
        if (_liveNames.size() == 0)
            return;
        for (Enumeration e = _liveNames.elements(); e.hasMoreElements();) {
            ((Set)e.nextElement()).clear();
        }

        ignoreInactiveLiveNames();
    }

    /**
     * Collects the tracked names into an array sized to the table, removes them, and passes the
     * array to the resolver in a single ignore call.
     */
    public void ignoreInactiveLiveNames() {
        String[] liveNameIds = new String[_liveNames.size()];
        int i = 0;
        for (Enumeration e = _liveNames.keys(); e.hasMoreElements();) {
            String lookupName = (String) e.nextElement();
            liveNameIds[i++] = lookupName;
            _liveNames.remove(lookupName);
        }

        _logger.log(Level.FINEST, "liveNameResolver.ignore called");
        if (liveNameResolver != null) {
        	liveNameResolver.ignore(liveNameIds);
        }
    }

    /**
     * userId must be non-null and uiComponent must be an SWT Widget, as it is cast without a
     * check. Returns null for an empty id, for a name seen for the first time, or when the service
     * holds no resolution yet.
     */
    public LiveName tryGetResolvedLiveName(String userId, Object uiComponent) {

        if (userId.equals("")) {
            return null;
        }
        
        String lookupName = null;
        LiveName liveName = null;

        lookupName = prepareLookupName(userId);

        // A non-null value means this widget was passed in before.
        String oldName = (String)((Widget)uiComponent).getData(LOOKUP_NAME);
        if (oldName != null && !oldName.equals(lookupName)) {
            Set oldComps = (Set)_liveNames.get(oldName);
            // The old name is dropped, unqueued and ignored only when this widget was the last one
            // showing it.
            if (oldComps != null && oldComps.remove(uiComponent) && oldComps.isEmpty()) {
                _liveNames.remove(oldName);
                _liveNameIdsToResolve.remove(oldName);
                if (liveNameResolver != null) {
                	liveNameResolver.ignore(new String[] {oldName});
                }
            }
        }
        ((Widget)uiComponent).setData(LOOKUP_NAME, lookupName);
        // Registering only on the widget's first call keeps repeated calls from stacking dispose
        // listeners.
        if (oldName == null) {
        ((Widget)uiComponent).addDisposeListener(new DisposeListener() {

            /* (non-Javadoc)
             * @see org.eclipse.swt.events.DisposeListener#widgetDisposed(org.eclipse.swt.events.DisposeEvent)
             */
            public void widgetDisposed(DisposeEvent e) {
                // The listener is added only on a widget's first call; the contains check skips a
                // widget that is no longer tracked.
                Widget w = (Widget)e.getSource();
                // Reads the name at disposal time, so a name changed after registration is still
                // handled.
                String name = (String)w.getData(LOOKUP_NAME);
                Set comps = (Set)_liveNames.get(name);
                //might be null if the name has been replaced
                if (comps != null && comps.contains(w)) {
                    comps.remove(w);
                    if (comps.isEmpty()) {
                        _liveNames.remove(name);
                        
                        String[] liveNameIds = new String[1];
                        liveNameIds[0] = name;
                        _logger.log(Level.FINEST, "liveNameResolver.ignore called for widgetDisposed");
                        if (liveNameResolver != null) {
                        	liveNameResolver.ignore(liveNameIds);
                        }
                    }
                }
            }
            
        });
        }

        Set uiComponents = null;

        // A known name is looked up in the service's cache; a new name gets a fresh set and is
        // queued for the next registerLiveNames call.
        if (_liveNames.containsKey(lookupName)) {
            uiComponents = (Set) _liveNames.get(lookupName);
            LiveNameService proxy = getLiveNameService();
            if (proxy != null) {
        	    liveName = proxy.getResolvedLiveName(lookupName);
            }

            if (!uiComponents.contains(uiComponent))
                uiComponents.add(uiComponent);

        } else {
            uiComponents = new HashSet();
            _liveNameIdsToResolve.add(lookupName);
            uiComponents.add(uiComponent);
        }

        // Needed for a new set; for an existing one it stores the same set again.
        _liveNames.put(lookupName, uiComponents);

        if (liveName != null) {
            return liveName;
        }
        return null;
    }

    public static String prepareLookupName(String fullid) {

        String lookupName = null;
        int index = fullid.indexOf("@"); //$NON-NLS-1$
        
        if (index < 0) {
        	lookupName = fullid;
        } else {
            String serverName = fullid.substring(index);
            if (serverName.indexOf(".") > 0) { //$NON-NLS-1$
            	if (fullid.indexOf("<") >0 && fullid.indexOf(">") > 0) {
            		lookupName = fullid.substring(fullid.indexOf("<")+1,fullid.indexOf(">"));
            	} else {
                	lookupName = fullid;
            	}
            } else {
            	lookupName = fullid.substring(0, index);
            }
        }
        return lookupName;
    }

    //------------------------------------------------------------------------
    // EXTERNAL INTERFACES
    //------------------------------------------------------------------------

    public void registerLiveNames() {
        // Copies the queue into an array for one resolve call. The queue is cleared even when the
        // resolver is null, so names queued then are never sent.
        if (_liveNameIdsToResolve.size() == 0)
            return;

        String[] liveNameIds = new String[_liveNameIdsToResolve.size()];
        for (int i = 0; i < _liveNameIdsToResolve.size(); i++)
        	liveNameIds[i] = (String)_liveNameIdsToResolve.get(i);
        
        if (liveNameResolver != null) {
        	liveNameResolver.resolve(liveNameIds);
        }
        _liveNameIdsToResolve.clear();
    }

    private LiveNameResolver getLiveNameResolver() {
    	LiveNameServiceInternal proxy = getLiveNameService();
    	return (proxy == null) ? null : proxy.getLiveNameResolver();
    }
    
    /**
     * Queries the hub on every call and returns null when it throws ServiceException. The
     * registered service must also implement the internal interface because of the cast.
     */
    private LiveNameServiceInternal getLiveNameService() {
    	
    	LiveNameServiceInternal proxy = null;
    	
        try {
        	proxy = (LiveNameServiceInternal)ServiceHub.getService(LiveNameService.SERVICE_TYPE);
        } catch (ServiceException se) {
			_logger.log(Level.INFO, "Failed to get LiveName service", se); //$NON-NLS-1$
		}
    	
    	return proxy;
    }

    /**
     * Expects a key in prepared lookup form rather than a full id. It returns the stored set
     * itself, so a caller that changes it changes the tracking.
     */
    public Set getUserData(String sametimeid) {

        if (_liveNames == null) {
            _logger.log(Level.FINEST, "no cached liveNames");
            return null;
        }

        if (sametimeid == null) {
            _logger.log(Level.FINEST, "sametimeinfo is null");
            return null;
        }

        if (_liveNames.get(sametimeid) == null) {
            _logger.log(Level.FINEST, "no data for " + sametimeid);
            return null;
        } else {
            return (Set) _liveNames.get(sametimeid);
        }
    }

    /**
     * This and the status getters below ask the service directly on each call, independent of the
     * widgets tracked here, and return null when the service or a resolution is missing.
     */
    public LiveName getLiveName(String id) {
        LiveName property = null;
        LiveNameService proxy = getLiveNameService();
        property = (proxy == null) ? null : proxy.getResolvedLiveName(id);
        if (property != null) {
            return property;
        }
        return null;
    }

    public Image getStatusImage(String id) {
        LiveName property = null;
        LiveNameService proxy = getLiveNameService();
        property = (proxy == null) ? null : proxy.getResolvedLiveName(id);
        if (property != null) {
            return property.getStatusImage();
        }
        return null;
    }

    /**
     * Callers receive 0 when the service or a resolution is missing.
     */
    public int getStatus(String id) {
        LiveName property = null;
        LiveNameService proxy = getLiveNameService();
        property = (proxy == null) ? null : proxy.getResolvedLiveName(id);
        if (property != null) {
            return property.getStatus();
        }
        // TODO: does 0 make sense here?
        return 0;
    }

    public String getStatusText(String id) {
        LiveName property = null;
        LiveNameService proxy = getLiveNameService();
        property = (proxy == null) ? null : proxy.getResolvedLiveName(id);
        if (property != null) {
            return property.getStatusText();
        }
        return null;
    }
    
    public Object getStatusMessage(String id) {
    	 
        LiveName property = null;
        LiveNameService proxy = getLiveNameService();
        property = (proxy == null) ? null : proxy.getResolvedLiveName(id);
        if (property != null) {
            return property.getStatusMessage();
        }
        return null;
    }
}
