/*
 * Declares a one-method callback that receives a WHElementIterator to process.
 */
package com.ibm.amw.rme;

import com.ibm.amw.rme.rmdata.WHElementIterator;

public interface WHDataHandler {
	void handle(WHElementIterator whit);
}
