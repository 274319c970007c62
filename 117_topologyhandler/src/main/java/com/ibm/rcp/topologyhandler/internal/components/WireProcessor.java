/*
 * Turns a "wire" configuration element into a property-broker wire extension and hands every other
 * element to the next processor in the chain. processComponent finds the source-info and
 * target-info children and derives the wire type from whether each side names a non-blank
 * property. It then reads the matching name attributes, resolves each side's entity id, and passes
 * these, with title, owner, ordinal and a cross-page flag, in a map to ContributionFactory. The
 * ordinal counter is per-instance state, so wires without an ordinal attribute are numbered in the
 * order this processor sees them.
 */
package com.ibm.rcp.topologyhandler.internal.components;

import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.topologyhandler.internal.Activator;
import com.ibm.rcp.topologyhandler.internal.Util;
import com.ibm.rcp.topologyhandler.internal.contribution.ContributionFactory;
import com.ibm.rcp.topologyhandler.internal.model.TopologyModel;
import com.ibm.rcp.topologyhandler.internal.navigation.NavigationFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;

public class WireProcessor extends AbstractComponentProcessor {
    
    /**
     * Indexes into the two-element name array from getInfo; TARGET is also the value passed to
     * Util.getNavigationContentOwner.
     */
    private static final int SOURCE = 0;
    private static final int TARGET = 1;
    private static final Logger logger = Logger.getLogger("com.ibm.rcp.topologyhandler");
    private static final String CLASS_NAME = WireProcessor.class.getName();
    /**
     * Next ordinal for wires that lack an ordinal attribute, counting "0", "1", "2" and so on
     * within this processor instance.
     */
    private int _ordinalCounter = 0;
    
    public WireProcessor(TopologyModel element) {
        // With no successor, any non-wire element this processor receives goes nowhere.
        this(element, null);;
    }

    public WireProcessor(TopologyModel element, ComponentProcessor successor) {
        super(element, successor);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.rcp.topologyhandler.internal.components.AbstractComponentProcessor#processComponent(org.eclipse.core.runtime.IConfigurationElement)
     */
    @Override
    public void processComponent(IConfigurationElement element) {
        logger.entering(CLASS_NAME, "processComponent()"); //$NON-NLS-1$
        
        
        // Only a non-wire element is sent to the successor. A wire whose processing throws, e.g.
        // one with no source-info or target-info child, is logged and not passed on. A non-wire
        // element with no successor is dropped without logging.
        try {
            if (element.getName().compareTo("wire")==0) {
                String ordinal = element.getAttribute("ordinal");
                String wireTitle = null;
                String wireId = Util.getObjectId(element);
                IConfigurationElement sourceInfoElement = null;
                IConfigurationElement targetInfoElement = null;
                
                // If several children share a name, the last one wins, because each match
                // overwrites the variable.
                IConfigurationElement[] infoElems = element.getChildren();
                for (int i=0; i<infoElems.length; i++)
                {
                    if (infoElems[i].getName().compareTo("source-info")==0)
                    {
                        sourceInfoElement = infoElems[i];
                    }
                    else if (infoElems[i].getName().compareTo("target-info")==0)
                    {
                        targetInfoElement = infoElems[i];
                    }
                }
                // The type follows from the property attributes alone. For example, source
                // property "x" with an empty target property gives "PROPERTY_TO_ACTION", so
                // getInfo reads "property" from the source and "action" from the target.
                String wireType = getWireType(sourceInfoElement,targetInfoElement);
                String[] namePair = getInfo(wireType,sourceInfoElement, targetInfoElement);
                
                IConfigurationElement titleElement = Util.getTitle(element);
                if (titleElement != null) {
                    wireTitle = Util.getNlsStringValue(titleElement.getChildren("nls-string"));
                }
                boolean crossPage = isCrossPage(sourceInfoElement,targetInfoElement);
                Map<String,String> wireData = new HashMap<String,String>();
                
                // Post-increment uses the current counter and then advances it; a wire with an
                // explicit ordinal attribute leaves the counter unchanged.
                if (ordinal == null) ordinal = Integer.toString(_ordinalCounter++);

                wireData.put("uid", wireId);
                wireData.put("type", wireType);
                wireData.put("sourcename",namePair[SOURCE]);
                wireData.put("targetname",namePair[TARGET]);
                wireData.put("title",wireTitle);
                wireData.put("ownerid",Util.getNavigationContentOwner(wireId, TARGET));  // put the wire on the same page as the target component
                wireData.put("ordinal",ordinal);
                wireData.put("sourceentityid",getEntityId(sourceInfoElement.getAttribute("portletEntityRef")));
                wireData.put("targetentityid",getEntityId(targetInfoElement.getAttribute("portletEntityRef")));
                wireData.put("sourceparam",sourceInfoElement.getAttribute("param"));
                wireData.put("targetparam",targetInfoElement.getAttribute("param"));
                // Every wire map carries enable as "false" and crosspage as the text "true" or
                // "false".
                wireData.put("enable","false");
                wireData.put("crosspage",String.valueOf(crossPage));
                
                // The map becomes a PropertyBrokerWire extension under com.ibm.rcp.propertybroker,
                // identified by the wire id and contributed in the name of this bundle.
                ContributionFactory.INSTANCE.createExtension(wireData,
                                                             "com.ibm.rcp.propertybroker",
                                                             "PropertyBrokerWire",
                                                             wireId,
                                                             "wire",
                                                             Activator.getDefault().getBundle().getSymbolicName(), true);
                
                // This lookup only feeds a fine-level log line; a null navigation skips the log
                // and does not fail the wire.
                Navigation navAttach = NavigationFactory.INSTANCE.getNavigation(wireData.get("ownerid"));
                if (navAttach != null) logger.fine("Registered wire "+wireId+" for owner "+navAttach.getName());
            } else {
                // The throw routes a non-wire element into the catch block, where it goes to the
                // successor.
                throw new Exception("Not a wire");
            }
        } catch (Exception e) {
            if (element.getName().compareTo("wire")==0) {
                logger.log(Level.WARNING, "Failed to process wire element", e); //$NON-NLS-1$
            } else if (successor != null) {
                successor.processComponent(element);
            }
        } finally {
            logger.exiting(CLASS_NAME, "processComponent()"); //$NON-NLS-1$
        }        
    }

    /**
     * Returns {source name, target name} for the four types getWireType builds; each side reads
     * "property" or "action" according to its half of the type. A type outside those four leaves
     * both entries null.
     */
    private String[] getInfo(String wireType, IConfigurationElement sourceInfo, IConfigurationElement targetInfo) 
    {
        String[] retVal= new String[2];
        
        if (wireType.equals("PROPERTY_TO_ACTION")) {    
            retVal[SOURCE] = sourceInfo.getAttribute("property");
            retVal[TARGET] = targetInfo.getAttribute("action");
        } else if (wireType.equals("ACTION_TO_ACTION")) {
            retVal[SOURCE] = sourceInfo.getAttribute("action");
            retVal[TARGET] = targetInfo.getAttribute("action");
        } else if (wireType.equals("ACTION_TO_PROPERTY")) {
            retVal[SOURCE] = sourceInfo.getAttribute("action");
            retVal[TARGET] = targetInfo.getAttribute("property");
        } else if (wireType.equals("PROPERTY_TO_PROPERTY")) {
            retVal[SOURCE] = sourceInfo.getAttribute("property");
            retVal[TARGET] = targetInfo.getAttribute("property");
        }

        return retVal;
    }
    
    /**
     * Builds the entity id for one side of a wire and returns "" when the entity ref matches no
     * component. For the portlet viewer view, with both a context root and an app alias, the
     * result is contextRoot/appAlias/objectId, e.g. "/ctx/app/comp1". Any other case gives
     * viewId:objectId.
     */
    private String getEntityId(String portletEntityRef) {
        String retValue = "";
        IConfigurationElement component = Util.getComponent(portletEntityRef, model.getComponentTree());
        if (component == null) return retValue;
        
        IConfigurationElement portletDefinition = Util.getDefinition(component.getAttribute("portletDefinitionRef"), model.getComponentTree());
        
        Map<String,String> variableMap = Util.getPointsOfVariability(portletDefinition);
        Map<String,String> comVariableMap = Util.getPointsOfVariability(component);
        // putAll overwrites existing keys, so a component-level value replaces the
        // definition-level value under the same key.
        variableMap.putAll(comVariableMap);// put all the point of variability in the map

        String viewId = variableMap.get("com.ibm.rcp.viewId");
        // A missing or empty view id falls back to the portlet viewer view, so the context-root
        // form is tried first.
        if (viewId == null || viewId.length() == 0) {
            viewId = "com.ibm.rcp.portletviewer.portletview";
        }

        if (viewId.equals("com.ibm.rcp.portletviewer.portletview")) {
            // get context root and app alias, assemble string
            String contextRoot = variableMap.get("com.ibm.rcp.portletcontainer.contextRoot");
            String appAlias = Util.getNameValue(Util.getResourceLink(portletDefinition));

            // Cuts ".$cloned" and everything after it, e.g. "myapp.$cloned1" becomes "myapp".
            if (appAlias != null && appAlias.indexOf(".$cloned")>=0) 
            {
                appAlias=appAlias.substring(0,appAlias.indexOf(".$cloned"));
            }
            if (contextRoot != null && appAlias != null) {
                retValue = contextRoot+"/"+appAlias+"/"+Util.getObjectId(component);
                return retValue;
            }
        }
        // Reached for any other view, or when the context root or alias is missing.
        retValue = viewId+":"+ Util.getObjectIDFromInternalId(portletEntityRef, model.getComponentTree());
        return retValue;
    }

    /**
     * True when the source and target components resolve to navigation objects that are not equal,
     * i.e. they sit on different pages.
     */
    private boolean isCrossPage(IConfigurationElement sourceInfo,IConfigurationElement targetInfo) 
    {
        Object page1 = Util.findNavigationByComponentId(Util.getObjectId(Util.getComponent(sourceInfo.getAttribute("portletEntityRef"),model.getComponentTree())));
        Object page2 = Util.findNavigationByComponentId(Util.getObjectId(Util.getComponent(targetInfo.getAttribute("portletEntityRef"),model.getComponentTree())));
        if (!page1.equals(page2)) return true;
        return false;
    }

    /**
     * A side with a non-blank "property" attribute counts as a property; a missing, empty or
     * whitespace-only one counts as an action. The two halves join into one of four strings, such
     * as "ACTION_TO_PROPERTY".
     */
    private String getWireType(IConfigurationElement sourceInfo,
                              IConfigurationElement targetInfo) {
        
        String fromWirePrefix = null, toWirePrefix = null, wireType = null;

        // determine the from wire prefix
        if ( sourceInfo.getAttribute("property") != null
            && sourceInfo.getAttribute("property").trim().length() != 0) {
            fromWirePrefix = "PROPERTY_TO_"; //$NON-NLS-1$
        } else {
            fromWirePrefix = "ACTION_TO_"; //$NON-NLS-1$
        }

        // determine the to wire prefix
        if (targetInfo.getAttribute("property") != null
            && targetInfo.getAttribute("property").trim().length() != 0) {
            toWirePrefix = "PROPERTY"; //$NON-NLS-1$
        } else {
            toWirePrefix = "ACTION"; //$NON-NLS-1$
        }
        
        //combine prefixes
        wireType = fromWirePrefix + toWirePrefix;
        
        return wireType;
    }

}
