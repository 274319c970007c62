/*
 * Extends a message part with a tracker ID, a sender and untyped lists of recipients and carbon
 * copies.
 */
package com.ibm.spamguru.mime;

import com.ibm.spamguru.EmailTrackerID;

import java.util.List;

public interface EmailMessage extends EmailMessagePart {

    public EmailTrackerID getMessageTrackerID();

    public EmailRecipient getSender();

    public List getRecipients();

    public List getCarbonCopies();
}
