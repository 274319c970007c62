package com.ibm.amw.rme.impl.dbms;

/**
 * The interface which allows the user to iterate over the historical elements
 */

public interface HistoricalElementIterator {

	/**
	 * hasNextElement returns true if there are more elements
	 * @return true if there are more elements
	 */
	public boolean hasNextElement();



    /**
     * Returns the next element
     * @return HistoricalElement representing the next element
     */

    public HistoricalElement nextElement();

}
