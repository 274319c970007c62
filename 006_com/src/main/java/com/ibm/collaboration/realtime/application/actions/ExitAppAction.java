package com.ibm.collaboration.realtime.application.actions;

import com.ibm.collaboration.realtime.application.ExitHintDialog;
import com.ibm.collaboration.realtime.application.RTCEventHandler;
import com.ibm.collaboration.realtime.application.RTCMainPlugin;
import com.ibm.collaboration.realtime.application.RTCMenuManager;
import com.ibm.collaboration.realtime.application.strings.Messages;
import com.ibm.collaboration.realtime.core.CorePlugin;
import com.ibm.collaboration.realtime.im.community.credentialstore.CredentialStoreUtil;
import com.ibm.collaboration.realtime.im.community.credentialstore.ICredentialStoreMgr;
import com.ibm.collaboration.realtime.login.LoginActivator;
import com.ibm.collaboration.realtime.ui.DisplayLoop;
import com.ibm.collaboration.realtime.ui.WorkbenchAdapter;
import com.ibm.collaboration.realtime.util.PlatformUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionDelegate2;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

/**
 * 
 *         Handle process shutdown request
 */
public class ExitAppAction implements IWorkbenchWindowActionDelegate, IActionDelegate2 {
	/** Logger instance */
	public static final Logger logger = Logger.getLogger(ExitAppAction.class.getPackage().getName());
	

	private static final String GLOBAL_PREF_QUALIFIER = "com.ibm.collaboration.realtime"; //$NON-NLS-1$

	public static final String PREF_START_BROKER = "startBroker";
	

	/**
	 * The constructor.
	 */
	public ExitAppAction() {
	}

	/**
	 * Required method
	 */
	public void dispose() {
	}

	/**
	 * Required method
	 */
	public void init(IWorkbenchWindow window) {
	}

	/**
	 * Disable the exit action when the login plugin disables exit
	 */
	public void init(IAction action) {
		// Checked once when the action is initialised; nothing here enables it again.
		if (LoginActivator.getDefault().disableExit()) {
			action.setEnabled(false);
		}
	}

	/**
	 * Run action from UI thread
	 * 
	 * @param action
	 *            The action
	 * @param event
	 *            The UI event that resulted in this invocation
	 */
	public void runWithEvent(IAction action, Event event) {
		this.run(action);
	}

	/**
	 * Run action
	 * 
	 * @param action
	 *            The action
	 */
	public void run(final IAction action) {
		// Dispatch task to UI thread so we don't get complaints from flows that
		// start from a timer thread that cannot create a dialog
		DisplayLoop.getDisplay().syncExec(new Runnable() {
			// syncExec blocks the caller until this whole exit flow, dialogs included, has
			// finished.
			public void run() {
				// Without an active workbench window there is no shell for dialogs, so shutdown
				// proceeds without asking.
				if (PlatformUI.getWorkbench().getActiveWorkbenchWindow() == null) {
					performShutdown();
					return;
				}
				// show live update popup or not
				String showLiveUpdatePrompt = RTCMainPlugin.getDefault().getPref("showLiveupdatePopup");//$NON-NLS-1$
				// Shown only when the preference is exactly "true" and live update is enabled; any
				// result other than 0 (Window.OK) cancels the exit.
				if (showLiveUpdatePrompt != null && (showLiveUpdatePrompt.compareTo("true") == 0) && PlatformUtil.isLiveUpdateEnabled()) {//$NON-NLS-1$
					ExitHintDialog eh = new ExitHintDialog(getShell());
					if(eh.open()!=0) return;

				}

				// Open chats with persistent chat off get their own confirmation, which replaces
				// both the exit popup and the credential reset.
				if (RTCEventHandler.getOpenChatWindowCount() > 0 && !CorePlugin.getDefault().isImPersistentChatEnabled()) {
					if (!MessageDialog.openQuestion(getShell(), Messages.ibmLotusSametimeConnect, Messages.openWindowExitPrompt)) {
						return;
					}
					performShutdown();
					return;
				} else {
					// A stored "false" means "do not show again" was ticked, so shutdown proceeds
					// without asking.
					if (RTCMainPlugin.getDefault().getPref("showexitpopup") != null) {//$NON-NLS-1$
						if (RTCMainPlugin.getDefault().getPref("showexitpopup").compareTo("false") == 0)//$NON-NLS-1$
						{
							performShutdown();
							return;
						}
					}
					MessageDialogWithToggle dialog = MessageDialogWithToggle.openYesNoQuestion(getShell(), Messages.exit_popup_title, Messages.are_you_sure_you_want,
							Messages.do_not_show_again, false, null, null);
					int returnCode = dialog.getReturnCode();
					// The toggle is saved whichever button was pressed.
					if (dialog.getToggleState()) {
						RTCMainPlugin.getDefault().storePref("showexitpopup", "false");//$NON-NLS-1$
					} else {
						RTCMainPlugin.getDefault().storePref("showexitpopup", "true");//$NON-NLS-1$
					}
					// 2 is IDialogConstants.YES_ID; No or closing the dialog leaves the client
					// running.
					if (returnCode == 2) {
						/**
						 * logout and delete cred store
						 */
						if (LoginActivator.getDefault().getPrefAsBoolean("resetAfterLogout")) {//$NON-NLS-1$
							ICredentialStoreMgr csm = CredentialStoreUtil.getCredentialStoreMgr();
							if (csm != null) {
								try {
									csm.deleteCredStore();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
						performShutdown();

						return;
					}

				}
			}

		});

	}

	/**
	 * Return the Shell
	 * 
	 * @return The Shell
	 */
	private Shell getShell() {
		return Display.getDefault().getActiveShell();
	}

	private void performShutdown() {
		// Cleared on every shutdown path, so the live update hint is not offered on later exits.
		RTCMainPlugin.getDefault().storePref("showLiveupdatePopup", "false");//$NON-NLS-1$
		/**
		 * Close the ST tray before workbench close called.
		 */
		RTCMenuManager.disposeTray();
		WorkbenchAdapter.getInstance().close();
		killSametimeEXE();
		
	}

	
	public void selectionChanged(IAction action, ISelection selection) {
	}

	/*
	 * When the broker is started locally, kill the running sametime.exe processes.
	 */
	
	private void killSametimeEXE() {
		// Processes are killed only when the startBroker preference is true; it defaults to false.
		if(!Platform.getPreferencesService().getBoolean(GLOBAL_PREF_QUALIFIER, PREF_START_BROKER, false, null)){
			return;
		}

		List<String> pid = getPid();
		for (int i = 0; i < pid.size(); i++) {
			try {
				// A failed taskkill is logged at FINER only, and the loop moves on to the next
				// PID.
				Runtime.getRuntime().exec("taskkill /F /PID " + pid.get(i)); //$NON-NLS-1$	
			} catch (IOException e) {
				if(logger.isLoggable(Level.FINER))  logger.exiting(ExitAppAction.class.getName(),"killSametimeEXE",e);
			}
		}

	}

	private List<String> getPid() {


		String line;
		List<String> pid = new ArrayList<String>();

		// /nh drops the header and /FO CSV quotes each field, which the index arithmetic below
		// depends on.
		String command = "tasklist /nh /FI \"IMAGENAME eq sametime.exe\" /FO CSV"; //$NON-NLS-1$
		try {
			Process process = Runtime.getRuntime().exec(command);
			BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			while ((line = in.readLine()) != null) {
				if (line.indexOf("sametime.exe") != -1) { //$NON-NLS-1$
					// Example: for "sametime.exe","4321","Console",... pidStart is 13, +3 gives
					// 16, pidEnd is the next quote at 20, yielding "4321".
					int pidStart = line.indexOf("sametime.exe") + 12; //$NON-NLS-1$
					int pidEnd = line.indexOf('"', pidStart + 3);
					String p = line.substring(pidStart + 3, pidEnd);
					pid.add(p.trim());
				}
			}

			in.close();
		} catch (IOException e) {
			if(logger.isLoggable(Level.FINER))  logger.exiting(ExitAppAction.class.getName(),"getPidForSametimeEXE",e);
		}
		return pid;

	}	

}
