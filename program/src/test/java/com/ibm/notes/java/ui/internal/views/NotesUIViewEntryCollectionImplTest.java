/*
 * Opens a collection whose request cannot be sent and checks, through the event passed to the
 * listener, that the failure is reported. The collection must then stay closed and give no
 * iterator.
 */
package com.ibm.notes.java.ui.internal.views;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.ibm.notes.java.ui.events.CollectionOpenedEvent;
import com.ibm.notes.java.ui.listeners.CollectionOpenListener;

/** Opening a collection whose entries are not loaded yet. */
public class NotesUIViewEntryCollectionImplTest {

	@Test
	public void failedOpenReportsTheErrorAndLeavesTheCollectionClosed() throws Exception {
		// no client is running here, so the request cannot be sent
		NotesUIViewEntryCollectionImpl collection = new NotesUIViewEntryCollectionImpl(
				new ViewEntryCollectionData(ViewIPCRequestType.ALL_ENTRIES, -1, null, null));
		// With capacity one, a second event arriving before the poll makes add throw
		// IllegalStateException.
		final BlockingQueue<CollectionOpenedEvent> events = new ArrayBlockingQueue<CollectionOpenedEvent>(1);
		collection.open(new CollectionOpenListener() {
			public void collectionOpened(CollectionOpenedEvent e) {
				events.add(e);
			}
		}, false);
		// The listener may be called from another thread. poll waits up to 10 seconds and returns
		// null on time-out, which the next assertion then reports.
		CollectionOpenedEvent event = events.poll(10, TimeUnit.SECONDS);
		assertNotNull(event);
		assertNotNull(event.getError());
		assertFalse(collection.isOpen());
		assertNull(collection.iterator());
	}
}
