package com.ibm.rcp.search.indexers.documents.types;

import com.ibm.rcp.search.indexers.documents.IndexDocument;
import com.ibm.rcp.search.indexers.documents.IndexField;

/** This interface is returned to the indexer for document that are not simple files. */
public interface TypedDocument extends IndexDocument {
  /** This returns additional typed fields. -- With e-mails and the like they are typed Mail -- With
   * People, they are Contacts -- With todo, they are todos -- etc
   * 
   * @return additional fields */
  public IndexField[] getAdditionalFields();
}
