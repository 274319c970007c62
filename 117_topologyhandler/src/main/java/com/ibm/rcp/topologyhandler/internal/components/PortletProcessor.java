package com.ibm.rcp.topologyhandler.internal.components;

import com.ibm.rcp.topologyhandler.internal.Activator;
import com.ibm.rcp.topologyhandler.internal.Util;
import com.ibm.rcp.topologyhandler.internal.contribution.ContributionFactory;
import com.ibm.rcp.topologyhandler.internal.model.TopologyModel;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * PortletProcessor handles topology components that refer to portlets. It 
 * retrieves the portlet component reference and starts a chain
 * with this information.
 */
public class PortletProcessor extends AbstractComponentProcessor{

	/**
	 * getType returns only 0 to 5; the two JWIDGET values are matched in the switch but never
	 * produced by it.
	 */
	private final static int PORTLET_TYPE_JSR168 = 0;

	private final static int PORTLET_TYPE_WSRP = 1;
	
	private final static int PORTLET_TYPE_EXTENSION = 2;
	
	private final static int PORTLET_TYPE_VIEW = 3;
	
	private final static int PORTLET_TYPE_EDITOR = 4;
	
	private final static int PORTLET_TYPE_CONTAINER = 5;
	
	private final static int JWIDGET_TYPE_COMPONENT = 6;
	
	private final static int JWIDGET_TYPE_CONTAINER = 7;

	private final static String PORTLET = "_portlet";

	/**
	 * Constructor for PortletProcessor
	 * @param model TopologyModel to be handled
	 */
	public PortletProcessor(TopologyModel model){
		this(model, null);
	}

	/**
	 * Constructor for PortletProcessor
	 * @param model TopologyModel to be handled
	 * @param successor ComponentProcessor to call upon failure
	 */	
	public PortletProcessor(TopologyModel model, ComponentProcessor successor){
		super(model,successor);
	}

	/**
	 * Process the elements and its sub-elements in a topology component (portlet reference)
	 * @param element Topology component element
	 */
	public void processComponent(IConfigurationElement element){		
		try{
			String definitionRef = element.getAttribute("portletDefinitionRef");
			// A missing portletDefinitionRef throws and sends the element to the successor.
			if (definitionRef != null) {

				// find portlet-ref definition and retrieve points of variability
				IConfigurationElement portletDef =
					Util.getDefinition(definitionRef, model.getComponentTree());
				
				Map pov = Util.getPointsOfVariability(portletDef);
				// Set before merging the portlet-ref values, so instance values override both
				// these and the definition's.
				pov.put("com.ibm.rcp.id", element.getAttribute("id"));
				pov.put("com.ibm.rcp.objectId", Util.getObjectId(element));
				pov.put("portletDefinitionRef", definitionRef);
				pov.put("com.ibm.rcp.definition.objectid", Util
						.getObjectId(portletDef));
				pov.put("com.ibm.rcp.application", model.getApplicationId());
				
				// add points of variability from portlet-ref
				pov.putAll(Util.getPointsOfVariability(element));
	
				int type = getType(pov);
				
				switch (type) {
				case PORTLET_TYPE_WSRP:
				case PORTLET_TYPE_JSR168:
				case JWIDGET_TYPE_COMPONENT:
					// Only the portletviewer extension sees this entry; ViewProcessor builds its
					// own map from the element.
					pov.put("com.ibm.rcp.viewId", "com.ibm.rcp.portletviewer.portletview");
					// current portlet implementation represents each portlet as a view
					createPortletViewerExtension(element,pov,type);
					
					// whatever else is needed will be generic...try view processor
					new ViewProcessor(model).processComponent(element);
					break;
				case PORTLET_TYPE_EXTENSION:
					new ExtensionProcessor(model).processComponent(element);
					break;
				case PORTLET_TYPE_CONTAINER:
				case JWIDGET_TYPE_CONTAINER:
					new ContainerProcessor(model).processComponent(element);
					break;					
	
				// "simple view" and "editor" types end here and go to the successor.
				default:
					throw new Exception("Processor unable to handle component");
				}
			} else {	
				throw new Exception("Not a portlet entity");
			}
		}catch(Exception e){
			if (successor != null)
				successor.processComponent(element);
		}
	}
	
	/**
	 * A missing or unrecognised com.ibm.rcp.extensionType is treated as a local JSR168 portlet.
	 */
	private int getType(Map pov) {
		Set keys = pov.keySet();
		Iterator it = keys.iterator();
		
		String key = null;
		
		while (it.hasNext() && key == null) {
			String curr = (String) it.next();
			
			if (curr.equals("com.ibm.rcp.extensionType"))
				key = curr;
		}
		
		if (key != null) {
			String extType = (String) pov.get(key);
			if (extType.equalsIgnoreCase("local portlet"))
				return PORTLET_TYPE_JSR168;
			if (extType.equalsIgnoreCase("wsrp portlet"))
				return PORTLET_TYPE_WSRP;
			if (extType.equalsIgnoreCase("dynamic extension"))
				return PORTLET_TYPE_EXTENSION;
			if (extType.equalsIgnoreCase("simple view"))
				return PORTLET_TYPE_VIEW;
			if (extType.equalsIgnoreCase("editor"))
				return PORTLET_TYPE_EDITOR;
			if (extType.equalsIgnoreCase("app container"))
				return PORTLET_TYPE_CONTAINER;
		}

		return PORTLET_TYPE_JSR168;
	}
	
	private void createPortletViewerExtension(IConfigurationElement element, Map pov, int type) {	
		String extPoint = "portlets";
		String extName = "portletData";
		String objectId = Util.getObjectId(element);
		
		// Local portlets get the name, window id, context root and title added. WSRP portlets use
		// their own extension point and element name.
		if (type != PORTLET_TYPE_WSRP) {	
			IConfigurationElement portletDef = 
					Util.getDefinition(element.getAttribute("portletDefinitionRef"), model.getComponentTree());

			String url = null;
			// extract additional data we want to pass into portlet viewer plugin
			for (Iterator iter = pov.entrySet().iterator(); iter.hasNext();) {
				Map.Entry entry = (Map.Entry) iter.next();
				if (((String) entry.getKey()).equals("com.ibm.rcp.portletcontainer.contextRoot")) {
					url = (String) entry.getValue();
					break;
				}
			}

			IConfigurationElement resLink = 
					Util.getResourceLink(portletDef);
			
			if (resLink != null)
				pov.put("portletname", Util.getNameValue(resLink));
			
			pov.put("portletwindowid", objectId);

			// Stored as null when contextRoot is not among the points of variability.
			pov.put("contextroot", url);
	
			pov.put("portlettitle", 
					Util.getNameValue(Util.getTitle(portletDef)));
			
		} else {
			// WSRP portlets use their own extension point
			extPoint = "WsrpPortlets";
			extName = "wsrpData";
		}

		pov.put("entityId", objectId);
		// For example, object id "abc" gives the node name "abc_portlet".
		String nodeName = objectId +PORTLET;
		ContributionFactory.INSTANCE.createExtension(pov,
				"com.ibm.rcp.portletviewer",
				extPoint, nodeName,
				extName, Activator.getDefault()
				.getBundle().getSymbolicName(), false);
	}
}
