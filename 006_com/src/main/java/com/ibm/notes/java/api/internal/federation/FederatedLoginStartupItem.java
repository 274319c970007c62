/*
 * Subclasses decide and register federated login; the static helper asks the shared Activator to
 * start Notes.
 */
package com.ibm.notes.java.api.internal.federation;

import com.ibm.notes.java.api.internal.Activator;

public abstract class FederatedLoginStartupItem {
	
	abstract public boolean isFederatedEnabled();
	abstract public void registerFederatedManager();
	
	public static void handleNotesJarStartup() {
		Activator.getDefault().handleNotesJarStartup();
	}
}
