package com.ibm.rcp.security.update;

import com.ibm.rcp.security.internal.update.Messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A class that represents a group of enumeration elements.  Think of this as
 * the container for various enum elements.  Adds the ability to iterate over the
 * class itself.
 * 
 */
public final class EnumClass {
	private final String _name;

	/**
	 * Holds elements by id, where the id is the list index.
	 */
	private final ArrayList _list;

	/**
	 * Holds elements by name, for get(String). Both collections are updated together under the
	 * lock.
	 */
	private final HashMap _map;

	/**
	 * Construct a new enum class.  Use the specified name to identify the class.  This name has no
	 * bearing to the actual implementing class name.
	 *
	 * @param name unique class name.
	 */
	public EnumClass(String name) {
		_name = name;
		_list = new ArrayList();
		_map = new HashMap();
	}

	/**
	 * Get the unique class name.
	 *
	 * @return name.
	 */
	public final String toString() {
		return _name;
	}

	/**
	 * Add the enum element to this class.  This is where the actual id is assigned
	 * and incremented.
	 *
	 * @param element enum element.
	 * @return the position/id within the enum class.
	 * @exception Error if the element name has already been defined
	 */
	final synchronized int add(Enum element) {
		// The check runs before anything is added, so a duplicate name leaves the class unchanged.
		if ( _map.containsKey(element.getName()) )
			throw new Error(Messages.EnumClass_NameExists);

		// The index is taken before the append, so the ids run 0, 1, 2 in creation order.
		int index = _list.size();
		_list.add(element);
		_map.put(element.getName(), element);
		
		return index;
	}

	/**
	 * Add a new enum element to this class.  The specified id <i>MUST</i> match that provided
	 * by the class.  Otherwise, an error is thrown.
	 *
	 * @param id enum element id.
	 * @param element enum element.
	 * @exception Error if <code>id</code> does not match the default value
	 * @see #add(Enum)
	 */
	final synchronized void add(int id, Enum element) {
		// The element is already added when the ids are compared, so a mismatch throws only after
		// the element is registered.
		if ( add(element) != id )
			throw new Error(Messages.EnumClass_AddedInOrder);
	}

	/**
	 * Find the specified enum element at the specified position within the class.
	 *
	 * @param id element to look-up.
	 * @return enum element or null if the position is invalid.
	 */
	public final Enum get(int id) {
		// An out-of-range id returns null instead of throwing.
		if ( id >= 0 && id < _list.size() )
			return (Enum)_list.get(id);

		return null;
	}

	/**
	 * Find the specified enum element with the specified name within the class.
	 *
	 * @param name element to look-up.
	 * @return enum element or null if the name is unknown.
	 */
	public final Enum get(String name) {
		return (Enum)_map.get(name);
	}

	/**
	 * Iterate over the enum elements within the class, in the order in which
	 * the elements were added.
	 *
	 * @return iterator.
	 */
	public final Iterator iterator() {
		return _list.iterator();
	}

	/**
	 * Get the size of the enum class.
	 *
	 * @return size.
	 */
	public final int getSize() {
		return _list.size();
	}
}
