/*
 * Declares classification of a message for one recipient or for an array of recipients; MAX_SCORE
 * gives the top of the score scale.
 */
package com.ibm.spamguru.classifier;

import com.ibm.spamguru.mime.EmailMessage;
import com.ibm.spamguru.mime.EmailRecipient;

public interface ClassifierInterface {

	public static final int MAX_SCORE = 1000;

	public SpamClassifierResult classify(EmailMessage msg, EmailRecipient recipient)
			throws SpamClassifierIOError, SpamClassifierNotOpen;

	public SpamClassifierResult[] classify(EmailMessage msg, EmailRecipient[] recipients)
			throws SpamClassifierIOError, SpamClassifierNotOpen;
}
