// Stand-in for the text-analytics runtime's tuple (com.ibm.avatar.algebra.datamodel.Tuple), which no registry serves: only the members the program calls.
package com.ibm.avatar.algebra.datamodel;

/**
 * One row of an operator graph's output: its field values in schema order.
 */
public class Tuple {
	private final Object[] elements;

	public Tuple(Object[] elements) {
		this.elements = elements.clone();
	}

	public Object getElement(int ix) {
		return elements[ix];
	}
}
