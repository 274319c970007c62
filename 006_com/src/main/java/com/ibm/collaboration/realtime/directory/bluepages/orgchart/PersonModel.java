/*
 * A node of the org tree that holds a directory record (null for the root), its children, a parent
 * link and at most one change listener. The constructor looks up a live Person from the record's
 * email and adds the pair to the BluePages results. addPerson ignores UIDs that are already
 * present and sets the parent link. Under a manager it also appends a marker child that carries
 * the manager's UID and country code; selecting that marker later replaces it with the department.
 * The listener is told after each add or remove.
 */
package com.ibm.collaboration.realtime.directory.bluepages.orgchart;

import com.ibm.collaboration.realtime.directory.bluepages.BluePages;
import com.ibm.collaboration.realtime.directory.bluepages.RecordAndPerson;
import com.ibm.collaboration.realtime.directory.bluepages.lookup.BluePagesRecord;
import com.ibm.collaboration.realtime.livenames.PersonSelection;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.internal.livenames.LiveNameServiceUtil;
import com.ibm.rcp.realtime.livenames.LiveName;
import com.ibm.rcp.realtime.livenames.LiveNameActionFilter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.ui.IActionFilter;

public class PersonModel implements PersonSelection {
	
	/**
	 * Marks a placeholder row that stands for "more people" rather than a real person.
	 */
	private final boolean isMarker;

	private final java.util.List<PersonModel> children = new ArrayList<PersonModel>();

	private PersonModel parent;

	private final BluePagesRecord record;
	private Person iperson;

	/**
	 * Holds a single listener; setListener replaces any earlier one.
	 */
	private IDeltaListener listener;
	
	public PersonModel getParent() {
		return parent;
	}

	public void setListener(IDeltaListener listener) {
		this.listener = listener;
	}

	public void removeListener(final IDeltaListener listener) {
		// The listener is cleared only if it is the same one that is registered, so a different
		// caller cannot detach it.
		if (this.listener != null && this.listener.equals(listener)) {
			this.listener = null;
		}
	}

	public PersonModel(final BluePagesRecord record, final boolean isMarker) {
		this.record = record;
		// Without an email, iperson stays null, and getPerson and getLiveName return null.
		if (record != null && record.getEmail()!=null){
			iperson = PeopleUtil.getPerson(record.getEmail(), RecordAndPerson.getCommunity(), false, false);
			Vector vec = new Vector();
			vec.add(new RecordAndPerson(record, iperson));
			BluePages.addPersonResults(vec);
		}
		this.isMarker = isMarker;
	}

	public java.util.List<PersonModel> getChildren() {
		return children;
	}

	protected PersonModel findPerson(final PersonModel pm) {
		for (Iterator i = children.iterator(); i.hasNext();) {
			PersonModel cand = (PersonModel) i.next();
			// Returns the child with the same UID, or this node when its own UID matches and it
			// has at least one child.
			if (cand.getRecord().getUID().compareTo(pm.getRecord().getUID())==0) return cand;
			if (record != null && record.getUID().compareTo(pm.getRecord().getUID())==0) return this;
		}
		return null;
	}

	protected void addPerson(final PersonModel pm) {
		// A duplicate UID is ignored, so running the same lookup twice leaves the children
		// unchanged.
		if (findPerson(pm) !=null) return;
		children.add(pm);
		pm.parent = this;
		// if we are expanding a manager, add any marker for more peeps if necessary
		if (pm.getRecord().isManager()) {
			// The marker gets a blank record that carries only the manager's country code and UID;
			// selectionChanged uses these to fetch the department.
			BluePagesRecord blankrec = new BluePagesRecord(new Hashtable());
			blankrec.setCountryCode(pm.getRecord().getCountryCode());
			blankrec.setUID(pm.getRecord().getUID());
			pm.addPerson(new PersonModel(blankrec, true));
		}
		// The listener is told after the marker is attached, so one refresh shows both the manager
		// and the marker.
		if (listener != null) {
			listener.add(pm);
		}

	}

	protected void removePerson(final PersonModel pm) {
		children.remove(pm);
		// The removed node's listener is cleared so that it no longer sends refreshes to the
		// viewer.
		pm.setListener(null);
		if (listener != null) {
			listener.remove(pm);
		}
	}

	public boolean isMarker() {
		return isMarker;
	}

	public BluePagesRecord getRecord() {
		return record;
	}

	public Person getPerson() {
		return iperson;
	}
	public LiveName getLiveName(){
		return iperson;
	}
	
	public Object getAdapter(Class adapterType){
		LiveNameActionFilter adapter = null;
		if (adapterType.equals(IActionFilter.class)){
			// Only IActionFilter is adapted, through the live-name filter for "BluePages"; every
			// other type gets null.
			adapter = LiveNameServiceUtil.getLiveNameService().getLiveNameActionFilter("BluePages");
		}
		return adapter;
	}
}
