package com.ibm.rcp.security.update;

/**
 * The base enumeration parent class.  To a point, this behaves very much like an enumeration.  It supports
 * the ability to switch since each enum has a unique id.  Additionally, iterating over the enum
 * elements is supported through {@link EnumClass}.
 * 
 */
public class Enum {
	private final transient EnumClass _class;

	private final transient String _name;

	private final int _id;

	/**
	 * Construct a new <code>Enum</code> with the specified name and id belonging to the specified class.
	 * If the name already exists an error is thrown <b>unless</b> the name exists in other
	 * enum class.
	 *
	 * @param clazz class.
	 * @param id unique element id.
	 * @param name unique element name within its class.
	 * @see #Enum(EnumClass, String)
	 */
	protected Enum(EnumClass clazz, int id, String name) {
		_class = clazz;
		_name = name;
		_id = id;
		// Registering checks that id equals the next free position. Elements must therefore be
		// built in id order starting at 0, or an Error is thrown.
		_class.add(id, this);
	}

	/**
	 * Construct a new <code>Enum</code> with the specified name belonging to the specified class.  The
	 * id of the element will also be incremented based on the size of the single class.
	 *
	 * @param clazz class.
	 * @param name unique element name within its class.
	 * @see #Enum(EnumClass, int, String)
	 */
	protected Enum(EnumClass clazz, String name) {
		_class = clazz;
		_name = name;
		// The id is the element's position in its class: 0 for the first, 1 for the second.
		_id = _class.add(this);
	}

	/**
	 * Get an object description, {@inheritDoc}.
	 * 
	 * @see java.lang.Object
	 *      {@link java.lang.Object#toString()}
	 */
	public String toString() {
		// For example, "com.ibm.rcp.security.update.SignedContentAction:ALLOW(1)".
		return _class.toString() + ":" + _name + "(" + _id + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	}

	/**
	 * Get the enum element's unique id.
	 * 
	 * @return id.
	 */
	public int getId() {
		return _id;
	}

	/**
	 * Get the unique name of this element within its class.
	 *
	 * @return name.
	 */
	public String getName() {
		return _name;
	}

	/**
	 * Get the class to which this element belongs.
	 *
	 * @return enum class.
	 */
	public EnumClass getEnumClass() {
		return _class;
	}

	/**
	 * Get the element's hash code, {@inheritDoc}.
	 *
	 * @see java.lang.Object
	 *     {@link java.lang.Object#hashCode()}
	 */
	public int hashCode() {
		// Kept consistent with equals, which also uses only the id.
		return _id;
	}

	/**
	 * Test whether or not two elements are equal, {@inheritDoc}.
	 * 
	 * @see java.lang.Object
	 *      {@link java.lang.Object#equals(java.lang.Object)}
	 */
	public boolean equals(Object o) {
		// Only the id is compared. Elements with the same id from different enum classes are
		// equal, whatever their names.
		if ( o instanceof Enum ) {
			Enum e = (Enum)o;
			if ( _id == e._id )
				return true;
			else
				return false;
		}

		return false;
	}
}
