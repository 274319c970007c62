/*
 * Answers report questions about one composite application, given its GUID as a string. It does
 * this by querying services reached through the plugin's default instance: the CAI application
 * service, the topology handler, the Eclipse extension registry, the feature manager and the CaXml
 * manager. The class keeps no state of its own, so each call looks its data up afresh. View ids
 * are gathered by walking the application's navigation tree depth-first and collecting the
 * distinct view ids of every page.
 */
package com.ibm.rcp.portal.app.internal.reporting;

import com.ibm.rcp.portal.app.internal.activator.CaiPlugin;
import com.ibm.rcp.portal.app.internal.loader.internal.CaXmlManager;
import com.ibm.rcp.portal.app.internal.service.ApplicationReporter;
import com.ibm.rcp.portal.app.internal.util.CompositeApplicationFeatureManager;
import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.topology.Page;
import com.ibm.rcp.topology.TopologyHandler;
import com.ibm.wps.app.cai.CompositeApplication;
import com.ibm.wps.app.cai.CompositeApplicationService;
import com.ibm.wps.app.cai.guid.GUID;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.RegistryFactory;
import org.osgi.framework.Bundle;

/**
 * 
 * com.ibm.rcp.portal.app.internal.reporting
 *
 * Implementation of ApplicationReporter
 *
 */
public class ApplicationReporterImpl implements ApplicationReporter {

    /**
     * This is the only instance, because the constructor is private;
     * AbstractReportWriter.getReporter hands it to every report writer.
     */
    public static final ApplicationReporterImpl INSTANCE = new ApplicationReporterImpl();
    
    /**
     * Do not instantiate - use the singleton instances
     *
     */
    private ApplicationReporterImpl() {
        //exists only to defeat instantiation
    }
    
    /**
     * {@inheritDoc}
     */
    public boolean isValidApp(String appGuid)
    {
        // An application counts as valid exactly when the CAI service returns an application for
        // the GUID built from the string.
        CompositeApplication app = CaiPlugin.getDefault().getCAIService().getApplication(new GUID(appGuid));
        if(app == null)
            return false;
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public String[] getComponentIds(String guid)
    {
        TopologyHandler handler = CaiPlugin.getDefault().getTopologyHandlerService();
        // Both fallbacks return an empty array rather than null, so callers such as writeViews can
        // read length without a null check.
        if(handler==null)
            return new String[0];
        
        Navigation navTree = handler.getApplicationNavigationTree(guid);
        if(navTree==null)
            return new String[0];
        // The list keeps ids in order of first encounter, and the contains check in the walk keeps
        // each id only once.
        List componentIds = new ArrayList();
        getComponentsRecursive(handler, navTree, componentIds);
        
        String[] compArray = (String[])componentIds.toArray(new String[0]);
        return compArray;
    }

    
    
    /**Collects the distinct view ids of all pages below the given navigation node
     * 
     * @param handler 
     * @param navigation
     * @param components
     */
    private void getComponentsRecursive(TopologyHandler handler, Navigation navigation, List components)
    {

        // Only Page nodes carry components; other navigation nodes are passed through to reach
        // their children.
        if(navigation instanceof Page)
        {

            String[] navComps = ((Page)navigation).getComponents();
            for(int i=0; i< navComps.length; i++)
            {
                // Null view ids are skipped and repeats are dropped: page A with views v1 and v2,
                // whose child page B has v2 and v3, yields [v1, v2, v3].
                String id = handler.getComponentData(navComps[i]).getViewId();
                if(id!= null && !components.contains(id))
                    components.add(id);
            }
        }
        
        // Every node recurses into its children, pages included, so pages nested under pages are
        // counted too.
        Navigation[] navs = navigation.getNavigation();
        for(int i=0; i < navs.length; i++)
            getComponentsRecursive(handler, navs[i], components);
    }

    /**
     * {@inheritDoc}
     */
    public Bundle getContributingBundle(String viewId)
    {
        Bundle plugin = null;
        IExtensionRegistry registry = RegistryFactory.getRegistry();
        
        // The first views extension whose id matches wins; the method returns null if none matches
        // or if no bundle carries the contributor's name.
        IConfigurationElement[] views = registry.getConfigurationElementsFor("org.eclipse.ui","views"); //$NON-NLS-1$ //$NON-NLS-2$
        for(int i=0; i<views.length; i++)
        {
            if(views[i].getAttribute("id").equals(viewId)) //$NON-NLS-1$
            {
                // The contributor name is used as the bundle's symbolic name for the lookup.
                plugin = Platform.getBundle(views[i].getContributor().getName());
                break;
            } // end if 
        } //end loop
        return plugin;
    }

    /**
     * {@inheritDoc}
     */
    public String[] getFeatureIds(String guid)
    {
        return CompositeApplicationFeatureManager.getFeatures(guid);
    }

    /**
     * {@inheritDoc}
     */
    public String getOwner(String guid)
    {
        CompositeApplication app = CaiPlugin.getDefault().getCAIService().getApplication(new GUID(guid));
        if(app == null)
            return null;
        // The owner name is preferred and the owner id is the fallback, so the result can still be
        // null when both are missing.
        String owner = app.getOwnerName();
        if(owner==null)
            owner = app.getOwnerId();
        return owner;
    }

    /**
     * {@inheritDoc}
     */
    public String getName(String guid)
    {
        TopologyHandler handler = CaiPlugin.getDefault().getTopologyHandlerService();
        if(handler!=null)
        {
            // The name comes from the root of the navigation tree, not from the
            // CompositeApplication; it is null when the handler or the tree is absent.
            Navigation navTree = handler.getApplicationNavigationTree(guid);
            if(navTree!=null)
                 return navTree.getName();
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public Date getLastModified(String guid)
    {
        CompositeApplicationService service = CaiPlugin.getDefault().getCAIService();
        CompositeApplication app = service.getApplication(new GUID(guid));
        // The -1 sentinel and the positive check mean that an unknown application or a zero or
        // negative success time all yield null, which writeApp prints as a blank.
        long lastModified = -1;
        Date lastSuccess = null;
        if(app!= null)
        {
            lastModified = CaXmlManager.getInstance().getCaXml(app.getURL()).getLastSuccessTime();
            
            if(lastModified > 0)
             lastSuccess = new Date(lastModified);
        }
        return lastSuccess;
    }

    
    /**
     * This is a plain lookup that returns null for an unknown GUID; writeApp uses it for the URL
     * and the attributes.
     */
    public CompositeApplication getApplication(String guid)
    {
        CompositeApplicationService service = CaiPlugin.getDefault().getCAIService();
        return service.getApplication(new GUID(guid));
    }
    
}
