/*
 * Keeps global action handlers for one perspective and copies them into the action bars of every
 * view and editor on the page that shows it. A handler set before that page exists is only stored;
 * the page is looked up on each set until found, then cached. A part listener copies every stored
 * handler into parts of the perspective that open later. A perspective listener disposes the
 * listeners when the perspective closes. The menu manager is the switcher's context menu manager,
 * created on demand, while the status line, tool bar and service locator are null.
 */
package com.ibm.rcp.platform.personality.internal.window;

import com.ibm.rcp.platform.personality.widgets.TabbedPerspectiveSwitcher;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener3;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.services.IServiceLocator;

/**
 * Action bars of a switcher perspective which apply the global action
 * handlers to the views and editors of that perspective and use the
 * switcher's context menu manager.
 */
public class SwitcherActionBars
	implements IActionBars
{

	private TabbedPerspectiveSwitcher switcher;
	/**
	 * Only parts and pages showing this perspective id are affected.
	 */
	private String perspectiveId;

	private IWorkbenchWindow window;
	/**
	 * Null until findPage finds a page with the perspective open; once set it is never looked up
	 * again.
	 */
	private IWorkbenchPage page;

	/**
	 * Created on the first non-null handler; maps action ids to handlers.
	 */
	private Map actionHandlers;
    
    /**
     * Only partOpened does work; the other callbacks are empty.
     */
    private IPartListener partListener = new IPartListener() {

        public void partActivated(IWorkbenchPart part)
        {
        }

        public void partBroughtToTop(IWorkbenchPart part)
        {
        }

        public void partClosed(IWorkbenchPart part)
        {
        }

        public void partDeactivated(IWorkbenchPart part)
        {
        }

        public void partOpened(IWorkbenchPart part)
        {
            IPerspectiveDescriptor desc = part.getSite().getPage().getPerspective();
            // Parts of other perspectives are skipped, as is a part whose page has no perspective.
            if(desc == null || (!perspectiveId.equals(desc.getId()))){
                return; // this is not a part in our perspective
            }
            if(actionHandlers == null || actionHandlers.size() <= 0){
                return; // no need to continue
            }
            // Only views and editors have action bars here; other sites yield null.
            IActionBars bars = getActionBars(part);
            if(bars == null){
                return; // not a part we care about
            }
            // Every stored handler is copied in, so a part opened later matches the parts already
            // open.
            Iterator iter = actionHandlers.keySet().iterator();
            while(iter.hasNext()){
                String key = (String)iter.next();
                IAction action = (IAction)actionHandlers.get(key);
                bars.setGlobalActionHandler(key, action);
            }
        }        
    };
    
    
    private IPerspectiveListener3 perspectiveListener = new IPerspectiveListener3() {
        public void perspectiveClosed(IWorkbenchPage page, IPerspectiveDescriptor perspective)
        {
            // Only the close of this perspective's id triggers dispose; the stored handlers are
            // kept.
            if (perspective.getId().equals(perspectiveId))
            {
                //remove the listeners
                dispose();
            }
        }

        public void perspectiveDeactivated(IWorkbenchPage page, IPerspectiveDescriptor perspective)
        {
        }

        public void perspectiveOpened(IWorkbenchPage page, IPerspectiveDescriptor perspective)
        {
        }

        public void perspectiveSavedAs(IWorkbenchPage page,
                IPerspectiveDescriptor oldPerspective,
                IPerspectiveDescriptor newPerspective)
        {
        }

        public void perspectiveChanged(IWorkbenchPage page, IPerspectiveDescriptor perspective, IWorkbenchPartReference partRef, String changeId)
        {
        }

        public void perspectiveActivated(IWorkbenchPage page, IPerspectiveDescriptor perspective)
        {
        }

        public void perspectiveChanged(	IWorkbenchPage page, IPerspectiveDescriptor perspective, String changeId)
        {
        }

    };
    

	/**
	 * The switcher must already have a window; both listeners are registered on it at once.
	 */
	public SwitcherActionBars(TabbedPerspectiveSwitcher switcher, String perspectiveId)
	{
		this.switcher = switcher;
		this.perspectiveId = perspectiveId;

		this.window = switcher.getWorkbenchWindow();
        window.getPartService().addPartListener(partListener);
        window.addPerspectiveListener(perspectiveListener);
	}


    /**
     * Does nothing if the page was never found, and the handlers are then kept as well.
     */
    public void clearGlobalActionHandlers()
    {
        if(page == null || actionHandlers == null){
            return;
        }
        IViewReference[] views = page.getViewReferences();
        for (int i = 0; i < views.length; i++){
            IViewReference view = views[i];
            // getPart(false) does not restore a part, so parts never created return null and are
            // skipped.
            IActionBars bars = getActionBars(view.getPart(false));
            if (bars == null)
            {
                continue;
            }
            Iterator iter = this.actionHandlers.keySet().iterator();
            while(iter.hasNext()){
                bars.setGlobalActionHandler((String)iter.next(), null);
            }
        }
        
        IEditorReference[] editors = page.getEditorReferences();
        for (int i = 0; i < editors.length; i++){
            IEditorReference editor = editors[i];
            IActionBars bars = getActionBars(editor.getPart(false));
            if (bars == null)
            {
                continue;
            }
            Iterator iter = this.actionHandlers.keySet().iterator();
            while(iter.hasNext()){
                bars.setGlobalActionHandler((String)iter.next(), null);
            }
        }
        // The map is emptied only after every open part's handlers have been reset to null.
        this.actionHandlers.clear();
    }

    /**
     * Only removes the two listeners; handlers already copied into parts stay there.
     */
    public void dispose()
    {   
        window.getPartService().removePartListener(partListener);
        window.removePerspectiveListener(perspectiveListener);
    }

    /**
     * Returns the first page whose open perspectives include the id, or null when there is none.
     */
    private IWorkbenchPage findPage(IWorkbenchWindow window, String perspectiveId)
    {
        if (window == null || perspectiveId == null)
        {
            return null;
        }
        IWorkbenchPage targetPage = null;
        IWorkbenchPage[] pages = window.getPages();
        for (int x = 0; x < pages.length; x++)
        {
            IPerspectiveDescriptor[] perspectives = pages[x].getOpenPerspectives();
            for (int y = 0; y < perspectives.length; y++)
            {
                IPerspectiveDescriptor perspective = perspectives[y];
                if (perspective == null)
                {
                    continue;
                }
                if (perspectiveId.equals(perspective.getId()))
                {
                    targetPage = pages[x];
                    // Exits only the inner loop; the check below ends the outer loop.
                    break;
                }
            }
            if (targetPage != null)
            {
                break;
            }
        }
        return targetPage;
    }

	/**
	 * @see IActionBars#getGlobalActionHandler(String)
	 */
	public IAction getGlobalActionHandler(String actionId)
	{
		// Null until the first handler is set, and for any id never set.
		if (actionId == null || actionHandlers == null)
		{
			return null;
		}

		return (IAction)actionHandlers.get(actionId);
	}

	/**
	 * @see IActionBars#getMenuManager()
	 */
	public IMenuManager getMenuManager()
	{
		// Shared with the switcher; if it has none, a new one is created and stored there so later
		// calls get the same manager.
		MenuManager manager = switcher.getContextMenuManager();
		if (manager == null)
		{
			manager = new MenuManager();
			switcher.setContextMenuManager(manager);
		}
		return manager;
	}

	/**
	 * @see IActionBars#getServiceLocator()
	 */
	public IServiceLocator getServiceLocator()
	{
		// No service locator is offered; callers get null.
		return null;
	}

	/**
	 * @see IActionBars#getStatusLineManager()
	 */
	public IStatusLineManager getStatusLineManager()
	{
		return null;
	}

	/**
	 * @see IActionBars#getToolBarManager()
	 */
	public IToolBarManager getToolBarManager()
	{
		return null;
	}

	/**
	 * @see IActionBars#setGlobalActionHandler(String, IAction)
	 */
	public void setGlobalActionHandler(String actionId, IAction handler)
	{
		// A null handler removes the id instead of storing null.
		if (handler != null)
		{
			if (actionHandlers == null)
			{
				actionHandlers = new HashMap();
			}
			actionHandlers.put(actionId, handler);
		}
		else
		{
			if (actionHandlers != null)
			{
				actionHandlers.remove(actionId);
			}
		}

        if(page == null){
            // The page is looked up again on each call until the perspective has been opened.
            page = findPage(window, perspectiveId); // the perspective and page may not exist yet, so look until found
        }
        if (page == null){
            //can't set action bars yet because the parts do not exist
            return;
        }

		// Pushes only this one id into the open views and editors; the others were pushed when
		// they were set.
		IViewReference[] views = page.getViewReferences();
		for (int i = 0; i < views.length; i++)
		{
			IViewReference view = views[i];
			IActionBars actionBars = getActionBars(view.getPart(false));
			if (actionBars != null)
			{
				actionBars.setGlobalActionHandler(actionId, handler);
			}
		}

		IEditorReference[] editors = page.getEditorReferences();
		for (int i = 0; i < editors.length; i++)
		{
			IEditorReference editor = editors[i];

			IActionBars actionBars = getActionBars(editor.getPart(false));
			if (actionBars != null)
			{
				actionBars.setGlobalActionHandler(actionId, handler);
			}
		}
	}

	/**
	 * @see IActionBars#updateActionBars()
	 */
	public void updateActionBars()
	{
        // getMenuManager creates a manager when missing, so the menu is updated even when no page
        // is known.
        if(getMenuManager() != null)
            getMenuManager().updateAll(false);
        
		// Without a page, only the menu is updated.
		if (page == null)
		{
			return;
		}

		IViewReference[] views = page.getViewReferences();
		for (int i = 0; i < views.length; i++)
		{
			IViewReference view = views[i];
			IActionBars bars = getActionBars(view.getPart(false));
			if (bars != null)
			{
				bars.updateActionBars();
			}
		}

        IEditorReference[] editors = page.getEditorReferences();
        for (int i = 0; i < editors.length; i++)
        {
            IEditorReference editor = editors[i];

            IActionBars actionBars = getActionBars(editor.getPart(false));
            if (actionBars != null)
            {
                actionBars.updateActionBars();
            }
        }

		return;
	}

	/**
	 * Returns the bars of a view or editor site; a null part or any other site type gives null.
	 */
	private IActionBars getActionBars(IWorkbenchPart part)
	{
		if (part == null)
		{
			return null;
		}

		IActionBars bars = null;

		IWorkbenchPartSite site = part.getSite();
		if (site instanceof IViewSite)
		{
			bars = ((IViewSite)site).getActionBars();
		}
		else if (site instanceof IEditorSite)
		{
			IEditorSite editorSite = (IEditorSite)site;
			bars = editorSite.getActionBars();
		}
		return bars;
	}

}
