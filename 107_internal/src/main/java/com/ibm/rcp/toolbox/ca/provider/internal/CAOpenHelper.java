package com.ibm.rcp.toolbox.ca.provider.internal;

import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.property.Parameter;
import com.ibm.rcp.propertybroker.property.Property;
import com.ibm.rcp.propertybroker.property.Type;
import com.ibm.rcp.propertybroker.service.PropertyBroker;
import com.ibm.rcp.propertybroker.service.PropertyBrokerException;
import com.ibm.rcp.propertybroker.service.PropertyBrokerFactory;
import com.ibm.rcp.topology.ComponentData;
import com.ibm.rcp.topology.Page;
import com.ibm.rcp.topology.TopologyHandler;
import com.ibm.rcp.topology.TopologyHandlerServiceFactory;
import com.ibm.rcp.topologyhandler.internal.Util;

import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Utility class for getting information from a {@link Page} and its components.
 *
 */
public class CAOpenHelper {
	
	/**
	 * Looks up the component data of every component on the page.
	 */
	public static ComponentData[] getComponents(Page page) {
		TopologyHandler topologyHandler = TopologyHandlerServiceFactory.getService();
		// The result has the same length and order as the page's component names.
		String[] names = page.getComponents();
		ComponentData[] componentDatas = new ComponentData[names.length];
		for (int i = 0; i < names.length; i++) {
			// Entries are whatever the topology handler returns for each name.
			componentDatas[i] = topologyHandler.getComponentData(names[i]);
		}
		return componentDatas;
	}
	
	/**
	 * Find view that is a component.
	 * @param component
	 * @return Will return null if it cannot be found.
	 */
	public static IViewPart findView(ComponentData component) {
		// The view id and component id form the primary and secondary view ids. CAPalleteItem
		// joins them as "viewId:id" for the broker.
		String primaryId = component.getViewId();
		String secondaryId = component.getId();
		// This assumes an active window and page.
		IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IViewReference systemViewPart = workbenchWindow.getActivePage().findViewReference(primaryId, secondaryId);
		if (systemViewPart == null) {
			return null;
		} else {
			// Passing false does not restore a view that was never created, so this can still
			// return null.
			return systemViewPart.getView(false);
		}
	}

	/**
	 * Determine if the action is compatible with this pallete item.
	 * @param action
	 * @return if the action is compatible.
	 */
	public static boolean isActionCompatible(Action action) {
		// Parameters are checked in order. The first non-input parameter makes the action
		// incompatible. The first input parameter typed "string", or a simple type restricted to
		// xsd:string, makes it compatible. No parameters means incompatible.
		Parameter[] parameters = action.getParameters();
		PropertyBroker broker = PropertyBrokerFactory.getBroker();
		for (int i = 0; i < parameters.length; i++) {
			if (parameters[i].getProperty().getDirection() != Property.IN) {
				return false;
			}
			
			if (parameters[i].getProperty().getType().equals("string")) {
				return true;
			} else {
				Type type;
				try {
					type = broker.getType(parameters[i].getProperty());
                    if (type.getType().equals("xsd:simpleType") && type.getRestriction().equals("xsd:string")) {
						return true;
					}
				} catch (PropertyBrokerException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * Generate the action string from a full view id and a CAI action definition.
	 * @param fullViewId
	 * @param action
	 * @return Action string.
	 */
	public static String getActionString(String fullViewId, Action action) {
		String entityIDFromFullViewID = Util.getEntityIDFromFullViewID(fullViewId);
		Parameter[] parameters = action.getParameters();
		// Example: entity "E", action "open", input parameters "q" and "r" give "E&&open&&q&&r".
		// OpenCAWithDataJob.run splits this on "&&" back into the target entity, action name and
		// target parameters.
		String result = entityIDFromFullViewID + "&&" + action.getName();
		for (int i = 0; i < parameters.length; i++) {
			if (parameters[i].getProperty().getDirection() == Property.IN) {
				result += "&&" + parameters[i].getProperty().getName();
			}
		}		
		return result;
	}

}
