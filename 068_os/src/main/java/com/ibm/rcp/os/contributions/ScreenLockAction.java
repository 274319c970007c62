/*
 * Offers a screen lock as a contribution item (a toolbar button or a menu item) and as a workbench
 * window action delegate. The constructor initialises the library and fetches the OS service.
 * Every entry point calls lockupScreen only when that service is not null. Each widget gets its
 * own image, and a dispose listener on that widget frees the image.
 */
package com.ibm.rcp.os.contributions;

import com.ibm.rcp.os.internal.OS;
import com.ibm.rcp.os.internal.OSServiceImpl;
import com.ibm.rcp.os.ui.internal.Messages;

import java.net.URL;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IActionDelegate2;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * The contributor form of the screen lock action, which can be used to provide contributions to
 * the workbench's menu and tool bars, as well as an actionDelegate
 */
public class ScreenLockAction extends ContributionItem implements IActionDelegate2,
		IWorkbenchWindowActionDelegate {
	/**
	 * Obtained once in the constructor and shared by the button, the menu item and the delegate
	 * run paths.
	 */
	private OSServiceImpl osServiceImpl;

	public ScreenLockAction() {
		super();
		OS.initLibrary();
		osServiceImpl = OSServiceImpl.getOSServiceImpl();
	}

	@Override
	public void fill(Composite parent) {
		Button button = new Button(parent, SWT.FLAT);
		final Image image = getImage();
		button.setImage(image);
		// This image belongs to this button alone, so it is freed when the button is disposed.
		button.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent aEvent) {
				image.dispose();
			}
		});
		button.setToolTipText(Messages.ScreenLockAction_tooltipText);
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent aEvent) {
				if (osServiceImpl != null)
					osServiceImpl.lockupScreen();
			}
		});
	}

	@Override
	public void fill(Menu menu, int index) {
		// The index argument is not used, so the item is always appended to the end of the menu.
		MenuItem item = new MenuItem(menu, SWT.PUSH);
		final Image image = getImage();
		item.setImage(image);
		item.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent aEvent) {
				image.dispose();
			}
		});
		item.setText(Messages.ScreenLockAction_text);
		item.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent aEvent) {
				if (osServiceImpl != null)
					osServiceImpl.lockupScreen();
			}
		});
	}

	/**
	 * Any exception while resolving the bundle URL leaves it null. Callers own the returned image
	 * and must dispose it.
	 */
	private Image getImage() {
		URL imageURL = null;
		URL url = null;
		try {
			String urlString = Platform.getBundle("com.ibm.rcp.os.ui") //$NON-NLS-1$
					.getEntry("/").toExternalForm(); //$NON-NLS-1$
			url = new URL(urlString + "icons/lockup.gif"); //$NON-NLS-1$
		} catch (Exception e) {
			// url = null and/or mal-formed
		}

		imageURL = url;

		return ImageDescriptor.createFromURL(imageURL).createImage();
	}

	/* ********************** Action Delegate Implementation ********************** */

	// For IActionDelegate
	public void init(IAction action) {
	}

	/*
	 * @see org.eclipse.ui.IActionDelegate2#dispose()
	 */
	public void dispose() {
	}

	/*
	 * @see org.eclipse.ui.IActionDelegate2#runWithEvent(org.eclipse.jface.action.IAction,
	 * org.eclipse.swt.widgets.Event)
	 */
	public void runWithEvent(IAction action, Event event) {
		if (osServiceImpl != null)
			osServiceImpl.lockupScreen();
	}

	/*
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		// Forwards with a null event. runWithEvent never reads the event, so both paths behave the
		// same.
		runWithEvent(action, null);
	}

	/*
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
	 * org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
	}

	// For IWorkbenchWindowActionDelegate
	public void init(IWorkbenchWindow window) {
	}

}
