package com.ibm.rcp.textanalyzer.userdictionary;

import com.ibm.rcp.textanalyzer.dictionarymanager.DictionaryInfo;

/**
 * Event for changed entries of a user dictionary
 * 
 */
public class DataChangedEvent {
	/** Changed entries **/
	private IUserEntry[] data;
	/** Locale of the user dictionary **/
	private String locale;
	/** Target user dictionary **/
	private DictionaryInfo targetDictionary;
	/** Event type: 1 for added entries, 2 for removed entries **/
	private int type;

	/**
	 * Returns the changed entries
	 * 
	 * @return
	 * 		The entries added or removed
	 */
	public IUserEntry[] getData(){ return data; }
	/**
	 * Sets the changed entries
	 * 
	 * @param value
	 * 		The entries added or removed
	 */
	public void setData(IUserEntry[] value){ this.data = value; }
	/**
	 * Sets the locale
	 * 
	 * @param value
	 * 		Locale of the user dictionary
	 */
	public void setLocale(String value){ this.locale = value; }
	/**
	 * Returns the target dictionary
	 * 
	 * @return
	 * 		Dictionary info corresponding to target dictionary
	 */
	public DictionaryInfo getTargetDictionary(){ return targetDictionary; }
	/**
	 * Sets the target dictionary
	 * 
	 * @param value
	 * 		Dictionary info to use as target
	 */
	public void setTargetDictionary(DictionaryInfo value){ this.targetDictionary = value; }
	/**
	 * Returns the event type
	 * 
	 * @return
	 * 		The event type
	 */
	public int getType(){ return type; }
	/**
	 * Sets the event type
	 * 
	 * @param value
	 * 		The event type
	 */
	public void setType(int value){ this.type=value; }
}
