/*
 * A base class for external action delegates. It gives subclasses helpers to refresh a view part
 * after an action changes a folder, and to read the action name and named parameters carried in a
 * user action's ExternalParamActionKey. getOutlineAction returns null by default so that
 * subclasses can override it.
 */
package com.ibm.rcp.csiviews.actions;

import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.csi.types.UserAction;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.viewpart.CSIViewPart;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.progress.UIJob;

/**
 * @see com.ibm.rcp.csiviews.actions.IExternalActionDelegate
 *
 */
public abstract class AbstractExternalActionDelegate implements IExternalActionDelegate {

    private static Logger _logger = Logger.getLogger(AbstractExternalActionDelegate.class
        .getName(), "com.ibm.rcp.csiviews.csiviews");

    /**
     * Method refreshUI.
     *
     * @param viewpart
     * @param runtimeFolder
     */
    protected void refreshUI(final CSIViewPart viewpart, final IRuntimeFolder runtimeFolder) {
        // The refresh happens later on the UI thread through a system UIJob, so this method
        // returns before contentChanged runs; if either argument is null, only a warning is
        // logged.
        if ((viewpart != null) && (runtimeFolder != null)) {
            UIJob job = new UIJob("Refresh UI") { //$NON-NLS-1$

				public IStatus runInUIThread(IProgressMonitor monitor) {
					if(_logger.isLoggable(Level.FINE)) {
						_logger.log(Level.FINE, "ok, refreshing the viewer from external action delegate");
					}
					viewpart.contentChanged(runtimeFolder);
					return Status.OK_STATUS;
				}
            };
            job.setSystem(true);
            job.schedule();
        } else {
			if(_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, "err.abstractexternalactiondelegate.exception");
			}
        }
    }

    /**
     * @see com.ibm.rcp.csiviews.actions.IExternalActionDelegate#getOutlineAction(
     *      com.ibm.rcp.csiviews.util.IApplicationType, com.ibm.csi.types.OutlineEntry)
     * @param applicationType
     * @param outlineEntry
     * @return Action[]
     */
    public Action[] getOutlineAction(IApplicationType applicationType, OutlineEntry outlineEntry) {
        // Default of no outline actions; subclasses override to supply them.
        return null;
    }

    /**
     * Method getActionName.
     *
     * @param userAction
     * @return String
     */
    protected String getActionName(UserAction userAction) {
        // The action key must be an ExternalParamActionKey for the cast to hold; a missing key
        // gives null instead of an id.
        ExternalParamActionKey key = (ExternalParamActionKey) userAction.getActionKey();
        if (key == null) {
            return null;
        } else {
            return key.getUniqueId();
        }
    }

    /**
     * Method getActionParameter.
     *
     * @param userAction
     * @param name
     * @return Object
     */
    protected Object getActionParameter(UserAction userAction, String name) {
        // Returns null for a null action or name, and for a key whose parameters are null or
        // empty, before looking the name up.
        if ((userAction == null) || (name == null)) {
            return null;
        } else {

            ExternalParamActionKey key = (ExternalParamActionKey) userAction.getActionKey();
            if ((key == null) || (key.getParameters() == null) || (key.getParameters().isEmpty())) {
                return null;
            } else {

                return key.getParameters().get(name);

            }

        }
    }

}
