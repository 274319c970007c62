package com.ibm.rcp.offline.internal.util;

/**
 * Base of the type-safe enumerations: each element has a name unique in its {@link EnumClass}
 * and an id, its position there.
 */
public class Enum {

	private final EnumClass _class;

	private final String _name;

	private final int _id;

	protected Enum(EnumClass clazz, String name) {
		_class = clazz;
		_name = name;
		_id = clazz.add(this);
	}

	public int getId() {
		return _id;
	}

	public String getName() {
		return _name;
	}

	public String toString() {
		return _class + ":" + _name + "(" + _id + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
