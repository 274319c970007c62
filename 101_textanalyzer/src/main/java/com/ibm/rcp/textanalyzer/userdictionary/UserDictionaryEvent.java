package com.ibm.rcp.textanalyzer.userdictionary;

import com.ibm.rcp.textanalyzer.dictionarymanager.DictionaryInfo;

/**
 * Event for user dictionary
 * 
 */
public class UserDictionaryEvent {
	/** Event for user dictionary creation **/
	public static final int EVENT_CREATE_USER_DICTIONARY=1;
	/** Event for user dictionary deletion **/
	public static final int EVENT_DELETE_USER_DICTIONARY=2;
	/** Target user dictionary **/
	private DictionaryInfo targetDictionary;
	/** Event type **/
	private int type;
	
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
