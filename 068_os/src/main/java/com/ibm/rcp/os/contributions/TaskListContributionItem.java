package com.ibm.rcp.os.contributions;

import com.ibm.rcp.os.ui.internal.Messages;
import com.ibm.rcp.os.ui.internal.NativeWindowImpl;
import com.ibm.rcp.os.ui.internal.OSUI;
import com.ibm.rcp.os.ui.internal.OSUIServiceImpl;
import com.ibm.rcp.services.ui.lockdown.ILockdownService;
import com.ibm.rcp.services.ui.os.NativeWindow;

import java.net.URL;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ArmEvent;
import org.eclipse.swt.events.ArmListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/**
 * Contribution item which provides a tool bar item that displays a button.
 * Button opens a popout menu that contains a listing of open windows of native
 * applications. Menu items offer operations (minimize, maximize, close,
 * restore) on the respective native windows.
 * 
 */
public class TaskListContributionItem extends ContributionItem {

	private static final Logger logger = Logger.getLogger(TaskListContributionItem.class.getPackage().getName());

	private ILockdownService lockdownService = null;

	private OSUIServiceImpl osUIServiceImpl;

	private Menu nativeWindows;

	private static final int MINIMIZE = 1;
	private static final int MAXIMIZE = 2;
	private static final int RESTORE = 3;
	private static final int CLOSE = 4;

	private NativeWindowImpl selectedWindow;

	private String platformTitle = null;

	/**
	 * TaskListContributionItem constructor.
	 */
	public TaskListContributionItem() {
		super();
		// Called only for its side effects, since the result is discarded. It runs before the
		// static OSUIServiceImpl accessor below.
		OSUI.getDefault().getService(null, null);
		osUIServiceImpl = OSUIServiceImpl.getOSUIServiceImpl();
		lockdownService = OSUI.getRestrictedWorkbenchService();
	}

	/**
	 * @see org.eclipse.jface.action.IContributionItem#fill(org.eclipse.swt.widgets.Composite)
	 */
	public void fill(Composite parent) {

		final Button listButton = new Button(parent, SWT.FLAT);

		final Image image = getImage();
		if (image != null) {
			listButton.setImage(image);
			listButton.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					image.dispose();
				}
			});
		} else {
			listButton.setText(Messages.TaskListContributionItem_windows);
		}

		listButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				// The menu is rebuilt on every click, so it lists the windows open at that moment.
				nativeWindows = getNativeWindowMenu(listButton.getShell());

				Rectangle buttonBounds = listButton.getBounds();

				// Converts the button bounds from parent-relative to display coordinates, which is
				// what Menu.setLocation expects.
				Rectangle menuBounds = listButton.getParent().getDisplay().map(listButton.getParent(), null,
						buttonBounds);

				int x = menuBounds.x;
				// y is the button's bottom edge in display coordinates. On platforms other than
				// Linux the menu opens 20 pixels above it.
				int y = menuBounds.y + menuBounds.height;

				
				if (Platform.getOS().equalsIgnoreCase("linux")) { //$NON-NLS-1$
					// On Linux the menu opens above the button, with its height estimated at 20.5
					// pixels per top-level item. For example, 4 items give 82, so the menu top is
					// the button top minus 82.
					double pageHeight = 20.5 * (nativeWindows.getItemCount());
					int align = menuBounds.y - (int) pageHeight;

					// Clamped so a tall menu never starts above the top of the display.
					if (align < 0)
						align = 0;
				

					nativeWindows.setLocation(x, align);
				} else
					nativeWindows.setLocation(x, y - 20);
				nativeWindows.setVisible(true);
			}
		});
	}

	/**
	 * Gets the drop down menu for viewing the native windows.
	 * 
	 * @param shell
	 *            the parent shell
	 * @return the native windows menu
	 */
	private Menu getNativeWindowMenu(Shell shell) {

		// dispose of previously defined menu
		if (nativeWindows != null) {
			MenuItem[] items = nativeWindows.getItems();
			for (int i = 0; i < items.length; i++) {
				items[i].dispose();
			}
			nativeWindows.dispose();
		}

		nativeWindows = new Menu(shell, SWT.POP_UP);
		NativeWindow[] openWindows = osUIServiceImpl.getNativeWindows();

		// Keys are lower-cased executable paths, so windows of one program group together
		// regardless of case. The TreeMap then orders the menu by that key.
		TreeMap processTree = new TreeMap();
		for (int i = 0; i < openWindows.length; i++) {
			String executablePath = openWindows[i].getExecutablePath();
			if (executablePath == null) {
				// use the window title as a key instead
				executablePath = openWindows[i].getTitle();
			}
			String key = executablePath.toLowerCase();
			if (processTree.containsKey(key)) {
				((Vector) processTree.get(key)).add(openWindows[i]);
			} else {
				Vector windowList = new Vector();
				windowList.add(openWindows[i]);
				processTree.put(key, windowList);
			}
		}

		// once collection is sorted, iterate through each process
		Iterator keys = processTree.keySet().iterator();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			Vector windows = (Vector) processTree.get(key);
			// A lone window gets a plain entry. Two or more get a cascade with one submenu entry
			// each.
			if (windows.size() == 1) {
				addWindowItem((NativeWindow) windows.get(0), nativeWindows);
			} else {
				NativeWindow nativeWindow = (NativeWindow) windows.get(0);
				String displayName = nativeWindow.getExecutableDisplayName();
				if (displayName == null) {
					// no display name could be found. display the executable
					// path instead.
					displayName = nativeWindow.getExecutablePath();
				}

				if (Platform.getOS().equalsIgnoreCase("linux")) { //$NON-NLS-1$
					// The key is lower-cased, so the match ignores case. If the property is unset,
					// equalsIgnoreCase(null) is false and the group keeps its usual name.
					if (key
							.equalsIgnoreCase(System
									.getProperty("com.ibm.oti.vm.exe"))) { //$NON-NLS-1$
						IProduct product = Platform.getProduct();
						if (product != null) {
							// platformTitle is only assigned here and keeps the product name
							// across rebuilds.
							platformTitle = product.getName();
							if (platformTitle != null)
								displayName = platformTitle;
						}
					}
				}

				// Reached only when both the display name and the executable path are null, and no
				// product name replaced them. The group's windows are then listed at top level.
				if (displayName == null) {
					// whelp, we'll just have to add them normally
					for (int i = 0; i < windows.size(); i++) {
						addWindowItem((NativeWindow) windows.get(i),
								nativeWindows);
					}
				} else {
					// add the process display name
					MenuItem process = new MenuItem(nativeWindows, SWT.CASCADE);
					// For example, 3 windows of one program yield "(3) name". The 50-character cut
					// below counts the prefix too.
					process.setText("(" + windows.size() + ") " + displayName); //$NON-NLS-1$ //$NON-NLS-2$
					if (process.getText().length() > 50) {
						process.setText(process.getText().substring(0, 50));
					}
					Image displayIcon = nativeWindow.getExecutableIconImage(16, 16);
					if (displayIcon != null) {
						process.setImage(displayIcon);
					}
					Menu processWindows = new Menu(shell, SWT.DROP_DOWN);
					for (int i = 0; i < windows.size(); i++) {
						addWindowItem((NativeWindow) windows.get(i),
								processWindows);
					}
					process.setMenu(processWindows);
				}
			}
		}
		return nativeWindows;

	}

	/**
	 * Adds a menu item to the drop down menu for the given NativeWindow.
	 * 
	 * @param nativeWindow
	 *            the native window to be added to the drop down menu
	 * @param menu
	 *            the menu or sub menu to add to
	 */
	private void addWindowItem(NativeWindow nativeWindow, Menu menu) {

		// CASCADE lets an operations submenu be attached below. Titles longer than 50 characters
		// are cut to 50.
		MenuItem window = new MenuItem(menu, SWT.CASCADE);
		window.setText(nativeWindow.getTitle());
		if (window.getText().length() > 50) {
			window.setText(window.getText().substring(0, 50));
		}
		Image image = nativeWindow.getIconImage(16, 16);
		if (image != null) {
			window.setImage(image);
		}

		// while locked down, offer no operations on our own window
		Shell shell = Display.getCurrent().getActiveShell();
		// With a lockdown service present, a window whose title matches the active shell's title,
		// ignoring case, gets no operations submenu. Without the service, every window gets one.
		if (lockdownService == null
				|| !nativeWindow.getTitle().equalsIgnoreCase(shell.getText())) {
			Menu operations = createOperationsMenu(shell);
			window.setMenu(operations);
		}
		window.setData(nativeWindow);
		// Arming records which window the operations will act on. The operations menu itself
		// carries no window reference.
		window.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent e) {
				try {
					MenuItem source = (MenuItem) e.getSource();
					// If the item data is not a NativeWindowImpl, the exception is swallowed and
					// the previous selection stays in effect.
					setSelectedWindow((NativeWindowImpl) source.getData());
				} catch (Exception ex) {
					// ignore
				}
			}
		});

	}

	/**
	 * Creates the menu with window operations that can be performed.
	 * 
	 * @param shell
	 *            the parent shell
	 * @return a menu with operations that can be performed on a native window
	 */
	private Menu createOperationsMenu(Shell shell) {

		Menu operations = new Menu(shell, SWT.DROP_DOWN);

		// A single listener serves all four items. The Integer stored in each item's data selects
		// the operation.
		SelectionAdapter operationListener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				MenuItem source = (MenuItem) e.getSource();

				// The target is the last armed window, not necessarily the item whose submenu was
				// opened.
				NativeWindowImpl currentWindow = getSelectedWindow();

				try {
					switch (((Integer) source.getData()).intValue()) {
					case MINIMIZE:
						currentWindow.minimize();
						break;
					case MAXIMIZE:
						currentWindow.maximize();
						break;
					case RESTORE:
						currentWindow.restore();
						break;
					case CLOSE:
						currentWindow.close();
						break;
					default:
						break;
					}
				} catch (Exception ex) {
					// Any failure, including a null target window, is only logged, and the menu
					// action has no other effect.
					logger.logp(Level.SEVERE,
							this.getClass().getName(),
							"widgetSelected", Messages.TaskListContributionItem_operationFailed); //$NON-NLS-1$
				}
			}
		};

		// Items appear in the order minimize, maximize, close, restore. The constant values matter
		// only to the switch.
		MenuItem minimize = new MenuItem(operations, SWT.CASCADE);
		minimize.setText(Messages.TaskListContributionItem_minimize);
		minimize.setData(new Integer(MINIMIZE));
		minimize.addSelectionListener(operationListener);

		MenuItem maximize = new MenuItem(operations, SWT.CASCADE);
		maximize.setText(Messages.TaskListContributionItem_maximize);
		maximize.setData(new Integer(MAXIMIZE));
		maximize.addSelectionListener(operationListener);

		MenuItem close = new MenuItem(operations, SWT.CASCADE);
		close.setText(Messages.TaskListContributionItem_close);
		close.setData(new Integer(CLOSE));
		close.addSelectionListener(operationListener);

		MenuItem restore = new MenuItem(operations, SWT.CASCADE);
		restore.setText(Messages.TaskListContributionItem_restore);
		restore.setData(new Integer(RESTORE));
		restore.addSelectionListener(operationListener);

		return operations;
	}

	/**
	 * Sets the selected native window that should be acted upon.
	 * 
	 * @param selectedWindow
	 *            the selected native window
	 */
	private synchronized void setSelectedWindow(NativeWindowImpl selectedWindow) {
		this.selectedWindow = selectedWindow;
	}

	/**
	 * Gets the selected native window that should be acted upon.
	 * 
	 * @return the selected native window
	 */
	private synchronized NativeWindowImpl getSelectedWindow() {
		return selectedWindow;
	}

	/**
	 * Get the task list image.
	 * 
	 * @return the task list image
	 */
	private Image getImage() {

		URL imageURL = null;
		Image image = null;

		try {
			String prefix = Platform.getBundle("com.ibm.rcp.os.ui").getEntry("/") //$NON-NLS-1$ //$NON-NLS-2$
					.toExternalForm();
			imageURL = new URL(prefix + "icons/task.gif"); //$NON-NLS-1$
		} catch (Exception e) {
			// do nothing, image was not found
		}

		ImageDescriptor ID = ImageDescriptor.createFromURL(imageURL);
		// Returns null when no icon URL was made, in which case fill() shows a text label
		// instead.
		image = (imageURL == null) ? null : ID.createImage();

		return image;

	}

}
