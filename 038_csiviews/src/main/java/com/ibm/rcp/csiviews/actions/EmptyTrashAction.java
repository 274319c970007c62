/*
 * Command handler that empties the trash through the navigator model that the context menu was
 * opened on. execute takes the first selected NavigatorNode and reaches its parent's model. When
 * that model is a CSINavigatorModel, execute schedules a background job that runs the model's
 * custom empty-trash action against its runtime outline.
 */
package com.ibm.rcp.csiviews.actions;

import com.ibm.csi.IDesignDelegate;
import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.runtime.types.IRuntimeOutline;
import com.ibm.csi.types.IParameterizedAction;
import com.ibm.csi.types.ServiceException;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.providers.CSINavigatorModel;
import com.ibm.rcp.csiviews.util.NavigatorNode;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

public class EmptyTrashAction implements IHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The selection is read from the activeMenuSelection variable. If that is not a
		// StructuredSelection whose first element is a NavigatorNode, nothing is scheduled and
		// execute returns null.
		IEvaluationContext context = (IEvaluationContext) event.getApplicationContext();
		if (context instanceof IEvaluationContext) {
			Object obj = context.getVariable("activeMenuSelection");
			if (obj instanceof StructuredSelection) {
				IStructuredSelection sel = (IStructuredSelection) obj;
				if (sel.getFirstElement() instanceof NavigatorNode) {
					NavigatorNode node = (NavigatorNode) sel.getFirstElement();
					// The model is taken from the node's parent, not from the node, and that
					// parent is cast to NavigatorNode.
					Object parent = node.getParent(node);
					Object model = ((NavigatorNode)parent).getModel();
					
					if (model instanceof CSINavigatorModel) {
						// Final so that the anonymous job can capture it.
						final CSINavigatorModel navModel = (CSINavigatorModel)model;
						Job job = new Job("Execute Empty Trash") {
							protected IStatus run(IProgressMonitor monitor) {
								
								IDesignDelegate dd = navModel.get_dd();
								IRuntimeDelegate rd = navModel.getRuntimeDelegate();
								IRuntimeOutline ro = (IRuntimeOutline)navModel.getCsiRuntimeOutline();
								
								try {
									// The action is looked up by its identifier through the design
									// delegate, given a FolderKey parameter set to Empty_Trash,
									// and then executed on the runtime outline.
									IParameterizedAction action = dd.getCustomAction("com.ibm.csi.notes.application.emptytrash");
									action.addParameter("FolderKey", "Empty_Trash");
									rd.executeOutlineAction(ro, action);
								} catch (ServiceException e) {
									// Failures are logged with their cause and the job returns an
									// error status.
									String message = CSIViewsPlugin.getResourceString("str.csiviews.emptytrash.logmessage");
									Logger logger = Logger.getLogger(EmptyTrashAction.class.getName(),
											"com.ibm.rcp.csiviews.csiviews");
									logger.logp(Level.SEVERE, EmptyTrashAction.class.getName(), "execute",
											message, e);
									// The error status carries the same localized message and the
									// exception that caused it.
									return new Status(IStatus.ERROR, "com.ibm.rcp.csiviews", IStatus.OK, message, e);
								}
								
								return Status.OK_STATUS;		
							}
						};
						
						job.setSystem(true);
						job.schedule();
					}
				}
			}
		}
		return null;
	}

	public void addHandlerListener(IHandlerListener arg0) {
		
	}

	public void dispose() {
		
	}

	/**
	 * Always enabled and handled; the listener methods do nothing.
	 */
	public boolean isEnabled() {
		return true;
	}

	public boolean isHandled() {
		return true;
	}

	public void removeHandlerListener(IHandlerListener arg0) {
			
	}	
}
