package com.ibm.rcp.search.indexers.documents;

/** This is used to define authors for a document */
public interface IndexPerson {
  /** This returns a determined name for the person
   * 
   * @return name for context */
  public String getName();
}
