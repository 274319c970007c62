/*
 * Keeps the navigator activity enabled only while the active perspective belongs to an application
 * that uses the navigation view. It also tells registered OpenApplicationListeners when such a
 * perspective is activated, opened or closed. addWindow attaches a perspective listener to a
 * window, and each perspective event goes through handleActivity. handleActivity resolves the
 * perspective with isAppPerspective and useNavigationView, then switches the activity through
 * ActivityController. A shared map from open perspective ids to application ids shows when an
 * application's last perspective has closed.
 */
package com.ibm.rcp.portal.app.ui.internal.navigationview;

import com.ibm.rcp.portal.app.ui.internal.PortalCaiUIPlugin;
import com.ibm.rcp.portal.app.ui.internal.utils.Messages;
import com.ibm.rcp.topology.Label;
import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.topology.TopologyHandler;
import com.ibm.rcp.topologyhandler.ui.internal.activities.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.ContributionManager;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener3;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PerspectiveAdapter;
import org.eclipse.ui.PlatformUI;

/**
 * Manager to handle the navigator view activity for composite applications.
 * 
 *
 */
@SuppressWarnings("restriction")
public class NavigationViewManager {
	
	private final PortalCaiUIPlugin thisPlugin = PortalCaiUIPlugin.getDefault();
	private static Logger logger = Logger.getLogger("com.ibm.rcp.portal.app.ui"); //$NON-NLS-1$
	private static final String CLASS_NAME = NavigationViewManager.class.getName();
	
	private IWorkbenchWindow window;
	/**
	 * Holds only the listener made by the latest addPerspectiveListener call; removeWindow removes
	 * this one.
	 */
	private IPerspectiveListener3 perspectiveListener;
	private static final String NAVIGATORVIEW_ACTIVITY = "com.ibm.rcp.portal.app.ui.cainavigationview.activity"; //$NON-NLS-1$
	private String currentApplication;
	/**
	 * Set by addWindow while still null, replaced on each opened application perspective, and set
	 * on activation only while still null; nothing here clears it.
	 */
	private ApplicationInfo currentApplicationInfo;
	/**
	 * Fetched from the plugin once in the constructor; it resolves perspective ids to navigation
	 * nodes and application ids to their trees.
	 */
	TopologyHandler topologyhandler;
	/**
	 * Maps open perspective id to application id. Several perspectives can map to one application,
	 * and containsValue tells whether any of them remain open.
	 */
	private HashMap applicationOpenPerspectives;
	/**
	 * OpenApplicationListener objects, free of duplicates by equals, called in the order they were
	 * added.
	 */
	private List listeners;
	private final ActivityController ac = ActivityController.INSTANCE;
	private static final String USENAVIGATOR_PREFERENCE = "com.ibm.rcp.useNavigator"; //$NON-NLS-1$
	private static final String NAVIGATIONMODEL_PREFERENCE = "com.ibm.rcp.navigationModel"; //$NON-NLS-1$
	private static final String NAVIGATIONMODEL_CUSTOMVALUE = "custom"; //$NON-NLS-1$
	
	/**
	 * Built during class initialization; logger and CLASS_NAME are declared above it, so both are
	 * set before the constructor runs.
	 */
	public static final NavigationViewManager INSTANCE = new NavigationViewManager();
	
	
	/**
	 * Private constructor
	 */
	private NavigationViewManager() {
		topologyhandler = thisPlugin.getTopologyHandler();
		applicationOpenPerspectives = new HashMap<String,String>();
		listeners = new ArrayList();
	}

	/**
	 * Activate this activity if the perspectiveId corresponds to a CA
	 * perspective, and deactivate it if the perspectiveId does not correspond 
	 * to a CA perspective.
	 * @param perspectiveId
	 * @param open Whether that perspective is opening
	 * @return the application info for the perspective, or null
	 */
	private synchronized ApplicationInfo handleActivity(String perspectiveId, boolean open) {
		IWorkbench workbench = PlatformUI.getWorkbench();
		ApplicationInfo appInfo = null;
		if (perspectiveId != null)
			appInfo = isAppPerspective(perspectiveId);
		
		// If not enabled yet, enable when the perspective id is valid.
		boolean isEnabled = ac.isEnabled(NAVIGATORVIEW_ACTIVITY);
		// Disables when a known perspective is not an application perspective, or whenever open is
		// false, which covers the handleActivity(null, false) calls; a null id with open true
		// enables. Example: opening an application perspective while the activity is off enables
		// it, and opening a plain perspective while it is on disables it.
		if ((perspectiveId != null && (appInfo == null || appInfo.getApplicationId() == null)) || !open) {
			// Already in the wanted state: returns without the closing check or the update.
			if (!isEnabled)
				return appInfo;
			ac.disable(NAVIGATORVIEW_ACTIVITY);
			if (logger.isLoggable(Level.INFO))
				logger.logp(Level.INFO, CLASS_NAME, "handleActivity", Messages.NavigationViewManager_info_removing_activity); //$NON-NLS-1$
		} else {
			if (isEnabled)
				return appInfo;
			ac.enable(NAVIGATORVIEW_ACTIVITY);
			if (logger.isLoggable(Level.INFO))
				logger.logp(Level.INFO, CLASS_NAME, "handleActivity", Messages.NavigationViewManager_info_adding_activity); //$NON-NLS-1$
			
		}
		
		// A closing workbench overrides an enable made just above.
		if (workbench.isClosing()) {
			ac.disable(NAVIGATORVIEW_ACTIVITY);
		}
		
		// update
		ac.update();
		
		return appInfo;
	}
	
	/**
	 * Check if the perspective is fully associated with an application
	 * @param perspectiveId
	 * @return the application info, or null if the perspective does not use the navigation view
	 */
	private ApplicationInfo isAppPerspective(String perspectiveId) {
		// Three lookups in a row, each returning null on a miss: perspective id to page
		// navigation, page to application id, then application id to its tree. The result carries
		// pageId null, which the perspective listener fills in.
		Navigation theNav = null, theApplicationNav = null;
		String appId = null;
		ApplicationInfo appInfo = null;

		// Using the perspectiveId find the navigation for that page.
		theNav = topologyhandler.getNavigation(perspectiveId);
		if (theNav == null)
			return appInfo;

		// Get the application ID for that navigation item.
		appId = theNav.getApplication();
		if (appId == null)
			return appInfo;
		// Using the appID get the application navigation.
		theApplicationNav = topologyhandler.getApplicationNavigationTree(appId);		
		boolean useNavView = useNavigationView(theNav, theApplicationNav);
		if (useNavView) {
			appInfo = new ApplicationInfo(appId,null,theApplicationNav);
		}
		
		return appInfo;
	}
	
	/**
	 * A listener already present by equals is ignored.
	 */
	public void addOpenApplicationListener(OpenApplicationListener listener) {

		if(listeners.contains(listener))
		    return;
		listeners.add(listener);
	}

	public void removeOpenApplicationListener(OpenApplicationListener listener) {

		listeners.remove(listener);
		listener = null;
	}
	
	public void notifyListeners(OpenApplicationEvent evt) {

       // Calls each listener on the caller's thread. A listener that adds or removes listeners
       // during openApplication can make the ArrayList iterator throw
       // ConcurrentModificationException.
       for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
       {
    	   OpenApplicationListener listener = (OpenApplicationListener) iterator.next();
            listener.openApplication(evt);
       }
					
	}
	
	
	public String getCurrentApplication() {
		return currentApplication;
	}

	
	public ApplicationInfo getCurrentApplicationInfo() {
		return currentApplicationInfo;
	}

	
	/**
	 * Returns false for a missing tree, a tree that is not a Label, useNavigator() false, a first
	 * navigationModel value of "custom" in any case, or no top-level children. With exactly one
	 * child, the result is true only if that child has children of its own. With more children,
	 * the page's useNavigator preference decides.
	 */
	private boolean useNavigationView(Navigation theNav, Navigation theApplicationNav) {
		String[] val = null;
		boolean useNavView = false;
		Navigation[] nav = null;
		
		try {
			Label appNav = (Label) theApplicationNav;
			if (appNav == null)
				return useNavView;
			if (!appNav.useNavigator())
				return useNavView;
			val = appNav.getPreference(NAVIGATIONMODEL_PREFERENCE);
			if ((val != null) && (0 < val.length)){
				if (val[0].equalsIgnoreCase(NAVIGATIONMODEL_CUSTOMVALUE))
					return useNavView;
			}
			nav = theApplicationNav.getNavigation();
			
		} catch (ClassCastException e) {
			// Also catches a ClassCastException raised by the calls inside the try, not only by
			// the Label cast.
			return useNavView;
		}

		if (nav.length == 0) {
			return useNavView;
		}
		// Example: a tree holding only A, where A holds A1 and A2, gives true; a tree holding A
		// and B defers to the page preference.
		if (nav.length == 1) {
			Navigation[] nav2 = nav[0].getNavigation();
			if (nav2.length > 0)
				return true;
			return false;
		}
		
		return isNavigationElementPreference(theNav, USENAVIGATOR_PREFERENCE);
	}
		
	private boolean isNavigationElementPreference(Navigation theNav, String theProperty) {
		// Defaults to true; only a first value equal to "false", ignoring case, turns it off, so
		// "no" or "0" still leave it on.
		boolean isEnabled = true;
		String[] val = null;
					
		val = theNav.getPreference(theProperty);
		
		if ((val != null) && (0 < val.length)){
			if (val[0].equalsIgnoreCase("false"))
				isEnabled = false;
		}
		return isEnabled;
	}

	private void addPerspectiveListener(IWorkbenchWindow prefWindow){
        
		// A null prefWindow falls back to the active workbench window; if that is null too, no
		// listener is attached.
		if (prefWindow != null)
        	window = prefWindow;
        else
        	window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

        if(window!=null)
       	{
       		// Add this perspective Listener.
       		perspectiveListener = new PerspectiveAdapter() {

				//Called when a perspective is activated.
				public void perspectiveActivated(IWorkbenchPage page, 
						IPerspectiveDescriptor perspective) {
					
					//After each perspective becomes shown, the CA listener fires and 
					//we update the enablement.
					String pageId = perspective.getId();
					ApplicationInfo appInfo = handleActivity(pageId, true);
					if(appInfo != null){
						if (!applicationOpenPerspectives.containsKey(pageId))
						{
							// no application perspective is open
							// add this application
							applicationOpenPerspectives.put(pageId, appInfo.getApplicationId());
						}
						// Activation records a new perspective but changes currentApplicationInfo
						// only when none is set, whereas perspectiveOpened always replaces it.
						if (currentApplicationInfo == null)
							currentApplicationInfo = appInfo;
						// isAppPerspective builds a new ApplicationInfo on each call, so setting
						// pageId here affects only this event's object.
						appInfo.pageId = pageId;
						OpenApplicationEvent evt = new OpenApplicationEvent();
				        evt.appInfo = appInfo;
				        evt.page = page;
				        evt.setPerspectiveId(pageId);
				        evt.setEventType(OpenApplicationEvent.EVENT_ACTIVATED);
				        notifyListeners(evt);
					}
				}

				public void perspectiveChanged(IWorkbenchPage page, 
						IPerspectiveDescriptor perspective, String changeId) {				
			
				}
				
				 public void perspectiveOpened(IWorkbenchPage page,
						 IPerspectiveDescriptor perspective){
					
					String pageId = perspective.getId();
					ApplicationInfo appInfo = handleActivity(pageId, true);
					if(appInfo != null){
						if (!applicationOpenPerspectives.containsKey(pageId))
						{
							// no application perspective is open
							// add this application
							applicationOpenPerspectives.put(pageId, appInfo.getApplicationId());
							if (logger.isLoggable(Level.INFO))
								logger.logp(Level.INFO, getClass().getName(), "perspectiveOpened", //$NON-NLS-1$
										NLS.bind(Messages.NavigationViewManager_info_opening_perspective,
												new Object[]{appInfo.getApplicationId(), pageId}));
						}
						currentApplicationInfo = appInfo;
						appInfo.pageId = pageId;
						OpenApplicationEvent evt = new OpenApplicationEvent();
				        evt.appInfo = appInfo;
				        evt.page = page;
				        evt.setPerspectiveId(pageId);
				        evt.setEventType(OpenApplicationEvent.EVENT_OPENED);
				        notifyListeners(evt);
					}
				 }
				 
				public void perspectiveClosed(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
					
					IPerspectiveDescriptor activePersp = page.getPerspective();
					ApplicationInfo closedAppInfo = null;
					String pageId = perspective.getId();
					String appId = null;
					// The descriptors are compared by identity. If another perspective is in
					// front, only the closed one's info is looked up and the activity is left
					// alone; otherwise handleActivity disables it.
					if (activePersp != null && activePersp != perspective)
						closedAppInfo = isAppPerspective(pageId);
					else
						closedAppInfo = handleActivity(pageId, false);
					
					
					if (applicationOpenPerspectives.containsKey(pageId))
					{
						appId = (String) applicationOpenPerspectives.get(pageId);
						applicationOpenPerspectives.remove(pageId);
						if (appId != null)
						{
							if (logger.isLoggable(Level.INFO))
								logger.logp(Level.INFO, getClass().getName(), "perspectiveClosed", NLS.bind(Messages.NavigationViewManager_info_closing_perspective, //$NON-NLS-1$
										new Object[]{appId, pageId}));
							// Runs only when no open perspective still maps to this application.
							// Example: app X open in p1 and p2; closing p1 leaves p2 mapped to X,
							// so no event is sent, and closing p2 then sends EVENT_CLOSED.
							if (!applicationOpenPerspectives.containsValue(appId)) 
								{
									ApplicationInfo pageAppInfo = null;
									if (activePersp != null)
										pageAppInfo = isAppPerspective(activePersp.getId());
									// The activity stays on only if the perspective now in front
									// still belongs to an application that uses the view.
									if (pageAppInfo == null)
										handleActivity(null, false);
									if (logger.isLoggable(Level.INFO))
										logger.logp(Level.INFO, 
												CLASS_NAME, 
												"perspectiveClosed", 
												NLS.bind(Messages.NavigationViewManager_info_no_perspective,
														appId));

									if (closedAppInfo != null)
									{
										OpenApplicationEvent evt = new OpenApplicationEvent();
										evt.appInfo = closedAppInfo;
										evt.page = page;
								        evt.setPerspectiveId(pageId);
								        evt.setEventType(OpenApplicationEvent.EVENT_CLOSED);
								        notifyListeners(evt);
									}
								}
						}
						
					}
					// Disable the activity when the last perspective of the page is closed.
					if (page.getOpenPerspectives().length == 0)
						handleActivity(null, false);
				}
       			
       		};
       		
       		window.addPerspectiveListener(perspectiveListener);
    	}
	}
	
	public void addWindow(IWorkbenchWindow prefWindow, ContributionManager menuManager){
		logger.entering(CLASS_NAME, "addWindow"); //$NON-NLS-1$
		addPerspectiveListener(prefWindow);
		
		// If no application is current yet, initialize it from the
		// active perspective of the window.
		if (this.currentApplicationInfo == null)
		{
			
			// prefWindow is used directly here, so it must be non-null whenever
			// currentApplicationInfo is still null, even though addPerspectiveListener accepts
			// null.
			IWorkbenchPage activePage = prefWindow.getActivePage();

			if (activePage != null) {
				IPerspectiveDescriptor currentlyActivePespective = activePage.getPerspective();
				if (currentlyActivePespective != null){
					// Seeds the current application from the window's active perspective and
					// enables or disables the activity for it; the stored value may be null.
					currentApplicationInfo = handleActivity(currentlyActivePespective.getId(), true);

				}
			}
		}
				
		logger.exiting(CLASS_NAME, "addWindow"); //$NON-NLS-1$
	}
	
	public void removeWindow(IWorkbenchWindow prefWindow){
		logger.entering(CLASS_NAME, "removeWindow"); //$NON-NLS-1$
		IWorkbench workbench = PlatformUI.getWorkbench(); 
		int windowCount = workbench.getWorkbenchWindowCount();
		// A count of 1 is taken to mean the window being removed is the last one, so the activity
		// is turned off.
		if( windowCount==1 )//The last window is closed
				handleActivity(null, false);
		// Removes the stored listener, which was made by the latest addWindow call, from the given
		// window.
		if(perspectiveListener!=null)
			prefWindow.removePerspectiveListener(perspectiveListener);

		
		logger.exiting(CLASS_NAME, "removeWindow"); //$NON-NLS-1$
	}
	
}
