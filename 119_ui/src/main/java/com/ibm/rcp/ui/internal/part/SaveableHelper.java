package com.ibm.rcp.ui.internal.part;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.ui.ISaveablePart;
import org.eclipse.ui.ISaveablePart2;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchMessages;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.internal.dialogs.EventLoopProgressMonitor;
import org.eclipse.ui.internal.progress.ProgressMonitorJobsDialog;

/**
 * Utility class for save routines
 */
public class SaveableHelper {
    /**
     * Returns true iff perform save and close.
     * @param saveable
     * @param part
     * @param window
     * @param confirm
     * @return boolean
     */
    public static boolean savePart(final ISaveablePart saveable, IWorkbenchPart part, IWorkbenchWindow window, boolean confirm) {
                // If the part is not dirty, do not save it.
        if (!saveable.isDirty())
                return true;
        
        // If confirmation is required ..
        if (confirm) {
            // test if we are allowed to close without saving
            if (saveable instanceof ISaveablePart2) {
                // the part handles the prompt itself; Yes saves and a cancel stops the close
                switch (((ISaveablePart2) saveable).promptToSaveOnClose()) {
                case ISaveablePart2.YES:
                    break;
                case ISaveablePart2.CANCEL:
                    return false;
                default:
                    return true;
                }
            } else {
                String title = WorkbenchMessages.Save_Resource; 
                String msg = WorkbenchMessages.EditorManager_saveChangesQuestion;  

                // Show a dialog.
                String[] buttons = new String[] { IDialogConstants.YES_LABEL,
                        IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL};

                // The default button index 0 is Yes; the cases below rely on the button array
                // order Yes, No, Cancel.
                MessageDialog d = new MessageDialog(window.getShell(), title,
                        null, msg, MessageDialog.QUESTION, buttons, 0);

                switch(d.open()) {
                case 0: // Yes
                    break;
                // No: close without saving.
                case 1:
                    return true;
                // Cancel, and any other result such as closing the dialog, stops the close.
                default: // Cancel
                    return false;
                }
            }
        }

        // Do the save.
        IRunnableWithProgress progressOp = new IRunnableWithProgress() {
            public void run(IProgressMonitor monitor) {
                // EventLoopProgressMonitor keeps the UI event loop running while the save runs on
                // the UI thread.
                IProgressMonitor monitorWrap = new EventLoopProgressMonitor(
                        monitor);
                saveable.doSave(monitorWrap);
            }
        };
        return runProgressMonitorOperation(WorkbenchMessages.Save, progressOp, window);
    }

    /**
     * @param opName
     * @param progressOp
     * @param window
     * @return
     */
    static boolean runProgressMonitorOperation(String opName,
            final IRunnableWithProgress progressOp, IWorkbenchWindow window) {
        // Pick the runnable context to run the operation in.
        IRunnableContext context;
        // An ApplicationWindow is itself a runnable context; any other window gets a jobs progress
        // dialog on its shell.
        if (window instanceof ApplicationWindow) {
            context = (ApplicationWindow)window;
        } else {
            context = new ProgressMonitorJobsDialog(window
                    .getShell());
        }

        // A one-element array, so the anonymous runnable can pass the cancel state back out.
        final boolean[] wasCanceled = new boolean[1];

        IRunnableWithProgress progressOp2 = new IRunnableWithProgress() {
            public void run(IProgressMonitor monitor)
                    throws InvocationTargetException, InterruptedException {
                progressOp.run(monitor);
                // Cancel state is read from the monitor after the operation finishes.
                wasCanceled[0] = monitor.isCanceled();
            }
        };

        // Do the save.
        try {
            // fork=false runs the operation in the UI thread; cancelable=true lets the user cancel
            // it.
            context.run(false, true, progressOp2);
        } catch (InvocationTargetException e) {
             // Unwrap the exception to get the cause
            String msg = WorkbenchMessages.EditorManager_operationFailed; 
            // A failed save is logged and shown, and wasCanceled is set so the method returns
            // false.
            wasCanceled[0] = true;
            Throwable e2 = e.getTargetException();
            WorkbenchPlugin.log(
                    msg,
                    new Status(IStatus.WARNING, PlatformUI.PLUGIN_ID, 0,
                            msg, e2));
            MessageDialog.openError(window.getShell(),
                    WorkbenchMessages.Error,
                    msg + ':' + e2.getMessage());
        } catch (InterruptedException e) {
            // Interruption is treated the same as a cancel.
            wasCanceled[0] = true;
        }

        // Return whether or not the save succeeded.
        return !wasCanceled[0];
    }
}
