/*
 * Shows a form inside a NotesControl as a preference page, after writing three entries into the
 * NotesPreferences/com.ibm.notes.desktopsets preference node. createContents does the writes first
 * and only then builds the control. It registers the control with the base page and attaches
 * keyboard and focus listeners that pass focus to the control's native handle. Sizing, OK, cancel
 * and leave handling go through inherited page methods, which reach the control through
 * getNotesCtrl.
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

public class AccessDelegationMailCal extends NotesDocumentPreferencePage {

	/**
	 * Runs the preference writes every time it is called, before the control exists, then returns
	 * the control as the page contents.
	 */
	protected Control createContents(Composite parent) {
		IEclipsePreferences retRootNode = Platform.getPreferencesService()
				.getRootNode();
		//get Entry
		try {
			// The writes happen only when the NotesPreferences node already exists; otherwise
			// nothing is written and the control is still created.
			if (retRootNode.nodeExists("NotesPreferences")) {
				// Preferences.node creates the com.ibm.notes.desktopsets child if it is missing,
				// so only the parent needs the existence check.
				Preferences prefs = retRootNode.node("NotesPreferences").node("com.ibm.notes.desktopsets");
				prefs.put("$File_Pref", "1");
				prefs.put("$DialogMode", "2");
				prefs.put("$Delegation", "0"); // "0" => Mail and Calendar
			}
		} catch (BackingStoreException e1) {
			// A BackingStoreException from nodeExists is only printed, and page creation goes on
			// without the writes.
			e1.printStackTrace();
		}
		
		final NotesControl retCtrl = new NotesControl(parent, SWT.NONE,
				"notes:///0000000000000E00/CalendarProfile?OpenFormHannover");
		retCtrl.setIsEmbeddedInDialog(true); 
		// Registering the control is what lets computeSize below find it through getNotesCtrl.
		this.setNotesCtrl(retCtrl);

		retCtrl.addTraverseListener(new TraverseListener() {
			@Override
			public void keyTraversed(TraverseEvent e) {
				// Tab forward hands focus to the control's native handle through NotesBootstrap;
				// the event is left as it is.
				if (e.detail == SWT.TRAVERSE_TAB_NEXT) {
					NotesBootstrap.getNotesBootstrap().setFocus(retCtrl.getHandleNative());
				}
				else if(e.detail == SWT.TRAVERSE_ARROW_NEXT) {
					// Arrow traversal is rewritten into Tab traversal with doit set, so the next
					// arrow acts like Tab and the previous arrow like Shift+Tab; every other
					// traversal kind passes through untouched.
					e.detail = SWT.TRAVERSE_TAB_NEXT;
					e.doit = true;
				}
				else if(e.detail == SWT.TRAVERSE_ARROW_PREVIOUS) {
					e.detail = SWT.TRAVERSE_TAB_PREVIOUS;
					e.doit = true;
				}
			}
		});
		// Guarded by the embedded-in-dialog flag set above; whenever the control gains focus,
		// focus is passed on to its native handle, and losing focus needs nothing.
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
	 * Asks the control for its preferred size with a 650 by 590 hint and changed false; with no
	 * control registered yet it falls back to the inherited size.
	 */
	public Point computeSize() {
		if (super.getNotesCtrl() != null) {
			return super.getNotesCtrl().computeSize(650, 590, false);
		}
		return super.computeSize();
	}

	@Override
	public String getUrl() {
		return null;
	}

	/**
	 * Adds nothing to the inherited behaviour.
	 */
	@Override
	public boolean okToLeave() {
		return super.okToLeave();
	}

	public boolean performOk() {
		// OK goes to the base class's performOk overload, passing true.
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
