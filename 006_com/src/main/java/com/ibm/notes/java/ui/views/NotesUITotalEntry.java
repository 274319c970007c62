package com.ibm.notes.java.ui.views;

/**
 * A total entry as a <code>NotesUIViewEntry</code>.
 * <p>
 * A <code>NotesUITotalEntry</code> is a view collection entry pointing to a Notes
 * view total entry.
 * </p>
 */
public interface NotesUITotalEntry extends NotesUIViewEntry {
}
