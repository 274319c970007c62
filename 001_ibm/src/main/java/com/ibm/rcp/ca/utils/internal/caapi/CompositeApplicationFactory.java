package com.ibm.rcp.ca.utils.internal.caapi;

import com.ibm.rcp.ca.utils.internal.caapi.model.IComponent;
import com.ibm.rcp.ca.utils.internal.caapi.model.ICompositeApplication;
import com.ibm.rcp.ca.utils.internal.caapi.model.IPage;
import com.ibm.rcp.ca.utils.internal.caapi.model.IWire;
import com.ibm.rcp.ca.utils.internal.caapi.model.impl.Component;
import com.ibm.rcp.ca.utils.internal.caapi.model.impl.CompositeApplication;
import com.ibm.rcp.ca.utils.internal.caapi.model.impl.Page;
import com.ibm.rcp.ca.utils.internal.caapi.model.impl.Wire;
import com.ibm.rcp.ca.utils.internal.caapi.util.CAUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the model objects of a composite application in code.
 */
public class CompositeApplicationFactory {

	protected CompositeApplicationFactory() {
	}

	public static CompositeApplicationFactory newFactory() {
		return new CompositeApplicationFactory();
	}

	/**
	 * @param title the title in the current language
	 */
	public ICompositeApplication createCompositeApplicaiton(String title) {
		CompositeApplication app = new CompositeApplication();
		app.setTitle(title);
		return app;
	}

	/**
	 * @param id the object id of the page
	 * @param title the title in the current language
	 */
	public IPage createPage(String id, String title) {
		Page page = Page.newPage(id);
		page.setTitle(title);
		return page;
	}

	/**
	 * Makes a component whose portlet definition and entity get new ids.
	 * 
	 * @param id the object id of the component
	 * @param title the title in the current language
	 */
	public IComponent createComponent(String id, String title) {
		Map titles = new HashMap();
		titles.put(CAUtil.getCurrentLangCode(), title);
		return new Component(id, CAUtil.createUniqueId(), CAUtil.createUniqueId(), CAUtil.createUniqueId(),
				titles, new HashMap(), null);
	}

	/**
	 * Wires a property of the source component to an action of the target component.
	 */
	public IWire createWire(Component source, String property, Component target, String action, String param) {
		return new Wire(CAUtil.createUniqueId(), CAUtil.createUniqueId(), "", source.getPortletEntId(), //$NON-NLS-1$
				property, target.getPortletEntId(), action, param);
	}

	public IWire createWire(String id, String objectId, String ordinal, String sourceId, String property,
			String targetId, String action, String param) {
		return new Wire(id, objectId, ordinal, sourceId, property, targetId, action, param);
	}
}
