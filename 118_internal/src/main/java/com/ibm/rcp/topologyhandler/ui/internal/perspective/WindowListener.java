package com.ibm.rcp.topologyhandler.ui.internal.perspective;

import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Forwards window activation to a perspective listener, activating the perspective of the active
 * window's page and deactivating the perspectives of all other windows.
 */
public class WindowListener implements IWindowListener {

    /** Single delegate perspective listener. */
    private PerspectiveListener pl;

    /** Last window activated */
    private IWorkbenchWindow last;

    /**
     * Construct a window listener.
     */
    public WindowListener() {
        pl = new PerspectiveListener();
    }

    /**
     * A new window has been opened. Treat it as activated once the display gets to it.
     */
    public synchronized void windowOpened(final IWorkbenchWindow window) {
        /*
         * Run asynchronously so the activation is handled on the display thread.
         */
        window.getShell().getDisplay().asyncExec(new Runnable() {
            public void run() {
                // Goes through the same path as a real activation, so a later activation of the
                // same window does nothing.
                windowActivated(window);
            }
        });
    }

    /**
     * The window has been activated. Activate its perspective and deactivate the perspectives of
     * all other windows.
     */
    public void windowActivated(IWorkbenchWindow window) {
        // Repeated activations of the same window are ignored, so perspectives are re-notified
        // only when focus moves to a different window.
        if (window != last) {
            last = window;
            IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
            for (int cnt = 0; cnt < windows.length; cnt++) {
                IWorkbenchPage page = windows[cnt].getActivePage();
                if (page != null) {
                    IPerspectiveDescriptor persp = page.getPerspective();
                    if (persp != null) {
                        // Only the passed window gets an activation; every other window with an
                        // active page and perspective gets a deactivation, so the listener sees
                        // one active perspective at a time.
                        if (windows[cnt] == window) {
                            pl.perspectiveActivated(page, persp);
                        } else {
                            pl.perspectiveDeactivated(page, persp);
                        }
                    }
                }
            }
        }
    }

    /**
     * The window has been deactivated.
     */
    public void windowDeactivated(IWorkbenchWindow window) {
        // not implemented
    }

    /**
     * The window has been closed.
     */
    public void windowClosed(IWorkbenchWindow window) {
        // not implemented
    }
}
