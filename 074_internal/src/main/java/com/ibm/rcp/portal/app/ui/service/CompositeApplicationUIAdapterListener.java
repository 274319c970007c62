package com.ibm.rcp.portal.app.ui.service;

/**
 * Listens to the {@link CompositeApplicationUIService}.
 */
public interface CompositeApplicationUIAdapterListener {

	public void event(CompositeApplicationUIEvent event);
}
