package com.ibm.rcp.os.contributions;

import com.ibm.rcp.os.internal.OS;
import com.ibm.rcp.os.internal.OSServiceImpl;
import com.ibm.rcp.os.ui.internal.Messages;
import com.ibm.rcp.swt.swidgets.SToolItem;

import java.net.URL;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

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
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionDelegate2;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

/**
 * Toolbar button selection listener that provides users with the ability to
 * select a new locale and have it applied to the current machine.
 */
public class ChangeLocaleAction extends ContributionItem implements
	IActionDelegate2, IWorkbenchWindowActionDelegate {

    /**
     * This class name.
     */
    private static final String CLASS_NAME =
            ChangeLocaleAction.class.getName();

    /**
     * Logger for this class.
     */
    private static final Logger logger = Logger.getLogger(ChangeLocaleAction.class
        .getPackage()
        .getName());

    /**
     * Parent of the confirmation dialog. It is set in fill() and replaced by the active shell in
     * runWithEvent().
     */
    private Shell classShell;
	
	private OSServiceImpl osServiceImpl;
	
	/**
	 * This item's own, on its window's shell. It is recreated on every Linux selection.
	 */
	private Menu localeMenu;
	
	private Button changeButton;
	
	/**
	 * Constructor
	 */
	public ChangeLocaleAction(){
		OS.initLibrary();
		osServiceImpl = OSServiceImpl.getOSServiceImpl();
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.action.ContributionItem#fill(org.eclipse.swt.widgets.Composite)
	 */
	public void fill(Composite parent) {
		final Composite comp = parent;
		classShell = parent.getShell();
    	// create a button to put onto the toolbar
    	changeButton = new Button(parent, SWT.FLAT);
    	// make it's icon the locale.gif
    	final Image image = getImage();
    	// Without an icon the button shows the current locale's string as its label.
    	if(image != null) {
    		changeButton.setImage(image);
    		changeButton.addDisposeListener(new DisposeListener() {
    			public void widgetDisposed(DisposeEvent e) {
    				image.dispose();
    			}
    		});
    	}
    	else{
    		logger.logp(Level.INFO, CLASS_NAME, "fill", //$NON-NLS-1$
                    Messages.ChangeLocaleAction_noDefaultImage);
    		changeButton.setText(osServiceImpl.getLocale().toString());
    	}
    	changeButton.setToolTipText(Messages.ChangeLocaleAction_tooltipText);
    	changeButton.setMenu(localeMenu);		
    	changeButton.addSelectionListener(new SelectionAdapter() {
    		public void widgetSelected(SelectionEvent e)
    		{
    			// On Linux a popup of supported locales is shown. Elsewhere the Windows regional
    			// settings applet "intl.cpl" is launched.
    			if(Platform.getOS().equalsIgnoreCase(Platform.OS_LINUX))
    			{
    				if(localeMenu != null && !localeMenu.isDisposed())
    					localeMenu.dispose();
    				localeMenu = new Menu(comp.getShell(), SWT.POP_UP);
    				initializeMenu();
    				Rectangle rect = changeButton.getBounds();
    				rect = changeButton.getParent().getDisplay().map(changeButton.getParent(), null, rect);
    				
    				
        			int x = rect.x;
        			int y = rect.y + rect.height;
        			//place the menu above the button, allowing 20.5 pixels per item
        			y = rect.y - (int)(20.5 * localeMenu.getItemCount());
        			// Example: mapped y = 600 and 10 items give 600 - 205 = 395. A list taller
        			// than the space above is clamped to the screen top at 0.
        			if(y < 0)
        				y = 0;
    				localeMenu.setLocation(x, y);
    				localeMenu.setVisible(true);
    			}
    			else
    				Program.launch("intl.cpl"); //$NON-NLS-1$
    		}
    		
    	});
	}
	
	public void runWithEvent(IAction action, Event event)
	{
		if(Platform.getOS().equalsIgnoreCase(Platform.OS_LINUX))
		{
			// The active shell becomes the dialog parent, so the confirmation opens over the
			// window that raised the event.
			classShell = Display.getCurrent().getActiveShell();
			if(localeMenu != null && !localeMenu.isDisposed())
				localeMenu.dispose();
			localeMenu = new Menu(Display.getCurrent().getActiveShell(), SWT.POP_UP);

			initializeMenu();
			Rectangle rect = event.getBounds();
			// If the widget is not an SToolItem, or mapping throws, the unmapped event bounds are
			// used.
			try {
				SToolItem item = (SToolItem)event.widget;
				rect = item.getParent().getDisplay().map(item.getParent(), null, rect);
			} catch (Throwable th) {
				// Ignore spurious exceptions
			}
			int x = rect.x;
			int y = rect.y + rect.height;
			//place the menu above the item, allowing 20.5 pixels per item
			y = rect.y - (int)(20.5 * localeMenu.getItemCount());
			if(y < 0)
				y = 0;
			localeMenu.setLocation(x, y);
			localeMenu.setVisible(true);
		}
		else Program.launch("intl.cpl"); //$NON-NLS-1$  
	}
	
	private void initializeMenu(){
		if(osServiceImpl != null){
			// Locales are compared by their display names in the JVM default locale.
			Set localeSet = osServiceImpl.getSupportedLocales(new Comparator(){

            public int compare(Object arg0, Object arg1) {
                return ((Locale)arg0).getDisplayName().compareTo(((Locale)arg1).getDisplayName());
            }});
			
			
			Iterator localeIterator = localeSet.iterator();
			while(localeIterator.hasNext()){
				final Locale locale = (Locale)localeIterator.next();
				final MenuItem localeItem = new MenuItem(localeMenu,SWT.POP_UP);
				localeItem.setText(locale.getDisplayName());
				// The locale is stored on the item under the key "locale" and read back on
				// selection.
				localeItem.setData("locale",locale);
				localeItem.addSelectionListener(new SelectionAdapter() 
				{
					public void widgetSelected(SelectionEvent e){
						// Confirmation is needed because a successful change restarts the
						// workbench.
						MessageBox verify = new MessageBox(classShell, 
								SWT.YES | SWT.NO);
						verify.setMessage(Messages.ChangeLocaleAction_verifyChange);
						verify.setText(Messages.ChangeLocaleAction_dialogTitle);
						int answer = verify.open();
						// Only YES continues. Any other answer leaves the locale unchanged. The
						// workbench restarts only if setLocale() reports success.
						if(answer == SWT.YES){
							//change the locale and restart if the change was successful
							if(!osServiceImpl.setLocale((Locale)localeItem.getData("locale")))
							{
							    MessageBox message = new MessageBox(PlatformUI.getWorkbench()
							        .getActiveWorkbenchWindow().getShell(), SWT.OK | SWT.ICON_ERROR);
							    message.setMessage(Messages.ChangeLocaleAction_localeChangeFailure);
							    message.open();
							}
							else{
								//restart the workbench.
								PlatformUI.getWorkbench().restart();
							}
						}
					}
					
				});
			}
		}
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
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window) {
		// no default action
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
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		// no default action
	}
	
	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.ui.IActionDelegate2#init(org.eclipse.jface.action.IAction)
	 */
	public void init(IAction action) {
	}
	
	/**
	 * This method retrieves the image to use for this change locale 
	 * toolbar button.
	 * @return default image.
	 */
	private Image getImage(){
		URL defaultImageURL = null;
		Image image = null;
		try{
			// The icon URL is built from the bundle root. Any failure leaves it null.
			defaultImageURL = new URL(Platform.getBundle("com.ibm.rcp.os.ui") //$NON-NLS-1$
					.getEntry("/") //$NON-NLS-1$
					.toExternalForm() + "icons/locale.gif"); //$NON-NLS-1$
		}catch(Exception ex){
		    // Eat exception as it will be caught later with a null check
		}
		ImageDescriptor imageDescriptor = null;
		imageDescriptor = ImageDescriptor.createFromURL(defaultImageURL);
		image = defaultImageURL == null ? null : imageDescriptor.createImage();
		return image;
	}
}
