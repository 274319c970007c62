package com.ibm.rcp.topologyhandler.ui.internal.perspective;

import com.ibm.rcp.topology.NativeApplication;
import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.topology.Page;
import com.ibm.rcp.topologyhandler.internal.Util;
import com.ibm.rcp.topologyhandler.internal.contribution.ContributionFactory;
import com.ibm.rcp.topologyhandler.internal.navigation.NavigationFactory;
import com.ibm.rcp.topologyhandler.internal.navigation.events.NavigationChangeEvent;
import com.ibm.rcp.topologyhandler.internal.navigation.events.NavigationChangeListener;
import com.ibm.rcp.topologyhandler.internal.navigation.events.NavigationDelta;
import com.ibm.rcp.topologyhandler.internal.resources.ResourceHandlerManager;
import com.ibm.rcp.topologyhandler.ui.internal.Messages;
import com.ibm.rcp.topologyhandler.ui.internal.UIActivator;

import java.io.File;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveRegistry;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;

/**
 * 
 * The PerspectiveManager listens for navigation changes in the topology model and responds by creating
 * perspectives, modifying or updating existing perspectives and deleting perspectives as per the
 * model changes.
 * 
 *
 */
public class PerspectiveManager implements NavigationChangeListener
{
	/** Name of the class to handle perspectives */
	private static final String PERSP_CLASS = "com.ibm.rcp.topologyhandler.ui.internal.perspective.PerspectiveTemplate"; //$NON-NLS-1$

	/** The perspectives extension point name */
	private static final String PERSP_EXTPT = "perspectives"; //$NON-NLS-1$

	/** The perspectives extension element name */
	private static final String PERSP_ELEMENT = "perspective"; //$NON-NLS-1$

	/** The UI namespace */
	private static final String NAMESPACE = "org.eclipse.ui"; //$NON-NLS-1$

	/** Logger handle */
    private final static Logger logger = Logger.getLogger("com.ibm.rcp.topologyhandler.ui"); //$NON-NLS-1$

    /** Class name */
    private final static String CLASS_NAME = PerspectiveManager.class.getName();

	/** Key for workbench page keyed preference that determines if the perspective for the
	 * page has an outdated image and needs rebuild (to reflect current application state)
	 */
	private static final String UPDATE_HIDDEN_COMPONENTS_PREF = "Update.Hidden.Components_"; //$NON-NLS-1$
	
	/**
	 * Listens for a new navigation change event
	 * 
	 * @param event The navigation change event
	 */
    public void navigationChanged(NavigationChangeEvent event) 
    {
    	// Logged on entry; the matching exit is logged in the finally block, so it also runs on
    	// the early return when no display is found.
    	logger.entering(CLASS_NAME,"navigationChanged( )"); //$NON-NLS-1$
		try
		{
			// Get the navigation deltas
			NavigationDelta[] deltas = event.getDeltas();

			// Grab the UI display
			Display display = Display.getCurrent();
			// Display.getCurrent() is null off the UI thread, so fall back to the default display.
			// If neither exists, the whole event is dropped and none of its deltas are processed.
			if(display == null)
				display = Display.getDefault();
			if(display == null)
			{
				logger.log(Level.SEVERE, Messages.key_noDisplayFound);
				return;
			}
			
			// Process the navigation delta
			for (int i = 0; i < deltas.length; i++) 
			{
				// Handle switch on delta type
				switch(deltas[i].getType()) 				
				{
					// A new page likely means a new perspective
					case 1:
						// Type 1 is an added navigation. Entries that are not Pages fail the cast
						// and are skipped silently. Static pages get no perspective.
						try
						{
							Page page =(Page)deltas[i].getNavigation();
							// If a perspective is marked as transient,
							// ignore.
							if(page.isStatic())
								break;
							// Create a new perspective
							createPerspective(page);
						}
						catch(ClassCastException cce)
						{
						}
						break;
					// A deleted page means that its perspective and contributions are removed
					case 2:
						// Type 2 is a deleted navigation. A "com.ibm.rcp.rebuildPage" preference
						// whose first value is "false" skips every removal step below, not only
						// the rebuild.
						try
						{
							Navigation nav = deltas[i].getNavigation();
							String id = nav.getId();
							// 	The periods must be replaced with underscores to avoid the OSGi framework
							//	thinking this is a class name
							id = id.replace('.', '_');
							//	See if the rebuild page preference is set so see if rebuilds are needed
							String[] pref = nav.getPreference("com.ibm.rcp.rebuildPage"); //$NON-NLS-1$
							//	If the preference is set and it is "false", we do not need to rebuild
							if(pref != null && pref.length >= 1 && pref[0] != null && pref[0].equals("false")) //$NON-NLS-1$
									break;
							// Remove the page and relvant contributions from the extension registry
							if(!ContributionFactory.removeExtension("com.ibm.rcp.topologyhandler",id)) //$NON-NLS-1$
								logger.fine("Extension " + id + " was not successfully removed"); //$NON-NLS-1$ //$NON-NLS-2$
							else
								logger.fine("Deleted extension for " + id + " from perspective manager"); //$NON-NLS-1$ //$NON-NLS-2$
							
							// This cast comes after the extension removal. For a non-Page
							// navigation, the extension is already gone when the
							// ClassCastException ends this case.
							final Page p = (Page)nav;
							// Now delete the page from the registry on the UI thread
							display.syncExec(new Runnable()
							{
								public void run()
								{
									IPerspectiveRegistry reg = PlatformUI.getWorkbench().getPerspectiveRegistry();
									// The lookup returns null when no perspective with that id is
									// registered. Deletion is then skipped, and the remaining cleanup
									// still runs.
									IPerspectiveDescriptor per = reg.findPerspectiveWithId(p.getPerspective());
									if(per != null)
										reg.deletePerspective(per);
								}
							});
							
							// if this navigation was a copy, don't remove the
							// predefined perspective otherwise, if the navigation
							// was the original. remove the original.
							if(!p.isCopy())
								ContributionFactory.removeExtension(NAMESPACE, p.getPreDefinedPerspective());

							// Remove the top level components of the page
							Util.removeComponents(p.getComponents());
							// Remove the wires of the page
							Util.removeWires(p.getWires());
						}
						catch(ClassCastException cce)
						{
						}
						break;
					// An updated page means that the perspective needs to be rebuilt
					case 3:
						try
						{
							// Type 3 is an updated page. Static pages and pages with rebuildPage
							// "false" are left as they are. Otherwise the page is marked dirty
							// before its rebuild is queued.
							Page page =(Page)deltas[i].getNavigation();
							// If a perspective is transient,
							// ignore.
							if(page.isStatic())
								break;
							//	See if the rebuild page preference is set so see if rebuilds are needed
							String[] pref = page.getPreference("com.ibm.rcp.rebuildPage"); //$NON-NLS-1$
							//	If the preference is set and it is "false", we do not need to rebuild
							if(pref != null && pref.length >= 1 && pref[0] != null && pref[0].equals("false")) //$NON-NLS-1$
									break;
							// Indicate that the page has been updated
							page.markAsDirty(true);
							// Rebuild the perspective for the updated page
							createPerspective(page);
						}
						catch(ClassCastException cce)
						{
						}
						break;
				}
			}
		}
		finally
		{	
        	logger.exiting(CLASS_NAME,"navigationChanged( )"); //$NON-NLS-1$
		}
    }
    
	/**
	 * Create the perspectives based on the navigation
	 */
	private void createPerspectives()
	{
    	logger.entering(CLASS_NAME,"createPerspectives( )"); //$NON-NLS-1$
		try
		{
			// Retrieve the root navigation from the navigation factory
			Navigation[] roots = NavigationFactory.INSTANCE.getNavigationList();
			// Create the perspectives
			for(int i = 0; i < roots.length; i++)
			{
				try
				{
					// A root that is not a Page is skipped, and the remaining roots are still
					// processed.
					Page page = (Page)roots[i];
					createPerspective(page);
				}
				catch(ClassCastException cce)
				{
				}
			}
		}
		finally
		{	
        	logger.exiting(CLASS_NAME,"createPerspectives( )"); //$NON-NLS-1$
		}
	}
	
	/**
	 * Close a specified page asynchronously on the UI thread
	 * 
	 * @param page The page to close
	 */
	private void closePage(final Page page)
	{
		// asyncExec returns at once. The closing runs later on the UI thread, so the caller never
		// waits for it.
		Display display = Display.getCurrent();
		if(display == null)
			display = Display.getDefault();
				
		display.asyncExec(
			new Runnable()
			{
				public void run()
				{
					// Get all of the workbench windows
					IWorkbenchWindow []wins = PlatformUI.getWorkbench().getWorkbenchWindows();
					// For each of the windows get all of the pages
					for(int i = 0; i < wins.length; i++)
					{
						IWorkbenchPage[] pages = wins[i].getPages();
						// For each of the pages, get open perspectives
						for(int j = 0; j < pages.length; j++)
						{
							// Every open perspective whose id equals the page's perspective id is
							// closed, in every window and page. The false, false arguments mean no
							// parts are saved and the workbench page stays open.
							IPerspectiveDescriptor[] open = pages[j].getOpenPerspectives();
							// Close the perspective if open 
							for(int k = 0; k < open.length; k++)
								if(open[k].getId().equals(page.getPerspective()))
									pages[j].closePerspective(open[k], false, false);
						}
					}
				}
			});
	}
	
	/**
	 * Create a new perspective
	 * 
	 * @param page The page from which to create the perspective
	 */
	private void createPerspective(final Page page)
	{
    	// The page id is logged only when the page is non-null, so a null page still produces a
    	// log line.
    	logger.entering(CLASS_NAME,"createPerspective(" + (page != null ? page.getId() : "<null>") + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		try
		{
			// There are nothing to do on native pages - so
			// return directly
			if(page instanceof NativeApplication)
				return;

			//	Create the predefined perspective if it does not exist yet.
			//	Use the wrapper to find the perspective - doing it directly will have problems
			//	here because we are on a non-UI thread
			RegistryWrapper registry = new RegistryWrapper();
			// The predefined perspective extension is contributed only once. If the registry
			// already knows the id, no extension is created, but the layout job below is still
			// queued.
			IPerspectiveDescriptor persp = registry.findPerspectiveWithId(page.getPreDefinedPerspective());
			if(persp == null)
			{
				// Create a new attribute map
				Map attributes = new HashMap();
				// Populate the attribute map
				attributes.put("id", page.getPreDefinedPerspective()); //$NON-NLS-1$
				// The registry instantiates this factory class, PerspectiveTemplate, to build the
				// layout.
				attributes.put("class", PERSP_CLASS); //$NON-NLS-1$
				attributes.put("name", page.getName()); //$NON-NLS-1$
				String icon = page.getImage();
				try
				{
					// If no icon was defined in the page, see if we have 
					// an image from the resource handler
					if(icon == null)
					{
						// The resource handler image is removed right after it is used. A later
						// call for the same page without an icon therefore gets no icon.
						File file = ResourceHandlerManager.getImage(page.getId());
						if(file != null)
						{
							ResourceHandlerManager.removeImage(page.getId());
							attributes.put("icon", file.toURL().toString()); //$NON-NLS-1$
						}
					}
					else
					{
						// The icon was specified so use it
						// The Eclipse extension registry needs the icon in "file:" format
						File file = new File(icon);
						attributes.put("icon", file.toURL().toString()); //$NON-NLS-1$
					}
				}
				catch(MalformedURLException murle)
				{
					// If file-URL conversion fails, the icon string is used as is, with
					// backslashes turned into forward slashes.
					attributes.put("icon", icon.replace('\\', '/')); //$NON-NLS-1$
				}
				Bundle bundle = UIActivator.getDefault().getBundle();
				// Create a perspective through the contribution factory
				ContributionFactory.INSTANCE.createExtension(
					attributes, 
					NAMESPACE, 
					PERSP_EXTPT, 
					(String)attributes.get("id"), //$NON-NLS-1$
					PERSP_ELEMENT,
					bundle.getSymbolicName(),
					false);
			}
			// Queue a perspective job
			logger.fine("Adding perspective " + page.getName() + " to perspective processing job queue"); //$NON-NLS-1$ //$NON-NLS-2$
			// join() blocks until the job finishes, so deltas are applied one at a time and in
			// order. An interrupt during the join is logged, and the job itself is not cancelled.
			PerspectiveJob perspJob = new PerspectiveJob(page);
			perspJob.schedule();
			perspJob.join();
		}
		catch(InterruptedException ie)
		{
			logger.logp(Level.SEVERE, CLASS_NAME, "createPerspectives()", ie.getLocalizedMessage(), ie); //$NON-NLS-1$
		}
		catch(ClassCastException cce)
		{
		}
		finally
		{	
        	logger.exiting(CLASS_NAME,"createPerspective(Page)"); //$NON-NLS-1$
		}
	}

	/**
	 * Query if the components added to a workbench page have been initially registered in the
	 * page's view state. If they have not been yet registered. That information is stored in a 
	 * workbench page keyed preference.
	 * 
	 * If the information needs to be registered, that happens when the page is first opened
	 * @param perspId
	 */
	public static boolean needsHiddenComponentUpdate(String perspId)
	{
		// The key is the prefix plus the perspective id, e.g. "Update.Hidden.Components_" + "p1".
		// An unset key reads as false.
		return UIActivator.getDefault().getPluginPreferences().getBoolean(UPDATE_HIDDEN_COMPONENTS_PREF+perspId);
	}

	/**
	 * Record if the hidden component view state has been updated.
	 * 
	 * If the information needs to be registered, that happens when the page is first opened
	 * @param perspId
	 */
	public static void updateHiddenComponentsFlag(String perspId, boolean needsUpdate)
	{
		// Saved immediately so the flag survives a restart.
		UIActivator.getDefault().getPluginPreferences().setValue(UPDATE_HIDDEN_COMPONENTS_PREF+perspId, needsUpdate);
		UIActivator.getDefault().savePluginPreferences();
	}

}
