package com.ibm.rcp.csiviews.actions;

import com.ibm.rcp.csiviews.viewpart.CSIViewPart;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class ShowOrHideDuplicateEntries extends Action {

	public ShowOrHideDuplicateEntries(){
		super();
	}
	
	public ShowOrHideDuplicateEntries(String label){
		super(label);
	}

	public ShowOrHideDuplicateEntries(String label, ImageDescriptor iDesc){
		super(label, iDesc);
	}

	public ShowOrHideDuplicateEntries(String label, int style ){
		super(label, style);
	}
	
	@Override
	public void runWithEvent(Event event) {
		
		 IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
		 if(part instanceof CSIViewPart){
			 CSIViewPart csiViewPart = (CSIViewPart)part;
			 if(event.data instanceof List<?>){
				 String isMergeEntriesStr = (String) ((List<?>)event.data).get(0);
				 csiViewPart.toggleMergeEntries(Boolean.parseBoolean(isMergeEntriesStr));
				 csiViewPart.actionsChanged(null);
			 }
		 }
		
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#run()
	 */
	@Override
	public void run() {
		super.run();
	}

}
