package com.ibm.workplace.noteswc.preferences;

import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;
import com.ibm.workplace.noteswc.swt.NotesControl;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * A preference page that shows a preference document of the mail client (for example the
 * calendar profile form) in an embedded NotesControl, created by the subclass. OK saves the
 * document and closes the control; Cancel closes it without saving.
 */
public abstract class NotesDocumentPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	private NotesControl notesCtrl;

	public void init(IWorkbench workbench) {
		noDefaultAndApplyButton();
	}

	protected void setNotesCtrl(NotesControl notesCtrl) {
		this.notesCtrl = notesCtrl;
	}

	protected NotesControl getNotesCtrl() {
		return notesCtrl;
	}

	/** The tab of the document to show, or null for the one the URL selects. */
	public abstract String getTab();

	/** The notes:// URL of the document, or null when the page creates its control itself. */
	public abstract String getUrl();

	/** Shows the page's tab of the document in the control. */
	public void switchToTab() {
		String tab = getTab();
		if (tab != null && notesCtrl != null && notesCtrl.getHandleNative() != 0) {
			NotesDispatcherService.getInstance().postMessage("<request hWnd=\"" //$NON-NLS-1$
					+ Long.toHexString(notesCtrl.getHandleNative()) + "\"><switchtab tabid=\"" + tab + "\"/></request>"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	public boolean performOk() {
		return performOk(true);
	}

	/** Saves the document when save is set, then closes the control; false when saving failed. */
	public boolean performOk(boolean save) {
		if (notesCtrl == null || notesCtrl.isDisposing()) {
			return true;
		}
		boolean saved = !save || notesCtrl.saveControl() == 0;
		if (saved) {
			notesCtrl.closeControl();
		}
		return saved;
	}

	public boolean performCancel() {
		if (notesCtrl != null && !notesCtrl.isDisposing()) {
			notesCtrl.closeControl();
		}
		return true;
	}
}
