package com.ibm.notes.java.ui.documents;

/**
 * A NotesUIField allows limited access to a field on a NotesUIDocument for clearing
 * the field as well as being able to set the text in the field or add to existing text.
 * A NotesUIDocument attempts to maintain &quot;live&quot; versions of the NotesUIFields
 * that it creates.  Therefore, clients should not retain references of NotesUIFields not
 * obtained directly from the NotesUIDocument as they may become stale.  Further, NotesUIField
 * objects are a representation of the state of the field at the time and may become out of date
 * based on any actions the user takes to move the cursor, select text, etc. 
 * 
 */

public interface NotesUIField {

	/**
	 * <p>Append the given text to whatever text exists in
	 * the field.  Unlike setText(), appendText() maintains
	 * the currently selected format in the field (so if the existing
	 * text is blue, all appended text will be blue).  However, this
	 * formatting is not maintained between appendText() calls, meaning
	 * if there is no default format and two different calls to appendText()
	 * have different formats, the second call appended text will show up
	 * in its own specified format.</p>
	 * <p>If there is text currently selected in the field,
	 * appending the given text will result in the given text
	 * being inserted after the selected text.  In this case, the
	 * text appended will be of the current selected text format.
	 * If &quot;this text&quot; is selected in the following field:
	 * &quot;Visit this text here.&quot; and this method is called with
	 * &quot; Book.&quot; as the argument, the resulting text will be
	 * &quot;Visit this text Book. here.&quot; </p>
	 * @param text text to be appended to whatever exists in the field.
	 */
	public void appendText(String text);

	/**
	 * Clear all text in this field
	 */
	public void clear();
	
	/**
	 * Provides a quick way for the caller to determine whether the value they are
	 * looking for in the widget exists.  The search is performed on the components
	 * of the widget displaying text and each search is case-insensitive.
	 * 
	 * @param value value to be found in the text of the widget.
	 * @return True if the value exists in the text of the widget; False otherwise.
	 */
	public boolean contains(String value);
	
	/**
	 * Get the text in the field.  This method
	 * will coerce the text in the field to be text-only,
	 * taking out any formatting from the text.
	 * 
	 * @return The text of the field. 
	 */
	public String getText();
	
	/**
	 * Sets the text in the field.  The previous value of the
	 * field is replaced by the given text.  The text is inserted
	 * in the text format of the first character of the field if
	 * there is any text in the widget.  If there is no existing
	 * text, the text will be inserted using the current format for
	 * any new characters typed into the field.
	 * 
	 * @param value Value to set the text of the field to
	 */
	public void setText(String value);

	/**
	 * Get the field name of this field.  This is the name
	 * provided for a particular field on a form.  If
	 * multiple fields use the same name, the list of fields
	 * will contain multiple fields with the same name.
	 * 
	 */
	public String getName();
	
	/**
	 * Get the NotesUIDocument that this NotesUIField is from
	 * @return The NotesUIDocument object that this NotesUIField is from
	 */
	public NotesUIDocument getUIDocument();
	
}
