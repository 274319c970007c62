package com.ibm.rcp.opensocial.container;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registry for container viewers to support actions where the pipeline
 * determines whether an existing site may be used to execute the action
 */

public class ContainerSiteRegistry {

	/**
	 * Keys are the URL and view joined with no separator, for example url + "canvas". viewerMap
	 * holds each viewer's key so removeViewer can find its list.
	 */
	private Map<String, List<CommonContainerViewer>> siteRegistry = new HashMap<String, List<CommonContainerViewer>>();
	private Map<CommonContainerViewer, String> viewerMap = new HashMap<CommonContainerViewer, String>();
	private Map<CommonContainerViewer, String> viewerUrlMap = new HashMap<CommonContainerViewer, String>();
	private static ContainerSiteRegistry instance;

	/**
	 * The single instance is created on the first call.
	 */
	public static ContainerSiteRegistry getInstance() {
		if (instance == null) {
			instance = new ContainerSiteRegistry();
		}
		return instance;
	}

	private ContainerSiteRegistry() {
		// no op
	}

	/**
	 * Adds the ContainerViewer to the list of available sites for the url and
	 * view
	 * 
	 * @param url
	 *            the url for the viewer
	 * @param view
	 *            the ID of the gadgets view of the viewer
	 * @param viewer
	 *            the CommonContainerViewer to be added
	 */
	public void addSite(String url, String view, CommonContainerViewer viewer) {
		// An empty view falls back to the viewer's own view, so the key matches lookups by that
		// view.
		if (view == null || view.length() == 0) {
			view = viewer.getView();
		}
		removeViewer(viewer);
		String key = url + view;
		if (siteRegistry.get(key) == null) {
			List<CommonContainerViewer> viewers = new ArrayList<CommonContainerViewer>();
			viewers.add(viewer);
			siteRegistry.put(key, viewers);
		} else {
			siteRegistry.get(key).add(viewer);
		}
		viewerMap.put(viewer, key);
		viewerUrlMap.put(viewer, url);
	}

	/**
	 * Gets all of the viewers that are suitable for the given parameters.
	 * 
	 * @param url
	 *            the url looking for
	 * @param view
	 *            the view looking for
	 * @return a List of Container Viewers that can be used to execute the
	 *         action. If no viewers are found, a list of size 0 is returned
	 */
	public List<CommonContainerViewer> getSuitableViewers(String url, String view) {
		List<CommonContainerViewer> viewers = new ArrayList<CommonContainerViewer>();
		// With no view, any key starting with the URL matches. This includes every view of the URL;
		// viewers registered under a longer URL that begins with it are skipped.
		if (view == null || view.length() == 0) {
			// no view associated with ID --> look up key based on the URL of
			// the action without regard for the view
			Set<String> keys = siteRegistry.keySet();
			for (String key : keys) {
				if (key.startsWith(url)) {
					for (CommonContainerViewer v : siteRegistry.get(key)) {
						if (url.equals(viewerUrlMap.get(v))) {
							viewers.add(v);
						}
					}
				}
			}
		} else if (siteRegistry.get(url + view) != null) {
			// Returns the registry's own list for this key. When nothing matches, an empty list is
			// returned.
			viewers = siteRegistry.get(url + view);
		}
		return viewers;
	}

	/**
	 * Removes the given viewer from the list of available viewers
	 * 
	 * @param viewer
	 *            the CommonContainerViewer to remove from the list
	 *            all of its associated information (URL and view) is removed
	 *            from the list
	 */
	public void removeViewer(CommonContainerViewer viewer) {
		String key = viewerMap.get(viewer);
		if (key != null) {
			List<CommonContainerViewer> viewers = siteRegistry.get(key);
			if (viewers != null) {
				viewers.remove(viewer);
				// An emptied list is dropped so its key no longer matches URL prefix lookups.
				if (viewers.size() == 0) {
					siteRegistry.remove(key);
				}
				viewerMap.remove(viewer);
				viewerUrlMap.remove(viewer);
			}
		}
	}
}
