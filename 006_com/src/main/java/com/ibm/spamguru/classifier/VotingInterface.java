/*
 * Trains a classifier by marking a message as spam or good, for one recipient or an array of them,
 * and lets such a vote be withdrawn. The vote methods return a String, while the unvote methods
 * take a String id along with the same message and recipients. Every method declares both I/O and
 * not-open errors.
 */
package com.ibm.spamguru.classifier;

import com.ibm.spamguru.mime.EmailMessage;
import com.ibm.spamguru.mime.EmailRecipient;

public interface VotingInterface
{
	public String voteSpam(EmailMessage msg, EmailRecipient recipient)
		throws SpamClassifierIOError, SpamClassifierNotOpen;

	public String voteSpam(EmailMessage msg, EmailRecipient[] recipient)
		throws SpamClassifierIOError, SpamClassifierNotOpen;

	public String voteGood(EmailMessage msg, EmailRecipient recipient)
		throws SpamClassifierIOError, SpamClassifierNotOpen;

	public String voteGood(EmailMessage msg, EmailRecipient[] recipient)
		throws SpamClassifierIOError, SpamClassifierNotOpen;

	public void unvoteSpam(EmailMessage msg, EmailRecipient recipient, String id)
		throws SpamClassifierIOError, SpamClassifierNotOpen;

	public void unvoteSpam(EmailMessage msg, EmailRecipient[] recipient, String id)
		throws SpamClassifierIOError, SpamClassifierNotOpen;

	public void unvoteGood(EmailMessage msg, EmailRecipient recipient, String id)
		throws SpamClassifierIOError, SpamClassifierNotOpen;

	public void unvoteGood(EmailMessage msg, EmailRecipient[] recipient, String id)
		throws SpamClassifierIOError, SpamClassifierNotOpen;
}
