/*
 * Shows a form in a NotesControl as a preference page. It first writes $File_Pref 1, $DialogMode 1
 * and $Calendar_Pref Colors to NotesPreferences/com.ibm.notes.desktopsets. The control is
 * registered with the base page. Listeners route Tab and focus gains to the control's native
 * handle and turn arrow traversal into Tab traversal. computeSize uses the registered control, and
 * the other overrides return null or call the base page.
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

public class CalendarColors extends NotesDocumentPreferencePage {

	/**
	 * The preference writes always run before the control is constructed; the constructed control
	 * is what gets returned.
	 */
	@Override
	protected Control createContents(Composite parent) {
		IEclipsePreferences retRootNode = Platform.getPreferencesService()
				.getRootNode();
		//get Entry
		try {
			// Writing depends on NotesPreferences already existing; if it does not, nothing is
			// stored and the page is still built.
			if (retRootNode.nodeExists("NotesPreferences")) {
				// node() creates the child if it is missing.
				Preferences prefs = retRootNode.node("NotesPreferences").node("com.ibm.notes.desktopsets");
				prefs.put("$File_Pref", "1");
				prefs.put("$DialogMode", "1");
				prefs.put("$Calendar_Pref", "Colors"); // possible values "Alarms", "Colors", "Display" and "Autoprocessing"
			}
		} catch (BackingStoreException e1) {
			// Any BackingStoreException is printed and then dropped.
			e1.printStackTrace();
		}
		
		final NotesControl retCtrl = new NotesControl(parent, SWT.NONE,
				"notes:///0000000000000E00/CalendarProfile?OpenFormHannover");
		retCtrl.setIsEmbeddedInDialog(true); 
		// The base page keeps this control; computeSize fetches it through getNotesCtrl.
		this.setNotesCtrl(retCtrl);

		retCtrl.addTraverseListener(new TraverseListener() {
			@Override
			public void keyTraversed(TraverseEvent e) {
				// Tab next sends focus to the native handle via NotesBootstrap; the event stays
				// unmodified.
				if(e.detail == SWT.TRAVERSE_TAB_NEXT) {
					NotesBootstrap.getNotesBootstrap().setFocus(retCtrl.getHandleNative());
				}
				else if(e.detail == SWT.TRAVERSE_ARROW_NEXT) {
					// The arrow directions are mapped onto the Tab directions and enabled with
					// doit true; any other detail is ignored.
					e.detail = SWT.TRAVERSE_TAB_NEXT;
					e.doit = true;
				}
				else if(e.detail == SWT.TRAVERSE_ARROW_PREVIOUS) {
					e.detail = SWT.TRAVERSE_TAB_PREVIOUS;
					e.doit = true;
				}
			}
		});
		// Since the flag is set above, focus gains are always passed on to the native handle.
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
	 * Returns the registered control's preferred size for a 650 by 590 hint, changed false.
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
		// Calls the base performOk overload with true.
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
