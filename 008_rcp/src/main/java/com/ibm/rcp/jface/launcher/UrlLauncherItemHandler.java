/*
 * Command handler that opens the URL passed as a command parameter with the operating system's
 * associated program, always enabled and keeping no listeners or state.
 */
package com.ibm.rcp.jface.launcher;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.swt.program.Program;

class UrlLauncherItemHandler implements IHandler {

	public void addHandlerListener(IHandlerListener listener) {

	}

	public void dispose() {

	}

	public Object execute(ExecutionEvent event) throws ExecutionException {
		String data = event.getParameter(UrlLauncherContributionItem.URL_ITEM_ATTRIBUTE_URL);
		// A missing or empty URL parameter launches nothing; execute returns null either way.
		if (data != null && data.compareTo("") != 0) { //$NON-NLS-1$
			LauncherContributionItem src = (LauncherContributionItem) event.getTrigger();
			if (src != null) {
				src.getProgressMonitor();
			}
			// SWT hands the string to the platform's default handler, such as a browser for a web
			// address.
			Program.launch(data);
		}
		return null;
	}

	public boolean isEnabled() {
		return true;
	}

	public boolean isHandled() {
		return true;
	}

	public void removeHandlerListener(IHandlerListener listener) {

	}

}
