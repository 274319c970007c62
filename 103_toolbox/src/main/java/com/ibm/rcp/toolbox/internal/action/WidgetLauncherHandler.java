package com.ibm.rcp.toolbox.internal.action;

import com.ibm.rcp.toolbox.ViewWidget;
import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.internal.ToolboxLogger;
import com.ibm.rcp.toolbox.internal.stores.PalleteStore;
import com.ibm.rcp.toolbox.internal.util.FragmentUtils;
import com.ibm.rcp.ui.launcher.AlwaysLaunchInNewWindowStore;
import com.ibm.rcp.ui.shortcutset.IShortcutSetHandler;

import java.util.logging.Level;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.progress.UIJob;

/**
 * Opens the pallete view widget named by a launcher item, command event or shortcut, either in a
 * tab or in a new window.
 */
public class WidgetLauncherHandler implements IHandler, IShortcutSetHandler {

    private ViewWidget viewWidget;

    public WidgetLauncherHandler() {
        super();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.commands.IHandler#addHandlerListener(org.eclipse.core.commands.IHandlerListener)
     */
    public void addHandlerListener(IHandlerListener handlerListener) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.commands.IHandler#dispose()
     */
    public void dispose() {
    }

    /**
     * execute the specific widget with the defined launch mode
     * 
     * @param widget - WidgetLauncherType
     * @param launchMode - launch mode: 0: use user preference, 1: open in same window, 2: open in
     *            new window
     */
    public void execute(WidgetLauncherType widget, int launchMode) {
        // Cleared first so a failed lookup logs an error instead of launching the widget resolved
        // by a previous call.
        viewWidget = null;
        String id = widget.getId();
        // Launcher ids may carry a ".startup" suffix. The part before it is the pallete store key,
        // e.g. "a.b" from "a.b.startup.launchItem".
        int i = id.indexOf(".startup"); //$NON-NLS-1$
        if (i != -1) {
            id = id.substring(0, i);
        }
        Widget w = PalleteStore.getInstance().getPalleteItem(id);
        if (w != null && w instanceof ViewWidget) {
            viewWidget = (ViewWidget)w;
        }

        run(launchMode);
    }

    /**
     * execute the specific ViewWidget
     * 
     * @param vw
     */
    public void execute(ViewWidget vw) {
        viewWidget = vw;
        run(0);
    }

    /*
     * type, this is called via the shortcutset service when a widget is clicked in the widget
     * launcher editor, or context menu triggered from widget launcher editor, or shortcut keypress
     * triggered
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
     */
    public Object execute(ExecutionEvent event) throws ExecutionException {
        viewWidget = null;
        // A trigger that is not a WidgetLauncherType leaves viewWidget null, so run only logs an
        // error.
        if (event.getTrigger() instanceof WidgetLauncherType) {
            String id = ((WidgetLauncherType)event.getTrigger()).getId();
            int i = id.indexOf(".startup"); //$NON-NLS-1$
            if (i != -1) {
                id = id.substring(0, i);
            }
            Widget w = PalleteStore.getInstance().getPalleteItem(id);
            if (w != null && w instanceof ViewWidget) {
                viewWidget = (ViewWidget)w;
            }
        }
        run(0);
        return null;
    }

    /**
     * @param launchMode - launch mode: 0: use user preference, 1: open in same window, 2: open in
     *            new window
     */
    private void run(final int launchMode) {

        if (viewWidget != null) {
            final ViewWidget launchWidget = viewWidget;
            // Opening is done in a UIJob, so the view is created on the UI thread whatever thread
            // called run.
            UIJob job = new UIJob("OpenTab") //$NON-NLS-1$
            {
                public IStatus runInUIThread(IProgressMonitor monitor) {
                    boolean openInNewWindow = false;
                    // Mode 0 reads the per-widget preference keyed by "<id>.startup.launchItem"
                    // and mode 2 forces a new window. Mode 1 or any other value opens in the
                    // current window.
                    if (launchMode == 0) { // use user preference
                        openInNewWindow = AlwaysLaunchInNewWindowStore.getAlwaysLaunchInNewWindow(launchWidget.getID()
                                                                                                  + ".startup.launchItem");//$NON-NLS-1$
                    } else if (launchMode == 2) { // launch in new window
                        openInNewWindow = true;
                    }
                    FragmentInstanceData fid = FragmentUtils.createInstanceData(launchWidget);
                    if (openInNewWindow) {

                        NewWindowAction nwa = new NewWindowAction();
                        // Non-randomized ids make the widget id the secondary id. Repeated
                        // launches therefore reuse one secondary id, and an open perspective for
                        // the widget is detected.
                        nwa.randomizeViewIDs(false);
                        nwa.setData(fid);
                        nwa.run(null);
                    } else {
                        TabViewAction twa = new TabViewAction();
                        twa.randomizeViewIDs(false);
                        twa.setData(fid);
                        twa.run(null);
                    }
                    return Status.OK_STATUS;
                }
            };
            job.schedule();
        } else {
            // Reached when the id did not resolve to a ViewWidget in the pallete store.
            ToolboxLogger.get().logp(Level.SEVERE, this.getClass().getName(), "run", //$NON-NLS-1$
                                     "err.cannot.run.widget.shortcut"); //$NON-NLS-1$
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.commands.IHandler#isEnabled()
     */
    public boolean isEnabled() {
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.commands.IHandler#isHandled()
     */
    public boolean isHandled() {
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.commands.IHandler#removeHandlerListener(org.eclipse.core.commands.IHandlerListener)
     */
    public void removeHandlerListener(IHandlerListener handlerListener) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.rcp.ui.shortcutset.IShortcutSetHandler#open(int)
     */
    public void open(int launchMode) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.rcp.ui.shortcutset.IShortcutSetHandler#open(int, java.lang.String)
     */
    public void open(int launchMode, String id) {
        viewWidget = null;
        int i = id.indexOf(".startup"); //$NON-NLS-1$
        if (i != -1) {
            id = id.substring(0, i);
        }
        Widget w = PalleteStore.getInstance().getPalleteItem(id);
        if (w instanceof ViewWidget) {
            viewWidget = (ViewWidget)w;
        }
        run(launchMode);
    }

}
