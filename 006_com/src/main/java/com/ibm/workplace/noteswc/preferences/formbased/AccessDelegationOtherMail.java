/*
 * Builds a preference page that stores three entries in the
 * NotesPreferences/com.ibm.notes.desktopsets node and then embeds a NotesControl opened on a form
 * address. The $Delegation value written here is 2. createContents registers the control with the
 * base page and hooks traversal and focus so keyboard focus ends up on the control's native
 * handle. The remaining overrides delegate to the base page or return null.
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

public class AccessDelegationOtherMail extends NotesDocumentPreferencePage {

	/**
	 * Each call repeats the writes before constructing the control, so the stored values are in
	 * place when the control is created.
	 */
	protected Control createContents(Composite parent) {
		IEclipsePreferences retRootNode = Platform.getPreferencesService()
				.getRootNode();
		//get Entry
		try {
			// Without an existing NotesPreferences node the writes are skipped silently and the
			// page is still built.
			if (retRootNode.nodeExists("NotesPreferences")) {
				// node() creates the child path on demand; only the top node's presence is tested.
				Preferences prefs = retRootNode.node("NotesPreferences").node("com.ibm.notes.desktopsets");
				prefs.put("$File_Pref", "1");
				prefs.put("$DialogMode", "2");
				prefs.put("$Delegation", "2"); // "2" => Mail
			}
		} catch (BackingStoreException e1) {
			// Failures reading the node tree are printed and otherwise ignored.
			e1.printStackTrace();
		}
		
		final NotesControl retCtrl = new NotesControl(parent, SWT.NONE,
				"notes:///0000000000000E00/CalendarProfile?OpenFormHannover");
		retCtrl.setIsEmbeddedInDialog(true); 
		// The base page keeps this control; getNotesCtrl in computeSize returns it.
		this.setNotesCtrl(retCtrl);

		retCtrl.addTraverseListener(new TraverseListener() {
			@Override
			public void keyTraversed(TraverseEvent e) {
				// Forward Tab moves focus into the control's native window through NotesBootstrap
				// without altering the event.
				if(e.detail == SWT.TRAVERSE_TAB_NEXT) {
					NotesBootstrap.getNotesBootstrap().setFocus(retCtrl.getHandleNative());
				}
				else if(e.detail == SWT.TRAVERSE_ARROW_NEXT) {
					// Next and previous arrow traversals become Tab next and Tab previous, with
					// doit forced true so the traversal takes place.
					e.detail = SWT.TRAVERSE_TAB_NEXT;
					e.doit = true;
				}
				else if(e.detail == SWT.TRAVERSE_ARROW_PREVIOUS) {
					e.detail = SWT.TRAVERSE_TAB_PREVIOUS;
					e.doit = true;
				}
			}
		});
		// Checks the flag set true above; on focus gain the focus is forwarded to the native
		// handle.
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
	 * Uses a 650 by 590 size hint when a control is registered, else the inherited computeSize.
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
