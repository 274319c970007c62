package com.ibm.collaboration.realtime.internal.presence.person;

import com.ibm.collaboration.realtime.PresentityKey;
import com.ibm.collaboration.realtime.RtcSession;
import com.ibm.collaboration.realtime.presence.DocumentSubscribeListener;
import com.ibm.collaboration.realtime.presence.PresenceServicePresentityEvent;
import com.ibm.collaboration.realtime.presence.PresentityDocument;
import com.ibm.collaboration.realtime.presence.person.PersonContact;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds one person's contacts, keyed by contact ID, and a display name, and passes change events
 * on to the document listeners. Every listener added to this document must implement
 * PersonDocumentListener, because each notify method casts to it.
 */
public abstract class PersonDocument extends PresentityDocument {
	protected Hashtable<String, PersonContact> _contacts;
	protected String _displayName;

	private static final Logger _logger;

	static {
		_logger = Logger.getLogger(com.ibm.collaboration.realtime.internal.presence.person.PersonDocument.class.getName());
	}

	/**
	 * Creates an empty PersonDocument
	 */
	public PersonDocument() {
		// Capacity 1 keeps a person with a single contact small; the table grows as contacts are
		// added.
		_contacts = new Hashtable<String, PersonContact>(1);
		_displayName = "";
	}

	/**
	 * Copies the specified PersonDocument.
	 * @param toClone
	 *            A PersonDocument
	 */
	protected PersonDocument(PersonDocument toClone) {
		// Only called from subclasses
		super(toClone.getKey(), toClone._session);

		// Shallow copy of the contacts table
		_contacts = (Hashtable<String, PersonContact>) toClone._contacts.clone();

		// Strings are immutable, so sharing the reference is enough.
		_displayName = toClone.getDisplayName();
	}

	/**
	 * Creates a PersonDocument
	 * @param key
	 *            The key representing the person in the document
	 * @param session
	 *            The session the document belongs to
	 */
	public PersonDocument(PresentityKey key, RtcSession session) {
		super(key, session);
		_contacts = new Hashtable<String, PersonContact>(1);
		_displayName = "";
	}

	public abstract void contentChanged(PresenceServicePresentityEvent evt);

	/**
	 * Returns an array of all PersonContact objects in this document.
	 * @return An array of the PersonContact instances in this document
	 */
	public PersonContact[] getAllContacts() {
		// Order follows Hashtable enumeration, not insertion order. A document with no contacts
		// yields a zero-length array, never null, and each call builds a new array.
		int i = 0;
		PersonContact[] contacts = new PersonContact[_contacts.size()];
		for (Enumeration<PersonContact> e = _contacts.elements(); e.hasMoreElements();) {
			contacts[i++] = (PersonContact) e.nextElement();
		}

		return contacts;
	}

	/**
	 * Returns the specified person contact, or null if no such contactId exists
	 * in the document
	 * @param contactId
	 *            The contact ID of the contact to return
	 * @return The specified contact, or null if there is no such contact
	 */
	public PersonContact getContact(String contactId) {
		// Returns null for an unknown ID; a null contactId makes Hashtable.get throw
		// NullPointerException.
		return (PersonContact) _contacts.get(contactId);
	}

	/**
	 * Invoked when the service associated with this presence document is down
	 */
	public void serviceDown() {
		// Resets to the same state as a freshly built document; no listener is notified here.
		_displayName = "";
		_contacts.clear();
	}

	/**
	 * Notify listeners that a person contact has been removed
	 * @param contact
	 *            the contact that was removed
	 */
	protected void notifyContactRemoved(PersonContact contact) {
		// The guard avoids building the parameter array when FINER tracing is off. The other
		// notify methods that log parameters use the same pattern.
		if (_logger.isLoggable(Level.FINER)) {
			Object[] parms = { contact.getContactId() };
			_logger.entering(com.ibm.collaboration.realtime.internal.presence.person.PersonDocument.class.getName(), "notifyContactRemoved", parms);
		}
		// Listeners are called on a snapshot. A listener that adds or removes itself or another
		// listener during the callback does not disturb this loop, and one removed mid-loop still
		// gets this event.
		Vector<DocumentSubscribeListener> v = (Vector<DocumentSubscribeListener>) _docListeners
				.clone();
		for (DocumentSubscribeListener l : v) {
			((PersonDocumentListener) l).contactRemoved(_key, contact);
		}
	}

	/**
	 * Notify listeners that a person contact was turned online
	 */
	protected void notifyTurnedOnline() {
		// No guard here: entering with no parameters checks the level itself and allocates
		// nothing.
		_logger.entering(com.ibm.collaboration.realtime.internal.presence.person.PersonDocument.class.getName(), "notifyTurnedOnline");
		Vector<DocumentSubscribeListener> v = (Vector<DocumentSubscribeListener>) _docListeners
				.clone();
		for (DocumentSubscribeListener l : v) {
			((PersonDocumentListener) l).turnedOnline(getKey());
		}
	}

	/**
	 * Notify listeners that a person contact was turned offline
	 */
	protected void notifyTurnedOffline() {
		_logger.entering(com.ibm.collaboration.realtime.internal.presence.person.PersonDocument.class.getName(), "notifyTurnedOffline");
		Vector<DocumentSubscribeListener> v = (Vector<DocumentSubscribeListener>) _docListeners
				.clone();
		for (DocumentSubscribeListener l : v) {
			((PersonDocumentListener) l).turnedOffline(getKey());
		}
	}

	/**
	 * Notify listeners that a person contact has been added to the document
	 * @param contact
	 *            the contact that was added
	 */
	protected void notifyContactAdded(PersonContact contact) {
		// Unlike the other notify methods, nothing is traced on entry.
		Vector<DocumentSubscribeListener> v = (Vector<DocumentSubscribeListener>) _docListeners
				.clone();
		for (DocumentSubscribeListener l : v) {
			((PersonDocumentListener) l).contactAdded(_key, contact);
		}
	}

	/**
	 * Notify listeners that a person location content has changed
	 * @param contact
	 *            The contact within the person that changed
	 */
	protected void notifyLocationChanged(PersonContact contact) {
		if (_logger.isLoggable(Level.FINER)) {
			Object[] parms = { _key, contact.getContactId() };
			_logger.entering(com.ibm.collaboration.realtime.internal.presence.person.PersonDocument.class.getName(), "notifyLocationChanged", parms);
		}
		Vector<DocumentSubscribeListener> v = (Vector<DocumentSubscribeListener>) _docListeners
				.clone();
		for (DocumentSubscribeListener l : v) {
			((PersonDocumentListener) l).locationChanged(_key, contact);
		}
	}

	/**
	 * Notify listeners that a capability has changed
	 * @param contact
	 *            The contact within the person that changed
	 * @param capability
	 *            The name of the capability that changed
	 * @param content
	 *            The new content of the capability that changed
	 */
	protected void notifyCapabilityChanged(PersonContact contact,
			String capability, String content) {
		if (_logger.isLoggable(Level.FINER)) {
			Object[] parms = { _key, contact.getContactId(), capability,
					content };
			_logger.entering(com.ibm.collaboration.realtime.internal.presence.person.PersonDocument.class.getName(), "notifyCapabilityChanged", parms);
		}
		Vector<DocumentSubscribeListener> v = (Vector<DocumentSubscribeListener>) _docListeners
				.clone();
		for (DocumentSubscribeListener l : v) {
			((PersonDocumentListener) l).capabilityChanged(_key, contact,
					capability, content);
		}
	}

	/**
	 * Notify listeners that a capability has been removed from one of the
	 * contacts in the specifed person
	 * @param contact
	 *            The contact within the person that changed
	 * @param capability
	 *            The name of the capability that was removed
	 */
	protected void notifyCapabilityRemoved(PersonContact contact,
			String capability) {
		if (_logger.isLoggable(Level.FINER)) {
			Object[] parms = { _key, contact.getContactId(), capability };
			_logger.entering(com.ibm.collaboration.realtime.internal.presence.person.PersonDocument.class.getName(), "notifyCapabilityRemoved", parms);
		}
		Vector<DocumentSubscribeListener> v = (Vector<DocumentSubscribeListener>) _docListeners
				.clone();
		for (DocumentSubscribeListener l : v) {
			((PersonDocumentListener) l).capabilityRemoved(_key, contact,
					capability);
		}
	}

	/**
	 * Notify listeners that a person attribute has changed
	 * @param attr
	 *            The attribute that has changed
	 * @param content
	 *            The new content for the changed attribute
	 */
	protected void notifyAttributeChanged(int attr, String content) {
		if (_logger.isLoggable(Level.FINER)) {
			// The int is boxed only because the logger takes an Object array.
			Object[] parms = { _key, new Integer(attr), content };
			_logger.entering(com.ibm.collaboration.realtime.internal.presence.person.PersonDocument.class.getName(), "notifyAttributeChanged", parms);
		}
		Vector<DocumentSubscribeListener> v = (Vector<DocumentSubscribeListener>) _docListeners
				.clone();
		for (DocumentSubscribeListener l : v) {
			((PersonDocumentListener) l).attributeChanged(_key, attr, content);
		}
	}

	/**
	 * Notify listeners that a person attribute has been removed
	 * @param attr
	 *            The attribute that was removed
	 */
	protected void notifyAttributeRemoved(int attr) {
		if (_logger.isLoggable(Level.FINER)) {
			Object[] parms = { _key, new Integer(attr) };
			_logger.entering(com.ibm.collaboration.realtime.internal.presence.person.PersonDocument.class.getName(), "notifyAttributeRemoved", parms);
		}
		Vector<DocumentSubscribeListener> v = (Vector<DocumentSubscribeListener>) _docListeners
				.clone();
		for (DocumentSubscribeListener l : v) {
			((PersonDocumentListener) l).attributeRemoved(_key, attr);
		}
	}

	/**
	 * Notify listeners that the status of a contact has changed
	 * @param contact
	 *            The contact within the person that changed
	 */
	protected void notifyStatusChanged(PersonContact contact) {
		if (_logger.isLoggable(Level.FINER)) {
			Object[] parms = { _key, contact.getContactId(),
					contact.getStatus() };
			_logger.entering(com.ibm.collaboration.realtime.internal.presence.person.PersonDocument.class.getName(), "notifyStatusChanged", parms);
		}
		Vector<DocumentSubscribeListener> v = (Vector<DocumentSubscribeListener>) _docListeners
				.clone();
		for (DocumentSubscribeListener l : v) {
			((PersonDocumentListener) l).statusChanged(_key, contact);
		}
	}

	/**
	 * Notify listeners that a specific contact location has been removed
	 * @param contact
	 *            The contact within the person that changed
	 */
	protected void notifyLocationRemoved(PersonContact contact) {
		// The status is logged as well, so the trace shows the contact's status at removal time.
		if (_logger.isLoggable(Level.FINER)) {
			Object[] parms = { _key, contact.getContactId(),
					contact.getStatus() };
			_logger.entering(com.ibm.collaboration.realtime.internal.presence.person.PersonDocument.class.getName(), "notifyLocationRemoved", parms);
		}
		Vector<DocumentSubscribeListener> v = (Vector<DocumentSubscribeListener>) _docListeners
				.clone();
		for (DocumentSubscribeListener l : v) {
			((PersonDocumentListener) l).locationRemoved(_key, contact);
		}
	}

	/**
	 * Checks if the person specified by the hashtable of contacts has any
	 * contact with a location online
	 * @param contacts
	 *            The contacts that represent a person
	 * @return true if any of the contacts are online
	 */
	public boolean isPersonOnline(Hashtable<?, ? extends PersonContact> contacts) {
		// Checks the table passed in, not this document's own contacts. A null or empty table
		// counts as offline.
		if (contacts == null || contacts.size() == 0)
			return false;
		for (Enumeration<? extends PersonContact> e = contacts.elements(); e
				.hasMoreElements();) {
			// Null entries are skipped rather than counted as online.
			PersonContact pc = (PersonContact) e.nextElement();
			if (pc != null && !"offline".equals(pc.getStatus()))
				return true;
		}
		return false;
	}

	/**
	 * Returns the display name of the person.
	 * @return the display name of the person, or an empty string if it is
	 *         not known
	 */
	public String getDisplayName() {
		// Empty until a subclass sets it; serviceDown puts it back to an empty string.
		return _displayName;
	}

}
