package com.ibm.rcp.topologyhandler.ui.internal.views;

import com.ibm.rcp.internal.util.PartCloseRegistry;
import com.ibm.rcp.topology.ComponentData;
import com.ibm.rcp.topology.Page;
import com.ibm.rcp.topology.TopologyHandler;
import com.ibm.rcp.topology.TopologyHandlerServiceFactory;
import com.ibm.rcp.topologyhandler.ui.internal.perspective.PerspectiveListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.progress.UIJob;

/**
 * UI job that creates the views of one topology page on a workbench page and hides those marked
 * not visible. Hiding of creatable views is left to the caller through getViewsToHide.
 */
public class InitializeViewsUIJob extends UIJob {
    /**the page whose views are initialized*/
    private Page page;
    
    /** The workbench page which is active to see where the view has to be opened*/
    private IWorkbenchPage wbpage;
    
    private PerspectiveListener perspectiveListener;

    /** The views that are supposed to be hidden.*/
    private List viewsToHide;

    private final static Logger logger = Logger.getLogger("Initialize.Views.Logger"); //$NON-NLS-1$
    private static final String CLASS_NAME = ComponentService.class.getName();
    
    /** the rule that is used for the job */
    private static final ISchedulingRule INITIALIZE_RULE = new ISchedulingRule() {
        @Override
        public boolean contains(ISchedulingRule rule) {
            // The rule conflicts only with itself, and being static it is shared, so two of these
            // jobs never run at the same time.
            return rule == this ? true : false;
        }

        @Override
        public boolean isConflicting(ISchedulingRule rule) {
            return rule == this ? true : false;
        }
    };

    public InitializeViewsUIJob(Page page, IWorkbenchPage wbpage,
            PerspectiveListener perspectiveListener) {
        super("initialize_views");
        this.page = page;
        this.wbpage = wbpage;
        this.perspectiveListener = perspectiveListener;
        this.viewsToHide = new ArrayList();
        setRule(INITIALIZE_RULE);
    }
    
    /**
     * Creates the view on the given workbench page without activating it.
     * 
     * @param wbPage
     *            the workbench page the creation should be against
     * @param viewId
     *            the view Id of the view to make
     * @param secondaryId
     *            the secondayr id of the view to realize
     * @return the ViewPart instance returned from the
     *         {@link IWorkbenchPage#showView(String, String, int)} invocation
     * @throws PartInitException
     */
    private IViewPart createView(IWorkbenchPage wbPage, String viewId,
            String secondaryId) throws PartInitException {

        IViewPart viewPart = null;

        // VIEW_CREATE builds the part without activating it or bringing it to the front.
        viewPart = wbPage.showView(viewId, secondaryId, IWorkbenchPage.VIEW_CREATE);

        if (logger.isLoggable(Level.FINE))
            logger.fine("Initialized view part by calling createPartControl() on " //$NON-NLS-1$
                    + viewId + ":" + secondaryId); //$NON-NLS-1$

        return viewPart;
    }
    
    @Override
    public IStatus runInUIThread(IProgressMonitor monitor) {
        logger.entering(CLASS_NAME, "runInUIThread"); //$NON-NLS-1$

        List allComponentIds = Arrays.asList(page.getComponents());
        TopologyHandler topologyHandler = TopologyHandlerServiceFactory.getService();
        ComponentService cs = ComponentService.INSTANCE;
        try {
            // for each component in the page - create it
            for (Iterator components = allComponentIds.iterator(); components.hasNext();) {

                // Check to see if we are in the correct perspective to start
                // turning on views
                IPerspectiveDescriptor desc = wbpage.getPerspective();
                // Checked for every component, so a perspective switch mid-run stops the job early
                // with OK status.
                if (desc == null)
                    return Status.OK_STATUS;

                // Also stops when the active perspective maps to another page or to no page.
                Page activePage = (Page)topologyHandler.getNavigation(desc.getId());
                if (activePage != null && activePage.getId().equals(page.getId())) {

                    try {
                        // The iterator advances only here. A PartInitException is logged and the
                        // loop goes on with the next component.
                        ComponentData componentData = topologyHandler
                                .getComponentData((String) components.next());
                        if (componentData != null && cs.findView(componentData.getViewId())) {
                            // Determine if view has already been created in a persisted state
                            boolean viewVisible = cs.isVisible(componentData.getViewId(),
                                    componentData.getId(), wbpage);
                            
                            boolean stackEmpty = false;
                            boolean stackHasEntries = false;
                             
                            // This  component is part of a stack so determine if the stack is empty
                            if (componentData.getFolder() != null && componentData.getFolder().length() > 0) {
                                // Determine if stack has entries or not  
                                if (Arrays.asList(getViewStack(componentData)).size() == 0) {
                                    stackEmpty = true;
                                } else {
                                    stackHasEntries = true;
                                }
                            }

                            IViewPart viewPart = null;

                            // Create the component if it can be created and is not part of a stack
                            if ((componentData.canCreate()
                                && (viewVisible || !componentData.isVisible()))
                                && (componentData.getFolder() == null || componentData
                                    .getFolder().length() == 0)) {

                                // ...create them
                                viewPart = createView(wbpage, componentData.getViewId(),
                                        componentData.getId());

                                if (viewVisible && componentData.isVisible()) {
                                    // The visibility has been changed so we need to remove the
                                    // old part from the part close registry
                                    PartCloseRegistry.INSTANCE.removePart(componentData.getViewId(),
                                            componentData.getId());
                                }

                            } else {
                                // Stack members are created whenever their stack is non-empty,
                                // regardless of canCreate.
                                if (componentData.getFolder() != null
                                        && componentData.getFolder().length() > 0) {
                                    if (!stackEmpty) {
                                        viewPart = createView(wbpage, componentData.getViewId(),
                                                componentData.getId());
                                    }
                                }
                            }

                            // Want to hide views that are marked not to be shown and that are created
                            if (viewPart != null && !componentData.isVisible()) {
                                // Short-circuit: the hidden map is consulted, and written on first
                                // sight, only when the view is already visible. So an
                                // already-visible view is hidden only on its first run. Members of
                                // a non-empty stack are never hidden here.
                                if ((!viewVisible || !isHiddenComponentInitialized(componentData)) && !stackHasEntries) {
                                    // if we actually created the part then get it somewhere
                                    if (viewPart != null) {
                                        // get the reference

                                    	IViewReference rts = (IViewReference)wbpage.getReference(viewPart);
                                        PartCloseRegistry.INSTANCE.addPart(rts.getId(), rts.getSecondaryId());
                                        String[] editingAppArray = componentData.getPreference("com.ibm.rcp.editingApplication"); //$NON-NLS-1$
                                        // A missing preference counts as "false"; only the exact
                                        // value "true" keeps the view shown.
                                        String editingApp = (editingAppArray.length == 0)? "false" : editingAppArray[0]; //$NON-NLS-1$

                                        if (!editingApp.equals("true")) {
                                            if (componentData.canCreate()) {
                                                // if component can be created, it is not hidden before the end of this job;
                                                // hiding is stored here, to be done later.
                                                viewsToHide.add(rts);
                                            }
                                            else {
                                                // Views that cannot be created are hidden after the
                                                // current UI event, once this job has returned.
                                                final IViewReference ref = rts;
                                                Display.getCurrent().asyncExec(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        wbpage.hideView(ref);
                                                    }
                                                });
                                            }
                                        }
                                        logger.fine("Hiding view " + rts.getPartName()); //$NON-NLS-1$
                                    }
                                  
                                }
                            }
                        }
                    } catch (PartInitException e) {
                        logger.logp(Level.WARNING, CLASS_NAME, "runInUIThread()", //$NON-NLS-1$
                                e.getLocalizedMessage(), e);
                    }
                } else {
                    logger.fine("The current perspective does not "
                            + "match that of the requested page " + "to activate the views");
                    return Status.OK_STATUS;
                }
            }
        }
        finally {
            logger.exiting(CLASS_NAME, "runInUIThread()"); //$NON-NLS-1$
        }
        
        
        return Status.OK_STATUS;
    }
    
    /**
     * Returns the live list, not a copy. It is filled only while the job runs.
     */
    public List getViewsToHide() {
        return viewsToHide;
    }

    /**
     * Records the component in the persistent map on the first call, so the first call returns
     * false and later calls return true.
     */
    private boolean isHiddenComponentInitialized(ComponentData compData) {
        HiddenComponentMap hiddenComponentMap = HiddenComponentMap._instance;
        if (HiddenComponentMap._instance.getComponent(compData.getId()) != null)
            return true;
        hiddenComponentMap.add(compData);
        return false;
    }
    
    private String[] getViewStack(ComponentData component) {
        IViewReference ref = wbpage.findViewReference(component.getViewId(), component.getId());
        // No reference or no part yields an empty array, which the caller treats as an empty
        // stack.
        if (ref == null) return new String[0];
        
        IViewPart view = ref.getView(false);
        // Forcing component creation for cases where getView() can return
        //null if the part has not yet been instantiated
        if (view == null) {
            view = ref.getView(true);
            if (view==null)
                return new String[0];
        }
        // Collects the secondary ID of each part in the same stack as this view.
        IViewPart[] parts = ref.getPage().getViewStack(view);
        List viewStack = new ArrayList();
        if (parts!=null){
              for (int i = 0; i < parts.length; i++) {
                viewStack.add(parts[i].getViewSite().getSecondaryId());
            }
        }
        
        return (String[])viewStack.toArray(new String[0]);
    }
}
