/*
 * Registers, labels, activates and removes the property broker's built-in actions for workbench
 * parts, and publishes a view's selection as text through the broker. addActionToOwner routes to
 * addSelectionAction, which loads the selection action from a bundled WSDL the first time for a
 * target and otherwise reactivates it. addComponentActions does the same for the component actions
 * from a second WSDL, and both then call getActions to replace the generated titles and
 * descriptions with readable ones. selectionChanged turns a view's selection into strings and
 * publishes them only when the view holds the selection action and its output property is wired.
 * The closeAction and openAction fields are created once and reused for every owner.
 */
package com.ibm.rcp.propertybroker.swt.internal.listeners;

import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.property.ActionController;
import com.ibm.rcp.propertybroker.property.Direction;
import com.ibm.rcp.propertybroker.property.Parameter;
import com.ibm.rcp.propertybroker.property.ParameterController;
import com.ibm.rcp.propertybroker.property.PropertyController;
import com.ibm.rcp.propertybroker.property.PropertyFactory;
import com.ibm.rcp.propertybroker.property.PropertyValue;
import com.ibm.rcp.propertybroker.service.PropertyBroker;
import com.ibm.rcp.propertybroker.service.PropertyBrokerException;
import com.ibm.rcp.propertybroker.service.PropertyBrokerFactory;
import com.ibm.rcp.propertybroker.swt.internal.Messages;
import com.ibm.rcp.propertybroker.swt.internal.SwtPlugin;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.part.ViewPart;

/**
 * Owner ids for views are built as the view id, a colon and the secondary id, as in
 * selectionChanged. Methods that take an Object owner hand it straight to the broker.
 */
public class WindowListener extends AbstractWindowListener {

	/**
	 * Name of the output property published by selectionChanged; together with the XML Schema
	 * namespace it is also the key for the wiring check.
	 */
	private static final String SELECTION_AS_TEXT = "selection as text";

	/**
	 * The lookups made after loadWSDL find the loaded action only if this name matches the one the
	 * WSDL registers.
	 */
	private static final String PUBLISH_WORKBENCH_SELECTION = "com.ibm.rcp.pb.publishWorkbenchSelection";

	/**
	 * FINE messages are guarded by isLoggable where building the message costs string work.
	 */
	private static final Logger logger = Logger.getLogger("com.ibm.rcp.propertybroker.swt");

	/**
	 * This and the following names identify the component actions loaded from comp_actions.wsdl;
	 * deActivateActions, getActions and addComponentActions all refer to them through these
	 * constants.
	 */
	private static final String PUBLISH_COMPONENT_EVENTS = "com.ibm.rcp.dynamic.action.component.publishEvents";

	private static final String OPEN_COMPONENT = "com.ibm.rcp.dynamic.action.component.open";

	private static final String CLOSE_COMPONENT = "com.ibm.rcp.dynamic.action.component.close";

	private static final String MAXIMIZE_COMPONENT = "com.ibm.rcp.dynamic.action.component.maximize";

	private static final String MINIMIZE_COMPONENT = "com.ibm.rcp.dynamic.action.component.minimize";

	private static final String RESTORE_COMPONENT = "com.ibm.rcp.dynamic.action.component.restore";

	private static final String BRING_TO_FRONT_COMPONENT = "com.ibm.rcp.dynamic.action.component.bringToFront";

	private static final String CLONE_COMPONENT = "com.ibm.rcp.dynamic.action.component.clone";

	/**
	 * Null until getActions first labels a close action; from then on the same instance is set as
	 * the runnable of every close action it labels.
	 */
	CloseComponent closeAction = null;

	/**
	 * Created by addComponentActions on its first WSDL load and passed to every later load, so all
	 * owners share one instance.
	 */
	OpenComponent openAction = null;

	/**
	 * Calls {@link com.ibm.rcp.propertybroker.service.PropertyBroker#unregisterAction(Object, String)
	 * unregisterAction} for the supplied action. Ignores exceptions thrown from the unregisterAction call as they will be
	 * the result of the action not existing.
	 * 
	 * @param broker
	 *            the PropertyBroker
	 * @param owner
	 *            the owner of the action
	 * @param actionName
	 *            the action to be unregistered
	 */
	private void unregisterAction(PropertyBroker broker, String owner, String actionName) {
		// A lookup that throws leaves act null, which is treated the same as an action that does
		// not exist.
		Action act = null;
		try {
			act = broker.getAction(owner, actionName);
		} catch (PropertyBrokerException e) {
			// ignore as trying to remove auto gen action
		}
		// Unregistering only after a successful lookup means a missing action is skipped without
		// calling the broker.
		if (act != null) {
			try {
				broker.unregisterAction(owner, actionName);
			} catch (PropertyBrokerException e) {
				// ignore as trying to remove auto gen action
			}
		}
	}

	/**
	 * Removes the auto-generated actions from the supplied owner.
	 * 
	 * @param owner
	 *            The owner of the actions. May not be null
	 */
	public void deActivateActions(String owner) {
		// With no broker available there is nothing to remove, so the call does nothing.
		PropertyBroker broker = PropertyBrokerFactory.getBroker();
		if (broker == null)
			return;
		// Each call is independent and silently skips a missing action, so the order has no effect
		// and repeated calls are harmless.
		unregisterAction(broker, owner, PUBLISH_WORKBENCH_SELECTION);
		unregisterAction(broker, owner, PUBLISH_COMPONENT_EVENTS);
		unregisterAction(broker, owner, CLOSE_COMPONENT);
		unregisterAction(broker, owner, MAXIMIZE_COMPONENT);
		unregisterAction(broker, owner, MINIMIZE_COMPONENT);
		unregisterAction(broker, owner, RESTORE_COMPONENT);
		unregisterAction(broker, owner, CLONE_COMPONENT);
		unregisterAction(broker, owner, OPEN_COMPONENT);
		unregisterAction(broker, owner, BRING_TO_FRONT_COMPONENT);
	}

	/**
	 * On first use for target it loads the selection action and relabels it; if the action already
	 * exists it is reactivated instead. The existing-action branch checks and activates by owner,
	 * while the lookup uses target.
	 */
	public void addSelectionAction(IWorkbenchPart part, String owner, PropertyBroker broker, Object target) {
		Action act = null;
		try {
			// An exception here counts as a missing action and leads to the load branch.
			act = broker.getAction(target, PUBLISH_WORKBENCH_SELECTION);
		} catch (PropertyBrokerException e) {
			//Ignore
		}
		if (act == null) {
			if (logger.isLoggable(Level.FINE)) {
				// Built only for the log message. For a ViewPart the secondary id is appended, so
				// a view with id a.b and no secondary id logs as a.b:null.
				String partTitle = part.getTitle() + ", " + part.getSite().getId();
				if (part instanceof ViewPart) {
					ViewPart view = (ViewPart) part;
					partTitle = view.getTitle() + ", " + view.getViewSite().getId() + ":"
							+ view.getViewSite().getSecondaryId();//$NON-NLS-1$
				}
				logger.log(Level.FINE, "Adding built in selection output as text action for " + partTitle);
			}
			// Loads the bundled wbselproxy.wsdl for target under the "SWT_ACTION" tag.
			PropertyBrokerFactory.loadWSDL(SwtPlugin.getBundleContext().getBundle().getEntry("wsdls/wbselproxy.wsdl"),
					selectionAction, "SWT_ACTION", target);
			// Must follow the load so that the actions it relabels exist.
			getActions(target, broker);
		} else {
			try {
				// Only an inactive action is activated; broker errors are ignored, leaving the
				// action as it was.
				if (!broker.isActionActive(owner, PUBLISH_WORKBENCH_SELECTION)) {
					broker.activateAction(owner, PUBLISH_WORKBENCH_SELECTION);
				}
			} catch (PropertyBrokerException e) {
				//Ignore
			}

		}
	}

	/**
	 * Sets the titles and descriptions of the built in actions of the owner and their parameters.
	 */
	private synchronized void getActions(Object owner, PropertyBroker broker) {
		// All nine lookups run inside one try before any labelling, so an exception from any
		// lookup leaves every action unlabelled. The method is synchronized, so concurrent calls
		// neither interleave label updates nor create closeAction twice.
		try {

			// Any lookup that returns null skips its block, so the same method serves both the
			// selection action and the component actions.
			ActionController act = (ActionController) broker.getAction(owner, PUBLISH_WORKBENCH_SELECTION);
			ActionController open = (ActionController) broker.getAction(owner, PUBLISH_COMPONENT_EVENTS);
			ActionController openData = (ActionController) broker.getAction(owner, OPEN_COMPONENT);
			ActionController closeData = (ActionController) broker.getAction(owner, CLOSE_COMPONENT);
			ActionController maximizeData = (ActionController) broker.getAction(owner, MAXIMIZE_COMPONENT);
			ActionController minimizeData = (ActionController) broker.getAction(owner, MINIMIZE_COMPONENT);
			ActionController restoreData = (ActionController) broker.getAction(owner, RESTORE_COMPONENT);
			ActionController bringToFrontData = (ActionController) broker.getAction(owner, BRING_TO_FRONT_COMPONENT);
			ActionController cloneData = (ActionController) broker.getAction(owner, CLONE_COMPONENT);

			if (act != null) {
				act.setTitle(Messages.WindowListener_5);
				act.setDescription(Messages.WindowListener_6);
				Parameter[] params = act.getParameters();
				// Parameter labels are changed only when there is exactly one parameter; with zero
				// or several, only the action's own title and description are set.
				if (params.length == 1) {
					Parameter param = params[0];
					if (param instanceof ParameterController) {
						ParameterController cont = (ParameterController) param;
						cont.setTitle(Messages.WindowListener_1);
						cont.setDescription(Messages.WindowListener_2);
						// The property's labels mirror the parameter's labels, so both show the
						// same text.
						if (cont.getProperty() != null) {
							if (cont.getProperty() instanceof PropertyController) {
								PropertyController prop = (PropertyController) cont.getProperty();
								prop.setDescription(Messages.WindowListener_2);
								prop.setTitle(Messages.WindowListener_1);

							}
						}
						// The relabelled controller is written back and the array handed to the
						// action with setParameters.
						params[0] = cont;
						act.setParameters(params);
					}
				}

			}

			// Parameters are recognised by their generated titles, which are then replaced. For
			// example, "event.component.open" becomes "Component Opened", so a later call finds no
			// match and resets only the action's labels. Parameters with other titles are left
			// untouched.
			if (open != null) {
				open.setTitle("Publish Component Events");
				open.setDescription("Publishes component events");
				Parameter[] params = open.getParameters();
				for (int i = 0; i < params.length; i++) {
					Parameter tempParam = params[i];
					if (tempParam instanceof ParameterController) {
						ParameterController cont = (ParameterController) tempParam;
						if (cont.getTitle().equals("event.component.open")) {
							cont.setTitle("Component Opened");
							cont.setDescription("Called when the component is opened");
							if (cont.getProperty() != null) {
								if (cont.getProperty() instanceof PropertyController) {
									PropertyController prop = (PropertyController) cont.getProperty();
									prop.setDescription("Called when the component is opened");
									prop.setTitle("Component Opened");

								}
							}
						} else if (cont.getTitle().equals("event.component.close")) {
							cont.setTitle("Component Closed");
							cont.setDescription("Called when the component is closed");
							if (cont.getProperty() != null) {
								if (cont.getProperty() instanceof PropertyController) {
									PropertyController prop = (PropertyController) cont.getProperty();
									prop.setDescription("Called when the component is closed");
									prop.setTitle("Component Closed");

								}
							}
						} else if (cont.getTitle().equals("event.component.activate")) {
							cont.setTitle("Component Activated");
							cont.setDescription("Called when the component is activated");
							if (cont.getProperty() != null) {
								if (cont.getProperty() instanceof PropertyController) {
									PropertyController prop = (PropertyController) cont.getProperty();
									prop.setDescription("Called when the component is activated");
									prop.setTitle("Component Activated");

								}
							}
						} else if (cont.getTitle().equals("event.component.deactivate")) {
							cont.setTitle("Component Deactivated");
							cont.setDescription("Called when the component is deactivated");
							if (cont.getProperty() != null) {
								if (cont.getProperty() instanceof PropertyController) {
									PropertyController prop = (PropertyController) cont.getProperty();
									prop.setDescription("Called when the component is deactivated");
									prop.setTitle("Component Deactivated");

								}
							}
						} else if (cont.getTitle().equals("event.component.broughttotop")) {
							cont.setTitle("Component Brought To Top");
							cont.setDescription("Called when the component is brought to top");
							if (cont.getProperty() != null) {
								if (cont.getProperty() instanceof PropertyController) {
									PropertyController prop = (PropertyController) cont.getProperty();
									prop.setDescription("Called when the component is brought to top");
									prop.setTitle("Component Brought To Top");

								}
							}
						}
					}
				}

			}

			// Only a parameter titled "event.component.open.data" is renamed; the action's labels
			// are always set.
			if (openData != null) {
				openData.setTitle("Open component with data");
				openData.setDescription("Open component with data");
				Parameter[] params = openData.getParameters();
				for (int i = 0; i < params.length; i++) {
					Parameter tempParam = params[i];
					if (tempParam instanceof ParameterController) {
						ParameterController cont = (ParameterController) tempParam;
						if (cont.getTitle().equals("event.component.open.data")) {
							cont.setTitle("Open component with data");
							cont.setDescription("Open component with data");
							if (cont.getProperty() != null) {
								if (cont.getProperty() instanceof PropertyController) {
									PropertyController prop = (PropertyController) cont.getProperty();
									prop.setDescription("Open component with data");
									prop.setTitle("Open component with data");

								}
							}
						}
					}
				}

			}

			if (closeData != null) {
				closeData.setTitle("Close component");
				closeData.setDescription("Close component");
				// The close action is the only one here that is given a runnable; the open
				// action's object is supplied to loadWSDL in addComponentActions.
				if (closeAction == null) {
					closeAction = new CloseComponent();
				}
				closeData.setRunnable(closeAction);
				Parameter[] params = closeData.getParameters();
				for (int i = 0; i < params.length; i++) {
					Parameter tempParam = params[i];
					if (tempParam instanceof ParameterController) {
						ParameterController cont = (ParameterController) tempParam;
						if (cont.getTitle().equals("event.component.close.data")) {
							cont.setTitle("Close component");
							cont.setDescription("Close component");
							if (cont.getProperty() != null) {
								if (cont.getProperty() instanceof PropertyController) {
									PropertyController prop = (PropertyController) cont.getProperty();
									prop.setDescription("Close component");
									prop.setTitle("Close component");

								}
							}
						}
					}
				}

			}

			// Maximize, minimize, restore, bring-to-front and clone follow the same pattern: the
			// action's labels are always set, and only a parameter carrying the matching generated
			// event title is renamed.
			if (maximizeData != null) {
				maximizeData.setTitle("Maximize component");
				maximizeData.setDescription("Maximize component");
				Parameter[] params = maximizeData.getParameters();
				for (int i = 0; i < params.length; i++) {
					Parameter tempParam = params[i];
					if (tempParam instanceof ParameterController) {
						ParameterController cont = (ParameterController) tempParam;
						if (cont.getTitle().equals("event.component.maximize")) {
							cont.setTitle("Maximize component");
							cont.setDescription("Maximize component");
							if (cont.getProperty() != null) {
								if (cont.getProperty() instanceof PropertyController) {
									PropertyController prop = (PropertyController) cont.getProperty();
									prop.setDescription("Maximize component");
									prop.setTitle("Maximize component");

								}
							}
						}
					}
				}

			}

			if (minimizeData != null) {
				minimizeData.setTitle("Minimize component");
				minimizeData.setDescription("Minimize component");
				Parameter[] params = minimizeData.getParameters();
				for (int i = 0; i < params.length; i++) {
					Parameter tempParam = params[i];
					if (tempParam instanceof ParameterController) {
						ParameterController cont = (ParameterController) tempParam;
						if (cont.getTitle().equals("event.component.minimize")) {
							cont.setTitle("Minimize component");
							cont.setDescription("Minimize component");
							if (cont.getProperty() != null) {
								if (cont.getProperty() instanceof PropertyController) {
									PropertyController prop = (PropertyController) cont.getProperty();
									prop.setDescription("Minimize component");
									prop.setTitle("Minimize component");

								}
							}
						}
					}
				}

			}

			if (restoreData != null) {
				restoreData.setTitle("Restore component");
				restoreData.setDescription("Restore component");
				Parameter[] params = restoreData.getParameters();
				for (int i = 0; i < params.length; i++) {
					Parameter tempParam = params[i];
					if (tempParam instanceof ParameterController) {
						ParameterController cont = (ParameterController) tempParam;
						if (cont.getTitle().equals("event.component.restore")) {
							cont.setTitle("Restore component");
							cont.setDescription("Restore component");
							if (cont.getProperty() != null) {
								if (cont.getProperty() instanceof PropertyController) {
									PropertyController prop = (PropertyController) cont.getProperty();
									prop.setDescription("Restore component");
									prop.setTitle("Restore component");

								}
							}
						}
					}
				}

			}

			// For RCP player owners, addComponentActions unregisters this action and the clone
			// action before calling getActions.
			if (bringToFrontData != null) {
				bringToFrontData.setTitle("Bring component to front");
				bringToFrontData.setDescription("Bring component to front");
				Parameter[] params = bringToFrontData.getParameters();
				for (int i = 0; i < params.length; i++) {
					Parameter tempParam = params[i];
					if (tempParam instanceof ParameterController) {
						ParameterController cont = (ParameterController) tempParam;
						if (cont.getTitle().equals("event.component.bringtofront")) {
							cont.setTitle("Bring component to front");
							cont.setDescription("Bring component to front");
							if (cont.getProperty() != null) {
								if (cont.getProperty() instanceof PropertyController) {
									PropertyController prop = (PropertyController) cont.getProperty();
									prop.setDescription("Bring component to front");
									prop.setTitle("Bring component to front");

								}
							}
						}
					}
				}

			}

			if (cloneData != null) {
				cloneData.setTitle("Clone component");
				cloneData.setDescription("Clone component");
				Parameter[] params = cloneData.getParameters();
				for (int i = 0; i < params.length; i++) {
					Parameter tempParam = params[i];
					if (tempParam instanceof ParameterController) {
						ParameterController cont = (ParameterController) tempParam;
						if (cont.getTitle().equals("event.component.clone")) {
							cont.setTitle("Clone component");
							cont.setDescription("Clone component");
							if (cont.getProperty() != null) {
								if (cont.getProperty() instanceof PropertyController) {
									PropertyController prop = (PropertyController) cont.getProperty();
									prop.setDescription("Clone component");
									prop.setTitle("Clone component");

								}
							}
						}
					}
				}

			}

		} catch (PropertyBrokerException e) {
			//Ignore
		}
	}

	/**
	 * Only the selection action is added here; component actions come through addComponentActions.
	 */
	protected void addActionToOwner(IWorkbenchPart part, String owner, PropertyBroker broker, Object target) {
		addSelectionAction(part, owner, broker, target);
	}

	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		try {
			PropertyValue value = null;

			String changedContent = null;

			// Selections from parts that are not views are ignored.
			if (part instanceof IViewPart) {
				IViewPart view = (IViewPart) part;
				// Must equal the owner the action was registered under. StringBuilder appends a
				// null secondary id as "null", so a.b with none gives "a.b:null".
				String owner = new StringBuilder(String.valueOf(view.getViewSite().getId())).append(":").append(view.getViewSite().getSecondaryId()).toString();
				// Nothing is published while the workbench is shutting down.
				if (PlatformUI.getWorkbench().isClosing())
					return;
				PropertyBroker broker = PropertyBrokerFactory.getBroker();
				if (broker == null)
					return;
				
				// break out if we have no action
				if ( broker.getAction(owner,PUBLISH_WORKBENCH_SELECTION) == null) {
					return;
				}

				// The property is built only to key the wiring check and to carry the published
				// value.
				PropertyController prop = PropertyFactory.createProperty();
				prop.setOwnerId(owner);
				prop.setName(SELECTION_AS_TEXT);
				prop.setTitle(Messages.WindowListener_0);
				prop.setNamespace("http://www.w3.org/2001/XMLSchema");
				prop.setDirection(Direction.OUT);
				boolean wired = false;

				// Enables wires for the active perspective. Any failure, for example no active
				// window or page, is ignored and the wiring check still runs on the broker's
				// existing state.
				try {
					String currentPerspective = Workbench.getInstance().getActiveWorkbenchWindow().getActivePage().getPerspective()
							.getId();
					broker.enableWires(currentPerspective);
				} catch (Throwable t) {
					// ignore
				}

				// Wiring is checked by namespace, property name and owner.
				wired = broker.isWired(prop.getNamespace(), prop.getName(), owner);
				// if not wired then nothing to do
				if (!(wired)) {
					return;
				}

				// Holds one string per selected element, in selection order.
				List selObjList = new ArrayList();

				try {
					if (selection instanceof IStructuredSelection) {
						IStructuredSelection structSel = (IStructuredSelection) selection;
						for (Iterator iter = structSel.iterator(); iter.hasNext();) {
							Object element = iter.next();
							// Null elements are skipped, so a selection of only nulls ends up
							// empty and publishes nothing.
							if (element == null) {
								continue;
							}
							if (element instanceof String) {
								selObjList.add(new String((String) element));
								continue;
							}
							// Elements that are not strings are adapted to String; if no adapter
							// exists, toString() is used.
							Object contentObj = getAdapterObject(element, String.class);
							if (contentObj == null) {
								selObjList.add(new String(element.toString()));
							} else {
								selObjList.add(contentObj);
							}
						}
					} else {
						// A selection that is not structured is published as its toString(). A
						// null selection fails both instanceof tests and leaves changedContent
						// null.
						changedContent = null;
						if (selection instanceof ISelection) {
							changedContent = new String(((Object) selection).toString());
						}
					}
				} catch (Throwable t) {
					// something went wrong, nothing to publish
					return;
				}

				// An empty structured selection, or a null selection, publishes nothing.
				if ((selObjList.size() == 0) && (changedContent == null)) {
					return;
				}

				// changedContent stays null on the structured path. One element is sent as a
				// single value; three elements are sent as a String array of length 3.
				if (changedContent == null) {
					if (selObjList.size() == 1) {
						value = PropertyFactory.createPropertyValue(prop, selObjList.get(0));
					} else {
						value = PropertyFactory.createPropertyValue(prop, selObjList.toArray(new String[0]));
					}
				} else {
					value = PropertyFactory.createPropertyValue(prop, changedContent);
				}

				// Sends a single property value change on behalf of the view's owner.
				broker.changedProperties(new PropertyValue[] { value }, owner);
			}
		} catch (SecurityException e) {
			logger.log(Level.FINE, "Error when selection changed", e);
		} catch (PropertyBrokerException e) {
			logger.log(Level.FINE, "Error when selection changed", e);
		}

	}

	/**
	 * Tries three sources in order: the element itself if it is already an instance, the element's
	 * own IAdaptable.getAdapter, then the platform adapter manager. Returns null when none gives a
	 * result.
	 */
	public Object getAdapterObject(Object element, Class adapter) {
		Object adaptedObject = null;
		if (adapter.isInstance(element)) {
			return element;
		}
		if (element instanceof IAdaptable) {
			IAdaptable adaptable = (IAdaptable) element;
			adaptedObject = adaptable.getAdapter(adapter);
		}
		if (adaptedObject == null) {
			IAdapterManager adapterManager = Platform.getAdapterManager();
			if (adapterManager != null) {
				adaptedObject = adapterManager.getAdapter(element, adapter);
			}
		}
		if (adaptedObject != null) {
			return adaptedObject;
		}
		return null;
	}

	/**
	 * Copies an action.
	 * 
	 * @param orig
	 *            the original action to be copied
	 * @return a copy of the passed in action
	 */
	private Action copyAction(ActionController orig) {
		// Copies the action's settings field by field into a new controller from PropertyFactory;
		// parameters, constant parameters and the runnable are passed on exactly as the getters
		// return them.
		ActionController copy = PropertyFactory.createAction();
		copy.setActionNameParameter(orig.getActionNameParameter());
		copy.setName(orig.getName());
		copy.setConstantParameters(orig.getConstantParameters());
		copy.setDescription(orig.getDescription());
		copy.setRunnable(orig.getRunnable());
		copy.setInitiallyActive(orig.isActiveOnStartup());
		copy.setInvokeIfMultipleActionsActive(orig.isInvocableOnMultipleMatch());
		copy.setParameters(orig.getParameters());
		copy.setWsdlURL(orig.getWsdlURL());
		return copy;
	}

	/**
	 * Wraps the single action in an array; broker errors are swallowed, so the caller cannot tell
	 * whether registration succeeded.
	 */
	private void registerAction(PropertyBroker broker, Object owner, Action action) {
		try {
			broker.registerActions(owner, new Action[] { action });
		} catch (PropertyBrokerException e) {
		}
	}

	/**
	 * Activates only when the action is inactive; broker errors are ignored.
	 */
	private void activateAction(PropertyBroker broker, Object owner, String actionName) {
		try {
			if (!broker.isActionActive(owner, actionName)) {
				broker.activateAction(owner, actionName);
			}
		} catch (PropertyBrokerException e) {
		}
	}

	/**
	 * The open action stands for the whole component set: if it is missing, the WSDL is loaded; if
	 * it is present, the existing actions are reactivated.
	 */
	protected void addComponentActions(String owner, boolean forRCPPlayer) {
		PropertyBroker broker = PropertyBrokerFactory.getBroker();
		if (broker == null)
			return;
		Action setOutAct = null;
		try {
			setOutAct = broker.getAction(owner, OPEN_COMPONENT);
		} catch (PropertyBrokerException e) {
		}
		if (setOutAct == null) {
			if (logger.isLoggable(Level.FINE)) {
				logger.log(Level.FINE, "Adding built in output as text action for " + owner);
			}
			// The bundle-relative comp_actions.wsdl is loaded for owner with the shared openAction
			// and the "SWT_ACTION" tag.
			URL url = SwtPlugin.getBundleContext().getBundle().getEntry("wsdls/comp_actions.wsdl");
			if (openAction == null) {
				openAction = new OpenComponent();
			}
			PropertyBrokerFactory.loadWSDL(url, openAction, "SWT_ACTION", owner);
			// RCP player owners lose the clone and bring-to-front actions straight after the load,
			// before getActions labels what is left.
			if (forRCPPlayer) {
				unregisterAction(broker, owner, CLONE_COMPONENT);
				unregisterAction(broker, owner, BRING_TO_FRONT_COMPONENT);
			}
			getActions(owner, broker);
		} else {
			if (logger.isLoggable(Level.FINE)) {
				logger.log(Level.FINE, "Activating built in output as text action for " + owner);
			}
			// Six actions are always reactivated and two more only when not for the RCP player.
			// With forRCPPlayer true, exactly six activateAction calls are made.
			activateAction(broker, owner, OPEN_COMPONENT);
			activateAction(broker, owner, CLOSE_COMPONENT);
			activateAction(broker, owner, MAXIMIZE_COMPONENT);
			activateAction(broker, owner, MINIMIZE_COMPONENT);
			activateAction(broker, owner, RESTORE_COMPONENT);
			activateAction(broker, owner, PUBLISH_COMPONENT_EVENTS);
			if (!forRCPPlayer) {
				activateAction(broker, owner, BRING_TO_FRONT_COMPONENT);
				activateAction(broker, owner, CLONE_COMPONENT);
			}
		}
	}
}
