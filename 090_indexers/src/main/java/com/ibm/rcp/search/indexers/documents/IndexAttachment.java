package com.ibm.rcp.search.indexers.documents;

/** This is used to define a source for additional text data. */
public interface IndexAttachment {
  /** This is the name for the attachment (e.g. ThisFile.doc in a note)
   * 
   * @return the name of the attachment */
  public String getName();
}
