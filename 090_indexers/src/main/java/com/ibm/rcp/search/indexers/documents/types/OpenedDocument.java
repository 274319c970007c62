package com.ibm.rcp.search.indexers.documents.types;

import java.util.Date;

/** This is returned for any document that has been opened. */
public interface OpenedDocument {

  /** This defines the most recent time when the document was opened.
   * 
   * @return the opened date */
  public Date getOpenedDate();
}
