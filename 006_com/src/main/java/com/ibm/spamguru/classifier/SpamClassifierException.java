/*
 * Base checked exception for classifier errors; the constructor argument becomes the message.
 */
package com.ibm.spamguru.classifier;

public class SpamClassifierException extends Exception {
	public SpamClassifierException(String classname) {
		super(classname);
	}
}
