package com.ibm.notes.java.ui.views;

import com.ibm.notes.java.api.data.NotesDocumentData;

/**
 * A <code>NotesUIViewEntry</code> pointing at a document.
 * <p>
 * The view entry corresponds to a document entry of a
 * Domino collection and gives access to the document data.
 * </p>
 * 
 * @see {@link com.ibm.notes.java.ui.views.NotesUIViewEntry NotesUIViewEntry}
 *      the extended interface
 */
public interface NotesUIDocumentEntry extends NotesUIViewEntry {

    /**
     * Gives the Domino data of the document this entry points at.
     */
    NotesDocumentData getDocumentData();

}
