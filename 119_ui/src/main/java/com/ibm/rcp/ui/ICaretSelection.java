package com.ibm.rcp.ui;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IActionFilter;

/**
 * ICaretSelection represents a selection on a text or string with 
 * the insertion of a character or string at the caret.
 * <br><br>
 * This type is not intended to be implemented by the client.  The client 
 * can put actions on this class and filter that are inserted into the
 * text.
 * 
 */
public interface ICaretSelection extends ISelection, IActionFilter {
	/**
	 * Value is caret.insert.  If this is set and testAttribute returns
	 * true, then the clipboard contents, which should be a string
	 * will be inserted at the caret.
	 */
	public final static String ATTRIBUTE_INSERT="caret.insert"; //$NON-NLS-1$
	/**
	 * Returns true if there is no text selection
	 */
	@Override
	public boolean isEmpty();
	/**
	 * This method can be used to insert text at the caret
	 * 
	 * @param text - the string to insert
	 * @return true if successful
	 */
	public boolean insert(String text);	
	/**
	 * 
	 * @param element -  this is set by the interface
	 * @param attribute - the attribute to query
	 * @param attributeValue - this is set by the interface
	 * @return boolean is true if the attribute is testable.
	 * otherwise false
	 */
	boolean testAttribute(Object element, String attribute,
				String attributeValue);
}
