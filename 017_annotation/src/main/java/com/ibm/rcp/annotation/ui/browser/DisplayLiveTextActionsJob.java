/*
 * Shows the Live Text content of a whole HTML document in the content actions part, running on the
 * UI thread as a system job. The content list comes from GetBrowserAnnotations. Any exception is
 * logged at FINEST, and the job then ends with CANCEL_STATUS instead of OK_STATUS.
 */
package com.ibm.rcp.annotation.ui.browser;

import com.ibm.rcp.content.actions.ContentActionsPart;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.progress.UIJob;
import org.w3c.dom.html.HTMLDocument;

public class DisplayLiveTextActionsJob extends UIJob {

    private HTMLDocument fDoc = null;
    
    public DisplayLiveTextActionsJob(HTMLDocument doc) {
        this(doc, "Displaying relevant Live Text actions");
    }
    
    public DisplayLiveTextActionsJob(HTMLDocument doc, String name) {
        super(name);
        setSystem(true);
        // Only the document is stored. Its annotations are read when the job runs, not when it is
        // created.
        fDoc = doc;
    }

    @Override
    public IStatus runInUIThread(IProgressMonitor monitor) {
        try {
            ContentActionsPart.show(GetBrowserAnnotations.getLiveTextDocumentContent(fDoc));
        } catch (Exception e) {
            Logger.getLogger(DisplayLiveTextActionsJob.class.getPackage().getName()).logp(Level.FINEST, DisplayLiveTextActionsJob.class.getName(), "runInUIThread", "Exception when displaying live text actions", e);
            return Status.CANCEL_STATUS;                    
        }
        return Status.OK_STATUS;
    }
}
