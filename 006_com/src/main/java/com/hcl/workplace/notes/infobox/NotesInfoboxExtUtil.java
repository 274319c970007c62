/*
 * Implements the side-infobox handler callbacks by posting side-shelf mode strings to
 * NotesDispatcherService: opening in a new window posts EXPAND and then BROWSERREINIT, while
 * showing the infobox posts only BROWSERREINIT.
 */
package com.hcl.workplace.notes.infobox;

import com.ibm.rcp.ui.shelf.ISideInfoboxHandler;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;

public class NotesInfoboxExtUtil implements ISideInfoboxHandler {
    

	public void notifyOpenedinNewWindow() {
		NotesDispatcherService.getInstance().postMessage("SIDESHELFMODE##EXPAND");
		NotesDispatcherService.getInstance().postMessage("SIDESHELFMODE##BROWSERREINIT");
	}

	public void showInfobox() {
		NotesDispatcherService.getInstance().postMessage("SIDESHELFMODE##BROWSERREINIT");
	}

}
