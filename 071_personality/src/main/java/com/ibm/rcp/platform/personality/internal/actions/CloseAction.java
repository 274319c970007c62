package com.ibm.rcp.platform.personality.internal.actions;

import com.ibm.rcp.platform.personality.widgets.TabbedPerspectiveSwitcher;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * The action to close the current page.
 */
public class CloseAction extends Action {
    
    private IWorkbenchWindow window = null;

    private TabbedPerspectiveSwitcher tabbedPerspectiveSwitcher;

    /**
     * Creates an instance for the specified IWorkbenchWindow.
     * 
     * @param window
     *            the specified IWorkbenchWindow
     */
    public CloseAction(IWorkbenchWindow window) {
        this.window = window;

        // Ties the action to this command id so its key binding can trigger it.
        setActionDefinitionId("com.ibm.rcp.ui.filemenu.close"); //$NON-NLS-1$
    }

    /**
     * When the menu item is selected the respective action is executed. 
     * In case of perspective the current perspective is closed.
     * In case of tabs, closes the respective perspective
     */
    public void runWithEvent(final Event event) {

        if (window != null) {
            // While the shell is disabled the action does nothing.
            if (!window.getShell().isEnabled()) {
                return; // Shell is disabled, so Close action can be ignored
            }
        }

        String perspectiveId = null;

        // From a menu item, the target perspective comes from the menu's PERSPECTIVE_ID data. From
        // any other source, the action only goes on when focus lies inside the shell's
        // "pageComposite" control.
        if (event.widget instanceof MenuItem) {
            Menu menu = ((MenuItem)event.widget).getParent();
            Object obj = menu.getData("PERSPECTIVE_ID"); //$NON-NLS-1$
            perspectiveId = obj instanceof String ? (String)obj : null;
        } else {
            if (window.getShell() != null) {
                Object tmp = window.getShell().getData("pageComposite"); //$NON-NLS-1$
                if (tmp instanceof Control) {
                    Control pageComposite = (Control)tmp;
                    Control focusedControl = Display.getCurrent().getFocusControl();
                    if (focusedControl != null) {
                        // Walks up from the focused control until it reaches pageComposite or a
                        // control with no parent. With no focused control, or no pageComposite
                        // stored, the action goes on.
                        while ((focusedControl.getParent() != null) && (focusedControl != pageComposite)) {
                            focusedControl = focusedControl.getParent();
                        }
                        if (focusedControl != pageComposite) {
                            return; // Focus is not on the pageComposite, so Close action can
                                    // be ignored.
                        }
                    }
                }
            }
        }
        
        // With a switcher, the named perspective is closed, or the switcher handles the current
        // one. Without a switcher, the whole window is closed.
        if (tabbedPerspectiveSwitcher != null) {
            if (perspectiveId != null) {
                tabbedPerspectiveSwitcher.closePerspective(null, perspectiveId);
            } else {
                tabbedPerspectiveSwitcher.handleClose(window);
            }
        } else if (window != null){
            window.close();
        }
    }

    public void setTabbedPerspectiveSwitcher(TabbedPerspectiveSwitcher switcher) {
        this.tabbedPerspectiveSwitcher = switcher;
    }
}
