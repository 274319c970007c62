/*
 * Lifecycle of a classifier's stored model: open it from a default or given path, then close,
 * reset or delete it. The AlreadyOpen and NotOpen exceptions signal calls made in the wrong open
 * state.
 */
package com.ibm.spamguru.classifier;

import java.io.File;

public interface ModelInterface
{
	public void openModel()
		throws SpamClassifierException, SpamClassifierIOError, SpamClassifierAlreadyOpen;

	public void openModel(String modelPath)
			throws SpamClassifierException, SpamClassifierIOError, SpamClassifierAlreadyOpen;


	public void closeModel()
		throws SpamClassifierIOError, SpamClassifierNotOpen;

	public void resetModel()
		throws SpamClassifierIOError, SpamClassifierNotOpen;

	public void removeModel(File modelPath)
		throws SpamClassifierIOError;
}
