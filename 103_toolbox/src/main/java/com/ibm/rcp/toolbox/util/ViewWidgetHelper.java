package com.ibm.rcp.toolbox.util;

import com.ibm.rcp.toolbox.ViewWidget;
import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.rcp.toolbox.internal.cae.IViewAdapter;
import com.ibm.rcp.toolbox.internal.stores.PalleteStore;
import com.ibm.rcp.toolbox.internal.util.FragmentUtils;
import com.ibm.rcp.toolbox.internal.util.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.XMLMemento;

/**
 * The ViewWidgetHelper is a central place for performing the common logic for
 * all Views;
 */
public final class ViewWidgetHelper
{
	
	private static final String VIEW_ADAPTER_EXTENSION_POINT = "viewAdapter"; //$NON-NLS-1$	
	private static final String ELEMENT_VIEW_ADAPTER = "adapter"; //$NON-NLS-1$
	private static final String ATT_ID = "id"; //$NON-NLS-1$
	private static final String ATT_CLASS = "class"; //$NON-NLS-1$

	private static final String CLASS_NAME = ViewWidgetHelper.class.getName();
	private static final String PKG_NAME = ViewWidgetHelper.class.getPackage().getName();
	private static final Logger _logger = Logger.getLogger(PKG_NAME);
	
	/**
	 * Keyed by adapter id, so one adapter per id is kept, the last one created. Filled lazily,
	 * with no synchronization, on a shared singleton.
	 */
	private Map<String, IViewAdapter> vaMap = new HashMap<String, IViewAdapter>();
	private static final ViewWidgetHelper _instance = new ViewWidgetHelper();

	private ViewWidgetHelper() {
	}

	/**
	 * Return singleton instance
	 * 
	 * @return the ViewWidgetHelper
	 */
	public static ViewWidgetHelper getInstance() {
		return _instance;
	}
	
	/**
	 * Reads the view adapter extensions from the registry and creates the
	 * adapters the first time they are needed.
	 * 
	 * @return the view adapters
	 */
	private IViewAdapter[] getViewAdapters() {
		_logger.entering(CLASS_NAME, "getViewAdapters"); //$NON-NLS-1$
		// Loading happens only while the map is empty. If no adapter could be created, the
		// registry is read again on every call.
		if (vaMap.size() == 0) {
			IExtensionPoint extensionPoint = RegistryFactory.getRegistry().getExtensionPoint(
					"com.ibm.rcp.toolbox", VIEW_ADAPTER_EXTENSION_POINT); //$NON-NLS-1$
			IExtension[] extensions = extensionPoint.getExtensions();
			_logger.fine("Iterating through view adapter extensions and creating adapter classes..."); //$NON-NLS-1$
			// All configuration elements of the point are read on each pass, and keying by id
			// keeps only one adapter for each id.
			for (int i = 0; i < extensions.length; i++) {
				IConfigurationElement elements[] = extensionPoint
						.getConfigurationElements();
				for (int j = 0; j < elements.length; j++) {
					if (elements[j].getName().equals(ELEMENT_VIEW_ADAPTER)) {
						String id = elements[j].getAttribute(ATT_ID);
						try {
							IViewAdapter ua = (IViewAdapter) elements[j]
									.createExecutableExtension(ATT_CLASS);
							vaMap.put(id, ua);
						} catch (CoreException e) {
							_logger.severe( e.getMessage() );
						}
					}
				}
			}
		}
		_logger.exiting(CLASS_NAME, "getViewAdapters"); //$NON-NLS-1$		
		// Adapters come back in HashMap order, not registration order.
		return vaMap.values().toArray(new IViewAdapter[0]);
	}
	
	/**
	 * Helper routine for performing the common logic of a view's init
	 * 
	 * @param view
	 * @param site
	 * @param memento
	 * 
	 * @return the memento to initialize the view with
	 */
	public IMemento preInit( IViewPart view, IViewSite site, IMemento memento ) {
		_logger.entering(CLASS_NAME, "preInit", new Object[] { view, site, memento } ); //$NON-NLS-1$
		
		// Precedence: the memento passed in, then state built from the widget registered for this
		// site, then state persisted under the view id.
		if ( memento == null ) {
			// Try to build the view state from the widget registered
			// for this view site.
			Widget widget = PalleteStore.getInstance().getFromViewSite( site );
			// instanceof already excludes null.
			if ( (widget != null) && (widget instanceof ViewWidget) ) {
				memento = ((ViewWidget) widget).toViewStateMemento(null, widget.getPreferences());
			}
		}
		
		if ( memento == null ) {
			// Fall back to the state persisted for this view id
			memento = Utils.getPersistedMemento( site.getId() );
		}
		
		IViewAdapter[] va = getViewAdapters();
		for (int i = 0; i < va.length; i++) {
			// Each adapter receives the previous adapter's result and may replace it, so the last
			// adapter decides what is returned.
			memento = va[i].preInit(view, site, memento);
		}
		
		_logger.exiting(CLASS_NAME, "preInit"); //$NON-NLS-1$
		return memento;
	}
	
	/**
	 * Helper routine that lets every view adapter finish a view's initialization
	 * 
	 * @param view
	 * @param viewSite
	 * @param firstTime
	 */
	public void postInit( IViewPart view, IViewSite viewSite, boolean firstTime ) {
		_logger.entering(CLASS_NAME, "postInit", new Object[] { view, viewSite, new Boolean( firstTime ) } ); //$NON-NLS-1$
		IViewAdapter[] va = getViewAdapters();
		for (int i = 0; i < va.length; i++) {
			va[i].postInit(view, viewSite, firstTime);
		}
		_logger.exiting(CLASS_NAME, "postInit"); //$NON-NLS-1$
	}
	
	/**
	 * Helper routine for performing the common logic of a view's dispose.
	 * The view state is persisted under the view id, or removed if the view
	 * was removed, so that the view can later be initialized to the correct state.
	 * 
	 * @param view
	 */
	public void dispose ( IViewPart view ) {
		_logger.entering(CLASS_NAME, "dispost", new Object[] { view } ); //$NON-NLS-1$
		
		// A removed view has its persisted state deleted rather than saved.
		if (FragmentUtils.wasViewRemoved( view.getViewSite().getPluginId(), view.getViewSite().getId() )) {
			// Need to get rid of the old view state
			Utils.removePersistedMemento( view.getViewSite().getId() );
		} else {
			// Use the currently-assigned id for this view
			XMLMemento memento = XMLMemento.createWriteRoot("root"); //$NON-NLS-1$
			view.saveState(memento);
			Utils.persistMemento( memento, view.getViewSite().getId() );
		}

		// Adapters are disposed only after the view state has been persisted or removed.
		IViewAdapter[] va = getViewAdapters();
		for (int i = 0; i < va.length; i++) {
			va[i].dispose(view);
		}
		_logger.exiting(CLASS_NAME, "dispose"); //$NON-NLS-1$
	}
	

	/**
	 * Save view state to memento
	 * @param memento
	 * @param url
	 * @param title
	 * @param prefs
	 * @param providerId 
	 * @param viewImageUrl
	 * @param slowId
	 */
	public void saveState(IMemento memento, String url, String title,
			WidgetPreference[] prefs, String providerId, String viewImageUrl, String slowId) {

		memento.putString("title", title); //$NON-NLS-1$
		memento.putString("providerId", providerId); //$NON-NLS-1$
		memento.putString("url", url); //$NON-NLS-1$
		memento.putString("viewImageUrl", viewImageUrl); //$NON-NLS-1$
		// slowId is stored under the key "id".
		memento.putString("id", slowId); //$NON-NLS-1$
		FragmentUtils.savePrefs(memento, prefs);
	}	
}
