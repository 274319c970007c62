/*
 * Opens the perspective behind one switcher tab by cloning a template and letting its own builder
 * lay out the clone. The template is the generic dynamic template, or this tab's earlier
 * perspective when that one exists with a factory and has no CAI GUID. Before the clone is shown,
 * it is registered with the switcher window and in LayoutBuilderRegistry with this object as its
 * builder. buildLayout then forwards to the wrapped builder. The clone's id is kept in
 * perspectiveId so later opens start from it.
 */
package com.ibm.rcp.platform.personality.internal.window;

import com.ibm.rcp.platform.personality.internal.Messages;
import com.ibm.rcp.platform.personality.internal.actions.CAIUtilities;
import com.ibm.rcp.ui.launcher.SwitcherGroupInfo;
import com.ibm.rcp.ui.launcher.SwitcherParam;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.registry.PerspectiveDescriptor;

class DynamicPerspective implements ILayoutBuilder {
    
    private String name;
    
    private String id;
    
    private ILayoutBuilder builder;
    
    /**
     * Null until the first successful open, unless set from outside; the open logic treats null
     * and empty alike.
     */
    private String perspectiveId = null;
    
    private SwitcherParam params;
    
    private static final Logger logger = Logger.getLogger("com.ibm.rcp.platform.personality");
    
    /**
     * Same id as DynamicPerspectiveFactory.EXTENSION_ID, so clones of it get their layout from the
     * factory.
     */
    private static final String TEMPLATE_PERSPECTIVE = "com.ibm.rcp.platform.personality.dynamic.perspective.template";
    
    public DynamicPerspective(String name, String id, SwitcherParam params, ILayoutBuilder builder) {
        super();
        this.name = name;
        this.id = id;
        this.builder = builder;
        this.params = params;
        
    }
    
    public IPerspectiveDescriptor open(IWorkbenchWindow window, SwitcherGroupInfo groupInfo) {
        
        IPerspectiveDescriptor descriptor = null;
        try {
            // Starts from this tab's earlier perspective when there is one, and from the template
            // otherwise.
            String clonePerspectiveId = this.perspectiveId == null || this.perspectiveId.length() == 0 ?
        			TEMPLATE_PERSPECTIVE : this.perspectiveId;
            // check if we already have a perspective associated with this tab
            // if we do, use that as our template instead of the class to copy
            if( ( this.perspectiveId != null ) && ( this.perspectiveId.length() > 0 ) ) {
                IPerspectiveDescriptor desc2 = PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId(this.perspectiveId);
                IPerspectiveFactory fact = null;
                if(desc2 !=null){
                    fact = ((PerspectiveDescriptor)desc2).createFactory();
                }
                String perspectiveGUID = null;
                try {
                    perspectiveGUID = CAIUtilities.getPerspectiveGUIDFromPerspectiveID(this.perspectiveId);
                } catch (Exception e) {
                    // a failed lookup is treated as a non-CAI perspective
                }
                
                // Falls back to the template when the earlier perspective is not registered, has
                // no factory, or is a CAI perspective (it has a GUID).
                if((fact == null) || (desc2 == null) || (perspectiveGUID != null)){
                    clonePerspectiveId = TEMPLATE_PERSPECTIVE;
                }
            }
            // If a perspective with this id already exists, that one is returned and nothing new
            // is cloned.
            IPerspectiveDescriptor localDescriptor = DynamicPerspectiveHelper.getInstance().clonePerspective(clonePerspectiveId, this.id, this.name);
            // before we add to the window, lets hook ourselves up first
            SwitcherWindowHelper.getInstance().addPerspective(localDescriptor, groupInfo);
            // This must come before setPerspective or openPage below: LayoutBuilderRegistry
            // removes the entry after one layout build, so it has to be in place when the layout
            // is created.
            LayoutBuilderRegistry.getInstance().put(localDescriptor, this);
            if(params.isShowPerspective()) {
                IWorkbenchWindow targetWindow = window;
                // fall back to the window from the parameters
                if(window == null){
                    targetWindow = params.getWindow();
                }
                // Reuses the active page when there is one, and opens a new page only when the
                // window has none.
                IWorkbenchPage newPage = targetWindow.getActivePage();
                if(newPage != null){
                    newPage.setPerspective(localDescriptor);
                }
                else{
                    
                    newPage = targetWindow.openPage(localDescriptor.getId(), null);
                }
                // The parameter view is shown only when reopening from an earlier perspective, and
                // only if it is not already in the page.
                if((this.perspectiveId != null) && (this.perspectiveId.length() > 0)){
                    if(newPage.findViewReference(params.getViewId(), params.getSecondaryId()) == null){
                        newPage.showView(params.getViewId(), params.getSecondaryId(), IWorkbenchPage.VIEW_ACTIVATE);
                    }
                }
            }
            // now, save back our perspective ID to our instance
            this.perspectiveId = localDescriptor.getId();
            // Reached only when nothing above threw; perspectiveId has already been updated to the
            // clone.
            descriptor = localDescriptor;
        } catch (Exception e) {
            // Any failure is logged as a warning and the method returns null.
            logger.log(Level.WARNING, Messages.errorOpeningPerspectiveDescriptor,e);
            
        }
        
        return descriptor;
    }
    
    
    /** {@inheritDoc} */
    public void buildLayout(IPageLayout layout) {
        
        // Forwards the registry's layout request to the builder given at construction.
        this.builder.buildLayout(layout);
        
    }
    
    /**
     * Accessor for perspectiveId
     * 
     * @return String the perspectiveId
     */
    public String getPerspectiveId() {
        return this.perspectiveId;
    }
    
    /**
     * Mutator for perspectiveId
     * 
     * @param perspectiveId the perspectiveId to set
     */
    public void setPerspectiveId(String perspectiveId) {
        // Lets a caller choose which perspective the next open starts from.
        this.perspectiveId = perspectiveId;
    }
    
    
    
}
