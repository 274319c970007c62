package com.ibm.amw.rme.impl.analyzer;

import com.ibm.amw.rme.impl.util.timer.ActionExecutor;

/**
 * Runs each action in a new thread, using an inner worker class
 */
class ThreadReuser implements ActionExecutor {
 	public void execute(Runnable action) {
         // Each call starts a new thread and returns at once, without waiting for the action.
         new Worker(action);
 	} // end method execute
 
 	private class Worker implements Runnable {
 		private Runnable action;
 
 		Worker(Runnable action) {
 			// This is set before the thread starts on the next line, so the new thread sees the
 			// action.
 			this.action = action;
 			new Thread(this).start();
 		}
 
 		public void run() {
 			action.run();
 		}
 
 	} // end class Worker
 
} // end class ThreadReuser
