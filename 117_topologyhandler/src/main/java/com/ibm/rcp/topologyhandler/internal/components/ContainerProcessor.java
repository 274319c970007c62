/*
 * Handles a portlet component whose merged settings name it an "app container", or give no type at
 * all. A fresh ViewProcessor handles the view part first, then a settings map is built from the
 * portlet definition's points of variability overlaid with the component's own. When the settings
 * carry an encoded application definition, its XML is parsed, each containment-configuration
 * extension gets a new unique id suffix and a view namespace, any existing extension for the same
 * view and namespace is removed, the rewritten XML is registered, the view registry is polled
 * briefly, and the re-encoded XML is stored back on the component. Matching containment and
 * landmark extensions then receive the settings. Any exception inside processComponent hands the
 * component to the successor, if one is set.
 */
package com.ibm.rcp.topologyhandler.internal.components;

import com.ibm.rcp.ca.utils.TransformUtil;
import com.ibm.rcp.ca.utils.internal.caapi.util.CAUtil;
import com.ibm.rcp.topology.ComponentData;
import com.ibm.rcp.topology.TopologyHandler;
import com.ibm.rcp.topology.TopologyHandlerServiceFactory;
import com.ibm.rcp.topologyhandler.internal.Activator;
import com.ibm.rcp.topologyhandler.internal.Util;
import com.ibm.rcp.topologyhandler.internal.contribution.ContributionFactory;
import com.ibm.rcp.topologyhandler.internal.model.TopologyModel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.codec.binary.Base64;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.IViewDescriptor;
import org.eclipse.ui.views.IViewRegistry;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ContainerProcessor extends AbstractComponentProcessor {

	/**
	 * Hides the inherited logger field, so logging in this class uses this more specific logger
	 * name.
	 */
	private static final Logger logger = Logger.getLogger("com.ibm.rcp.topologyhandler.ContainerProcessor");

	/**
	 * Extension point ids under CONTAINER_NAMESPACE, searched by getConfigExtensionsByViewId.
	 */
	private static final String CONTAINER_EXTENSION_POINT = "containmentConfiguration";
	private static final String LANDMARK_EXTENSION_POINT = "landmarkConfiguration";

	private static final String CONTAINER_NAMESPACE = "com.ibm.rcp.composite.container.core";
	
	/**
	 * Polling allows up to 10 checks 50 ms apart, so roughly half a second of waiting at most.
	 */
	private static final int WAIT_TIME = 50;
	private static final int TIMEOUT = 10;
	
	public ContainerProcessor(TopologyModel model) {
		this(model, null);
	}

	public ContainerProcessor(TopologyModel model, ComponentProcessor successor) {
		super(model, successor);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.topologyhandler.internal.components.AbstractComponentProcessor#processComponent(org.eclipse.core.runtime.IConfigurationElement)
	 */

	public void processComponent(IConfigurationElement component) {
		
		try {
			String portletDefinitionRef = component.getAttribute("portletDefinitionRef");
			// Thrown only to reach the catch block, which forwards the component to the successor.
			if (portletDefinitionRef == null) {
				throw new Exception("Not a portlet entity");
			}
				
			// Let the ViewProcessor handle the view part of the component
			ViewProcessor vWork =  new ViewProcessor(model);
			// Runs before the type check below, so the view handling happens even for components
			// that are later passed on.
			vWork.processComponent(component);
			
			// Get the points of variability from both the template and entity 
			Map template = Util.getPointsOfVariability(Util.getDefinition(portletDefinitionRef, model.getComponentTree()));
			
			// Add in entity ID and points of variability from the component
			template.put("com.ibm.rcp.id", component.getAttribute("id"));
			template.put("com.ibm.rcp.objectId", Util.getObjectId(component));
			// Component values are merged after the definition's, so they win over the template
			// defaults.
			Map entity = Util.getPointsOfVariability(component);
			template.putAll(entity);
			
			// Verify the contribution type, if set, is a container
			String type = (String) template.get("com.ibm.rcp.extensionType");
			// A missing type is accepted; only an explicit non-container type is rejected.
			if (type != null && type.equalsIgnoreCase("app container") == false){
				throw new Exception("Processor unable to handle component");
			}

			String viewId = (String) template.get("com.ibm.rcp.viewId");
			
			//handle the case where the container component defines its own app, i.e. applicationDefinition is set
			String applicationXml = (String) template.get("com.ibm.rcp.container.applicationDefinition");
			if(applicationXml != null){
				
				//decode the application definition
				Base64 decoder = new org.apache.commons.codec.binary.Base64();
				byte[] bytes = decoder.decode(applicationXml.getBytes());
				String decoded = new String(bytes, "UTF-8");
				
				DocumentBuilderFactory domFactory = null;
				try {
					// Turns off external general and parameter entities and external DTD loading
					// before the decoded bytes are parsed.
					domFactory = DocumentBuilderFactory.newInstance();
					// do not resolve external entities or DTDs
					domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					domFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					
					DocumentBuilder domBuilder = domFactory.newDocumentBuilder();
					// Parses the raw bytes, so the parser takes the encoding from the XML
					// declaration.
					Document document = domBuilder.parse(new ByteArrayInputStream(bytes));
					
					//only the containment configuration extensions are modified
					NodeList extensions = document.getElementsByTagName("extension");
					
					for(int i=0; i<extensions.getLength(); i++){
						
						Element extension = (Element) extensions.item(i);
						
						// Only containment-configuration extensions are rewritten; other
						// extensions pass through unchanged.
						if(extension.getAttribute("point").equals("com.ibm.rcp.composite.container.core.containmentConfiguration")){
							//get old id
							String id  = extension.getAttribute("id");
							//remove old unique suffix from id
							id = id.substring(0, id.lastIndexOf("-")+1);
							//set new unique suffix on the id
							extension.setAttribute("id", id+CAUtil.createUniqueId());
							
							NodeList views = extension.getElementsByTagName("view");
							
							//set the view namespace on all views in this extension
							for(int j=0; j< views.getLength(); j++){
								Element view = (Element) views.item(j);
								String namespace = (String) template.get("com.ibm.rcp.composite.container.namespace");
								// A configured namespace takes precedence; otherwise the
								// navigation id found for the component's object id is used.
								if(namespace == null || namespace.length() == 0){
									namespace = Util.findNavigationByComponentId(Util.getObjectId(component));
								}
								view.setAttribute("namespace", namespace);
							}
						}
					}
					
					String content = TransformUtil.transform(document);
					
					// Drops any text before the plugin element, such as an XML declaration; if
					// "<plugin>" is absent, substring throws and the outer catch forwards the
					// component to the successor.
					content = content.substring(content.indexOf("<plugin>"));
					logger.fine(content);
					
					//check to see if the extension already exists. If does, delete the extension
					removeExtension(viewId, Util.findNavigationByComponentId(Util.getObjectId(component)));
				
					IViewRegistry viewRegistry = PlatformUI.getWorkbench().getViewRegistry();
					String viewName = (String) template.get("com.ibm.rcp.viewId");
					// Captured before registration so the poll below can tell a newly registered
					// descriptor from the existing one.
					IViewDescriptor oldView = viewRegistry.find(viewName);

					ContributionFactory.INSTANCE.createExtensionFromBuffer(new StringBuffer(content), Activator.getDefault().getBundle().getSymbolicName(), null);
					
					//while no new view, sleep for 50 ms, up to 10 iterations
					int count = 0;
					try{
						do {
							IViewDescriptor newView = viewRegistry.find(viewName);
							// Stops as soon as the registry returns a descriptor that differs from
							// the one seen before registration; otherwise it sleeps and retries
							// until the count reaches TIMEOUT.
							if(newView != null && newView != oldView){
								break;
							}
							Thread.sleep(WAIT_TIME);
						}
						while(++count < TIMEOUT);
					}catch(InterruptedException ie){
						//do nothing
					}
					
					Map map = new HashMap();
					// The rewritten XML, with its new ids, is re-encoded and saved on the
					// component, and merged into the settings passed to registerProperties.
					map.put("com.ibm.rcp.container.applicationDefinition", new String(decoder.encode(content.getBytes("UTF-8"))));
					TopologyHandler handler = TopologyHandlerServiceFactory.getService(); 
					handler.modifyComponent(map, Util.getObjectId(component));
					template.putAll(map);
				} catch (IOException e) {
					// Only IOException is logged here and processing continues; other failures,
					// such as XML parse errors, reach the outer catch and go to the successor.
					logger.logp(Level.SEVERE, ContainerProcessor.class.getName(), "processComponent", e.getLocalizedMessage(), e);
				}	
			}
			
			IExtension[] containerExtensions = getConfigExtensionsByViewId(CONTAINER_EXTENSION_POINT, viewId);
			IExtension[] landmarkExtensions = getConfigExtensionsByViewId(LANDMARK_EXTENSION_POINT, viewId);
			IExtension[] extensions = null;
			
			// Containment extensions come first in the combined array, then landmark ones; nothing
			// is registered when neither kind exists.
			if ((containerExtensions.length > 0) || (landmarkExtensions.length > 0)) {
				extensions = new IExtension[containerExtensions.length + landmarkExtensions.length];
				System.arraycopy(containerExtensions, 0, extensions, 0, containerExtensions.length);
				System.arraycopy(landmarkExtensions, 0, extensions, containerExtensions.length, landmarkExtensions.length);
				registerProperties(extensions, template);
			}
		}catch (Exception ex) {
			if(successor != null) {
				successor.processComponent(component);
			}
		}
	}
	
	private void removeExtension(String viewId, String namespace){
		IExtension[] extensions = getConfigExtensionsByViewId(CONTAINER_EXTENSION_POINT, viewId);
		IExtensionRegistry registry = RegistryFactory.getRegistry();
		for(int i=0; i< extensions.length; i++){
			IConfigurationElement[] children = extensions[i].getConfigurationElements();
			for(int j=0; j< children.length; j++){
				// The whole extension is removed on its first view child with a matching
				// namespace; break moves on to the next extension.
				if(children[j].getName().equals("view") && children[j].getAttribute("namespace") != null && children[j].getAttribute("namespace").equals(namespace)){
					registry.removeExtension(extensions[i], null);
					break;
				}
			}
		}
	}
	
	/**
	 * @param extensions Array of extensions.
	 * @param template Properties to set.
	 */
	
	private void registerProperties(IExtension[] extensions, Map template) {
		 TopologyHandler handler = Activator.getHandler();
		 String viewId = (String) template.get("com.ibm.rcp.viewId");
		 String objectId = (String) template.get("com.ibm.rcp.objectId");
		 
		 // Component data is looked up with a "viewId:objectId" key; when none is found,
		 // registration is skipped.
		 ComponentData comp = handler.getComponentData((viewId + ":" + objectId));
			if(comp == null){
				return;
			}
			Util.registerContainerProperties(comp, extensions, template);
			
		}
	
	private IExtension[] getConfigExtensionsByViewId(String pointId, String viewId) {

		List list = new ArrayList();
		IExtensionRegistry registry = RegistryFactory.getRegistry();
		IExtensionPoint extPoint = registry.getExtensionPoint(CONTAINER_NAMESPACE, pointId);

		IExtension[] extensions = extPoint.getExtensions();
		for (int i = 0; i < extensions.length; i++) {
			IConfigurationElement[] children = extensions[i].getConfigurationElements();
			for (int j = 0; j < children.length; j++) {
				// An extension is added once for every matching view child, so it can appear more
				// than once in the result.
				if (children[j].getName().equals("view") && children[j].getAttribute("id").equals(viewId)) {
					list.add(extensions[i]);
				}
			}
		}

		return (IExtension[]) list.toArray(new IExtension[0]);
	}

}
