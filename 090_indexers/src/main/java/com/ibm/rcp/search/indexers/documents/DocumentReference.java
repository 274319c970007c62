package com.ibm.rcp.search.indexers.documents;

/** This interface is returned to the indexer for all document callbacks. */
public interface DocumentReference {
  /** Lets the system know we reported that the object exists. */
  public static final int EVENT_EXISTS = 1;

  /** This marks the document as add or modified (either one). */
  public static final int EVENT_ADDMOD = 2;

  /** This marks the document as opened (might not have been modified) */
  public static final int EVENT_OPENED = 4;

  /** This marks the document as deleted */
  public static final int EVENT_DELETED = 8;

  /** This returns the unique ID
   * 
   * @return unique ID */
  public String getUniqueId();

  /** This returns the event for this document, which is a combination
   * of the EVENT_* values.
   * 
   * @return event mask */
  public int getEvent();

  /** This returns the document types associated with this document.
   * 
   * @return document types */
  public String[] getDataTypes();
}
