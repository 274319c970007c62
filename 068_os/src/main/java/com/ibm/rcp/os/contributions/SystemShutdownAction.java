/*
 * Adds a shutdown control to toolbars and menus and also serves as a workbench action delegate.
 * Every trigger passes the string "shutdown" to the lockdown service's exitLockDown. The
 * constructor looks the service up once, and the button listener, the menu item listener and
 * runWithEvent all read that shared field. When the field is null, each trigger logs a warning and
 * shows an OK message box. Each fill call loads a fresh icon from the com.ibm.rcp.os.ui bundle and
 * disposes it when its widget is disposed.
 */
package com.ibm.rcp.os.contributions;

import com.ibm.rcp.os.ui.internal.Messages;
import com.ibm.rcp.os.ui.internal.OSUI;
import com.ibm.rcp.services.ui.lockdown.ILockdownService;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionDelegate2;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Launches the system shutdown dialog.
 * 
 */
public class SystemShutdownAction extends ContributionItem implements IWorkbenchWindowActionDelegate,
		IActionDelegate2 {

	
	/**
	 * Source class name for the warning logged by runWithEvent; both selection listeners log their
	 * anonymous class name instead.
	 */
	private static final String CLASS_NAME = SystemShutdownAction.class.getName();
	private static final Logger logger = Logger.getLogger(SystemShutdownAction.class.getPackage().getName());
	
	/**
	 * Assigned once in the constructor and never changed afterwards; if it is null, every trigger
	 * logs a warning and falls back to the message box.
	 */
	private ILockdownService lockdownService = null;

	/**
	 * SystemShutdownAction constructor.
	 */
	public SystemShutdownAction() {
		super();
		lockdownService = OSUI.getRestrictedWorkbenchService();
	}

	/**
	 * @see org.eclipse.jface.action.IContributionItem#fill(org.eclipse.swt.widgets.Composite)
	 */
	public void fill(Composite parent) {
		Button fillButton = new Button(parent, SWT.FLAT);
		// Declared final so the dispose listener can capture it; the null check inside that
		// listener covers the case where getImage found no icon.
		final Image fillImage = getImage();
		fillButton.setImage(fillImage);
		fillButton.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				if (fillImage != null) fillImage.dispose();
			}
		});
		fillButton.setToolTipText(Messages.SystemShutdownActiontooltipText);
		fillButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // The same branch is repeated in the menu listener and in runWithEvent, so a
                // change to the shutdown behavior must be made in all three.
                if (lockdownService != null) {

		    lockdownService.exitLockDown("shutdown"); //$NON-NLS-1$
                    
                } else {
                    logger.logp(Level.WARNING, this.getClass().getName(), "widgetSelected", Messages.SystemShutdownAction_noLockdownService); //$NON-NLS-1$

                    // Display.getCurrent() is non-null only on the UI thread, which is where SWT
                    // delivers selection events.
                    Shell shell = Display.getCurrent().getActiveShell();
                    MessageBox msgBox = new MessageBox(shell, SWT.OK);
                    msgBox.setMessage(Messages.SystemShutdownAction_noLockdown); 
                    msgBox.setText(Messages.SystemShutdownAction_dialogTitle);
                    msgBox.open();
                    
                }

            }
		});
	}

	/**
	 * @see org.eclipse.jface.action.IContributionItem#fill(org.eclipse.swt.widgets.Menu, int)
	 */
	public void fill(Menu menu, int index) {
		
		// The index argument is not used; the push item is appended at the end of the menu.
		MenuItem item = new MenuItem(menu, SWT.PUSH);
		
		// A new image is created for each menu item and freed by the item's own dispose listener,
		// so images are never shared between widgets.
		final Image itemImage = getImage();
		item.setImage(itemImage);
		item.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				if (itemImage != null) itemImage.dispose();
			}
		});
		item.setText(Messages.SystemShutdownAction_text); 
		
		item.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                if (lockdownService != null) {

		    lockdownService.exitLockDown("shutdown"); //$NON-NLS-1$
                    
                } else {
                    logger.logp(Level.WARNING, this.getClass().getName(), "widgetSelected", Messages.SystemShutdownAction_noLockdownService); //$NON-NLS-1$

                    Shell shell = Display.getCurrent().getActiveShell();
                    MessageBox msgBox = new MessageBox(shell, SWT.OK);
                    msgBox.setMessage(Messages.SystemShutdownAction_noLockdown); 
                    msgBox.setText(Messages.SystemShutdownAction_dialogTitle);
                    msgBox.open();
                    
                }

            }
		});
	}
	
	/**
	 * Get the shutdown image.
	 * 
	 * @return the shutdown image
	 */
	private Image getImage() {
		
		URL imageURL = null;
		Image image = null;
		
		try {		
			// A missing bundle or a malformed URL is caught and ignored, leaving imageURL null.
			String prefix = Platform.getBundle("com.ibm.rcp.os.ui").getEntry("/").toExternalForm(); //$NON-NLS-1$ //$NON-NLS-2$
			imageURL = new URL(prefix + "icons/shutdown.gif"); //$NON-NLS-1$
		} catch (Exception e) {
		}

		ImageDescriptor ID = ImageDescriptor.createFromURL(imageURL);
		// A null descriptor gives a null image; any non-null image is new and must be disposed by
		// whoever sets it on a widget.
		image = (ID == null) ? null : ID.createImage();
		
		return image;
		
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose() {
		
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window) {
		
	}

	/**
	 * @see org.eclipse.ui.IActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
		// Passes a null event, which is harmless because runWithEvent never reads its event
		// argument.
		runWithEvent(action, null);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
	 *      org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.ui.IActionDelegate#init(org.eclipse.jface.action.IAction)
	 */
	public void init(IAction action) {

	}
	
	/**
	 * @see org.eclipse.ui.IActionDelegate2#runWithEvent(org.eclipse.jface.action.IAction,
	 *      org.eclipse.swt.widgets.Event)
	 */
	public void runWithEvent(IAction action, Event event) {
		
		if (lockdownService != null) {
			
			lockdownService.exitLockDown("shutdown"); //$NON-NLS-1$
			
		} else {
			
			// Logs under the method name "runWithEvent" with CLASS_NAME as the source, then shows
			// the same message box as the selection listeners.
			logger.logp(Level.WARNING, CLASS_NAME, "runWithEvent", Messages.SystemShutdownAction_noLockdownService); //$NON-NLS-1$

			Shell shell = Display.getCurrent().getActiveShell();
			MessageBox msgBox = new MessageBox(shell, SWT.OK);
			msgBox.setMessage(Messages.SystemShutdownAction_noLockdown);
			msgBox.setText(Messages.SystemShutdownAction_dialogTitle);
			msgBox.open();
			
		}

	}
	
}
