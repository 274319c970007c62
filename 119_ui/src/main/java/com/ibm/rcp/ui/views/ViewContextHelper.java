package com.ibm.rcp.ui.views;

import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.platform.PersonalityPlatform;
import com.ibm.rcp.ui.internal.views.ILayoutBuilder;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;

/**
 * Shows views inside dynamic perspectives and keeps a key-to-context table so views can be found
 * again by their context. The table and window list are static and shared by all callers.
 */
public class ViewContextHelper {
	/**
	 * Display policies for the private showView. Only GROUPED_TAB and NEW_WINDOW change its
	 * behaviour; NORMAL and NEW_TAB take the same path.
	 */
	private final static int NORMAL = 0;

	private final static int GROUPED_TAB = 1;

	private final static int NEW_TAB = 3;

	private final static int NEW_WINDOW = 4;

	private static ViewContextHelper instance;

	/**
	 * Maps "id" or "id:secondaryId" to the caller's context object. An entry is removed when its
	 * view closes.
	 */
	private static Map partContextTable;

	private static final String DEFAULT_EDITOR_PERSONALITY = "com.ibm.rcp.platform.internal.defaultDocumentPersonality"; //$NON-NLS-1$

	private static final String ID_SEP = ":"; //$NON-NLS-1$

	private static final String PERSPECTIVE_GROUP_SEP = "/"; //$NON-NLS-1$

	/**
	 * Holds "NEW_WINDOW", "NEW_TAB" or "GROUPED_TAB" and picks the target in showViewInDefault.
	 */
	private static String windowNavigation;

	/**
	 * Windows opened with the NEW_WINDOW policy, closed together by closeAllWindows.
	 */
	private static ArrayList windowList = new ArrayList(3);

	private static IWindowListener windowListener;

	private ViewContextHelper() {
		// The table exists only after getInstance has been called once.
		partContextTable = new Hashtable();
	}

	public static ViewContextHelper getInstance() {
		if (instance == null) {
			instance = new ViewContextHelper();
		}
		return instance;
	}

	/**
	 * Stores the context, clones a perspective that shows only this view, opens it in the current
	 * or a new window, and returns the view. Returns null if the view cannot be found afterwards.
	 */
	private IViewPart showView(final IWorkbenchPage activeWorkbenchPage, final String id,
			String secondaryId, Object context, String title, final int position,
			int displayPolicy, String perspective, String personality) throws PartInitException {

		if (activeWorkbenchPage == null) {
			throw new IllegalArgumentException("workbench page must not be null"); //$NON-NLS-1$
		}

		if (id == null) {
			throw new IllegalArgumentException("primary id must not be null"); //$NON-NLS-1$
		}

		IWorkbenchPage pageToUse = activeWorkbenchPage;
		IWorkbenchWindow windownToUse = activeWorkbenchPage.getWorkbenchWindow();

		// Example: id "a.View", secondary id "42" gives "a.View:42".
		final String key = getKey(id, secondaryId);

		// Put context in the view
		putContext(key, context);

		// Context cannot be null here, because the Hashtable in putContext already rejected a null
		// value.
		if (title == null) {
			title = context.toString();
		}

		IPerspectiveDescriptor activePers = pageToUse.getPerspective();
		StringBuffer descBuffer = new StringBuffer(key);

		if (displayPolicy == GROUPED_TAB) {
			// A grouped tab gets an id prefixed with the active perspective, e.g.
			// "p.Main/a.View:42", which ties the clone to that perspective.
			descBuffer.insert(0, activePers.getId() + PERSPECTIVE_GROUP_SEP);
		}

		final DynamicPerspective dynamicPersp = new DynamicPerspective(title, descBuffer.toString(),
				new ILayoutBuilder() {
					public void buildLayout(IPageLayout layout) {
						// Add view
						layout.addStandaloneView(key, false, IPageLayout.RIGHT, 1.0f,
								IPageLayout.ID_EDITOR_AREA); // $NON-NLS-1$

						layout.setEditorAreaVisible(false);
					}
				});

		// An empty perspective id is ignored and the template is used.
		if (perspective != null && perspective.length() > 0) {
			dynamicPersp.setPerspectiveId(perspective);
		}

		if (displayPolicy == NEW_WINDOW) {
			// Open the default personality in a new window if none is supplied
			if (personality == null) {
				personality = DEFAULT_EDITOR_PERSONALITY;
			}
			windownToUse = PersonalityPlatform.openWorkbenchWindow(personality, null);
			// If no window opens, the current window and page are kept, so the view appears there
			// instead.
			if (windownToUse != null) {
				registerWindow(windownToUse);
				pageToUse = windownToUse.getActivePage();
			}
		}

		// Open the dynamic perspective
		dynamicPersp.open(windownToUse);

		/*
		 * Get the page to use if pageToUse was not set. This page should be the active page in the
		 * new window
		 */
		if (pageToUse == null) {
			// A new window that had no active page gets one from open(); that page is used from
			// here on.
			pageToUse = windownToUse.getActivePage();
		}

		final IWorkbenchPage listenerPage = pageToUse;

		/*
		 * Null is returned if the view is not found.
		 */
		IViewReference ref = null;
		ref = pageToUse.findViewReference(id, secondaryId);
		if (ref != null) {
			// getPart(true) creates the view if needed, so the listener below compares against the
			// real part.
			final IViewPart viewpart = (IViewPart) ref.getPart(true);

			// A listener is added on every call. It drops the context once this view closes and
			// then unregisters itself.
			pageToUse.addPartListener(new IPartListener() {
				public void partActivated(IWorkbenchPart part) {

				}

				public void partBroughtToTop(IWorkbenchPart part) {
				}

				public void partClosed(IWorkbenchPart part) {
					if (part == viewpart) {
						// Remove context from the hashtable
						removeContext(key);

						if (listenerPage != null) {
							listenerPage.removePartListener(this);
						}
					}
				}

				public void partDeactivated(IWorkbenchPart part) {
				}

				public void partOpened(IWorkbenchPart part) {
				}
			});

			return viewpart;
		}

		// The stored context stays in the table because no close listener was added.
		return null;
	}

	/**
	 * @param activeWorkbenchPage
	 *            the workbench page
	 * @param id
	 *            the view id such as niu.views.NiuView:123. This is set through the API
	 * @param context
	 *            a value object the view will attach to its part for identification
	 * @param secondaryId
	 *            the secondary id (such as a business key id, account number, etc.) for this view.
	 *            An optional secondaryId may be specified
	 * @param position
	 *            the location position of the view
	 * @return the created view
	 * @throws PartInitException
	 */
	public IViewPart showView(IWorkbenchPage activeWorkbenchPage, String id, String secondaryId,
			Object context, int position) throws PartInitException {
		return showView(activeWorkbenchPage, id, secondaryId, context, null, position, NORMAL,
				null, null);
	}

	/**
	 * Method to display a view in a new tab in the current window. Creates the dynamic perspective
	 * template and opens the view in new tab in the current window.
	 * 
	 * @param activeWorkbenchPage
	 *            the workbench page
	 * @param id
	 *            the view id such as niu.views.NiuView:123. This is set through the API
	 * @param context
	 *            a value object the view will attach to its part for identification
	 * @param secondaryId
	 *            the secondary id (such as a business key id, account number, etc.) for this view.
	 *            An optional secondaryId may be specified
	 * @param title
	 *            the title bar caption for this view
	 * @param position
	 *            the location position of the view
	 * @return the created view
	 * @throws PartInitException
	 */
	public IViewPart showViewInNewTab(IWorkbenchPage activeWorkbenchPage, String id,
			String secondaryId, Object context, String title, int position)
			throws PartInitException {
		return showView(activeWorkbenchPage, id, secondaryId, context, title, position, NEW_TAB,
				null, null);
	}

	/**
	 * 
	 * The grouped tab method is used when loading a view from your perspective into the same
	 * perspective. The result of this method is to create a "bound perspective" between the two
	 * perspectives and load the view in the current tab.
	 * 
	 * @param activeWorkbenchPage
	 *            the active workbench page
	 * @param id
	 *            the primary id of the view to load
	 * @param secondaryId
	 *            the secondary id of the view to load. This can only be used for non-singleton views
	 * @param context
	 *            the context where you want to attach the current view
	 * @param title
	 *            the title bar caption for this view
	 * @param position
	 *            the position where you want to place the view. See IPageLayout constants for
	 *            details
	 * @return the created view
	 * @throws PartInitException
	 *             the exception to throw
	 */
	public IViewPart showViewInGroupedTab(IWorkbenchPage activeWorkbenchPage, String id,
			String secondaryId, Object context, String title, int position)
			throws PartInitException {

		return showView(activeWorkbenchPage, id, secondaryId, context, title, position, GROUPED_TAB,
				null, null);

	}

	/**
	 * Method to display a view in a new window using the specified personality
	 * 
	 * @param activeWorkbenchPage
	 *            the workbench page
	 * @param id
	 *            the view id such as niu.views.NiuView:123. This is set through the API
	 * @param context
	 *            a value object the view will attach to its part for identification
	 * @param secondaryId
	 *            the secondary id (such as a business key id, account number, etc.) for this view.
	 *            An optional secondaryId may be specified
	 * @param title
	 *            the title bar caption for this view
	 * @param position
	 *            the location position of the view
	 * @param personalityId
	 *            the presonality id to use
	 * @return the created view
	 * @throws PartInitException
	 */
	public IViewPart showViewInNewWindow(IWorkbenchPage activeWorkbenchPage, String id,
			String secondaryId, Object context, String title, int position,
			final String personalityId) throws PartInitException {
		return showView(activeWorkbenchPage, id, secondaryId, context, title, position, NEW_WINDOW,
				null, personalityId);
	}

	/**
	 * Method to display a view in a new window. Creates the dynamic perspective template and opens
	 * the view using the platform view in new window property.
	 * 
	 * @param activeWorkbenchPage
	 *            the workbench page
	 * @param id
	 *            the view id such as niu.views.NiuView:123. This is set through the API
	 * @param secondaryId
	 *            the secondary id (such as a business key id, account number, etc.) for this view.
	 *            An optional secondaryId may be specified
	 * @param context
	 *            a value object the view will attach to its part for identification
	 * @param title
	 *            the title bar caption for this view
	 * @param position
	 *            the location position of the view
	 * @return the created view
	 * @throws PartInitException
	 */
	public IViewPart showViewInNewWindow(IWorkbenchPage activeWorkbenchPage, String id,
			String secondaryId, Object context, String title, int position)
			throws PartInitException {
		return showViewInNewWindow(activeWorkbenchPage, id, secondaryId, context, title, position,
				null);
	}

	/**
	 * Method to display a view in a new tab or new window based on platform view in new window
	 * property.
	 * 
	 * @param activeWorkbenchPage
	 *            the workbench page
	 * @param id
	 *            the view id such as niu.views.NiuView:123. This is set through the API
	 * @param secondaryId
	 *            the secondary id (such as a business key id, account number, etc.) for this view.
	 *            An optional secondaryId may be specified
	 * @param context
	 *            a value object the view will attach to its part for identification
	 * @param title
	 *            the title bar caption for this view
	 * @param position
	 *            the location position of the view
	 * @param personalityId
	 *            the presonality id to use when opening a new window
	 * @return the created view
	 * @throws PartInitException
	 */
	public IViewPart showViewInDefault(IWorkbenchPage activeWorkbenchPage, String id,
			String secondaryId, Object context, String title, int position,
			final String personalityId) throws PartInitException {
		// Any value other than "NEW_WINDOW" or "NEW_TAB" leads to a grouped tab.
		if (windowNavigation.equals("NEW_WINDOW"))//$NON-NLS-1$
		{
			return showViewInNewWindow(activeWorkbenchPage, id, secondaryId, context, title,
					position, personalityId);
		} else if (windowNavigation.equals("NEW_TAB"))//$NON-NLS-1$
		{
			return showViewInNewTab(activeWorkbenchPage, id, secondaryId, context, title, position);
		}
		return showViewInGroupedTab(activeWorkbenchPage, id, secondaryId, context, title, position);
	}

	/**
	 * Method to display a view in a new tab or new window based on platform view in new window
	 * property.
	 * 
	 * @param activeWorkbenchPage
	 *            the workbench page
	 * @param id
	 *            the view id such as niu.views.NiuView:123. This is set through the API
	 * @param secondaryId
	 *            the secondary id (such as a business key id, account number, etc.) for this view.
	 *            An optional secondaryId may be specified
	 * @param context
	 *            a value object the view will attach to its part for identification
	 * @param title
	 *            the title bar caption for this view
	 * @param position
	 *            the location position of the view
	 * @return the created view
	 * @throws PartInitException
	 */
	public IViewPart showViewInDefault(IWorkbenchPage activeWorkbenchPage, String id,
			String secondaryId, Object context, String title, int position)
			throws PartInitException {
		if (windowNavigation.equals("NEW_WINDOW"))//$NON-NLS-1$
		{
			return showViewInNewWindow(activeWorkbenchPage, id, secondaryId, context, title,
					position);
		} else if (windowNavigation.equals("NEW_TAB"))//$NON-NLS-1$
		{
			return showViewInNewTab(activeWorkbenchPage, id, secondaryId, context, title, position);
		}
		return showViewInGroupedTab(activeWorkbenchPage, id, secondaryId, context, title, position);
	}

	/**
	 * Shows a view in a perspective and binds that perspective as a sub-perspective of the tab.
	 * 
	 * @param activeWorkbenchPage
	 *            the active workbench page
	 * @param id
	 *            the primary id of the view to load
	 * @param secondaryId
	 *            the secondary id of the view to load. This can only be used for non-singleton views
	 * @param context
	 *            the context where you want to attach the current view
	 * @param title
	 *            the title bar caption for this view
	 * @param position
	 *            the position where you want to place the view. See IPageLayout constants for
	 *            details
	 * @param perspectiveId
	 *            the perspective to bind and use (this must be the perspective that the view is
	 *            defined to be in)
	 * @return the created view
	 * @throws PartInitException
	 */
	public IViewPart showViewInPerspective(IWorkbenchPage activeWorkbenchPage, String id,
			String secondaryId, Object context, String title, int position, String perspectiveId)
			throws PartInitException {
		// Grouped tab, but the given perspective is used as the model for the clone.
		return showView(activeWorkbenchPage, id, secondaryId, context, title, position,
				GROUPED_TAB, perspectiveId, null);
	}

	private void putContext(String key, Object context) {
		// Store context in a hashtable
		partContextTable.put(key, context);
	}

	private void removeContext(String key) {
		partContextTable.remove(key);
	}

	public Object getContext(String key) {
		return partContextTable.get(key);
	}

	/**
	 * This method finds a view based on the context object supplied. If several views contain the
	 * context object, the last one found is returned.
	 * 
	 * @param page
	 *            the workbench page
	 * @param context
	 *            a value object the view will attach to its part for identification
	 * @return the found view
	 */
	public ViewPart findView(IWorkbenchPage page, Object context) {
		// Iterate through the entries, find the view
		ViewPart view = null;

		// Every matching entry whose view is created overwrites the result. Hashtable order is
		// unspecified, so which match wins is not insertion order.
		Iterator iter = partContextTable.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();

			if (entry.getValue().equals(context)) {
				String key = (String) entry.getKey();
				IViewReference ref = null;

				// The key is split at ":" into primary and secondary id, matching getKey.
				if (key.indexOf(ID_SEP) != -1) {
					// Key is id:secondaryId
					StringTokenizer token = new StringTokenizer(key, ID_SEP);
					String id = token.nextToken();
					String secondaryId = token.nextToken();

					ref = page.findViewReference(id, secondaryId);
				} else {
					// Key is an id without secondaryId
					ref = page.findViewReference(key);
				}

				if (ref != null && ref.getPart(false) != null) {
					// getPart(false) does not create the view, so a view not yet created leaves
					// the result as it was.
					view = (ViewPart) ref.getPart(false);
				}
			}
		}
		return view;
	}

	public String getKey(ViewPart viewPart) {
		return getKey(viewPart.getViewSite().getId(), viewPart.getViewSite().getSecondaryId());
	}

	private String getKey(String id, String secondaryId) {
		// Generate the key
		String key = id;
		// A null secondary id leaves the key as the bare id.
		if (secondaryId != null) {
			key = id + ID_SEP + secondaryId;
		}
		return key;
	}

	private static final String MANAGED_SETTINGS_NODE = "com.ibm.rcp.ui"; //$NON-NLS-1$

	static {

		// Defaults to "NEW_TAB". Without the settings node, this value stays and no listener is
		// added.
		windowNavigation = "NEW_TAB";//$NON-NLS-1$
		ManagedSettingsScope scope = new ManagedSettingsScope();
		IEclipsePreferences node = scope.getNode(MANAGED_SETTINGS_NODE);

		if (node != null) {
			windowNavigation = node.get(
					"CURRENT_WINDOW_NAVIGATION_PREFERENCE", "NEW_TAB");//$NON-NLS-1$ $NON-NLS-2$
			// A stored value other than the three known names falls back to "NEW_TAB".
			if (!windowNavigation.equals("NEW_WINDOW") && !windowNavigation.equals("NEW_TAB") && !windowNavigation.equals("GROUPED_TAB")) //$NON-NLS-1$ //$NON-NLS-2$
			{
				windowNavigation = "NEW_TAB";//$NON-NLS-1$
			}

			node.addPreferenceChangeListener(new IEclipsePreferences.IPreferenceChangeListener() {
				public void preferenceChange(IEclipsePreferences.PreferenceChangeEvent event) {
					// Only this key is handled. A value that differs from the old one other than
					// by case replaces windowNavigation; with no old value the new one is always
					// taken.
					if (event.getKey().compareTo("CURRENT_WINDOW_NAVIGATION_PREFERENCE") == 0) //$NON-NLS-1$ 
					{
						String oldVal = (String) event.getOldValue();
						String newVal = (String) event.getNewValue();
						// A removed or reset preference falls back to the same default as at load.
						if (newVal == null)
							newVal = "NEW_TAB";//$NON-NLS-1$
						if (oldVal != null) {
							if (oldVal.compareToIgnoreCase(newVal) != 0) {
								windowNavigation = newVal;
							}
						} else {
							windowNavigation = newVal;
						}
					}
				}
			});
		}

	}

	private void registerWindow(IWorkbenchWindow window) {
		if (windowListener == null) {
			// One workbench listener is shared by all windows and added on first registration
			// only.
			windowListener = new IWindowListener() {

				public void windowActivated(IWorkbenchWindow window) {
				}

				public void windowClosed(IWorkbenchWindow window) {
					// During closeAllWindows the list is being iterated; removing here would break
					// that iteration, so the list is cleared afterwards instead.
					if (windowList.contains(window) && !inCloseAll) {
						windowList.remove(window);
					}
				}

				public void windowDeactivated(IWorkbenchWindow window) {
				}

				public void windowOpened(IWorkbenchWindow window) {
				}
			};

			window.getWorkbench().addWindowListener(windowListener);

		}

		// Keeps each window in the list only once.
		if (!windowList.contains(window)) {
			windowList.add(window);
		}

	}

	boolean inCloseAll = false;

	public void closeAllWindows() {
		// Set before closing so windowClosed leaves the list alone while it is iterated.
		inCloseAll = true;
		if (windowList.size() > 0) {
			Iterator iter = windowList.iterator();
			while (iter.hasNext()) {
				IWorkbenchWindow win = (IWorkbenchWindow) iter.next();
				win.close();
			}
		}
		windowList.clear();
		inCloseAll = false;
	}
}
