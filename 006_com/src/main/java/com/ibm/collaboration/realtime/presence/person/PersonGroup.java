/*
 * Represents a group of persons and relays member-level presence changes from a
 * PersonGroupDocument to PersonGroupListener instances. createDocument obtains the document
 * through DocumentFactory. The inner _personGroupDocumentListener, returned by
 * getDocumentListener, forwards each document callback to a protected method here. Each such
 * method builds one event naming this group and the affected Person, copies the shared
 * _presentityListeners Vector and calls the matching PersonGroupListener method on every entry.
 * getOnlineMembers reads the member list only while the group is subscribed, and produceFakeEvent
 * uses it to replay the current online members as a single snapshot event.
 */
package com.ibm.collaboration.realtime.presence.person;

import com.ibm.collaboration.realtime.Location;
import com.ibm.collaboration.realtime.PresentityKey;
import com.ibm.collaboration.realtime.RtcSession;
import com.ibm.collaboration.realtime.internal.presence.DocumentFactory;
import com.ibm.collaboration.realtime.internal.presence.group.PersonGroupDocument;
import com.ibm.collaboration.realtime.internal.presence.group.PersonGroupDocumentListener;
import com.ibm.collaboration.realtime.presence.DocumentSubscribeListener;
import com.ibm.collaboration.realtime.presence.Presentity;
import com.ibm.collaboration.realtime.presence.PresentityDocument;
import com.ibm.collaboration.realtime.presence.PresentityListener;
import com.ibm.collaboration.realtime.presence.Subscribable;

import java.util.Enumeration;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * The PersonGroup represents a group of persons.
 * 
 * 
 * The PersonGroup class informs listeners on changes in the online status,
 * contacts, capabilities and attributes of its members.
 * 
 * 
 * 
 */
public class PersonGroup extends Presentity implements Subscribable {

	/**
	 * Only produceFakeEvent uses this logger. It logs entry without an isLoggable guard, since no
	 * argument array is built.
	 */
	private static final Logger _logger = Logger
			.getLogger(PersonGroup.class.getName());

	/**
	 * Constructs a PersonGroup object which represents a group.
	 * 
	 * @param key
	 *            the unique identifier for the group.
	 * @param session
	 *            the Session in which the group will be subscribed.
	 */
	public PersonGroup(PresentityKey key, RtcSession session) {
		super(key, session);
	}

	/**
	 * Copies through Presentity. The field initializer creates a new inner document listener for
	 * the copy.
	 */
	protected PersonGroup(PersonGroup other) {
		super(other);
	}

	/**
	 * Registers a PersonGroupListener.
	 * 
	 * @param listener
	 *            the PersonGroupListener to be added
	 */
	public void addPersonGroupListener(PersonGroupListener listener) {
		// The listener joins the shared presentity listener list. Every dispatch method casts each
		// entry to PersonGroupListener, so any listener on this group must implement it.
		this.addPresentityListener(listener);
	}

	/**
	 * Unregisters a PersonGroupListener.
	 * 
	 * @param listener
	 *            the PersonGroupListener to be removed
	 */
	public void removePersonGroupListener(PersonGroupListener listener) {
		this.removePresentityListener(listener);
	}

	/**
	 * Gets the current online members of the group.
	 * 
	 * @return an array of Person instances, one instance for each online member
	 *         of the PersonGroup; empty if the group is not subscribed.
	 */
	public Person[] getOnlineMembers() {

		// An unsubscribed group reports no online members, as an empty array rather than null,
		// even if a document is already held.
		if (!isSubscribed()) {
			return new Person[0];
		}

		// Casts the inherited document, so it must be a PersonGroupDocument once the group is
		// subscribed.
		PersonGroupDocument doc = (PersonGroupDocument) _document;
		return doc.getOnlineMembers();
	}

	protected void groupSnapshotReceived(Person[] members) {

		// The whole member array goes into a single event rather than one event per member.
		PersonGroupEvent event = new PersonGroupEvent(this, members);
		// A shallow copy of the listener Vector is iterated, so callbacks may add or remove
		// listeners without affecting this loop.
		Vector list = (Vector) _presentityListeners.clone();
		PresentityListener listener;
		for (Enumeration e = list.elements(); e.hasMoreElements();) {
			listener = (PresentityListener) e.nextElement();
			((PersonGroupListener) listener)
					.groupSnapshotReceived(event);
		}
	}

	protected void turnedOnline(Person member) {

		// Unlike Person, which passes null, the group passes itself as the second argument and the
		// affected member as the third.
		PersonEvent event = new PersonEvent(this, this, member);
		Vector list = (Vector) _presentityListeners.clone();
		PresentityListener listener;
		for (Enumeration e = list.elements(); e.hasMoreElements();) {
			listener = (PresentityListener) e.nextElement();
			((PersonGroupListener) listener).turnedOnline(event);
		}
	}

	protected void turnedOffline(Person member) {

		PersonEvent event = new PersonEvent(this, this, member);
		Vector list = (Vector) _presentityListeners.clone();
		PresentityListener listener;
		for (Enumeration e = list.elements(); e.hasMoreElements();) {
			listener = (PresentityListener) e.nextElement();
			((PersonGroupListener) listener).turnedOffline(event);
		}
	}

	protected void contactAdded(Person member, String contactId) {

		// Only the id of the added contact travels in the event.
		ContactEvent event = new ContactEvent(this, this, member, contactId);

		Vector list = (Vector) _presentityListeners.clone();
		PresentityListener listener;
		for (Enumeration e = list.elements(); e.hasMoreElements();) {
			listener = (PresentityListener) e.nextElement();
			((PersonGroupListener) listener).contactAdded(event);
		}
	}

	protected void contactRemoved(Person member, PersonContact contact) {

		// The removed contact object travels whole rather than as an id.
		ContactRemovedEvent event = new ContactRemovedEvent(this, this,
				member, contact);

		Vector list = (Vector) _presentityListeners.clone();
		PresentityListener listener;
		for (Enumeration e = list.elements(); e.hasMoreElements();) {
			listener = (PresentityListener) e.nextElement();
			((PersonGroupListener) listener).contactRemoved(event);
		}
	}

	protected void statusChanged(Person member, String contactId,
			String statusMsg, String description) {

		// The last argument is null here, whereas Person fills it with the contact's network icon
		// URL.
		ContactStatusEvent event = new ContactStatusEvent(this, this,
				member, contactId, statusMsg, description, null);

		Vector list = (Vector) _presentityListeners.clone();
		PresentityListener listener;
		for (Enumeration e = list.elements(); e.hasMoreElements();) {
			listener = (PresentityListener) e.nextElement();
			((PersonGroupListener) listener).statusChanged(event);
		}
	}

	protected void locationChanged(Person member, String contactId,
			Location loc) {

		ContactLocationEvent event = new ContactLocationEvent(this,
				this, member, contactId, loc);

		Vector list = (Vector) _presentityListeners.clone();
		PresentityListener listener;
		for (Enumeration e = list.elements(); e.hasMoreElements();) {
			listener = (PresentityListener) e.nextElement();
			((PersonGroupListener) listener).locationChanged(event);
		}
	}

	protected void locationRemoved(Person member, String contactId,
			Location loc) {

		// Built the same way as in locationChanged, with the location supplied by the caller; only
		// the listener method called differs.
		ContactLocationEvent event = new ContactLocationEvent(this,
				this, member, contactId, loc);

		Vector list = (Vector) _presentityListeners.clone();
		PresentityListener listener;
		for (Enumeration e = list.elements(); e.hasMoreElements();) {
			listener = (PresentityListener) e.nextElement();
			((PersonGroupListener) listener).locationRemoved(event);
		}
	}

	protected void contactChanged(Person member, String contactId) {

		ContactChangedEvent event = new ContactChangedEvent(this,
				this, member, contactId);

		Vector list = (Vector) _presentityListeners.clone();
		PresentityListener listener;
		for (Enumeration e = list.elements(); e.hasMoreElements();) {
			listener = (PresentityListener) e.nextElement();
			((PersonGroupListener) listener).contactChanged(event);
		}
	}

	protected void capabilityChanged(Person member, String contactId,
			String id, String value) {

		ContactCapabilityEvent event = new ContactCapabilityEvent(this,
				this, member, contactId, id, value);

		Vector list = (Vector) _presentityListeners.clone();
		PresentityListener listener;
		for (Enumeration e = list.elements(); e.hasMoreElements();) {
			listener = (PresentityListener) e.nextElement();
			((PersonGroupListener) listener).capabilityChanged(event);
		}
	}

	protected void capabilityRemoved(Person member, String contactId, String id) {

		// A removal reuses ContactCapabilityEvent with an empty value, so listeners tell it apart
		// only by the method invoked.
		ContactCapabilityEvent event = new ContactCapabilityEvent(this,
				this, member, contactId, id, "");

		Vector list = (Vector) _presentityListeners.clone();
		PresentityListener listener;
		for (Enumeration e = list.elements(); e.hasMoreElements();) {
			listener = (PresentityListener) e.nextElement();
			((PersonGroupListener) listener).capabilityRemoved(event);
		}
	}

	protected void attributeChanged(Person member, int id, String value) {

		PersonAttributeEvent event = new PersonAttributeEvent(this, this,
				member, id, value);

		Vector list = (Vector) _presentityListeners.clone();
		PresentityListener listener;
		for (Enumeration e = list.elements(); e.hasMoreElements();) {
			listener = (PresentityListener) e.nextElement();
			((PersonGroupListener) listener)
					.attributeChanged(event);
		}
	}

	protected void attributeRemoved(Person member, int id) {

		// Likewise, an attribute removal carries an empty value in PersonAttributeEvent.
		PersonAttributeEvent event = new PersonAttributeEvent(this, this,
				member, id, "");

		Vector list = (Vector) _presentityListeners.clone();
		PresentityListener listener;
		for (Enumeration e = list.elements(); e.hasMoreElements();) {
			listener = (PresentityListener) e.nextElement();
			((PersonGroupListener) listener)
					.attributeRemoved(event);
		}
	}

	protected void produceFakeEvent() {

		_logger.entering(PersonGroup.class.getName(), "produceFakeEvent");

		// Example: a subscribed group with three online members yields one groupSnapshotReceived
		// event holding all three. An unsubscribed group, or one with nobody online, yields no
		// event.
		Person[] members = getOnlineMembers();

		if (members.length > 0)
			this.groupSnapshotReceived(members);
	}

	/* Overrides from Presentity */

	protected PresentityDocument createDocument() {
		// DocumentFactory receives this type name with the group's key and session.
		// getOnlineMembers casts the resulting _document to PersonGroupDocument, so the two must
		// match.
		return DocumentFactory.createDocument(
				"Person Group Document", _key, _session);
	}

	protected DocumentSubscribeListener getDocumentListener() {
		// Returns the single inner forwarder created with this instance, so document callbacks
		// reach this group's dispatch methods.
		return this._personGroupDocumentListener;
	}

	/* The person group listener */

	private PersonGroupDocumentListener _personGroupDocumentListener = new PersonGroupDocumentListener() {

		// Each callback passes its arguments unchanged to the method of the same name on the
		// enclosing group. subscribed and subscribeFailed go to the inherited Presentity handlers.
		public void subscribed() {
			PersonGroup.this.subscribed();
		}

		public void subscribeFailed() {
			PersonGroup.this.subscribeFailed();
		}

		public void turnedOffline(Person aUser) {
			PersonGroup.this.turnedOffline(aUser);
		}

		public void turnedOnline(Person aUser) {
			PersonGroup.this.turnedOnline(aUser);
		}

		public void groupSnapshotReceived(Person[] members) {
			PersonGroup.this.groupSnapshotReceived(members);
		}

		public void contactAdded(Person aUser, String contactId) {
			PersonGroup.this.contactAdded(aUser, contactId);
		}

		public void contactRemoved(Person aUser, PersonContact contact) {
			PersonGroup.this.contactRemoved(aUser, contact);
		}

		public void statusChanged(Person aUser, String contactId, String statusMsg,
				String description) {
			PersonGroup.this.statusChanged(aUser, contactId, statusMsg, description);
		}

		public void locationChanged(Person aUser, String contactId,
				Location loc) {
			PersonGroup.this.locationChanged(aUser, contactId, loc);
		}

		public void locationRemoved(Person aUser, String contactId,
				Location loc) {
			PersonGroup.this.locationRemoved(aUser, contactId, loc);
		}

		public void capabilityChanged(Person aUser, String contactId, String name,
				String value) {
			PersonGroup.this.capabilityChanged(aUser, contactId, name, value);
		}

		public void capabilityRemoved(Person aUser, String contactId, String name) {
			PersonGroup.this.capabilityRemoved(aUser, contactId, name);
		}

		public void contactChanged(Person person, String contactId) {
			PersonGroup.this.contactChanged(person, contactId);
		}

		public void attributeChanged(Person aUser, int name, String value) {
			PersonGroup.this.attributeChanged(aUser, name, value);
		}

		public void attributeRemoved(Person aUser, int name) {
			PersonGroup.this.attributeRemoved(aUser, name);
		}
	};
}
