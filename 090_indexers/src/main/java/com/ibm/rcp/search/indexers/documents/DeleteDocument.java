package com.ibm.rcp.search.indexers.documents;

/** This interface is returned to the indexer for document to be deleted. */
public interface DeleteDocument extends DocumentReference {
}
