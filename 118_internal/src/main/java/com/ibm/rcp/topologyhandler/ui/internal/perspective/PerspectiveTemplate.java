package com.ibm.rcp.topologyhandler.ui.internal.perspective;

import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.topology.Page;
import com.ibm.rcp.topologyhandler.internal.Activator;
import com.ibm.rcp.topologyhandler.internal.TopologyHandlerImpl;
import com.ibm.rcp.topologyhandler.internal.navigation.NavigationFactory;
import com.ibm.rcp.topologyhandler.ui.internal.Messages;
import com.ibm.rcp.topologyhandler.ui.internal.layout.LayoutBuilder;
import com.ibm.rcp.topologyhandler.ui.internal.layout.LayoutModel;
import com.ibm.rcp.topologyhandler.ui.internal.views.ComponentService;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * This class provides the machinery for creating a static perspective (which is used by
 * the layout builder to lay out the page). 
 * 
 *
 */
public class PerspectiveTemplate implements IPerspectiveFactory 
{

	/** Logger handle */
    private final static Logger logger = Logger.getLogger("com.ibm.rcp.topologyhandler.ui"); //$NON-NLS-1$

    /** Class name */
    private final static String CLASS_NAME = PerspectiveTemplate.class.getName();

	/**
	 * Create the layout of the page from its layout model
	 * 
	 * @param factory The page layout used in the perspective
	 */
    public void createInitialLayout(IPageLayout factory) 
    {
    	// The editor area is hidden, so every view is placed relative to an invisible editor area.
    	logger.entering(CLASS_NAME,"createInitialLayout()"); //$NON-NLS-1$
		// No editor area
		factory.setEditorAreaVisible(false);
		// Get the ID of the page (which matches the perspective id)
		String id = factory.getDescriptor().getId();
		try
		{
			// Attempt to get a navigation element from the navigation factory using the id
			logger.fine("Attempting to retrieve navigation element with id = " + id); //$NON-NLS-1$
			// The descriptor id may carry an "_original" suffix, which is stripped before the
			// navigation lookup.
			Navigation navigation = NavigationFactory.INSTANCE.getNavigation(getNavigationIdString(id));
			if(navigation == null)
			{
				// No navigation for the id: the perspective is left with an empty layout and the
				// failure is logged.
				logger.logp(Level.SEVERE, CLASS_NAME, "createInitialLayout()", Messages.bind(Messages.key_navigationElementNotFound, id)); //$NON-NLS-1$
				logger.logp(Level.SEVERE, CLASS_NAME, "createInitialLayout()", Messages.key_unableToCreatePerspective); //$NON-NLS-1$
				return;
			}
			
			Page p = (Page)navigation;
			
			//  If there are no components in the page, add the empty content view
			
			if(p.getComponents().length == 0)
			{
				logger.finer("Adding the 'empty content view' " + ComponentService.INSTANCE.getEmptyContentViewId() + " to the layout for page " + p.getName()); //$NON-NLS-1$ //$NON-NLS-2$
				// A ratio of 1.0 lets the empty content view take the whole area.
				factory.addStandaloneView(ComponentService.INSTANCE.getEmptyContentViewId(), false, IPageLayout.TOP, 1.0f, factory.getEditorArea());
				return;			
			}

			// Now retrieve the layout model that will be used to layout the page
			LayoutModel model = LayoutModel.createLayoutModel(((TopologyHandlerImpl)Activator.getHandler()).getTopologyModel(navigation.getApplication()),id);
			// Without a layout model the perspective stays empty and the hidden-components flag is
			// not set.
			if(model == null)
			{
				logger.severe("No layout model could be retrieved for page with id = " + id); //$NON-NLS-1$
			}
			else
			{
				// Use the LayoutBuilder to populate the "factory" with the contents
				// contained in the layout model.
				LayoutBuilder layoutManager = new LayoutBuilder(model, factory);
				// After the build, the hidden-components flag for the page's perspective is set to
				// true and saved. Page activation reads it to remove views of hidden components.
				layoutManager.buildLayout();
				
				//	After building the layout, update the perspective flag so that 
				//	views related to hidden components will be deleted on page activation
				PerspectiveManager.updateHiddenComponentsFlag(p.getPerspective(), true);
			}
		}
		finally
		{	
        	logger.exiting(CLASS_NAME,"createInitialLayout()"); //$NON-NLS-1$
		}

    }

    /**
     * Return the string id of the navigation element to find
     * @param id
     */
    private String getNavigationIdString(String id)
    {
    	// The id is cut at the first "_original", e.g. "home_original" becomes "home" and
    	// "a_originalX" becomes "a". An id without it is returned unchanged.
    	int index = id.indexOf("_original"); //$NON-NLS-1$
    	if(index == -1)
    		return id;
    	return id.substring(0, index);
    }
}
