/*
 * Handles workbench commands by forwarding them to navigator view parts in the active page.
 * execute walks every view reference and takes only parts that are already created, since
 * getPart(false) does not restore a view. For the command id com.ibm.rcp.csiviews.DoubleF6Action
 * it switches each such part into key access mode; other ids pass through with no effect. Any
 * exception on the way is wrapped in an ExecutionException that names the command.
 */
package com.ibm.rcp.csiviews.providers;

import com.ibm.rcp.csiviews.viewpart.CSINavViewPart;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.PlatformUI;

public class CSINavCommandDelegate implements IHandler {

	public void addHandlerListener(IHandlerListener handlerListener) {
	}

	public void dispose() {
	}

	public Object execute(ExecutionEvent event) throws ExecutionException {
		try {
			// forward the command to every open navigator view part
			IViewReference[] ref = PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getActivePage()
					.getViewReferences();

			for (int i = 0; i < ref.length; ++i) {
				if (ref[i] != null
						&& ref[i].getPart(false) instanceof CSINavViewPart
						&& ref[i].getPart(false) != null) {
					CSINavViewPart tViewPart = (CSINavViewPart) ref[i]
							.getPart(false);
					if (event.getCommand().getId().equals(
							"com.ibm.rcp.csiviews.DoubleF6Action")) {
						tViewPart.enterKeyAccessMode();
					}
				}
			}
		}

		catch (Exception e) {
			throw new ExecutionException(" Exception: "
					+ event.getCommand().getId(), e);
		}

		// The command result is null in every case.
		return null;
	}

	public boolean isEnabled() {
		return true;
	}

	public boolean isHandled() {
		return true;
	}

	public void removeHandlerListener(IHandlerListener handlerListener) {
	}
}
