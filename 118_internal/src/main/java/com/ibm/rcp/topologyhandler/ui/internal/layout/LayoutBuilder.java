package com.ibm.rcp.topologyhandler.ui.internal.layout;

import com.ibm.rcp.topology.ComponentData;
import com.ibm.rcp.topology.Page;
import com.ibm.rcp.topologyhandler.internal.Constants;
import com.ibm.rcp.topologyhandler.ui.internal.views.ComponentService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IViewLayout;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.e4.compatibility.ModeledPageLayout;

/**
 * Builds an IPageLayout from the LayoutModel's hierarchy of "container" and "window" elements. The
 * added list and folders map carry state across the build, so each builder serves a single layout.
 */
public class LayoutBuilder {
	/** The model of the layout to construct from. */
	private LayoutModel model;
	/** The layout being built */
	private IPageLayout layout;
	/** Collection of items with placeholders already added */
	private List added;
	/** Name value collection of folders previously added */
	private Map folders;
	/** Used to access the view registry and other based services */
	private ComponentService componentService;

	/**
	 * Entry/exit tracing and FINE-level view details are written to this logger.
	 */
	private static final Logger logger = Logger
			.getLogger("com.ibm.rcp.topologyhandler.ui");
	private static final String CLASS_NAME = LayoutBuilder.class.getName();

	/**
	 * Constructs a builder for the supplied layout model and IPageLayout object.
	 * @param model The layout model to base the layout on
	 * @param layout The IPageLayout to be constructed
	 */
	public LayoutBuilder(LayoutModel model, IPageLayout layout) {
		this.model = model;
		this.layout = layout;
		// Both arguments are checked after assignment, but the constructor throws before any other
		// field is set, so no half-built builder escapes.
		if (this.model == null || this.layout == null) {
			throw new IllegalArgumentException("A valid layout model and IPageLayout object must be passed");
		}
		
		added = new ArrayList();
		folders = new HashMap();
		componentService = ComponentService.INSTANCE;
	}
	
	/**
	 * Constructs the IPageLayout object based on the models layout. This
	 * includes adding all of the views.
	 * @return reference to the completed layout
	 */
	public IPageLayout buildLayout() {
		layout.setEditorAreaVisible(false);
		
		boolean edPresent = hasEditor();
		// The editor area is shown only when the hierarchy contains a component of type "editor".
		layout.setEditorAreaVisible(edPresent);
		
		// Look for the top level container for the view hierarchy.
		IConfigurationElement[] config = model.getLayout().getChildren(
				"container");
		
		// Only the first top-level container is used, so the layout must define at least one. Lead
		// views are placed first because non-lead views are positioned relative to them.
		if (edPresent) {
			addFirstChildrenWithEditor(config[0]);
		} else {
			addFirstChildren(config[0]);
		}

		// Recursively add all non-lead views
		addNoneLeadViews(config[0]);
		// Placeholders must come after all views, because a folder exists in the folders map only
		// once addViewToFolder has created it.
		addFolderPlaceholders();

		return this.layout;
	}

	/********************************************************************************/

	/**
	 * Recursively adds every view other than the first one of each window container.
	 * Each such view is placed relative to the preceding view, using the orientation
	 * of its container and the view's ratio.
	 * @param lead
	 */
	private void addNoneLeadViews(IConfigurationElement lead) {
		if (lead == null) {
			return;
		}

		IConfigurationElement[] children = lead
				.getChildren("window");
		if (children.length == 0) {
			for (Iterator it = Arrays.asList(lead.getChildren("container"))
					.iterator(); it.hasNext();) {
				IConfigurationElement child = (IConfigurationElement) it.next();
				addNoneLeadViews(child);
			}
		} else {
			// Add all of the views of the container to the layout
			ComponentData[] views = model.getViewDataElements(lead, false);
			if (views.length > 0) {
				ComponentData lastView = views[0];
				int dir = lead.getAttribute("orientation")
						.equals("column") ? 4 : 2;
				// Each view after the first is placed against the one before it, forming a chain:
				// for views A, B, C, B goes beside A and C goes beside B.
				for (int i = 1; i < views.length; i++) {

					String refId = ((lastView.getViewId()) + ":" + (lastView.getId()));
					// The reference must match the id the previous view was actually added under.
					// That is the missing-view id when the view is not in the registry.
					if (!componentService.findView(lastView.getViewId())) {
						refId = componentService.getMissingViewId() + ":"
								+ lastView.getId();
					}

					addView(views[i], dir, views[i].getRatio(), refId);
					lastView = views[i];
				}
			}
		}
	}

	/**
	 * Processes the provide IConfigurationElement searching for the lead element
	 * and continues recursively accessing the parent's children.
	 * 
	 * @param parent the top level element for the lead section of 
	 * view hierarchy to be build.
	 */
	private void addFirstChildren(IConfigurationElement parent) {
		ComponentData prevView = null;
		boolean isFirstLevel = true;
		Object[] children = null;
		List containers = Arrays.asList(parent
				.getChildren("container"));

		// Get the windows/views of the container
		ComponentData[] views = model.getViewDataElements(parent, false);
		// A container with neither views nor sub-containers contributes nothing.
		if (views.length == 0 && containers.size() == 0) {
			return;
		}

		// When a container has sub-containers, they are processed and its own views are not.
		if (containers.size() == 0) {
			children = views;
		} else {
			children = containers.toArray();
		}
		
		// Now traverse all the children
		for (int i = 0; i < children.length && isFirstLevel; i++) {
			ComponentData view = null;
			int pos = 0;
			boolean noAdd = false;
			String refId = null;

			try {
				// A direct view clears isFirstLevel, which ends the loop after that first view.
				// Sub-containers keep the loop going and contribute their first leaf view through
				// getFirstChild.
				view = (ComponentData) children[i];
				isFirstLevel = false;
			} catch (ClassCastException cce) {
				view = getFirstChild((IConfigurationElement) children[i]);
			}

			// Now, based on the node we are working on we need to 
			// calculate the position relative to its relative nodes.
			if (added.size() == 0) {
				// Are we placing this one first?
				refId = layout.getEditorArea();
				// The very first view overall is placed against the editor area. Later views are
				// stacked against the previously placed view.
				pos = (parent.getAttribute("orientation")
					.equals("column") ? 1 : 3);
				
			} else if (view == null || prevView == null || added.contains(view.getId())) {
				// If we have no duplicate or we can't create it 
				// then we ignore this node.
				noAdd = true;
				
			} else {
				// We have more than one, so we stack them
				refId = (prevView.getViewId()) + ":" + (prevView.getId());
				
				if (!componentService.findView(prevView.getViewId())) {
					refId = componentService.getMissingViewId() + ":"
							+ prevView.getId();
					
				}
				pos = (parent.getAttribute("orientation")
						.equals("column") ? 4 : 2);
			}

			// Views that cannot be created (hidden/xtra views) are skipped.
			if (view != null && view.canCreate()) {
				if (!noAdd) {
					// Add the view to the layout
					addView(view, pos, view.getRatio(), refId);
					added.add(view.getId());
				}
				// Only views that can be created become the reference for the next sibling.
				prevView = view;
			}
		}

		// The method recurses only when every child was a container, that is, when no direct view
		// ended the loop.
		if (isFirstLevel) {
			for (int i = 0; i < children.length; i++) {
				// Recursively call on each of this layouts children
				addFirstChildren((IConfigurationElement) children[i]);
			}
		} 
	}

	/**
	 * Recursively traverse the file locating the first lead view, which is
	 * the first view of the first container that has any views.
	 * 
	 * @param parent The root from which to begin the search or search 
	 * for the lead view.
	 * 
	 * @return the first lead view component in this part of the tree or
	 * null if there is none. 
	 */
	private ComponentData getFirstChild(IConfigurationElement parent) {
		// This is a depth-first search that returns the first view of the first leaf container
		// that has views.
		ComponentData first = null;
		
		if (parent == null) {
			return null;
		}
		
		List containers = Arrays.asList(parent
				.getChildren("container"));
		
		if (containers.size() == 0) {
			ComponentData[] views = model.getViewDataElements(parent, false);
			if (views.length == 0) {
				return null;
			} else {
				return views[0];
			}
		} else {
			for (Iterator it = containers.iterator(); it.hasNext();) {
				first = getFirstChild((IConfigurationElement) it.next());
				if (first != null) {
					break;
				}
			}
		}
		return first;
	}

	/**
	 * Adds placeholders for those child views to optionally be added within the 
	 * folder. If a folder with the given name does not exist then none are added.
	 */
	private void addFolderPlaceholders() {
		// Each entry has the form "folder/viewId" and is split at the first slash, so "a/b/c"
		// gives folder "a" and id "b/c". Entries without a slash, or naming a folder that was
		// never created, are skipped.
		String[] holders = ((Page) model.getNavigation())
				.getPreference("com.ibm.rcp.folderPlaceholders");

		for (int i = 0; i < holders.length; i++) {
			int pos = holders[i].indexOf("/");
			if (pos == -1) {
				continue;
			}

			String folderName = holders[i].substring(0, pos);
			String id = holders[i].substring(pos + 1, holders[i].length());
			IFolderLayout folder = (IFolderLayout) folders.get(folderName);
			if (folder != null) {
				folder.addPlaceholder(id);
			}
		}
	}

	/**
	 * Adds the passed view to the layout into the specified folder. If the folder
	 * doesn't exist it is added relative to the supplied reference id using the 
	 * supplied position. 
	 * 
	 * @param view the view to be added.
	 * @param folderId the named folder it should be added to.
	 * @param pos the relative position of views new parent folder.
	 * @param rel the ratio at which view should expand within the SashForm.
	 * @param id the reference id used when creating the folder.
	 */
	private void addViewToFolder(ComponentData view, String folderId,
			int pos, float rel, String id) {
		
		logger.entering(CLASS_NAME, "addViewToFolder()");
		
		try {
			// A folder is created only once per id. Later views join the existing folder, and
			// their pos, rel and reference id are then ignored.
			IFolderLayout folder = (IFolderLayout) folders.get(folderId);
	
			if (folder == null) {
				folder = layout.createFolder(folderId, pos, rel, id);
				folders.put(folderId, folder);

				// Let's check to see if this is the default folder
				String df = ((Page) model.getNavigation()).getDefaultFolder();
				// The default folder is matched ignoring case, and gets a "*" placeholder so
				// further views open inside it.
				if (df != null && folderId.equalsIgnoreCase(df)) {
					// We found a match! So let's put a wildcard in the 
					// holder. If there are more views they will be added
					// to the folder.
					folder.addPlaceholder("*");
				}
			}

			// Layout ids take the form "viewId:secondaryId". A view missing from the registry is
			// replaced by the missing view with the same secondary id.
			String viewId = ((view.getViewId()) + ":" + (view.getId()));
			if (!componentService.findView(view.getViewId())) {
				viewId = componentService.getMissingViewId() + ":"
						+ view.getId();
			}

			// Add the view
			if (logger.isLoggable(Level.FINE)) {
				String msg = "Adding view " + viewId + " to the folder " + folderId + " for perspective " + layout.getDescriptor().getLabel()+ Constants.NEW_LINE;
				msg += "\tVisible = " + view.isVisible() + Constants.NEW_LINE;
				msg += "\tMoveable = " + view.isMoveable() + Constants.NEW_LINE;
				msg += "\tCloseable = " + view.isCloseable() + Constants.NEW_LINE;
				msg += "\tStandalone = " + view.isStandalone() + Constants.NEW_LINE;
				msg += "\tFastview = " + view.isFastView() + Constants.NEW_LINE;
				msg += "\tShowTitle = " + view.showTitle();
				logger.fine(msg);
			}

			// An invisible view gets a placeholder instead, so it appears in this folder when it
			// is opened later.
			if (view.isVisible()) {
				folder.addView(viewId);
			} else {
				folder.addPlaceholder(viewId);
			}
	
			// Apply the closeable and moveable settings to the view layout
			IViewLayout viewLayout = layout.getViewLayout(viewId);
			// A view without a view layout is only logged, and keeps its default closeable and
			// moveable settings.
			if (viewLayout != null) {
				viewLayout.setCloseable(view.isCloseable());
				viewLayout.setMoveable(view.isMoveable());
			} else {
				if (logger.isLoggable(Level.FINE)) {
					String msg = "Unable to retrieve the view layout for view id " + viewId + ".";
					msg += "This view cannot be added to the perspective layout";
					logger.fine(msg);
				}
			}

		} finally {
			
			logger.exiting(CLASS_NAME, "addViewToFolder()");
			
		}
		
	}

	/**
	 * Adds the passed view to the layout at the given position relative to the
	 * reference id.
	 * @param view
	 */
	private void addView(ComponentData view, int pos, float rel, String refId) {
		logger.entering(CLASS_NAME, "addView()");

		try {
			// Look for the views id and secondary id string values
			if (view == null) {
				return;
			}

			String primeId = view.getViewId();
			String terId = view.getId();
			String viewId = ((primeId) + ":" + (terId));

			// Let's ignore editor type views at this point
			String type = view.getType();
			// Editor-type components are skipped, because the editor area stands in for them.
			if (type != null && type.equalsIgnoreCase("editor")) {
				return;
			}

			// Get the folder attribute
			String folderHolder = view.getFolder();

			// Add the view to the view layout. If it is part of a 
			// folder, find the folder and add using folder id
			if (folderHolder != null && folderHolder.length() > 0) {

				addViewToFolder(view, folderHolder, pos, rel, refId);

				EModelService modelService = PlatformUI
						.getWorkbench().getService(EModelService.class);
				
				// This looks up the element created by addViewToFolder and tags its parent stack
				// as a folder.
				if (!componentService.findView(primeId)) {
					viewId = componentService.getMissingViewId() + ":" + terId;
				}
				MUIElement found = modelService.find(viewId, ((ModeledPageLayout) layout).getModel());
				found.getParent().getTags().add("FolderStack");

				// Folder views are complete once their stack is tagged
				return;
			}

			// In this case, there isnt a folder. However, since the 
			// reference id can be a folder, we should check to see 
			// if it is a folder
			ComponentData rv = model.getViewDataElement(refId);
			// When the reference view lives in a folder, the folder id is what exists in the
			// layout, so it becomes the reference.
			if (rv != null && rv.getFolder().length() > 0) {
				refId = rv.getFolder();
			}

			// Views missing from the registry are replaced by the missing view
			if (!componentService.findView(primeId)) {
				viewId = componentService.getMissingViewId() + ":" + terId;
			}

			if (logger.isLoggable(Level.FINE)) {
				String msg = "Adding view " + viewId + " to the layout for perspective " + layout.getDescriptor().getLabel()+ Constants.NEW_LINE;
				msg += "\tVisible = " + view.isVisible() + Constants.NEW_LINE;
				msg += "\tMoveable = " + view.isMoveable() + Constants.NEW_LINE;
				msg += "\tCloseable = " + view.isCloseable() + Constants.NEW_LINE;
				msg += "\tStandalone = " + view.isStandalone() + Constants.NEW_LINE;
				msg += "\tFastview = " + view.isFastView() + Constants.NEW_LINE;
				msg += "\tShowTitle = " + view.showTitle();
				logger.fine(msg);
			}

			// A fast view ignores pos and refId.
			if (view.isFastView()) {
				layout.addFastView(viewId, rel);
			} else {
				layout.addStandaloneView(viewId, true, pos, rel, refId);
				
				EModelService modelService = PlatformUI
						.getWorkbench().getService(EModelService.class);
				
				MUIElement uiitem = modelService.find(viewId, ((ModeledPageLayout) layout).getModel());

				// Tagging rules: a standalone view is tagged "Standalone", plus
				// "Standalone_WithTitle" when it shows a title. A non-standalone view without a
				// title is also tagged "Standalone". All others are tagged "FolderStack".
				if (view.isStandalone()) {
					uiitem.getParent().getTags().add("Standalone");
					// If it has a title we do a different tag
					if (view.showTitle()) {
						uiitem.getParent().getTags().add("Standalone_WithTitle");
					}
				} else if (!view.showTitle()) {
					uiitem.getParent().getTags().add("Standalone");
				} else {
					uiitem.getParent().getTags().add("FolderStack");
				}
			}
			
			IViewLayout viewLayout = layout.getViewLayout(viewId);
			
			if (viewLayout != null) {
				viewLayout.setCloseable(view.isCloseable());
				viewLayout.setMoveable(view.isMoveable());
				
			} else {
				if (logger.isLoggable(Level.FINE)) {
					String msg = "Unable to retrieve the view layout for view id " + viewId + ".";
					msg += "This view cannot be added to the perspective layout";
					logger.fine(msg);
				}
			}

		} finally {
			
			logger.exiting(CLASS_NAME, "addView()");
			
		}
	}

	/**
	 * Adds the views/containers to the perspective contained within the passed 
	 * container taking into consideration the presence of editors.
	 * <p>
	 * Views/containers are placed relative to the editor area, using the
	 * configuration hierarchy to decide on which side of the editor they go.
	 * @param parent
	 */
	private void addFirstChildrenWithEditor(IConfigurationElement parent) {
		boolean isFirstLevel, hasEditor;
		Object[] children;
		List containers;
		isFirstLevel = true;
		children = null;

		hasEditor = hasEditor();
		containers = Arrays.asList(parent.getChildren("container"));

		// Get the windows/views of the container
		ComponentData[] views = this.model.getViewDataElements(parent, false);
		if (views.length == 0 && containers.size() == 0) {
			return;
		}

		if (containers.size() == 0) {
			children = views;
		} else {
			children = containers.toArray();
		}
		
		// Now traverse all the children
		for (int i = 0; i < children.length && isFirstLevel; i++) {
			ComponentData view = null;
			int pos = 0;
			try {
				ComponentData primerView = (ComponentData) children[i];
				view = primerView;
				isFirstLevel = false;

			} catch (ClassCastException cce) {
				view = getFirstChild((IConfigurationElement) children[i]);
			}
			
			if (view != null) {
				String potentialEd = layout.getEditorArea();
				// The default side is LEFT for column containers and TOP otherwise.
				// relativeToEditor may then move the view to the editor's actual side.
				pos = (parent.getAttribute("orientation")
						.equals("column") ? 
								IPageLayout.LEFT : IPageLayout.TOP);
				if (hasEditor) {
					pos = relativeToEditor(parent, view, pos);
				}
				// Here duplicates are checked by secondary id, which is the same id that gets
				// added to the list.
				if (!added.contains(view.getId())) {
					// Add the view to the layout
					addView(view, pos, view.getRatio(), potentialEd);
					added.add(view.getId());
				}
			}
		}

		if (isFirstLevel) {
			for (int i = 0; i < children.length; i++) {
				// Recursively call on each of this layouts children
				addFirstChildrenWithEditor((IConfigurationElement) children[i]);
			}
		} 
	}
	
	/**
	 * Picks the side of the editor area by comparing grid positions. Row containers compare x
	 * (LEFT if smaller, else RIGHT) and other containers compare y (TOP if smaller, else BOTTOM);
	 * ties go to RIGHT or BOTTOM. For example, a view at x=1 with the editor at x=2 in a row
	 * container goes LEFT. The original side is kept when the editor or the view is not found.
	 */
	int relativeToEditor (IConfigurationElement parent, ComponentData view, int origPos) {
		IConfigurationElement[] rootConfig;
		Position editor, viewLoc;
		IConfigurationElement root;
		int finalPos;
		
		root = null;
		finalPos = origPos;
		
		rootConfig = this.model.getLayout().getChildren("container");
		
		editor = findEditor(rootConfig[0], new Position(), root);
		viewLoc = findComponent(rootConfig[0], view, new Position(), root);
		if (editor != null && viewLoc != null && parent != null) {
			if (parent.getAttribute("orientation").
					equals("row")) {
				if (viewLoc.x < editor.x) {
					finalPos = IPageLayout.LEFT;
				} else {
					finalPos = IPageLayout.RIGHT;
				}
				
			} else {
				if (viewLoc.y < editor.y) {
					finalPos = IPageLayout.TOP;
				} else {
					finalPos = IPageLayout.BOTTOM; 
				}
			} 
		}
		return finalPos;
	}
	
	/**
	 * Determines whether the layout hierarchy contains an editor.
	 * @return true if an editor was found
	 */
	private boolean hasEditor() {
		IConfigurationElement[] rootConfig;
		Position editor;
		
		rootConfig = this.model.getLayout().getChildren("container");
		editor = findEditor(rootConfig[0], new Position(), null);
		
		if (editor != null)
			return true;
		
		return false;
	}


	/**
	 * These are grid coordinates formed by counting nested containers: each "row" level adds to y
	 * and every other level adds to x.
	 */
	class Position {
		public int x;
		public int y;

		public Position(int x, int y) {
			this.x = x;
			this.y = y;
		}

		public Position() {
			x = 0;
			y = 0;
		}
		
	}

	/**
	 * The origin is mutated while descending and is itself returned on a match, so every call
	 * needs a fresh Position. Components match when the concatenation of id and viewId is equal.
	 */
	Position findComponent(IConfigurationElement parent, ComponentData view, Position origin, IConfigurationElement root) {
		boolean rootNode;
		IConfigurationElement rootConfig[];
		Position refPoint;
		rootNode = false;
		rootConfig = this.model.getLayout().getChildren("container");
		// Decrements are skipped for children of the top container, so a miss there can leave
		// origin raised.
		if (root != null && root.equals(rootConfig[0])) {
			rootNode = true;
		}
		String value = parent.getAttribute("orientation");
		// For example, a column top container holding a row container that holds the view yields
		// (1, 1).
		if (value.equals("row")) {
			origin.y++;
		} else {
			origin.x++;
		}

		// Locate this view
		if (parent.getChildren("window").length == 0) {
			for (Iterator it = Arrays.asList(
					parent.getChildren("container")).iterator(); it.hasNext();) {
				IConfigurationElement child = (IConfigurationElement) it.next();
				refPoint = findComponent(child, view, origin, parent);
				if (refPoint != null) {
					return refPoint;
				} 
			}
		} else {
			ComponentData[] comps = this.model.getViewDataElements(parent, false);
			if (comps.length > 0) {
				String id1, id2;
				for (int i = 0; i < comps.length; i++) {
					id2 = ("" + (view.getId()) + (view.getViewId()));
					id1 = ("" + (comps[i].getId()) + (comps[i].getViewId()));
					if (id1.compareTo(id2) == 0) {
						return origin;
					}
				}
			}
		}
		
		//This is not the view that we are looking for so
		//we have to decrement the positioning. We also dont
		//do this if it is the root because we will end up in
		//empty space since it might pull us off 0
		if (!rootNode) {
			if (value.equals("row")) {
				origin.y--;
			} else {
				origin.x--;
			}
		}

		return null;
	}
	
	/**
	 * This follows the same walk as findComponent, but matches the first component of type
	 * "editor".
	 */
	Position findEditor(IConfigurationElement parent, Position origin, IConfigurationElement root) {
		boolean rootNode;
		IConfigurationElement rootConfig[];
		Position refPoint;
		
		rootNode = false;
		rootConfig = this.model.getLayout().getChildren("container");
		if (root != null && root.equals(rootConfig[0])) {
			rootNode = true;
		}
		
		// Unlike findComponent, a null parent is accepted and reported as not found.
		if (parent == null) {
			return null;
		}
		
		String value = parent.getAttribute("orientation");
		if (value.equals("row")) {
			origin.y++;
		} else {
			origin.x++;
			
		}

		// Locate this view
		if (parent.getChildren("window").length == 0) {
			for (Iterator it = Arrays.asList(
					parent.getChildren("container")).iterator(); it.hasNext();) {
				IConfigurationElement child = (IConfigurationElement) it.next();
				refPoint = findEditor(child, origin, parent);
				if (refPoint != null) {
					return refPoint;
				} 
			}
		} else {
			ComponentData[] comps = this.model.getViewDataElements(parent, false);
			if (comps.length > 0) {
				for (int i = 0; i < comps.length; i++) {
					if (comps[i].getType().equalsIgnoreCase("editor")) {
						return origin;
					}
				}
			}
		}

		//This is not the editor that we are looking for. We also dont
		//do this if it is the root because we will end up in
		//empty space since it might pull us off 0
		if (!rootNode) {
			if (value.equals("row")) {
				origin.y--;
			} else {
				origin.x--;
			}
		}

		return null;
	}
}
