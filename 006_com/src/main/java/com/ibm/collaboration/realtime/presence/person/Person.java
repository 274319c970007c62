/*
 * Represents one person's presence and turns callbacks from a PersonDocument into PersonListener
 * events. createDocument asks DocumentFactory for a document. The three-argument constructor
 * instead takes a document from the caller and marks the Person unsubscribable. The accessors read
 * contacts and the display name from the document and return empty results while none is held. The
 * inner _personDocumentListener, returned by getDocumentListener, forwards each document callback
 * to a protected method here. That method builds one event, copies the shared _presentityListeners
 * Vector and calls the matching PersonListener method on each entry. produceFakeEvent replays an
 * online notice from the current contact statuses.
 */
package com.ibm.collaboration.realtime.presence.person;

import com.ibm.collaboration.realtime.PresentityKey;
import com.ibm.collaboration.realtime.RtcSession;
import com.ibm.collaboration.realtime.internal.presence.DocumentFactory;
import com.ibm.collaboration.realtime.internal.presence.person.PersonDocument;
import com.ibm.collaboration.realtime.internal.presence.person.PersonDocumentListener;
import com.ibm.collaboration.realtime.presence.DocumentSubscribeListener;
import com.ibm.collaboration.realtime.presence.Presentity;
import com.ibm.collaboration.realtime.presence.PresentityDocument;
import com.ibm.collaboration.realtime.presence.PresentityListener;

import java.util.Enumeration;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The Person object extends the Presentity object.
 * 
 * <p>
 * A Person presentity represents a Person and exposes the status as set by that
 * user.
 * 
 * 
 * @see Presentity
 * 
 */
public class Person extends Presentity {

	/* STATUS */
	public static final String PERSON_STATUS_OFFLINE = "offline";
	public static final String PERSON_STATUS_ACTIVE = "active";
	public static final String PERSON_STATUS_IN_MEETING = "inMeeting";
	public static final String PERSON_STATUS_IDLE = "idle";
	public static final String PERSON_STATUS_AWAY = "away";
	public static final String PERSON_STATUS_BUSY = "busy";
	/**
	 * The mobile statuses are separate strings, and produceFakeEvent only tests for an exact match
	 * with PERSON_STATUS_OFFLINE. So a contact in any mobile status, or any other value including
	 * a null status, counts as online there.
	 */
	public static final String PERSON_STATUS_ACTIVE_MOBILE = "mobile active";
	public static final String PERSON_STATUS_AWAY_MOBILE = "mobile away";
	public static final String PERSON_STATUS_BUSY_MOBILE = "mobile busy";
	public static final String PERSON_STATUS_IN_MEETING_MOBILE = "mobile meeting";

	/**
	 * The logger is only used through entering at FINER level. Each event method checks isLoggable
	 * first, so the argument array is built only when FINER is enabled.
	 */
	private final static Logger _logger = Logger.getLogger(Person.class
			.getName());

	/**
	 * Creates a Person object which represents a Person.
	 * 
	 * 
	 * @param key
	 *            the unique identifier for this Person.
	 * @param session
	 *            the Session in which this Person will be subscribed.
	 */
	public Person(PresentityKey key, RtcSession session) {
		super(key, session);
	}

	/**
	 * Copies through Presentity. The inner document listener is not shared with the original,
	 * because the field initializer creates a new one for this instance.
	 */
	protected Person(Person other) {
		super(other);
	}

	/**
	 * Creates a Person backed by an existing document; such a Person cannot be
	 * subscribed.
	 */
	public Person(PresentityKey key, RtcSession session, PersonDocument document) {
		super(key, session);
		// The caller's document is assigned directly instead of through createDocument, so the
		// accessors below return its data at once without a subscription.
		_document = document;
		markAsUnsubscribable();
	}

	/**
	 * Casts the inherited _document, so any value held there must be a PersonDocument or the
	 * accessors and produceFakeEvent throw ClassCastException.
	 */
	private PersonDocument getPersonDocument() {
		return (PersonDocument) _document;
	}

	public PersonContact[] getAllContacts() {
		// With no document yet, callers get an empty array rather than null and can iterate
		// without a check.
		if (_document == null) {
			return new PersonContact[0];
		}
		return getPersonDocument().getAllContacts();
	}

	public PersonContact getContact(String id) {
		// Without a document there is no contact to look up, so null is returned for every id.
		if (_document == null) {
			return null;
		}
		return getPersonDocument().getContact(id);
	}

	public String getDisplayName() {
		// An empty string, not null, stands for the display name until a document is held.
		if (_document == null) {
			return "";
		}
		return getPersonDocument().getDisplayName();
	}

	/* Listeners */

	/**
	 * Registers a PersonListener.
	 * 
	 * @param listener
	 *            the PersonListener to be added
	 */
	public void addPersonListener(PersonListener listener) {
		// The listener joins the shared presentity listener list. Every event method below casts
		// each entry to PersonListener, so any listener registered on this Person must implement
		// it.
		addPresentityListener(listener);
	}

	/**
	 * Unregisters a PersonListener.
	 * 
	 * @param listener
	 *            the PersonListener to be removed
	 */
	public void removePersonListener(PersonListener listener) {
		removePresentityListener(listener);
	}

	/* PROTECTED methods implemented for the Presentity contract */

	protected PresentityDocument createDocument() {
		// The type name is passed to DocumentFactory with this Person's key and session.
		// getPersonDocument later casts _document to PersonDocument, so the name and that cast
		// must stay in step.
		return DocumentFactory.createDocument(
				"Person Document", _key, _session);
	}

	protected DocumentSubscribeListener getDocumentListener() {
		// Returns the same inner forwarder each time, so all document callbacks reach the
		// protected event methods of this instance.
		return _personDocumentListener;
	}

	/* Reports the person as online if any of its contacts is not offline. */
	protected void produceFakeEvent() {

		// Looks for the first contact whose status is not exactly offline. Example: with statuses
		// offline then away, foundOnline becomes true at the second contact and one turnedOnline
		// event follows. With offline, offline or an empty array, no event is sent. No offline
		// event is ever produced here.
		boolean foundOnline = false;

		// There is no null check here, unlike the public accessors, so a document must already be
		// held when this runs.
		PersonDocument doc = getPersonDocument();
		PersonContact[] contacts = doc.getAllContacts();
		for (int i = 0; i < contacts.length; i++) {
			// Null entries are skipped. Calling equals on the constant keeps a null status from
			// throwing.
			if ((contacts[i] != null) && !PERSON_STATUS_OFFLINE.equals(contacts[i].getStatus())) {
				foundOnline = true;
				break;
			}
		}

		if (foundOnline) {
			// The Person's own key is passed as fromKey, which turnedOnline only uses for logging.
			turnedOnline(_key);
		}

	}

	protected void turnedOnline(PresentityKey fromKey) {

		// The guard means the Object[] log argument is only allocated when FINER is on. The same
		// guard opens every event method in this class.
		if (_logger.isLoggable(Level.FINER))
			_logger.entering(Person.class.getName(), "turnedOnline",
					new Object[] { fromKey });

		// Iterating a shallow clone lets a listener add or remove listeners during its callback
		// without disturbing this loop. Such changes take effect from the next event.
		Vector list = (Vector) _presentityListeners.clone();
		// One event object is shared by all listeners. The second argument is null in every Person
		// event, whereas PersonGroup passes itself there.
		PersonEvent event = new PersonEvent(this, null, this);
		PresentityListener listener;
		for (Enumeration e = list.elements(); e.hasMoreElements();) {
			listener = (PresentityListener) e.nextElement();
			((PersonListener) listener).turnedOnline(event);
		}
	}

	/**
	 * Mirrors turnedOnline and differs only in the PersonListener method it calls.
	 */
	protected void turnedOffline(PresentityKey fromKey) {

		if (_logger.isLoggable(Level.FINER))
			_logger.entering(Person.class.getName(), "turnedOffline",
					new Object[] { fromKey });

		Vector list = (Vector) _presentityListeners.clone();
		PersonEvent event = new PersonEvent(this, null, this);
		PresentityListener listener;
		for (Enumeration e = list.elements(); e.hasMoreElements();) {
			listener = (PresentityListener) e.nextElement();
			((PersonListener) listener).turnedOffline(event);
		}
	}

	protected void contactAdded(PresentityKey key, PersonContact contact) {

		if (_logger.isLoggable(Level.FINER))
			_logger.entering(Person.class.getName(), "contactAdded",
					new Object[] { key, contact.getContactId() });

		Vector list = (Vector) _presentityListeners.clone();
		// Only the added contact's id is carried in the event, not the PersonContact itself.
		ContactEvent event = new ContactEvent(this, null, this, contact
				.getContactId());
		PresentityListener listener;
		for (Enumeration e = list.elements(); e.hasMoreElements();) {
			listener = (PresentityListener) e.nextElement();
			((PersonListener) listener).contactAdded(event);
		}
	}

	protected void contactRemoved(PresentityKey key, PersonContact contact) {

		if (_logger.isLoggable(Level.FINER))
			_logger.entering(Person.class.getName(), "contactRemoved",
					new Object[] { key, contact.getContactId() });

		Vector list = (Vector) _presentityListeners.clone();
		// Unlike contactAdded, this hands the PersonContact object itself to listeners rather than
		// just its id.
		ContactRemovedEvent event = new ContactRemovedEvent(this,
				null, this, contact);
		PresentityListener listener;
		for (Enumeration e = list.elements(); e.hasMoreElements();) {
			listener = (PresentityListener) e.nextElement();
			((PersonListener) listener).contactRemoved(event);
		}
	}

	protected void statusChanged(PresentityKey fromKey, PersonContact contact) {

		if (_logger.isLoggable(Level.FINER))
			_logger.entering(Person.class.getName(), "statusChanged",
					new Object[] { fromKey, contact.getStatus(),
							contact.getStatusDescription() });

		Vector list = (Vector) _presentityListeners.clone();
		// Status, description and network icon URL are read from the contact at dispatch time and
		// copied into the event.
		ContactStatusEvent event = new ContactStatusEvent(this, null,
				this, contact.getContactId(), contact.getStatus(), contact
						.getStatusDescription(), contact.getNetworkIconUrl());
		PresentityListener listener;
		for (Enumeration e = list.elements(); e.hasMoreElements();) {
			listener = (PresentityListener) e.nextElement();
			((PersonListener) listener).statusChanged(event);
		}
	}

	protected void capabilityChanged(PresentityKey fromKey,
			PersonContact contact, String id, String value) {

		if (_logger.isLoggable(Level.FINER))
			_logger.entering(Person.class.getName(), "capabilityChanged",
					new Object[] { fromKey, contact.getContactId(), id, value });

		Vector list = (Vector) _presentityListeners.clone();
		ContactCapabilityEvent event = new ContactCapabilityEvent(this,
				null, this, contact.getContactId(), id, value);
		PresentityListener listener;
		for (Enumeration e = list.elements(); e.hasMoreElements();) {
			listener = (PresentityListener) e.nextElement();
			((PersonListener) listener).capabilityChanged(event);
		}
	}

	protected void capabilityRemoved(PresentityKey fromKey,
			PersonContact contact, String id) {

		if (_logger.isLoggable(Level.FINER))
			_logger.entering(Person.class.getName(), "capabilityRemoved",
					new Object[] { fromKey, contact.getContactId(), id });

		Vector list = (Vector) _presentityListeners.clone();
		ContactCapabilityEvent event = new ContactCapabilityEvent(this,
				null, this, contact.getContactId(), id, "");
		PresentityListener listener;
		for (Enumeration e = list.elements(); e.hasMoreElements();) {
			listener = (PresentityListener) e.nextElement();
			((PersonListener) listener).capabilityRemoved(event);
		}
	}

	protected void attributeChanged(PresentityKey fromKey, int id, String value) {

		if (_logger.isLoggable(Level.FINER))
			_logger.entering(Person.class.getName(), "attributeChanged",
					new Object[] { fromKey, new Integer(id), value });

		Vector list = (Vector) _presentityListeners.clone();
		PersonAttributeEvent event = new PersonAttributeEvent(this,
				null, this, id, value);
		PresentityListener listener;
		for (Enumeration e = list.elements(); e.hasMoreElements();) {
			listener = (PresentityListener) e.nextElement();
			((PersonListener) listener).attributeChanged(event);
		}
	}

	protected void attributeRemoved(PresentityKey fromKey, int id) {

		if (_logger.isLoggable(Level.FINER))
			_logger.entering(Person.class.getName(), "attributeRemoved",
					new Object[] { fromKey, new Integer(id) });

		Vector list = (Vector) _presentityListeners.clone();
		PersonAttributeEvent event = new PersonAttributeEvent(this,
				null, this, id, "");
		PresentityListener listener;
		for (Enumeration e = list.elements(); e.hasMoreElements();) {
			listener = (PresentityListener) e.nextElement();
			((PersonListener) listener).attributeRemoved(event);
		}
	}

	protected void locationChanged(PresentityKey fromKey, PersonContact contact) {

		if (_logger.isLoggable(Level.FINER))
			_logger.entering(Person.class.getName(), "locationChanged",
					new Object[] { fromKey, contact.getContactId() });

		Vector list = (Vector) _presentityListeners.clone();
		ContactLocationEvent event = new ContactLocationEvent(this,
				null, this, contact.getContactId(), contact.getLocation());
		PresentityListener listener;
		for (Enumeration e = list.elements(); e.hasMoreElements();) {
			listener = (PresentityListener) e.nextElement();
			((PersonListener) listener).locationChanged(event);
		}
	}

	protected void locationRemoved(PresentityKey fromKey, PersonContact contact) {

		if (_logger.isLoggable(Level.FINER))
			_logger.entering(Person.class.getName(), "locationRemoved",
					new Object[] { fromKey, contact.getContactId() });

		Vector list = (Vector) _presentityListeners.clone();
		// Built exactly like the locationChanged event, with the contact's current location; only
		// the listener method differs.
		ContactLocationEvent event = new ContactLocationEvent(this,
				null, this, contact.getContactId(), contact.getLocation());
		PresentityListener listener;
		for (Enumeration e = list.elements(); e.hasMoreElements();) {
			listener = (PresentityListener) e.nextElement();
			((PersonListener) listener).locationRemoved(event);
		}
	}

	protected void contactChanged(PresentityKey fromKey, PersonContact contact) {

		if (_logger.isLoggable(Level.FINER))
			_logger.entering(Person.class.getName(), "contactChanged",
					new Object[] { fromKey, contact.getContactId() });

		Vector list = (Vector) _presentityListeners.clone();
		ContactChangedEvent event = new ContactChangedEvent(this,
				null, this, contact.getContactId());
		PresentityListener listener;
		for (Enumeration e = list.elements(); e.hasMoreElements();) {
			listener = (PresentityListener) e.nextElement();
			((PersonListener) listener).contactChanged(event);
		}
	}

	/* The person listener */

	private PersonDocumentListener _personDocumentListener = new PersonDocumentListener() {

		// Each callback passes its arguments unchanged to the method of the same name on the
		// enclosing Person. subscribed and subscribeFailed go to the inherited handlers, and the
		// rest go to the event methods above.
		public void subscribed() {
			Person.this.subscribed();
		}

		public void subscribeFailed() {
			Person.this.subscribeFailed();
		}

		public void turnedOnline(PresentityKey fromKey) {
			Person.this.turnedOnline(fromKey);
		}

		public void turnedOffline(PresentityKey fromKey) {
			Person.this.turnedOffline(fromKey);
		}

		public void contactAdded(PresentityKey key, PersonContact contact) {
			Person.this.contactAdded(key, contact);
		}

		public void contactRemoved(PresentityKey key, PersonContact contact) {
			Person.this.contactRemoved(key, contact);
		}

		public void statusChanged(PresentityKey fromKey, PersonContact contact) {
			Person.this.statusChanged(fromKey, contact);
		}

		public void locationChanged(PresentityKey fromKey,
				PersonContact contact) {
			Person.this.locationChanged(fromKey, contact);
		}

		public void locationRemoved(PresentityKey fromKey,
				PersonContact contact) {
			Person.this.locationRemoved(fromKey, contact);
		}

		public void capabilityChanged(PresentityKey fromKey,
				PersonContact contact, String id, String value) {
			Person.this.capabilityChanged(fromKey, contact, id, value);
		}

		public void capabilityRemoved(PresentityKey fromKey,
				PersonContact contact, String id) {
			Person.this.capabilityRemoved(fromKey, contact, id);
		}

		public void contactChanged(PresentityKey fromKey, PersonContact contact) {
			Person.this.contactChanged(fromKey, contact);
		}

		public void attributeChanged(PresentityKey fromKey, int id, String value) {
			Person.this.attributeChanged(fromKey, id, value);
		}

		public void attributeRemoved(PresentityKey fromKey, int id) {
			Person.this.attributeRemoved(fromKey, id);
		}
	};
}
