/*
 * Applies property-change events that arrive over wires to a topology component and its view. The
 * wire's target parameter selects the work. "event.component.open.data" writes the event value
 * into the component data and then renders the view. "event.component.clone" creates a copy of the
 * component under a new object id and shows it. The maximize, minimize, restore and bringtofront
 * parameters change the state of the view. View work runs on the SWT display thread. Afterwards
 * callAction looks up the follow-up action names configured under the parameter plus ".action" and
 * calls them through the property broker.
 */
package com.ibm.rcp.propertybroker.swt.internal.listeners;

import com.ibm.rcp.propertybroker.event.PropertyChangeEvent;
import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.service.PropertyBroker;
import com.ibm.rcp.propertybroker.service.PropertyBrokerException;
import com.ibm.rcp.propertybroker.service.PropertyBrokerFactory;
import com.ibm.rcp.propertybroker.swt.internal.SwtPlugin;
import com.ibm.rcp.swt.swidgets.SViewForm;
import com.ibm.rcp.topology.ComponentData;
import com.ibm.rcp.topology.Page;
import com.ibm.rcp.topology.TopologyHandler;
import com.ibm.rcp.topologyhandler.internal.Util;
import com.ibm.rcp.ui.shelf.IWorkbenchWindowWithShelfPages;
import com.ibm.rcp.ui.shelf.ShelfPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * A property broker action which lets an existing component get an instance
 * associated with the data.
 * 
 */
public class OpenComponent extends BaseWindowAction implements IHandler {
	/**
	 * Registered handler listeners, kept without duplicates by addHandlerListener and emptied by
	 * dispose.
	 */
	List listeners = new ArrayList();

	public void addHandlerListener(IHandlerListener handlerListener) {
		// Keeping each listener once means a single ArrayList.remove in removeHandlerListener
		// takes it out completely.
		if (listeners.contains(handlerListener)) {
			return;
		}
		listeners.add(handlerListener);
	}

	public void dispose() {
		listeners.clear();
	}

	/*
	 * Handles property change events: updates the component data, clones the
	 * component or changes the state of its view, then posts the configured
	 * follow-up actions.
	 */
	public Object execute(ExecutionEvent ee) throws ExecutionException {
		// Triggers of any other type are ignored and execute returns null.
		if (ee.getTrigger() instanceof PropertyChangeEvent) {
			Display display = Display.getDefault();

			final PropertyChangeEvent pce = (PropertyChangeEvent) ee
					.getTrigger();
			// When isInCAE reports true for the target entity, the event is dropped before any
			// data or view change.
			if (isInCAE(pce.getWireDefinition().getTargetEntityId()))
				return null;
			if (pce.getWireDefinition().getTargetParam().equals(
					"event.component.open.data")) {
				// The data is written synchronously here, before the asynchronous render below, so
				// the view is rendered after the new value is stored.
				modifyComponentData(pce);
			}
			if (pce.getWireDefinition().getTargetParam().equals(
					"event.component.clone")) {
				// The order matters: the clone copies the attributes before the original is
				// modified. Actions then go to the clone key "viewId:newObjectId" instead of the
				// wire target. The early return skips the asynchronous view block.
				String cloneKey = cloneComponentData(pce);
				modifyComponentData(pce);
				callAction(pce, cloneKey);
				return null;
			}

			// View changes are queued on the UI thread, so execute returns before they happen.
			// callAction runs inside the runnable, after the view change.
			display.asyncExec(new Runnable() {
				public void run() {
					String entityID = pce.getWireDefinition()
							.getTargetEntityId();
					String viewId = Util.getViewIDFromEntityID(entityID);
					String objectId = Util.getObjectIDFromEntityID(entityID);
					if (pce.getWireDefinition().getTargetParam().equals(
							"event.component.open.data")) {
						renderView(viewId, objectId);
					} else if (pce.getWireDefinition().getTargetParam().equals(
							"event.component.maximize")) {
						showView(viewId, objectId,
								IWorkbenchPage.STATE_MAXIMIZED);
					} else if (pce.getWireDefinition().getTargetParam().equals(
							"event.component.minimize")) {
						showView(viewId, objectId,
								IWorkbenchPage.STATE_MINIMIZED);
					} else if (pce.getWireDefinition().getTargetParam().equals(
							"event.component.restore")) {
						showView(viewId, objectId,
								IWorkbenchPage.STATE_RESTORED);
					} else if (pce.getWireDefinition().getTargetParam().equals(
							"event.component.bringtofront")) {
						// -1 matches none of the three state constants, so showView only finds or
						// opens the view and leaves its state alone.
						showView(viewId, objectId, -1);
					}
					// This runs for every target parameter that reaches the runnable, including
					// ones matched by no branch. A null clone key sends the actions to the wire's
					// own target.
					OpenComponent.this.callAction(pce, null);

				}
			});
		}
		return null;
	}

	/**
	 * Copies the target's attributes and takes a new id from CloneTracker based on their
	 * "com.ibm.rcp.objectId". It stores the event value under the open-data key and registers the
	 * map under the new id. It then shows the view and returns "viewId:newId", for example "v:o2".
	 */
	private String cloneComponentData(PropertyChangeEvent pce) {
		String entityID = pce.getWireDefinition().getTargetEntityId();
		String objectID = Util.getObjectIDFromEntityID(entityID);
		Map dataMap = getComponentAttributes(objectID);
		String newObjectID = CloneTracker.getInstance().getNewCloneID(
				(String) dataMap.get("com.ibm.rcp.objectId"));
		final String viewId = (String) dataMap
				.get("com.ibm.rcp.viewId");
		final String objId = newObjectID;
		dataMap.put("com.ibm.rcp.objectId", objId);
		modifyForOpenDataKey(pce, entityID, dataMap);
		TopologyHandler handler = SwtPlugin.getDefault().getTopologyService();
		if (handler != null) {
			handler.modifyComponent(dataMap, objId);
		}
		// syncExec makes sure the cloned view exists before execute goes on to post actions to it.
		Display.getDefault().syncExec(new Runnable() {

			public void run() {
				showView(viewId, objId, -1);
			}
		});
		return viewId + ":" + newObjectID;
	}

	private ComponentData getComponentData(String entityID) {
		String objectID = Util.getObjectIDFromEntityID(entityID);
		TopologyHandler handler = SwtPlugin.getDefault().getTopologyService();
		return handler.getComponentData(objectID);
	}

	/**
	 * The preference key is the target parameter plus ".action", for example
	 * "event.component.maximize.action". Each value is an action name. Missing component data or
	 * an empty list posts nothing.
	 */
	protected void callAction(final PropertyChangeEvent pce, String cloneKey) {
		ComponentData cd = getComponentData(pce.getWireDefinition()
				.getTargetEntityId());
		if (cd == null)
			return;
		String actions[] = cd.getPreference(pce.getWireDefinition()
				.getTargetParam()
				+ ".action");
		if (actions.length > 0) {
			postActions(actions, pce, cloneKey);
		}
		return;
	}

	/**
	 * Each name is resolved against the broker owner of the target entity. Names that resolve to
	 * null or throw are skipped. Only when at least one resolves are all of them called together
	 * with the event value, the alternate or wire target, and the source entity.
	 */
	private void postActions(final String actions[],
			final PropertyChangeEvent pce, final String alternateTarget) {
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				PropertyBroker pbService = PropertyBrokerFactory.getBroker();
				List al = new ArrayList();
				for (int i = 0; i < actions.length; i++) {

					try {
						Action a = pbService.getAction(pbService
								.getOwnerByInstance(pce.getWireDefinition()
										.getTargetEntityId()), actions[i]);
						if (a != null) {
							al.add(a);
						}
					} catch (PropertyBrokerException e) {
						e.printStackTrace();
					}

				}
				if (al.size() > 0) {
					pbService.callActions((Action[]) al.toArray(new Action[0]),
							pce.getPropertyValue(),
							alternateTarget == null ? pce.getWireDefinition()
									.getTargetEntityId() : alternateTarget,
							pce.getWireDefinition().getSourceEntityId());
				}
			}
		});
		return;
	}

	/**
	 * If the view already exists in the active page, only the state change applies. Otherwise the
	 * "com.ibm.rcp.shelfView" attribute decides: when absent or "false" the view opens in the
	 * page, and any other value places it on a shelf page. A state other than the three constants
	 * changes nothing.
	 */
	protected void showView(String viewId, String objectId, int state) {
		IWorkbenchPage page = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage();
		if (page != null) {
			IWorkbenchPartReference ref = page.findViewReference(viewId, objectId);
			if (ref == null) {
				Map dataMap = getComponentAttributes(objectId);
				String shelfName = (String) dataMap
						.get("com.ibm.rcp.shelfView");
				if (shelfName == null || shelfName.equals("false")) {
					try {
						IViewPart part = page.showView(viewId, objectId,
								IWorkbenchPage.VIEW_VISIBLE);
						if (part != null) {
							ref = page.getReference(part);
						}
					} catch (PartInitException e) {
					}
				} else {
					// OK, a shelf was specified.
					IWorkbenchWindowWithShelfPages window = getShelfWindow(page);
					// Each shelf page is searched for the view. If it isn't found, sPage is
					// replaced below by the named shelf page, or by "RIGHT".
					ShelfPage pages[] = window.getShelfPages();
					IWorkbenchPart sharedPart = null;
					ShelfPage sPage = null;
					for (int j = 0; j < pages.length; j++) {
						sPage = pages[j];
						ref = sPage.findViewReference(viewId, objectId);
						if (ref != null) {
							sharedPart = ref.getPart(false);
							break;
						}
					}
					if (sharedPart == null) {
						if (shelfName != null) {
							sPage = window.getShelfPage(shelfName);
						} else {
							sPage = window.getShelfPage("RIGHT");
						}
						if (sPage != null) {
							try {
								sharedPart = sPage.showView(viewId, objectId,
										1);
							} catch (PartInitException e) {
							}
						}
					}
					if (sPage != null && sharedPart != null) {
						// The shelf control whose data under the IViewPart class name is the part
						// gets the state: maximize, collapse or restore.
						Control cList[] = sPage.getControls();
						for (int i = 0; i < cList.length; i++) {
							if (cList[i].getData(IViewPart.class.getName()) == sharedPart) {
								SViewForm sForm = (SViewForm) (Object) cList[i];
								if (state == IWorkbenchPage.STATE_MAXIMIZED) {
									sForm.setMaximized(true);
								} else if (state == IWorkbenchPage.STATE_MINIMIZED) {
									sForm.setCollapsed(true);
								} else if (state == IWorkbenchPage.STATE_RESTORED) {
									sForm.restore();
								}

							}
						}
					}
					// Returning here means page.setPartState is never applied to shelf views.
					return;
				}
			}
			// A null ref, when opening failed or returned no part, leaves the view untouched.
			if (ref != null) {
				if (state == IWorkbenchPage.STATE_MAXIMIZED
						|| state == IWorkbenchPage.STATE_MINIMIZED
						|| state == IWorkbenchPage.STATE_RESTORED) {
					page.setPartState(ref, state);
				}
			}

		}

	}

	/**
	 * When "event.component.open.data.key" has exactly one value, the event value goes under that
	 * key. With zero or several values it goes under "event.component.open.data". For example, key
	 * "customerId" with value 42 stores customerId="42".
	 */
	private void modifyForOpenDataKey(PropertyChangeEvent pce, String entityID,
			Map dataMap) {

		ComponentData cd = getComponentData(entityID);
		if (cd == null)
			return;
		String keys[] = cd
				.getPreference("event.component.open.data.key");
		if (keys.length == 1) {
			dataMap.put(keys[0], pce.getPropertyValue().getValue().toString());
		} else {
			dataMap.put("event.component.open.data", pce.getPropertyValue()
					.getValue().toString());
		}
	}

	private void modifyMapFromEvent(PropertyChangeEvent pce, Map dataMap) {
		String targetEntity = pce.getWireDefinition().getTargetEntityId();
		modifyForOpenDataKey(pce, targetEntity, dataMap);
	}

	/**
	 * The map holds only the single open-data entry. It is passed to the topology handler for the
	 * object id taken from the target entity.
	 */
	protected void modifyComponentData(PropertyChangeEvent pce) {
		String objectId = Util.getObjectIDFromEntityID(pce.getWireDefinition()
				.getTargetEntityId());
		Map dataMap = new HashMap();
		modifyMapFromEvent(pce, dataMap);
		TopologyHandler handler = SwtPlugin.getDefault().getTopologyService();
		if (handler != null) {
			handler.modifyComponent(dataMap, objectId);
		}
	}

	public boolean isEnabled() {
		return false;
	}

	public boolean isHandled() {
		return false;
	}

	public void removeHandlerListener(IHandlerListener handlerListener) {
		listeners.remove(handlerListener);
	}

	/**
	 * Finds or shows the view with the specified id and secondary id.
	 * 
	 * @param id
	 *            id of view
	 * @param secondary
	 *            secondary id of view
	 * @return the view, or null if it could not be found or shown
	 */
	public IViewPart renderView(String id, String secondary) {
		// For a non-shelf component, the view is sought by "id:secondary", then through its
		// reference (restoring it), then by opening it from the topology composite. A hidden view
		// is brought to the top. Shelf components are shown maximized and resolved through the
		// composite.
		IWorkbenchPage page = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage();
		IViewPart part = null;
		Map dataMap = getComponentAttributes(secondary);
		String shelfName = (String) dataMap
				.get("com.ibm.rcp.shelfView");
		if (shelfName == null || shelfName.equals("false")) {
			part = page.findView(id + ":" + secondary);
			if (part == null) {
				IViewReference ref = page.findViewReference(id, secondary);
				if (ref != null) {
					part = ref.getView(true);
				}
			}
			if (part == null) {
				part = getViewFromComposite(secondary);
			}
			if (!page.isPartVisible(part)) {
				page.bringToTop(part);
			} else {
				page.isPartVisible(part);
			}
		} else {
			int state = IWorkbenchPage.STATE_MAXIMIZED;
			showView(id, secondary, state);
			part = getViewFromComposite(secondary);
		}
		return part;
	}

	/**
	 * Reads the navigation page for the active perspective id and opens the view of the component
	 * whose id equals secondaryID. It returns null when there is no topology service, no page, no
	 * match, or opening fails.
	 */
	private IViewPart getViewFromComposite(String secondaryID) {
		IWorkbenchPage page = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage();
		TopologyHandler th = SwtPlugin.getDefault().getTopologyService();
		if (th == null)
			return null;
		Page p = (Page) th.getNavigation(page.getPerspective().getId());
		if (p == null)
			return null;
		String compList[] = p.getComponents();
		for (int i = 0; i < compList.length; i++) {
			String id = compList[i];
			ComponentData d = th.getComponentData(id);
			if (d != null && secondaryID.equals(d.getId())) {
				try {
					return page.showView(d.getViewId(), d.getId(),
							IWorkbenchPage.VIEW_VISIBLE);
				} catch (PartInitException e) {
				}
			}
		}
		return null;
	}
}
