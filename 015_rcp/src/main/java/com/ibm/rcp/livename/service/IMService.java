package com.ibm.rcp.livename.service;

import com.ibm.collaboration.realtime.im.community.Community;
import com.ibm.collaboration.realtime.im.community.CommunityLifecycleEvent;
import com.ibm.collaboration.realtime.im.community.CommunityListener;
import com.ibm.collaboration.realtime.im.community.CommunityLoginEvent;
import com.ibm.collaboration.realtime.im.community.CommunityService;
import com.ibm.collaboration.realtime.im.community.CommunityServiceEvent;
import com.ibm.collaboration.realtime.im.community.CommunityServiceInternal;
import com.ibm.collaboration.realtime.im.community.CommunityStatusEvent;
import com.ibm.collaboration.realtime.people.PeopleService;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.PersonInternal;
import com.ibm.collaboration.realtime.people.alerts.Alert;
import com.ibm.collaboration.realtime.servicehub.ServiceException;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.collaboration.realtime.servicehub.ServiceHubEvent;
import com.ibm.collaboration.realtime.servicehub.ServiceHubListener;
import com.ibm.rcp.livename.adapter.LiveNameProxy;
import com.ibm.rcp.realtime.livenames.LiveName;
import com.ibm.rcp.realtime.livenames.LiveNameSelection;
import com.ibm.rcp.realtime.livenames.LiveNameService;
import com.ibm.rcp.realtime.livenames.LiveNameServiceInternal;
import com.ibm.rcp.realtime.livenames.ui.BusinessCardService;
import com.ibm.rcp.ui.viewers.internal.ViewersMessages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IActionFilter;

public class IMService {

    /**
     * Named after the package rather than the class, and also used by the anonymous listener and
     * selection classes below.
     */
    static final Logger _logger = Logger.getLogger(IMService.class.getPackage().getName());
    /**
     * Evaluated once at class load: IM counts as enabled only if the login bundle is installed,
     * and registerCommunityListener and isLoggedIn both check this flag first.
     */
    private static boolean _isIMEnabled = Platform.getBundle("com.ibm.collaboration.realtime.login") != null;
    /**
     * Built lazily by getTestApplicable and stays null until a call finds a user logged in.
     */
    private static Object _testApplicable = null;
    /**
     * Holds the result of looking up LiveNameService.SERVICE_TYPE; typed Object so the getter
     * checks the interface with instanceof before casting.
     */
    private static Object _livenameSvcInternal = null;
    /**
     * Same service type as the internal field above, but cached separately, so each getter
     * performs its own first lookup.
     */
    private static Object _livenameSvc = null;
    /**
     * Community service cached by initCommunityListener; other methods call getCommunityMgr
     * directly.
     */
    private static Object _communityMgr = null;
    /**
     * The single CommunityListener attached to the default community; non-null means it has
     * already been attached.
     */
    private static Object _communityListener = null;
    /**
     * Listeners receive code 0 on login and 1 on logout, in registration order; adding the same
     * listener twice makes it receive each event twice.
     */
    private static List _listeners = new ArrayList();
    /**
     * Non-null once the hub listener is installed, which keeps it from being added again.
     */
    private static ServiceHubListener _serHubListener = null;

    /**
     * The helper method to check if IM is enabled.
     */
    public static boolean isIMEnabled() {
        return _isIMEnabled;
    }

    /**
     * Initialize community listener.
     */
    private static void initCommunityListener() {

        // getCommunityMgr returns null on failure, so the lookup is retried on each call until it
        // succeeds.
        if (_communityMgr == null) {
            _communityMgr = getCommunityMgr();
        }

        // Nothing can be attached without a default community; returning here leaves
        // _communityListener null so a later call can still attach.
        if (_communityMgr == null || ((CommunityService) _communityMgr).getDefaultCommunity() == null) {
            return;
        }

        // Guard so repeated calls from registration and hub events attach only one listener.
        if (_communityListener == null) {
            _communityListener = new CommunityListener() {
                public void handleCommunityLoginEvent(CommunityLoginEvent event) {
                    // type 1: logged in, type 2: logged out
                    if (event.getType() == 1) {
                        // Login (type 1) is reported to listeners as code 0.
                        IMService._logger.log(Level.FINEST, "user is changed to online mode");

                        for (int ii = 0; ii < _listeners.size(); ii++) {
                            ((ICommunityListener) _listeners.get(ii)).handleCommunutyEvent(0);
                        }
                    }
                    else if (event.getType() == 2) {
                        // Logout (type 2) is reported as code 1; any other login event type is
                        // ignored.
                        IMService._logger.log(Level.FINEST, "user is changed to offline mode");

                        for (int ii = 0; ii < _listeners.size(); ii++) {
                            ((ICommunityListener) _listeners.get(ii)).handleCommunutyEvent(1);
                        }
                    }
                }

                // Lifecycle, service and status events are ignored; only login changes reach the
                // registered listeners.
                public void handleCommunityLifecycleEvent(CommunityLifecycleEvent event) {
                    // Do nothing.
                }

                public void handleCommunityServiceEvent(CommunityServiceEvent event) {
                    // Do nothing.
                }

                public void handleCommunityStatusEvent(CommunityStatusEvent event) {
                    // Do nothing.
                }
            };

            ((CommunityService) _communityMgr).getDefaultCommunity().addListener(
                (CommunityListener) _communityListener);
        }
    }

    /**
     * Initialize ServiceHub listener.
     */
    public static void initServiceHubListener() {

        // Installed at most once, however many listeners register before the hub is initialized.
        if (_serHubListener == null) {
            _serHubListener = new ServiceHubListener() {
                public void handleServiceHubEvent(ServiceHubEvent event) {
                    // Only hub event type 1 attaches the community listener; a repeated type 1
                    // event is harmless because initCommunityListener guards against attaching
                    // twice.
                    if (1 == event.getType()) {
                        initCommunityListener();
                    }
                }
            };

            ServiceHub.addServiceHubListener(_serHubListener);
        }
    }

    /**
     * The helper method to get the internal LiveName Service.
     */
    public static LiveNameServiceInternal getLiveNameServiceInternal() {
        // Cached only on success; if a ServiceException leaves the field null, the next call tries
        // the lookup again.
        if (_livenameSvcInternal == null) {
            try {
                _livenameSvcInternal = ServiceHub.getService(LiveNameService.SERVICE_TYPE);
            }
            catch (ServiceException e) {
                _logger.log(Level.INFO, "Failed to get LiveNameService", e);
            }
        }

        // A service that does not implement the internal interface is still cached but yields null
        // here on every call.
        if ((_livenameSvcInternal != null) && (_livenameSvcInternal instanceof LiveNameServiceInternal)) {
            return (LiveNameServiceInternal) _livenameSvcInternal;
        }

        return null;
    }

    /**
     * The helper method to get the LiveName Service.
     */
    public static LiveNameService getLiveNameService() {
        // Same caching rule as getLiveNameServiceInternal: a failed lookup is retried on the next
        // call.
        if (_livenameSvc == null) {
            try {
                _livenameSvc = ServiceHub.getService(LiveNameService.SERVICE_TYPE);
            }
            catch (ServiceException e) {
                _logger.log(Level.INFO, "Failed to get LiveNameService", e);
            }
        }

        if ((_livenameSvc != null) && (_livenameSvc instanceof LiveNameService)) {
            return (LiveNameService) _livenameSvc;
        }

        return null;
    }
    
    /**
     * 
     * @return the BusinessCardService
     */
    public static BusinessCardService getLiveNameBizCardService() {
    	// Not cached, so each call queries the hub; any exception, including a failed cast, is
    	// logged and null is returned.
    	BusinessCardService bizCardSvc = null;
    	try {
    		bizCardSvc = (BusinessCardService) ServiceHub.getService(BusinessCardService.SERVICE_TYPE);
    	} catch (Exception e) {
    		_logger.log(Level.INFO, "Failed to get LiveNameBizCardService", e);
    	}
    	return bizCardSvc;
    			
    }

    /**
     * The helper method to get the community Service.
     */
    public static CommunityService getCommunityMgr() {
        // No caching here; initCommunityListener caches the result itself, while isLoggedIn looks
        // it up fresh each time.
        CommunityServiceInternal community = null;

        try {
            // Only ServiceException is caught and turned into a null result.
            community = (CommunityServiceInternal) ServiceHub.getService(CommunityServiceInternal.SERVICE_TYPE);
        }
        catch (ServiceException e) {
            _logger.log(Level.INFO, "Failed to get community service", e);
        }

        return community;
    }

    /**
     * Register the community listener.
     */
    public static void registerCommunityListener(ICommunityListener c) {
        // When the login bundle is absent the listener is not stored at all, so it never receives
        // events.
        if (!isIMEnabled()) {
            return;
        }

        // Added before the hub check so that later login events reach it on both paths below.
        _listeners.add(c);

        // Hub ready: attach the community listener now and report the current state. Otherwise
        // wait for the hub event.
        if (ServiceHub.isInitialized()) {
            initCommunityListener();

            if (_communityMgr != null) {
                Community communtiy = ((CommunityService) _communityMgr).getDefaultCommunity();

                if (communtiy != null) {
                    // Only the online state is replayed, and only to the new listener; a user who
                    // starts offline produces no initial event.
                    if (communtiy.isLoggedIn()) {
                        _logger.log(Level.FINEST, "user starts with online mode");

                        c.handleCommunutyEvent(0);
                    }
                }
            }
        }
        else {
            // Deferred path: once the hub fires type 1 the community listener is attached, but no
            // initial online event is sent to listeners already waiting.
            initServiceHubListener();
        }
    }

    /**
     * Unregister the community listener.
     */
    public static void unregisterCommunityListener(ICommunityListener c) {
        // Removes the first entry equal to c; a listener registered twice stays registered once.
        _listeners.remove(c);
    }

    /**
     * Create a conversation with the LiveName.
     */
    public static void createConversation(Object livename) {
        // Does nothing when there is no people service, when the argument is not a
        // LiveNameSelection, or when it carries no LiveName.
        PeopleService peopleService = PeopleUtil.getPeopleService();

        if (peopleService != null) {
            if (livename instanceof LiveNameSelection) {
                LiveNameSelection s = ((LiveNameSelection) livename);

                if (s.getLiveName() != null) {
                    // The person is looked up by contact ID together with community ID.
                    peopleService.createConversation(peopleService.getPerson(s.getLiveName().getContactId(),
                        s.getLiveName().getCommunityId()));
                }

            }

        }
    }

    /**
     * Return the testing object, a LiveName selection without a LiveName.
     */
    public static Object getTestApplicable() {
        // Created only once someone is logged in; before that the method returns null, and after
        // creation the same object is returned even after logout.
        if ((_testApplicable == null) && IMService.isLoggedIn()) {
            _testApplicable = new LiveNameSelection() {
                // Name of the action filter requested from the LiveName service.
                private static final String LIVENAME_DEFAULT_FILTER = "livename_default";

                private LiveNameService svc = null;
                private IActionFilter filter;

                /*
                 * (non-Javadoc)
                 * 
                 * @see com.ibm.rcp.realtime.livenames.LiveNameSelection#getLiveName()
                 */
                public LiveName getLiveName() {
                    // A selection with no LiveName, so createConversation ignores it.
                    return null;
                }

                /*
                 * (non-Javadoc)
                 * 
                 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
                 */
                public Object getAdapter(Class adapter) {
                    Object adapt = null;
                    // Only the IActionFilter adapter is supported; any other class gets null.
                    if (adapter.equals(IActionFilter.class)) {
                        // return filter for LiveNameSelection
                        try {
                            if (svc == null) {
                                // Looked up on the hub directly rather than through the static
                                // cache, and kept in this instance after the first success.
                                svc = (LiveNameService) ServiceHub.getService(LiveNameService.SERVICE_TYPE);
                            }

                            if (svc != null) {
                                IActionFilter filter = svc.getLiveNameActionFilter(LIVENAME_DEFAULT_FILTER);
                                adapt = filter;
                            }
                            else {
                                // Without a service, falls back to a local filter that accepts
                                // every attribute.
                                adapt = getFilter();
                            }
                        }
                        catch (Exception e) {
                            // A lookup or cast failure is logged and the adapter stays null.
                            _logger.log(Level.INFO, "Failed to get LiveNameService", e);
                        }
                    }
                    return adapt;
                }

                private IActionFilter getFilter() {
                    if (filter == null) {
                        filter = new IActionFilter() {

                            /*
                             * (non-Javadoc)
                             * 
                             * @see org.eclipse.ui.IActionFilter#testAttribute(java.lang.Object, java.lang.String,
                             *      java.lang.String)
                             */
                            public boolean testAttribute(Object target, String name, String value) {
                                // Accepts every attribute test, so the fallback filter never rules
                                // out an action.
                                return true;
                            }
                        };
                    }

                    return filter;
                }
            };
        }
        return _testApplicable;
    }

    /**
     * Check if the user is logged in.
     */
    public static boolean isLoggedIn() {
        // True as soon as any community is logged in; false when IM is disabled, the hub is not
        // initialized, or no community service is found.
        boolean result = false;
        if (isIMEnabled() && ServiceHub.isInitialized()) {
            CommunityService mgr = getCommunityMgr();
            if (mgr != null) {
                List comms = mgr.getAllCommunities();
                for (Iterator it = comms.iterator(); it.hasNext();) {
                    Community comm = (Community) it.next();
                    // The loop stops at the first logged-in community.
                    if (comm.isLoggedIn()) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * A helper method to get a LiveNameSelection object from a contact ID/email address.
     * @param contactId A live name contact ID.
     * @param name The display name.
     * @return A LiveName selection object.
     */
    public static Object getLiveNameSelection(final String contactId, final String name) {
        // A new selection is built on each call; nothing is cached across calls.
        return new LiveNameSelection() {
            private static final String LIVENAME_DEFAULT_FILTER = "livename_default";

            // Normalized once at construction, and the same value is returned as the contact ID,
            // the ID and the name of the LiveName below.
            String id = LiveNameProxy.prepareLookupName(contactId);
            String displayName = name;
            private LiveNameService svc = null;
            private IActionFilter filter;

            public LiveName getLiveName() {
                // A new LiveName on each call, carrying only the ID and display name: status 0, no
                // community ID, status image or status text.
                return new LiveName() {

                    /*
                     * (non-Javadoc)
                     * 
                     * @see com.ibm.rcp.realtime.livenames.LiveName#getCommunityId()
                     */
                    public String getCommunityId() {
                        return null;
                    }

                    /*
                     * (non-Javadoc)
                     * 
                     * @see com.ibm.rcp.realtime.livenames.LiveName#getContactId()
                     */
                    public String getContactId() {
                        return id;
                    }

                    /*
                     * (non-Javadoc)
                     * 
                     * @see com.ibm.rcp.realtime.livenames.LiveName#getDisplayName()
                     */
                    public String getDisplayName() {
                        return displayName;
                    }

                    /*
                     * (non-Javadoc)
                     * 
                     * @see com.ibm.rcp.realtime.livenames.LiveName#getId()
                     */
                    public String getId() {
                        return id;
                    }

                    /*
                     * (non-Javadoc)
                     * 
                     * @see com.ibm.rcp.realtime.livenames.LiveName#getName()
                     */
                    public String getName() {
                        return id;
                    }

                    /*
                     * (non-Javadoc)
                     * 
                     * @see com.ibm.rcp.realtime.livenames.LiveName#getStatus()
                     */
                    public int getStatus() {
                        return 0;
                    }

                    /*
                     * (non-Javadoc)
                     * 
                     * @see com.ibm.rcp.realtime.livenames.LiveName#getStatusImage()
                     */
                    public Image getStatusImage() {
                        return null;
                    }

                    /*
                     * (non-Javadoc)
                     * 
                     * @see com.ibm.rcp.realtime.livenames.LiveName#getStatusText()
                     */
                    public String getStatusText() {
                        return null;
                    }

                    /*
                     * (non-Javadoc)
                     * 
                     * @see com.ibm.rcp.realtime.livenames.LiveName#getStatusMessage()
                     */
                    public String getStatusMessage() {
                        // A single space rather than null.
                        return " ";
                    }
                };
            }

            /*
             * (non-Javadoc)
             * 
             * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
             */
            public Object getAdapter(Class adapter) {
                Object adapt = null;
                if (adapter.equals(IActionFilter.class)) {
                    // return filter for LiveNameSelection
                    try {
                        if (svc == null) {
                            // Unlike the test selection, this uses the shared static lookup and
                            // caches the result in the instance.
                            svc = getLiveNameService();
                        }

                        if (svc != null) {
                            IActionFilter filter = svc.getLiveNameActionFilter(LIVENAME_DEFAULT_FILTER);
                            adapt = filter;
                        }
                        else {
                            adapt = getFilter();
                        }
                    }
                    catch (Exception e) {
                        // Any failure is printed to standard error and the adapter stays null.
                        e.printStackTrace();
                    }
                }
                return adapt;
            }

            private IActionFilter getFilter() {
                if (filter == null) {
                    filter = new IActionFilter() {

                        /*
                         * (non-Javadoc)
                         * 
                         * @see org.eclipse.ui.IActionFilter#testAttribute(java.lang.Object, java.lang.String,
                         *      java.lang.String)
                         */
                        public boolean testAttribute(Object target, String name, String value) {
                            return true;
                        }
                    };
                }

                return filter;
            }
        };
    }

    /**
     * A helper method to resolve a LiveName.
     * @param id The contact ID.
     */
    public static void resolve(String id) {
        // Silently does nothing when the LiveName service is unavailable.
        LiveNameService liveNameService = getLiveNameService();
        if (liveNameService != null) {
            liveNameService.getLiveNameResolver().resolve(id);
        }
    }

    /**
     * A helper method to get an LiveName object from a contact ID/email address.
     * @param id The contact ID.
     * @return The resolved LiveName, or null if the LiveName service is unavailable.
     */
    public static Object getResolvedLiveName(String id) {
        LiveNameService liveNameService = getLiveNameService();
        return liveNameService == null ? null : liveNameService.getResolvedLiveName(id);
    }

    /**
     * A helper method to add a LiveName listener. Does nothing.
     * 
     * @param l The livename listener instance.
     */
    public static void addLiveNameListener(ILiveNameListener l) {
    }
    
    /**
     * A helper method to get alert information.
     */
    public static String getAlert(LiveName liveName) {
        // Builds one space-prefixed localized text per alert with event 1, 2 or 3, skipping other
        // events. Alerts with events 1 and 3 give " " + available text + " " + goes-offline text.
        // The result is an empty string when there is no people service or no matching alert.
        PeopleService peopleService = PeopleUtil.getPeopleService();
        PersonInternal person = null;
        StringBuffer sBuffer = new StringBuffer("");
        if (peopleService != null) {
        	// The person is looked up by contact ID and community ID, the same way
        	// createConversation does it.
        	person = (PersonInternal) peopleService.getPerson(liveName.getContactId(), liveName.getCommunityId());
        	Iterator it = person.getAlerts().iterator();
        	while (it.hasNext()) {
        		Alert alert = (Alert) it.next();
        		
        		// 1: becomes available, 2: becomes unavailable, 3: goes offline
        		switch (alert.getEvent()) {
        			// Event 1: the contact becomes available.
        			case 1: {
        				sBuffer.append(" ");
        				sBuffer.append(ViewersMessages.getString("str.csitableviewer.accessible.alertavaliable"));
        			}
        			break;
        			// Event 2: the contact becomes unavailable.
        			case 2: {
        				sBuffer.append(" ");
        				sBuffer.append(ViewersMessages.getString("str.csitableviewer.accessible.alertunavaliable"));
        			}
        			break;
        			// Event 3: the contact goes offline.
        			case 3: {
        				sBuffer.append(" "); 
        				sBuffer.append(ViewersMessages.getString("str.csitableviewer.accessible.alertgoesoffline"));
        			}
        			break;
        		}
        	}
        }
        return sBuffer.toString();
    }

}
