package com.ibm.rcp.search.indexers.documents.types;

import com.ibm.rcp.search.indexers.documents.IndexPerson;

import java.util.Date;

/** This interface describes a mail message. This is returned on IndexDocument.getType if the
 * interface was MailDocument.class. */
public interface MailDocument extends TypedDocument {
  /** This returns the sender.
   * 
   * @return sender (or null) */
  public IndexPerson getSender();

  /** This returns the reply to address
   * 
   * @return sender (or null) */
  public IndexPerson getReplyTo();

  /** This returns the addressees.
   * 
   * @return addressee (or null) */
  public IndexPerson[] getAddressTo();

  /** This returns the cc addressees.
   * 
   * @return cc addresses (or null) */
  public IndexPerson[] getAddressCC();

  /** This returns the bcc addressees.
   * 
   * @return bcc addresses (or null) */
  public IndexPerson[] getAddressBCC();

  /** This returns the folder and sub folders where this document is located.
   * 
   * @return folders (null if not available) */
  public String[] getFolders();

  /** This returns the message for a mail message.
   * 
   * @return message */
  public String getMessage();

  /** This returns the sent date for the document.
   * 
   * @return sent date */
  public Date getSentDate();
}
