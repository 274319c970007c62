/*
 * Declares a recipient with a numeric ID and an address, and redeclares equality, hashing and text
 * form.
 */
package com.ibm.spamguru.mime;

public interface EmailRecipient {
    public long getID();
    public String getEmailAddress();
    public boolean equals(Object obj);
    public int hashCode();
    public String toString();
}
