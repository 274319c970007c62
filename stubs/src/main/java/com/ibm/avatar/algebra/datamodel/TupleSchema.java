// Stand-in for the text-analytics runtime's tuple schema (com.ibm.avatar.algebra.datamodel.TupleSchema), which no registry serves: only the members the program calls.
package com.ibm.avatar.algebra.datamodel;

import java.util.Arrays;

/**
 * The field names of the tuples an operator graph reads or writes.
 */
public class TupleSchema {
	private final String[] fieldNames;

	public TupleSchema(String[] fieldNames) {
		this.fieldNames = fieldNames.clone();
	}

	public String getFieldNameByIx(int i) {
		return fieldNames[i];
	}

	/** An accessor for the span field of the given name. */
	public FieldGetter spanAcc(String fieldName) {
		int ix = Arrays.asList(fieldNames).indexOf(fieldName);
		if (ix < 0) {
			throw new IllegalArgumentException("No field " + fieldName + " in " + this); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return new FieldGetter(ix);
	}

	public String toString() {
		return Arrays.toString(fieldNames);
	}
}
