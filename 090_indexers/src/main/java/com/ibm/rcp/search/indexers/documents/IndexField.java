package com.ibm.rcp.search.indexers.documents;

/** This is used to define introspection data. */
public interface IndexField {
  /** This returns the name of the field.
   * 
   * @return field name */
  public String getName();

  /** This returns the object for the field.
   * 
   * @return field object */
  public Object getValue();
}
