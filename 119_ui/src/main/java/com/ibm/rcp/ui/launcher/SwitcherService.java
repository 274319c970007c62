/*
 * Switches a workbench window to a perspective or view: show takes a SwitcherParam and reports the
 * outcome in a SwitcherResult. The other methods set the label, icon, action bars, input or URI of
 * an entry, found by window plus a perspective or view id.
 */
package com.ibm.rcp.ui.launcher;

import java.net.URI;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

public interface SwitcherService {

    /**
     * Declares PartInitException, so callers must handle a part that fails to open.
     */
    public SwitcherResult show( SwitcherParam param ) throws PartInitException;
    
    public void setText(IWorkbenchWindow window, IPerspectiveDescriptor persp, String text);
    
    public void setText(IWorkbenchWindow window, String viewId, String text);
    
    public void setIcon(IWorkbenchWindow window, IPerspectiveDescriptor persp, Image image);
    
    public void setIcon(IWorkbenchWindow window, String viewId, Image image);
    
    public IActionBars getActionBars(IWorkbenchWindow window, String perspectiveId);
    public Object getInput(IViewPart part);
    public SwitcherGroupInfo getGroupInfo( IPerspectiveDescriptor pd );
    public IWorkbenchWindow getDefaultWindow();
    public void setURI(IWorkbenchWindow iww, String perspectiveId, URI uri);
}
