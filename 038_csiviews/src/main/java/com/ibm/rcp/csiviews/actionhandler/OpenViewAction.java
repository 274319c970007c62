package com.ibm.rcp.csiviews.actionhandler;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.program.Program;

/**
 * The action which will open the link to View URL in the browser.
 */
public class OpenViewAction extends Action {

	/**
	 * The View URL link to open.
	 */
	private String url;

	/**
	 * Creates an action with the given label and link.
	 * 
	 * @param viewUrlTxt
	 *            label of Action
	 * @param viewUrl
	 *            link of Action
	 */
	public OpenViewAction(String viewUrlTxt, String viewUrl) {
		super(viewUrlTxt);
		url = viewUrl;
	}

	@Override
	public void run() {
		super.run();
		
		// A null link makes the action a no-op. Otherwise the string is handed to Program.launch,
		// which opens it with the system's associated program.
		if (url != null) {
			Program.launch(url);
		}
	}
}
