/*
 * Shares presentity documents through one process-wide registry, keyed by session and presentity,
 * with a reference count per entry. setDocument stores a document with count 1, each getDocument
 * hit adds one, and removeDocument subtracts one or drops the entry. All three lock the registry,
 * so the two tables always change together.
 */
package com.ibm.collaboration.realtime.internal.presence;

import com.ibm.collaboration.realtime.PresentityKey;
import com.ibm.collaboration.realtime.RtcSession;
import com.ibm.collaboration.realtime.presence.PresentityDocument;

import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DocumentRegistry{
	//presentity key, corresponding document
	private Hashtable<DocumentKey,PresentityDocument> _documents = new Hashtable<DocumentKey,PresentityDocument>();
	private Hashtable<DocumentKey,Integer> _referenceCount = new Hashtable<DocumentKey,Integer>();
	private static final Logger _logger 	= Logger.getLogger(DocumentRegistry.class.getName());
	private static DocumentRegistry _documentRegistry = null;
	
	/**
	 * Two keys match only when they hold the very same session object and equal presentity keys.
	 * Hashing uses the presentity alone, so one presentity seen from two sessions shares a bucket
	 * but stays two entries.
	 */
	private class DocumentKey{
		private RtcSession	_session;
		private PresentityKey _presentity;
		
		public DocumentKey(RtcSession session, PresentityKey presentity){
			this._session = session;
			this._presentity = presentity;
		}
		public boolean equals(Object obj){
			if(!(obj instanceof DocumentKey)){
				return false;
			}
			DocumentKey key = (DocumentKey)obj;
			return (this._session == key._session) && (this._presentity.equals(key._presentity));
		}
		public int hashCode(){
			return this._presentity.hashCode();
		}
	}
	
	//singleton class
	private DocumentRegistry(){
	}
	
	/**
	 * Creates the single instance on first use; the class lock keeps two first callers from
	 * building two registries.
	 */
	public static synchronized DocumentRegistry getDocumentRegistry(){
		if(_documentRegistry == null){
			_documentRegistry = new DocumentRegistry();
		}
		return _documentRegistry;
	}
	
	public synchronized PresentityDocument getDocument(RtcSession session, PresentityKey key){
		DocumentKey docKey = new DocumentKey(session, key);
		PresentityDocument document = _documents.get(docKey);
		
		// A miss returns null and leaves the counts alone; a hit on a document registered once
		// moves its count from 1 to 2.
		if(document != null){
			//if find the documetn ,increase  its counter
			Integer count = _referenceCount.get(docKey) + 1;
			_logger.logp(Level.FINEST, DocumentRegistry.class.getName(), "getDocument",
				"find document " + "document " + key + " increace doc count " + count);
			_referenceCount.put(docKey, count);
		}
		return document;
	}
	
	public synchronized void setDocument(RtcSession session, PresentityKey key, PresentityDocument document){
		DocumentKey docKey = new DocumentKey(session, key);
		// Replaces any document already held for this key and resets its count to 1.
		_documents.put(docKey, document);
		_referenceCount.put(docKey, 1);
	}
	
	public synchronized void removeDocument(RtcSession session, PresentityKey key){
		DocumentKey docKey = new DocumentKey(session, key);
		
		Integer count = _referenceCount.get(docKey);
		// Example: after setDocument and one getDocument the count is 2, the first remove leaves
		// 1, and the second deletes both entries.
		if(count == 1){
			_logger.logp(Level.FINEST, DocumentRegistry.class.getName(), "removeDocument",
				"remove document from the documents table");
			_documents.remove(docKey);
			_referenceCount.remove(docKey);
		}else{
			count = count - 1;
			_logger.logp(Level.FINEST, DocumentRegistry.class.getName(), "removeDocument",
				"decrease document " + key + " count " + count);
			_referenceCount.put(docKey, count);
		}
	}
}
