/*
 * A search bar item declared in extension configuration that names a registered search engine
 * through its engineID attribute. The constructor looks up the engine's SearchDescriptor in
 * SearchRegistry; when none is found the item is disabled, has no action and uses its own id and
 * declared label. Labels and icons are resolved in layers: an optional dynamic source obtained
 * from the engine's delegate through an IWorkbenchAdapter, then the item's own declaration, then
 * the engine's declaration. Running the item creates a SearchEngineQueryAction around a
 * UISearchEngine for the descriptor.
 */
package com.ibm.rcp.search.ui.internal.bar;

import com.ibm.rcp.search.engines.SearchDescriptor;
import com.ibm.rcp.search.engines.SearchEngineDelegate;
import com.ibm.rcp.search.engines.SearchRegistry;
import com.ibm.rcp.search.ui.internal.SearchEngineQueryAction;
import com.ibm.rcp.search.ui.internal.SearchUIElement;
import com.ibm.rcp.search.ui.internal.UISearchEngine;
import com.ibm.rcp.search.ui.internal.adapt.SearchResultAdapterFactory;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.model.IWorkbenchAdapter;

public class SearchBarDescriptor extends SearchBarItem {

	// constants
	private static final String EXTENSION_TAG_ENGINEID_ATTRIB = "engineID"; //$NON-NLS-1$
	private static final String EXTENSION_TAG_LOCATION_ATTRIB = "location"; //$NON-NLS-1$
	private static final String EXTENSION_TAG_DYNAMIC = "dynamic"; //$NON-NLS-1$

	/** Optional, lets the engine supply its own label and icon.
	 */
	private DynamicItem dynamic;
	
	private SearchDescriptor desc;
	private SearchUIElement element;
	
	public SearchBarDescriptor(SearchBarSet set, IConfigurationElement config) {
		
		super(set,config);
		
		desc = SearchRegistry.getInstance().getSearchDescriptor(config.getAttribute(EXTENSION_TAG_ENGINEID_ATTRIB));
		if (desc != null) {
			// element wraps the engine's configuration so that engine-declared icons can be used
			// when the item declares none.
			element = new SearchUIElement(desc.getConfigElement());
		}
		
		setLocationId(config.getAttribute(EXTENSION_TAG_LOCATION_ATTRIB));

		// the engine is only consulted for label and icon when 'dynamic' is declared "true".
		String dynamicS = config.getAttribute(EXTENSION_TAG_DYNAMIC);
		// Only a case-insensitive "true" with a found engine enables it; any other value, a
		// missing attribute or a missing engine leaves dynamic null.
		if (desc != null && dynamicS != null && dynamicS.equalsIgnoreCase("true")) { //$NON-NLS-1$
			dynamic = new DynamicItem(desc.getConfigElement());
		}		
	}
	
	/**
	 * Requires a registered engine, the item's own enablement and the engine's enablement, checked
	 * in that order.
	 */
	public boolean isEnabled() {
		
		if (desc == null)
			return false;
		
		if (!super.isEnabled())
			return false;
		
		return desc.isEnabled();
	}
	
	/**
	 * Precedence is dynamic icon, then declared icon, then engine icon; e.g. a dynamic item whose
	 * adapter returns null still shows the declared icon.
	 */
	public ImageDescriptor getIcon() {
		
		ImageDescriptor id = null;
				
		if (dynamic != null)
			id = dynamic.getNewIcon();
		if (id == null)
			id = super.getIcon();
		if (id != null)
			return id;

		if (element == null)
			return null;
		
		return element.getIcon();	
	}

	/**
	 * A dynamic item has no hot icon. Otherwise the declared hot icon wins; an item that declares
	 * a plain icon but no hot one returns null so the engine's hot icon is not mixed with it, and
	 * only an item with no icons borrows the engine's.
	 */
	public ImageDescriptor getHotIcon() {
		
		if (dynamic != null)
			return null;

		ImageDescriptor id = super.getHotIcon();
		if (id != null)
			return id;
		
		if (super.getIcon() != null)
			return null;
		
		if (desc == null)
			return null;
		
		if (element == null)
			return null;
		
		return element.getHotIcon();	
	}

	/**
	 * Same precedence as getHotIcon, for the selected state.
	 */
	public ImageDescriptor getSelectedIcon() {
		
		if (dynamic != null)
			return null;

		ImageDescriptor id = super.getSelectedIcon();
		if (id != null)
			return id;
		
		if (super.getIcon() != null)
			return null;

		if (desc == null)
			return null;
		
		if (element == null)
			return null;
		
		return element.getSelectedIcon();	
	}

	/**
	 * Same precedence as getHotIcon, for the pressed state.
	 */
	public ImageDescriptor getPressedIcon() {
		
		if (dynamic != null)
			return null;

		ImageDescriptor id = super.getPressedIcon();
		if (id != null)
			return id;

		if (super.getIcon() != null)
			return null;
		
		if (element == null)
			return null;
		
		return element.getPressedIcon();	
	}
	
	/**
	 * Uses the dynamic label first, then the declared one. A null label takes the engine's label
	 * as is; a label that is blank after trimming takes the engine's trimmed label when it is
	 * non-null, and otherwise stays empty.
	 */
	public String getLabel() {
		
		String label;
		
		label = null;
		if (dynamic != null)
			label = dynamic.getNewLabel();
		if (label == null)
			label = super.getLabel();
		
		if (label == null) {
			if (desc != null)
				label = desc.getLabel();
		} else {
			label = label.trim();
			if (label.length() == 0 && desc != null) {
				String alt = desc.getLabel();
				if (alt != null)
					label = alt.trim();
			}
		}
		
		return label;
	}
	
	/**
	 * With an engine, its id identifies the action, and this is what SearchBarItem.getType looks
	 * up in the registry.
	 */
	public String getActionId() {
		if (desc==null)
			return getId();
		return desc.getId();
	}
	
	public IAction getAction() {
		if (desc == null)
			return null;
		// A new action is created on each call.
		return new SearchEngineQueryAction(new UISearchEngine(desc));
	}

	public boolean isDynamic() {
		if (dynamic != null)
			return true;
		return super.isDynamic();
	}

	/** Allows a search engine to optionally change icon and/or label. */	
	private class DynamicItem extends SearchDescriptor {
		
		private IWorkbenchAdapter adapter;
		private boolean failed = false;
		private SearchEngineDelegate del;
		
		public DynamicItem(IConfigurationElement config) {
			super(config);
		}
		
		/**
		 * Creates the engine delegate and loads its IWorkbenchAdapter at most once; if either is
		 * missing, failed stops later retries and null is returned. del is kept as the object
		 * passed to the adapter's getLabel and getImageDescriptor.
		 */
		private IWorkbenchAdapter getAdapter() {
			if (!failed && adapter == null) {
				del = createEngineDelegate();
				if (del != null) {
					Object obj = SearchResultAdapterFactory.load(del, IWorkbenchAdapter.class);
					if (obj instanceof IWorkbenchAdapter) {
						adapter = (IWorkbenchAdapter)obj;
					}
				}
				if (adapter == null) {
					failed = true;
					del = null;
				}
			}
			return adapter;
		}
		
		public String getNewLabel() {
			
			IWorkbenchAdapter ia = getAdapter();
			if (ia == null)
				return null;			
			return ia.getLabel(del);
		}

		public ImageDescriptor getNewIcon() {
			IWorkbenchAdapter ia = getAdapter();
			if (ia == null)
				return null;			
			return ia.getImageDescriptor(del);
		}
	}
}
