/*
 * Serializable contract naming a queued item by a provider id and a unique id.
 */
package com.ibm.rcp.search.indexers.queue;

import java.io.Serializable;

public interface QueueDocument extends Serializable {
	String getProviderId();

	String getUniqueId();
}
