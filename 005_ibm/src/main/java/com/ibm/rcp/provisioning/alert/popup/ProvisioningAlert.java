/*
 * Shows a restart-needed notice for pending application requests as a blinking system tray icon
 * and a popup alert with a restart button. Callers get the single instance from getInstance and
 * pass the request list to update. update builds the message, replaces the tray item and the alert
 * on the UI thread, and then shows or hides the tray icon depending on how many requests there
 * are. Clicking the tray icon reopens the alert with the last message.
 */
package com.ibm.rcp.provisioning.alert.popup;

import com.ibm.collaboration.realtime.ui.AlertController2;
import com.ibm.collaboration.realtime.ui.AlertControllerEvent;
import com.ibm.collaboration.realtime.ui.AlertInfo;
import com.ibm.collaboration.realtime.ui.AlertListener;
import com.ibm.collaboration.realtime.ui.alert.AlertOptions;
import com.ibm.rcp.provisioning.ApplicationRequest;
import com.ibm.rcp.provisioning.ui.internal.PreferenceManager;
import com.ibm.rcp.provisioning.ui.internal.ProvisioningUIMessages;
import com.ibm.rcp.realtime.alerts.AlertSettingsData;
import com.ibm.rcp.realtime.alerts.ui.DefaultAlertWindow;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

public class ProvisioningAlert extends ContributionItem {

	private static final String CLASSNAME = ProvisioningAlert.class.getName();
	
	private static final Logger logger = Logger.getLogger(ProvisioningAlert.class.getPackage().getName());
	
	/**
	 * Both kinds of selection take the same path. The current alert is closed and a fresh one is
	 * built with its message, so the text survives the close. Before the first update there is no
	 * alert, so the no-updates message is used instead.
	 */
	private class StatusBarListener implements SelectionListener {

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
			logger.entering(CLASSNAME, "widgetDefaultSelected");
			String alertMessage = ProvisioningUIMessages.ProvisioningAlert_NoUpdates;
			if (null != alertWindow) {
				alertMessage = alertWindow.getAlertData().getMessage();
				alertWindow.closeAlert();
			}
			alertWindow = provisioningAlert(alertMessage);
			alertWindow.alert();
			logger.exiting(CLASSNAME, "widgetDefaultSelected");
		}

		@Override
		public void widgetSelected(SelectionEvent e) {
			widgetDefaultSelected(e);
		}
		
	}

	/**
	 * A single listener instance is added to every tray item that update creates.
	 */
	private SelectionListener statusBarListener = this.new StatusBarListener();

	/**
	 * The constructor sets this itself, and getInstance clears it again when start-up failed.
	 */
	private static ProvisioningAlert provisioningAlertInstance;
	private Tray tray = null;
	private TrayItem statusBar = null;
	private static Display display = null;
	private SystemTrayAnimationThread animationThread = null;
	/**
	 * Static, so it outlives a failed instance. It becomes true only when the workbench is running
	 * and has a display, and nothing resets it afterwards.
	 */
	private static boolean initSuccess = false;
    /**
     * Hiding the tray icon does not clear this field, so a later click can reuse the message of
     * the alert it holds.
     */
    private DefaultAlertWindow alertWindow = null;
    private Shell alertToolbarShell = null;
    private static final String NEW_LINE = System.getProperty("line.separator", "\n");

	/**
	 * This is a singleton class
	 */
	private ProvisioningAlert() {
		logger.entering(CLASSNAME, "<constructor>");
		provisioningAlertInstance = this;
		// Every early return leaves initSuccess false, so getInstance discards this object and
		// returns null.
		if (false == PlatformUI.isWorkbenchRunning()) {
			return;
		}
		IWorkbench workbench = PlatformUI.getWorkbench();
		if (null == workbench) {
			return;
		}
		display = workbench.getDisplay();
		if (null == display) {
			return;
		}
		SystemTrayImageUtils.createImages();
		// The system tray is read on the UI thread. As a result, tray is set only once this
		// runnable has run, not when the constructor returns.
		display.asyncExec(new Runnable() {
			public void run() {
				logger.entering(getClass().getName(), "run");
				tray = display.getSystemTray();
				logger.exiting(getClass().getName(), "run");
			}
		});
		initSuccess = true;
		logger.exiting(CLASSNAME, "<constructor>");
	}
	
	/**
	 * Returns null while the workbench or its display is unavailable. Each such call builds a new
	 * instance and tries again.
	 */
	public static synchronized ProvisioningAlert getInstance() {
		if (null == provisioningAlertInstance) {
			provisioningAlertInstance = new ProvisioningAlert();
		}
		if (false == initSuccess) {
			provisioningAlertInstance = null;
		}
		return provisioningAlertInstance;
	}
	
    /**
     * Runs on the UI thread. Hiding also interrupts and ends the animation thread and closes the
     * alert; showing only makes the existing tray item visible. display is always set when the
     * instance came from getInstance.
     */
    public void setStatusBarVisible(final boolean visible) {
    	display.asyncExec(new Runnable() {
			public void run() {
		    	if (null != statusBar) {
		    		statusBar.setVisible(visible);
		    	}
		    	if (false == visible) {
		    		if (null != animationThread) {
		    			animationThread.interrupt();
		    			animationThread.end();
		    			animationThread = null;
		    		}
		        	if (null != alertWindow) {
		        		alertWindow.closeAlert();
		        	}
		    	}
			}
    	});
    }

	public synchronized void update(ArrayList requests) {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(CLASSNAME, "update");
		}
    	final String toolTip = ProvisioningUIMessages.ProvisioningAlert_ClickHere;
    	// Example: requests A 1.0 and B 2.0 give the NeedRestart text and a line break, then "A
    	// 1.0" and "B 2.0", each followed by the platform line separator. Each element must be an
    	// ApplicationRequest.
    	String alertMessage = ProvisioningUIMessages.ProvisioningAlert_NeedRestart + NEW_LINE;
		for (int i = 0; i < requests.size(); i++) {
        	ApplicationRequest request = (ApplicationRequest) requests.get(i);
	    	alertMessage += request.getName() + " ";
	    	alertMessage += request.getVersion() + NEW_LINE;
		}
		final String message = alertMessage;
		if (null != alertWindow) {
			alertWindow.closeAlert();
		}
		display.asyncExec(new Runnable() {
			public void run() {
				logger.entering(getClass().getName(), "run");
		    	// Each update replaces the tray item rather than reusing it. Disposing the old
		    	// item also ends its animation thread through that thread's dispose listener.
		    	if (null != statusBar && false == statusBar.isDisposed()) {
		    		statusBar.dispose();
		    	}
		    	statusBar = new TrayItem(tray, SWT.NONE);
		    	statusBar.setToolTipText(toolTip);
		    	// This must run after statusBar is replaced, because the new animation thread
		    	// binds to the item that is current at this point.
		    	setSystemTrayImages(SystemTrayImageUtils.getProductImage(), SystemTrayImageUtils.getErrorImage());
		    	alertWindow = provisioningAlert(message);
		    	alertWindow.alert();
		    	statusBar.addSelectionListener(statusBarListener);
				logger.exiting(getClass().getName(), "run");		
			}
		});
		// This runnable is queued after the one above. For an empty list, the new tray item is
		// therefore hidden, its animation stopped and the alert closed right after they appear.
		if (requests.size() > 0) {
			setStatusBarVisible(true);
		} else {
			setStatusBarVisible(false);
		}
		logger.exiting(CLASSNAME, "update");
	}

	/**
	 * Called on the UI thread from update. interrupt wakes a sleeping animation thread and end
	 * stops it from setting more images. A new thread then alternates the product image and the
	 * updates image on the current item.
	 */
	private synchronized void setSystemTrayImages(Image produceImage, Image errorImage) {
		if (null != animationThread) {
    		animationThread.interrupt();
    		animationThread.end();
		}
    	animationThread = new SystemTrayAnimationThread(this.statusBar, produceImage, errorImage);
		animationThread.start();
	}
	
	/**
	 * Creates the alert window.
	 * 
	 * @param alertMessage
	 *            Message to be shown in the alert window.
	 * @return the configured alert window
	 */
    @SuppressWarnings("deprecation")
    private DefaultAlertWindow provisioningAlert(String alertMessage) {
        DefaultAlertWindow window = new DefaultAlertWindow();
        // window2 is a final copy so the restart action can refer to the window.
        final DefaultAlertWindow window2 = window;
        final AlertOptions alertData = new AlertInfo();

        alertData.setMessage(alertMessage);
        alertData.setTitle(Platform.getProduct().getName());
        alertData.setIcon(SystemTrayImageUtils.getProductImage());
        alertData.setMessageImage(Display.getDefault().getSystemImage(SWT.ICON_INFORMATION));
        // The restart button turns the window into a standard shell and then restarts the
        // workbench.
        Action action = new Action(ProvisioningUIMessages.ProvisioningAlert_restartNow, Action.AS_PUSH_BUTTON) {
        	public void run() {
        		window2.convertToStandardShell(false);
        		PlatformUI.getWorkbench().restart();
        	}
        };

		// The shell of the previous, already closed alert is no longer needed.
		if (null != alertToolbarShell && false == alertToolbarShell.isDisposed()) {
			alertToolbarShell.dispose();
		}
		// The toolbar needs a parent widget, so it lives in a separate shell. That shell is kept
		// in alertToolbarShell until the next alert replaces it.
		Shell toolbarShell = new Shell(display);
		alertToolbarShell = toolbarShell;
        ToolBar container = new ToolBar(toolbarShell, SWT.FLAT | SWT.RIGHT);
        ToolBarManager toolbarManager = new ToolBarManager(container);
        toolbarManager.add(action);
        alertData.setToolBarManager(toolbarManager);
        window.setAlertData(alertData);
        // The controller ignores every callback.
        window.setAlertController(new AlertController2() {
			public void setAlertListener(AlertListener alertListener) {
			}
			public void alertClosed() {
			}
			public void alertClosed(AlertControllerEvent event) {
			}
        	
        });
        AlertSettingsData alertSettingsData = new AlertSettingsData();
        // The duration comes from the alertDuration preference, with 10 passed as the default.
        // Right-to-left layouts move the alert to the SW corner.
        alertSettingsData.setAlertDuration(PreferenceManager.getPreferenceInt("alertDuration", 10));
    	if (Window.getDefaultOrientation() == SWT.RIGHT_TO_LEFT) {
        	alertSettingsData.setAlertCorner("SW");
        }
        window.setAlertSettingsData(alertSettingsData);

        return window;
    }

}
