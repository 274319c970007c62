/*
 * Accepts components whose portlet definition declares extension type "editor", doing no further
 * work for them, and forwards every other component to the successor.
 */
package com.ibm.rcp.topologyhandler.internal.components;

import com.ibm.rcp.topologyhandler.internal.Util;
import com.ibm.rcp.topologyhandler.internal.model.TopologyModel;

import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;

public class EditorProcessor extends AbstractComponentProcessor {

	private static final int PORTLET_TYPE_EDITOR = 4;

	public EditorProcessor(TopologyModel model, ComponentProcessor successor) {
		super(model, successor);
	}

	public EditorProcessor(TopologyModel model) {
		super(model);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.topologyhandler.internal.components.AbstractComponentProcessor#processComponent(org.eclipse.core.runtime.IConfigurationElement)
	 */

	public void processComponent(IConfigurationElement component) {
		try {
			String portletDefinitionRef = component.getAttribute("portletDefinitionRef");
			// Only the definition's points of variability are consulted, not the component's own,
			// and any exception while reading them counts as not handled.
			Map template = Util.getPointsOfVariability(Util.getDefinition(portletDefinitionRef, model.getComponentTree()));
			String type = (String) template.get("com.ibm.rcp.extensionType");

			if (type == null) {
				throw new Exception("Processor unable to handle component");
			}

			// The match ignores case, so "Editor" is accepted too.
			if (type.equalsIgnoreCase("editor") == false) {
				throw new Exception("Processor unable to handle component");
			}
		} catch (Exception ex) {
			// Without a successor, an unhandled component is dropped with no logging.
			if (successor != null) {
				successor.processComponent(component);
			}
		}
	}

}
