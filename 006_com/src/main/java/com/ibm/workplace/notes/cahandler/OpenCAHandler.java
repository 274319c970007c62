package com.ibm.workplace.notes.cahandler;

import com.ibm.workplace.noteswc.NoteswcPlugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.program.Program;
import org.eclipse.ui.PlatformUI;

/**
 * Opens again the pages of composite applications that were open in the last session: the tabs of
 * the session keep each page's cai: URL under its page id.
 */
public class OpenCAHandler {

	public static void showStagedCAs() {
		final List<String> urls = new ArrayList<String>();
		for (Iterator it = NoteswcPlugin._prevSessionTabs.values().iterator(); it.hasNext();) {
			String url = String.valueOf(it.next());
			if (url.startsWith("cai:")) { //$NON-NLS-1$
				urls.add(url);
			}
		}
		if (urls.isEmpty()) {
			return;
		}
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
			public void run() {
				for (String url : urls) {
					Program.launch(url);
				}
			}
		});
	}
}
