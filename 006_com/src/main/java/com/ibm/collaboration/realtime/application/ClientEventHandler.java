package com.ibm.collaboration.realtime.application;

import com.ibm.collaboration.realtime.application.strings.Messages;
import com.ibm.collaboration.realtime.core.CorePlugin;
import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventGuiAdapter;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventListenerInf;
import com.ibm.collaboration.realtime.magiccarpet.StandardMessageEventConstants;
import com.ibm.collaboration.realtime.ui.DisplayLoop;
import com.ibm.collaboration.realtime.util.OSUtils;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

/**
 * 
 *         Implements the GUI event listeners for the client
 */
public class ClientEventHandler extends MessageEventGuiAdapter implements MessageEventListenerInf {



	/**
	 * Register events this object is interested in
	 */
	@Override
	protected void registerEvents() {
		// Only restart requests reach guiHandleMessageEvent; other events are not registered here.
		registerEventListener(StandardMessageEventConstants.RestartClientRequest);
	}

	/**
	 * Process a GUI event
	 * 
	 * @param event
	 *            GUI event
	 */
	public void guiHandleMessageEvent(MessageEvent event) {
		if (event.matches(StandardMessageEventConstants.RestartClientRequest)) {
			restartClient();
		}
	}

	/**
	 * Restart the JFace platform
	 */
	public static void restartClient() {
		// On Mac the restart is queued straight onto the UI thread, with no delay and no open-chat
		// prompt.
		if(OSUtils.isMac()){			
			// Restart asynchronously on the UI thread
			DisplayLoop.getDisplay().asyncExec(new Runnable() {
				public void run() {
						PlatformUI.getWorkbench().restart();
				}
			});
		}
		else{
			// Create a job that will handle the restart request
			// so the current thread can complete processing normally
			UIJob job = new UIJob("Restart Job") {
				public IStatus runInUIThread(IProgressMonitor monitor) {					

					// The prompt appears only when a chat window is open and persistent chat is
					// off; declining returns CANCEL_STATUS and the client keeps running.
					if (RTCEventHandler.getOpenChatWindowCount() > 0 && !CorePlugin.getDefault().isImPersistentChatEnabled()) {
						if (!MessageDialog.openQuestion(DisplayLoop.getDisplay().getActiveShell(), Messages.ibmLotusSametimeConnect, Messages.openWindowExitPrompt)) {
							// Say they don't want to exit
							return Status.CANCEL_STATUS;
						}
					}

					PlatformUI.getWorkbench().restart();

					// Restart complete, any additional processing desired
					return Status.OK_STATUS;
				}
			};
			// Interactive priority lets the job run ahead of background jobs once its delay
			// expires.
			job.setPriority(Job.INTERACTIVE);

			// Indicate this is a system job
			job.setSystem(true);

			// This start restart after 250 ms to give current thread a
			// little time to complete processing prior to the possibility
			// of the JFace platform ending.
			job.schedule(250l);
			}
	}


}
