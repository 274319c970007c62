/*
 * Resolves a batch of typed names into people and groups for the real-time collaboration client.
 * An instance pulls the community, people, live-name and group services from the service hub into
 * static fields, then records the default community and the current user. checkNames hands the
 * names to the live-name resolver and waits on a per-call ViewerLiveNameListener until every name
 * has called back or the wait times out. It then passes the names that failed to searchGroups,
 * which looks them up as groups in the default community's directory. Both waits poll in 500 ms
 * slices, and the resolved people and found groups come back as one list.
 */
package com.ibm.rcp.livename.util;

import com.ibm.collaboration.realtime.RtcSession;
import com.ibm.collaboration.realtime.contacts.search.DirectoryService;
import com.ibm.collaboration.realtime.contacts.search.DirectoryServiceFactory;
import com.ibm.collaboration.realtime.contacts.search.GroupInfo;
import com.ibm.collaboration.realtime.contacts.search.Lookup;
import com.ibm.collaboration.realtime.im.community.Community;
import com.ibm.collaboration.realtime.im.community.CommunityService;
import com.ibm.collaboration.realtime.people.GroupInternal;
import com.ibm.collaboration.realtime.people.IGroupService;
import com.ibm.collaboration.realtime.people.NameListTransfer;
import com.ibm.collaboration.realtime.people.PeopleService;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.servicehub.ServiceException;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.rcp.livename.adapter.LookupAdapter;
import com.ibm.rcp.realtime.livenames.LiveNameResolver;
import com.ibm.rcp.realtime.livenames.LiveNameService;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.swt.dnd.Transfer;

/**
 * This class takes care of supporting needed LiveName function.
 *
 */
public class LiveNameUtil {

	/**
	 * Records are built from message keys plus this logger's resource bundle, so the logged text
	 * is looked up in the bundle and not written here.
	 */
	private static final Logger	LOGGER = Logger.getLogger(LiveNameUtil.class.getPackage().getName());
	/**
	 * Shared transfer for dragging and dropping name lists; it is the single instance returned by
	 * NameListTransfer.
	 */
	public static final Transfer NAME_LIST_TRANSFER = NameListTransfer.getInstance();
	
	/**
	 * Both wait loops give up once more than 40 slices pass without results. The check j++ > 40
	 * first holds when j is 41, so a lookup gets up to 42 waits of 500 ms, about 21 seconds.
	 */
	private final int				  LOOPS_BEFORE_TIMEOUT = 40;
	
	/**
	 * Set once per instance in the constructor. searchGroups needs the community, and checkNames
	 * filters the current user out of its results. Either may be null when its lookup fails.
	 */
	private Community _defaultCommunity;
	private Person    _currentUser;
	
	// LiveName Services
	//
	private static CommunityService _commSvc;
	/**
	 * The service references are static, so every instance shares them. Each is fetched only by
	 * the first constructor that finds it null.
	 */
	private static PeopleService  _pplSvc;
	private static LiveNameService  _lnSvc;
	private static IGroupService	_groupSvc;
	private static LiveNameResolver	_lnResolver;
	
	public LiveNameUtil() {
		//====================================================================================
		// Get the instances of services; failures are logged as SEVERE.
		//====================================================================================
		try {
			// The five lookups share one try, so a ServiceException leaves the failing service and
			// every one after it null. The next constructor retries only those still null.
			if (_commSvc == null) {
				_commSvc = (CommunityService) ServiceHub.getService(CommunityService.SERVICE_TYPE);
			}
			if (_pplSvc == null) {
				_pplSvc = (PeopleService) ServiceHub.getService(PeopleService.SERVICE_TYPE);
			}
			if (_lnSvc == null) {
				_lnSvc = (LiveNameService) ServiceHub.getService(LiveNameService.SERVICE_TYPE);
			}
			if (_groupSvc == null) {
				_groupSvc = (IGroupService) ServiceHub.getService(IGroupService.SVC_TYPE);
			}
			// The resolver comes from the live-name service, so it must be fetched after _lnSvc.
			if (_lnResolver == null) {
				_lnResolver = _lnSvc.getLiveNameResolver();
			}
		} catch (ServiceException ex) {
			if (LOGGER.isLoggable(Level.SEVERE)) {
				LogRecord rec = new LogRecord(Level.SEVERE, "err.csilivenameutil.service.exception"); //$NON-NLS-1$
				rec.setLoggerName(LOGGER.getName());
				rec.setResourceBundle(LOGGER.getResourceBundle());
				rec.setResourceBundleName(LOGGER.getResourceBundleName());
				rec.setThrown(ex);
				LOGGER.log(rec);
			}
		}
		// These run outside the try and in this order because the current user is looked up in the
		// default community. A null community gives a null user.
		_defaultCommunity = getDefualtCommunity();
		_currentUser = getCurrentUser(_defaultCommunity);
	}

	// ======================================================================================
	// This is the main entry point for finding and returning people.
	//		   Pass down an Array (or String[]) of names to look for.
	//	
	public List checkNames(String[] names) {
		// Null means nothing was searched, which differs from an empty result.
		if (names==null || names.length <= 0 || (_lnResolver==null)) {
			return null;
		}
		
		// Create a new listener on each request.  This keeps results isolated.
		ViewerLiveNameListener listener = new ViewerLiveNameListener(names.length);
		// A fresh listener sized to names.length counts callbacks for this request only. Filtering
		// on the current user keeps the caller's own entry out of the returned people.
		listener.setFilteredName(_currentUser);
		// The listener is attached before resolve is called, so it is in place for the first
		// callback.
		_lnResolver.addLiveNameListener(listener);
		
		try {
			_lnResolver.resolve(names);
			// Blocks until every name has reported resolved or failed, or until the wait loop
			// gives up. After a timeout the lists hold only the callbacks received so far.
			listenForLiveName(listener);

		} catch (Exception ex) {
			// A failure here is logged, and the method carries on with whatever the listener
			// gathered.
			if (LOGGER.isLoggable(Level.SEVERE)) {
				LogRecord rec = new LogRecord(Level.SEVERE,
						"err.csilivenameutil.search.exception"); //$NON-NLS-1$
				rec.setLoggerName(LOGGER.getName());
				rec.setResourceBundle(LOGGER.getResourceBundle());
				rec.setResourceBundleName(LOGGER.getResourceBundleName());
				rec.setThrown(ex);
				LOGGER.log(rec);
			}
		}
		//--------------------------------------------------------------------------------------------------
		// Here we'll get all the unresolved name events.  Start searching for Groups.
		//	Consolidate and return the resultant list.
		//--------------------------------------------------------------------------------------------------
		String[] unresolved = listener.getUnresolvedNames();
		// searchGroups returns null when there are no unresolved names, so a fully resolved batch
		// skips the directory search.
		List gInfo = searchGroups(unresolved);

		//--------------------------------------------------------------------
		// Return results from the Live Name callback counter.
		//--------------------------------------------------------------------
		List liveNames = listener.getResolvedLiveNames();

		//--------------------------------------------------------------------
		// When exiting the callback objects must be cleaned up.
		//--------------------------------------------------------------------
		_lnResolver.ignore(names);
		// Every path past addLiveNameListener reaches this cleanup, including an exception or a
		// timeout.
		_lnResolver.removeLiveNameListener(listener);

		//--------------------------------------------------------------------
		// Consolidate all search results in a single list.
		//--------------------------------------------------------------------
		List groups = liveNames;
		// Groups are appended to the listener's own list, which is returned as is, so the result
		// mixes LiveName and GroupInternal objects. Example: for a, b and c, where a resolves and
		// b is found as a group, the list holds a's LiveName, then b's group.
		if (gInfo!=null && gInfo.size() > 0) {
			if (groups==null)
				groups = gInfo;
			else
				groups.addAll(gInfo);
		}
		
		return groups;
	}
	
	/**
	 * Holds the listener's monitor only for each wait. wait returns after WAIT_TIMEOUT ms or on
	 * any earlier wake-up, and each return that finds no results counts toward the limit.
	 */
	private void listenForLiveName(ViewerLiveNameListener listener) {
		//====================================================================================================
		//	Wait loop: gives up after more than LOOPS_BEFORE_TIMEOUT waits of WAIT_TIMEOUT ms each.
		//====================================================================================================
		int j = 0;
		while (!listener.resultsAvailable()) {
			synchronized (listener) {
				try {
					listener.wait(ViewerLiveNameListener.WAIT_TIMEOUT);
					if (listener.resultsAvailable())
						break;
					else
						if (j++ > LOOPS_BEFORE_TIMEOUT)
							return;
				} catch (InterruptedException ex) {
					// An interrupt is logged, the interrupt status is restored and the wait ends.
					if (LOGGER.isLoggable(Level.SEVERE)) {
						LogRecord rec = new LogRecord(Level.SEVERE,
								"err.csilivenameutil.search.exception"); //$NON-NLS-1$
						rec.setLoggerName(LOGGER.getName());
						rec.setResourceBundle(LOGGER.getResourceBundle());
						rec.setResourceBundleName(LOGGER.getResourceBundleName());
						rec.setThrown(ex);
						LOGGER.log(rec);
					}
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}
	// ======================================================================================
	// Get the default community for current user.
	//--------------------------------------------------------------------------------------
	public Community getDefualtCommunity()	{
		Community dcomm = null;
		try {
			// The community service is fetched here as well because the constructor may have left
			// it null. On a ServiceException the method logs and returns null.
			if (_commSvc==null)
				_commSvc = (CommunityService) ServiceHub.getService(CommunityService.SERVICE_TYPE);
			
			dcomm = _commSvc.getDefaultCommunity();

		} catch (ServiceException ex) {
			if (LOGGER.isLoggable(Level.SEVERE)) {
				LogRecord rec = new LogRecord(Level.SEVERE,
						"err.csilivenameutil.getdefualtcommunity.exception"); //$NON-NLS-1$
				rec.setLoggerName(LOGGER.getName());
				rec.setResourceBundle(LOGGER.getResourceBundle());
				rec.setResourceBundleName(LOGGER.getResourceBundleName());
				rec.setThrown(ex);
				LOGGER.log(rec);
			}
		}
		return(dcomm);
	}
	//
	// ======================================================================================
	// Get current user from the given community.
	//--------------------------------------------------------------------------------------
	public Person getCurrentUser(Community comm){
		Person cuser = null;
		try {
			// A null community returns at once, before any service call.
			if (comm==null)
				return(null);
			
			// The community id serves as the namespace in which the person is looked up.
			String namespace = comm.getId();
			
			if (_pplSvc==null)
				_pplSvc = (PeopleService) ServiceHub.getService(PeopleService.SERVICE_TYPE);

			cuser = _pplSvc.getPerson(comm.getUserId(), namespace, false);

		} catch (ServiceException ex) {
			if (LOGGER.isLoggable(Level.SEVERE)) {
				LogRecord rec = new LogRecord(Level.SEVERE,
						"err.csilivenameutil.getcurrentuser.exception"); //$NON-NLS-1$
				rec.setLoggerName(LOGGER.getName());
				rec.setResourceBundle(LOGGER.getResourceBundle());
				rec.setResourceBundleName(LOGGER.getResourceBundleName());
				rec.setThrown(ex);
				LOGGER.log(rec);
			}
		}
		return(cuser);
	}
	//
	// ======================================================================================
	// Group search in the default community's directory.
	//	The input is an array of names, typically those not resolved via LiveName.
	//	
	// dirResponse is the returned lookup result; the matching group objects are returned,
	// or null if there are none.
	//--------------------------------------------------------------------------------------
	public List searchGroups(String[] names) {
		
		// The method also returns null when there is no session or the lookup yields no group
		// entries.
		if (_defaultCommunity==null || names==null || names.length<=0) {
			return(null);
		}
		String ns = _defaultCommunity.getId();
		RtcSession rs = _defaultCommunity.getRtcSession();
		LookupAdapter adapter = null;
		GroupInfo[] dirResponse = null;
		// Without a session no directory service can be obtained, so the search is skipped.
		if (rs!=null) {
			DirectoryServiceFactory factory = (DirectoryServiceFactory) _defaultCommunity.getService(DirectoryServiceFactory.SERVICE_TYPE);
			DirectoryService dirService = factory.getDirectoryService(rs);
			adapter = new LookupAdapter();
			// The adapter is reset and registered before lookup starts, so its result flag
			// reflects only this lookup.
			adapter.reset();
			Lookup lookup = dirService.createGroupLookup(true, true);
			lookup.addLookupListener(adapter);
			try {
				lookup.lookup(names);
				listenForGroups(adapter);
			} catch (Exception ex) {
				if (LOGGER.isLoggable(Level.SEVERE)) {
					LogRecord rec = new LogRecord(Level.SEVERE,
							"err.csilivenameutil.search.exception"); //$NON-NLS-1$
					rec.setLoggerName(LOGGER.getName());
					rec.setResourceBundle(LOGGER.getResourceBundle());
					rec.setResourceBundleName(LOGGER.getResourceBundleName());
					rec.setThrown(ex);
					LOGGER.log(rec);
				}
			}
			// The listener is removed after the wait whether or not lookup threw, and whatever the
			// adapter holds is then read.
			lookup.removeLookupListener(adapter);
			dirResponse = adapter.getGroupInfos();
	        if (dirResponse!=null && dirResponse.length > 0) {
	        	//==============================================================================
	        	// Get the actual GROUP object and return those.  These may then be added
	        	// to a LiveName result list as needed.
	        	//==============================================================================
	        	ArrayList foundGroups = new ArrayList();
	        	for (int k = 0; k < dirResponse.length; k++) {
		        	GroupInfo g = dirResponse[k];
		        	// Each directory entry becomes a group object in the default community's
		        	// namespace. Entries the group service cannot find are dropped, so the list
		        	// can be empty even when the directory answered.
		        	GroupInternal group = _groupSvc.getGroup(g.getGroupType(), g.getId(), ns);
		    		if (group != null) {
		    			foundGroups.add(group);
		    		}
	        	}
	    		return(foundGroups);
	        }
        }
		return(null);
	}
	//
	// Waits for the lookup adapter's results, giving up after more than LOOPS_BEFORE_TIMEOUT waits.
	private void listenForGroups(LookupAdapter adapter) {

		int j = 0;
    	while (!adapter.resultAvailable()) {
			synchronized (adapter) {
				try {
					// Uses the same timing as listenForLiveName: up to 42 slices of the listener's
					// WAIT_TIMEOUT.
					adapter.wait(ViewerLiveNameListener.WAIT_TIMEOUT);
					if (adapter.resultAvailable())
						break;
					else
						if (j++ > LOOPS_BEFORE_TIMEOUT)
							return;
				} catch (InterruptedException ex) {
					if (LOGGER.isLoggable(Level.SEVERE)) {
						LogRecord rec = new LogRecord(Level.SEVERE,
								"err.csilivenameutil.search.exception"); //$NON-NLS-1$
						rec.setLoggerName(LOGGER.getName());
						rec.setResourceBundle(LOGGER.getResourceBundle());
						rec.setResourceBundleName(LOGGER.getResourceBundleName());
						rec.setThrown(ex);
						LOGGER.log(rec);
					}
					// Setting the interrupt flag again lets callers further up still see it.
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}
	//
	// ======================================================================================
	private void debugln(String strmsg) {
		// The level check skips the call when FINEST is off.
		if (LOGGER.isLoggable(Level.FINEST)) {
			LOGGER.finest(strmsg);
		}
	}
}
