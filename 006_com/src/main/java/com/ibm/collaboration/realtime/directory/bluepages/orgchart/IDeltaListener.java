/*
 * Callback that a PersonModel invokes after a child is added or removed.
 */
package com.ibm.collaboration.realtime.directory.bluepages.orgchart;

public interface IDeltaListener {
	public void add(PersonModel pm);

	public void remove(PersonModel pm);

}
