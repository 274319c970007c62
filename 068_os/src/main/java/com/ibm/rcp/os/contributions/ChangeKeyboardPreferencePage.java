/*
 * Shows a preference page for the keyboard layout. On Windows it labels the current keyboard and
 * fills a popup menu with one item per supported keyboard; each item applies its keyboard through
 * the OS service, then either refreshes the label or shows an error box. A push button opens that
 * menu below itself, except on Linux, where it launches the desktop keyboard settings program.
 * createContents uses the service that init sets up, so init has to run first.
 */
package com.ibm.rcp.os.contributions;

import com.ibm.rcp.os.internal.OS;
import com.ibm.rcp.os.internal.OSServiceImpl;
import com.ibm.rcp.os.ui.internal.Messages;
import com.ibm.rcp.services.os.Keyboard;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

public class ChangeKeyboardPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	private OSServiceImpl osServiceImpl;
	/**
	 * Created only on Windows; the menu items, also built only on Windows, update it after a
	 * successful change.
	 */
	Label currentKeyboardLabel;
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createContents(Composite parent) {
		
		//setup the layout for the contents of the page
		GridLayout layout = new GridLayout();
		layout.numColumns = 2; 
		// With two columns, the heading label and the current-keyboard label share the first row
		// and the button wraps to the next.
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(layout);
        
		Label label;
		if(Platform.getOS().equalsIgnoreCase(Platform.OS_WIN32)){
			label = new Label(composite, SWT.NONE);
			label.setText(Messages.ChangeKeyboardPreferencePage_layoutLabel);
			
			currentKeyboardLabel = new Label(composite, SWT.NONE);
			Keyboard keyboard = osServiceImpl.getKeyboard();
			if(keyboard == null)
				currentKeyboardLabel.setText(Messages.OSUI_unknown);
			else
				currentKeyboardLabel.setText(keyboard.toString());
		}
		
		//attempt to create a menu object to represent a menu
		Menu fontMenu = new Menu(parent.getShell(), SWT.POP_UP);
		
		//if on windows create the menu for the get keyboards option
		if(Platform.getOS().equalsIgnoreCase(Platform.OS_WIN32)){
			// Menu entries are added only on Windows; the menu itself is always created and
			// attached to the button.
			final Set keyboardSet = osServiceImpl.getSupportedKeyboards(null);
			Iterator keyboardIterator = keyboardSet.iterator();
			while(keyboardIterator.hasNext()){
				final Keyboard keyboard = (Keyboard)keyboardIterator.next();
				final MenuItem keyboardItem = new MenuItem(fontMenu,SWT.POP_UP);
				String displayName = keyboard.getDisplayName();
				keyboardItem.setText(displayName);
				keyboardItem.setData("keyboard",keyboard);
				keyboardItem.addSelectionListener(new SelectionAdapter() 
				{
					public void widgetSelected(SelectionEvent e)
					{
						if(!osServiceImpl.setKeyboard((Keyboard)keyboardItem.getData("keyboard"))){
							MessageBox message = new MessageBox(
									PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
									SWT.OK | SWT.ICON_ERROR);
							message.setMessage(Messages.ChangeKeyboardPreferencePage_changeFailed);
							message.open();		
						}
						else{
							//Change the label displayed on the page to show the new keyboard
							currentKeyboardLabel.setText(osServiceImpl.getKeyboard().toString());
							// pack(true) resizes the label to fit the new keyboard name, which may
							// be longer than the old one.
							currentKeyboardLabel.pack(true);
						}
					}
				});
			}
		}
		
		Button keyboardButton = new Button(composite, SWT.PUSH);
		keyboardButton.setText(Messages.ChangeKeyboardPreferencePage_changeLabel);
		keyboardButton.setMenu(fontMenu);
		keyboardButton.addSelectionListener(new SelectionAdapter() {
			
            public void widgetSelected(SelectionEvent e)
    		{
    			if(Platform.getOS().equalsIgnoreCase(Platform.OS_LINUX))
    				Program.launch("gnome-keyboard-properties"); //$NON-NLS-1$
    			else{
	    			Rectangle rect = keyboardButton.getBounds();
	    			// Converts the bounds to display coordinates; the menu then opens at the
	    			// button's left edge, 20 pixels above its bottom edge.
	    			rect = keyboardButton.getParent().getDisplay().map(keyboardButton.getParent(), null, rect);
    			
	    			int x = rect.x;
	    			int y = rect.y + rect.height;
	    			keyboardButton.getMenu().setLocation(x,y - 20);
	    			keyboardButton.getMenu().setVisible(true);
    			}
    		}
        });
		
		return composite;
	}
	
	public void init(IWorkbench workbench) {
	    // Hides the Restore Defaults and Apply buttons, since a change takes effect as soon as a
	    // menu item is picked.
	    noDefaultAndApplyButton();
        // The native library is initialized before the service instance is fetched, the same order
        // the toolbar action uses.
        OS.initLibrary();
        osServiceImpl = OSServiceImpl.getOSServiceImpl(); 
	}

}
