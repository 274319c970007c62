package com.ibm.workplace.noteswc;

import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.topology.Page;
import com.ibm.rcp.topology.TopologyHandler;
import com.ibm.wps.app.cai.guid.GUID;

import java.util.HashMap;

import org.eclipse.ui.PlatformUI;

/**
 * Helper class to deal with cloning pages
 * 
 *  
 */
public class ClonePageHelper
{	

    // property used to identify if pages need to be cloned 
    public static String USE_CLONE_PAGES = "com.ibm.rcp.useClonePages"; //$NON-NLS-1$
    
    // a map of native Notes handles (keys) and NotesViewContext (values), used for identifying existing pages
    private static HashMap viewContext = new HashMap(); 

    private static TopologyHandler _topologyHandler;

    public static HashMap getViewContexts(){
    	if (viewContext == null){
    		viewContext = new HashMap();
    	}
    	
    	return viewContext;
    }
    
    /**
     * Each construction reassigns the shared static handler, so every instance uses the one
     * fetched most recently.
     */
    public ClonePageHelper()
    {
    	_topologyHandler = NoteswcPlugin.getDefault().getTopologyHandler();
    }

    /**
     * 
     * @return the current App guid if currently within an App
     */
    public GUID getCurrentAppGUID(){
		// The lookup key is the active perspective's id. The result is null when that perspective
		// has no navigation entry or the entry names no application.
		String currentPerspID = PlatformUI.getWorkbench()
		.getActiveWorkbenchWindow().getActivePage().getPerspective()
		.getId();		
		GUID appGUID = null;
		
		Navigation currNavContext = _topologyHandler.getNavigation(currentPerspID);
		if(currNavContext != null){
			String appRef = currNavContext.getApplication();	
			if(appRef != null)
				appGUID = new GUID(appRef);			
		}

		return appGUID;
    }
    
    /**
     *  Finds the correct app page, clones and returns the perspective that was cloned
     *  
     * @param context NotesViewContext
     * @return String perspective
     * @throws Exception
     */
    public String findAndClonePage(NotesViewContext context) throws Exception {

    	// Get the app guid
    	GUID appGUID = getCurrentAppGUID();
    	
    	if(appGUID == null)
    		return null;

		// Test if current app pages should be cloned
		Navigation appNav = _topologyHandler.getApplicationNavigationTree(appGUID.toString());
		if(appNav == null)
			return null;
    	
    	// Cloning happens only when the first value of this preference is "true", ignoring case.
    	// An empty array means no cloning.
    	String[] perfs = appNav.getPreference(USE_CLONE_PAGES);
    	if (perfs.length > 0 && "true".equalsIgnoreCase(perfs[0]))
    	{
    		// find a matching app page
    		Page matchingPage = findPage(appGUID, context.getDesignAlias());

    		if(matchingPage != null){
    			// The map key and the hwndNative parameter use the same decimal string, e.g.
    			// handle 4660 becomes "4660". A later context with the same handle replaces the
    			// earlier one.
    			getViewContexts().put(Long.toString(context.getHandleNotesNative()), context);

    			HashMap params = new HashMap();
    			params.put("com.ibm.notes.hwndNative", Long.toString(context.getHandleNotesNative())); //$NON-NLS-1$
    			return clonePage(matchingPage,"com.ibm.notes.isDocumentPlaceholder","true",params); //$NON-NLS-1$ //$NON-NLS-2$
    		}
    	}
    	
    	return null;
    }
    
    /**
     * Find page that matches provided parameters
     */
    public Page findPage(GUID guid, String alias)
    {
    	Page myPage = null;
    	// With no guid no lookup is made and the result is null.
    	if(guid != null){
	    	HashMap params = new HashMap();
	    	//look for matching page
	    	params.put("com.ibm.rcp.alias", alias); //$NON-NLS-1$
	    	myPage = _topologyHandler.findPage(guid.toString(),params);
    	}
    	
    	return myPage;
    }
    
    public String clonePage(Page thePage, String matchPropertyName, String matchPropertyValue, HashMap params){

		// Only the match property is overridden. The copy gets an empty first map and the caller's
		// params, and the id of the new navigation's perspective is returned.
		HashMap overrides = new HashMap();
		overrides.put(matchPropertyName, matchPropertyValue);
		Page newNav = thePage.copy(new HashMap(), overrides, params);
		return newNav.getPerspective();
		
    }

	
}
