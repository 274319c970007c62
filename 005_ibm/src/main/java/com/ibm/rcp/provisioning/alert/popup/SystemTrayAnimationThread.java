/*
 * Blinks a tray item from a background thread. It schedules system UI jobs that set imageA, waits
 * about one second, sets imageB, waits 900 ms, and repeats. The loop ends once end() is called,
 * the item is disposed, or the thread is interrupted while sleeping.
 */
package com.ibm.rcp.provisioning.alert.popup;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.TrayItem;
import org.eclipse.ui.progress.UIJob;

public class SystemTrayAnimationThread extends Thread {
	
	private TrayItem statusBar;
	private Image imageA;
	private Image imageB;
	/**
	 * Volatile because the loop, the UI jobs and end() use it from different threads.
	 */
	private volatile boolean stopThisThread = false;

	public SystemTrayAnimationThread(TrayItem statusBar, Image imageA, Image imageB) {
		this.statusBar = statusBar;
		this.imageA = imageA;
		this.imageB = imageB;
		// Adding the listener touches the widget, so the constructor must run on the UI thread
		// with a non-null item.
		this.statusBar.addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent e) {
				end();
			}
			
		});
	}

	public synchronized void end() {
		stopThisThread = true;
	}
	
	public void run() {
		while (false == stopThisThread) {
			UIJob setImageJobA = new UIJob("SystemTraySetImage") { //$NON-NLS-1$
				public IStatus runInUIThread(IProgressMonitor _monitor) {
					// The flag is checked again inside the job, because a job that was already
					// scheduled may run after end().
					if (false == stopThisThread) {
						statusBar.setImage(imageA);
					}
					return Status.OK_STATUS;
				}
			};
			setImageJobA.setSystem(true);
			setImageJobA.schedule();
			
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				end();
				break;
			}

			UIJob setImageJobB = new UIJob("SystemTraySetImage") { //$NON-NLS-1$
				public IStatus runInUIThread(IProgressMonitor _monitor) {
					if (false == stopThisThread) {
						statusBar.setImage(imageB);
					}
					return Status.OK_STATUS;
				}
			};
			setImageJobB.setSystem(true);
			setImageJobB.schedule();
	
			try {
				Thread.sleep(900);
			} catch (InterruptedException e) {
				end();
				break;
			}
		}
	}
}
