package com.ibm.rcp.textanalyzer.userdictionary;

import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Interface defining a user entry
 * 
 */
public interface IUserEntry {
	
	/**
	 * Returns the key
	 * 
	 * @return
	 * 		The key
	 */
	public Object getKey();
	
	/**
	 * Sets the key
	 * 
	 * @param value
	 * 		The key
	 * @return
	 * 		true if value was correctly set
	 */
	public boolean setKey(Object value);
	
	/**
	 * Returns the value
	 * 
	 * @return
	 * 		The value
	 */
	public Object getValue();
	
	/**
	 * Sets the value
	 * 
	 * @param value
	 * 		The value
	 * @return
	 * 		true if value has been correctly set
	 */
	public boolean setValue(Object value);
	
	/**
	 * Persists this entry to child of given parent
	 * 
	 * @param parent
	 * 		The parent to persist in
	 * @return
	 * 		The XML Element that persisted this entry
	 */
	public Node persistAsXML(Element parent);
	
	/**
	 * Restore this object information from given xml element
	 * 
	 * @param xml
	 * 		XML element
	 */
	public boolean restoreFromXML(Element xml);
	
	/**
	 * Returns true if this entry is equivalent to given entry
	 * 
	 * @param entry
	 * 		The entry to compare to
	 * @return
	 * 		true if equivalent
	 */
	public boolean isEquivalentTo(IUserEntry entry);
	
	/**
	 * Check whether this entry can be added to given node
	 * 
	 * @param node
	 * 		Node to check
	 * @return
	 * 		true if this entry can be added to given node
	 */
	public boolean canAddToNode(Node node);
	
	/**
	 * Check whether this entry can be added to given list
	 * 
	 * @param entries
	 * 		List of user entries to check
	 * @return
	 * 		true if this entry can be added to given list
	 */
	public boolean canAddToList(List entries);
	
	/**
	 * Attemps to remove this entry from given node
	 * 
	 * @param node
	 * 		Node to modify
	 * @return
	 * 		Node that contains entries after the removal (can be bigger, equal or smaller 
	 * 		than original node)
	 */
	public Node removeFrom(Node node);
	
	/**
	 * Creates a copy of this entry
	 * 
	 * @return
	 * 		The copy
	 */
	public IUserEntry copy();
}
