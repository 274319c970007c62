package com.ibm.rcp.portal.app.internal.util;

import com.ibm.rcp.portal.app.Messages;
import com.ibm.rcp.portal.app.internal.activator.CaiPlugin;
import com.ibm.rcp.portal.app.internal.adapter.FeatureAction;
import com.ibm.rcp.portal.app.internal.exceptions.SystemRestartException;
import com.ibm.rcp.provisioning.ProvisioningRequest;
import com.ibm.rcp.provisioning.ProvisioningServiceFactory;
import com.ibm.rcp.topology.ComponentData;
import com.ibm.rcp.topology.Label;
import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.topology.Page;
import com.ibm.rcp.topology.TopologyHandler;
import com.ibm.wps.app.cai.CompositeApplication;
import com.ibm.wps.app.cai.impl.DisplayLocalizedDescriptor;
import com.ibm.wps.app.catalog.CompositeApplicationEntry;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.update.configuration.IConfiguredSite;
import org.eclipse.update.configurator.ConfiguratorUtils;
import org.eclipse.update.configurator.IPlatformConfiguration;
import org.eclipse.update.core.IFeatureReference;
import org.eclipse.update.core.SiteManager;

/**
 * Helper class that provides methods to process features when composite applications
 * are removed from an active configuration.
 */
public class CompositeApplicationFeatureManager {

    /** Logger */
    private static final Logger logger = Logger.getLogger("com.ibm.rcp.portal.app");
    
    /** Classname for logging */
    private static final String CLASSNAME = CompositeApplicationFeatureManager.class.getName();    
    
    /**
     * Helper method that collects the set of features in a component
     * @param comp the component
     * @return the set of features
     */
    private static String[] getFeaturePreferences(ComponentData comp) {
        
        // The set removes duplicate feature ids across keys; the order of the result is
        // unspecified.
        Set set = new HashSet();
        String[] keys = comp.getPreferenceKeys();
        for(int i=0; i < keys.length; i++) {
            //This performs trivial filtering on the key prefix
            if(keys[i].startsWith("id.")) {
                // Each "id." preference must have at least one value; values[0] is taken as the
                // feature id.
                String[] values = comp.getPreference(keys[i]);
                //Forego the guid, focus on extracting the feature id
                if(!set.contains(values[0])) {
                    set.add(values[0]);
                }
            }    
        }
        return (String[])set.toArray(new String[0]);
        
    }
    
    /**
     * Retrieves an instance of a feature based on the features name.
     * @param featureId the features identifier
     * @return the feature, or <code>null</code> if it cannot be found
     */
    public static IFeatureReference getFeature(String featureId){
        logger.entering(CLASSNAME, "getFeature", featureId);
        try {
            //walk the configured sites of the local site
            IConfiguredSite[] currentConfiguredSites = SiteManager.getLocalSite().getCurrentConfiguration().getConfiguredSites();
            for (int i = 0; i < currentConfiguredSites.length; i++) {
                IConfiguredSite configuresdSite = currentConfiguredSites[i];
                IFeatureReference[] features = configuresdSite.getConfiguredFeatures();
                for (int j = 0; j < features.length; j++) {
                    String id = features[j].getVersionedIdentifier().getIdentifier();
                    if (id.equals(featureId)) {
                        logger.exiting(CLASSNAME, "getFeature", id);
                        return features[j];
                    }
                }
            }
        } catch (CoreException e) {
            // A CoreException is logged at FINE and treated the same as not found.
            logger.logp(Level.FINE, CLASSNAME, "getFeature", "An unexpected exception occurred while locating a feature "+featureId, e);
        }
        logger.exiting(CLASSNAME, "getFeature", "not found");
        return null;
    }
    
    /**
     * Retrieves a set of installable features from the applications navigation tree
     * @param applicationGUID the applications guid
     * @return the set of features, this set may be empty
     */
    public static String[] getFeatures(String applicationGUID) {
        
        logger.entering(CLASSNAME, "getFeatures", applicationGUID); //$NON-NLS-1$
        
        // An unknown application gives an empty array, never null. Components without data are
        // skipped.
        TopologyHandler ths = CaiPlugin.getDefault().getTopologyHandlerService();

        Set fset = new HashSet();
        
        Label tree = (Label)ths.getApplicationNavigationTree(applicationGUID);
        if(tree != null) {
            //Locate all perspectives wherever they may lie in the tree
            List perspectives = getPages(tree);
            for(Iterator iter = perspectives.iterator(); iter.hasNext(); ) {
                Page p = (Page)iter.next();
                String[] componentIds = p.getComponents();
                for(int i=0; i < componentIds.length; i++) {
                    ComponentData comp = ths.getComponentData(componentIds[i]);
                    if(comp != null) {
                        fset.addAll(Arrays.asList(getFeaturePreferences(comp)));
                    }
                }
            }
        }
        else {
            logger.logp(Level.FINE, CLASSNAME, "getFeatures", "The application was not found in the application navigation tree"); //$NON-NLS-1$
        }
        
        String[] collectedFeatures = (String[])fset.toArray(new String[0]);    

        // The feature list is only built, and exiting only logged, when FINER is enabled.
        if (logger.isLoggable(Level.FINER)) {
            StringBuffer buf = new StringBuffer(200);
            buf.append("Feature list:\n"); //$NON-NLS-1$
            if (collectedFeatures != null && collectedFeatures.length > 0) {
                for (int j = 0; j < collectedFeatures.length; j++) {
                    buf.append('\t').append(collectedFeatures[j]).append('\n');
                }
            }
            else {
                buf.append("\tempty"); //$NON-NLS-1$
            }
            logger.exiting(CLASSNAME, "getFeatures", buf.toString()); //$NON-NLS-1$
        }

        return collectedFeatures;
        
    }
    
    /**
     * Gets the feautres which should be removed when a set of applications is removed.
     * @param applicationEntries the application entries that will be deleted
     * @return the set of feature to remove
     */
    private static String[] getFeaturesToRemove(CompositeApplicationEntry [] applicationEntries) {

        //features to remove
        String[] rfeatures=null;

        //get all installed applications
        String[] ids = CaiPlugin.getDefault().getTopologyHandlerService().getApplicationGUIDs();
                
        Set mfset = new HashSet();
        Set mappset = new HashSet();
        
        //get all features from the list of applications we need to remove
        for(int i = 0; i<applicationEntries.length; i++){
            CompositeApplicationEntry e = applicationEntries[i];
            // Null entries and entries that are not a CompositeApplication are ignored.
            if(e != null && e instanceof CompositeApplication){
                //merge all features from the application
                String appID = e.getId().toString();
                mappset.add(appID);
                String[] features = getFeatures(appID);
                for(int j = 0; j <features.length; j++){
                    mfset.add(features[j]);
                }
            }
        }
                    
        //keep only the features that no remaining application uses
        if(!mfset.isEmpty()){
            //get the features of the part of the set that will remain
            Set rfset = new HashSet();
            for(int i = 0; i< ids.length; i++){
                // The ids compared here are the getId().toString() values collected above.
                if(!mappset.contains(ids[i])){
                    String appID = ids[i];
                    String[] features = getFeatures(appID);
                    rfset.addAll(Arrays.asList(features));
                }
            }
        
            //get the list of features to remove
            mfset.removeAll(rfset);
            // The result can be an empty array when every feature is shared; it is null when the
            // removed applications had no features.
            rfeatures = new String[mfset.size()];
            mfset.toArray(rfeatures);
        }else{
            logger.logp(Level.FINER, CLASSNAME, "getFeaturesToRemove", "No features identified for removal");
        }

        if (logger.isLoggable(Level.FINER)) {
            StringBuffer buf = new StringBuffer(200);
            buf.append("Remove list:\n"); //$NON-NLS-1$
            if(rfeatures != null && rfeatures.length > 0){
                for(int i = 0; i<rfeatures.length; i++){
                    buf.append('\t').append(rfeatures[i]).append('\n');
                }
            }else{
                buf.append("\tempty");
            }
            logger.exiting(CLASSNAME, "getFeaturesToRemove", buf.toString());
        }       
        
        
        return rfeatures;
    }

    /**
     * Processes a feature request on a set of application entires.
     * @param action the action to process
     * @param entries the application entries
     * @param monitor the progress monitor
     * @throws CompositeApplicationException if any error occurs
     */
    public static void processFeatureAction(FeatureAction action, CompositeApplicationEntry[] entries, IProgressMonitor monitor) throws CompositeApplicationException {
        // entries must not be null; its length is read even when FINER logging is off.
        if (logger.isLoggable(Level.FINER)) {
            StringBuilder buf = new StringBuilder(400);
            buf.append("Applications:\n");
            for (int i = 0; i < entries.length; i++) {
                CompositeApplicationEntry e = entries[i];
                if (e != null) {
                    buf.append('\t').append(e.getId()).append('\n');
                }
            }
            buf.append("Action: ").append(action.getAction()); //$NON-NLS-1$
            logger.entering(CLASSNAME, "processFeatureAction", buf.toString()); //$NON-NLS-1$
        }

        // An empty array or IGNORE returns before any topology or provisioning work. The empty
        // check also guards entries[0] below.
        if (entries.length == 0) {
            logger.exiting(CLASSNAME, "processFeatureAction", "No applications specified to remove");
            return;
        }

        //skip processing all together
        if (action == FeatureAction.IGNORE) {
            logger.exiting(CLASSNAME, "processFeatureAction", "Action specified was ignore");
            return;
        }
        
        //get a list of features to remove
        String[] rfeatures = getFeaturesToRemove(entries);

        //generate a set of provisioning requests
        List requests = new ArrayList();
        if (rfeatures != null) {
            for (int i = 0; i < rfeatures.length; i++) {
                String name = rfeatures[i];
                // Features not configured on the local site are skipped, so there may be fewer
                // requests than features to remove.
                IFeatureReference feature = getFeature(name);
                if (feature != null) {
                    ProvisioningRequest r = new ProvisioningRequest();
                    r.setId(name);
                    r.setAction(action.getAction());
                    try {
                        r.setVersion(feature.getVersionedIdentifier().getVersion().toString());
                    } catch (CoreException e) {
                        //trap the case where the component cannot be found
                        logger.logp(Level.FINEST, CLASSNAME, "processFeatureAction",  "An unexpected exception trying to re-retrieve the version for feature "+name, e);
                        // If the version cannot be read, "1.0.0" is sent instead.
                        r.setVersion("1.0.0");
                    }
                    r.setUrl(feature.getURL().toExternalForm());
                    requests.add(r);
                }
            }
        }

        if (requests.size() > 0) {
            String id = null;
            String title = null;
            // The count includes entries that were skipped above, so two entries with only one
            // application still get an empty id and the generic title.
            if(entries.length>1){
                id = "";
                title = Messages.uninstalling_multiple_applications;
            }else{
                id = entries[0].getId().toString();
                title = DisplayLocalizedDescriptor.getLocalizedTitle(entries[0], Locale.getDefault());
            }
            IStatus status = ProvisioningServiceFactory.getInstance().process((ProvisioningRequest[]) requests.toArray(new ProvisioningRequest[requests.size()]), id, null, title, monitor, false);
            //a status code of -1 signals that a restart is needed
            if(status.getCode() == -1){
                SystemRestartException e = new SystemRestartException(status);
                logger.throwing(CLASSNAME, "processFeatureAction", e);
                throw e;
            }else if(status != Status.OK_STATUS && status.getSeverity() != IStatus.OK){
                CompositeApplicationException exception = new CompositeApplicationException(status.getMessage());
                logger.throwing(CLASSNAME, "processFeatureAction", exception);
                throw exception;
            }
        }
        logger.exiting(CLASSNAME, "processFeatureAction"); //$NON-NLS-1$
    }
    
    
    /*
     * Helper method that recursively finds pages in the navigation tree    
     */
    private static List getPages(Label navigation) {
        ArrayList pages = new ArrayList();
        getPagesRecursive(navigation, pages);
        return pages;
    }
    
    /*
     * Helper method the recursively finds pages in the navigation tree
     */
    private static void getPagesRecursive(Navigation navigation, List pages) {
        Navigation[] children = navigation.getNavigation();
        for(int i=0; i < children.length; i++) {
            Navigation child = children[i];
            // The walk is depth-first and pre-order. It also descends into perspectives, so
            // perspectives nested under one are found as well.
            if(child.getType().equals("TYPE_PERSPECTIVE")) {
                pages.add(child);
            }
            getPagesRecursive(child, pages);
        }
    }
    
    /**
     * Checks to see if all the features associated with a composite application are configured within the current active configuration
     * @param applicationGUID the application guid
     * @return <code>true</code> if all features are found, <code>false</code> if any one of more features are not found
     */
    public static boolean areFeaturesInCurrentActivePlatform(String applicationGUID){
        logger.entering(CLASSNAME, "areFeaturesConfigured", applicationGUID);
        // No features, including an unknown application, yields true.
        boolean allFeaturesConfigured = true;

        //an application that cannot be found yields an empty feature array
        String[] features = getFeatures(applicationGUID);
        if(features != null && features.length > 0){
            IPlatformConfiguration config = ConfiguratorUtils.getCurrentPlatformConfiguration();
            // The loop stops at the first feature missing from the current platform configuration.
            for(int i = 0; i < features.length && allFeaturesConfigured ; i++){
                IPlatformConfiguration.IFeatureEntry entry =  config.findConfiguredFeatureEntry(features[i]);
                if(entry == null) {
                    allFeaturesConfigured = false;
                    if(logger.isLoggable(Level.FINEST)){
                        logger.logp(Level.FINEST, CLASSNAME, "areFeaturesConfigured", "Did not find feature "+features[i]+" in the configuration");
                    }
                }
            }
        }
        logger.exiting(CLASSNAME, "areFeaturesConfigured", Boolean.valueOf(allFeaturesConfigured));
        return allFeaturesConfigured;
    }    
}
