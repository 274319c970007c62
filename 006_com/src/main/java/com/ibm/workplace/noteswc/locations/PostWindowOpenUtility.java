/*
 * Keeps one shared, lazily created list of post-window-open listeners. Registering skips a
 * listener already in the list (by equals), and readers get a copy, so iterating it is unaffected
 * by later registrations.
 */
package com.ibm.workplace.noteswc.locations;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Holds the listeners to tell once the main window has opened.
 */
public class PostWindowOpenUtility {

	private static PostWindowOpenUtility s_instance;

	private final List<IPostWindowOpenListner> listeners = new ArrayList<IPostWindowOpenListner>();

	public static synchronized PostWindowOpenUtility getInstance() {
		if (s_instance == null) {
			s_instance = new PostWindowOpenUtility();
		}
		return s_instance;
	}

	public synchronized void addPostWindowOpenListner(IPostWindowOpenListner listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * The copy is taken under the lock, so a caller may iterate it while other threads add
	 * listeners.
	 */
	public synchronized Collection<IPostWindowOpenListner> getPostWindowOpenListners() {
		return new ArrayList<IPostWindowOpenListner>(listeners);
	}
}
