package com.ibm.rcp.toolbox.opensocial.provider;

import com.ibm.rcp.opensocial.container.openviews.OpenViewListener;
import com.ibm.rcp.toolbox.WidgetActionType;
import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.rcp.toolbox.internal.stores.PalleteStore;
import com.ibm.rcp.toolbox.internal.util.FragmentUtils;
import com.ibm.rcp.toolbox.internal.util.ShelfHelper;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IMemento;

/**
 * This class is an OpenSocial view which belongs to the whiteboard.
 * 
 */
public class OpenSocialContainerSidebarView extends OpenSocialContainerView {
	/** view id */
	public static final String ID = "com.ibm.rcp.toolbox.opensocial.provider.OpenSocialContainerSidebarView"; //$NON-NLS-1$

	/** current gadget set prefs */
	private WidgetPreference[] gadgetSetPrefs;
	
	/** do individual gadgets retain their own settings */
	private boolean persistGadgetPrefs = false;
	
	private boolean prefsChanged = false;
	
	public OpenSocialContainerSidebarView() {

		this.setViewTarget("sidebar");
		this.defaultView = "profile";
		this.defaultWidgetActionType = WidgetActionType.OPEN_IN_SIDE_BAR;
	}

	/**
	 * super.setState first loads the url, preferences and module; on false nothing more is done
	 * here.
	 */
	@Override
	public boolean setState(IMemento memento) {
		boolean res;
		res = super.setState(memento);
		if (!res)
			return false;
		
		String viewId = this.getViewSite().getId();
		// Only views whose site id contains ".startup.view" keep their own preference set; a null
		// id disables this.
		persistGadgetPrefs = viewId != null ? viewId.contains(".startup.view") : false;
		//get the current set prefs
		if (persistGadgetPrefs)
			gadgetSetPrefs = FragmentUtils.clone(module.getPreferences());
		return true;
	}
	
	/**
	 * @param memento
	 *            the memento
	 */
	public void saveState(final IMemento memento) {
		
		// The palette store is written only when persistence is enabled and a preference actually
		// changed, not on every save.
		if (prefsChanged && persistGadgetPrefs)
			//force a save of the settings for this user
			PalleteStore.getInstance().saveStore();
		super.saveState(memento);
	}	
	
	/**
	 * @param name
	 *            a name
	 * @param value
	 *            a value
	 */
	@Override
	protected void setPref(String name, String value) {
		// The base class stores the value and re-renders; the cloned set is then updated and
		// pushed into the module so the change persists.
		super.setPref(name, value);
		
		if(persistGadgetPrefs) {
			prefsChanged = true;	
			//update the current setting for this module
			FragmentUtils.setPreference(gadgetSetPrefs, name, value);
			if (module != null)
				module.setPreferences(gadgetSetPrefs);
		}
	}	

	/**
	 * Creates the part control.
	 * 
	 * @param parent
	 *            a parent widget
	 */
	@Override
	public void createPartControl(final Composite parent) {
		super.createPartControl(parent);
		
		this.addOpenViewListener(new OpenViewListener() {
			public void close() {
				// Closing the gadget removes this view from the side shelf.
				ShelfHelper.removeViewFromSideShelf(
						OpenSocialContainerSidebarView.this.getViewSite().getId(),
						Activator.PLUGIN_ID);
			}
			public void postClose() {				
			}	
		});
	}
}
