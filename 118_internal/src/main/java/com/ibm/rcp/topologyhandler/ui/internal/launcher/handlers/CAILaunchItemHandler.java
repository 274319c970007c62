/*
 * Handles a launcher command by opening and connecting to the URL of the launcher item that
 * triggered it. When the connection is a CoreCaiConnection, it queues a task on the SWT display
 * thread that asks the composite application UI service to show the connection's app URL, passing
 * the item's id and progress monitor. Errors raised while parsing or connecting become an
 * ExecutionException. Errors raised inside the queued task are only printed.
 */
package com.ibm.rcp.topologyhandler.ui.internal.launcher.handlers;

import com.ibm.rcp.portal.app.internal.urlhandler.CoreCaiConnection;
import com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIService;
import com.ibm.rcp.topologyhandler.ui.internal.UIActivator;

import java.net.URL;
import java.net.URLConnection;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.widgets.Display;

/**
 * CAI Launcher Item Handler
 */
public class CAILaunchItemHandler extends AbstractHandler
{

    /*
     * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core .commands.ExecutionEvent)
     */
    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException
    {
        String uri;
        IProgressMonitor monitor = new NullProgressMonitor();
        // The trigger must be a CAILauncherItem; any other type fails this cast outside the try
        // block.
        final CAILauncherItem li = (CAILauncherItem) event.getTrigger();
        if (li != null)
        {
            // get progress monitor from launcher item...
            monitor = li.getProgressMonitor();
        }
        if (li == null)
        {
            throw new ExecutionException("No launcher item triggered the command");
        }
        try
        {
            uri = li.getUrl();
            URL url = new URL(uri);
            final URLConnection c = url.openConnection();
            c.connect();                
            // Other connection types are connected but otherwise ignored, and the command still
            // returns normally.
            if (c instanceof CoreCaiConnection)
            {
                final CoreCaiConnection c2 = (CoreCaiConnection) c;
                // A final copy is needed because monitor is reassigned above, so the anonymous
                // Runnable cannot capture it directly.
                final IProgressMonitor pm = monitor;
                Display currentDisplay = Display.getCurrent();
                // getCurrent returns null off the UI thread, so the default display is used
                // instead.
                if (currentDisplay == null) {
                	currentDisplay = Display.getDefault();
                }            
                // asyncExec returns at once, so execute finishes before the application is shown.
                currentDisplay.asyncExec(new Runnable() {

                    @Override
                    public void run() {
                        CompositeApplicationUIService caiUiService = UIActivator.getDefault().getCaiUiService();
                        // If no UI service is available, the command does nothing more and reports
                        // no error.
                        if (caiUiService!=null) {
                            try {
                                caiUiService.showApplication(c2.getAppURL(), li.getId(), pm);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }                   
                }
                );
            }            
        }
        catch (final Exception e)
        {

            // Wraps MalformedURLException and I/O failures, keeping the cause.
            throw new ExecutionException(e.getLocalizedMessage(), e);
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.core.commands.IHandler#isEnabled()
     */
    @Override
    public boolean isEnabled()
    {
        return true;
    }

    /*
     * @see org.eclipse.core.commands.IHandler#isHandled()
     */
    @Override
    public boolean isHandled()
    {
        return true;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.core.commands.IHandler#removeHandlerListener(org
     * .eclipse.core.commands.IHandlerListener)
     */
    @Override
    public void removeHandlerListener(final IHandlerListener handlerListener)
    {
        super.removeHandlerListener(handlerListener);
    }
}
