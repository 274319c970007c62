package com.ibm.rcp.ui.internal.shelf;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.ui.IPluginContribution;

/**
 * A view contributed to a side shelf page through the <code>com.ibm.rcp.ui.shelfViews</code>
 * extension point: <code>&lt;shelfView id="..." view="viewId[:secondaryId]" page="RIGHT"
 * region="TOP|MIDDLE|BOTTOM" showTitle="true"/&gt;</code>.
 */
public class ShelfViewDescriptor implements IPluginContribution {

	private final String id;

	private final String viewId;

	private final String pageId;

	private final String region;

	private final boolean showTitle;

	private final String pluginId;

	public ShelfViewDescriptor(IConfigurationElement element) {
		id = element.getAttribute("id"); //$NON-NLS-1$
		viewId = element.getAttribute("view"); //$NON-NLS-1$
		String page = element.getAttribute("page"); //$NON-NLS-1$
		pageId = page != null ? page : "RIGHT"; //$NON-NLS-1$
		String reg = element.getAttribute("region"); //$NON-NLS-1$
		region = reg != null ? reg.toUpperCase() : "BOTTOM"; //$NON-NLS-1$
		String title = element.getAttribute("showTitle"); //$NON-NLS-1$
		showTitle = title == null || Boolean.valueOf(title).booleanValue();
		pluginId = element.getContributor().getName();
	}

	public String getId() {
		return id;
	}

	/**
	 * @return the view id, with ":" and the secondary id if the view has one
	 */
	public String getViewId() {
		return viewId;
	}

	public String getPageId() {
		return pageId;
	}

	public String getRegion() {
		return region;
	}

	public boolean getShowTitle() {
		return showTitle;
	}

	public String getLocalId() {
		return ShelfViewFactory.extractPrimaryId(viewId);
	}

	public String getPluginId() {
		return pluginId;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof ShelfViewDescriptor)) {
			return false;
		}
		ShelfViewDescriptor other = (ShelfViewDescriptor) obj;
		return id.equals(other.id) && viewId.equals(other.viewId) && pageId.equals(other.pageId);
	}

	public int hashCode() {
		return id.hashCode();
	}
}
