package com.ibm.rcp.propertybroker.swt;

import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.property.PropertyValue;
import com.ibm.rcp.propertybroker.service.PropertyBroker;
import com.ibm.rcp.propertybroker.service.PropertyBrokerException;
import com.ibm.rcp.propertybroker.service.PropertyBrokerFactory;
import com.ibm.rcp.propertybroker.swt.internal.SwtPlugin;
import com.ibm.rcp.propertybroker.swt.internal.listeners.AbstractWindowListener;
import com.ibm.rcp.topology.ui.TopologyUI;
import com.ibm.rcp.ui.shelf.IShelfViewReference;
import com.ibm.rcp.ui.shelf.IWorkbenchWindowWithShelfPages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.ServiceReference;

public class SWTHelper {
	private static final Logger logger = Logger
			.getLogger("com.ibm.rcp.propertybroker.swt");

	public static final String EVENT_PARAM_OUTPUT = "OUTPUT"; //$NON-NLS-1$

	public static final String EVENT_PARAM_VALUE = "VALUE";

	/**
	 * The event parameter key for the wire that was run
	 */
	public static final String EVENT_PARAM_WIRE = "WIRE"; //$NON-NLS-1$

	/**
	 * The event parameter key for the action that was run
	 */
	public static final String EVENT_PARAM_ACTION = "ACTION"; //$NON-NLS-1$

	/**
	 * The event parameter key for the event that was run
	 */
	public static final String EVENT_PARAM_EVENT = "EVENT"; //$NON-NLS-1$

	private static SWTHelper _instance = new SWTHelper();

	private SWTHelper.menuSelector selector = new menuSelector();

	public static SWTHelper getInstance() {
		return _instance;
	}

	/**
	 * Return the view id of the given view, followed by ":" and its secondary
	 * id if it has one.
	 * 
	 * @param part
	 *            The view.
	 * @return the full view id, or an empty string if no view or view site is
	 *         available.
	 */
	public static String getFullViewID(IViewPart part) {
		Logger profileLogger = SwtPlugin.getProfileLogger();
		if (part == null || part.getViewSite() == null) {
			// Cannot get the view ID just now.
			profileLogger.fine("No view part or view site is available");
			return "";
		}
		if (profileLogger.isLoggable(Level.FINER)) {
			profileLogger.entering("SWTHelper", "getFullViewID");
		}
		try {
			return part.getViewSite().getSecondaryId() != null ? part
					.getViewSite().getId()
					+ ":" + part.getViewSite().getSecondaryId() : part
					.getViewSite().getId();
		} finally {
			if (profileLogger.isLoggable(Level.FINER)) {
				profileLogger.exiting("SWTHelper", "getFullViewID");
			}
		}
	}

	/**
	 * Publish changed property values from the specified view.
	 * 
	 * @param values
	 *            The values to transmit.
	 * @param source
	 *            The source view.
	 */
	public static void changedProperties(PropertyValue[] values,
			IViewPart source) throws PropertyBrokerException {
		Logger profileLogger = SwtPlugin.getProfileLogger();
		if (profileLogger.isLoggable(Level.FINER)) {
			profileLogger.entering("SWTHelper", "changedProperties");
		}
		PropertyBrokerFactory.getBroker().changedProperties(values,
				getFullViewID(source));
		if (profileLogger.isLoggable(Level.FINER)) {
			profileLogger.exiting("SWTHelper", "changedProperties");
		}
	}

	/**
	 * Return the view identified by the given id, which may carry a secondary
	 * id after a ":". The topology service may be asked to show a perspective
	 * containing the view.
	 * 
	 * @param viewidExtended
	 *            The viewid, optionally followed by ":" and a secondary id.
	 * @return the view with the viewid, or <code>null</code> if not available.
	 */
	public static IViewPart locateView(String viewidExtended) {
		Logger profileLogger = SwtPlugin.getProfileLogger();
		if (profileLogger.isLoggable(Level.FINER)) {
			profileLogger.entering("SWTHelper", "locateView");
		}
		String viewid = null;
		String secViewid = null;
		if (viewidExtended == null) {
			return null;
		}
		int separatorIndex = viewidExtended.indexOf(':');
		if (separatorIndex != -1) {
			viewid = viewidExtended.substring(0, separatorIndex);
			secViewid = viewidExtended.substring(separatorIndex + 1,
					viewidExtended.length());
		} else {
			viewid = viewidExtended;
		}

		IPerspectiveDescriptor currentPerspective = null;
		try {
			IWorkbenchPage page = null;
			try {
				page = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
						.getActivePage();
			} catch (Throwable t) {
				// just consume: if we getting that exception we are not
				// supposed to have any workbench windows to get.
			}
			if (secViewid != null && page != null) {
				IViewReference viewReference = page.findViewReference(viewid,
						secViewid);
				if (viewReference != null) {
					return viewReference.getView(false);
				}
			}
			if (page != null) {
				currentPerspective = page.getPerspective();
			}
			ServiceReference serviceRef = SwtPlugin.getBundleContext()
					.getServiceReference(TopologyUI.class.getName());
			if (serviceRef != null) {
				TopologyUI topologyui = (TopologyUI) SwtPlugin
						.getBundleContext().getService(serviceRef);
				if (topologyui != null) {
					if (logger.isLoggable(Level.FINER)) {
						logger
								.finer("Switching to perspective with target view: "
										+ viewidExtended);
					}
					topologyui.showContributedPerspectiveWithComponent(
							viewidExtended, null);

					page = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
							.getActivePage();
					if (page != null) {
						IViewReference viewReference = page.findViewReference(
								viewid, secViewid);
						if (viewReference != null) {
							return viewReference.getView(false);
						}

						IViewPart targetView = getSideShelfView(viewid, secViewid);

						if (targetView != null) {
							return targetView;
						} else {
							return null;
						}
					}
				}
			}
			if (page != null) {

				IViewReference reference = null;
				if (secViewid != null) {
					reference = page.findViewReference(viewid, secViewid);
				} else {
					reference = page.findViewReference(viewid);
				}

				if (reference != null) {
					return reference.getView(false);
				}
			}

			if (page != null) {
				IViewReference[] lr = page.getViewReferences();

				for (int i = 0; i < lr.length; i++) {
					if (lr[i].getId().compareTo(viewid) == 0) {
						return lr[i].getView(false);
					}
				}
			}
		} catch (NullPointerException e) {
			// eat.
		} finally {
			if (profileLogger.isLoggable(Level.FINER)) {
				profileLogger.exiting("SWTHelper", "locateView");
			}
		}
		if (currentPerspective != null) {
			try {
				PlatformUI.getWorkbench().getActiveWorkbenchWindow()
						.getActivePage().setPerspective(currentPerspective);
			} catch (Throwable t) {
				// just consume: if we getting that exception we are not
				// supposed to have any workbench windows to get.
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static IViewPart getSideShelfView(String viewid, String secViewid) {
		List shelfViews = getShelfViews();
		if (shelfViews.size() > 0) {
			Iterator it = shelfViews.iterator();
			while (it.hasNext()) {
				IShelfViewReference siv = (IShelfViewReference) it.next();
				if (siv.getSecondaryId() != null && secViewid != null) {
					if (siv.getSecondaryId().compareTo(secViewid) == 0
							&& siv.getId().compareTo(viewid) == 0) {
						return siv.getView(false);
					}
				}
			}

			it = shelfViews.iterator();
			while (it.hasNext()) {
				IShelfViewReference siv = (IShelfViewReference) it.next();
				if (siv.getId().compareTo(viewid) == 0) {
					return siv.getView(false);
				}
			}
		}

		return null;
	}

	@SuppressWarnings("unchecked")
	private static IWorkbenchWindowWithShelfPages getShelfWBWindow() {
		return AbstractWindowListener.getShelfWBWindow();
	}

	@SuppressWarnings("unchecked")
	private static List getShelfViews() {
		return AbstractWindowListener.getShelfViews();
	}

	/**
	 * Get and iterate over the available actions and populate the context menu.
	 * 
	 * @param control The control.
	 * @param source The view that the context menu comes from.
	 * @param lastOwnerId The descriptor id of the last wire to send something to the view.
	 * @param value Optional PropertyValue that the action should receive for processing.
	 * @return returns whether this method was successful.
	 */
	@SuppressWarnings("unchecked")
	public static boolean showAvailableActions(Control control,
			IViewPart source, Object lastOwnerId, PropertyValue value) {
		PropertyBroker broker = PropertyBrokerFactory.getBroker();
		try {
			Action[] actions = broker.getActionsFromMatchingProperty(value
					.getProperty());
			List list = new ArrayList();
			for (int i = 0; i < actions.length; i++) {
				if (lastOwnerId != null
						&& actions[i].getOwnerId().equals(lastOwnerId)) {
					list.add(actions[i]);
				} else if (lastOwnerId == null) {
					list.add(actions[i]);
				}
			}
			if (list.size() == 0) {
				return false;
			} else {
				Menu menu = new Menu(control);
				Iterator it = list.iterator();
				while (it.hasNext()) {
					MenuItem item = new MenuItem(menu, SWT.PUSH);
					Action performer = (Action) it.next();
					// Set up data for listener
					item.setData("ACTIONS",
							new Action[] { performer });
					item.setData("PROPERTYVALUE", value);
					item.setData("TARGET", source);
					item.setData("OWNER", lastOwnerId);

					item.setText(performer.getTitle());
					item
							.addSelectionListener(SWTHelper.getInstance()
									.getSelector());
				}
				if (list.size() > 1) {
					new MenuItem(menu, SWT.SEPARATOR);
					MenuItem item = new MenuItem(menu, SWT.PUSH);
					item.setText("All Actions");
					item.setData("ACTIONS",
							list.toArray(new Action[] {}));
					item.setData("PROPERTYVALUE", value);
					item.setData("TARGET", source);
					item.setData("OWNER", lastOwnerId);

					item
							.addSelectionListener(SWTHelper.getInstance()
									.getSelector());
				}
				menu.setVisible(true);
				return true;
			}
		} catch (PropertyBrokerException e) {
			return false;
		}
	}

	protected SelectionListener getSelector() {
		return selector;
	}

	class menuSelector implements SelectionListener {

		public void widgetDefaultSelected(SelectionEvent evt) {
			// no op
		}

		public void widgetSelected(SelectionEvent evt) {
			MenuItem item = (MenuItem) evt.widget;
			Action[] actions = (Action[]) item.getData("ACTIONS");
			PropertyValue value = (PropertyValue) item
					.getData("PROPERTYVALUE");
			IViewPart source = (IViewPart) item.getData("TARGET");
			Object lastOwnerId = item.getData("OWNER");

			String data = null;
			String sourceViewId = getFullViewID(source);
			PropertyBrokerFactory.getBroker().callActions(actions, value,
					sourceViewId,
					lastOwnerId != null ? lastOwnerId.toString() : null);
		}
	}

}
