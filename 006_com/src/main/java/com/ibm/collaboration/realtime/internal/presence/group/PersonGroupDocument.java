package com.ibm.collaboration.realtime.internal.presence.group;

import com.ibm.collaboration.realtime.PresentityKey;
import com.ibm.collaboration.realtime.internal.presence.person.PersonDocument;
import com.ibm.collaboration.realtime.internal.presence.person.PersonDocumentListener;
import com.ibm.collaboration.realtime.presence.DocumentSubscribeListener;
import com.ibm.collaboration.realtime.presence.PresenceServiceGroupListener;
import com.ibm.collaboration.realtime.presence.PresenceServicePresentityEvent;
import com.ibm.collaboration.realtime.presence.PresentityDocument;
import com.ibm.collaboration.realtime.presence.person.Person;
import com.ibm.collaboration.realtime.presence.person.PersonContact;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Superclass of a collection of Person data objects.  You use a Group document to provide
 * information about a collection of users.
 * For example, use its business card document as a physical
 * representation of a group document providing information about all users
 * in a particular buddy list.  For more information about Presence Service users and business cards, see
 * <code>{@link Person Person}</code>.
 * 
 */
public abstract class PersonGroupDocument 
	extends PresentityDocument
	implements PresenceServiceGroupListener, PersonDocumentListener
{
	/**
	 * All the persons who are online in the group document
	 */
	protected Hashtable<PresentityKey,PersonDocument> _activePersons;
	private static final Logger _logger = Logger.getLogger(PersonGroupDocument.class.getName());
	
	/**
	 * Starts with no active persons. The table is keyed by each person's presentity key.
	 */
	public PersonGroupDocument(){
		_activePersons = new Hashtable<PresentityKey,PersonDocument>();;
	}
	
	/**
	 * Group documents are driven by the group callbacks below, so the single-presentity content
	 * event must never reach this class.
	 */
	public void contentChanged(PresenceServicePresentityEvent evt){
		throw new AssertionError("Unreachable code");
	}
	
	/**
     * Called when the elements in the group snapshot are received.
     * 
     * @param evt Presence service presentity event that represents
     * 			the group members that are active.
     */
	public abstract void groupSnapshotReceived(PresenceServicePresentityEvent[] evt);
	
    /**
     * Called when the status of members of group has changed.
     * 
     * @param evt Presence service change which contains the list of members
     * 			whose status has been changed.
     */
	public abstract void groupMembersStatusChanged(PresenceServicePresentityEvent[] evt);
	
    /**
     * Called when the presence service on which the group
     * document is subscribed is down. You cannot carry out any operations
     * on the group documents when the service is down.
     */
    public void serviceDown(){
		//iterate the active persons
    	for(Enumeration e = _activePersons.elements(); e.hasMoreElements();){
    		// Detach from each person document before clearing, so that no person keeps calling
    		// back into this group after the service is down.
    		PersonDocument person = (PersonDocument)e.nextElement();
    		person.removeDocumentListener(this);
    	}
		_activePersons.clear();
	}

	/**
     * Called when a person turns availability to online.
     * @param key  The presentity key of the person.
     * @see com.ibm.collaboration.realtime.presence.person.Person
     */
	public void turnedOnline(PresentityKey key){
		if(_logger.isLoggable(Level.FINER))
			_logger.entering(PersonGroupDocument.class.getName(), "turnedOnline", new Object[]{key});	
		// If the key is not among the active persons, document is null and the Person is built
		// without a document. The same holds for every callback below that looks up the key.
		PersonDocument document = _activePersons.get(key);
		Person person = new Person(key,_session,document);
		// Iterating over a copy lets a listener add or remove listeners during dispatch without
		// disturbing the loop. Every registered listener must be a PersonGroupDocumentListener, or
		// the cast throws ClassCastException.
		for (DocumentSubscribeListener listener : (Vector<DocumentSubscribeListener>)_docListeners.clone()){
			((PersonGroupDocumentListener)listener).turnedOnline(person);
		}
	}
	
	/**
     * Called when a person turns availability to offline.
     * @param key  The presentity key of the person.
     * @see com.ibm.collaboration.realtime.presence.person.Person
     */
	public void turnedOffline(PresentityKey key){
		if(_logger.isLoggable(Level.FINER))
			_logger.entering(PersonGroupDocument.class.getName(), "turnedOffline", new Object[]{key});	
		// The person is removed before listeners are notified, so a listener calling
		// getOnlineMembers no longer sees them.
		PersonDocument document = _activePersons.remove(key);		
		Person person = new Person(key,_session,document);
		for (DocumentSubscribeListener listener : (Vector<DocumentSubscribeListener>)_docListeners.clone()){
			((PersonGroupDocumentListener)listener).turnedOffline(person);
		}
		
		// This runs after the listeners. For an unknown key the document is null here and there
		// is no listener to remove.
		if (document != null)
			document.removeDocumentListener(this);
	}
	
	/**
     * Called when a contact is added to the someone's contact list.
     * 
     * @param key the presentity key of the person.
     * @param contact The PersonContact which identifies the contact that
     *                 has been added.
     * @see com.ibm.collaboration.realtime.presence.person.PersonContact
     */
	public void contactAdded(PresentityKey key,PersonContact contact){
		// The contact must not be null. Its id is read for logging and again for every listener.
		if(_logger.isLoggable(Level.FINER))
			_logger.entering(PersonGroupDocument.class.getName(), "contactAdded", new Object[]{key,contact.getContactId()});
		PersonDocument document = _activePersons.get(key);
		Person person = new Person(key,_session,document);
		// Listeners receive only the contact id, not the PersonContact.
		for (DocumentSubscribeListener listener : (Vector<DocumentSubscribeListener>)_docListeners.clone()){
			((PersonGroupDocumentListener)listener).contactAdded(person, contact.getContactId());
		}
	}

	/**
     * Called when a contact is deleted from the someone's contact list.
     * 
     * @param key the presentity key of the person, which has the contact list.
     * @param contact The PersonContact which identifies the contact that
     *                 has been deleted.
     * @see com.ibm.collaboration.realtime.presence.person.PersonContact
     */
	public void contactRemoved(PresentityKey key,PersonContact contact){
		if(_logger.isLoggable(Level.FINER))
			_logger.entering(PersonGroupDocument.class.getName(), "contactRemoved", new Object[]{key,contact.getContactId()});
		PersonDocument document = _activePersons.get(key);
		Person person = new Person(key,_session,document);
		// Unlike the other contact callbacks, this one passes the whole PersonContact rather than
		// its id.
		for (DocumentSubscribeListener listener : (Vector<DocumentSubscribeListener>)_docListeners.clone()){
			((PersonGroupDocumentListener)listener).contactRemoved(person, contact);
		}
	}
	
	/**
     * Called when a status of a contact has changed.
     * @param key  The presentity key of the person.
     * @param contact The PersonContact which identifies the contact that
     *                 has new availability and status.
     * 
     * @see com.ibm.collaboration.realtime.presence.person.PersonContact
     */
	public void statusChanged(PresentityKey key,PersonContact contact){
		if(_logger.isLoggable(Level.FINER))
			_logger.entering(PersonGroupDocument.class.getName(), "statusChanged", new Object[]{key,contact.getContactId()});		
		PersonDocument document = _activePersons.get(key);
		Person person = new Person(key,_session,document);
		// Listeners get the id, status and description as separate values, read from the contact
		// once per listener.
		for (DocumentSubscribeListener listener : (Vector<DocumentSubscribeListener>)_docListeners.clone()){
			((PersonGroupDocumentListener)listener).statusChanged(person, contact.getContactId(), 
				contact.getStatus(), contact.getStatusDescription());
		}
	}

	/**
     * Called when a user's location changes.
     * @param key  The presentity key of the person.
     * @param contact The PersonContact which identifies the contact that
     *                 has a new location.
     * 
     * @see com.ibm.collaboration.realtime.presence.person.PersonContact
     */
	public void locationChanged(PresentityKey key,PersonContact contact){
		if(_logger.isLoggable(Level.FINER))
			_logger.entering(PersonGroupDocument.class.getName(), "locationChanged", new Object[]{key,contact.getContactId()});		
		PersonDocument document = _activePersons.get(key);
		Person person = new Person(key,_session,document);
		// The location is read from the contact, including in locationRemoved, so the listener
		// sees whatever the contact still holds.
		for (DocumentSubscribeListener listener : (Vector<DocumentSubscribeListener>)_docListeners.clone()){
			((PersonGroupDocumentListener)listener).locationChanged(person, contact.getContactId(), 
				contact.getLocation());
		}
	}

	/**
     * Called when a user's location is removed.
     * @param key  The presentity key of the person.
     * @param contact The PersonContact which identifies the contact whose
     *                 location has been removed.
     * 
     * @see com.ibm.collaboration.realtime.presence.person.PersonContact
     */
	public void locationRemoved(PresentityKey key,PersonContact contact){
		if(_logger.isLoggable(Level.FINER))
			_logger.entering(PersonGroupDocument.class.getName(), "locationRemoved", new Object[]{key,contact.getContactId()});		
		PersonDocument document = _activePersons.get(key);
		Person person = new Person(key,_session,document);
		for (DocumentSubscribeListener listener : (Vector<DocumentSubscribeListener>)_docListeners.clone()){
			((PersonGroupDocumentListener)listener).locationRemoved(person, contact.getContactId(), 
				contact.getLocation());
		}
	}

	/**
     * Called when the attributes like the status message, friendly name of a person is changed or if 
     * a new contact is added or deleted from the contact list.
     * 
     * @param key  The presentity key of the person.
     * 
     * @see com.ibm.collaboration.realtime.presence.person.PersonContact
     */
	public void contactChanged(PresentityKey key,PersonContact contact){
		if(_logger.isLoggable(Level.FINER))
			_logger.entering(PersonGroupDocument.class.getName(), "contactChanged", new Object[]{key,contact.getContactId()});		
		PersonDocument document = _activePersons.get(key);
		Person person = new Person(key,_session,document);
		for (DocumentSubscribeListener listener : (Vector<DocumentSubscribeListener>)_docListeners.clone()){
			((PersonGroupDocumentListener)listener).contactChanged(person, contact.getContactId());
		}
	}
	
	/**
     * Called when some attributes of a watcher or contact is changed.
     * @param key  The presentity key of the person.
     * @param dep The PersonContact which identifies the contact that
     *                 has new availability and status.
     * 
     * @see com.ibm.collaboration.realtime.presence.person.PersonContact
     */
	public void capabilityChanged(PresentityKey key,PersonContact dep,String capability, String value){
		if(_logger.isLoggable(Level.FINER))
			_logger.entering(PersonGroupDocument.class.getName(), "capabilityChanged", new Object[]{key,dep.getContactId()});		
		PersonDocument document = _activePersons.get(key);
		Person person = new Person(key,_session,document);
		// The contact id is passed together with the changed capability name and its value. In
		// capabilityRemoved no value is passed.
		for (DocumentSubscribeListener listener : (Vector<DocumentSubscribeListener>)_docListeners.clone()){
			((PersonGroupDocumentListener)listener).capabilityChanged(person, dep.getContactId(), capability, value);
		}
	}
	
	/**
     * Called when some attributes of a watcher or contact is removed.
     * @param key  The presentity key of the person.
     * @param dep The PersonContact which identifies the contact that has 
     * 				new availability and status.
     * 
     * @see com.ibm.collaboration.realtime.presence.person.PersonContact
     */
	public void capabilityRemoved(PresentityKey key,PersonContact dep,String capability){
		if(_logger.isLoggable(Level.FINER))
			_logger.entering(PersonGroupDocument.class.getName(), "capabilityRemoved", new Object[]{key,dep.getContactId()});		
		PersonDocument document = _activePersons.get(key);
		Person person = new Person(key,_session,document);
		for (DocumentSubscribeListener listener : (Vector<DocumentSubscribeListener>)_docListeners.clone()){
			((PersonGroupDocumentListener)listener).capabilityRemoved(person, dep.getContactId(), capability);
		}
	}
	
	/**
     * Called when an attribute is added to a document.
     * 
     * @param key  The presentity key of the person.
     * @param attributeId Simple id of an attribute that has been added to a document.
     * @param value Value of an attribute with the id on key.
     * 
     * @see com.ibm.collaboration.realtime.presence.person.PersonContact
     */
	public void attributeChanged(PresentityKey key,int attributeId,String value){
		if(_logger.isLoggable(Level.FINER))
			_logger.entering(PersonGroupDocument.class.getName(), "attributeChanged", new Object[]{key,attributeId,value});		
		PersonDocument document = _activePersons.get(key);
		Person person = new Person(key,_session,document);
		// The attribute id and value are passed through unchanged. In attributeRemoved no value is
		// passed.
		for (DocumentSubscribeListener listener : (Vector<DocumentSubscribeListener>)_docListeners.clone()){
			((PersonGroupDocumentListener)listener).attributeChanged(person, attributeId, value);
		}			
	}

	/**
     * Called when an attribute is removed from a document.
     * 
     * @param key  The presentity key of the person.
     * @param attributeId  Id of an attribute that has been removed from a document.

     */
	public void attributeRemoved(PresentityKey key,int attributeId){
		if(_logger.isLoggable(Level.FINER))
			_logger.entering(PersonGroupDocument.class.getName(), "attributeRemoved", new Object[]{key,attributeId});		
		PersonDocument document = _activePersons.get(key);
		Person person = new Person(key,_session,document);
		for (DocumentSubscribeListener listener : (Vector<DocumentSubscribeListener>)_docListeners.clone()){
			((PersonGroupDocumentListener)listener).attributeRemoved(person, attributeId);
		}
	}
		
	/**
	 * Synchronized on this document. The array holds the persons active at the moment of the call
	 * and is not updated afterwards. It is empty when nobody is online.
	 */
	public synchronized Person[] getOnlineMembers(){
		_logger.entering(PersonGroupDocument.class.getName(), "getOnlineMembers");
		Person[] persons = new Person[_activePersons.size()];
		int i = 0;
		for (PersonDocument document : _activePersons.values()){
			// A new Person is built for each document from that document's own key, so these
			// objects are distinct from the ones handed to event listeners.
			persons[i] = new Person(document.getKey(), _session, document);
			i++;
		}
		return persons;	
	}
	
	/**
	 * Send the snapshot events to all the listeners of group document.
	 */
	protected void sendSnapshotEvent(Person[] persons){
		_logger.entering(PersonGroupDocument.class.getName(), "sendSnapshotEvent");
		// Every listener receives the same array instance, so a change one listener makes to it is
		// visible to the listeners after it.
		for(DocumentSubscribeListener listener: (Vector<DocumentSubscribeListener>)_docListeners.clone()){
			((PersonGroupDocumentListener)listener).groupSnapshotReceived(persons);
		}
	}
	
	protected void sendOnlineEvent(Person person){
		_logger.entering(PersonGroupDocument.class.getName(), "sendOnlineEvent");
		for(DocumentSubscribeListener listener: (Vector<DocumentSubscribeListener>)_docListeners.clone()){
			((PersonGroupDocumentListener)listener).turnedOnline(person);
		}
	}
	
	protected void sendOfflineEvent(Person person){
		_logger.entering(PersonGroupDocument.class.getName(), "sendOfflineEvent");
		for(DocumentSubscribeListener listener: (Vector<DocumentSubscribeListener>)_docListeners.clone()){
			((PersonGroupDocumentListener)listener).turnedOffline(person);
		}
	}

	protected void subscribeOnService(){
		// Subscribe and unsubscribe address the service by this document's key. The listener
		// methods below register and deregister this document under that same key.
		_service.subscribeOnGroup(_key);
	}
	
	protected void unsubscribeFromService(){
		_service.unsubscribeGroup(_key);
	}
	
	protected void addListenerToService(){
		// The group key maps to a single listener, so registering this document replaces whatever
		// group listener was registered under the key before.
		_service.putGroupListener(_key, this);
	}
	
	protected void removeListenerToService(){
		_service.removeGroupListener(_key);
	}
	
	/**
     * Called when a group subscription succeeds.
     */
	public void subscribed(){
		// Group subscription results are not expected to reach this document, so the call is only
		// logged. The text is recorded as the logged parameter.
		_logger.entering(PersonGroupDocument.class.getName(), "subscribed", "Should not get here");
	}

    /**
     * Called when a group subscription fails.
     */
	public void subscribeFailed(){
		_logger.entering(PersonGroupDocument.class.getName(), "subscribeFailed", "Should not get here");
	}

}
