/*
 * Builds a preference page that, when its contents are created, writes three fixed values into the
 * "com.ibm.notes.desktopsets" child of an existing "NotesPreferences" preference node. It then
 * embeds a Notes control opened on a fixed notes URL and registers that control with the base
 * page. Tab, arrow-key traversal and focus changes are steered toward the control's native handle.
 * The page lifecycle calls pass through to the base class, and getTab and getUrl return null.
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

public class MailSwiftFile extends NotesDocumentPreferencePage {
    
    @Override
    protected Control createContents(Composite parent)
    {
        IEclipsePreferences root = Platform.getPreferencesService().getRootNode();
        try {
            // nodeExists checks for the node without creating it. If "NotesPreferences" is absent,
            // no values are written, but the control below is still built.
            if (root.nodeExists("NotesPreferences")) {
                Preferences notesPrefs = root.node("NotesPreferences");
                Preferences notesDesktop = notesPrefs.node("com.ibm.notes.desktopsets");
                notesDesktop.put("$File_Pref", "1");
                notesDesktop.put("$DialogMode", "0");
                notesDesktop.put("$Mail_Pref", "Swiftfile");
            }
        } catch (BackingStoreException bse) {
            // A BackingStoreException is only printed, so the page still builds its control.
            bse.printStackTrace();
        }
        final NotesControl retCtrl = new NotesControl(parent, SWT.NONE, "notes:///0000000000000E00/CalendarProfile?OpenFormHannover");
        retCtrl.setIsEmbeddedInDialog(true);
        // Registering the control with the base page lets computeSize read it back through
        // getNotesCtrl, so computeSize depends on createContents having run first.
        setNotesCtrl(retCtrl);

        retCtrl.addTraverseListener(new TraverseListener() {
            public void keyTraversed(TraverseEvent event) {
                // Tab-next leaves event.doit untouched and hands focus to the native window inside
                // the control.
                if (event.detail == SWT.TRAVERSE_TAB_NEXT) {
                    // Give focus to the native Notes control itself
                    NotesBootstrap.getNotesBootstrap().setFocus(retCtrl.getHandleNative());
                }
                else if (event.detail == SWT.TRAVERSE_ARROW_NEXT) {
                    // The arrow is rewritten as a tab step, and doit is set so SWT performs the
                    // rewritten traversal.
                    event.detail = SWT.TRAVERSE_TAB_NEXT;
                    event.doit = true;
                }
                else if (event.detail == SWT.TRAVERSE_ARROW_PREVIOUS) {
                    event.detail = SWT.TRAVERSE_TAB_PREVIOUS;
                    event.doit = true;
                }

            }
        });
        
        // The flag checked here was set to true just above, before the focus listener is attached.
        if (retCtrl.getIsEmbeddedInDialog()) {
            retCtrl.addFocusListener(new FocusListener() {
                @Override
                public void focusLost(FocusEvent e) {
                }
                @Override
                public void focusGained(FocusEvent e) {
                    // Whenever the SWT wrapper gains focus, focus is forwarded to the native Notes
                    // window.
                    NotesBootstrap.getNotesBootstrap().setFocus(retCtrl.getHandleNative());
                }
            });
        }

        return retCtrl;
    }

    public Point computeSize()
    {
        // Size hints are 650 wide and 590 high, with changed=false.
        return super.getNotesCtrl().computeSize(650, 590, false);
    }

    @Override
    public boolean okToLeave()
    {
        return super.okToLeave();
    }

    @Override
    public boolean performOk()
    {
        // Uses the base overload that takes a boolean, passing true.
        return super.performOk(true);
    }

    @Override
    public void switchToTab()
    {
        super.switchToTab();
    }

    @Override
    public boolean performCancel()
    {
        return super.performCancel();
    }

    @Override
    public String getTab() {
        return null;
    }

    @Override
    public String getUrl() {
        return null;
    }
}
