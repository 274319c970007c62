package com.ibm.amw.rme.rmdata;

/*
 * This interface defines iteration methods to be used to
 * iterate through the class containing the definition and
 * other attributes of resource manager policy health elements
 * (i.e. resources, contexts, instanceKeys, metrics, categories etc.).
 */

public interface WHElementIterator {

	/**
	 * Returns <i>true</i> if the iteration has more elements.
	 * @return <i>true</i> if the iteration has more elements.
	 */
	public boolean hasNextElement();
	
	/**
	 * Returns the next element in the iteration.
	 * @return the next element in the iteration.
	 */
	public WHElement nextElement();
}
