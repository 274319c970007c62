/*
 * Signals use of a classifier whose model is not open.
 */
package com.ibm.spamguru.classifier;

public class SpamClassifierNotOpen extends SpamClassifierException {

	public SpamClassifierNotOpen() {
		super("classifier is not open");
	}
}
