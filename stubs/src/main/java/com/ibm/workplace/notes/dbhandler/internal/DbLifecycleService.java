// Stand-in for the mail client's widget catalog and database lifecycle services, which no registry serves: only the members the program calls.
package com.ibm.workplace.notes.dbhandler.internal;

import com.ibm.workplace.notes.dbhandler.IDbLifecycleListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Holds the listeners to the mail client's database events (the mail client, which sends them, is not part of this program). */
public class DbLifecycleService {
	private static final DbLifecycleService SERVICE = new DbLifecycleService();
	private final List<IDbLifecycleListener> listeners = new CopyOnWriteArrayList<IDbLifecycleListener>();

	public static DbLifecycleService getService() {
		return SERVICE;
	}

	public void addListener(IDbLifecycleListener listener) {
		listeners.add(listener);
	}
}
