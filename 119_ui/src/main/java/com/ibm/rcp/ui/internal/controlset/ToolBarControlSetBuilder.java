/*
 * Builds and removes the cool bar toolbars of a workbench window from control set descriptors. It
 * also saves and restores action and control set visibility and the cool bar layout as mementos,
 * kept in the plug-in preference store per perspective. addContributions first places a group
 * marker for each declared toolbar, then inserts each control into its toolbar, creating the
 * toolbar on the cool bar when needed; removeContributions drops toolbars left holding only group
 * markers. Static maps keyed by window carry visibility and saved layouts between the static
 * save/restore methods and builder instances, so a layout restored before contributions are added
 * lets new toolbars return to their saved place and bounds. In saveState and restoreState, flag
 * bit 1 selects visibility and bit 2 selects layout.
 */
package com.ibm.rcp.ui.internal.controlset;

import com.ibm.rcp.jface.action.SCoolBarManager;
import com.ibm.rcp.jface.action.SToolBarContributionItem;
import com.ibm.rcp.jface.action.SToolBarManager;
import com.ibm.rcp.ui.controlset.ControlSetHelper;
import com.ibm.rcp.ui.internal.RCPUIPlugin;

import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.AbstractGroupMarker;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.internal.provisional.action.ICoolBarManager2;
import org.eclipse.jface.internal.provisional.action.IToolBarContributionItem;
import org.eclipse.jface.internal.provisional.action.IToolBarManager2;
import org.eclipse.jface.internal.provisional.action.ToolBarContributionItem2;
import org.eclipse.jface.internal.provisional.action.ToolBarManager2;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.internal.WorkbenchWindow;

public class ToolBarControlSetBuilder {
	
	/**
	 * The window whose cool bar this builder edits and whose entry in
	 * windowToContributionItemLayoutsMap it reads.
	 */
	private WorkbenchWindow window = null;
	/**
	 * Copied from windowToContributionItemLayoutsMap the first time a placement needs it and kept
	 * once non-null, so layouts stored for the window after that are not seen by this builder.
	 */
	private ArrayList itemLayouts; // layouts retrieved from perspective
	/**
	 * Id of the control set whose controls removeContributions is currently removing.
	 */
	private String removingControlSetId;
	/**
	 * Per window, action set id to Integer visibility (1 or 0, or null when the memento lacked the
	 * attribute). Filled by restoreState and setActionSetVisible, read by
	 * restoreActionSetVisiblities and saveState. Static, so all builders share it.
	 */
	private static HashMap windowToActionSetVisibilitiesMap = new HashMap();
	/**
	 * Per window, control set id to Integer visibility; control sets shown in the shortcut bar are
	 * always stored here as 0.
	 */
	private static HashMap windowToControlSetVisibilitiesMap = new HashMap();
	/**
	 * Per window, control set id to the Boolean visibility read from the memento for control sets
	 * shown in the shortcut bar; saveState uses it to write them back as visible.
	 */
	private static HashMap windowToShortcutSetVisibilitesMap = new HashMap();
	/**
	 * saveState writes 1 for an action set only when its stored value equals INTEGER_TRUE.
	 */
	private static final Integer INTEGER_TRUE = new Integer(1);
	private static final Integer INTEGER_FALSE = new Integer(0);
	/**
	 * Per window, an ArrayList of ContributionItemLayout in saved cool bar order; a listener
	 * registered in restoreState removes the entry when that window closes.
	 */
	private static HashMap windowToContributionItemLayoutsMap = new HashMap();
	
	/**
	 * Memento element and attribute names written by saveState and read by restoreState; renaming
	 * one makes layouts already stored in preferences unreadable.
	 */
	private static final String TAG_COOLBAR_LAYOUT = "controlSetCoolBarLayout"; //$NON-NLS-1$
	private static final String TAG_COOLITEM = "coolItem"; //$NON-NLS-1$
	private static final String TAG_ID = "id"; //$NON-NLS-1$
	private static final String TAG_LOCKED = "locked"; //$NON-NLS-1$
	private static final String TAG_TYPE_GROUPMARKER = "typeGroupMarker"; //$NON-NLS-1$
	private static final String TAG_TYPE_SEPARATOR = "typeSeparator"; //$NON-NLS-1$
	private static final String TAG_TYPE_TOOLBARCONTRIBUTION = "typeToolBarContribution"; //$NON-NLS-1$
	private static final String TAG_ITEM_WRAP = "wrap"; //$NON-NLS-1$
	private static final String TAG_ITEM_ALIGN = "align"; //$NON-NLS-1$
	private static final String TAG_ITEM_TYPE = "itemType"; //$NON-NLS-1$
	private static final String TAG_ITEM_X = "x"; //$NON-NLS-1$
	private static final String TAG_ITEM_Y = "y"; //$NON-NLS-1$
	private static final String TAG_ITEM_WIDTH = "width"; //$NON-NLS-1$
	private static final String TAG_ITEM_HEIGHT = "height"; //$NON-NLS-1$

	private static final String TAG_ACTIONSETS = "actionSets"; //$NON-NLS-1$
	private static final String TAG_ACTIONSET = "actionSet"; //$NON-NLS-1$
	private static final String TAG_CONTROLSETS = "controlSets"; //$NON-NLS-1$
	private static final String TAG_CONTROLSET = "controlSet"; //$NON-NLS-1$
	private static final String TAG_VISIBLE = "visible"; //$NON-NLS-1$
	
	private static final String CLASS_NAME = ToolBarControlSetBuilder.class.getName();
	private static final String PKG = ToolBarControlSetBuilder.class.getPackage().getName();
	private static Logger logger = Logger.getLogger(PKG);
	
	public ToolBarControlSetBuilder(WorkbenchWindow window) {
		this.window = window;
	}
	
	public void addContributions(ControlSetDescriptor[] descriptors) {
		addContributions(descriptors, true);
	}
	
	/**
	 * Passing update as false lets a caller refresh the cool bar once itself after several calls.
	 * All toolbar markers are placed before any control, so a control whose path names a toolbar
	 * descriptor's marker finds it on the cool bar rather than adding a new one at the end.
	 */
	public void addContributions(ControlSetDescriptor[] descriptors, boolean update) {
		// An empty array returns without touching or updating the cool bar.
		if (descriptors.length == 0) {
			return;
		}

		ICoolBarManager coolBarManager = ControlSetHelper.getCoolBarManager(window);

		// 1st iteration, add at least 1 groupMarker to each toolBar
		for (int i = 0; i < descriptors.length; i++) {
			ToolBarDescriptor[] tBarDescriptors = descriptors[i].getToolBarDescriptors();
			for (int j = 0; j < tBarDescriptors.length; j++) {
				processToolBarElement(coolBarManager, tBarDescriptors[j]);
			}
		}
		
		// 2nd iteration, actually adds corresponding ToolBarContributionItem to each CoolBar at the correct position
		for (int i = 0; i < descriptors.length; i++) {			
			ControlDescriptor[] cDescriptors = descriptors[i].getControlDescriptors();
			for (int j = 0; j < cDescriptors.length; j++) {
				processControlElement(coolBarManager, descriptors[i], cDescriptors[j]);
			}
		}
		if (update) {
			coolBarManager.update(true);
		}
	}

	/**
	 * Splits the control's toolbar path into cool bar group, toolbar id and group id, finds or
	 * creates the toolbar contribution on the cool bar, and inserts the control into the named
	 * group. The control takes the control set's visibility. Nothing is added when the path or
	 * contribution item is null, when an item with the control's id is already in the toolbar, or
	 * when the cool bar holds a non-toolbar item under the toolbar id.
	 */
	@SuppressWarnings("unused")
	private void processControlElement(ICoolBarManager coolBarManager, ControlSetDescriptor controlSetDescriptor, ControlDescriptor controlDescriptor) {
		String tbPath = controlDescriptor.getToolbarPath();
		if (tbPath == null) {
			return;
		}
		IContributionItem cItem = controlDescriptor.getContributionItem();
		if (cItem == null) {
			return;
		}
		cItem.setVisible(controlSetDescriptor.isVisible());
		String path = "";
		String toolBarId = "";
		String groupId = tbPath;
		// For "file/group/group.upload" the last slash gives groupId "group.upload" and toolBarId
		// "file/group", then the next slash gives path "file" and toolBarId "group". For
		// "group/group.upload" path stays empty; for "additions" with no slash toolBarId stays
		// empty and groupId is the whole string.
		int lastIndex = groupId.lastIndexOf('/');
		// Look for a toolbar id
		if (-1 != lastIndex) {
			// found a groupId - must be stripped from the path and processed accordingly
			toolBarId = groupId.substring(0, lastIndex); // group
			groupId = groupId.substring(lastIndex + 1); // group.upload
			lastIndex = toolBarId.lastIndexOf('/');
			if (-1 != lastIndex) {
				path = tbPath.substring(0, lastIndex); // file
				toolBarId = toolBarId.substring(lastIndex + 1); // group
			}
		}

		// A toolbar segment of "Normal", like a missing one, places the control in a toolbar named
		// after the control set id.
		if (toolBarId.equals("Normal")) { //$NON-NLS-1$
			toolBarId = "";
		}

		if (toolBarId.length() == 0) {
			toolBarId = controlSetDescriptor.getId();
		}
		IContributionItem foundCItem = null;
		// An existing toolbar whose manager holds no items at all is removed from the cool bar and
		// rebuilt below as a new toolbar, so it gets fresh placement and layout.
		IContributionItem controlSetItem = coolBarManager.find(toolBarId);
		if (controlSetItem instanceof IToolBarContributionItem && toolBarId != null && toolBarId.equals(controlSetItem.getId())) {
			IToolBarManager manager = ((IToolBarContributionItem)controlSetItem).getToolBarManager();
			if (manager != null) {
				IContributionItem[] cItems = manager.getItems();
				if (cItems.length == 0) {
					coolBarManager.remove(controlSetItem);
					controlSetItem = null;
				}
			}
		}
		IToolBarManager toolBarMgr = null;
		boolean isNewToolBar = controlSetItem == null;
		if (controlSetItem == null) {
			// check if we need to create an SToolBarContributionItem
			boolean isSWT = coolBarManager instanceof SCoolBarManager;
			if (isSWT) {
				// The SWT control the manager creates is tagged with data key "class" and value
				// "main".
				toolBarMgr = new SToolBarManager(0) {
					@Override
					public Control createControl2(Composite parent) {
						Control c = super.createControl2(parent);
						c.setData("class", "main");
						return c;
					}
				};
				controlSetItem = new SToolBarContributionItem((SToolBarManager)toolBarMgr, toolBarId);
				SToolBarContributionItem stbci = (SToolBarContributionItem)controlSetItem;
				// Descriptor defaults: right alignment only for the exact string "right", wrap
				// only switched on, never off, and a preferred width only when one is given.
				if (controlSetDescriptor.getAlign() != null && controlSetDescriptor.getAlign().equals("right")) {
					stbci.setDefaultAlignment(SWT.RIGHT);
				}
				boolean wrap = controlSetDescriptor.getWrap();
				if (wrap) {
					stbci.setWrap(wrap);
				}

				String prefWidth = controlSetDescriptor.getPreferredWidth();
				if (prefWidth != null) {
					stbci.setPreferredWidth(prefWidth);
				}

				// A saved layout entry with the toolbar's id overrides the defaults above: its
				// bounds, when present, become the current position and size. Its wrap and
				// alignment replace the descriptor's, with any alignment other than SWT.RIGHT
				// becoming SWT.LEFT.
				if (null != toolBarId) {
					if (null == itemLayouts) {
						itemLayouts = (ArrayList) windowToContributionItemLayoutsMap.get(window);
					}
					if (null != itemLayouts) {
						ContributionItemLayout layout = null;
						for (int i = 0; i < itemLayouts.size(); i++) {
							ContributionItemLayout il = (ContributionItemLayout) itemLayouts.get(i);
							if (null != il) {
								String id = il.getId();
								if (null != id && toolBarId.equals(id)) {
									layout = il;
									break;
								}
							}
						}
						if (null != layout) {
							Rectangle rect = layout.getBounds();
							if (null != rect) {
								stbci.setCurrentX(rect.x);
								stbci.setCurrentY(rect.y);
								stbci.setCurrentWidth(rect.width);
								stbci.setCurrentHeight(rect.height);
							}
							stbci.setWrap(layout.getWrap());
							stbci.setAlignment(layout.getAlign() == SWT.RIGHT ? SWT.RIGHT : SWT.LEFT);
						}
					}
				}
			} else {
				toolBarMgr = new ToolBarManager2(SWT.FLAT);
				controlSetItem = new ToolBarContributionItem2(toolBarMgr, toolBarId);
			}
			// The new toolbar item gets its own manager as parent and is made visible, even when
			// the control itself is hidden.
			controlSetItem.setParent(toolBarMgr);
			controlSetItem.setVisible(true);
		} else {
			if (controlSetItem instanceof IToolBarContributionItem) {
				toolBarMgr = ((IToolBarContributionItem)controlSetItem).getToolBarManager();
				foundCItem = toolBarMgr.find(cItem.getId());
			} else {
				return;
			}
		}
		// Keeps the same control from being added twice when a control set is contributed again.
		if (foundCItem != null) {	// already present
			return;
		}
		toolBarMgr.markDirty();
		if (cItem != null) {
			// The control goes to the end of its group when an item with the group id is a group
			// marker (Separator extends AbstractGroupMarker). Otherwise a separator named by the
			// group id is appended first and the control follows it.
			IContributionItem item = toolBarMgr.find(groupId);
			if (item instanceof AbstractGroupMarker) {
				toolBarMgr.appendToGroup(groupId, cItem);
			} else {
				toolBarMgr.add(new Separator(groupId));
				toolBarMgr.insertAfter(groupId, cItem);
			}
			// An existing toolbar keeps its cool bar position; only a toolbar created in this call
			// is placed.
			if (!isNewToolBar) {	// the toolbar is already on the cool bar
				return;
			}
			// The new toolbar enters the cool bar wrapped in a ToolBarContributionItem that
			// carries the contributing plug-in id.
			ToolBarContributionItem tbci = new ToolBarContributionItem(controlDescriptor.getContributingPluginId(), controlSetItem.getId(), (IToolBarContributionItem)controlSetItem);
			// Placement order: the saved layout position first; then the start of the group named
			// by path, adding that group marker at the end of the cool bar if it is absent; with
			// no path, the end of the cool bar.
			if (!restoreToolBarContributionItemPosition(coolBarManager, tbci)) {
				if (path.length() != 0) {
					item = coolBarManager.find(path);
					if (item == null) {
						coolBarManager.add(new GroupMarker(path));
					}
					coolBarManager.prependToGroup(path, tbci);
				} else {
					coolBarManager.add(tbci);
				}
			}
		}
	}

	/**
	 * Adds a group marker named by the toolbar descriptor id, then one marker per declared group.
	 * Each marker goes to its saved layout position when a saved neighbour is present. Otherwise
	 * the toolbar marker is appended to the group at the descriptor's path, or to the cool bar end
	 * when that path is not a group marker, and group markers are appended to the toolbar marker's
	 * group.
	 */
	private void processToolBarElement(ICoolBarManager coolBarManager, ToolBarDescriptor toolBarDescriptor) {
		GroupMarker gm = new GroupMarker(toolBarDescriptor.getId());
		if (restoreToolBarContributionItemPosition(coolBarManager, gm)) {
		} else {
			IContributionItem item = coolBarManager.find(toolBarDescriptor.getPath());
			if (item instanceof AbstractGroupMarker) {
				coolBarManager.appendToGroup(toolBarDescriptor.getPath(), gm);
			} else {
				coolBarManager.add(gm);
			}
		}
		GroupMarkerDescriptor[] groupMarkerDescriptors = toolBarDescriptor.getGroupMarkerDescriptors();
		for (int i = 0; i < groupMarkerDescriptors.length; i++) {
			try {
				// For toolbar id "file" and group "print" the marker id is "file/print".
				gm = new GroupMarker(toolBarDescriptor.getId() + "/" + groupMarkerDescriptors[i].getName());
				if (restoreToolBarContributionItemPosition(coolBarManager, gm)) {
				} else {
					coolBarManager.appendToGroup(toolBarDescriptor.getId(), gm);
				}
			} catch (Throwable t) {
				// a group marker that cannot be added is skipped
			}
		}
	}

	/**
	 * Runs the toolbar pass first, then removes each control. The cool bar is updated whenever the
	 * array is not empty.
	 */
	public void removeContributions(ControlSetDescriptor[] descriptors) {
		if (descriptors.length == 0) {
			return;
		}

		ICoolBarManager coolBarManager = ControlSetHelper.getCoolBarManager(window);

		// 1st iteration, removes ControlSets' ToolBar elements
		for (int i = 0; i < descriptors.length; i++) {
			ToolBarDescriptor[] tBarDescriptors = descriptors[i].getToolBarDescriptors();
			for (int j = 0; j < tBarDescriptors.length; j++) {
				removeToolBarElement(coolBarManager, tBarDescriptors[j]);
			}
		}

		// 2nd iteration, removes ControlSets' Control elements
		for (int i = 0; i < descriptors.length; i++) {
			// Set before each descriptor's controls so removeControlElement can fall back to it;
			// after return it still holds the last descriptor's id.
			removingControlSetId = descriptors[i].getId();
			ControlDescriptor[] cDescriptors = descriptors[i].getControlDescriptors();
			for (int j = 0; j < cDescriptors.length; j++) {
				removeControlElement(coolBarManager, cDescriptors[j]);
			}
		}
		coolBarManager.update(true);
	}

	private void removeToolBarElement(ICoolBarManager coolBarManager, ToolBarDescriptor toolBarDescriptor) {
	}

	/**
	 * Resolves the toolbar id the way processControlElement does and removes the control from that
	 * toolbar. When nothing but group markers is left, it removes the whole toolbar from the cool
	 * bar.
	 */
	private void removeControlElement(ICoolBarManager coolBarManager, ControlDescriptor controlDescriptor) {
		String tbPath = controlDescriptor.getToolbarPath();
		if (tbPath == null) {
			return;
		}
		// Only the toolbar segment of the path is used here, and "Normal" or a missing toolbar
		// segment maps to the control set id.
		String id = controlDescriptor.getId();

		String toolBarId = "";
		String groupId = tbPath;
		int lastIndex = groupId.lastIndexOf('/');
		// Look for a toolbar id
		if (-1 != lastIndex) {
			// found a groupId - must be stripped from the path and processed accordingly
			toolBarId = groupId.substring(0, lastIndex); // group
			groupId = groupId.substring(lastIndex + 1); // group.upload
			lastIndex = toolBarId.lastIndexOf('/');
			if (-1 != lastIndex) {
				toolBarId = toolBarId.substring(lastIndex + 1); // group
			}
		}

		if (toolBarId.equals("Normal")) { //$NON-NLS-1$
			toolBarId = "";  //$NON-NLS-1$
		}
		if (toolBarId.length() == 0) {
			toolBarId = removingControlSetId;
		}
		IToolBarManager toolBarMgr = null;
		// Nothing happens when the cool bar has no toolbar contribution under that id.
		IContributionItem existingCItem = coolBarManager.find(toolBarId);
		if (existingCItem instanceof IToolBarContributionItem) {
			toolBarMgr = ((IToolBarContributionItem)existingCItem).getToolBarManager();
			toolBarMgr.remove(id);
		} else {
			return;
		}
		toolBarMgr.markDirty();
		// A toolbar with no items counts as holding only group markers. When id is null the scan
		// is skipped and the flag stays true, so the toolbar is cleared and removed.
		boolean onlyGroupMarkersLeft = true; 
		if (null != id) {
			toolBarMgr.remove(id);
			IContributionItem[] cItems = toolBarMgr.getItems();
			for (int i = 0; i < cItems.length; i++) {
				if (!(cItems[i] instanceof AbstractGroupMarker)) {
					onlyGroupMarkersLeft = false;
					break;
				}
			}
		}
		if (onlyGroupMarkersLeft) {
			// The manager is emptied, and disposed when it is an IToolBarManager2, before its
			// contribution leaves the cool bar.
			toolBarMgr.removeAll();
			if (toolBarMgr instanceof IToolBarManager2) {
				((IToolBarManager2)toolBarMgr).dispose();
			}
			coolBarManager.remove(existingCItem);
		}
	}

	/**
	 * Replays the action set visibilities stored for the window through ControlSetHelper, treating
	 * any nonzero value as visible and passing refresh on each call. A missing or empty map leaves
	 * everything untouched, and entries whose value is null are skipped.
	 */
	public static void restoreActionSetVisiblities(IWorkbenchWindow workbenchWindow, boolean refresh) {
		HashMap h = (HashMap) windowToActionSetVisibilitiesMap.get(workbenchWindow);
		if (null != h && 0 != h.size()) {
			Iterator I = h.keySet().iterator();
			while (I.hasNext()) {
				String actionSetId = (String) I.next();
				Integer val = (Integer) h.get(actionSetId);
				if (null != val) {
					ControlSetHelper.getInstance().setActionSetVisible(workbenchWindow, actionSetId, val.intValue() != 0, refresh);
				}
			}
		}
	}
	
	/**
	 * Applies each stored control set visibility without refreshing. Then, if refresh is set, it
	 * makes one final call with a null id and refresh true, so the control sets are not refreshed
	 * one at a time.
	 */
	public static void restoreControlSetVisiblities(IWorkbenchWindow workbenchWindow, boolean refresh) {
		HashMap h = (HashMap) windowToControlSetVisibilitiesMap.get(workbenchWindow);
		if (null != h && 0 != h.size()) {
			Iterator I = h.keySet().iterator();
			while (I.hasNext()) {
				String controlSetId = (String) I.next();
				Integer val = (Integer) h.get(controlSetId);
				if (null != val) {
					ControlSetHelper.getInstance().setControlSetVisible(workbenchWindow, controlSetId, val.intValue() != 0, false);
				}
			}
		}
		if (refresh) {
			ControlSetHelper.getInstance().setControlSetVisible(workbenchWindow, null, false, true);
		}
	}

	/**
	 * Reads a memento written by saveState into the static per-window maps, where the restore
	 * methods and builders later pick it up. Returns at once when the window has no cool bar
	 * manager. A new map replaces an earlier one for the window only when it has at least one
	 * entry.
	 */
	public static void restoreState(IWorkbenchWindow workbenchWindow, IMemento memento, int flags) {
		ICoolBarManager2 coolBarMgr = (ICoolBarManager2) ControlSetHelper.getCoolBarManager(workbenchWindow);
		if (null == coolBarMgr) {
			return;
		}
		coolBarMgr.refresh();

		// Example: flags 3 reads visibility and layout, flags 2 only the layout.
		if ((flags & 1) != 0) {
			IMemento actionSets = memento.getChild(TAG_ACTIONSETS);
			if (null != actionSets) {
				HashMap actionSetVisibilityMap = new HashMap();
				IMemento[] children = actionSets.getChildren(TAG_ACTIONSET);
				for (int i = 0; i < children.length; i++) {
					String actionSetId = children[i].getID();
					if (null != actionSetId && actionSetId.length() != 0) {
						// The value is null when the attribute is missing; it is stored anyway,
						// and restoreActionSetVisiblities skips it.
						Integer val = children[i].getInteger(ToolBarControlSetBuilder.TAG_VISIBLE);
						actionSetVisibilityMap.put(actionSetId, val);
					}
				}
				if (0 != actionSetVisibilityMap.size()) {
					windowToActionSetVisibilitiesMap.put(workbenchWindow, actionSetVisibilityMap);
				}
			}
			IMemento controlSets = memento.getChild(TAG_CONTROLSETS);
			if (null != controlSets) {
				HashMap controlSetVisibilityMap = new HashMap();
				HashMap shortcutSetVisibilityMap = new HashMap();
				IMemento[] children = controlSets.getChildren(TAG_CONTROLSET);
				for (int i = 0; i < children.length; i++) {
					String controlSetId = children[i].getID();
					if (null != controlSetId && controlSetId.length() != 0) {
						Integer val = children[i].getInteger(ToolBarControlSetBuilder.TAG_VISIBLE);
						// A control set saved as visible goes into the shortcut map as TRUE, one
						// saved as hidden as FALSE.
						if (ControlSetHelper.getInstance().isShowInShortcutbar(controlSetId)) {
							if (val.intValue() != 0) {
								shortcutSetVisibilityMap.put(controlSetId, Boolean.TRUE);
								// shortcut bar control sets are kept hidden; their visibility is tracked separately
								val = INTEGER_FALSE;
							} else {
								shortcutSetVisibilityMap.put(controlSetId, Boolean.FALSE);
							}
						}
						controlSetVisibilityMap.put(controlSetId, val);
					}
				}
				if (0 != controlSetVisibilityMap.size()) {
					windowToControlSetVisibilitiesMap.put(workbenchWindow, controlSetVisibilityMap);
				}
				if (0 != shortcutSetVisibilityMap.size()) {
					windowToShortcutSetVisibilitesMap.put(workbenchWindow, shortcutSetVisibilityMap);
				}
			}
		}

		if ((flags & 2) != 0) {
			IMemento memento2 = memento.getChild(ToolBarControlSetBuilder.TAG_COOLBAR_LAYOUT);
			if (memento2 != null) {
				ArrayList layouts = new ArrayList();
				IMemento[] mementos = memento2.getChildren(ToolBarControlSetBuilder.TAG_COOLITEM);
		
				for (int i = 0; i < mementos.length; i++) {
					IMemento memento3 = mementos[i];
					String type, id;
					id = memento3.getString(ToolBarControlSetBuilder.TAG_ID);
					type = memento3.getString(ToolBarControlSetBuilder.TAG_ITEM_TYPE);
					// Entries lacking an id or a type are skipped, so items saved without an id
					// are not restored.
					if (type == null || id == null) {
						continue;
					}
					Rectangle rect = null;
					Integer x = memento3.getInteger(ToolBarControlSetBuilder.TAG_ITEM_X);
					Integer y = memento3.getInteger(ToolBarControlSetBuilder.TAG_ITEM_Y);
					Integer width = memento3.getInteger(ToolBarControlSetBuilder.TAG_ITEM_WIDTH);
					Integer height = memento3.getInteger(ToolBarControlSetBuilder.TAG_ITEM_HEIGHT);
					Integer wrap = memento3.getInteger(ToolBarControlSetBuilder.TAG_ITEM_WRAP);
					String alignmentString = memento3.getString(ToolBarControlSetBuilder.TAG_ITEM_ALIGN);
					// Each missing value becomes -1, and a rectangle with all four at -1 is
					// dropped as having no bounds. Example: only x=10 saved gives (10, -1, -1,
					// -1), which is kept.
					rect = new Rectangle(x != null ? x.intValue() : -1, y != null ? y.intValue() : -1, width != null ? width.intValue() : -1, height != null ? height.intValue() : -1);
					if (rect.x == -1 && rect.y == -1 && rect.width == -1 && rect.height == -1) {
						rect = null;
					}
		
					// wrap is true for any nonzero value; alignment is SWT.RIGHT only for the
					// string "right".
					ContributionItemLayout layout = new ContributionItemLayout(id, type, rect, (wrap != null && wrap.intValue() != 0), "right".equals(alignmentString) ? SWT.RIGHT : SWT.LEFT);
					layouts.add(layout);
				}
				if (0 != layouts.size()) {
					final IWorkbenchWindow WW = workbenchWindow;
					// The list replaces any earlier one for this window. The listener drops it
					// when that window closes, then unregisters itself, so the static map does not
					// keep layouts of closed windows.
					windowToContributionItemLayoutsMap.put(workbenchWindow, layouts);
					PlatformUI.getWorkbench().addWindowListener(new IWindowListener() {
		
						private IWorkbenchWindow workbenchWindow;
		
						{
							// An anonymous class has no constructor, so this initializer copies
							// the final local into the field that windowClosed compares and
							// clears.
							workbenchWindow = WW;
						}
		
						public void windowOpened(IWorkbenchWindow window) {
						}
		
						public void windowActivated(IWorkbenchWindow window) {
						}
		
						public void windowDeactivated(IWorkbenchWindow window) {
						}
		
						// Closing any other window is ignored.
						public void windowClosed(IWorkbenchWindow window) {
							if (workbenchWindow.equals(window)) {
								windowToContributionItemLayoutsMap.remove(window);
								window.getWorkbench().removeWindowListener(this);
								workbenchWindow = null;
							}
						}
						
					});
				}
			}
		}

	}

	/**
	 * Loads the layout saved for the perspective under key "controlSetLayout_" plus its id and
	 * restores visibility and layout (flags 3). A missing or empty value does nothing; any failure
	 * while parsing or restoring is logged at SEVERE and not rethrown.
	 */
	public static void restoreState(IWorkbenchWindow workbenchWindow, String perspectiveId) {
		String ssave = null;
		Reader reader;
		
		ssave = RCPUIPlugin.getDefault().getPreferenceStore().getString("controlSetLayout_" + perspectiveId);
		if (null != ssave && ssave.length() != 0) {
			reader = new StringReader(ssave);
			try {
				IMemento memento = XMLMemento.createReadRoot(reader);
				ToolBarControlSetBuilder.restoreState(workbenchWindow, memento, 3);
				reader.close();
			} catch (Throwable t) {
				logger.logp(Level.SEVERE, CLASS_NAME, "restoreState", Messages.err_toolbarcontrolsetbuilder_restorestate, t);
			}
		}
	}
	
	/**
	 * Inserts item next to its saved neighbours and returns true. It returns false, leaving the
	 * cool bar unchanged, when item's id is not in the saved layout or no saved neighbour is on
	 * the cool bar. It scans backward from the item's saved index for the nearest earlier entry
	 * present and inserts after it, else forward for the nearest later one and inserts before it.
	 * Example: saved order [A, B, C], placing B with A absent and C present puts B before C.
	 */
	private boolean restoreToolBarContributionItemPosition(ICoolBarManager coolBarManager, IContributionItem item) {
		boolean bInserted = false;
		int indexOfItemToBeInserted = -1;
		// check if we have a previously saved layout to determine where to insert this item
		if (null == this.itemLayouts) {
			this.itemLayouts = (ArrayList) windowToContributionItemLayoutsMap.get(this.window);
		}
		if (null != itemLayouts) {
			for (int i = 0; i < itemLayouts.size(); i++) {
				ContributionItemLayout il = (ContributionItemLayout) itemLayouts.get(i);
				if (null != il) {
					String id = il.getId();
					if (null != id && id.equals(item.getId())) {
						indexOfItemToBeInserted = i;
						break;
					}
				}
			}
		}
		if (indexOfItemToBeInserted >= 0) {
			for (int i = indexOfItemToBeInserted - 1; i >= 0; i--) {
				ContributionItemLayout il = (ContributionItemLayout) itemLayouts.get(i);
				if (null != il) {
					String id = il.getId();
					IContributionItem currentItem = coolBarManager.find(id);
					if (null != currentItem && id != null && id.equals(currentItem.getId())) {
						coolBarManager.insertAfter(id, item);
						bInserted = true;
						break;
					}
				}
			}
			
			if (!bInserted) {
				for (int i = indexOfItemToBeInserted + 1; i < itemLayouts.size(); i++) {
					ContributionItemLayout il = (ContributionItemLayout) itemLayouts.get(i);
					if (null != il) {
						String id = il.getId();
						IContributionItem currentItem = coolBarManager.find(id);
						if (null != currentItem && id != null && id.equals(currentItem.getId())) {
							coolBarManager.insertBefore(id, item);
							bInserted = true;
							return bInserted;
						}
					}
				}			
			}
		}
		return bInserted;
	}
	
	/**
	 * Writes the window's visibilities (flag bit 1) and cool bar layout (bit 2) into memento in
	 * the form restoreState reads. Returns without writing when the window has no shell or no cool
	 * bar manager.
	 */
	public static void saveState(IWorkbenchWindow workbenchWindow, IMemento memento, int flags) {
		if (null == workbenchWindow.getShell()) {
			System.out.println("TODO - ToolBarControlSetBuilder::saveState - window shell is already null");
			return;
		}
		ICoolBarManager2 coolBarMgr = (ICoolBarManager2) ControlSetHelper.getCoolBarManager(workbenchWindow);
		if (null == coolBarMgr) {
			return;
		}
		coolBarMgr.refresh();
		IMemento child, item;
	
		if ((flags & 1) != 0) {
			child = memento.createChild(TAG_ACTIONSETS);
			// Action sets are written only when the window has a non-empty stored map.
			HashMap actionSetVisibilityMap = (HashMap) windowToActionSetVisibilitiesMap.get(workbenchWindow);
			if (null != actionSetVisibilityMap && 0 != actionSetVisibilityMap.size()) {
				Set set = actionSetVisibilityMap.keySet(); 
				String [] actionSetVisibilityKeysAsStrings = (String []) set.toArray(new String [0]);
				for (int i = 0; i < actionSetVisibilityKeysAsStrings.length; i++) {
					String actionSetId = actionSetVisibilityKeysAsStrings[i];
					if (null != actionSetId && actionSetId.length() != 0) {
						Object visibility = actionSetVisibilityMap.get(actionSetId);
						item = child.createChild(TAG_ACTIONSET, actionSetId);
						item.putInteger("visible", INTEGER_TRUE.equals(visibility) ? 1 : 0); //$NON-NLS-1$
					}
				}
			}	

			child = memento.createChild(TAG_CONTROLSETS);
			// Every control set known to ControlSetHelper is written, not only those stored for
			// the window.
			String [] controlSetIds = ControlSetHelper.getInstance().getControlSetIds();
			HashMap shortcutSets = (HashMap) windowToShortcutSetVisibilitesMap.get(workbenchWindow);
			for (int i=0; i<controlSetIds.length; i++) {
				String controlSetId = controlSetIds[i];
				if (null == controlSetId || controlSetId.length() == 0) {
					continue;
				}
				IMemento cItem = child.createChild(TAG_CONTROLSET, controlSetId);
				boolean controlVisible = ControlSetHelper.getInstance().isControlSetVisible(workbenchWindow, controlSetId);
				// A hidden shortcut-bar control set is written as visible when the window has no
				// shortcut map or the map records it as TRUE. This undoes the 0 that restoreState
				// stores for it, so the next restore sees its saved visibility again.
				if (controlVisible == false) {
					if (ControlSetHelper.getInstance().isShowInShortcutbar(controlSetId)) {
						if (null == shortcutSets || (null != shortcutSets && shortcutSets.get(controlSetId) instanceof Boolean && ((Boolean) shortcutSets.get(controlSetId)).booleanValue())) {
							controlVisible = true;
						}
					}
				}	
				cItem.putInteger(ToolBarControlSetBuilder.TAG_VISIBLE, controlVisible ? 1 : 0);
			}
		}

		if ((flags & 2) != 0) {
			try {
				child = memento.createChild(ToolBarControlSetBuilder.TAG_COOLBAR_LAYOUT);

				child.putInteger(ToolBarControlSetBuilder.TAG_LOCKED, coolBarMgr.getLockLayout() == true ? 1 : 0);
					
				// Items are written in cool bar order, which
				// restoreToolBarContributionItemPosition relies on to find neighbours.
				IContributionItem[] items = coolBarMgr.getItems();
				for (int i = 0; i < items.length; i++) {
					item = child.createChild(ToolBarControlSetBuilder.TAG_COOLITEM);
					IContributionItem cItem = items[i];
		
					// An item without an id is still written, but restoreState skips it.
					if (cItem.getId() != null)
					{
						item.putString(ToolBarControlSetBuilder.TAG_ID, cItem.getId());
					}
		
					// Separators are tested first because a separator with an id also reports
					// itself as a group marker.
					if (cItem.isSeparator()) {
						item.putString(ToolBarControlSetBuilder.TAG_ITEM_TYPE, ToolBarControlSetBuilder.TAG_TYPE_SEPARATOR);
					} else if (cItem.isGroupMarker() && !cItem.isSeparator()) {
						item.putString(ToolBarControlSetBuilder.TAG_ITEM_TYPE, ToolBarControlSetBuilder.TAG_TYPE_GROUPMARKER);
					} else {
						item.putString(ToolBarControlSetBuilder.TAG_ITEM_TYPE, ToolBarControlSetBuilder.TAG_TYPE_TOOLBARCONTRIBUTION);
		
						// Bounds, wrap and alignment are written only for these two toolbar
						// classes; other toolbar contributions get only id and type. Alignment is
						// written only when it is right, and restoreState reads its absence as
						// left.
						if (cItem instanceof ToolBarContributionItem) {
							ToolBarContributionItem tbci = (ToolBarContributionItem) cItem;
							int x = tbci.getCurrentX();
							int y = tbci.getCurrentY();
							int width = tbci.getCurrentWidth();
							int height = tbci.getCurrentHeight();
							int wrap = tbci.getWrap() ? 1 : 0;
							String align = null;
							if (tbci.getAlignment() == SWT.RIGHT) {
								align = "right";
							}
		
							item.putInteger(ToolBarControlSetBuilder.TAG_ITEM_X, x);
							item.putInteger(ToolBarControlSetBuilder.TAG_ITEM_Y, y);
							item.putInteger(ToolBarControlSetBuilder.TAG_ITEM_WIDTH, width);
							item.putInteger(ToolBarControlSetBuilder.TAG_ITEM_HEIGHT, height);
							item.putInteger(ToolBarControlSetBuilder.TAG_ITEM_WRAP, wrap);
							if (align != null) {
								item.putString(ToolBarControlSetBuilder.TAG_ITEM_ALIGN, align);
							}
						} else if (cItem instanceof SToolBarContributionItem) {
							SToolBarContributionItem tbci = (SToolBarContributionItem) cItem;
							int x = tbci.getCurrentX();
							int y = tbci.getCurrentY();
							int width = tbci.getCurrentWidth();
							int height = tbci.getCurrentHeight();
							int wrap = tbci.getWrap() ? 1 : 0;
							String align = null;
							if (tbci.getAlignment() == SWT.RIGHT) {
								align = "right";
							}
							item.putInteger(ToolBarControlSetBuilder.TAG_ITEM_X, x);
							item.putInteger(ToolBarControlSetBuilder.TAG_ITEM_Y, y);
							item.putInteger(ToolBarControlSetBuilder.TAG_ITEM_WIDTH, width);
							item.putInteger(ToolBarControlSetBuilder.TAG_ITEM_HEIGHT, height);
							item.putInteger(ToolBarControlSetBuilder.TAG_ITEM_WRAP, wrap);
							if (align != null) {
								item.putString(ToolBarControlSetBuilder.TAG_ITEM_ALIGN, align);
							}						
						}			
					}
				}
				// When the window's shell is already disposed, the S cool bar manager is released
				// here after setClosing(false). The catch block does the same, so an exception
				// while writing does not skip this step.
				if (coolBarMgr instanceof SCoolBarManager && workbenchWindow.getShell().isDisposed()) {
					((SCoolBarManager) coolBarMgr).setClosing(false);
					((SCoolBarManager) coolBarMgr).dispose();
				}
			} catch (Exception ex) {
				if (coolBarMgr instanceof SCoolBarManager && workbenchWindow.getShell().isDisposed()) {
					((SCoolBarManager) coolBarMgr).setClosing(false);
					((SCoolBarManager) coolBarMgr).dispose();
				}
			}
		}
	}
	
	/**
	 * Writes visibility and layout (flags 3) under a root named "controlSetLayout" and stores the
	 * XML text under the key restoreState reads for the perspective. A failure is logged at SEVERE
	 * and leaves the stored preference as it was.
	 */
	public static void saveState(IWorkbenchWindow workbenchWindow, String perspectiveId) {
		String tempFileName = "controlSetLayout";
		XMLMemento memento = XMLMemento.createWriteRoot(tempFileName);
		saveState(workbenchWindow, memento, 3);
		
		IPreferenceStore prefstore = RCPUIPlugin.getDefault().getPreferenceStore();
		Writer stringWriter = new StringWriter();
		try {
			memento.save(stringWriter);
			stringWriter.close();
			prefstore.setValue("controlSetLayout_" + perspectiveId, stringWriter.toString());
		} catch(Throwable t) {
			logger.logp(Level.SEVERE, CLASS_NAME, "saveState", Messages.err_toolbarcontrolsetbuilder_savestate, t);
		}
	}
	
	/**
	 * Records a visibility for later use by saveState and restoreActionSetVisiblities, creating
	 * the window's map on first use. It does not itself change the action set's current
	 * visibility.
	 */
	public static void setActionSetVisible(IWorkbenchWindow workbenchWindow, String id, boolean visibility) {
		HashMap actionSetVisibilityMap = (HashMap) windowToActionSetVisibilitiesMap.get(workbenchWindow);
		if (null == actionSetVisibilityMap) {
			actionSetVisibilityMap = new HashMap();
			windowToActionSetVisibilitiesMap.put(workbenchWindow, actionSetVisibilityMap);
		}
		actionSetVisibilityMap.put(id, visibility == true ? INTEGER_TRUE : INTEGER_FALSE);
	}
	
	/**
	 * Small helper class to keep track of CoolItem layout information.
	 */
	private static class ContributionItemLayout {
		private String id; // coolItem ID
		private String type; // coolItem type - for example separator
		/**
		 * Null when the memento held none of the four values.
		 */
		private Rectangle rect; // contains x,y,width,height of coolItem
		private boolean wrap;
		/**
		 * SWT.RIGHT or SWT.LEFT, as set by restoreState.
		 */
		private int align;
	
		/**
		 * Constructor.
		 */
		public ContributionItemLayout(String id, String type, Rectangle rect, boolean wrap, int align) {
			this.id = id;
			this.type = type;
			this.rect = rect;
			this.wrap = wrap;
			this.align = align;
		}
	
		public String getId() {
			return this.id;
		}
	
		public String getType() {
			return this.type;
		}
	
		public Rectangle getBounds() {
			return this.rect;
		}
	
		public boolean getWrap() {
			return this.wrap;
		}
	
		public int getAlign() {
			return this.align;
		}
	}
	
}
