/*
 * Creates a preference page around a NotesControl showing a form. Before the control exists, it
 * writes $File_Pref 1, $DialogMode 2 and $Delegation 1 into
 * NotesPreferences/com.ibm.notes.desktopsets. The control is registered with the base page.
 * Traverse and focus listeners move keyboard focus to its native handle and map arrow traversal
 * onto Tab traversal. The other methods return null or forward to the base page.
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

public class AccessDelegationSchedule extends NotesDocumentPreferencePage {

	/**
	 * Order matters only in that the three puts finish before the NotesControl is constructed; the
	 * method returns that control.
	 */
	@Override
	protected Control createContents(Composite parent) {
		IEclipsePreferences retRootNode = Platform.getPreferencesService()
				.getRootNode();
		//get Entry
		try {
			// Skips all three writes when NotesPreferences is absent, leaving whatever values the
			// node tree already had.
			if (retRootNode.nodeExists("NotesPreferences")) {
				// The child node is created by node() if needed, so no second existence check is
				// made.
				Preferences prefs = retRootNode.node("NotesPreferences").node("com.ibm.notes.desktopsets");
				prefs.put("$File_Pref", "1");
				prefs.put("$DialogMode", "2");
				prefs.put("$Delegation", "1"); // "1" => Schedule
			}
		} catch (BackingStoreException e1) {
			// A failing existence check is printed, and the page is built anyway.
			e1.printStackTrace();
		}
		
		final NotesControl retCtrl = new NotesControl(parent, SWT.NONE,
				"notes:///0000000000000E00/CalendarProfile?OpenFormHannover");
		retCtrl.setIsEmbeddedInDialog(true); 
		// Registers the control so getNotesCtrl, used by computeSize, returns it.
		this.setNotesCtrl(retCtrl);

		retCtrl.addTraverseListener(new TraverseListener() {
			@Override
			public void keyTraversed(TraverseEvent e) {
				// Tab next focuses the control's native handle via NotesBootstrap; doit and detail
				// are not changed.
				if(e.detail == SWT.TRAVERSE_TAB_NEXT) {
					NotesBootstrap.getNotesBootstrap().setFocus(retCtrl.getHandleNative());
				}
				else if(e.detail == SWT.TRAVERSE_ARROW_NEXT) {
					// Arrow traversal is converted into the matching Tab direction and allowed
					// with doit true; other details are left alone.
					e.detail = SWT.TRAVERSE_TAB_NEXT;
					e.doit = true;
				}
				else if(e.detail == SWT.TRAVERSE_ARROW_PREVIOUS) {
					e.detail = SWT.TRAVERSE_TAB_PREVIOUS;
					e.doit = true;
				}
			}
		});
		// With the flag set above, any focus gain is handed on to the native handle.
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
	 * Returns the preferred size of the registered control for a 650 by 590 hint, with changed
	 * false.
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
		// Delegates OK to the base performOk overload that takes a boolean, passing true.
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
