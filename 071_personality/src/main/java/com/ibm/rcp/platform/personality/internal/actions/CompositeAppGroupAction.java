package com.ibm.rcp.platform.personality.internal.actions;

import com.ibm.rcp.platform.personality.internal.PlatformPersonalityPlugin;
import com.ibm.rcp.platform.personality.widgets.TabbedPerspectiveSwitcher;
import com.ibm.rcp.topology.Label;
import com.ibm.rcp.topology.Page;
import com.ibm.rcp.topology.TopologyHandler;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Action for a Composite App Group in the TabbedPerspectiveSwitcher
 *
 */
public class CompositeAppGroupAction extends PerspectiveAction {
		
	private IWorkbenchWindow window;
	private static ImageDescriptor genericImageDescriptor;
	
	/**
	 * @param perspDesc
	 * @param page
	 * @param id
	 * @param name
	 * @param window
	 */
	public CompositeAppGroupAction(IPerspectiveDescriptor perspDesc, IWorkbenchPage page, String id, String name, IWorkbenchWindow window) {
		super(perspDesc, page, id, name);
		this.window = window;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#getText()
	 */
	public String getText() {
		// The text shown is the group name, not the perspective label.
		return groupName;
	}
	

	/**
	 * Method run.
     * 
     * Sets the perspective of this group on the window's active page.
	 */
	public void run() {
		// Throws an assertion failure if the window is null or its shell is missing or disposed.
		Assert.isTrue(checkWindow());
		
		// With no active page, the run does nothing.
		IWorkbenchPage pg = window.getActivePage();
        if (pg!=null) {
        	pg.setPerspective(desc);
        }
        
	}

	/**
	 * @return true if this group window is valid
	 */
	private boolean checkWindow() {
		if (window==null || (window.getShell()==null) || (window.getShell().isDisposed())) {
			return false;
		}
		return true;
	}
	
	/** 
	 * @see com.ibm.rcp.platform.personality.internal.actions.PerspectiveAction#getId()
	 */
	public String getId() {
		// The id is the group id, not the perspective id.
		return groupId;
	}

	/**
	 * No-op for Composite App group action.
	 */
	public void dispose() {
	}
	
    public IWorkbenchWindow getWindow(){
        return window;
    }
	
	/** 
     * Get the generic image descriptor.
     * @return ImageDescriptor
     */
    private ImageDescriptor getGenericImageDescriptor() {
      // Created lazily once and shared by all instances of this class.
      if (genericImageDescriptor==null) {
         genericImageDescriptor = ImageDescriptor.createFromFile(TabbedPerspectiveSwitcher.class,"images/Generic_Composite_16x16.png");
       }
      return genericImageDescriptor;
   }

   /** 
    * @see org.eclipse.jface.action.IAction#getImageDescriptor()
    */
   public ImageDescriptor getImageDescriptor() {
      // Lookup chain: perspective id, then topology page, then application label, then image file
      // path. Any missing link, an empty path or a file that does not exist falls back to the
      // generic icon.
      ImageDescriptor id = null;
      // get the topology handler service
      TopologyHandler handler = PlatformPersonalityPlugin.getTopologyHandlerService();
      // if available, attempt to use the image path from the topology
      if ( handler!=null &&
            desc!=null) {
         // get navigation for perspective id (desc id)
         Page page = (Page)handler.getNavigation(desc.getId());
         if (page!=null) {
            // get label for app
            Label label = (Label)handler.getApplicationNavigationTree(page.getApplication());
            if (label!=null) {
               // get image path from label
               String path = label.getImage();
               if (path!=null && path.length()>0) {
                  // get file from path
                  File file = new File(path);
                  if (file.exists()) {
                     // A malformed URL is ignored, so the generic icon is used.
                     try {
                        // use file to create url
                        URL imageUrl = file.toURL();
                        // create image descriptor from url
                        id = ImageDescriptor.createFromURL(imageUrl);
                     }
                     catch (MalformedURLException e) {
                     }
                  }
               }
            }
         }
      }
      // if no image found for path, use the generic image descriptor
      if (id==null) {
         id = getGenericImageDescriptor();
      }
      return id;
   }
}
