/*
 * Keeps a persistent indexing queue as one serialized QueueDocument file per unique ID, in a
 * directory under the plug-in state location, and drains it into the search index. push writes or
 * replaces a file, and pop reads and deletes one. index pops up to a count of documents, turns
 * each into a DocumentReference through a provider from QueueRegistry, sends the results to a
 * SearchIndexStream and closes the providers. Documents that yield no reference are written back
 * and skipped for the rest of that run.
 */
package com.ibm.rcp.search.indexers.internal.queue;

import com.ibm.rcp.search.indexers.SearchIndexStream;
import com.ibm.rcp.search.indexers.documents.DeleteDocument;
import com.ibm.rcp.search.indexers.documents.DocumentReference;
import com.ibm.rcp.search.indexers.documents.IndexDocument;
import com.ibm.rcp.search.indexers.internal.Activator;
import com.ibm.rcp.search.indexers.queue.QueueDocument;
import com.ibm.rcp.search.indexers.queue.QueueProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Filesystem based indexing queue.
 * 
 */
public class  QueueIndex {

	/**
	 * URL-encoded queue name that becomes the directory "<id>.queue", so the default queue is
	 * "index.queue".
	 */
	private String id;

	public QueueIndex() {
		this("index"); //$NON-NLS-1$
	}
	
	protected QueueIndex(String id) {
		this.id = encodeId(id);
	}

	private File getIndex() {
		String path = Activator.getDefault().getStateLocation().addTrailingSeparator() + id + ".queue"; //$NON-NLS-1$
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdir();
		}
		return dir;
	}
	
	private static String encodeId(String id) {
		try {
			// URL encoding keeps IDs usable as file names, e.g. "a/b c" becomes "a%2Fb+c", so no
			// separator survives.
			id = URLEncoder.encode(id, "UTF-8"); //$NON-NLS-1$
		} catch (UnsupportedEncodingException e) {
			// We tried
			e.printStackTrace();
		}
		return id;
	}

	private File getDocument(String unid) {
		File index = getIndex();
		return new File(index, encodeId(unid));
	}

	private boolean deleteDocument(File doc) {
		if (doc.exists()) {
			return doc.delete();
		} else {
			return false;
		}
	}
	
	private void writeDocument(QueueDocument document) throws IOException {
		String unid = document.getUniqueId();
		// The same unique ID always maps to the same file, so pushing a document twice keeps only
		// the latest copy.
		File doc = getDocument(unid);
		FileOutputStream out = new FileOutputStream(doc);
		try {
			ObjectOutputStream oos = new ObjectOutputStream(out);
			oos.writeObject(document);
			oos.flush();
		} finally {
			out.close();
		}
	}

	private QueueDocument readDocument(File doc) throws IOException, ClassNotFoundException {
		if (!doc.exists()) {
			return null;
		}
		
		FileInputStream in = new FileInputStream(doc);
		Object doco;
		try {
			ObjectInputStream ois = new ObjectInputStream(in);
			doco = ois.readObject();
		} finally {
			in.close();
		}
		
		return (QueueDocument) doco;
	}

	/**
	 * Static, so every QueueIndex instance shares the lock, including the fresh one QueueFlushJob
	 * creates on each run.
	 */
	private static final Object MUTEX = new Object();
	
	private void rewriteDocument(QueueDocument document) {
		synchronized (MUTEX) {
			try {
				String unid = document.getUniqueId();
				File doc = getDocument(unid);
				// Writes back only when no file exists, so a copy pushed since the pop is not
				// overwritten by the older one.
				if (!doc.exists()) {
					writeDocument(document);
				}
			} catch (Exception exc) {
				// Should never happen
				exc.printStackTrace();
			}
		}
	}
	
	public void push(QueueDocument document) {
		synchronized (MUTEX) {
			try {
				writeDocument(document);
			} catch (Throwable exc) {
				exc.printStackTrace();
			}
		}
	}
	
	public QueueDocument pop() {
		return pop(null);
	}

	/**
	 * Pops the next document whose file name is not in the given set of
	 * encoded IDs.
	 */
	private QueueDocument pop(Set<String> failed) {
		synchronized (MUTEX) {
			QueueDocument doc = null;
			File index = getIndex();
			File[] files = index.listFiles();
			if (files != null && files.length > 0) {
				// listFiles has no defined order, so documents leave in listing order, not push
				// order.
				for (int i = 0; i < files.length; i++) {
					File file = files[i];
					
					// File names are already encoded IDs
					String unid = file.getName();
					if (failed == null || !failed.contains(unid)) {
						try {
							doc = readDocument(file);
						} catch (Throwable exc) {
							exc.printStackTrace();
							doc = null;
						}
						// The file is deleted even when reading fails, so an unreadable file is
						// dropped and the loop moves on.
						deleteDocument(file);
					}
					
					if (doc != null) {
						break;
					}
				}
			}
			return doc;
		}
	}

	public int size() {
		synchronized (MUTEX) {
			File index = getIndex();
			File[] files = index.listFiles();
			// Written-back failures are files too, so they still count toward the size.
			return files == null ? 0 : files.length;
		}
	}

	private static DocumentReference buildReference(QueueDocument document, Map<String, QueueProvider> providers) throws Exception {
		DocumentReference result = null;
		if (document != null) {
			String providerId = document.getProviderId();
			// Providers are cached per run because each registry lookup creates a new instance; an
			// unknown provider gives a null reference.
			QueueProvider provider = providers.get(providerId);
			if (provider == null) {
				// Load valid (one-time) provider
				provider = QueueRegistry.getInstance().getProvider(providerId);
				if (provider != null) {
					providers.put(providerId, provider);
				}
			}
			if (provider != null) {
				result = provider.createDocument(document);
			}
		}
		return result;
	}
	
	public void index(int count) {
		index(count, null);
	}
	
	public void index(int count, IProgressMonitor monitor) {
		// Index documents
		List<DocumentReference> documents = new ArrayList<DocumentReference>();
		Map<String, QueueProvider> providers = new HashMap<String, QueueProvider>();
		Set<String> failed = new HashSet<String>();
		
		int counter = 0;
		// counter counts attempts, failures included. For example, with count 250 and three queued
		// documents, one lacking a provider, there are three pops and one write-back; the fourth
		// pop skips that file, returns null and ends the loop.
		while (counter < count && (monitor == null || !monitor.isCanceled())) {
			QueueDocument doc = null;
			try {
				doc = pop(failed);
				if (doc != null) {
					DocumentReference reference = buildReference(doc, providers);
					if (reference != null) {
						documents.add(reference);
					} else {
						// Marking the ID failed before writing it back stops pop from picking the
						// same file again in this run.
						failed.add(encodeId(doc.getUniqueId()));
						rewriteDocument(doc);
					}
				} else {
					break;
				}
			} catch (Throwable exc) {
				exc.printStackTrace();
				if (doc != null) {
					failed.add(encodeId(doc.getUniqueId()));
					rewriteDocument(doc);
				}
			}
			
			counter++;
		}

		// References that are neither IndexDocument nor DeleteDocument are given to the stream but
		// never sent.
		if (documents.size() > 0) {
			// Index
			SearchIndexStream stream = new SearchIndexStream(documents.toArray(new DocumentReference[documents.size()]));
			
			for (DocumentReference doc : documents) {
				if (doc instanceof IndexDocument) {
					stream.indexDocument((IndexDocument) doc);
				} else if (doc instanceof DeleteDocument) {
					stream.deleteDocument((DeleteDocument) doc);
				}
			}
			stream.close();
		}
		

		// Seems all done
		for (QueueProvider provider : providers.values()) {
			// Providers are closed even when no document reached the stream.
			provider.close();
		}
	}
	
}
