/*
 * Starts the flush job when built, then pushes each queued document onto a queue index.
 */
package com.ibm.rcp.search.indexers.queue;

import com.ibm.rcp.search.indexers.internal.queue.QueueFlushJob;
import com.ibm.rcp.search.indexers.internal.queue.QueueIndex;

public class SearchQueueStream {

	public SearchQueueStream() {
		QueueFlushJob.init(true);
	}
	
	public synchronized void queueDocument(QueueDocument doc) {
		// A fresh QueueIndex is made per call; synchronized only orders calls on this one stream.
		QueueIndex queueIndex = new QueueIndex();
		queueIndex.push(doc);
	}
	
	public synchronized void close() {
		System.out.println("queue closing");
	}

}
