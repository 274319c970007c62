/*
 * Lets jface launcher items use a ui placeholder provider through the jface IPlaceholderProvider
 * interface. Each created ui placeholder is wrapped in PlaceholderWrapper, and recycle requests
 * pass through unchanged.
 */
package com.ibm.rcp.ui.internal.launcher.bridges;

import com.ibm.rcp.jface.launcher.IPlaceholderProvider;
import com.ibm.rcp.jface.launcher.Placeholder;

import org.eclipse.swt.graphics.Image;

public class PlaceholderProviderWrapper implements
		IPlaceholderProvider {

	private com.ibm.rcp.ui.launcher.IPlaceholderProvider uiPlaceholderProvider;

	public PlaceholderProviderWrapper(
			com.ibm.rcp.ui.launcher.IPlaceholderProvider uiPlaceholderProvider) {
		this.uiPlaceholderProvider = uiPlaceholderProvider;
	}

	public Placeholder createPlaceHolder(String title, Image icon) {
		// With no provider, null is returned. Otherwise the result is always wrapped, even when
		// the provider returns null.
		if(uiPlaceholderProvider!=null) {
			return (new PlaceholderWrapper(uiPlaceholderProvider
				.createPlaceHolder(title, icon)));
		}
		return null;
	}

	public boolean recyclePlaceHolder(String placeHolderId,
			String launchItemId) {
		// With no provider, nothing is recycled and false is returned.
		if(uiPlaceholderProvider!=null)
			return uiPlaceholderProvider.recyclePlaceHolder(placeHolderId,
				launchItemId);
		return false;
	}

	/**
	 * Returns the wrapped ui provider, which may be null.
	 */
	public com.ibm.rcp.ui.launcher.IPlaceholderProvider getPlaceholder() {
		return uiPlaceholderProvider;
	}

}
