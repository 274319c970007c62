package com.ibm.rcp.aaf.palette;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.ibm.rcp.aaf.provider.ComponentData;

/**
 * The components of a named palette of the composite application editor, by category. Every
 * model of the same name shows the same palette.
 */
public class PaletteModel {

	/** palette name → category → components */
	private static final Map palettes = new HashMap();

	private final Map categories;

	public PaletteModel(String paletteName) {
		synchronized (palettes) {
			Map categories = (Map) palettes.get(paletteName);
			if (categories == null) {
				categories = new LinkedHashMap();
				palettes.put(paletteName, categories);
			}
			this.categories = categories;
		}
	}

	/**
	 * Adds the component to the category, in place of a component of the same id.
	 * 
	 * @return true
	 */
	public boolean addComponent(ComponentData componentData, String category) {
		synchronized (palettes) {
			removeComponent(category, componentData.getId());
			List components = (List) categories.get(category);
			if (components == null) {
				components = new ArrayList();
				categories.put(category, components);
			}
			components.add(componentData);
			return true;
		}
	}

	public void removeComponent(String category, String id) {
		synchronized (palettes) {
			List components = (List) categories.get(category);
			for (Iterator i = components == null ? new ArrayList().iterator() : components.iterator(); i.hasNext();) {
				if (((ComponentData) i.next()).getId().equals(id)) {
					i.remove();
				}
			}
		}
	}

	/**
	 * @return the components of every category of the palette
	 */
	public List getComponentDataList() {
		synchronized (palettes) {
			List all = new ArrayList();
			for (Iterator i = categories.values().iterator(); i.hasNext();) {
				all.addAll((List) i.next());
			}
			return all;
		}
	}
}
