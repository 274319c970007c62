// Stand-in for the text-analytics runtime's tuple list (com.ibm.avatar.algebra.datamodel.TupleList), which no registry serves: only the members the program calls.
package com.ibm.avatar.algebra.datamodel;

import java.util.ArrayList;
import java.util.List;

/**
 * The tuples of one output view.
 */
public class TupleList {
	private final List<Tuple> tuples = new ArrayList<Tuple>();

	public void add(Tuple tuple) {
		tuples.add(tuple);
	}

	public TLIter iterator() {
		return new TLIter(tuples.iterator());
	}
}
