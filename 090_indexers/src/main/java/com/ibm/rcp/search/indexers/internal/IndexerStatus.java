package com.ibm.rcp.search.indexers.internal;

import com.ibm.rcp.search.indexers.SearchIndexStream;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Manages indexer activity.
 */
public class IndexerStatus {

	private static IndexerStatus instance;

	/**
	 * Gets the default instance
	 * @return status
	 */
	public static synchronized IndexerStatus getInstance() {
		if (instance == null) {
			instance = new IndexerStatus();
		}
		return instance;
	}

	private int streamCount;
	private List countListeners;
	
	public IndexerStatus() {
		streamCount = 0;
		countListeners = new ArrayList();
	}

	
	/**
	 * Notify that a stream has started
	 * @param stream
	 */
	public synchronized void increment(SearchIndexStream stream) {
		// Listeners fire only when the count goes from 0 to 1. Three streams starting in a row
		// notify once.
		streamCount++;
		if (streamCount == 1) {
			notifyCountListeners();
		}
	}
	
	/**
	 * Notify that a stream has ended
	 * @param stream
	 */
	public synchronized void decrement(SearchIndexStream stream) {
		// Listeners fire only when the count returns to 0. Each decrement must pair with an
		// increment, or the count drops below zero and the next idle transition is missed.
		streamCount--;
		if (streamCount == 0) {
			notifyCountListeners();
		}
	}

	/**
	 * Gets the number of active streams.
	 * @return stream count
	 */
	public synchronized int getStreamCount() {
		return streamCount;
	}

	public synchronized void addCountListener(Runnable runnable) {
		synchronized (countListeners) {
			countListeners.add(runnable);
		}
	}
	
	public synchronized void removeCountListener(Runnable runnable) {
		synchronized (countListeners) {
			countListeners.remove(runnable);
		}
	}

	/**
	 * Runs while the caller holds this object's lock. Iterating a copy lets a listener add or
	 * remove listeners during the run.
	 */
	private void notifyCountListeners() {
		List temp;
		synchronized (countListeners) {
			temp = new ArrayList(countListeners);
		}
		Iterator it = temp.iterator();
		while (it.hasNext()) {
			Runnable current = (Runnable) it.next();
			current.run();
		}
	}
	
}
