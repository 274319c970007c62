/*
 * Supplies OpenSocial gadgets to the toolbox palette. It builds OpenSocialModule widgets, turns
 * DOM elements into user preferences, and returns a localized title and a thumbnail that is loaded
 * once. The first loadWidget call made after the palette store is initialized registers one
 * listener on both the palette store and widget-management transactions. That listener collects
 * the configuration URLs of added gadgets that have registered capabilities. When an
 * "importConfigComplete" event arrives, it schedules a ProxyUpdateJob with a copy of those URLs
 * and then empties the list.
 */
package com.ibm.rcp.toolbox.opensocial.provider.internal;

import com.ibm.rcp.opensocial.container.opensocial.OpenSocialUserPref;
import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.rcp.toolbox.WidgetProvider;
import com.ibm.rcp.toolbox.internal.management.FragmentManagement;
import com.ibm.rcp.toolbox.internal.stores.CapabilitiesRegistry;
import com.ibm.rcp.toolbox.internal.stores.PalleteStore;
import com.ibm.rcp.toolbox.opensocial.provider.Activator;
import com.ibm.rcp.toolbox.opensocial.provider.Messages;
import com.ibm.rcp.toolbox.opensocial.provider.internal.util.ProxyUpdateJob;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.w3c.dom.Element;

/**
 * OpenSocial Pallete Provider for Toolbox
 * 
 */
public class OpenSocialPalleteProvider extends WidgetProvider {
	public final static String ID = "com.ibm.rcp.toolbox.opensocial.provider.internal.OpenSocialPalleteProvider";
	
	/**
	 * Becomes true once the listener is registered, so loadWidget registers it at most once per
	 * provider instance. While the store is uninitialized it stays false, so each later load tries
	 * again.
	 */
	private boolean addedUpdateHandler = false;
	
	private static final String OPEN_SOCIAL_ICON_32 = "icons/OpenSocialWidget_Icon_32.png";
	/**
	 * Static, so every provider instance shares it; it is created on the first thumbnail request
	 * and never replaced.
	 */
	private static ImageRegistry imageReg;
	private static final String TOOL_ICON_LOOKUP = "toolIcon";

	@Override
	public Widget createWidget(String moduleid, String title, String modulePrefs,
			WidgetPreference[] modulePrefsList, Map properties) {
		// All arguments are ignored here; only the provider reference reaches the new module,
		// unlike loadWidget, which passes the id, title, prefs and template.
		return new OpenSocialModule(this);
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.toolbox.WidgetProvider#loadWidget(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public Widget loadWidget(String moduleid, String title,
			String modulePrefs, String moduleTemplate) {
		// Registration waits until the palette store is initialized, because the listener attaches
		// to PalleteStore.getInstance().
		if (!addedUpdateHandler) {
			if (PalleteStore.isStoreInitialized()) {
				addUpdateHandler();
			}
		}
		return new OpenSocialModule(moduleid, title, modulePrefs, moduleTemplate, this);
	}
	
	private void addUpdateHandler() {
		final IPropertyChangeListener updateHandler = new IPropertyChangeListener() {
			// Collects URLs across any number of "itemsAdded" events until the next
			// "importConfigComplete" event sends them as one batch.
			private ArrayList<String> widgetUrls = new ArrayList<String>();
			public void propertyChange(PropertyChangeEvent event) {
				String property = event.getProperty();
	        	if ("itemsAdded".equals(property)) { 
	        		Object[] newValues = (Object[]) event.getNewValue();
	        		for (int ii=0; ii<newValues.length; ii++) {
	        			if (newValues[ii] instanceof OpenSocialModule) {
	        				OpenSocialModule gadget = (OpenSocialModule) newValues[ii];
	        				String widgetUrl = gadget.getWidgetConfigurationId();
	        				if (widgetUrl != null) {
		        				// Only gadgets with a non-null configuration id and at least one
		        				// capability entry are queued. A gadget with an empty capability
		        				// list contributes nothing.
		        				List gadgetCaps = CapabilitiesRegistry.getInstance().getWidgetCapabilitiesById(gadget.getID(), true);
		    					if (gadgetCaps != null && gadgetCaps.size() > 0) {
		        					widgetUrls.add(widgetUrl);
		        				}
	        				}
	        			}
	        		}
	        		
	        	} else if ("importConfigComplete".equals(property)) {
	        		if (widgetUrls.size()>0) {
						try {
							// The job gets its own copy because widgetUrls is cleared immediately
							// after scheduling. Passing the live list would hand the job an
							// emptied list.
							ArrayList<String> urls = (ArrayList<String>) widgetUrls.clone();
							new ProxyUpdateJob(urls).schedule();
						}
						catch (Exception e) {
							Activator.getLogger().logp(Level.SEVERE, getClass().getName(), "propertyChange", e.getMessage(), e);
						}
					}
	        		// The list is cleared even when it was already empty or scheduling threw, so
	        		// URLs never carry over into the next import.
	        		widgetUrls.clear();
	        	}
			}
		};

		// The same listener instance is registered with both sources, so "itemsAdded" and
		// "importConfigComplete" events from either one feed the same URL list.
		PalleteStore.getInstance().addPropertyChangeListener(updateHandler);
		FragmentManagement.getWidgetManagementUtil().addTransactionListener(updateHandler);
		
		addedUpdateHandler = true;
	}

	@Override
	public String getTitle() {
		return Messages.getString("OpenSocialPalleteProvider.openSocialGadgets"); //$NON-NLS-1$
	}

	@Override
	public String getBundleId() {
		return "com.ibm.rcp.toolbox.opensocial.provider";
	}

	public WidgetPreference createWidgetPreference(Element pref) {
		return new OpenSocialUserPref(pref);
	}

	@Override
	public String getId() {
		return ID;
	}
	
	public ImageDescriptor getDefaultWidgetThumbnail() { 
		// Built lazily on the first call; later calls read the descriptor from the registry under
		// TOOL_ICON_LOOKUP.
		if (imageReg == null) {
			imageReg = new ImageRegistry();
			ImageDescriptor id = Activator.imageDescriptorFromPlugin(getBundleId(), OPEN_SOCIAL_ICON_32);
			imageReg.put(TOOL_ICON_LOOKUP, id);
		}
		return imageReg.getDescriptor(TOOL_ICON_LOOKUP);
	}
}
