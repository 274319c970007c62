/*
 * Builds the element that is inserted when a view control is dropped from the palette. It resolves
 * a target node, opens AddViewControlDialog with the project and that node, and on OK
 * post-processes the returned view element. It adds a header pager, checks computed values, and
 * points the pager's "for" attribute at the view's id. It returns null when the dialog is
 * cancelled, when building fails, or when no view is produced.
 */
package com.ibm.designer.ide.xsp.components.palette;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.api.palette.XPagesPaletteDropActionDelegate;
import com.ibm.designer.domino.xsp.api.panels.PanelExtraData;
import com.ibm.designer.domino.xsp.editor.XSPDropToSourceUtils;
import com.ibm.designer.ide.xsp.components.palette.view.AddViewControlDialog;
import com.ibm.designer.ide.xsp.components.viewpanel.ViewModelUtils;
import com.ibm.etools.xve.selection.XMLSelectionMediator;

import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.ranges.Range;

public class ViewControlDropAction extends XPagesPaletteDropActionDelegate {
	@Override
	protected Element createElement(Document doc, String elementDesc) {
		Node node = null;
		
		// Order of preference for the target: the end container of the insertion range, then the
		// focused node, then (only when the source editor is active) a node found by setting up a
		// range through the selection mediator and the graphical viewer.
		Range insertionRange = getRange();
        if (insertionRange != null) {
        	node = insertionRange.getEndContainer();
        }
        if(node==null){
        	node = getFocusedNode();
        }
        if(node==null&&(getFocusedNode() == null) && XSPDropToSourceUtils.isSourceEditorActive()) {
        	final XMLSelectionMediator selMediator = (XMLSelectionMediator) this.getAdapter(XMLSelectionMediator.class);
	        final GraphicalViewer viewer = (GraphicalViewer) this.getEditorPart().getAdapter(GraphicalViewer.class);
	        node = XSPDropToSourceUtils.setUpRangeAndGetTargetNode(selMediator, viewer);
        }
		PanelExtraData data = new PanelExtraData();
		data.setDesignerProject(getDesignerProject ());
		data.setNode(node);
		AddViewControlDialog viewDialog = new AddViewControlDialog(getControl().getShell(), data);
		Element ret = null;
		if(viewDialog.open()==Window.OK){
			try {
				// Any Throwable from building the view is printed, shown in an error dialog, and
				// aborts the drop by returning null.
				ret = viewDialog.getView();
			}catch(Throwable t) {
				t.printStackTrace();
				MessageDialog.openError(getControl().getShell(), "View", "The view control could not be created: " + t);
				return null;
			}
			if(ret==null) {
				return null;
			}
			// The pager has to be created here, before getHeaderPager is queried below to set its
			// "for" attribute.
			ViewModelUtils.createHeaderPager(ret, getDesignerProject().getFacesRegistry());
			
			ViewModelUtils.checkComputedValues(ret, getDesignerProject().getFacesRegistry());
			
			// "Create Header" of type "Pager" should set a "for" attribute refering the created View control ID
			String viewId = ret.getAttribute("id");
			// The "for" link is only set when the view has a non-empty id and a header pager
			// exists.
			if(StringUtil.isNotEmpty(viewId) && ViewModelUtils.getHeaderPager(ret)!=null){
				ViewModelUtils.getHeaderPager(ret).setAttribute("for", viewId);
			}
		}
		// Null when the dialog was not closed with OK.
		return ret;
	}
	protected IWorkbench getWorkbench() {
		return PlatformUI.getWorkbench();
	}

}
