package com.ibm.notes.java.ui.views;

import com.ibm.notes.java.api.data.NotesViewData;
import com.ibm.notes.java.ui.NotesUIElement;
import com.ibm.notes.java.ui.listeners.ViewEntryListener;

import java.util.List;

/**
 * A Notes view rendered in the UI.
 * <p>
 * This interface gives access to the {@link NotesUIViewEntry} entries, the columns and
 * the Domino view {@link NotesViewData}.
 * </p>
 */
public interface NotesUIView extends NotesUIElement {
    /**
     * Return the actionable view entries of the view collection rendered inside the view 
     * instance.
     * 
     * @return NotesUIViewEntryCollection instance. The view entries collection
     */
    NotesUIViewEntryCollection getActionableEntries();

    /**
     * Register a view entry listener.
     * 
     * @param vListener
     *            The view listener reference to be added to the current view
     */
    void addViewEntryListener(ViewEntryListener vListener);

    /**
     * Remove a view entry listener from the registered listener list of this
     * <code>NotesUIView</code>.
     * 
     * @param vListener
     *            The view listener reference to be removed from the view
     */
    void removeViewEntryListener(ViewEntryListener vListener);

    /**
     * Prints the content of the view.
     */
    void print();

    /**
     * Get the Domino view data corresponding to this view instance.
     *
     * @return NotesViewData - the Domino view data.
     */
    NotesViewData getViewData();

    /**
     * Returns a List of the columns as <code>NotesUIViewColumn</code> instances.
     *
     * @return List of the NotesUIViewColumn instances
     */
    public List<NotesUIViewColumn> getColumns();
}
