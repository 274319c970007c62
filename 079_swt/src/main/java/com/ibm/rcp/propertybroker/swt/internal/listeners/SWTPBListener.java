/*
 * Reacts to property broker events on the SWT display thread. For type 12, each open view whose
 * "id:secondaryId" equals the event's source entity id is passed to the plugin listener's
 * ourPartOpened. For types 15 and 9, the context-menu entries of the event's action, or of its
 * action array, are unregistered for the event owner.
 */
package com.ibm.rcp.propertybroker.swt.internal.listeners;

import com.ibm.rcp.propertybroker.event.PropertyBrokerEvent;
import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.service.PropertyBrokerListener;
import com.ibm.rcp.propertybroker.swt.internal.SwtPlugin;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.PlatformUI;

/*
 * Property broker listener which notifies the part listener about views whose
 * data wires were created and unregisters context menus of removed actions.
 */
public class SWTPBListener implements PropertyBrokerListener {

	public void handleEvent(final PropertyBrokerEvent event) {
		// Events without a source entity id are dropped. Any Throwable, for example when there is
		// no active window or page, is swallowed.
		if (event.getEventType() == 12) {
			if (event.getSourceEntityID() == null)
				return;
			Display.getDefault().syncExec(new Runnable() {
				public void run() {

					try {
						IViewReference vr[] = PlatformUI.getWorkbench()
								.getActiveWorkbenchWindow().getActivePage()
								.getViewReferences();
						for (int i = 0; i < vr.length; i++) {
							if ((vr[i].getId() + ":" + vr[i].getSecondaryId())
									.equals(event.getSourceEntityID())) {
								SwtPlugin.getDefault().getListener()
										.ourPartOpened(vr[i].getView(true));
							}
						}
					} catch (Throwable e) {
					}

				}
			});
		}
		if (event.getEventType() == 15
				|| event.getEventType() == 9) {

			// Unregistering happens only while the workbench runs. Event data that is not an
			// Action array leaves the menus unchanged.
			if (PlatformUI.isWorkbenchRunning()) {
				Display.getDefault().syncExec(new Runnable() {
					public void run() {
						if (event.getAction() != null) {
							ContextMenuHelper.INSTANCE.unregisterContextMenu(
									new Action[] { event.getAction() }, event.getOwner()
											.toString());
						} else {
							try {
								Action[] actionList = (Action[]) event
										.eventData();
								ContextMenuHelper.INSTANCE
										.unregisterContextMenu(actionList, event
												.getOwner().toString());
							} catch (ClassCastException e) {
							}
						}
					}
				});
			} else {
				return;
			}
		}
	}

}
