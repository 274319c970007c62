/*
 * A Window-menu entry for one workbench window. Its text is the window shell's title, cut to 50
 * characters. Running it restores the shell if minimized and then activates it. Its id is fixed at
 * construction from the window's hash code. Both getText and run assert that the window and its
 * shell exist and the shell is not disposed.
 */
package com.ibm.rcp.platform.personality.internal.actions;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * WindowAction is a wrapper action that represents the active shells in the
 * workbench on the Window menu.
 */
public class WindowAction extends Action {
    private IWorkbenchWindow window;

    private String id;

    private static final int MAX_TEXT_LENGTH = 50;

    public WindowAction(IWorkbenchWindow window) {
        super();
        this.window = window;
        // The window is dereferenced here, so a null window fails at construction.
        id = Integer.toString(window.hashCode());
    }

    @Override
    public String getText() {
        Assert.isTrue(checkWindow());
        return truncateText(window.getShell().getText());
    }

    @Override
    public String getId() {
        return id;
    }
    
    @Override
    public void run() {
        Assert.isTrue(checkWindow());
        Shell shell = window.getShell();
        // The shell is restored before activation, so a minimized window comes back on screen.
        if (shell.getMinimized()) {
            shell.setMinimized(false);
        }
        shell.setActive();
    }

    private boolean checkWindow() {
        if (window == null || window.getShell() == null
                || window.getShell().isDisposed()) {
            return false;
        } else {
            return true;
        }
    }

    private String truncateText(String title) {
        StringBuffer stringBuffer = new StringBuffer();
        // A 60-character title becomes its first 50 characters plus "...", 53 in all; a title of
        // exactly 50 is kept whole.
        if (title.length() <= MAX_TEXT_LENGTH) {
            stringBuffer.append(title);
        } else {
            stringBuffer.append(title.substring(0, MAX_TEXT_LENGTH));
            stringBuffer.append("..."); //$NON-NLS-1$
        }
        return stringBuffer.toString();
    }
}
