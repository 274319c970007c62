/*
 * Collects the results of contact and group lookups that arrive through listener callbacks, so
 * another thread can read them. Each handler stores the arrays or ids for its event type, sets the
 * results flag, and then calls notifyAll while holding this object's monitor. Callers poll
 * resultAvailable, read the getters, and call reset before reusing the adapter for another lookup.
 */
package com.ibm.rcp.livename.adapter;

import com.ibm.collaboration.realtime.contacts.search.ContactInfo;
import com.ibm.collaboration.realtime.contacts.search.GroupContentLookupEvent;
import com.ibm.collaboration.realtime.contacts.search.GroupInfo;
import com.ibm.collaboration.realtime.contacts.search.GroupLookupListener;
import com.ibm.collaboration.realtime.contacts.search.LookupEvent;
import com.ibm.collaboration.realtime.contacts.search.LookupListener;

/**
 * handleLookupEvent and handleGroupContentLookupEvent wake every thread waiting on this object.
 */
public class LookupAdapter implements LookupListener, GroupLookupListener {

	// Have results
	private boolean _resultsAvailable = false;

	private ContactInfo[] _contactInfos = null;

	private GroupInfo[] _groupInfos = null;

	private GroupInfo _groupContentInfo = null;

	private String[] _failedNames = null;
	
	private String _failedGroupId = null;

	public static final int WAIT_TIMEOUT = 500;

	public void handleLookupEvent(LookupEvent e) {

		// Type 1 stores contact and group results and type 2 stores failed names. Any other type
		// changes nothing, but the waiters are still woken with the flag unchanged.
		switch (e.getType()) {

			case 1: // lookups completed

				_contactInfos = e.getContactInfos();
				_groupInfos = e.getGroupInfos();
				_resultsAvailable = true;
				break;

			case 2: // lookups failed

				_failedNames = e.getFailedNames();
				_resultsAvailable = true;
				break;

		}

		synchronized (this) {

			notifyAll();
		}
	}
	
	public void handleGroupContentLookupEvent(GroupContentLookupEvent e) {

		// The codes are the reverse of handleLookupEvent's: here 1 is failure and 2 is completion.
		switch (e.getType()) {

			case 1: // group content lookup failed

				_failedGroupId = e.getGroupId();
				_resultsAvailable = true;
				break;

			case 2: // group content lookup completed

				_groupContentInfo = e.getGroupInfo();
				_resultsAvailable = true;
				break;

		}

		synchronized (this) {

			notifyAll();
		}
	}

	public boolean resultAvailable() {

		return _resultsAvailable;
	}

	public ContactInfo[] getContactInfos() {

		return _contactInfos;
	}

	public GroupInfo[] getGroupInfos() {

		return _groupInfos;
	}


	public String[] getFailedNames() {

		return _failedNames;
	}
	
	public GroupInfo getGroupContentInfo() {

		return _groupContentInfo;
	}
	
	public String getFailedGroupId() {

		return _failedGroupId;
	}


	/**
	 * Clears the flag and every result so one adapter can serve successive lookups; it does not
	 * wake waiters.
	 */
	public void reset() {

		_resultsAvailable = false;
		_contactInfos = null;
		_groupInfos = null;
		_failedNames = null;
		_groupContentInfo = null;
		_failedGroupId = null;
	}
}
