/*
 * Closes a view when a wire's property change names it as the target. execute acts only when the
 * trigger is a PropertyChangeEvent whose target is not reported by isInCAE, and it queues
 * closeView on the UI thread. closeView first hides the first open workbench view whose secondary
 * id appears inside the target entity id. If none matches and the component has a shelf region
 * attribute, it searches the shelf pages by view id and component id instead.
 */
package com.ibm.rcp.propertybroker.swt.internal.listeners;

import com.ibm.rcp.propertybroker.event.PropertyChangeEvent;
import com.ibm.rcp.topologyhandler.internal.Util;
import com.ibm.rcp.ui.shelf.ShelfPage;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * Closes the view or shelf view targeted by a wire's property change.
 */
public class CloseComponent extends BaseWindowAction implements IHandler
{
    /* (non-Javadoc)
     * @see org.eclipse.core.commands.IHandler#dispose()
     */
    public void dispose()
    {
        //Nothing to do here
    }

    /* (non-Javadoc)
     * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
     */
    public Object execute(ExecutionEvent event) throws ExecutionException
    {
    	// Any other kind of trigger falls through and returns null without closing anything.
    	if (event.getTrigger() instanceof PropertyChangeEvent) 
    	{
            Display display = Display.getDefault();
            final PropertyChangeEvent pce = (PropertyChangeEvent) event.getTrigger();
            // The isInCAE check runs on the calling thread, before any UI work is queued.
            if(isInCAE(pce.getWireDefinition().getTargetEntityId()))
            	return null;
            	
            // asyncExec returns at once, so execute returns null before the view is actually
            // hidden.
            display.asyncExec(new Runnable() 
            {
				public void run() {
					String targetEntityId = pce.getWireDefinition().getTargetEntityId();
					closeView(targetEntityId);
				}
			});
            
		}
    	
        return null;
    }
    
    private IViewPart closeView(String targetEntityId){
    	
    	String viewId = null;
    	IViewPart unpublishedView = null;
        IWorkbenchPage activePage;
        
    	activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    	//first get all the workbench view references.
        IViewReference[] viewRefs = activePage.getViewReferences();
        
        for (int i = 0; i < viewRefs.length; i++) {
			String secondaryId = viewRefs[i].getSecondaryId(); 
			// Matching is by substring, so a short secondary id can match many entity ids; the
			// loop stops after the first match in reference order.
			if(secondaryId != null && targetEntityId.indexOf(secondaryId)!=-1){
                unpublishedView = viewRefs[i].getView(true);
                activePage.hideView(unpublishedView);
                break;
			}
		}
        
        if (unpublishedView != null)
        	return unpublishedView;
        
        // This fallback runs only when no workbench view matched.
        viewId = Util.getViewIDFromEntityID(targetEntityId);
        String compId = Util.getObjectIDFromEntityID(targetEntityId);
        // Components without the shelf region attribute skip the shelf search, so null is
        // returned.
        if(getComponentAttributes(compId).get("com.ibm.rcp.shelfView.region")!=null) //$NON-NLS-1$
        {    
	        ShelfPage[] pages = getShelfWindow(activePage).getShelfPages();
	        
	        for(int i=0;i<pages.length;i++)
	        {
	        	IViewReference ref = pages[i].findViewReference(viewId, compId);
	        	if (ref != null)
	        	{
	                // getView(false) does not restore the part, so this can be null even though
	                // the reference is still hidden.
	                unpublishedView = ref.getView(false);
	                pages[i].hideView(ref);
	                break;
	        	}
	        }
        }
        
        return unpublishedView;
    }

    /* (non-Javadoc)
     * @see org.eclipse.core.commands.IHandler#isEnabled()
     */
    public boolean isEnabled()
    {
        return false;
    }

    /* (non-Javadoc)
     * @see org.eclipse.core.commands.IHandler#isHandled()
     */
    public boolean isHandled()
    {
        return false;
    }
    public void addHandlerListener(IHandlerListener listener) {        
    }
    public void removeHandlerListener(IHandlerListener listener) {
    }

}
