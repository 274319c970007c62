// Stand-in for the text-analytics runtime's field type (com.ibm.avatar.algebra.datamodel.FieldType), which no registry serves: only the members the program calls.
package com.ibm.avatar.algebra.datamodel;

/**
 * The type of a tuple field, named; a span type may name the view it comes from.
 */
public class FieldType {
	private final String name;

	public FieldType(String name) {
		this.name = name;
	}

	/** The span type without the view it comes from ("Span" for "Span(Person)"). */
	public FieldType toPureSpanType() {
		int paren = name.indexOf('(');
		return paren < 0 ? this : new FieldType(name.substring(0, paren));
	}

	public String toString() {
		return name;
	}
}
