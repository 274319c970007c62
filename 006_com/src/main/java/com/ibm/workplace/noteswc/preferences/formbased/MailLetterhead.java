/*
 * Hosts a NotesControl inside a preference page, preceded by writes to the Eclipse preference
 * tree. createContents puts "$File_Pref", "$DialogMode" and "$Mail_Pref" into the desktopsets
 * child of NotesPreferences. It then builds the control, registers it via setNotesCtrl and adds
 * listeners that forward keyboard focus to the native handle through NotesBootstrap. Navigation
 * and OK/Cancel handling go to the base class, and computeSize measures the registered control.
 */
package com.ibm.workplace.noteswc.preferences.formbased;

import com.ibm.workplace.noteswc.NotesBootstrap;
import com.ibm.workplace.noteswc.preferences.NotesDocumentPreferencePage;
import com.ibm.workplace.noteswc.swt.NotesControl;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * A preference page to display Notes mail letterhead user preferences
 */
public class MailLetterhead extends NotesDocumentPreferencePage {

	/**
	 * @see org.eclipse.jface.preference.PreferencePage#createContents(Composite parent)
	 */
	@Override
	protected Control createContents(Composite parent) {

		IEclipsePreferences dsRoot = Platform.getPreferencesService().getRootNode();

		try {
			if (dsRoot.nodeExists("NotesPreferences")) {
				// node() creates missing children, so the desktopsets node is added on first use
				// as long as NotesPreferences exists.
				Preferences ndsNode = dsRoot.node("NotesPreferences").node("com.ibm.notes.desktopsets");
				ndsNode.put("$File_Pref", "1");
				ndsNode.put("$DialogMode", "0");
				ndsNode.put("$Mail_Pref", "Letterhead");
			}
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}

		final NotesControl retCtrl = new NotesControl(parent, SWT.NONE, "notes:///0000000000000E00/CalendarProfile?OpenFormHannover");
		retCtrl.setIsEmbeddedInDialog(true);
		setNotesCtrl(retCtrl);
		retCtrl.addTraverseListener(new TraverseListener() {

			public void keyTraversed(TraverseEvent event) {
				// Only this branch leaves the event as SWT set it; it just calls
				// NotesBootstrap.setFocus with the native handle.
				if (event.detail == SWT.TRAVERSE_TAB_NEXT) {
					NotesBootstrap.getNotesBootstrap().setFocus(retCtrl.getHandleNative());
				} else if (event.detail == SWT.TRAVERSE_ARROW_NEXT) {
					event.detail = SWT.TRAVERSE_TAB_NEXT;
					event.doit = true;
				} else if (event.detail == SWT.TRAVERSE_ARROW_PREVIOUS) {
					event.detail = SWT.TRAVERSE_TAB_PREVIOUS;
					event.doit = true;
				}
			}
		});
		// This check reads the flag set just after construction and decides whether the focus
		// listener is attached.
		if (retCtrl.getIsEmbeddedInDialog()) {
			retCtrl.addFocusListener(new FocusListener() {

				public void focusGained(FocusEvent event) {
					NotesBootstrap.getNotesBootstrap().setFocus(retCtrl.getHandleNative());
				}

				public void focusLost(FocusEvent event) {
				}
			});
		}
		return retCtrl;
	}

	public Point computeSize() {
		// Passes fixed hints of 650 wide by 590 high instead of SWT.DEFAULT, so the result follows
		// those hints rather than the content; false permits cached layout data.
		return super.getNotesCtrl().computeSize(650, 590, false);
	}

	@Override
	public String getTab() {
		// return default
		return null;
	}

	@Override
	public String getUrl() {
		// return default
		return null;
	}

	@Override
	public boolean okToLeave() {
		return super.okToLeave();
	}

	/**
	 * Override PreferencePage#performOk() method
	 */
	@Override
	public boolean performOk() {
		return super.performOk(true);
	}

	@Override
	public void switchToTab() {
		super.switchToTab();
	}

	/**
	 * Override PreferencePage#performCancel() method
	 */
	@Override
	public boolean performCancel() {
		return super.performCancel();
	}
}
