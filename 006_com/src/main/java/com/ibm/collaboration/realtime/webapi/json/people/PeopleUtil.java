package com.ibm.collaboration.realtime.webapi.json.people;

import com.ibm.collaboration.realtime.im.community.Community;
import com.ibm.collaboration.realtime.im.community.CommunityService;
import com.ibm.collaboration.realtime.magiccarpet.messageprocessor.MessageProcessor;
import com.ibm.collaboration.realtime.people.PeopleService;
import com.ibm.collaboration.realtime.people.PersonInternal;
import com.ibm.collaboration.realtime.people.internal.PeopleCacheMgr;
import com.ibm.collaboration.realtime.servicehub.ServiceException;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.collaboration.realtime.webapi.Activator;
import com.ibm.collaboration.realtime.webapi.json.people.internal.PersonImpl;
import com.ibm.collaboration.realtime.webapi.util.UserNameResolver;
import com.ibm.rcp.realtime.livenames.LiveName;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Utility methods related to People Service.
 */
public class PeopleUtil {
	
	/**
	 * Shared by the nested listener so it logs under this class's name.
	 */
	static final java.util.logging.Logger logger = Logger.getLogger(PeopleUtil.class.getName());

	/**
	 * Only static helpers; never instantiated.
	 */
	private PeopleUtil() {
	}
	
	/**
	 * Creates a person object for the local user.
	 * @return The person object.
	 */
	public static Person getLocalPerson() throws ServiceException
	{
		Person person = null;
		
		CommunityService communityService =
			(CommunityService) ServiceHub.getService(CommunityService.SERVICE_TYPE);
		Community defaultCommunity=communityService.getDefaultCommunity();
		
		if(defaultCommunity!=null){
			String userId=defaultCommunity.getUserId();
			if (logger.isLoggable(Level.FINEST)) {
				logger.finest("Local user id = "+userId);
			}
			if(userId!=null){
				PeopleService peopleService =
					(PeopleService) ServiceHub.getService(PeopleService.SERVICE_TYPE);
				com.ibm.collaboration.realtime.people.Person stPerson=
					peopleService.getPerson(userId,defaultCommunity.getId(),false);
				if (logger.isLoggable(Level.FINEST)) {
					logger.finest("Local user found");
				}
				
				// The wrapper is built without a user id, so its "username" is null.
				return (stPerson==null)?null:new PersonImpl(stPerson);
			}
		}else{
			throw new ServiceException("Unable to find default community");
		}
		// Reached only when the user id is null, so this always returns null.
		return person;
	}
	
	/**
	 * Same lookup as getLocalPerson but returns the unwrapped person. Throws on a missing default
	 * community; otherwise null when not found.
	 */
	public static com.ibm.collaboration.realtime.people.Person getLocalSTPerson() throws ServiceException
	{
		CommunityService communityService =
			(CommunityService) ServiceHub.getService(CommunityService.SERVICE_TYPE);
		Community defaultCommunity=communityService.getDefaultCommunity();

		
		if(defaultCommunity!=null){
			String userId=defaultCommunity.getUserId();
			if (logger.isLoggable(Level.FINEST)) {
				logger.finest("Local user id = "+userId);
			}
			if(userId!=null){
				PeopleService peopleService =
					(PeopleService) ServiceHub.getService(PeopleService.SERVICE_TYPE);
				return  peopleService.getPerson(userId,defaultCommunity.getId(),false);
			}
		}else{
			throw new ServiceException("Unable to find default community");
		}
		return null;
	}
	
	/**
	 * Obtains a person object that matches the identifier.
	 * @param identifier The identifier.
	 * @return The person object or null if not found.
	 * @throws ServiceException
	 */
	public static Person findPerson(String identifier) throws ServiceException
	{
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(PeopleUtil.class.getName(), "findPerson(personId)", identifier);
		}
		com.ibm.collaboration.realtime.people.Person stPerson =
			findSTPerson(identifier);
		// The identifier is kept as the wrapper's user id and becomes "username" in its JSON.
		return (stPerson==null)?null:new PersonImpl(stPerson,identifier);
	}
	
	
	/**
	 * Obtains a person object that matches the identifier.
	 * @param identifier The identifier.
	 * @param wait boolean to indicate whether to wait for resolved person
	 * if not immediately available
	 * @return The person object or null if not found.
	 * @throws ServiceException
	 */
	public static Person findPerson(String identifier, boolean wait) throws ServiceException
	{
		// A timeout of -1 is passed on to the three-argument overload.
		return findPerson(identifier, wait, -1);
	}
	
	/**
	 * Obtains a person object that matches the identifier.
	 * @param identifier The identifier.
	 * @param wait boolean to indicate whether to wait for resolved person
	 * if not immediately available
	 * @param timeout timeout for waiting on name resolution
	 * if not immediately available
	 * @return The person object or null if not found.
	 * @throws ServiceException
	 */
	public static Person findPerson(String identifier, boolean wait, long timeout) throws ServiceException
	{
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(PeopleUtil.class.getName(), "findPerson(personId, wait)", new Object[]{identifier, new Boolean(wait)});
		}
		com.ibm.collaboration.realtime.people.Person stPerson =
			findSTPerson(identifier, wait, timeout);
		return (stPerson == null) ? null : new PersonImpl(stPerson,identifier);
	}
	
	/**
	 * Obtains an ST person object that matches the identifier.
	 * @param identifier The identifier.
	 * @return The ST person object or null if not found.
	 * @throws ServiceException
	 */
	public static com.ibm.collaboration.realtime.people.Person findSTPerson(String identifier) throws ServiceException
	{
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(PeopleUtil.class.getName(), "findSTPerson(personId)", identifier);
		}
		// The resolver is asked to wait for the name. Its result is cast, so a LiveName that is
		// not a Person throws ClassCastException.
		return (com.ibm.collaboration.realtime.people.Person)UserNameResolver.getLiveName(identifier, true);
	}
	
	/**
	 * Obtains ST person objects that match the identifiers.
	 * @param identifiers The identifiers to resolve.
	 * @param wait Whether to wait for the slot.
	 * @return The ST person objects or null if not found.
	 * @throws ServiceException
	 */
	public static com.ibm.collaboration.realtime.people.Person[] findSTPersons(String[] identifiers, boolean wait) throws ServiceException
	{
		return findSTPersons(identifiers, null, wait, -1);
	}
	
	/**
	 * Obtains ST person objects that match the identifiers.
	 * @param identifiers The identifiers to resolve.
	 * @param key The key under which each identifier is stored in the person object.
	 * @param wait Whether to wait for the slot.
	 * @param timeout timeout for waiting on name resolution
	 * @return The ST person objects or null if not found.
	 * @throws ServiceException
	 */
	public static com.ibm.collaboration.realtime.people.Person[] findSTPersons(String[] identifiers, String key, boolean wait, long timeout) throws ServiceException
	{
		com.ibm.collaboration.realtime.people.Person[] stPersons = null;
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(PeopleUtil.class.getName(), "findSTPersons(personId)", Arrays.toString(identifiers));
		}
		LiveName[] liveNames = UserNameResolver.getLiveNames(identifiers, key, wait, timeout);
		if (liveNames != null && liveNames.length > 0) {
			ArrayList list = new ArrayList(liveNames.length);
			for (int i = 0; i < liveNames.length; i ++) {
				if (liveNames[i] instanceof com.ibm.collaboration.realtime.people.Person) {
					list.add(liveNames[i]);
				}
			}
			stPersons = (com.ibm.collaboration.realtime.people.Person[])list.toArray(new com.ibm.collaboration.realtime.people.Person[list.size()]);
		}
		return stPersons;
	}
	
	/**
	 * Obtains person objects that match the identifiers.
	 * @param identifiers The identifiers to resolve.
	 * @param wait whether to wait for a slot.
	 * @return The person objects or null if not found.
	 * @throws ServiceException
	 */
	public static Person[] findPersons(String[] identifiers, boolean wait) throws ServiceException
	{
		// A timeout of -1 is passed on to the three-argument overload.
		return findPersons(identifiers, wait, -1);
	}
	
	/** 
	 * Obtains person objects that match the identifiers.
	 * @param identifiers The identifiers to resolve.
	 * @param wait whether to wait for a slot.
	 * @param timeout on resolution if wait is set to true 
	 * @return The person objects or null if not found.
	 * @throws ServiceException
	 */
	public static Person[] findPersons(String[] identifiers, boolean wait, long timeout) throws ServiceException
	{
		Person[] persons = null;
		// A fresh key per call keeps concurrent lookups on the same cached person from reading
		// each other's identifier.
		String key = MessageProcessor.generateUniqueID();
		com.ibm.collaboration.realtime.people.Person[] stPersons = findSTPersons(identifiers, key, wait, timeout);
		if (stPersons != null && stPersons.length > 0) {
			ArrayList list = new ArrayList(stPersons.length);
			for (int i = 0; i < stPersons.length; i ++) {
				// Every result must be a PersonInternal, or the cast throws.
				PersonInternal stPerson = (PersonInternal)stPersons[i];
				// Reading and removing in one step leaves no per-call data behind on the person.
				String id = (String)stPerson.removeData(key);
				list.add(new PersonImpl(stPerson, id));
			}
			persons = (Person[])list.toArray(new Person[list.size()]);
		}
		return persons;
	}
	
	/**
	 * Obtains an ST person object that matches the identifier.
	 * @param identifier The identifier.
	 * @param wait boolean to indicate whether to wait for resolved person
	 * if not immediately available
	 * @return The ST person object or null if not found.
	 * @throws ServiceException
	 */
	public static com.ibm.collaboration.realtime.people.Person findSTPerson(String identifier, boolean wait) throws ServiceException
	{
		return findSTPerson(identifier, wait, -1);
	}
	
	/**
	 * Obtains an ST person object that matches the identifier.
	 * @param identifier The identifier.
	 * @param wait boolean to indicate whether to wait for resolved person
	 * if not immediately available
	 * @param timeout for waiting on name resolution
	 * if not immediately available
	 * @return The ST person object or null if not found.
	 * @throws ServiceException
	 */
	public static com.ibm.collaboration.realtime.people.Person findSTPerson(String identifier, boolean wait, long timeout) throws ServiceException
	{
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(PeopleUtil.class.getName(), "findPerson(personId)", identifier);
		}
		// The wait flag and the timeout are handed to the resolver.
		LiveName[] liveNames = UserNameResolver.getLiveNames(new String[]{identifier}, null, wait, timeout);
		return (liveNames != null && liveNames.length > 0) ? (com.ibm.collaboration.realtime.people.Person)liveNames[0] : null;
	}

	/**
	 * Starts a conversation with the specified person identifier.
	 * @param identifier The identifier.
	 * @throws ServiceException
	 */
	public static void startConversation(String identifier) throws ServiceException
	{
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(PeopleUtil.class.getName(), "startConversation(personId)", identifier);
		}
		com.ibm.collaboration.realtime.people.Person person = findSTPerson(identifier, true);
		if (person != null) {
			//Add this ID to the list of identifiers we are ok with being open due to event
			//created by us.
			Activator.getDefault().addID(identifier);
			startConversation(person);
		} else {
			throw new ServiceException("Unable to find person with id = "+identifier);
		}
	}

	/**
	 * Starts a conversation with specified person object.
	 * @param person The person object.
	 * @throws ServiceException 
	 */
	public static void startConversation(com.ibm.collaboration.realtime.people.Person person) throws ServiceException
	{
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(PeopleUtil.class.getName(), "startConversation(person)", (person != null) ? person.getId() : null);
		}
		if(person!=null){
			PeopleService peopleService = null;
			peopleService=(PeopleService)ServiceHub.getService(PeopleService.SERVICE_TYPE);
			if (logger.isLoggable(Level.FINEST)) {
				logger.finest("PeopleService found..about to create conversation.");
			}
			peopleService.createConversation(person);
		}
	}

	/**
	 * Starts conversation with specified person identifiers.
	 * @param identifiers The identifiers.
	 * @throws ServiceException
	 */
	public static void startConversation(String[] identifiers) throws ServiceException
	{
		ArrayList<com.ibm.collaboration.realtime.people.Person> stPersonList = new ArrayList<com.ibm.collaboration.realtime.people.Person>();
		for (int i=0; i < identifiers.length; i++) {
			com.ibm.collaboration.realtime.people.Person stPerson = findSTPerson(identifiers[i], true);
			if(stPerson != null) {
				stPersonList.add(stPerson);
			}
		}
		if(!stPersonList.isEmpty()) {
			com.ibm.collaboration.realtime.people.Person[] stPersons = (com.ibm.collaboration.realtime.people.Person[]) stPersonList.toArray
				(new com.ibm.collaboration.realtime.people.Person[stPersonList.size()]);
			startConversation(stPersons);
		}
		stPersonList.clear();
		stPersonList = null;
	}

	/**
	 * Starts a conversation with specified person objects.
	 * @param persons The person objects.
	 * @throws ServiceException 
	 */
	public static void startConversation(com.ibm.collaboration.realtime.people.Person[] persons) throws ServiceException
	{
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(PeopleUtil.class.getName(), "startConversation(person[])");
		}
		PeopleService peopleService = null;
		peopleService=(PeopleService)ServiceHub.getService(PeopleService.SERVICE_TYPE);
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest("PeopleService found..about to create conversation.");
		}
		peopleService.createNwayInvite(persons);
	}
	
	/**
	 * Returns the directory information for this person.
	 * @return  A DirectoryInfo object that contains the attributes for this entry.
	 */
	public static DirectoryInfo getDirectoryInfo(Person person) {
		DirectoryInfo info = null;
		if (lookupNeeded(person)) {
			if (logger.isLoggable(Level.FINER)) {
				logger.finer("Looking up directory info for person "+person.getSTPerson().getContactId());
				}
			DirInfoListener listener;
			final Object lookupMutex = new Object();
			com.ibm.collaboration.realtime.people.Person stPerson = person.getSTPerson();
			listener = new DirInfoListener(lookupMutex, stPerson);
			// The listener is registered before the load starts, so a change fired during
			// loadPersonData is not missed.
			stPerson.addPropertyChangeListener(listener);
			// The listener and the timer both notify while holding this lock. Holding it across
			// the load and timer start means neither can notify before wait() releases it.
			synchronized(lookupMutex) {
				com.ibm.collaboration.realtime.people.PeopleUtil.getPeopleService().loadPersonData(new com.ibm.collaboration.realtime.people.Person[]{ stPerson });
				// Puts an upper bound on the wait even if no change event ever comes.
				listener.startTimer(com.ibm.collaboration.realtime.webapi.util.UserNameResolver.RESOLVE_TIMEOUT);
				try{
					// Only one notify is expected, from whichever of the event or the timer comes
					// first.
					lookupMutex.wait();
					if (stPerson.getDirectoryInfo() != null) {
						info = person.getDirectoryInfo();
					}
				} catch (Exception e) {
					if (logger.isLoggable(Level.INFO)) {
						logger.log(Level.INFO, "Exception while retrieving person directory info", e);
					}
				}
			}
		} else {
			if (logger.isLoggable(Level.FINER)) {
				logger.finer("No directory lookup.  Returning existing directory info for person "+person.getSTPerson().getContactId());
				}

			info = person.getDirectoryInfo();
		}
		return(info);
	}
	
	/**
	 * True when the person has no directory info or no attribute values. Otherwise the people
	 * cache decides.
	 */
	private static boolean lookupNeeded(Person person) {
		com.ibm.collaboration.realtime.contacts.search.DirectoryInfo di =  person.getSTPerson().getDirectoryInfo();
		boolean lookupNeeded = false;
		//If there is already a directory info object and some non-null attributes, then
		//ask the people cache whether a new lookup is necessary.
		if ((di != null) && (di.hasAttributes())) {
			lookupNeeded = PeopleCacheMgr.getInstance().lookupNeeded(person.getSTPerson());
		} else {
			//There is no directory info object or it has no attribute values.  Go ahead and do the lookup.
			lookupNeeded = true;
		}
		return lookupNeeded;
	}
	
	/**
	 * Wakes the waiter in getDirectoryInfo and removes itself from the person. It does this when
	 * directory info changes or when its timer fires.
	 */
	static class DirInfoListener implements PropertyChangeListener {
		boolean gotDirInfo;
		com.ibm.collaboration.realtime.people.Person person;
		Object lookupMutex;
		
		DirInfoListener(Object lookupMutex, com.ibm.collaboration.realtime.people.Person person) {
			this.lookupMutex = lookupMutex;
			this.person = person;
		}
		
		private void startTimer(long timeout) {
			// Each call creates its own named timer thread.
			final Timer timer = new Timer("DirInfoListenerTimer");
			TimerTask timerTask = new TimerTask()  {
				public void run() {
					// Runs after the timeout whether or not the change event has already arrived.
					timer.cancel();
					gotDirInfo = true;
					person.removePropertyChangeListener(DirInfoListener.this);;
						synchronized(lookupMutex) {
							lookupMutex.notify();
					}
				}
			};
			timer.schedule(timerTask, timeout);
		}
	
		public void propertyChange(PropertyChangeEvent evt) {
			// Every other property change is ignored, and the listener stays registered.
			if ("directoryInfo".equals(evt.getPropertyName())) {
				gotDirInfo = true;
				//Remove the listener because we do not need it anymore.
				if (logger.isLoggable(Level.FINER)) {
					logger.finer("Got directory info property change event for person "+person.getContactId());
				}
				person.removePropertyChangeListener(this);;
					synchronized(lookupMutex) {
						lookupMutex.notify();
				}
			} 
		}
	}
}
