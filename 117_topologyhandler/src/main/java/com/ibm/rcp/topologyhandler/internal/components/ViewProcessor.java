/*
 * Creates the "viewData" entry under the components extension point for a topology component that
 * carries a portletDefinitionRef. Points of variability are layered in order: the definition's
 * points, standard ids, the element's own points, then the data of any navigation context for the
 * component. Later layers override earlier ones. The method then fills in a default view id, the
 * title and portlet preference keys. It decodes base64 shelf wires and, for nrpc applications,
 * rewrites replica prefixes in wire ids before registering the wires markup as an extension.
 * Elements without a definition reference, and any exception, go to the successor.
 */
package com.ibm.rcp.topologyhandler.internal.components;

import com.ibm.rcp.ca.utils.TransformUtil;
import com.ibm.rcp.internal.util.BundleManager;
import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.topologyhandler.internal.Activator;
import com.ibm.rcp.topologyhandler.internal.Util;
import com.ibm.rcp.topologyhandler.internal.contribution.ContributionFactory;
import com.ibm.rcp.topologyhandler.internal.model.TopologyModel;
import com.ibm.rcp.topologyhandler.internal.navigation.AbstractNavigationImpl;
import com.ibm.rcp.topologyhandler.internal.navigation.Context;
import com.ibm.rcp.topologyhandler.internal.navigation.NavigationFactory;
import com.ibm.wps.app.cai.guid.GUID;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.codec.binary.Base64;
import org.eclipse.core.runtime.IConfigurationElement;
import org.osgi.framework.Bundle;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ViewProcessor extends AbstractComponentProcessor {

	public ViewProcessor(TopologyModel model, ComponentProcessor successor) {
		super(model, successor);
	}
	
	public ViewProcessor(TopologyModel model) {
		super(model);
	}
	
	public void processComponent(IConfigurationElement element) {		
		try{
			String definitionRef = element.getAttribute("portletDefinitionRef");

			if (definitionRef != null) {

				// find portlet-ref definition and retrieve points of variability
				IConfigurationElement definition =
					Util.getDefinition(definitionRef, model.getComponentTree());
				
				String elementId = element.getAttribute("id");
				String objectId = Util.getObjectId(element);
				
				Map pointsOfVariability;
				// A missing definition still lets the view be built from the element's own points.
				if (definition != null)
					pointsOfVariability = Util.getPointsOfVariability(definition);
				else 
					pointsOfVariability = new HashMap();
				
				pointsOfVariability.put("com.ibm.rcp.id", elementId);
				pointsOfVariability.put("com.ibm.rcp.objectId", objectId);
				pointsOfVariability.put("portletDefinitionRef", definitionRef);
				pointsOfVariability.put("com.ibm.rcp.definition.objectid", Util.getObjectId(definition));
				pointsOfVariability.put("com.ibm.rcp.application", model.getApplicationId());
				
				// add points of variability from instance
				pointsOfVariability.putAll(Util.getPointsOfVariability(element));
				
				// get or set the following standard points
				String navId = Util.findNavigationByComponentId(objectId);
				// Navigation context data is merged last, so it overrides both definition and
				// instance values.
				if (navId != null) { 
					Navigation nav = NavigationFactory.INSTANCE.getNavigation(navId);
					if (nav != null) {
						Context context = ((AbstractNavigationImpl)nav).getContext();
						if (context != null) {
							Map data = context.getData();
							pointsOfVariability.putAll(data);
						}
					}
				}
				
				String viewId = (String) pointsOfVariability.get("com.ibm.rcp.viewId");
				// An absent or empty view id falls back to the portlet viewer view.
				if (viewId == null || viewId.length() == 0) {
					pointsOfVariability.put("com.ibm.rcp.viewId", 
							"com.ibm.rcp.portletviewer.portletview");
				}

				IConfigurationElement titleElem = Util.getTitle(definition);
				if (titleElem != null)
					pointsOfVariability.put("com.ibm.rcp.title", Util.getNlsStringValue((titleElem.getChildren("nls-string"))));
				
				addPortletPreferenceDataKeys(pointsOfVariability, definition, element);
				
				// The shelf wires value is base64 text holding plugin markup.
				String shelfWires = (String)pointsOfVariability.get("com.ibm.rcp.shelfWires");
				if( shelfWires != null ) {
					// decode the base-64 wires
					byte[] wiresDecoded = Base64.decodeBase64(shelfWires.getBytes());
					shelfWires = new String(wiresDecoded, "UTF-8");
					
					String replicaProtocol = Activator.getCAService().getApplication(new GUID(model.getApplicationId())).getUrlAsString();
					if( replicaProtocol != null && replicaProtocol.startsWith("nrpc") ) {
						try {
							String replicaId = model.getApplicationId();
							// Keeps everything up to and including the first '_', e.g. "ABC_123"
							// becomes "ABC_". With no '_' the result is the empty string.
							replicaId = replicaId.substring( 0, replicaId.indexOf('_')+1 );
							DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
							// Stops the parser from resolving external entities or loading an
							// external DTD while reading the decoded wires.
							dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
							dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
							dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
							dbf.setExpandEntityReferences(false);
							DocumentBuilder db = dbf.newDocumentBuilder();
							Document shelfWiresDoc = db.parse( new ByteArrayInputStream( wiresDecoded ) );
							
							new WireProcessor( model );
							
							boolean foundOne = false;
							NodeList bwList = shelfWiresDoc.getElementsByTagName( "extension" );
							for( int i = 0; i < bwList.getLength(); i++ ){
								Element ext = (Element)bwList.item(i);
								NodeList wlist = ext.getElementsByTagName("wire");
								for( int j = 0; j < wlist.getLength(); j++ ) {
									boolean foundIt = false;
									Element wele = (Element)wlist.item(j);
									// Using |= instead of || makes all three attributes get
									// checked and rewritten, even after one has matched.
									foundIt |= checkReplicaId( wele, "ownerid", replicaId );
									foundIt |= checkReplicaId( wele, "sourceentityid", replicaId );
									foundIt |= checkReplicaId( wele, "targetentityid", replicaId );
									if( foundIt ) {
										foundOne = true;
										String uid = wele.getAttribute("uid");
										int uidlen = uid.length();
										int tmp = uidlen;
										// Walks back past trailing underscores, then takes the
										// text after the preceding '_'. For example, with replica
										// "ABC_", uid "OLD_seg_" becomes "ABC_seg_". The
										// extension's id is set to the same value.
										while( uid.charAt(--tmp) == '_' ) {} // skip trailing underscores
										tmp = uid.lastIndexOf( '_', tmp );
										uid = replicaId+uid.substring( tmp+1 );
										wele.setAttribute( "uid", uid );
										ext.setAttribute( "id", uid );
									}
								}
							}
							
							if( foundOne ) {
								shelfWires = TransformUtil.transform( shelfWiresDoc );
								// Drops whatever the transform emits before the plugin element,
								// such as an XML declaration.
								shelfWires = shelfWires.substring( shelfWires.indexOf("<plugin>") );		
								// store the updated wires base-64 encoded
								pointsOfVariability.put("com.ibm.rcp.shelfWires", new String( Base64.encodeBase64( shelfWires.getBytes("UTF-8")) ));
							}
						}
						catch( Exception e ) {
							// A failure here is only printed. The decoded, unrewritten wires are
							// still registered below.
							e.printStackTrace();
						}
					}
					
					StringBuffer buff = new StringBuffer(shelfWires);
					// find the Activator default bundle name...
					Bundle bundle = Activator.getDefault().getBundle();
					String localBundleId = bundle.getSymbolicName();
					
					// Registered against this plug-in's bundle with no translation bundle.
					ContributionFactory.INSTANCE.createExtensionFromBuffer( buff, localBundleId, null );
				}
					
				// Components of the jwidget model type need the jwidget core bundle started.
				if ((pointsOfVariability.get("com.ibm.rcp.modelType")) != null && 
						((String)pointsOfVariability.get("com.ibm.rcp.modelType")).equalsIgnoreCase("com.ibm.rcp.jwidget")) { 
					BundleManager.start("com.ibm.rcp.composite.jwidget.core");
				}
				
				ContributionFactory.INSTANCE.createExtension(pointsOfVariability, 
					"com.ibm.rcp.topologyhandler", "components", objectId,
					"viewData", Activator.getDefault().getBundle().getSymbolicName(), true);					
			} else {	
				throw new Exception("Not a view");
			}
		}catch(Exception e){
			if (successor != null)
				successor.processComponent(element);
		}				
	}
	
	/**
	 * Finds the id segment that starts after the first ':' or, failing that, after the last '/'.
	 * If the segment already starts with replicaId, nothing changes. Otherwise a segment whose
	 * length up to and including the next '_' equals replicaId's length is replaced. For example,
	 * with replicaId "ABC_", "x:DEF_7" becomes "x:ABC_7" and the method returns true.
	 */
	private boolean checkReplicaId( Element wele, String attrib, String replicaId ) {
		String sourceId = wele.getAttribute(attrib);
		int offset = sourceId.indexOf(':');
		if( -1 == offset )
			offset = sourceId.lastIndexOf('/');

		// could be equal
		if( sourceId.startsWith(replicaId, offset+1) ) {
			return false;
		}

		// check for comp id
		int compIdEnd = sourceId.indexOf('_', offset+1);
		if( compIdEnd != -1 && (compIdEnd-offset) == replicaId.length() ) {
			// comp id different - need to update...
			wele.setAttribute(attrib, sourceId.substring(0, offset+1 )+replicaId+sourceId.substring(sourceId.indexOf('_', offset+1)+1) );
			return true;
		}		
		return false;
	}
	
	private void addPortletPreferenceDataKeys(Map pov, IConfigurationElement definition, IConfigurationElement element) {
		IConfigurationElement resLink = Util.getResourceLink(definition);
		// skip the portlet name if there is no resource link
		if (resLink != null)
			pov.put("portletname", 
					Util.getNameValue(resLink));

		pov.put("portletwindowid", Util.getObjectId(element));
		// Copies the container context root under the short key; it is null when that point is
		// absent.
		pov.put("contextroot", pov.get("com.ibm.rcp.portletcontainer.contextRoot"));
	}
}
