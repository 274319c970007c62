/*
 * Builds a preference page showing a form in a NotesControl. It first stores $File_Pref 1,
 * $DialogMode 1 and $Calendar_Pref Alarms under NotesPreferences/com.ibm.notes.desktopsets.
 * createContents then makes the control, registers it with the base page and adds listeners that
 * move keyboard focus to the control's native handle. Arrow traversal behaves like Tab traversal.
 * Size comes from the registered control, and the remaining methods defer to the base page.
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

public class CalendarAlarms extends NotesDocumentPreferencePage {

	/**
	 * Runs the writes and then builds the control on every call, so the stored entries exist
	 * before the control is created.
	 */
	@Override
	protected Control createContents(Composite parent) {
		IEclipsePreferences retRootNode = Platform.getPreferencesService()
				.getRootNode();
		//get Entry
		try {
			// When NotesPreferences is missing, nothing is written, yet the control is still
			// returned.
			if (retRootNode.nodeExists("NotesPreferences")) {
				// node() makes com.ibm.notes.desktopsets if it does not exist yet.
				Preferences prefs = retRootNode.node("NotesPreferences").node("com.ibm.notes.desktopsets");
				prefs.put("$File_Pref", "1");
				prefs.put("$DialogMode", "1");
				prefs.put("$Calendar_Pref", "Alarms"); // possible values "Alarms", "Colors", "Display" and "Autoprocessing"
			}
		} catch (BackingStoreException e1) {
			// Only printed; a failed check leaves the entries unwritten.
			e1.printStackTrace();
		}
		
		final NotesControl retCtrl = new NotesControl(parent, SWT.NONE,
				"notes:///0000000000000E00/CalendarProfile?OpenFormHannover");
		retCtrl.setIsEmbeddedInDialog(true); 
		// After this call getNotesCtrl returns the control, which computeSize depends on.
		this.setNotesCtrl(retCtrl);

		retCtrl.addTraverseListener(new TraverseListener() {
			@Override
			public void keyTraversed(TraverseEvent e) {
				// On Tab next, focus is pushed to the control's native handle through
				// NotesBootstrap, and the event goes on unchanged.
				if(e.detail == SWT.TRAVERSE_TAB_NEXT) {
					NotesBootstrap.getNotesBootstrap().setFocus(retCtrl.getHandleNative());
				}
				else if(e.detail == SWT.TRAVERSE_ARROW_NEXT) {
					// The next and previous arrows are turned into Tab next and Tab previous with
					// doit true; all other traversals are untouched.
					e.detail = SWT.TRAVERSE_TAB_NEXT;
					e.doit = true;
				}
				else if(e.detail == SWT.TRAVERSE_ARROW_PREVIOUS) {
					e.detail = SWT.TRAVERSE_TAB_PREVIOUS;
					e.doit = true;
				}
			}
		});
		// The flag was set true above; gaining focus forwards it to the native handle, and focus
		// loss is ignored.
		if(retCtrl.getIsEmbeddedInDialog()){
			retCtrl.addFocusListener(new FocusListener() {
				
				@Override
				public void focusLost(FocusEvent e) {
					//nothing to do
				}
				
				@Override
				public void focusGained(FocusEvent e) {
					NotesBootstrap.getNotesBootstrap().setFocus(retCtrl.getHandleNative());
				}
			});
		}

		return retCtrl;
	}

	@Override
	public String getTab() {
		return null;
	}

	/**
	 * Preferred size of the registered control, computed with width hint 650, height hint 590 and
	 * changed false.
	 */
	public Point computeSize() {
		return super.getNotesCtrl().computeSize(650, 590, false);
	}

	@Override
	public String getUrl() {
		return null;
	}

	@Override
	public boolean okToLeave() {
		return super.okToLeave();
	}

	public boolean performOk() {
		// OK calls the base performOk with the argument true.
		return super.performOk(true);
	}
	
	@Override
	public void switchToTab() {
		super.switchToTab();
	}

	@Override
	public boolean performCancel() {
		return super.performCancel();
	}
}
