/*
 * A text selection that returns an explicitly set string if there is one; otherwise it asks the
 * email browser of the sash control for the selection's window handle for its selected text.
 */
package com.ibm.workplace.noteswc.browser;

import com.ibm.workplace.noteswc.selection.NotesFieldSelection;
import com.ibm.workplace.noteswc.selection.api.INotesTextSelection;
import com.ibm.workplace.noteswc.swt.AbstractNotesControl;
import com.ibm.workplace.noteswc.swt.NotesSashControl;
import com.ibm.workplace.noteswc.views.NotesView;

import java.util.Map;

public class NotesEmailBrowserText extends NotesFieldSelection implements  
        INotesTextSelection {
	
	private String text;
    
	public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        if (text != null)
            return text;

        return getBrowserText();
	}

	private String getBrowserText() {
        // Returns null for a zero handle, for a control that is not a NotesSashControl, or for a
        // control without a browser.
        long handle = getHandle();
        if (handle == 0)
            return null;
        
        AbstractNotesControl control = NotesView.getNotesControl( handle);
        if( control instanceof NotesSashControl) {
            EmailBrowser browser = (( NotesSashControl) control).getBrowser();
            if( browser!=null)
                return browser.getSelectedText();
        }
        return null;
    }
    protected void addPropertiesToMap( Map map) {
        super.addPropertiesToMap( map);
        // Adds notesdoc.browser=true on top of the inherited properties.
        map.put( "notesdoc.browser", "true"); //$NON-NLS-1$
    }
}
