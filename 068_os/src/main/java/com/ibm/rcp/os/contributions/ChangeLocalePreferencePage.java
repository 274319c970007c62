/*
 * Builds a locale preference page whose single push button opens a popup menu of the system's
 * supported locales, sorted by display name. Picking a locale asks for confirmation and applies it
 * through the OS service. On success the workbench restarts; on failure an error box appears. On
 * Linux the button shows the menu above itself, and on other systems it launches intl.cpl instead.
 * createContents uses the service that init sets up, so init has to run first.
 */
package com.ibm.rcp.os.contributions;

import com.ibm.rcp.os.internal.OS;
import com.ibm.rcp.os.internal.OSServiceImpl;
import com.ibm.rcp.os.ui.internal.Messages;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;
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
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

public class ChangeLocalePreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	private OSServiceImpl osServiceImpl;
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createContents(Composite parent) {
		
		//setup the layout for the contents of the page
		GridLayout layout = new GridLayout();
		layout.numColumns = 2; 
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(layout);

		//attempt to create a menu object to represent a menu
		Menu fontMenu = new Menu(parent.getShell(), SWT.POP_UP);
		
		// get all the locales supported by the system
		Set localeSet = osServiceImpl.getSupportedLocales(new Comparator(){

            // Orders locales by their display names in the default locale, so for example "French"
            // comes before "German".
            public int compare(Object arg0, Object arg1) {
               return ((Locale)arg0).getDisplayName().compareTo(((Locale)arg1).getDisplayName());
            }});
		
		Iterator localeIterator = localeSet.iterator();
		
		//create a menu item for each locale and add the locale as the data for that
		//menu item.
		while(localeIterator.hasNext()){
			// Each item carries its Locale under the data key "locale", which the listener reads
			// back when the item is picked.
			final Locale locale = (Locale)localeIterator.next();
			final MenuItem localeItem = new MenuItem(fontMenu,SWT.POP_UP);
			localeItem.setText(locale.getDisplayName());
			localeItem.setData("locale",locale);
			localeItem.addSelectionListener(new SelectionAdapter() 
			{
				public void widgetSelected(SelectionEvent e){
				    // The confirmation box is parented to the shell that is active at the moment
				    // of selection.
				    Shell classShell = Display.getCurrent().getActiveShell();
					MessageBox verify = new MessageBox(classShell,SWT.YES | SWT.NO);
					verify.setMessage(Messages.ChangeLocalePreferencePage_verifyChange);
					verify.setText(Messages.ChangeLocalePreferencePage_dialogTitle);
					int answer = verify.open();
					// Only an explicit Yes changes anything; any other answer leaves the locale as
					// it was.
					if(answer == SWT.YES){
						//change the locale
						if(!osServiceImpl.setLocale((Locale)localeItem.getData("locale"))){
							// setLocale returning false shows an error on the active workbench
							// window's shell; success restarts the whole workbench.
							MessageBox message = new MessageBox(PlatformUI.getWorkbench()
                                .getActiveWorkbenchWindow().getShell(), SWT.OK | SWT.ICON_ERROR);
							message.setMessage(Messages.ChangeLocalePreferencePage_changeFailed);
							message.open();		
						}
						//restart the workbench.
						else
							PlatformUI.getWorkbench().restart();
					}
				}
				
			});
		}
		
		Button fontButton = new Button(composite, SWT.PUSH);
		fontButton.setText(Messages.ChangeLocalePreferencePage_changeLabel);
		fontButton.setMenu(fontMenu);
		fontButton.addSelectionListener(new SelectionAdapter() {
			
            public void widgetSelected(SelectionEvent e)
    		{
    			if(Platform.getOS().equalsIgnoreCase(Platform.OS_LINUX))
    			{
        			Rectangle rect = fontButton.getBounds();
        			// Converts the button bounds to display coordinates, which Menu.setLocation
        			// expects.
        			rect = fontButton.getParent().getDisplay().map(fontButton.getParent(), null, rect);
        			
        			// The menu is lifted 20.5 pixels per item above the button's top and clamped
        			// at 0: with the top at 300 and 10 items, y is 300 − 205 = 95, while 20 items
        			// give −110, which becomes 0.
        			int x = rect.x;
        			int y = rect.y + rect.height;
        			//place the menu above the button, allowing 20.5 pixels per item
        			y = rect.y - (int)(20.5 * fontButton.getMenu().getItemCount());
        			if(y < 0)
        				y = 0;
        			fontButton.getMenu().setLocation(x, y);
        			fontButton.getMenu().setVisible(true);
    			}
    			else
    				Program.launch("intl.cpl"); //$NON-NLS-1$
    		}
            
        });
		
		
		return composite;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {
	    // Hides the Restore Defaults and Apply buttons, since a locale changes only through the
	    // menu and the restart that follows.
	    noDefaultAndApplyButton();
        OS.initLibrary();
        // The native library is initialized before the service instance is fetched.
        osServiceImpl = OSServiceImpl.getOSServiceImpl(); 
	}

}
