// Stand-in for the text-analytics runtime's tuple list iterator (com.ibm.avatar.algebra.datamodel.TLIter), which no registry serves: only the members the program calls.
package com.ibm.avatar.algebra.datamodel;

import java.util.Iterator;

public class TLIter {
	private final Iterator<Tuple> it;

	TLIter(Iterator<Tuple> it) {
		this.it = it;
	}

	public boolean hasNext() {
		return it.hasNext();
	}

	public Tuple next() {
		return it.next();
	}
}
