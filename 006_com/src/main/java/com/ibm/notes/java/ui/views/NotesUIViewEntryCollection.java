package com.ibm.notes.java.ui.views;

import com.ibm.notes.java.ui.listeners.CollectionOpenListener;

import java.util.Iterator;

/**
 * The generic Collection class for view entries.
 * <p>
 * The collection gives iterators over all its entries and over its document
 * entries, and can be opened with a listener notified when it is open.
 * </p>
 * 
 * @see {@link NotesUIViewEntry NotesUIViewEntry} the entries of the collection.
 */
public interface NotesUIViewEntryCollection {

    /**
     * Get the first entry of the current collection.
     * 
     * @return The first entry of the collection.
     */
    NotesUIViewEntry getFirstEntry();

	/**
     * Gets iterator of all entries in the collection.
     * 
     * @return a <CODE>Iterator</CODE> of the entries.
     */
    Iterator<NotesUIViewEntry> iterator();

	/**
     * Gets number of entries in the collection.
     * 
     * @return Current count of entries in the entry collection.
     */
    int size();

	/**
     * Gets iterator for the document entries in the collection.
     * 
     * @return a <CODE>Iterator</CODE> of the NotesUIDocumentEntry&apos;s
     *         of the collection.
     */
    Iterator<NotesUIDocumentEntry> documentIterator();

    /**
     * A flag to check if this collection is open or not.
     * <p>
     * 
     * @return <code>true</code> for an open collection.
     * @see #open(CollectionOpenListener, boolean)
     */
    boolean isOpen();

    /**
     * Open the view entry collection.
     * 
     * @param pListener
     *            the collection open listener to notify when the collection
     *            is open.
     * @param pasync
     *            the flag to open the collection either on the same calling
     *            thread or not.
     */
    void open(CollectionOpenListener pListener, boolean pasync);

}
