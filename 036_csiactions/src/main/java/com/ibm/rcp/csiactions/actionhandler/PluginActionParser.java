/*
 * Reads the Eclipse extension registry to find the action sets associated with the CSI view part,
 * and the actions and menus those sets contribute. getCSIViewActionSets collects the matching
 * action-set IDs. getCSIViewActions and getCSIViewMenus each scan the actionSets extension point
 * for those IDs. On the first call they store an unmodifiable result in a static field, and later
 * calls return that cached result. Both builders run inside a block synchronized on one shared
 * mutex, and they call the action-set lookup from within it.
 */
package com.ibm.rcp.csiactions.actionhandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class PluginActionParser
{
    public static final String CSIVIEWPART_ID     = "com.ibm.rcp.csiviews.viewpart.CSIViewPart";
    public static final String ACTION_ID = "actions";
    public static final String ACTIONSETPART_EX_ID = "org.eclipse.ui.actionSetPartAssociations";
    public static final String TARGET_ID          = "targetID";
    public static final String PART_CONTRIBUTION  = "part";
    public static final String ID                 = "id";
    
    public static final String ACTIONSET_EX_ID = "org.eclipse.ui.actionSets";
    public static final String ACTION_CONTRIBUTION = "action";
    public static final String MENU_CONTRIBUTION = "menu";
    public static final String MENUBAR_PATH = "menubarPath";
    public static final String TOOLBAR_PATH = "toolbarPath";
    public static final String ACTION_CLASS = "class";
    public static final String LABEL = "label";
    public static final String NAME = "name";
    
    /**
     * Slot indexes into _csiActions. They differ from the argument codes that getCSIViewActions
     * accepts.
     */
    private static final int MENUBAR_CONTRIBUTIONS = 0;
    private static final int TOOLBAR_CONTRIBUTIONS = 1;
   
    /**
     * Two cached lists, menubar at index 0 and toolbar at index 1. It stays null until the first
     * getCSIViewActions call.
     */
    private static List[] _csiActions;
    private static List _csiActionSets;
    private static Map _csiMenus;
    
    /**
     * Lock shared by both lazy builders.
     */
    private static Object _mutex = new Object();

    public static List getCSIViewActions(int targetExtensionPoint) 
    {
        // The null check runs outside the lock and is not repeated inside it.
        if (_csiActions == null) {
           synchronized(_mutex){ 
            List[] actions = new List[]{new ArrayList(), new ArrayList()};
            List actionSets = getCSIViewActionSets();
            
            IExtensionRegistry registry = Platform.getExtensionRegistry();
            IExtensionPoint extensionPoint = registry.getExtensionPoint(ACTIONSET_EX_ID);
            IConfigurationElement[] configurations = extensionPoint.getConfigurationElements();
            
            for (int i = 0; i < configurations.length; i++) {
                IConfigurationElement element = configurations[i];
                // Only action sets bound to the CSI view part are scanned. The literal "id" is the
                // same attribute as ID.
                if (actionSets.contains(element.getAttribute("id"))) {
                    IConfigurationElement[] localItems = element.getChildren(ACTION_CONTRIBUTION);
                    for (int pType = 0; pType < localItems.length; pType++) {
                        IConfigurationElement localItem = localItems[pType];
                        String menuBarPath = localItem.getAttribute(MENUBAR_PATH);
                        String toolBarPath = localItem.getAttribute(TOOLBAR_PATH);
                        
                        // Paths are trimmed before the prefix test, so " actions/x" matches. An
                        // action whose menubar and toolbar paths both start with actions/ lands in
                        // both lists.
                        if (menuBarPath!=null && menuBarPath.trim().startsWith("actions/")) {
                            actions[MENUBAR_CONTRIBUTIONS].add(localItem);
                        }
                        
                        if (toolBarPath!=null && toolBarPath.trim().startsWith("actions/")) {
                            actions[TOOLBAR_CONTRIBUTIONS].add(localItem);
                        }
                    }
                }
            }
            
            // The cached lists are unmodifiable, so callers cannot change the shared cache.
            _csiActions = new List[]{Collections.unmodifiableList(actions[MENUBAR_CONTRIBUTIONS]),
                                     Collections.unmodifiableList(actions[TOOLBAR_CONTRIBUTIONS])};
           }
        }
        
        // Argument 1 returns the toolbar list (slot 1), and argument 2 returns the menubar list
        // (slot 0). Any other value gets a new empty list, not a cached one.
        switch(targetExtensionPoint) {
            case 1:
                return _csiActions[TOOLBAR_CONTRIBUTIONS];
            case 2:
                return _csiActions[MENUBAR_CONTRIBUTIONS];
            default: return new ArrayList();
        }
    }

    public static Map getCSIViewMenus()
    {
        if(_csiMenus==null){
            synchronized(_mutex){
                Map menus = new HashMap();
                
                List actionSets = getCSIViewActionSets();
                
                IExtensionRegistry registry = Platform.getExtensionRegistry();
                IExtensionPoint extensionPoint = registry.getExtensionPoint(ACTIONSET_EX_ID);
                IConfigurationElement[] configurations = extensionPoint.getConfigurationElements();
                
                for (int i = 0; i < configurations.length; i++) {
                    IConfigurationElement element = configurations[i];
                    // Menus are collected only from the action sets bound to the CSI view part.
                    if (actionSets.contains(element.getAttribute(ID))) {
                        IConfigurationElement[] localItems = element.getChildren(MENU_CONTRIBUTION);
                        for (int pType = 0; pType < localItems.length; pType++) {
                            IConfigurationElement localItem = localItems[pType];
                            String id = localItem.getAttribute(ID);
                            String label = localItem.getAttribute(LABEL);
                            
                            // A menu without a label is named by its id. For example, id "tools"
                            // with no label maps "tools" to "tools". If an id repeats, the label
                            // seen last wins.
                            label = label != null ? label : id;

                            menus.put(id, label);
                        }
                    }
                }
                // The map is unmodifiable because it is handed to every caller.
                _csiMenus = Collections.unmodifiableMap(menus);
            }
        }
        
        
        return _csiMenus;
    }

    /**
     * Builds the action-set IDs whose association lists CSIVIEWPART_ID as a part. It is cached on
     * first use and the same list is returned each time. A targetID is added once per matching
     * part element, so it can appear more than once.
     */
    private static List getCSIViewActionSets()
    {
        if (_csiActionSets == null) {
            _csiActionSets = new ArrayList();

            IExtensionRegistry registry = Platform.getExtensionRegistry();
            IExtensionPoint extensionPoint = registry.getExtensionPoint(ACTIONSETPART_EX_ID);
            IConfigurationElement[] configurations = extensionPoint.getConfigurationElements();
            for (int i = 0; i < configurations.length; i++) {
                IConfigurationElement element = configurations[i];
                String targetID = element.getAttribute(TARGET_ID);
                IConfigurationElement[] contributions = element.getChildren(PART_CONTRIBUTION);
                for (int pType = 0; pType < contributions.length; pType++) {
                    IConfigurationElement contribution = contributions[pType];
                    String id = contribution.getAttribute(ID);
                    // A part element without an id attribute would make id null here.
                    if (id.equals(CSIVIEWPART_ID)) {
                        _csiActionSets.add(targetID);
                    }
                }
            }
        }
        return _csiActionSets;
    }
}
