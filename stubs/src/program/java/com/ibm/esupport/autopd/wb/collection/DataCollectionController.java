// Stand-in for the support tool's collection controller (com.ibm.esupport.autopd.wb.collection.DataCollectionController), which no registry serves: only the members the program calls.
package com.ibm.esupport.autopd.wb.collection;

import java.util.List;

/**
 * Watches the collection instances a DataCollection started.
 */
public class DataCollectionController {
	private final List<CollectionInstance> instances;

	DataCollectionController(List<CollectionInstance> instances) {
		this.instances = instances;
	}

	/** True when every instance has a result file or was stopped. */
	public boolean isDone() {
		for (CollectionInstance instance : instances) {
			if (!instance.isStopped() && instance.getCollectionFile() == null) {
				return false;
			}
		}
		return true;
	}
}
