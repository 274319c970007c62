package com.ibm.workplace.noteswc.util;

import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.NoteswcPlugin;

import java.util.logging.Level;

/**
 * Logs the timings of the calls into the mail client when the program runs with
 * -DlogPerformance=true.
 */
public class PerformanceDataLogger {

	private static final PerformanceDataLogger s_instance = new PerformanceDataLogger();

	public static PerformanceDataLogger getInstance() {
		return s_instance;
	}

	public boolean isEnabled() {
		NoteswcPlugin plugin = NoteswcPlugin.getDefault();
		return plugin != null && plugin.isLogPerformance();
	}

	public void log(String message) {
		NotesWcLogger.get().log(Level.INFO, message);
	}

	public void logSeparator() {
		log("--------------------------------------------------"); //$NON-NLS-1$
	}
}
