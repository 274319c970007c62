package com.ibm.spamguru.classifier;

/**
 *	This is a special interface that allows for updates of classifiers
 *
 */

public interface UpdateableClassifierInterface 
{
	// put an update in a place where it can be picked up within get() (e.g. call-back)
	public void putUpdate()
		throws SpamClassifierNotOpen;
	
	// fetches a previously put update (by put()), and insert it into the classifier again
	public void getUpdate();

	// check if this classifier is currently empty
	public boolean emptyClassifier();
}
