/*
 * Builds a flat toolbar button that lets the user pick a keyboard layout and applies the choice
 * through the shared OS service; the class also serves as a workbench action delegate. On Linux a
 * click only launches the desktop keyboard settings program. On other systems each click disposes
 * the previous popup menu, rebuilds it with initializeMenu from the service's supported keyboards,
 * and opens it under the button or tool item. Picking an entry calls setKeyboard, then either
 * refreshes the tooltip with the new keyboard or shows an error box. The popup menu is held in a
 * static field, so every instance of this class shares it.
 */
package com.ibm.rcp.os.contributions;

import com.ibm.rcp.os.internal.OS;
import com.ibm.rcp.os.internal.OSServiceImpl;
import com.ibm.rcp.os.ui.internal.Messages;
import com.ibm.rcp.services.os.Keyboard;
import com.ibm.rcp.swt.swidgets.SToolItem;

import java.net.URL;
import java.util.Iterator;
import java.util.Set;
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
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.IActionDelegate2;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

/**
 * Toolbar button selection listener that provides users with the ability to
 * select a new keyboard and have it applied to the current machine.
 */
public class ChangeKeyboardAction extends ContributionItem implements
	IActionDelegate2, IWorkbenchWindowActionDelegate {

    /**
     * This class name.
     */
    private static final String CLASS_NAME =
            ChangeKeyboardAction.class.getName();

    /**
     * Logger for this class.
     */
    private static final Logger logger = Logger.getLogger(ChangeKeyboardAction.class
        .getPackage()
        .getName());
	
	/**
	 * Obtained once in the constructor, after the native library is initialized; every keyboard
	 * query and change goes through it.
	 */
	private OSServiceImpl osServiceImpl;
	
	/**
	 * Static, so each rebuild from any instance disposes the menu the last one made;
	 * initializeMenu fills whatever menu this field holds when it is called.
	 */
	private static Menu keyboardMenu;
	
	/**
	 * Created in fill; the hover, selection and menu-item listeners all update this button or
	 * position the menu against it.
	 */
	private Button changeButton;
	
	/**
	 * Constructor
	 */
	public ChangeKeyboardAction(){
		OS.initLibrary();
		// The native library is initialized first, then the service instance is fetched.
		osServiceImpl = OSServiceImpl.getOSServiceImpl();
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.action.ContributionItem#fill(org.eclipse.swt.widgets.Composite)
	 */
	public void fill(Composite parent) {
		final Composite comp = parent;
    	// create a button to put onto the toolbar
    	changeButton = new Button(parent, SWT.FLAT);
    	final Image image = getImage();
    	String tooltip = null;
    	// On Linux the tooltip is always the fixed message. Elsewhere it shows the current
    	// keyboard, and falls back to the fixed message when the service reports no keyboard or
    	// the keyboard's text is null.
    	if(Platform.getOS().equalsIgnoreCase(Platform.OS_LINUX))
    		tooltip = Messages.ChangeKeyboardAction_tooltipText; 
    	else{
	    	Keyboard keyboard = osServiceImpl.getKeyboard();
	    	if(keyboard == null || keyboard.toString() == null)
	    		tooltip = Messages.ChangeKeyboardAction_tooltipText;
	    	else
	    		tooltip = keyboard.toString();
    	}
    	
    	// The image belongs to this button, so it is released when the button is disposed; without
    	// an image the button shows the tooltip text as its label instead.
    	if(image != null){
    		changeButton.setImage(image);
    		changeButton.addListener(SWT.Dispose, new Listener() {
    			public void handleEvent(Event event)
    			{
    				image.dispose();
    			}
    		});
    	}
    	else{
    		logger.logp(Level.INFO, CLASS_NAME, "fill",
                    Messages.ChangeKeyboardAction_noDefaultImage);
    		changeButton.setText(tooltip);
    	}
    	changeButton.setToolTipText(tooltip);
    	// Takes the static menu as it is right now, which is null until the first selection has
    	// built one.
    	changeButton.setMenu(keyboardMenu);		
    	// Refreshes the tooltip on hover so it follows keyboard changes made elsewhere; on Linux
    	// the fixed text stays.
    	changeButton.addListener(SWT.MouseHover, new Listener() {
    		public void handleEvent(Event event)
    		{
    			Keyboard current = osServiceImpl.getKeyboard();
    			if(!Platform.getOS().equalsIgnoreCase(Platform.OS_LINUX) && current != null)
    				changeButton.setToolTipText(current.toString());
    		}
    	});
    	changeButton.addSelectionListener(new SelectionAdapter() {
    		public void widgetSelected(SelectionEvent e)
    		{
    			if(Platform.getOS().equalsIgnoreCase(Platform.OS_LINUX))
    				Program.launch("gnome-keyboard-properties"); //$NON-NLS-1$
    			else{
    				//Set the menu with it's components
    				if(keyboardMenu != null && !keyboardMenu.isDisposed())
    					keyboardMenu.dispose();
    				// A fresh menu is built on each click, so its entries reflect the keyboards
    				// the service supports at that moment.
    				keyboardMenu = new Menu(comp.getShell(), SWT.POP_UP);
    				initializeMenu();
    				Rectangle rect = changeButton.getBounds();
    				// Maps the button bounds from its parent's coordinates to display coordinates,
    				// which Menu.setLocation expects.
    				rect = changeButton.getParent().getDisplay().map(changeButton.getParent(), null, rect);
	    			int x = rect.x;
	    			int y = rect.y + rect.height;
    				// Places the menu at the button's left edge, 20 pixels above its bottom edge;
    				// a button mapped to (100, 50) with height 24 opens the menu at (100, 54).
    				keyboardMenu.setLocation(x, y - 20);
    				keyboardMenu.setVisible(true);
    			}
    		}
    		
    	});
	}
	
	/**
	 * Appends one item per supported keyboard to the current keyboardMenu, so keyboardMenu must
	 * already be a live menu; each item carries its Keyboard under the data key "keyboard".
	 */
	public void initializeMenu(){
		if(osServiceImpl != null){
			Set localeSet = osServiceImpl.getSupportedKeyboards(null);
			Iterator localeIterator = localeSet.iterator();
			while(localeIterator.hasNext()){
				final Keyboard keyboard = (Keyboard)localeIterator.next();
				final MenuItem keyboardItem = new MenuItem(keyboardMenu,SWT.POP_UP);
				keyboardItem.setText(keyboard.getDisplayName());
				keyboardItem.setData("keyboard",keyboard);
				keyboardItem.addSelectionListener(new SelectionAdapter() 
				{
					public void widgetSelected(SelectionEvent e)
					{
						// setKeyboard reports success as a boolean. On success the tooltip is
						// refreshed from the keyboard the service now reports; on failure an error
						// box opens on the active workbench window's shell.
						if(osServiceImpl.setKeyboard((Keyboard)keyboardItem.getData("keyboard"))){
							if(!Platform.getOS().equalsIgnoreCase(Platform.OS_LINUX))
								changeButton.setToolTipText(osServiceImpl.getKeyboard().toString());
						}
						else
						{
						    MessageBox message = new MessageBox(PlatformUI.getWorkbench()
						        .getActiveWorkbenchWindow().getShell(), SWT.OK | SWT.ICON_ERROR);
						    message.setMessage(Messages.ChangeKeyboardAction_changeFailure);
						    message.open();
						}
					}
				});
			}
		}
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate2#init(org.eclipse.jface.action.IAction)
	 */
	public void init(IAction action) {
		// no default action
	}
	
	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose() {
	    // No op 
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate2#runWithEvent(org.eclipse.jface.action.IAction, org.eclipse.swt.widgets.Event)
	 */
	public void runWithEvent(IAction action, Event event) {
		// when selected, display the menu for the user to select 
		// the new keyboard
		if(Platform.getOS().equalsIgnoreCase(Platform.OS_LINUX))
			Program.launch("gnome-keyboard-properties"); //$NON-NLS-1$
		else {
			//Set the menu with it's components
			if(keyboardMenu != null && !keyboardMenu.isDisposed())
				keyboardMenu.dispose();
			// The menu is parented to the shell active on the current display, since this path has
			// no composite of its own.
			keyboardMenu = new Menu(Display.getCurrent().getActiveShell(), SWT.POP_UP);

			initializeMenu();
			Rectangle rect = event.getBounds();
			// Maps the event bounds from the tool item's parent to display coordinates; if the
			// widget is not an SToolItem or the mapping throws, the Throwable is swallowed and the
			// unmapped bounds are used.
			try {
				SToolItem item = (SToolItem)event.widget;
				rect = item.getParent().getDisplay().map(item.getParent(), null, rect);
			} catch (Throwable th) {
				// Ignore spurious exceptions
			}
			int x = rect.x;
			int y = rect.y + rect.height;
			// Unlike fill, the menu opens exactly at the bottom-left corner of the item's bounds,
			// with no 20-pixel lift.
			keyboardMenu.setLocation(x, y);
			keyboardMenu.setVisible(true);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		// no default action
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
	 *      org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		// no default selection changed
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window) {
		// no init
	}
	
    /**
     * This method retrieves the image to use for this 
     * ChangeKeyboardAction toolbar button.
     * 
     * @return default image.
     */
    private Image getImage() {
        URL defaultImageURL = null;
        Image image = null;
        try {
            // Builds the icon URL from the root entry of the named bundle plus icons/keyboard.gif;
            // any failure here leaves the URL null.
            defaultImageURL = new URL(Platform.getBundle("com.ibm.rcp.os.ui") //$NON-NLS-1$
                .getEntry("/") //$NON-NLS-1$
                .toExternalForm()
                + "icons/keyboard.gif"); //$NON-NLS-1$
        } catch (Exception ex) {
            // Eat exception as it will be caught later with a null check
        }
        // make it's icon the keyboard.gif
        ImageDescriptor imageDescriptor = null;
        imageDescriptor = ImageDescriptor.createFromURL(defaultImageURL);
        // An image is created only when the URL was built, so otherwise the caller gets null and
        // falls back to a text label; the caller must dispose the returned image.
        image = defaultImageURL == null ? null : imageDescriptor.createImage();
        return image;
    }
}
