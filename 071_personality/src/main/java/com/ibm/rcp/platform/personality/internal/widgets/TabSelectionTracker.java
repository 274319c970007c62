/*
 * Keeps the tabs of a TabbedPerspectiveSwitcher pointed at a URI that follows the workbench
 * selection and the active perspective in one window. A structured selection yields a URI from its
 * first element through one of four URI provider adapters. A bookmark URL for the current
 * perspective, when one can be built, overrides that URI. Activating a perspective uses only that
 * bookmark URL. Both paths end in setContributionItemURI, which finds the perspective's item in
 * the switcher and hands the URI to the tab folder item that owns it.
 */
package com.ibm.rcp.platform.personality.internal.widgets;

import com.ibm.rcp.jface.action.SActionContributionItem;
import com.ibm.rcp.platform.personality.internal.PlatformPersonalityPlugin;
import com.ibm.rcp.platform.personality.internal.actions.CAIUtilities;
import com.ibm.rcp.platform.personality.widgets.TabbedPerspectiveSwitcher;
import com.ibm.rcp.portal.app.ui.internal.service.CompositeApplicationUIService;
import com.ibm.rcp.ui.launcher.IMultiURIProvider;
import com.ibm.rcp.ui.launcher.IURIProvider;
import com.ibm.wps.app.cai.guid.GUID;

import java.net.URI;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

public class TabSelectionTracker implements ISelectionListener,
		IPerspectiveListener {
	/**
	 * One logger shared by every instance; each failure below is logged at SEVERE and then
	 * dropped, leaving the URI null.
	 */
	private static final Logger _logger = Logger.getLogger("com.ibm.rcp.platform.personality"); //$NON-NLS-1$

	/**
	 * Source of the contribution items looked up by perspective descriptor or group id.
	 */
	private TabbedPerspectiveSwitcher switcher;

	/**
	 * Registers for selection and perspective events as soon as it is built, so the tracker is
	 * live from construction on.
	 */
	public TabSelectionTracker(final IWorkbenchWindow window, final TabbedPerspectiveSwitcher switcher) {
		this.switcher = switcher;
		window.getSelectionService().addSelectionListener(this);
		window.addPerspectiveListener(this);
	}

	/**
	 * Only structured selections are handled; the perspective comes from the page of the part that
	 * made the selection.
	 */
	public void selectionChanged(final IWorkbenchPart part, final ISelection selection) {
		if ((selection != null) && (selection instanceof IStructuredSelection)) {
			IPerspectiveDescriptor perspective = part.getSite().getPage().getPerspective();
			URI uri = getURI(selection, perspective);
			if (uri != null) {
				setContributionItemURI(perspective, uri, true);
			}
		}
	}

	/**
	 * Returns null when no adapter matches and no bookmark URL exists.
	 */
	private URI getURI(final ISelection selection, final IPerspectiveDescriptor descriptor) {
		IStructuredSelection sel = (IStructuredSelection)selection;
		URI uri = null;
		Object object = null;
		Object firstElement = null;

		if (sel != null) {
			// Only the first element of a multi-selection is asked for a URI.
			if ((firstElement = sel.getFirstElement()) != null) {
				object = null;
				try {
					// Try the launcher URI providers first, then the jface ones.
					if ((object = getAdapterObject(firstElement,
							IMultiURIProvider.class)) != null) {
						// A multi-provider gives its URI through its application provider, which
						// may be null and then leaves the URI null.
						IURIProvider uriProvider = ((IMultiURIProvider) object)
								.getApplicationURIProvider();
						if (uriProvider != null) {
							uri = uriProvider.getURI();
						}
					} else if ((object = getAdapterObject(firstElement,
							IURIProvider.class)) != null) {
						uri = ((IURIProvider) object).getURI();
					} else if ((object = getAdapterObject(firstElement,
							com.ibm.rcp.jface.launcher.IMultiURIProvider.class)) != null) {
						com.ibm.rcp.jface.launcher.IURIProvider uriProvider = ((com.ibm.rcp.jface.launcher.IMultiURIProvider) object)
								.getApplicationURIProvider();
						if (uriProvider != null) {
							uri = uriProvider.getURI();
						}
					} else if ((object = getAdapterObject(firstElement,
							com.ibm.rcp.jface.launcher.IURIProvider.class)) != null) {
						uri = ((com.ibm.rcp.jface.launcher.IURIProvider) object).getURI();
					}
				}
				catch (Exception e) {
					// Any provider failure is logged here and the bookmark step below still runs.
					_logger.log(Level.SEVERE, "Exception in getting URI from selection", e); //$NON-NLS-1$
				}
			}
		}

		// a special URL identifying the current perspective takes precedence when available
		if (descriptor != null) {
			URL caurl = null;
			object = null;
			String perspectiveId = null;
			// The id comes from CAIUtilities rather than from the descriptor, which only gates
			// this step.
			perspectiveId = CAIUtilities.getCurrentPerspectiveID();
			if (perspectiveId != null) {
				caurl = getCAURL(perspectiveId);
				if (caurl != null) {
					try {
						// Overwrites any URI from the selection; if the conversion throws, the
						// selection's URI is kept.
						uri = new URI(caurl.toString());
					}
					catch (Exception e) {
						_logger.log(Level.SEVERE, "Exception in getURI", e); //$NON-NLS-1$
					}
				}
			}
		}
		return uri;
	}

	/**
	 * Creates the bookmark URL of a composite application perspective.
	 * 
	 * @param perspectiveId the perspective id
	 * @return the bookmark URL, or null if none can be created
	 */
	private URL getCAURL(final String perspectiveId) {
		URL url = null;
		CompositeApplicationUIService service = null;
		String perspectiveGUID = null;
		Object object = null;

		try {
			if (perspectiveId != null) {
				perspectiveGUID = CAIUtilities.getPerspectiveGUIDFromPerspectiveID(perspectiveId);
				// A bookmark is built only for perspectives that map to a GUID, and only while CAI
				// URLs are enabled.
				if ((perspectiveGUID != null) && CAIUtilities.isCAIUrlEnabled()) {
					service = PlatformPersonalityPlugin.getInternalCompositeApplicationUIService();
					if (service != null) {
						// Any exception from the lookup, the service or the GUID constructor is
						// logged and yields null.
						url = service.createBookmarkUrl(new GUID(perspectiveGUID), perspectiveId);
					}
				}
			}
		}
		catch (Exception e) {
			_logger.log(Level.SEVERE, "Exception in GetCAURL()", e); //$NON-NLS-1$
		}
		return url;
	}

	/**
	 * Attempts to get an object of the specified type from an object if it
	 * either is of that type or implements the IAdaptable interface and gives
	 * us the right result. Also uses the adapter manager if needed as a last
	 * resort.
	 * 
	 * @param adaptable object to be adapted
	 * @param adapterType type to be adapted to and type of returned object
	 * @return The adapted object
	 */
	public static Object getAdapterObject(final Object adaptable,
			final Class adapterType) {
		Object adapter = null;
		// A direct instance wins; then the object's own getAdapter is asked.
		if (adapterType.isInstance(adaptable)) {
			adapter = adaptable;
		} else if (adaptable instanceof IAdaptable) {
			adapter = ((IAdaptable) adaptable).getAdapter(adapterType);
		}
		// The platform adapter manager is tried last, only when both earlier steps gave null.
		if (adapter == null) {
			IAdapterManager manager = Platform.getAdapterManager();
			if (manager != null) {
				adapter = manager.getAdapter(adaptable, adapterType);
			}
		}
		return adapter;
	}

	public void perspectiveActivated(final IWorkbenchPage page, final IPerspectiveDescriptor descriptor) {
		// Unlike a selection change, activation uses only the bookmark URL and does nothing when
		// none can be built.
		URL caurl = getCAURL(descriptor.getId());
		if (caurl != null) {
			URI uri = null;
			try {
				uri = new URI(caurl.toString());
			}
			catch (Exception e) {
				_logger.log(Level.SEVERE, "Exception in perspectiveActivated", e); //$NON-NLS-1$
			}
			// If the URL cannot be turned into a URI, null is passed on here.
			setContributionItemURI(descriptor, uri, true);
		}
	}

	/**
	 * Changes inside a perspective do not affect the URI.
	 */
	public void perspectiveChanged(final IWorkbenchPage page, final IPerspectiveDescriptor descriptor, final String changeId) {
	}

	public void setContributionItemURI(final IPerspectiveDescriptor descriptor, final URI uri, final boolean selection) {
		TabFolderContributionItem item = null;
		// No item for the descriptor means nothing is updated.
		IContributionItem ci = switcher.find(descriptor);
		if (ci != null) {
			item = null;
			if (ci instanceof TabFolderContributionItem) {
				item = (TabFolderContributionItem) ci;
			}
			else if (ci instanceof SActionContributionItem) {
				//set the URI on the perspective and find the group CI
				String groupId = SwitcherPerspectiveInfo.getGroupId(descriptor.getId());
				// A perspective without a group is looked up as its own group, with its own id.
				if (groupId == null) {
					groupId = descriptor.getId();
				}
				// The action item still gets the URI below even when no tab folder item is found
				// for the group.
				IContributionItem groupCi = switcher.find(groupId);
				if (groupCi instanceof TabFolderContributionItem) {
					item = (TabFolderContributionItem) groupCi;
				}
				((SActionContributionItem)ci).setURI(uri);
			}
			if (item != null) {
				// The flag picks the selection URI or the plain URI on the tab folder item; both
				// callers here pass true.
				if (selection) {
					item.setSelectionURI(uri);
				}
				else {
					item.setURI(uri);
				}
			}
		}
	}
}
