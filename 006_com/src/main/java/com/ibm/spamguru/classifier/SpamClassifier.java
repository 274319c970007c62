/*
 * Joins plugin setup, voting, classification and model lifecycle into one classifier type.
 */
package com.ibm.spamguru.classifier;

public interface SpamClassifier
extends
	BasePluginInterface,
	VotingInterface,
	ClassifierInterface,
	ModelInterface
{
}
