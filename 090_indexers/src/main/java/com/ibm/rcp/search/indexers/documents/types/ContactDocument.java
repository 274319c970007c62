package com.ibm.rcp.search.indexers.documents.types;

import com.ibm.rcp.search.indexers.documents.IndexField;
import com.ibm.rcp.search.indexers.documents.IndexPerson;

/** This interface is returned on IndexDocument.getType if the interface was 
 * ContactDocument.class. */
public interface ContactDocument extends TypedDocument {
  /** This is the first name of the contact.
   * 
   * @return name */
  public String getFirstName();

  /** This is the last name of the contact.
   * 
   * @return name */
  public String getLastName();

  /** This is the full name of the contact.
   * 
   * @return name */
  public String getFullName();

  /** This provides a short name for the contact.
   * 
   * @return short name */
  public String getShortName();

  /** This provides a name for a person to make it easier to pronounce.
   * 
   * @return phonetic name */
  public String getPhoneticName();

  /** This is the company name for the person.
   * 
   * @return company name */
  public String getCompanyName();

  /** This specifies the position.
   * 
   * @return job title */
  public String getJobTitle();

  /** This specifies the email addresses.
   * 
   * @return email addresses */
  public IndexField[] getEmailAddresses();

  /** This specifies the mailing addresses.
   * 
   * @return mailing addresses */
  public IndexField[] getMailingAddresses();

  /** This specifies home phone, mobile, work, etc numbers. Do not assume that the data can be
   * stored in a numeric format.
   * 
   * @return phone numbers */
  public IndexField[] getPhoneNumbers();

  /** This identifies the country a person is from.
   * 
   * @return country */
  public String getCountry();

  /** This specifies the user's chosen language and locale.
   * 
   * @return language code */
  public String getLanguage();

  /** This specifies the user's IM ID.
   * 
   * @return IM ID or null */
  public String getMessagingID();

  /** This identifies manager information.
   * 
   * @return manager or null if none or manager not resolved */
  public IndexPerson getManager();

  /** This identifies assistant information.
   * 
   * @return assistant or null if none or assistant not resolved */
  public IndexPerson getAssistant();

  /** This identifies the web site for a person.
   * 
   * @return the web site */
  public String getWebsite();

  /** This identifies the department.
   * 
   * @return department or null */
  public String getDepartment();

  /** This identifies the location where the user works (building or floor).
   * 
   * @return location or null */
  public String getLocation();

  /** This identifies the location of the persons blog
   * 
   * @return blog or null */
  public String getBlogSite();

  /** This identifies additional user fields.
   * 
   * @return additional fields */
  public IndexField[] getUserFields();

  /** This identifies the person that this entry represents.
   * 
   * @return person or null */
  public IndexPerson getPerson();
}
