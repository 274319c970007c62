package com.ibm.rcp.bizcard.internal;

import com.ibm.rcp.bizcard.Activator;
import com.ibm.rcp.bizcard.Messages;
import com.ibm.rcp.bizcard.api.BusinessCardActionDelegate;
import com.ibm.rcp.bizcard.data.IBCData;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Sets up a menu action for a Business Card
 *
 */
public class BusinessCardMenu {
	/**
	 * MenuEntry objects, sorted once by their order string when loaded.
	 */
	private ArrayList _actionList = new ArrayList();
	
	/**
	 * 
	 * Reads the action extensions and sets up a sorted ArrayList of MenuEntries
	 */
	public BusinessCardMenu() {
		loadActionList();
	}

	/**
	 * 
	 * A MenuEntry class used to hold the menu item text, icon and menupath
	 * 
	 *
	 */
	private class MenuEntry implements Comparable {
		private Constructor _con 		= null;
		private String _label 		= null;
		private Image _icon 		= null;
		private String _menuPath 	= null;
		private String _order 		= null;
		
		/**
		 * Reads a menu entry from the configuration element
		 * 
		 * @param config IConfigurationElement
		 * @throws Exception
		 */
		protected MenuEntry (IConfigurationElement config) throws Exception {
			
			// Throwing here makes loadActionList log the element and skip it.
			if (! config.isValid() ){
				throw new Exception(NLS.bind(
					Messages.str_invalid_configuration,
					config.getName()));
			}
			Object ret = config.createExecutableExtension("class");
			if (ret instanceof BusinessCardActionDelegate){
				BusinessCardActionDelegate del = (BusinessCardActionDelegate)ret;
				// The created instance is used only for its class. Each menu build creates a fresh
				// delegate through the public no-argument constructor. A class without one throws
				// here and is skipped.
				_con = del.getClass().getConstructor(null);
			} else {
				throw new Exception(NLS.bind(
					Messages.str_invalid_configuration,
					config.getName()));
			}
			
			_label = config.getAttribute("label");	
			
			String path = config.getAttribute("menuicon");
				
			// The icon path is resolved inside the contributing plug-in's bundle.
			if (path != null) {
				InputStream stream = FileLocator.openStream(
					Platform.getBundle(
						config.getContributor().getName()),
						new Path(path),
						true);
				try {
					_icon = new Image(
						Display.getCurrent(),
						stream);
				} finally {
					stream.close();
				}
			}
			_menuPath = config.getAttribute("menubarPath");
			_order = config.getAttribute("order");
			// Orders compare as strings. A missing order with label "Call" becomes "zCall", which
			// sorts after "9" but before "zz".
			if (_order == null) {
				// Entries without an order are sorted by label, after most ordered entries
				_order = "z" + _label;
			}
		}
		
		/**
		 * 
		 * @return _label, the text of the menu iem
		 */
		private String getName(){
			return _label;
		}
		
		/**
		 * 
		 * @return _icon
		 */
		private Image getIcon(){
			return _icon;
		}
		
		/**
		 * Lexicographic, so order "10" sorts before "9".
		 */
		public int compareTo(Object obj) {
			if (obj instanceof MenuEntry) {
				return _order.compareTo(((MenuEntry)obj)._order);
			}

			// Non-entries compare as equal.
			return 0;
		}
		
		/**
		 * 
		 * @return string  _menuPath
		 */
		protected String getPath() {
			return _menuPath;
		}
		
		/**
		 * 
		 * Instantiates the BusinessCardActionDelegate _con
		 * 
		 * @return A BusinessCardActionDelegate
		 * @throws Exception
		 */
		private BusinessCardActionDelegate getAction() throws Exception{
			BusinessCardActionDelegate ret = null;
			Object obj = null;
			// A new delegate on every call. Gives null if the created object is not a delegate.
			obj = _con.newInstance(null);
			if (obj instanceof BusinessCardActionDelegate) {
				ret = (BusinessCardActionDelegate)obj;
			}
			return ret;
		}
	} 

	//Plain action handed to the delegates
	private class BizCardAction extends Action  {
	}
	
	/**
	 * Gets the current card and returns a menu with all of the action items
	 * 
	 * @param parent
	 * @param cardProcessor
	 * @return
	 * @throws Exception
	 */
	public Menu getMenu( Composite parent, final CardProcessor cardProcessor ) throws Exception {
		
		// Captured once for the initial selectionChanged. Clicks re-read the current data.
		final IBCData businessCardData = cardProcessor.getCurrent();
		
		Menu ret = new Menu(parent.getShell(),SWT.POP_UP);
		
		for (int i = 0; i < _actionList.size(); ++i) {
			
			MenuItem mi = new MenuItem( ret, SWT.PUSH );
			MenuEntry entry = (MenuEntry)_actionList.get(i);
			
			mi.setText(entry.getName());
			Image image = entry.getIcon();
			if (image != null) {
				mi.setImage(image);
			}
			// Each item gets its own delegate and action, created anew on every getMenu call.
			final BusinessCardActionDelegate delegate = entry.getAction();
			final Action action = new BizCardAction();
			//Update selection prior to adding listener.
			delegate.selectionChanged(action, businessCardData);

			mi.addSelectionListener(new SelectionListener() {

				public void widgetDefaultSelected(SelectionEvent e) {}

				/*
				 * Ignore the menuItem passed. Need to get the latest businessCardData to
				 * handle case where the menu is opened but the business card content was not ready.  
				 */
				public void widgetSelected(SelectionEvent e) {				
					IBCData current = cardProcessor.getCurrent();

					delegate.selectionChanged(action, current);
					delegate.run(action, current);
				}
			});
		}
		
		return (ret);
	}
					
	//Read Extensions Points
	private void loadActionList() {
	    IExtensionRegistry registry = Platform.getExtensionRegistry();
	    IExtensionPoint point = registry.getExtensionPoint("com.ibm.rcp.bizcard.action");
	    IExtension[] extensions = point.getExtensions();

	    // A bad element is logged and skipped. The remaining elements still load.
	    for (int i=0; i<extensions.length; i++) {

	    	IConfigurationElement[] elements = extensions[i].getConfigurationElements();

	    	for (int j=0; j<elements.length; j++) {
	    		try {
	    			MenuEntry entry = new MenuEntry(elements[j]);
	    			if (entry != null) {
						_actionList.add(entry);
					}
	    		} catch(Exception e) {
					Logger logger = Activator.getLogger(); 
					if (logger.isLoggable(Level.SEVERE)) {
						logger.log(Level.SEVERE, "err.load.extension", e);
					}
	    		}
	    	}
	    }
	    
	    // Relies on MenuEntry.compareTo, so this orders by the order strings.
	    Collections.sort(_actionList);
	}
}
