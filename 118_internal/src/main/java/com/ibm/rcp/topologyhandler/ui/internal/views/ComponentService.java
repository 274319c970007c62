package com.ibm.rcp.topologyhandler.ui.internal.views;

import com.ibm.rcp.topology.ComponentData;
import com.ibm.rcp.topology.Page;
import com.ibm.rcp.topologyhandler.internal.Activator;
import com.ibm.rcp.topologyhandler.ui.internal.UIActivator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionDelta;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.IViewDescriptor;

/**
 * This class provides services on workspace components and the containing pages
 */
public final class ComponentService implements IRegistryChangeListener {
    
    /**
     * Singleton instance
     */
    public static final ComponentService INSTANCE = new ComponentService();
    
    /**the ID of the view contributed for missing components*/
    private static String missingViewId;
    
    /**the ID of the view to be used when part that was persisted no longer exists, ie no longer in a feature */
    private static final String MISSING_VIEW_ID = "com.ibm.rcp.topologyhandler.ui.missingcomponent.view"; //$NON-NLS-1$
    
    /**
     * Default view used when no contributed empty-content view resolves. It is always appended
     * last by getValidEmptyContentViews.
     */
    private static final String EMPTY_CONTENT_VIEW_ID = "com.ibm.rcp.topologyhandler.ui.emptycontent.view"; //$NON-NLS-1$

    /**the ID of the view to be used when the active page has no content*/
    private static String emptyContentView;

    /**Id of the extension point for contributing a view for the missing component*/
    private static final String MISSING_COMPONENT_EXTENSION_POINT = "missingComponentView"; //$NON-NLS-1$
    
    /**Id of the extension point for contributing a view for the empty content*/
    private static final String EMPTY_CONTENT_EXTENSION_POINT = "emptyContentView"; //$NON-NLS-1$
    
    /**
     * Preference key prefix. The navigation ID is appended, so "Navigation.Missing.Component_" +
     * "p1" holds the counter for page p1.
     */
    private static final String NAVIGATION_MISSING_COMPONENT_PREF = "Navigation.Missing.Component_";  //$NON-NLS-1$

    
    /**
     * The preferred contributed views are chosen once, when INSTANCE is initialized.
     * registryChanged recomputes them later.
     */
    private ComponentService() {
        processMissingComponentExtensions();
        processEmptyContentExtensions();
    }
    
    /**
     * Determines if the view exists
     * @param viewId The ID of the view
     * @return true if a view with the specified ID exists
     */
    public boolean findView(String viewId) {
        // The registry returns null for an unknown ID, so an unregistered ID yields false.
        IViewDescriptor viewDescriptor = PlatformUI.getWorkbench().getViewRegistry().find(viewId);
        if (viewDescriptor != null ) {
            return true;
        } else {
            return false;
        }    
    }
    
    /**
     * Gets a list of views ID's that can be used to show missing component view
     * @return String[] list of view IDs
     */
    public String[] getValidMissingComponentViews() {
        IExtensionRegistry registry = RegistryFactory.getRegistry();
        // The "id" attribute of each contributed element is collected in registry order. An
        // element without that attribute adds null.
        IConfigurationElement [] viewElements = registry.getConfigurationElementsFor("com.ibm.rcp.topologyhandler.ui", MISSING_COMPONENT_EXTENSION_POINT); //$NON-NLS-1$

        List viewsIds = new ArrayList();
        for (int i = 0; i < viewElements.length; i++) {
            viewsIds.add(viewElements[i].getAttribute("id")); //$NON-NLS-1$
        }
        
        // The built-in view is always last, so the array is never empty.
        viewsIds.add(MISSING_VIEW_ID);
        
        return (String[]) viewsIds.toArray(new String[0]);
    }

    /**
     * Gets a list of views IDs that can be used to show empty content view
     * @return String[] list of view IDs
     */
    public String[] getValidEmptyContentViews() {
        IExtensionRegistry registry = RegistryFactory.getRegistry();
        IConfigurationElement [] viewElements = registry.getConfigurationElementsFor("com.ibm.rcp.topologyhandler.ui", EMPTY_CONTENT_EXTENSION_POINT); //$NON-NLS-1$

        List viewsIds = new ArrayList();
        for (int i = 0; i < viewElements.length; i++) {
            viewsIds.add(viewElements[i].getAttribute("id")); //$NON-NLS-1$
        }
        
        // Same ordering as getValidMissingComponentViews: contributed IDs first, the built-in
        // default last.
        viewsIds.add(EMPTY_CONTENT_VIEW_ID);
        
        return (String[]) viewsIds.toArray(new String[0]);
    }
    
    /**
     * Gets the view descriptor, given the view id
     * @param viewId The Primary ID of the view
     * @return IViewDescriptor The view descriptor
     */
    public IViewDescriptor getViewDescriptor(String viewId) {
        // Null whenever the ID is not registered.
        if (findView(viewId)) {
            IViewDescriptor viewDescriptor = PlatformUI.getWorkbench().getViewRegistry().find(viewId);
            if (viewDescriptor != null ) {
              return viewDescriptor;
            }
        }
        return null;
    }
    
    /**
     * Gets the number of missing components for specified navigation.
     * @param navigationId The ID of the page
     * @return The number of components missing for the page, 0 if all components on that page exist.
     */
    public int getMissingComponentsForNavigation(String navigationId) {
        // An unset key reads as 0, which is the same value that means every component of the page
        // exists.
        return UIActivator.getDefault().getPluginPreferences().getInt(NAVIGATION_MISSING_COMPONENT_PREF + navigationId);
    }
    
    /**
     * Stores the count under the per-navigation key and saves preferences at once, so the value
     * survives a restart.
     */
    public void updateMissingComponentCount(String navigationId, int count) {
        UIActivator.getDefault().getPluginPreferences().setValue(NAVIGATION_MISSING_COMPONENT_PREF + navigationId, count);       
        UIActivator.getDefault().savePluginPreferences();
    }
    
    /**
     * Used to get a list of components that are missing from the given page input
     * @param page The page to examine
     * @return String[] The lists of views components that could not be found.
     */
    public String[] getUnresolvedViewIds(Page page) {
        List missingComponents = new ArrayList();
        
        // Components whose data cannot be resolved are skipped rather than reported. Editor types
        // are never counted, compared case-insensitively. A view ID is added once per missing
        // component, so duplicates are possible.
        String [] componentIds = page.getComponents();
        
        for (int i = 0; i < componentIds.length; i++) {
            ComponentData compData = Activator.getHandler().getComponentData(componentIds[i]);
            if (compData != null) {
                // Do not count missing editors
                if (!compData.getType().equalsIgnoreCase("editor")) { //$NON-NLS-1$
                  // Determine if part is found
                  if (!findView(compData.getViewId())) {
                      missingComponents.add(compData.getViewId());
                  }
                }
            }
        }
  
        return (String[]) missingComponents.toArray(new String[0]);
    }
    
    
    
    /**
     * The contributed view is used only if it is registered and allows multiple instances.
     * getInvisibleViews looks it up once per component, with that component's ID as secondary ID.
     * Otherwise the built-in view is returned.
     */
    public String getMissingViewId() {
        
        if (missingViewId!=null) {
            IViewDescriptor viewDesc = getViewDescriptor(missingViewId);
            // Do not use the view if found in extension point and it is not a multi instance.
            if (viewDesc != null && viewDesc.getAllowMultiple()) {
                return missingViewId;
            }
        }
        return MISSING_VIEW_ID;
    }
    
    /**
     * Falls back to the built-in view when no view was contributed or the contributed ID is no
     * longer registered.
     */
    public String getEmptyContentViewId() {
        if (emptyContentView != null ) {
            // return custom view. If it cannot be found use the default view
            if (getViewDescriptor(emptyContentView) != null) { 
              return emptyContentView;
            }
        }
        return EMPTY_CONTENT_VIEW_ID;
    }
    
    /**
     * Listens for changes to the extensions in this feature.
     * @param event
     */
    public void registryChanged(IRegistryChangeEvent event) {
        IExtensionDelta[] extensionDelta = null;
        
        // Only deltas on the missing-component point trigger a reload, and then both preferred IDs
        // are recomputed.
        extensionDelta =  event.getExtensionDeltas("com.ibm.rcp.topologyhandler.ui", MISSING_COMPONENT_EXTENSION_POINT); //$NON-NLS-1$
        if (extensionDelta.length > 0) {
            processMissingComponentExtensions();               
            processEmptyContentExtensions();
        }     
    }
    
    /**
     * Return a list of hidden ComponentDatas
     * 
     * @param page the page from which we want to find the hidden ComponentDatas
     * @param wbPage the {@link IWorkbenchPage} in which the component id is to be searched
     * @return a List of {@link ComponentData} that are not visible
     */
    public List getInvisibleViews(Page page, IWorkbenchPage wbPage) {
        List result = new ArrayList();
        String[] components = page.getComponents();
        for (int index = 0; index < components.length; index++) {
            ComponentData componentData = Activator.getHandler().getComponentData(components[index]);
            if (componentData != null) {
                String viewId = componentData.getViewId();                        
                // A component whose view is not registered is checked under the missing-component
                // view instead, keeping its own ID as secondary ID.
                if (!ComponentService.INSTANCE.findView(viewId)) {
                    viewId = ComponentService.INSTANCE.getMissingViewId();
                }
                if (!ComponentService.INSTANCE.isVisible(viewId, componentData.getId(), wbPage)){
                    result.add(componentData);
                }               
            } 
        }
        return result;
    }
    
    /**
     * Process extension point for the view to be used when the active page has no content.
     */
    private void processEmptyContentExtensions() {
        IConfigurationElement[] viewElements = null;
        IExtensionRegistry registry = RegistryFactory.getRegistry();
        viewElements = registry.getConfigurationElementsFor("com.ibm.rcp.topologyhandler.ui", EMPTY_CONTENT_EXTENSION_POINT); //$NON-NLS-1$
         
        // Starting at 0 with >= means weight 0 qualifies and negative weights never win. A later
        // element also beats an earlier one of equal weight: weights 5, 7, 7 select the third
        // element. A missing or non-numeric weight throws NumberFormatException from
        // Integer.valueOf.
        int highest = 0;
        
        // We are going to find the highest weight        
        for (int i  = 0; i < viewElements.length; i++) {
            String id = viewElements[i].getAttribute("id"); //$NON-NLS-1$
            int weight = Integer.valueOf(viewElements[i].getAttribute("weight")).intValue(); //$NON-NLS-1$
            if (weight >= highest) {
                highest = weight;
                emptyContentView = id;
            }
        }
    }

    /**
     * Process extension point for the view to be used when missing component exists in the current active page.
     */
    private void processMissingComponentExtensions() {
        IConfigurationElement[] viewElements = null;
        IExtensionRegistry registry = RegistryFactory.getRegistry();
        viewElements = registry.getConfigurationElementsFor("com.ibm.rcp.topologyhandler.ui", MISSING_COMPONENT_EXTENSION_POINT); //$NON-NLS-1$
         
        // Same selection rule as processEmptyContentExtensions: highest weight wins, and the last
        // element wins ties.
        int highest = 0;
        
        // We are going to find the highest weight        
        for (int i  = 0; i < viewElements.length; i++) {
            String id = viewElements[i].getAttribute("id"); //$NON-NLS-1$
            int weight = Integer.valueOf(viewElements[i].getAttribute("weight")).intValue(); //$NON-NLS-1$
            if (weight >= highest) {
                highest = weight;
                missingViewId = id;
            }
        }
    }
    
    
    /** 
     * Calculates whether a view is visible
     *  
     * @param viewId the view Id of the view
     * @param secondaryId the secondary of the view
     * @param wbPage the {@link IWorkbenchPage} in which the component id is to be searched
     * @return true if the view is visible otherwise return false
     */
    public boolean isVisible(String viewId, String secondaryId, IWorkbenchPage wbPage) {
        
        IViewPart viewPart = null;
        IViewReference viewRef = null;
        // A null or empty secondary ID looks the view up by primary ID alone.
        if (secondaryId != null && secondaryId.length()!= 0) {
            viewRef = wbPage.findViewReference(viewId, secondaryId);
        }
        else {
            viewRef = wbPage.findViewReference(viewId);
        }
        
        if (viewRef == null)
            return false;
        else {
            // getView(false) does not instantiate the part, so a reference whose part was never
            // created counts as not visible.
            viewPart = viewRef.getView(false);
            if (viewPart == null)
                return false;

            return wbPage.isPartVisible(viewPart);
        }
    }
    
}
