/*
 * Drives the singleton OfflineManagerImplCore through an offline request that a service refuses.
 * The manager's work shows up only over time, so the test polls both its state and the service's
 * recorded callbacks. The expected callbacks are offlineRequested then offlineRequestCancelled,
 * with no goOffline, and the manager ends in ONLINE.
 */
package com.ibm.rcp.offline.internal.util.offlinemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.rcp.offline.api.service.IOfflineServiceHelper;
import com.ibm.rcp.offline.api.service.OfflineServiceBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** A service that refuses to go offline keeps the client online and hears of the cancellation. */
public class OfflineManagerImplCoreTest {

	/**
	 * Polls every 50 ms for at most 100 tries, about five seconds. It then asserts, so a state
	 * that is never reached fails with the last state seen.
	 */
	private static void await(OfflineManagerImplCore manager, OfflineState state) throws InterruptedException {
		for (int i = 0; i < 100 && !manager.getOfflineState().equals(state); i++) {
			Thread.sleep(50);
		}
		assertEquals(state, manager.getOfflineState());
	}

	@Test
	public void aRefusedOfflineRequestIsCancelled() throws Exception {
		// Synchronized because the callbacks are added while the test thread polls and reads the
		// list.
		final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
		OfflineManagerImplCore manager = OfflineManagerImplCore.getInstance();
		// The manager is shared across the process, so it is brought online first to start from a
		// known state.
		manager.goOnline();
		await(manager, OfflineState.ONLINE);

		OfflineServiceBase refusing = new OfflineServiceBase() {
			public boolean offlineRequested() {
				calls.add("offlineRequested");
				return false;
			}

			public void offlineRequestCancelled() {
				calls.add("offlineRequestCancelled");
			}

			public void goOffline() {
				calls.add("goOffline");
			}
		};
		IOfflineServiceHelper helper = refusing.getOfflineServiceHelper();
		try {
			// goOffline returns true here even though the request is refused later, so its result
			// does not report the outcome.
			assertTrue(manager.goOffline());
			for (int i = 0; i < 100 && !calls.contains("offlineRequestCancelled"); i++) {
				Thread.sleep(50);
			}
			// Comparing the exact list also proves the refusing service's goOffline was never
			// called.
			assertEquals(java.util.Arrays.asList("offlineRequested", "offlineRequestCancelled"), calls);
			await(manager, OfflineState.ONLINE);
			assertTrue(helper.isOnline());
		} finally {
			// Closed in finally so the shared singleton is not left with this service for later
			// tests.
			helper.closeOfflineService();
		}
	}
}
