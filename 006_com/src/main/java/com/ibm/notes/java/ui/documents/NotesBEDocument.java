package com.ibm.notes.java.ui.documents;

import java.util.Calendar;
import java.util.List;

/**
 * <p>A NotesBEDocument provides limited access to the backend document.  It
 * allows the modification of items, but not much more.
 * 
 */

public interface NotesBEDocument {

	/**
	 * Every method addresses a backend item by its name; this interface offers item access only,
	 * not document-level operations.
	 */
	public void removeItem(String itemName);
	public void setItemValue(String itemName, Object values);
	public List getItemList(String itemName);
	public boolean hasItem(String itemName);
	public String getItemString(String itemName);
	public double getItemDouble(String itemName);
	public int getItemInteger(String itemName);
	public Calendar getItemCalendar(String itemName);

}
