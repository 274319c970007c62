/*
 * Walks a fixed array of elements forward once, with no reset.
 */
package com.ibm.amw.rme.impl.warehouse;

import com.ibm.amw.rme.rmdata.WHElement;
import com.ibm.amw.rme.rmdata.WHElementIterator;

/**
 * Implementation of the {@link WHElementIterator} interface.
 * 
 */
public class WhElementIteratorImpl implements WHElementIterator {

    public WhElementIteratorImpl(WHElement[] whElements)    {
        this.whElements = whElements;
        // The length is cached here, so a null array fails at construction. Calling nextElement
        // after the last element throws ArrayIndexOutOfBoundsException.
        whElementsSize = this.whElements.length;
        currentIndex = 0;
    }
    public boolean hasNextElement() {
        if (currentIndex < whElementsSize) {
            return true;
        }
        return false;
    }
    public WHElement nextElement() {
           WHElement result = whElements[currentIndex];
           currentIndex++;
        return result;
    }

    private WHElement[] whElements;
    private int currentIndex;
    private int whElementsSize;
}
