package com.ibm.rcp.opensocial.container;

import com.ibm.rcp.dynamic.extensions.DynamicExtensionRegistry;
import com.ibm.rcp.opensocial.container.internal.ContainerPlugin;
import com.ibm.rcp.opensocial.container.internal.MessageKeys;
import com.ibm.rcp.opensocial.container.openviews.OpenViewsFeature;
import com.ibm.rcp.opensocial.container.selection.SelectionLookupListener;
import com.ibm.rcp.opensocial.container.selection.SelectionUtil;
import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.rcp.toolbox.internal.action.FragmentInstanceData;
import com.ibm.rcp.toolbox.internal.action.PopUpWindowAction;
import com.ibm.rcp.toolbox.internal.action.ShelfPageAction;
import com.ibm.rcp.toolbox.internal.action.TabViewAction;
import com.ibm.rcp.toolbox.internal.action.ToolViewAction;
import com.ibm.rcp.toolbox.internal.stores.PalleteStore;
import com.ibm.rcp.toolbox.internal.util.FragmentUtils;
import com.ibm.rcp.toolbox.internal.util.ShelfHelper;
import com.ibm.rcp.ui.shelf.IShelfViewReference;
import com.ibm.rcp.ui.shelf.ShelfPage;

import java.util.List;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.json.JSONArray;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IActionDelegate2;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.progress.UIJob;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/*
 * Handles standard action menus.
 */
public class ContainerActionHandler implements IActionDelegate2, IWorkbenchWindowActionDelegate {
	private static final String VALUE = "value";
	private static final String FALSE = "false";
	private static final String REQUIRED = "required";
	private static final String DISPLAY_NAME = "display_name";
	private static final String NAME = "name";
	private static final String PREFERENCE = "preference";
	private static final String PREFERENCES = "preferences";

	private static Logger logger = ContainerPlugin.getLogger();
	private static String clazz = ContainerActionHandler.class.getName();

	private static final String ACTION_VIEW_TARGET_TAG = "viewTarget=\"";
	private static final String ACTION_VIEW_TAG = "view=\"";

	private static String OS_PERSPECTIVE = "com.ibm.rcp.toolbox.opensocial.provider.internal.OpenSocialGadgetPerspective";

	public ISelection selection;

	/**
	 * Indicates a pending action to be performed.
	 */
	public static final String PENDING_ACTION = "PENDING_ACTION";

	/**
	 * Indicates the pending selection
	 */
	public static final String PENDING_SELECTION = "PENDING_SELECTION";

	public static final String ACTION_VIEW = "actionView";

	@Override
	public void dispose() {
		// NOOP
	}

	@Override
	public void init(IAction action) {
		// NOOP
	}

	@Override
	public void runWithEvent(IAction action, final Event event) {
		// The selection is read once here, so a later selectionChanged call cannot alter the
		// selection this run uses.
		final ISelection currentSelection = this.selection;

		String id = action.getId();
		// get the dynamic extension describing the menu
		String extMenu = DynamicExtensionRegistry.getInstance().getDynamicExtension(
				action.getId() + ".menu", "com.ibm.rcp.opensocial.container").getXml();
		// read the action view and target (if any)
		final String actionFn;
		String finalView = "";
		String finalTarget = "";
		// The menu XML is scanned as text, not parsed. Only the first view=" occurrence counts,
		// and its value runs to the next double quote, so view="canvas" gives "canvas". Without
		// the attribute the view stays empty.
		if (extMenu.contains(ACTION_VIEW_TAG)) {
			String temp = extMenu.substring(extMenu.indexOf(ACTION_VIEW_TAG) + ACTION_VIEW_TAG.length());
			finalView = temp.substring(0, temp.indexOf("\""));
		}
		if (extMenu.contains(ACTION_VIEW_TARGET_TAG)) {
			String temp = extMenu.substring(extMenu.indexOf(ACTION_VIEW_TARGET_TAG) + ACTION_VIEW_TARGET_TAG.length());
			finalTarget = temp.substring(0, temp.indexOf("\""));
		}

		final String finalView2 = finalView, finalTarget2 = finalTarget;
		// The action id must contain a dot and is split at the first one. For example,
		// "item1.share.open" gives the item "item1" and the action "share.open".
		final String palleteItemId = id.substring(0, id.indexOf("."));
		actionFn = id.substring(id.indexOf(".") + 1);
		// get the pallete item where the action was triggered
		final Widget widget = PalleteStore.getInstance().getPalleteItem(palleteItemId);
		// get the preferences from the workspace
		final FragmentInstanceData data = FragmentUtils.createInstanceData(widget);
		final WidgetPreference[] prefs = data.getPreferences();
		// get the selected value(if any)
		SelectionUtil.getSelection(currentSelection, true, new SelectionLookupListener() {
			@Override
			public void lookupComplete(JSONArray ary) {
				final String selection = (ary == null ? null : ary.toString());
				// handle the selection change on the UI thread
				UIJob job = new UIJob(MessageKeys.CONTAINER_ACTIONS_SELECTION_LOOKUP) {
					public IStatus runInUIThread(IProgressMonitor monitor) {
						// Existing sites are tried first. A new site opens only when no existing
						// viewer ran the action.
						if (!executeActionInExistingSite(finalView2, actionFn, widget, selection)) {
							executeActionInNewSite(finalTarget2, finalView2, palleteItemId, actionFn, widget, data,
									prefs, ary, selection);
						}
						return Status.OK_STATUS;
					}
				};
				job.schedule();
			}
		});
	}

	/**
	 * Opens a new site for the action. The dialog targets open a dialog directly. Any other target
	 * opens a tool view whose preferences carry the pending action, the selection and the view.
	 */
	private void executeActionInNewSite(String finalTarget, String finalView, String palleteItemId, String actionFn,
			Widget widget, FragmentInstanceData data, WidgetPreference[] prefs, JSONArray ary, String selection) {
		// no site to handle the action --> open a new site
		if ("dialog".equalsIgnoreCase(finalTarget) || "modaldialog".equalsIgnoreCase(finalTarget)) {
			// open the action in a dialog with a unique id
			Random rand = new Random();
			// The random suffix keeps dialogs for the same item apart, for example "item1.48213".
			// Uniqueness is not checked.
			int randomNum = rand.nextInt(Integer.MAX_VALUE);
			String id = palleteItemId + "." + randomNum;
			OpenViewsFeature.createAndOpenDialog(widget.getUrl(), finalView, finalTarget, actionFn, selection,
					widget.getTitle(), id, 0, 0);
		} else {
			WidgetPreference[] combinedPrefs = prefs;
			try {
				// append the action to the preferences already associated
				// with the instance
				DocumentBuilder db;
				db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
				Document doc = db.newDocument();
				// Counts the preference nodes appended below so the new array fits them. It starts
				// at 1 for PENDING_ACTION. With 3 existing preferences plus an action and a
				// selection, the array holds 5.
				int combinedSize = 1;
				Element root = doc.createElement(PREFERENCES);
				doc.appendChild(root);
				// create the configuration with the action to be performed and
				// pending selection and action view (if any)
				addPreferenceNode(PENDING_ACTION, actionFn, doc, root);
				if (ary != null) {
					addPreferenceNode(PENDING_SELECTION, ary.toString(), doc, root);
					combinedSize++;
				}
				if (finalView != null && finalView.length() > 0) {
					addPreferenceNode(ACTION_VIEW, finalView, doc, root);
					combinedSize++;
				}
				// insert all the existing preferences
				int index = 0;
				if (combinedPrefs != null && combinedPrefs.length > 0) {
					WidgetPreference[] temp = new WidgetPreference[combinedPrefs.length + combinedSize];
					for (WidgetPreference pref : combinedPrefs) {
						temp[index] = pref;
						index++;
					}
					combinedPrefs = temp;
				} else {
					combinedPrefs = new WidgetPreference[combinedSize];
				}

				// Only addPreferenceNode appends to root, so every child is a preference element
				// and the cast holds.
				NodeList list = doc.getDocumentElement().getChildNodes();
				for (int count = 0; count < list.getLength(); count++) {
					Element node = (Element) list.item(count);
					WidgetPreference cls = widget.getProvider().createWidgetPreference(node);
					combinedPrefs[index] = cls;
					index++;
				}
			} catch (ParserConfigurationException e) {
				if (logger.isLoggable(Level.SEVERE)) {
					logger.log(Level.SEVERE, MessageKeys.CONTAINER_ACTIONS_PREFERENCE_ERROR, e);
				}
			}
			data.setPrefs(combinedPrefs);
			ToolViewAction action;
			// Any target other than tab or sidebar, including an empty one, opens a pop-up window.
			if ("tab".equalsIgnoreCase(finalTarget)) {
				action = new TabViewAction();
			} else if ("sidebar".equalsIgnoreCase(finalTarget)) {
				action = new ShelfPageAction();
			} else {
				action = new PopUpWindowAction();
			}
			action.setData(data);
			action.run();
		}
	}

	/**
	 * Attempts to execute an action in an existing view. Succeeds if it finds
	 * the compatible view, succeeds if the current view has a view set and the
	 * action may be executed in both
	 * 
	 * @param finalView
	 * @param actionFn
	 * @param widget
	 * @param selection
	 * @return
	 */
	private boolean executeActionInExistingSite(String finalView, String actionFn, Widget widget, String selection) {
		// Stays true until the first viable viewer is handled, so the method returns true only if
		// at least one viewer ran the action.
		boolean executeNew = true;
		// find all containers that match the url and the view
		List<CommonContainerViewer> viewers = ContainerSiteRegistry.getInstance().getSuitableViewers(widget.getUrl(),
				finalView);
		if (viewers.size() > 0) {
			// execute the action in every instance found and focus on the
			// first instance found.
			for (CommonContainerViewer viewer : viewers) {
				// make sure it's a viable view part
				if (viewer.getShell() != null && !viewer.getContainer().isDisposed()) {
					// The action runs in every viable viewer, but only the first one is brought to
					// the front.
					viewer.getContainer().runAction(actionFn, selection);
					if (executeNew) { // will fire only for the first
						// element in the for loop
						if (viewer instanceof ViewPart) {
							String id = ((ViewPart) viewer).getSite().getId();
							// check if the view is in a ShelfPage and, if so,
							// show it
							// need to iterate through all PageFolders to find
							// the view (can't selectively access by PageFolders
							// in an iterator)
							if (ShelfHelper.isShelfPage((ViewPart) viewer)) {
								// showView is called on every shelf page that holds the view, not
								// just the first match.
								ShelfPage[] pages = ShelfPage.getInstances(PlatformUI.getWorkbench()
										.getActiveWorkbenchWindow());
								for (ShelfPage page : pages) {
									if (page.findView(id) != null) {
										try {
											page.showView(id);
										} catch (PartInitException e) {
											if (logger.isLoggable(Level.SEVERE)) {
												logger.log(Level.SEVERE, MessageKeys.CONTAINER_ACTIONS_SIDEBAR_ERROR,
														e);
											}
										}
									}
								}
							}
							String secondaryId = ((ViewPart) viewer).getViewSite().getSecondaryId();
							// Builds the perspective id from the view ids. For example, id "v"
							// with secondary id "2" gives OS_PERSPECTIVE + "/v:2". A null
							// secondary id yields ":null".
							String result = OS_PERSPECTIVE + "/" + id + ":" + secondaryId;
							// find the expected id from the sidebar view
							for (IPerspectiveDescriptor descriptor : PlatformUI.getWorkbench()
									.getActiveWorkbenchWindow().getActivePage().getOpenPerspectives()) {
								if (result.equalsIgnoreCase(descriptor.getId())) {
									PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
											.setPerspective(descriptor);
								}
							}
							((ViewPart) viewer).setFocus();
						} else {
							viewer.getShell().setFocus();
						}
						executeNew = false;
					}
				}
			}
		}

		return !executeNew;
	}

	/**
	 * Each generated preference is optional, and its display name equals its name.
	 */
	private void addPreferenceNode(String name, String value, Document doc, Element root) {
		Element preference = doc.createElement(PREFERENCE);
		preference.setAttribute(NAME, name);
		preference.setAttribute(DISPLAY_NAME, name);
		preference.setAttribute(REQUIRED, FALSE);
		preference.setAttribute(VALUE, value);
		root.appendChild(preference);
	}

	/**
	 * Returns the id of the first shelf view whose id starts with the prefix, or null if none
	 * does.
	 */
	public String findViewWithId(ShelfPage page, String prefix) {
		String foundId = null;
		for (IViewReference ref : page.getShelfViewReferences()) {
			if (ref.getId().startsWith(prefix)) {
				foundId = ref.getId();
				break;
			}
		}
		return foundId;
	}

	/**
	 * Opens an existing view if possible
	 * 
	 * @param page
	 * @param idPrefix
	 * @param memento
	 * @return
	 */
	public static boolean openExistingSidebarView(ShelfPage page, String idPrefix, IMemento memento) {
		// The first shelf view whose id starts with the prefix is reused. Otherwise the prefix
		// itself is shown as the view id.
		IViewReference ref = null;
		for (IViewReference r : page.getShelfViewReferences()) {
			if (r.getId().startsWith(idPrefix)) {
				ref = r;
				break;
			}
		}
		String viewId = idPrefix;
		if (ref != null) {
			viewId = ref.getId();
		}
		try {
			page.showView(viewId);
			IViewReference viewReference = page.findView(viewId);
			if (viewReference == null) {
				return false;
			}
			// The view is reinitialised with the memento only after it has been found on the page.
			if (memento != null) {
				IViewPart view = viewReference.getView(true);
				view.init(view.getViewSite(), memento);
			}
			return true;
		} catch (PartInitException e) {
			logger.logp(Level.WARNING, clazz, "openExistingSidebarView", e.getLocalizedMessage(), e);
		}
		return false;
	}

	@Override
	public void run(IAction action) {
		// runWithEvent never reads the event, so null is passed.
		this.runWithEvent(action, null);
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		// Kept for the next run, which copies it before the asynchronous lookup.
		this.selection = selection;
	}

	@Override
	public void init(IWorkbenchWindow window) {
		// NOOP
	}
}
