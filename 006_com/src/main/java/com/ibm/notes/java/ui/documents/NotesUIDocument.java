package com.ibm.notes.java.ui.documents;

import com.ibm.notes.java.api.data.NotesDatabaseData;
import com.ibm.notes.java.api.data.NotesDocumentData;
import com.ibm.notes.java.ui.NotesUIElement;
import com.ibm.notes.java.ui.listeners.DocumentFieldListener;

import org.eclipse.swt.widgets.Listener;

/**
 * <p>NotesUIDocument is fundamental to accessing a Notes document
 * in a user interface.  It provides access to the UI representation
 * of document fields as well as the back-end data representation of
 * the document.  NotesUIDocument is based upon the same general
 * hierarchy as NotesUIElement.  This means that the accessor
 * functions and their behavior described in that class will apply
 * to NotesUIDocument as well.
 * 
 * <p>Consumers of this Notes document interface can programmatically
 * access and modify UI field text, manipulate the cursor focus, perform
 * several document manipulation operations (refresh, cut/copy/paste,
 * etc.), and access back-end document data (as a NotesBEDocument)
 * for more advanced manipulation (modifying or creating items).
 *
 */

public interface NotesUIDocument extends NotesUIElement {

	/**
	 * Return a value representing whether the NotesUIDocument is for
	 * a new or existing document.
	 * 
	 * @return true if the NotesUIDocument represents a new document;
	 *         False if the NotesUIDocument represents an existing document.
	 */
	public boolean isNewDoc();
	
	/**
	 * Get the back-end document data used to create this NotesUIDocument.
	 * 
	 * @return the back-end document data used to create this NotesUIDocument.
	 */
	public NotesDocumentData getDocumentData();
	
	/**
	 * Get the back-end database data for the document this NotesUIDocument
	 * represents.
	 *  
	 * @return the back-end database data for the document this NotesUIDocument
	 *         represents.
	 */
	public NotesDatabaseData getDatabaseData();
	
	/**
	 * Get the BE document that backs this NotesUIDocument.
	 *  
	 * @return The BE document that backs this NotesUIDocument.
	 */
	public NotesBEDocument getBEDocument();
	
	/**
	 * Get the NotesUIField that currently has the cursor focus.
	 * For composite widgets, if the focus control is within
	 * the field the field returned will be the main field.
	 * 
	 * @return The NotesUIField that currently has the cursor focus.
	 */
	public NotesUIField getCurrentField();
	
	/**
	 * Get all the fields available on this document.
	 * 
	 * @return All the fields available on this document.
	 */
	public NotesUIField[] getFields();
	
	/**
	 * Get the field represented by the given widget name
	 * @param fieldName
	 * @return The field with the given name or null if not found.
	 */
	public NotesUIField getField(String fieldName);
	
	/**
	 * Move the cursor to the next field.  If the last
	 * field has the cursor focus, does nothing.
	 */
	public void gotoNextField();
	
	/**
	 * Move the cursor to the previous field.  If the first
	 * field has the cursor focus, does nothing.
	 */
	public void gotoPreviousField();
	
	/**
	 * Return a value representing whether this document is editable
	 * or not.
	 * 
	 * @return True if this document is editable; False otherwise.
	 */
	public boolean isEditable();
	
	/**
	 * <p>Return whether this document is currently in edit mode.
	 * It is dependent on <code>isEditable()</code> in that if isEditable
	 * returns true and this method returns true, the document is 
	 * editable and currently in edit mode.</p>
	 * 
	 * @return True if this document is currently in edit mode; False otherwise.
	 */
	public boolean isEditMode();
	
	/**
	 * Determine whether this document is in the preview pane
	 * @return true if this NotesUIDocument is in the preview pane; false otherwise
	 */
	public boolean isInPreviewPane();
	
	/**
	 * <p>Set whether this document should be in edit mode.
	 * It is dependent on <code>isEditable()</code>.  If isEditMode
	 * is true and isEditable is false, then calling this method
	 * will do nothing and isEditMode will still return false.
	 * If isEditable is true and this method is called with false,
	 * the document will be put into read mode.  Putting the
	 * document into read mode does not result in saving it first.
	 * If the document is not currently in edit mode and setEditMode
	 * is turned to true, it will be put into edit mode</p>
	 * 
	 * @param edit whether the document is in edit or regular mode.
	 */
	public void setEditMode(boolean edit);
	
	/**
	 * <p>Clear the currently selected text.  If the cursor focus
	 * is within a field, the selected text of that field will be
	 * cleared.  If the cursor focus is not within a field, then
	 * this is equivalent to <code>deselectAll()</code>.</p>
	 *   
	 */
	public void clearSelectedText();
	
	/**
	 * Copy the currently selected text of the whole document.
	 * If the cursor focus is not within the current field,
	 * everything in the document will be copied regardless of what page
	 * and/or field have been selected.
	 * 
	 */
	public void copy();
	
	/**
	 * Cut the currently selected text of the whole document. 
	 * If the cursor focus is not within the current field,
	 * everything in the document will be cut regardless of what page
	 * and/or field have been selected.
	 * 
	 */
	public void cut();
	
	/**
	 * Paste the contents of the clipboard into the currently selected field.
	 * If the cursor is not within a field, does nothing.
	 * 
	 */
	public void paste();
	
	/**
	 * Get all the currently selected text (possibly across more than one field)
	 * for the whole document.  If the cursor focus is not within the current
	 * field, everything in the document will be selected regardless of what
	 * page has been selected.
	 * 
	 * @return All the currently selected text for the document.
	 */
	public String getSelectedText();
	
	/**
	 * <p>Insert the text at the current field cursor focus maintaining
	 * the field's currently selected format.  The text passed to this
	 * is inserted into the field at the cursor location.  If the cursor
	 * is not within a field, or if the field is not in edit mode, nothing
	 * is done.</p>
	 * 
	 * <p>The cursor location will be at the end of the inserted text.
	 * Additionally, if the current field already has selected text, the
	 * selected text will be removed and the inserted text will be in its
	 * place.</p>
	 * @param text Text to insert into the current field.
	 */
	public void insertText(String text);

	
	/**
	 * <p>Behaves the same as <code>insertText()</code>, except that the
	 * input is HTML.  After calling this method, the HTML will be
	 * converted to plain text and inserted into the current field.</p> 
	 * @param html HTML to convert to plain text and insert into the current field.
	 */
	public void insertHtml(String html);
	
	/**
	 * Print this document
	 */
	public void print();

	/**
	 * Refresh all fields on this document. If any field
	 * is deleted, it will also be removed from the
	 * cached list of fields.  Additionally, any fields
	 * that are added are not added to the cached list
	 * of fields.
	 */
	public void refresh();
	
	/**
	 * Same as refresh() but the document is refreshed
	 * with HIDE FORMULAS mode on.
	 */
	public void refreshHideFormulas();
	
	/**
	 * Reload this document by closing it and reopening it. 
	 * <p>When a Document is reloaded the the
	 * following events will occur:
	 * <ol>
	 * <li>
	 * If the document is being edited, any changes made to it
	 * in this session will be lost.  If the document is in read mode
	 * the event will close the document.  When the document is no longer
	 * displayed the document save event will fire.</li>
	 * <li>The editor will display state on the new document based on the 
	 * current document mode settings.</li>
	 * </ol>
	 * </p>  
	 */
	public void reload();
	
	/**
	 * Returns the name of the formula used to create this document, or returns the
	 * stored form name text if no formula was used.
	 * @return the name of the formula used to create this document.
	 */
	public String getForm();
	
	/**
	 * Saves the document and returns the edit mode of the document 
	 * to its original setting when the save op completes.
	 */
	public void save();

	/**
	 * Select all the text on this document.
	 * If the cursor focus is within a field,
	 * only the text in that field will be selected.
	 */
	public void selectAll();
	
	/**
	 * If the cursor focus is within a field,
	 * only the text in that field will be deselected.  
	 */
	public void deselectAll();

	/**
	 * Edit listeners are plain SWT Listeners; register and unregister each one through this
	 * add/remove pair.
	 */
	public void addEditListener(Listener listener);
	public void removeEditListener(Listener listener);
	/**
	 * Modified listeners share the SWT Listener type with edit listeners, so one instance can be
	 * added to both lists, but it must then be removed from each list separately.
	 */
	public void addModifiedListener(Listener listener);
	public void removeModifiedListener(Listener listener);
	/**
	 * Field listeners take a DocumentFieldListener, not an SWT Listener, so they cannot go through
	 * the edit or modified pairs above.
	 */
	public void addFieldListener(DocumentFieldListener listener);
	public void removeFieldListener(DocumentFieldListener listener);
	
}
