/*
 * Forwards workspace search requests to Notes by posting "##"-separated IPC messages, each tagged
 * 87, through the dispatcher singleton. To open the workspace, it launches the workspace URL
 * before posting.
 */
package com.ibm.workplace.noteswc.search;

import com.ibm.rcp.search.ui.IAdvancedWorkspaceSearchHandler;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;
import com.ibm.workplace.noteswc.util.NoteswcPluginUtil;
import com.ibm.workplace.typeahead.utils.SearchBarTypeaheadUtils;

public class AdvancedWorkspaceSearchHandler implements IAdvancedWorkspaceSearchHandler {

	@Override
	public void send(String query) {

		// The cached typeahead results are emptied before the new query is posted.
		SearchBarTypeaheadUtils.getWorkspaceSearchResults().clear();

		NotesDispatcherService.getInstance().postMessage("WSSearchIPC##" + query,
				87);

	}

	@Override
	public void openWorkspaceAndShowResults(String query) {

		String launchUrl = "notes:///ClientBookmark?OpenWorkspace";
		NoteswcPluginUtil.launchNotesApp(launchUrl, false);

		// The query is appended as is, so a "##" inside it stays in the message.
		NotesDispatcherService.getInstance().postMessage("WSOpenIPC##" + query,
				87);
	}
}
