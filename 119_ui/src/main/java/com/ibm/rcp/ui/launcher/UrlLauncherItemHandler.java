package com.ibm.rcp.ui.launcher;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.program.Program;

/**
 * Command handler of URL launcher items: opens the item's URL with the program the system
 * associates with it.
 */
class UrlLauncherItemHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		String url = event.getParameter(UrlLauncherContributionItem.URL_ITEM_ATTRIBUTE_URL);
		if (url != null && url.length() > 0) {
			Program.launch(url);
		}
		return null;
	}
}
