/*
 * Builds a bookmark from the active perspective or the current selection and adds it through the
 * launcher's bookmark provider. The constructor registers three workbench listeners. The part
 * listener records the last activated part. The perspective listener tracks the active perspective
 * id and drops cached data for closed perspectives. The selection listener feeds structured
 * selections into updateSelection and fires CREATE_BOOKMARK_ENABLED. A fourth listener, attached
 * through setTabbedPerspectiveSwitcher, records the perspective URIs and labels that the switcher
 * reports. updateSelection decides enablement and run builds the bookmark, both checking in the
 * same order: selection adapters, then the composite-application perspective, then the cached URI
 * for the active perspective.
 */
package com.ibm.rcp.platform.personality.internal.actions;

import com.ibm.rcp.platform.personality.internal.PlatformPersonalityPlugin;
import com.ibm.rcp.platform.personality.widgets.TabbedPerspectiveSwitcher;
import com.ibm.rcp.portal.app.ui.internal.service.CompositeApplicationUIService;
import com.ibm.rcp.ui.launcher.IBookmark;
import com.ibm.rcp.ui.launcher.IBookmarkProvider;
import com.ibm.rcp.ui.launcher.IMultiURIProvider;
import com.ibm.rcp.ui.launcher.IURIProvider;
import com.ibm.rcp.ui.launcher.LauncherManager;
import com.ibm.wps.app.cai.guid.GUID;

import java.net.URI;
import java.net.URL;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener3;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.BaseSelectionListenerAction;

/**
 * This Action will create a bookmark with a URI based on the current Selection and/or the active
 * Perspective ID
 */
public class CreateBookmarkAction extends BaseSelectionListenerAction {
    /**
     * This property change event is fired whenever the enabled state of the action changes. The new
     * value of the action is sent with the event - true if the action is enabled.
     */
    public static final String CREATE_BOOKMARK_ENABLED = "createBookmarkEnabled";

    /**
     * Set once in the constructor; dispose sets it to null, so a second dispose call returns at
     * once.
     */
    private IWorkbenchWindow window = null;

    private static final Logger _logger = Logger.getLogger("com.ibm.rcp.platform.personality"); // $NON-NLS-1$

    /**
     * Only assigned by setTabbedPerspectiveSwitcher; until then propertyChangeListener never fires
     * and the current-perspective fields stay null.
     */
    private TabbedPerspectiveSwitcher tabbedPerspectiveSwitcher;

    /**
     * The current* fields hold the perspective last reported by the switcher, and run uses them
     * before anything else. They are reset together when an event has no source or comes from a
     * different perspective id.
     */
    private URI currentPerspectiveURI = null;

    private String currentPerspectiveId = null;

    private String currentPerspectiveLabel = null;

    /**
     * Set on perspective activation and cleared only when that same perspective is deactivated; it
     * is the key into the two caches below.
     */
    private String activePerspectiveId = null;

    /**
     * Entries are put only when both id and value are non-null, which Hashtable requires, and are
     * removed when the perspective closes.
     */
    private Hashtable perspectiveId2URI = new Hashtable(); // keyed by perspectiveId, contains URI
                                                           // for corresponding perspective

    private Hashtable perspectiveId2Label = new Hashtable(); // keyed by perspectiveId, contains
                                                             // label for corresponding perspective

    private IWorkbenchPart wpart = null;

    /**
     * Passed as the parent folder argument to both createBookmark calls in run.
     */
    private static final int CREATE_BOOKMARK_PARENT_FOLDER_ID = -256;

    /**
     * Only activation matters: the recorded part is handed to the selection listener when a
     * perspective switch clears the selection.
     */
    private IPartListener partListener = new IPartListener() {

        public void partActivated(IWorkbenchPart part) {
            wpart = part;
        }

        public void partBroughtToTop(IWorkbenchPart part) { // no-op
        }

        public void partClosed(IWorkbenchPart part) { // no-op
        }

        public void partDeactivated(IWorkbenchPart part) { // no-op
        }

        public void partOpened(IWorkbenchPart part) { // no-op
        }

    };

    private IPerspectiveListener3 perspectiveListener = new IPerspectiveListener3() {

        public void perspectiveActivated(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
            // The id is recorded before the selection is cleared so that updateSelection, run with
            // the empty selection, can fall back to the cached URI and label for this perspective.
            activePerspectiveId = perspective.getId();

            // clear selection when changing perspectives
            selectionListener.selectionChanged(wpart, StructuredSelection.EMPTY);
            firePropertyChange(CREATE_BOOKMARK_ENABLED, null, isEnabled() ? Boolean.TRUE
                    : Boolean.FALSE);
        }

        public void perspectiveChanged(IWorkbenchPage page, IPerspectiveDescriptor perspective,
                String changeId) { // no-op
        }

        public void perspectiveChanged(IWorkbenchPage page, IPerspectiveDescriptor perspective,
                IWorkbenchPartReference partRef, String changeId) {// no-op
        }

        // Forgetting the cached label and URI keeps the activePerspectiveId fallback in run and
        // updateSelection from using data of a closed perspective.
        public void perspectiveClosed(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
            String id = perspective.getId();
            if (id != null) {
                perspectiveId2Label.remove(id);
                perspectiveId2URI.remove(id);
            }
        }

        public void perspectiveDeactivated(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
            String id = perspective.getId();
            // A deactivation event for another perspective leaves the recorded active id
            // untouched.
            if ((id != null) && (activePerspectiveId != null) && id.equals(activePerspectiveId)) {
                activePerspectiveId = null;
            }
        }

        public void perspectiveOpened(IWorkbenchPage page, IPerspectiveDescriptor perspective) { // no-op
        }

        public void perspectiveSavedAs(IWorkbenchPage page, IPerspectiveDescriptor perspective,
                IPerspectiveDescriptor newPerspective) { // no-op
        }

    };

    private IPropertyChangeListener propertyChangeListener = new IPropertyChangeListener() {

        public void propertyChange(PropertyChangeEvent event) {
            // Assumes the switcher always sends an IPerspectiveDescriptor as the event source; a
            // null source means no perspective, so all current state is cleared.
            IPerspectiveDescriptor perspectiveDesc = (IPerspectiveDescriptor) event.getSource();

            if (perspectiveDesc == null) {
                currentPerspectiveId = null;
                currentPerspectiveURI = null;
                currentPerspectiveLabel = null;
                return;
            }

            // Example: the current id is "A" with a stored URI, and a label event arrives for "B".
            // URI and label are cleared before the id becomes "B", so A's URI is never paired with
            // B's label.
            if (currentPerspectiveId != null
                    && !currentPerspectiveId.equals(perspectiveDesc.getId())) {
                currentPerspectiveURI = null;
                currentPerspectiveLabel = null;
            }
            currentPerspectiveId = perspectiveDesc.getId();

            // Only these two property names store a value; any other property still updates
            // currentPerspectiveId.
            if (event.getProperty().equals("PERSPECTIVE_LABEL_PROP")) {
                currentPerspectiveLabel = (String) event.getNewValue();
                if (currentPerspectiveId != null && currentPerspectiveLabel != null) {
                    perspectiveId2Label.put(currentPerspectiveId, currentPerspectiveLabel);
                }
            } else {
                if (event.getProperty().equals("PERSPECTIVE_URI_PROP")) {
                    currentPerspectiveURI = (URI) event.getNewValue();
                    if (currentPerspectiveId != null && currentPerspectiveURI != null) {
                        perspectiveId2URI.put(currentPerspectiveId, currentPerspectiveURI);
                    }
                }
            }
        }

    };

    /**
     * Non-structured selections are ignored, so enablement stays as it was and no event fires.
     */
    private ISelectionListener selectionListener = new ISelectionListener() {

        public void selectionChanged(IWorkbenchPart part, ISelection selection) {
            if (selection instanceof IStructuredSelection) {
                IStructuredSelection strSelection = ((IStructuredSelection) selection);
                CreateBookmarkAction.this.selectionChanged(strSelection);
                firePropertyChange(CREATE_BOOKMARK_ENABLED, null, isEnabled() ? Boolean.TRUE
                        : Boolean.FALSE);
            }
        }
    };

    /**
     * 
     * Construct a new action
     * 
     * @param window the window containing the actions
     */
    public CreateBookmarkAction(IWorkbenchWindow window) {
        super("");
        this.window = window;
        // Each registration here is undone in dispose; the action must be disposed to stop the
        // window from calling back into it.
        window.addPerspectiveListener(perspectiveListener);
        window.getPartService().addPartListener(partListener);
        window.getSelectionService().addSelectionListener(selectionListener);
    }

    /**
     * Tries each URI source in turn and adds a bookmark only when one yields a URI; otherwise it
     * does nothing.
     */
    public void run() {
        // don't run this Action if there is no BookmarkProvider
        IBookmarkProvider bookmarkProvider = LauncherManager.getInstance(this.window)
                .getBookmarkProvider();
        // Without a provider nothing is built, even when the action is enabled.
        if (bookmarkProvider == null) {
            return;
        }

        // isEnabled reflects the last updateSelection result, so run only proceeds when one of the
        // same sources reported something.
        if (isEnabled()) {
            IBookmark bookmark;
            URI bookmarkURI = null;
            String bookmarkName = null;

            // The switcher's URI is used only if the active page's perspective id matches it,
            // ignoring case; otherwise control falls through to the selection path.
            if (currentPerspectiveURI != null && window != null
                    && window.getActivePage() != null) {
                IPerspectiveDescriptor pd = window.getActivePage().getPerspective();
                if (pd != null && pd.getId().equalsIgnoreCase(currentPerspectiveId)) {
                    bookmarkURI = currentPerspectiveURI;
                    bookmarkName = currentPerspectiveLabel;
                }
            }

            if (bookmarkURI != null) {
                bookmark = bookmarkProvider
                        .createBookmark(CREATE_BOOKMARK_PARENT_FOLDER_ID, false);
                bookmark.setLabel(bookmarkName);
                bookmark.setURL(bookmarkURI.toString());
                bookmarkProvider.add(bookmark);
            } else {
                // Reads the active page's selection afresh instead of the one last passed to
                // updateSelection.
                IStructuredSelection selection = getSelection();
                if (selection != null) {
                    final Object element = selection.getFirstElement();
                    if (element != null) {
                        Object provider = null;
                        // try to get IMultiURIProvider
                        try {
                            // The first adapter type that matches wins. For example, an element
                            // adapting to IMultiURIProvider whose application provider is null
                            // leaves bookmarkURI null, and the later types are not tried.
                            if ((provider = getAdapterObject(element, IMultiURIProvider.class)) != null) {
                                IURIProvider uriProvider = ((IMultiURIProvider) provider)
                                        .getApplicationURIProvider();
                                if (uriProvider != null) {
                                    bookmarkName = uriProvider.getTitle();
                                    bookmarkURI = uriProvider.getURI();
                                }
                            }

                            // try to get IURIProvider
                            else if ((provider = getAdapterObject(element, IURIProvider.class)) != null) {
                                IURIProvider uriProvider = (IURIProvider) provider;
                                bookmarkName = uriProvider.getTitle();
                                bookmarkURI = uriProvider.getURI();
                            }

                            // try to get jface IMultiURIProvider
                            else if ((provider = getAdapterObject(element,
                                    com.ibm.rcp.jface.launcher.IMultiURIProvider.class)) != null) {
                                com.ibm.rcp.jface.launcher.IURIProvider uriProvider = ((com.ibm.rcp.jface.launcher.IMultiURIProvider) provider)
                                        .getApplicationURIProvider();
                                if (uriProvider != null) {
                                    bookmarkName = uriProvider.getTitle();
                                    bookmarkURI = uriProvider.getURI();
                                }
                            }
                            // try to get jface IURIProvider
                            else if ((provider = getAdapterObject(element,
                                    com.ibm.rcp.jface.launcher.IURIProvider.class)) != null) {
                                com.ibm.rcp.jface.launcher.IURIProvider uriProvider = (com.ibm.rcp.jface.launcher.IURIProvider) provider;
                                bookmarkName = uriProvider.getTitle();
                                bookmarkURI = uriProvider.getURI();
                            }
                        } catch (Exception e) {
                            // Any failure while adapting is logged and leaves bookmarkURI null, so
                            // the composite-application and cache fallbacks still run.
                            _logger.log(Level.SEVERE, //$NON-NLS-1$
                                    "Exception in getting URI from selection", //$NON-NLS-1$
                                    e);
                        }
                    }
                }

                String perspID = null;
                try {
                    // check for Composite Application GUID
                    perspID = CAIUtilities.getCurrentPerspectiveID();
                    // Applies only when the current perspective maps to a composite-application
                    // GUID.
                    if (perspID != null
                            && CAIUtilities.getPerspectiveGUIDFromPerspectiveID(perspID) != null) {
                        // Get the Bookmark Name from the topology handler
                        if ((bookmarkURI == null) || (CAIUtilities.isCAIUrlEnabled())) {
                            // When the CAI URL is enabled, this name replaces one taken from the
                            // selection. If getCAURL then returns null, the selection URI is kept
                            // but carries the topology name.
                            bookmarkName = PlatformPersonalityPlugin.getTopologyHandlerService()
                                    .getNavigation(perspID).getName();
                            URL url = getCAURL();
                            if (url != null) {
                                try {
                                    bookmarkURI = new URI(url.toString());
                                } catch (Exception e) {
                                    _logger.log(Level.SEVERE, "Exception in getURI", e); //$NON-NLS-1$
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    _logger.log(Level.SEVERE, //$NON-NLS-1$
                            "Exception in getting comp app GUID", e);
                }

                // if URI is still null try to get perspective information
                // based on the activePerspectiveId
                if ((bookmarkURI == null) && (activePerspectiveId != null)) {
                    // Used only when both a URI and a label were cached; a URI alone is not
                    // enough.
                    URI perspectiveURI = (URI) perspectiveId2URI.get(activePerspectiveId);
                    String label = (String) perspectiveId2Label.get(activePerspectiveId);
                    if ((perspectiveURI != null) && (label != null)) {
                        bookmarkURI = perspectiveURI;
                        bookmarkName = label;
                    }
                }

                // only create a bookmark if we have a URI
                if (bookmarkURI != null) {
                    // Same construction as the switcher path: create under the fixed parent id,
                    // set the label (possibly null), set the URL, then add.
                    bookmark = bookmarkProvider.createBookmark(CREATE_BOOKMARK_PARENT_FOLDER_ID,
                            false);
                    bookmark.setLabel(bookmarkName);
                    bookmark.setURL(bookmarkURI.toString());
                    bookmarkProvider.add(bookmark);
                }
            }
        }

    }

    /**
     * Dispose resources
     */
    public void dispose() {
        // Guards against repeated disposal, because window is nulled below.
        if (window == null) {
            return;
        }
        window.getSelectionService().removeSelectionListener(selectionListener);
        window.getPartService().removePartListener(partListener);
        window.removePerspectiveListener(perspectiveListener);
        // The switcher listener is removed after window is cleared; that step depends only on the
        // tabbedPerspectiveSwitcher field.
        window = null;
        if (tabbedPerspectiveSwitcher != null) {
            tabbedPerspectiveSwitcher.removePropertyChangeListener(propertyChangeListener);
        }
    }

    /**
     * Mirrors the source order of run but returns at the first source that qualifies. The rules
     * are not identical: a plain IURIProvider needs a non-null URI, while a jface IURIProvider
     * qualifies without any URI check.
     */
    @Override
    protected boolean updateSelection(IStructuredSelection selection) {
        boolean enabled = false;

        final Object element = selection.getFirstElement();
        if (element != null) {
            Object provider = null;

            // try to get IMultiURIProvider
            try {
                if ((provider = getAdapterObject(element, IMultiURIProvider.class)) != null) {
                    IURIProvider uriProvider = ((IMultiURIProvider) provider)
                            .getApplicationURIProvider();
                    if (uriProvider != null) {
                        enabled = true;
                        return enabled;
                    }
                }

                // try to get IURIProvider
                else if ((provider = getAdapterObject(element, IURIProvider.class)) != null) {
                    IURIProvider uriProvider = (IURIProvider) provider;
                    // A provider with a null URI does not enable the action here; evaluation moves
                    // on to the composite-application check.
                    if (uriProvider.getURI() != null) {
                        enabled = true;
                        return enabled;
                    }
                }

                // try to get jface IMultiURIProvider
                else if ((provider = getAdapterObject(element,
                        com.ibm.rcp.jface.launcher.IMultiURIProvider.class)) != null) {
                    com.ibm.rcp.jface.launcher.IURIProvider uriProvider = ((com.ibm.rcp.jface.launcher.IMultiURIProvider) provider)
                            .getApplicationURIProvider();
                    if (uriProvider != null) {
                        enabled = true;
                        return enabled;
                    }
                }

                // try to get jface IURIProvider
                else if ((provider = getAdapterObject(element,
                        com.ibm.rcp.jface.launcher.IURIProvider.class)) != null) {
                    enabled = true;
                    return enabled;
                }
            } catch (Exception e) {
                _logger.log(Level.SEVERE, "Exception in getting URI from selection", //$NON-NLS-1$
                        e);
            }
        }

        String perspID = null;

        try {
            // check for Composite Application GUID
            perspID = CAIUtilities.getCurrentPerspectiveID();
            if (perspID != null
                    && CAIUtilities.getPerspectiveGUIDFromPerspectiveID(perspID) != null) {
                // Enables only when the CAI URL is enabled. run goes further: for a GUID
                // perspective with no selection URI, it also builds from getCAURL when one is
                // available.
                if (CAIUtilities.isCAIUrlEnabled()) {
                    enabled = true;
                    return enabled;
                }
            }
        } catch (Exception e) {
            _logger.log(Level.SEVERE, "Exception in getting comp app GUID", e); //$NON-NLS-1$
        }

        // if we don't have a selection check if there is an activePerspective,
        // and it has been used before
        if (!enabled) {
            // Same condition as run's last fallback, so enablement here means that fallback yields
            // a URI.
            if ((activePerspectiveId != null)
                    && (perspectiveId2URI.get(activePerspectiveId) != null)
                    && (perspectiveId2Label.get(activePerspectiveId) != null)) {
                enabled = true;
            }

        }
        return enabled;
    }

    /**
     * Returns null when there is no active page (the resulting exception is logged) or when the
     * page selection is not structured; run checks for that null.
     */
    private IStructuredSelection getSelection() {
        ISelection seln = null;
        IWorkbenchPage activePage = null;
        IStructuredSelection strSelection = null;

        try {
            activePage = window.getActivePage();
            seln = activePage.getSelection();
            if (seln instanceof IStructuredSelection) {
                strSelection = (IStructuredSelection) seln;
            }
        } catch (Exception e) {
            _logger.log(Level.SEVERE, "Exception in getting selection", //$NON-NLS-1$
                    e);
        }
        return strSelection;
    }

    /**
     * This method will construct the Comp App Bookmark URL
     * 
     * @return the bookmark url if successful - null otherwise
     */
    private URL getCAURL() {
        // Needs, in order, a current perspective id, a GUID for it and the composite-application
        // UI service; if any is missing or an exception is logged, the result is null.
        CompositeApplicationUIService compApp = null;
        URL caurl = null;
        String perspId = null;

        try {
            perspId = CAIUtilities.getCurrentPerspectiveID();
            if (perspId != null) {

                String guid = CAIUtilities.getPerspectiveGUIDFromPerspectiveID(perspId);
                if (guid != null) {
                    compApp = PlatformPersonalityPlugin.getInternalCompositeApplicationUIService();
                    if (compApp != null) {
                        // The perspective's GUID string is wrapped in a GUID and passed with the
                        // perspective id to build the URL.
                        caurl = compApp.createBookmarkUrl(new GUID(guid), perspId);
                    }
                }
            }
        } catch (Exception e) {
            _logger.log(Level.SEVERE, "Exception in GetCAURL()", e); //$NON-NLS-1$
        }
        return caurl;
    }

    /**
     * This method will return an object of the passed in adapterClass if the object is a instance
     * of the class or get it from the adapter manager via getAdapter()
     * 
     * @param object the object to adapt
     * @param adapterClass the adapter
     * @return the adapted object or null
     */
    static public Object getAdapterObject(Object object, Class adapterClass) {
        Object adapter = null;

        if (adapterClass.isInstance(object)) {
            adapter = object;
        } else if (object instanceof IAdaptable) {
            adapter = ((IAdaptable) object).getAdapter(adapterClass);
        }

        if (adapter == null) {

            // Check the adapter factory
            IAdapterManager manager = Platform.getAdapterManager();
            if (manager != null) {
                adapter = manager.getAdapter(object, adapterClass);
            }
        }
        return adapter;
    }

    /**
     * Set the perspective switcher instance to use. This method will also register this object as a
     * listener of the switcher.
     * 
     * @param tabbedPerspectiveSwitcher the switcher widget
     */
    public void setTabbedPerspectiveSwitcher(TabbedPerspectiveSwitcher tabbedPerspectiveSwitcher) {
        // dispose removes the listener only from the switcher held in this field, so it tracks the
        // switcher passed most recently.
        this.tabbedPerspectiveSwitcher = tabbedPerspectiveSwitcher;
        tabbedPerspectiveSwitcher.addPropertyChangeListener(propertyChangeListener);
    }

}
