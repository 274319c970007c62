/*
 * Contract that turns a queued document into a DocumentReference and offers close.
 */
package com.ibm.rcp.search.indexers.queue;

import com.ibm.rcp.search.indexers.documents.DocumentReference;

public interface QueueProvider {

	DocumentReference createDocument(QueueDocument doc);

	void close();

}
