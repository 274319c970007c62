package com.ibm.rcp.search.indexers.documents;

import java.util.Date;

/** This interface is returned to the indexer for each document. */
public interface IndexDocument extends DocumentReference {
  /** This returns the type independent contents for a file.
   * 
   * @return contents for a text file */
  public String getContents();

  /** This returns the title of the document.
   * 
   * @return title */
  public String getTitle();

  /** This is an important date in the document.  This is defined differently for
   * each document type.
   * 
   * @return date */
  public Date getDate();

  /** This indicates the modified date of the document, if available.
   * 
   * @return modified date or null if not supported */
  public Date getModifiedDate();

  /** This returns the introspected fields from the document.
   * 
   * @return introspected fields */
  public IndexField[] getFields();

  /** This returns the source of the attachments.
   * 
   * @return attachments */
  public IndexAttachment[] getAttachments();

  /** This returns the people who authored this document.
   * 
   * @return people */
  public IndexPerson[] getAuthors();

  /** This returns the people associated with the document.
   * 
   * @return people */
  public IndexPerson[] getPeople();

  /** This returns the tags
   * 
   * @return tags applied to this object */
  public String[] getTags();

  /** This returns the description for this document.
   * 
   * @return description */
  public String getDescription();

  /** This returns a type specific interface.
   * 
   * @param subInterface is the subInterface to return
   * @return sub interface */
  public Object getType(Class subInterface);

  /** This returns a URL to open the original object.
   * 
   * @return URL */
  public String getUrl();
}
