package com.ibm.notes.java.ui.views;

import com.ibm.notes.java.api.data.NotesViewData;

import java.util.List;

import org.eclipse.core.runtime.IAdaptable;

/**
 * The generic view entry.
 * <p>
 * A view entry gives access to its column values and to the data of the
 * view it belongs to.
 * </p>
 */
public interface NotesUIViewEntry extends IAdaptable {

    /**
     * Raw List of this entry's column values; the element types are not declared.
     */
    List getColumnValues();

    /**
     * Value of one column as a String, selected by column index.
     */
    String getColumnValueString(int columnIndex);

    /**
     * Get the <code>NotesViewData</code> for this view entry.
     * 
     * @return The data of the view of this entry.
     */
    NotesViewData getViewData();

}
