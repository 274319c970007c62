package com.ibm.amw.rme.impl.dbms;

/**
 * An implementation of an iterator to iterate over historical elements from the datalog
 * representing the historical element
 */
public class HistoricalElementIteratorImpl implements HistoricalElementIterator {

    // The array of historical elements
    private HistoricalElement[] histElements;

    // The index pointing to the current element during the traversal
    private int currentIndex;

    // The size of the histElements array
    private int histElementsSize;

    /**
     * HistoricalElementIterator constructs an iterator from the array of historical elements
     * @param histElements containing the array of Historical Elements
     */

    public HistoricalElementIteratorImpl(HistoricalElement[] histElements) {

		// The caller's array is kept, not copied, and its length is fixed here; a null array fails
		// on the next line.
		this.histElements = histElements;

		histElementsSize = this.histElements.length;

        currentIndex = 0;

    }

    /**
     * hasNextElement() returns true if the iterator has more elements, false otherwise
     * @return boolean if the iterator has more elements
     */
    public boolean hasNextElement() {
		if (currentIndex < histElementsSize) { return true; }
		else return false;
    }

    /**
     * Returns the next element as a Historical element
     * @return HistoricalElement containing the next element
     */
    public HistoricalElement nextElement() {
		// Call hasNextElement first; past the end this throws ArrayIndexOutOfBoundsException.
		HistoricalElement result = histElements[currentIndex];
		currentIndex++;
		return result;
    }

}
