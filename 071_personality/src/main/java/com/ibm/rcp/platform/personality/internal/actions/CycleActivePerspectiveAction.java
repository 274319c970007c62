package com.ibm.rcp.platform.personality.internal.actions;

import com.ibm.rcp.ui.views.AbstractViewPartWithPreview;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

/**
 * This Action gives the abillity to cycle the active part (and its controls) in the current window.
 * 
 */
public class CycleActivePerspectiveAction extends Action {

    private static final String NEXT_PART_ACTION_ID = "com.ibm.rcp.ui.nextPart"; //$NON-NLS-1$

    private static final String PREV_PART_ACTION_ID = "com.ibm.rcp.ui.prevPart"; //$NON-NLS-1$

    /**
     * The window
     */
    private IWorkbenchWindow window;

    /**
     * The flag to indicate if should be setting to the next part
     */
    private boolean next;

    /**
     * The current index
     */
    private int index;

    private static final Logger logger = Logger.getLogger("com.ibm.rcp.platform.personality"); //$NON-NLS-1$

    /**
     * The constructor
     * 
     * @param window the window
     * @param next the flag indicating if next or prev
     */
    public CycleActivePerspectiveAction(IWorkbenchWindow window, boolean next) {
        this.window = window;
        this.next = next;

        if (next) {
            setActionDefinitionId(NEXT_PART_ACTION_ID);
        } else {
            setActionDefinitionId(PREV_PART_ACTION_ID);
        }
    }

    @Override
    public void run() {
        // get the active page
        IWorkbenchPage page = window.getActivePage();

        IWorkbenchPart activePart = page.getActivePart();

        // if the active part is an AbstractViewPartWithPreview, then activate the next/prev control
        // or view
        if (activePart instanceof AbstractViewPartWithPreview) {
            activateNextPartControl(page, (AbstractViewPartWithPreview) activePart);
        } else {
            // the active part is not one of ours, so activate the next/prev part
            activateNextPart(page, activePart);
        }
    }

    /**
     * Activate the next part based on the browse setting
     * 
     * @param page the page to activate the next part on
     * @param part the current part
     */
    private void activateNextPart(IWorkbenchPage page, IWorkbenchPart part) {
        IWorkbenchPart nextPart = null;

        // get the views that the page knows about
        IViewReference[] bookmarkableActions = page.getViewReferences();

        // iterate over the views until we match the current part
        for (int i = 0; i < bookmarkableActions.length; i++) {
            // If the part is not among the view references, index keeps its value from the
            // previous call. getPart(true) may restore views not yet created.
            if (part.equals(((IWorkbenchPartReference) bookmarkableActions[i]).getPart(true))) {
                index = i;
                break;
            }
        }

        // is this the first or last in the list of views?
        int newIndex;
        // Wraps around at both ends. With 3 views, forward from 2 gives 0 and backward from 0
        // gives 2.
        if (next) { // browse forward
            newIndex = (index == bookmarkableActions.length - 1) ? 0 : (index + 1);
        } else { // browse backward
            newIndex = (index == 0) ? (bookmarkableActions.length - 1) : (index - 1);
        }

        // get the new part based on the new index
        if (newIndex >= 0 && newIndex < bookmarkableActions.length) {
            nextPart = ((IWorkbenchPartReference) bookmarkableActions[newIndex]).getPart(true);
        }

        if (nextPart == null) {
            return;
        }

        // if the next part is of type AbstractViewPartWithPreview, then set focus to the first
        // control
        if (nextPart instanceof AbstractViewPartWithPreview) {
            // The part is activated before its controls get focus. If no control accepts focus,
            // the part stays active anyway.
            page.activate(nextPart);

            Control[] controls = ((AbstractViewPartWithPreview) nextPart).getControls();

            if (next) {
                // work forward
                for (int i = 0; i < controls.length; i++) {
                    if (verifyControl(controls[i])) {
                        if (controls[i].setFocus()) {
                            break;
                        }
                    }
                }
            } else {
                // work backaward
                for (int i = controls.length - 1; i >= 0; i--) {
                    if (verifyControl(controls[i])) {
                        if (controls[i].setFocus()) {
                            break;
                        }
                    }
                }
            }
        } else {
            // the next part is not one of ours, so just simply activate it
            page.activate(nextPart);
        }
    }

    /**
     * Activate the next part control based on the browse setting
     * 
     * @param page the page to activate the next part control on
     * @param activePart the currently active part
     */
    private void activateNextPartControl(final IWorkbenchPage page,
            final AbstractViewPartWithPreview activePart) {

        // Runs later on the UI thread, which SWT focus queries and setFocus require.
        UIJob job = new UIJob("Set focus to next control in part") { //$NON-NLS-1$

            public IStatus runInUIThread(IProgressMonitor monitor) {
                // get the display
                Display display = PlatformUI.getWorkbench().getDisplay();

                // get the array of controls in the active part
                Control[] controls = activePart.getControls();

                // copy the valid controls into a new array
                List<Control> tempControls = new ArrayList<Control>();
                // Only non-null, undisposed, non-zero-sized controls take part in cycling.
                for (int i = 0; i < controls.length; i++) {
                    if (verifyControl(controls[i])) {
                        tempControls.add(controls[i]);
                    }
                }

                final Control[] tempArray = tempControls.toArray(new Control[tempControls.size()]);

                // found is the currently focused control
                int found = -1;
                Control currFocus = display.getFocusControl();
                // now traverse the parent chain of current focus to
                // get which control has focus
                while (currFocus != null) {
                    for (int i = 0; i < tempArray.length; i++) {
                        if (tempArray[i].equals(currFocus)) {
                            found = i;
                            break;
                        }
                    }
                    // check if there is valid focus
                    if (found != -1) {
                        break;
                    }
                    currFocus = currFocus.getParent();
                }

                // Focus outside every valid control leaves focus unchanged.
                if (found == -1) {
                    return Status.CANCEL_STATUS;
                }

                // activateNextPart reads the same next flag, so leaving the part moves forward or
                // backward to match.
                if (next) {
                    /**
                     * It will set the focus to: 1. the next control if there is one in the part, 2.
                     * otherwise, the first control in the next part, if there is one. 3. otherwise,
                     * the focus is not changed
                     */
                    if (found == (tempArray.length - 1)) {
                        // at the last control, so go to first control in next
                        // part
                        activateNextPart(page, activePart);
                    } else {
                        // set the focus on all controls until we find one
                        // that can set focus
                        if (!setFocus(tempArray, (found + 1))) {
                            // no more controls in this part
                            // go on to the next part
                            activateNextPart(page, activePart);
                        }
                    }
                } else {
                    /**
                     * It will set the focus to: 1. the previous control if there is one in the part, 2.
                     * otherwise, the last control in the previous part, if there is one. 3.
                     * otherwise, the focus is not changed
                     */
                    if (found == 0) {
                        // at the first control, so go to last control in
                        // previous part
                        activateNextPart(page, activePart);
                    } else {
                        // set the focus on all controls until we find one
                        // that can set focus
                        if (!setFocus(tempArray, (found - 1))) {
                            // no more controls in this part
                            // go on to the previous part
                            activateNextPart(page, activePart);
                        }
                    }
                }
                return Status.OK_STATUS;
            }
        };
        job.schedule();
    }

    /**
     * Set the focus to the control based on the given start index and order. Work in forward
     * direction if next={@link #next} is true, otherwise, work backwards.
     * 
     * @param controls the list of controls
     * @param startIndex the index to start in the control list
     * @return true if a control was able to have focus set on it, otherwise false
     */
    private boolean setFocus(Control[] controls, int startIndex) {
        // assume this is not setting focus correctly
        boolean result = false;
        // Scans from startIndex toward the end or start, skipping controls that refuse focus.
        // Returns false only if none accepts it.
        if (next) {
            /**
             * try to set the focus on the next controls until a control can be focused
             */
            for (int i = startIndex; i < controls.length; i++) {
                if (controls[i].setFocus()) {
                    result = true;
                    break;
                }
            }
        } else {
            /**
             * try to set the focus on the prev controls until a control can be focused
             */
            for (int i = startIndex; i >= 0; i--) {
                if (controls[i].setFocus()) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Test if the passed in Control is not null, is not disposed, and has valid size (width and
     * height).
     * 
     * @param control the control to test
     * @return true if the control is OK, otherwise false
     */
    private boolean verifyControl(Control control) {
        boolean result = true;
        if (control == null) {
            // don't expect to have null
            result = false;
            logger.severe(CycleActivePerspectiveAction.class.getName() + ": null argument"); //$NON-NLS-1$
        } else if (control.isDisposed()) {
            // don't expect to have a disposed control
            result = false;
            logger.severe(CycleActivePerspectiveAction.class.getName() + ": widget disposed"); //$NON-NLS-1$
        } else if (control.getSize().x <= 0 || control.getSize().y <= 0) {
            // control does not have valid dimensions, so don't use it
            result = false;
        }
        return result;

    }
}
