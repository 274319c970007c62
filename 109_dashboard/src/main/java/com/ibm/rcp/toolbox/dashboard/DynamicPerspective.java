package com.ibm.rcp.toolbox.dashboard;

import com.ibm.rcp.ui.internal.PerspectiveHelper;
import com.ibm.rcp.ui.internal.views.ILayoutBuilder;
import com.ibm.rcp.ui.internal.views.LayoutBuilderRegistry;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Dynamic perspective
 */
public class DynamicPerspective implements ILayoutBuilder {

    /**
     * Wraps a layout builder and opens it as a clone of a template perspective, registered under
     * the clone.
     */
    private String name;

    private String id;

    private ILayoutBuilder builder;

    private String perspectiveId = null;
    
    private final static String TEMPLATE_PERSPECTIVE = "com.ibm.rcp.ui.views.dynamic.perspective.template";   //$NON-NLS-1$

    /**
     * Static and created lazily, so one registry and icon serve every dashboard.
     */
    private static ImageRegistry imageReg;
    
    /**
     * Constructs a dynamic perspective. 
     * 
     * @param name the name
     * @param id the perspective id
     * @param builder the view layout builder
     */
    public DynamicPerspective(String name, String id, ILayoutBuilder builder) {
        this.name = name;
        this.id = id;
        this.builder = builder;
    }

    /**
     * Gets the dashboard icon image
     * @return an image
     */
    private Image getDashboardImage() {
        if( imageReg == null ){
            imageReg = new ImageRegistry();
        	
        	// icon of dashboard
    		ImageDescriptor desc = AbstractUIPlugin.imageDescriptorFromPlugin("com.ibm.rcp.toolbox.dashboard", "icons/Dashboard_16x16.png"); //$NON-NLS-1$
    		imageReg.put("titleIcon", desc);  //$NON-NLS-1$
        }
		return imageReg.get("titleIcon"); //$NON-NLS-1$
    }

    
    /**
     * Creates the perspective.
     * @param window the window
     */
    public void open(IWorkbenchWindow window) {
        // open a new Dynamic Perspective
        try {
        	// A null or empty perspectiveId falls back to the template perspective.
        	String perspId = (perspectiveId != null && perspectiveId.length() != 0) ? perspectiveId : TEMPLATE_PERSPECTIVE;
            IPerspectiveDescriptor perspective = PerspectiveHelper
                    .getInstance().clonePerspective(perspId, id, name);
            // Registered before the perspective is shown, so the builder can be found when the
            // page lays it out.
            LayoutBuilderRegistry.getInstance().put(perspective, this);

            IWorkbenchPage activePage = window.getActivePage();
            // Without an active page, a new page is opened with the perspective, and no icon is
            // set on that path.
            if (activePage != null) {
                activePage.setPerspective(perspective);
                Activator.getDefault().getSwitcherService().setIcon(window,
                        activePage.getPerspective(), getDashboardImage());
            } else {
                window.openPage(perspective.getId(), null);
            }
        } catch (Exception e) {
            // Any failure is only printed; the caller receives no exception.
            e.printStackTrace();
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.rcp.ui.internal.views.ILayoutBuilder#buildLayout(org.eclipse.ui.IPageLayout)
     */
    public void buildLayout(IPageLayout layout) {
        builder.buildLayout(layout);
    }

    /**
     * Gets the perspective Id
     * @return a perspective id
     */
	public String getPerspectiveId() {
		return perspectiveId;
	}

	/**
	 * Sets the perspective Id, if the Id 
	 * is null or a blank string, the default
	 * dashboard's perspective Id will be used.
	 * @param perspectiveId
	 */
	public void setPerspectiveId(String perspectiveId) {
		this.perspectiveId = perspectiveId;
	}
}
