/*
 * Signals an attempt to open a classifier that is already open.
 */
package com.ibm.spamguru.classifier;

public class SpamClassifierAlreadyOpen extends SpamClassifierException {
	public SpamClassifierAlreadyOpen() {
		super("classifier is already open");
	}
}
