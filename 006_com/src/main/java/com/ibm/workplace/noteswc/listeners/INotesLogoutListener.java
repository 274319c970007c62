package com.ibm.workplace.noteswc.listeners;

/**
 * Told when the mail client logs out (or its connection is lost).
 */
public interface INotesLogoutListener {
	void handleNotesLogout(boolean loggedOut);
}
