// Stand-in for the support tool's data collection starter (com.ibm.esupport.autopd.wb.collection.DataCollection), which no registry serves: only the members the program calls.
package com.ibm.esupport.autopd.wb.collection;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Starts collections on the support tool's collection engine. The engine is not part of this
 * program, so starting fails with an exception that says so; callers then collect by other means.
 */
public class DataCollection {
	private DataCollectionController collectioncontroller;

	public ArrayList<CollectionInstance> startDataCollectionForUI(Vector instances) throws Exception {
		throw new Exception("The support data collection engine is not installed"); //$NON-NLS-1$
	}

	public DataCollectionController getCollectioncontroller() {
		return collectioncontroller;
	}
}
