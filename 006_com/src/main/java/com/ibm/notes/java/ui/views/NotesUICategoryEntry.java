package com.ibm.notes.java.ui.views;

/**
 * A category entry as a <code>NotesUIViewEntry</code>.
 * <p>
 * A <code>NotesUICategoryEntry</code> is a view collection entry pointing to a Notes
 * view category entry.
 * </p>
 */
public interface NotesUICategoryEntry extends NotesUIViewEntry {
}
