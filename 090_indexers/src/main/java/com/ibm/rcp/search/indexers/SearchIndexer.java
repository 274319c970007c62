package com.ibm.rcp.search.indexers;

import com.ibm.rcp.search.indexers.documents.DeleteDocument;
import com.ibm.rcp.search.indexers.documents.DocumentReference;
import com.ibm.rcp.search.indexers.documents.IndexDocument;

/** An indexer receives documents to insert into or delete from the search engine. */
public interface SearchIndexer {
  /** This is called once before the first document is passed to this indexer.
   * 
   * @param previewFiles are the preview documents */
  public void open(DocumentReference[] previewFiles);

  /** This index indexes a document
   * 
   * @param document is the document to index */
  public void index(IndexDocument document);

  /** This index deletes a document
   * 
   * @param document is the document to delete */
  public void delete(DeleteDocument document);

  /** This closes the indexer */
  public void close();
}
