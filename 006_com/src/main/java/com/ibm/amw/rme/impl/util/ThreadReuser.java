/*
 * Shares one lazily created executor that passes each action to an ExecPool with no initial
 * threads, no thread limit and a 300-second idle purge.
 */
package com.ibm.amw.rme.impl.util;

import com.ibm.amw.rme.impl.util.thread.ExecPool;
import com.ibm.amw.rme.impl.util.timer.ActionExecutor;

public class ThreadReuser implements ActionExecutor
{
	static synchronized public ThreadReuser getInstance()
	{
		// The synchronized getInstance keeps concurrent first calls from creating two pools.
		if (theInstance == null) theInstance = new ThreadReuser();
		return theInstance;
	}

	public void execute(Runnable action)
	{ execPool.exec(action);}
	
	
	private static ThreadReuser theInstance = null;

	/**
	 * There is only one instance of this class
	 */
	private ThreadReuser()
	{}

	private ExecPool execPool	= new ExecPool(0,0,300);
}
