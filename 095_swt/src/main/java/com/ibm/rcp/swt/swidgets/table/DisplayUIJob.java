/*
 * Runs a subclass's runInUIThread body on the current thread's Display, either queued without
 * waiting by schedule or waited for by scheduleSync.
 */
package com.ibm.rcp.swt.swidgets.table;

import org.eclipse.swt.widgets.Display;

abstract class DisplayUIJob {

	String name;

	public DisplayUIJob(String name) {
		this.name = name;
	}

	public void schedule() {
		// Both scheduling methods must be called on a UI thread, since Display.getCurrent returns
		// null elsewhere.
		Display.getCurrent().asyncExec(new Runnable() {
			/* (non-Javadoc)
			 * @see java.lang.Runnable#run()
			 */
			public void run() {
				runInUIThread();
			}
		});
	}

	public void scheduleSync() {
		Display.getCurrent().syncExec(new Runnable() {
			/* (non-Javadoc)
			 * @see java.lang.Runnable#run()
			 */
			public void run() {
				runInUIThread();
			}
		});
	}

	public abstract void runInUIThread();

}
