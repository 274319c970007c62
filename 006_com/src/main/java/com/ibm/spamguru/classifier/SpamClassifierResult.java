/*
 * A classifier's score together with the name of the classifier that produced it.
 */
package com.ibm.spamguru.classifier;

public interface SpamClassifierResult {
	public int getScore();

	public String getClassifierName();
}
