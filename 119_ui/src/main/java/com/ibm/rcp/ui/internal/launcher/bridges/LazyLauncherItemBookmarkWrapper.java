/*
 * Bridges a jface lazy launcher item to the ui ILazyLauncherItem interface on top of
 * BookmarkWrapper, sending isLazy and placeholder requests to the wrapped item.
 */
package com.ibm.rcp.ui.internal.launcher.bridges;

import com.ibm.rcp.jface.launcher.IBookmark;
import com.ibm.rcp.ui.launcher.ILazyLauncherItem;
import com.ibm.rcp.ui.launcher.IPlaceholderProvider;

public class LazyLauncherItemBookmarkWrapper extends BookmarkWrapper implements
		ILazyLauncherItem {

	private com.ibm.rcp.jface.launcher.ILazyLauncherItem lazyLauncherItemBookmark;

	public LazyLauncherItemBookmarkWrapper(
			com.ibm.rcp.jface.launcher.ILazyLauncherItem item) {
		// The cast needs an item that is also a jface IBookmark; otherwise ClassCastException is
		// thrown here.
		super((IBookmark) item);
		lazyLauncherItemBookmark = item;
	}

	public void createPlaceHolder(IPlaceholderProvider placeHolderProvider) {
		if(lazyLauncherItemBookmark!=null) {
			// The ui provider is adapted to the jface provider type that the item expects.
			lazyLauncherItemBookmark.createPlaceHolder(new PlaceholderProviderWrapper(
				placeHolderProvider));
		}
	}

	public boolean isLazy() {
		if(lazyLauncherItemBookmark!=null)	{
			return lazyLauncherItemBookmark.isLazy();
		}
		// A wrapper built around null reports false and ignores placeholder requests.
		return false;
	}

}
