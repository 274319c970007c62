package com.ibm.rcp.search.indexers;

import com.ibm.rcp.search.indexers.documents.DeleteDocument;
import com.ibm.rcp.search.indexers.documents.DocumentReference;
import com.ibm.rcp.search.indexers.documents.IndexDocument;
import com.ibm.rcp.search.indexers.internal.IndexerDescriptor;
import com.ibm.rcp.search.indexers.internal.IndexerRegistry;
import com.ibm.rcp.search.indexers.internal.IndexerStatus;

/** This passes documents on to all registered indexers. Each indexer is created
 * when it first gets a document it is interested in, and the SearchIndexer.open
 * method is called for you with the preview documents. */
public class SearchIndexStream {
  private SearchIndexer[] indexers;
  private IndexerDescriptor[] descriptors;
  private boolean[] failed;
  private DocumentReference[] preview;

  /** Constructs a stream for indexing
   * 
   * @param previewFiles is the preview document requested */
  public SearchIndexStream(DocumentReference[] previewFiles) {
    preview = previewFiles;
    descriptors = IndexerRegistry.getInstance().getDescriptors();
    // Registers this stream with the indexer status. Only close() decrements it, so every stream
    // must be closed.
    IndexerStatus.getInstance().increment(this);

    indexers = new SearchIndexer[descriptors.length];
    failed = new boolean[descriptors.length];

    for (int i = 0; i < descriptors.length; i++) {
      indexers[i] = null;
      failed[i] = false;
    }
  }

  /**
   * Synchronized so concurrent callers cannot create or open the same indexer twice.
   */
  private synchronized SearchIndexer getIndexer(DocumentReference doc, int index) {
    // Once open has failed, that indexer is skipped for the rest of this stream.
    if (failed[index]) // don't try again
      return null;

    // Interest is checked before creation, so an indexer is only created by the first document it
    // wants.
    if (!descriptors[index].isInterested(doc)) // is indexer interested?
      return null;

    if (indexers[index] != null)
      return indexers[index];

    // A null from createIndexer is not marked failed, so creation is tried again on the next
    // interested document.
    indexers[index] = descriptors[index].createIndexer();

    SearchIndexer indexer = indexers[index];

    if (indexer != null) {
      try {
        // If open throws, the instance stays in the array, so close() still calls close on it.
        indexers[index].open(preview);
      } catch (Throwable ex) {
        ex.printStackTrace();
        failed[index] = true;
        indexer = null;
      }
    }

    return indexer;
  }

  /** This indexes a document.
   * 
   * @param doc is the document to index */
  public void indexDocument(IndexDocument doc) {
    for (int i = 0; i < descriptors.length; i++) {
      // Errors are caught per indexer so that one failing indexer does not stop the others from
      // getting the document.
      try {
        // Pass the document to each interested indexer
        SearchIndexer indexer = getIndexer(doc, i);

        if (indexer != null) {
          indexer.index(doc);
        }
      } catch (Throwable t) {
        t.printStackTrace();
      }
    }
  }

  /** This deletes a document from the indexes.
   * 
   * @param document is the document to delete */
  public void deleteDocument(DeleteDocument document) {
    for (int i = 0; i < descriptors.length; i++) {
      try {
        // Pass the document to each interested indexer
        SearchIndexer indexer = getIndexer(document, i);

        if (indexer != null) {
          indexer.delete(document);
        }
      } catch (Throwable t) {
        t.printStackTrace();
      }
    }
  }

  /** This closes the indexes created by the indexers */
  public synchronized void close() {
    for (int i = 0; i < indexers.length; i++) {
      try {
        if (indexers[i] != null)
          indexers[i].close();
      } catch (Throwable t) {
        t.printStackTrace();
      }
    }

    // The fields are cleared after closing, so the stream cannot be used again.
    IndexerStatus.getInstance().decrement(this);
    preview = null;
    indexers = null;
    descriptors = null;
    failed = null;
  }
}
