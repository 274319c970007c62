package com.ibm.rcp.locationmanager.controller;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * The location switch state machine: going offline asks the offline manager first, then runs the
 * contributed action; events a state does not handle are deferred.
 */
public class StateTest {

	@Test
	public void switchingOfflineWhileConnectedRequestsOfflineThenRunsTheAction() {
		State state = State.PREF_ON_CONN.switchLocationOffline(null);
		assertSame(State.REQUEST_OFFLINE, state);
		state = state.done(null);
		assertSame(State.GO_OFFLINE_CONTRIB_NEW_TYPE_CONN, state);
		state = state.doneContrib(null);
		assertSame(State.GO_OFFLINE, state);
		assertSame(State.PREF_OFF_CONN, state.done(null));
	}

	@Test
	public void switchingOfflineWhileDisconnectedSkipsTheRequestAndStaysOfflineOnReconnect() {
		State state = State.PREF_ON_CONN.disconnect(null);
		assertSame(State.PREF_ON_DISC, state);
		state = state.switchLocationOffline(null);
		assertSame(State.GO_OFFLINE_CONTRIB_NEW_TYPE_DISC, state);
		state = state.doneContrib(null);
		assertSame(State.PREF_OFF_DISC, state);
		assertSame(State.PREF_OFF_CONN, state.reconnect(null));
	}

	@Test
	public void unhandledEventsAreDeferred() {
		assertNull(State.PREF_ON_CONN.reconnect(null));
		assertNull(State.REQUEST_OFFLINE.switchLocationOnline(null));
	}
}
