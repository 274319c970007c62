package com.ibm.rcp.toolbox.dashboard;

import com.ibm.rcp.content.IDocumentContent;
import com.ibm.rcp.toolbox.ViewWidget;
import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.internal.action.FragmentInstanceData;
import com.ibm.rcp.toolbox.internal.stores.FragmentDataStore;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IActionDelegate2;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

/**
 * Builds a dashboard from the view fragments that apply to the selected document content.
 */
public class BuildDashboardFromContent extends BuildDashboardAction implements IActionDelegate2 {

	private Object selection;
	
	private FragmentInstanceData[] datas;
	
	private String content;
	
	/**
	 * Static, so it is shared by all instances. Only the very first selectionChanged call skips
	 * disabling the action.
	 */
	private static int attempts = 0; 
	
	/**
	 * Shows a message if fewer than two actions apply; otherwise lets the user
	 * pick the actions and builds the dashboard from them.
	 * 
	 * @param action
	 * @param event
	 */
	public void runWithEvent(final IAction action, final Event event) {
				
		// The message is shown only when fragments were computed and there are zero or one of
		// them. The job runs the dialog on the UI thread.
		if( datas != null && datas.length < 2){
				
			UIJob uiJob = new UIJob(Activator.getResourceString("context.not.enough.actions.title"))
			{
				/**
				 * Informs the user that there are not enough actions for a dashboard.
				 */
				public IStatus runInUIThread(IProgressMonitor monitor) {
					MessageDialog.openInformation(Display.getCurrent().getActiveShell(), Activator.getResourceString("context.not.enough.actions.title"), Activator.getResourceString("context.not.enough.actions.message"));
					return Status.OK_STATUS;
				}
			};
			uiJob.schedule();
			
			return;
		}
		
		// Returns only the checked fragments, or null when the dialog is cancelled.
		FragmentInstanceData[] datas = openUItoSelectFragments( event, this.datas );
		
		if( datas == null ){
			return;
		}
		
		List items = new LinkedList();
		List memList = new LinkedList();
		List secondaryIdList = new LinkedList();
		// Only view widgets contribute an entry, so ids, secondaryIds and mementos stay
		// index-aligned as createDashboard and initViewParts require.
		for( int i = 0; i < datas.length; i++ ){
			Widget item = datas[i].getItem();
			if( item instanceof ViewWidget ){
				ViewWidget viewItem = ( ViewWidget ) item;
				// The instance data is rebound to the current selection before its ID and
				// preferences are read.
				datas[i] = datas[i].createInstanceDataWith(selection);
				IMemento memento = viewItem.toViewStateMemento(datas[i].getID(), datas[i].getPreferences());
				memList.add(memento);
				items.add( viewItem.getViewId());
				secondaryIdList.add( getSecondaryId( datas[i].getID() ) );
			}
		}
		IWorkbenchWindow window = getWindow();
		String[] ids = (String[]) items.toArray(new String[0]);
		String[] secondaryIds = (String[])  secondaryIdList.toArray(new String[0]);
		IMemento[] mementos = (IMemento[]) memList.toArray(new IMemento[0]);
		createDashboard( window, ids, secondaryIds, mementos );
		
		// Now open all the views
		initViewParts(ids, secondaryIds, mementos, window);
	}
	
	/**
	 * Set the class selection to a content element.
	 * 
	 * If there are more than one ContentItems to work with,
	 * then enable the action.
	 * @param action
	 * @param selection
	 */
	public void selectionChanged(final IAction action, final ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			// Only the first element of a structured selection is used.
			this.selection = ((IStructuredSelection) selection).getFirstElement(); // only ever run on one selection.
		}
		else{	
			this.selection = selection;
		}
		processSelection();
		
		// Enabled only with two or more view fragments. A selection that is not document content
		// keeps the previous fragments.
		if( datas != null && datas.length > 1){
			action.setEnabled( true );
		}
		else if( attempts != 0 ){ // don't bother disabling at first.
			action.setEnabled( false );
		}
		
		attempts++;
	}

	/**
	 * Set the content instance data
	 * 
	 */
	private void processSelection(){
		
		// A non-document selection leaves datas and content unchanged.
		if (this.selection instanceof IDocumentContent) {
			IDocumentContent content = ((IDocumentContent) selection);
			String contentId = content.getContentType().getId();
			
			this.content = content.getText();
			
			String[] contentTypes = { contentId };
			FragmentInstanceData[] data = FragmentDataStore
					.getInstance()
					.getApplicable(contentTypes, content.getProperties());
			
			// make sure that only view widgets are in the instance data
			ArrayList items = new ArrayList();
			for( int i = 0; i < data.length; i++ ){
				Widget item = data[i].getItem();
				if( item instanceof ViewWidget && ((ViewWidget) item).getViewId() != null ){
					items.add( data[i] );
				}				
			}
			datas = (FragmentInstanceData[])items.toArray(new FragmentInstanceData[0]);
		}
	}
	
	/**
	 * run the select fragments dialog window
	 * @param event
	 * @param datas
	 * @return
	 */
	private FragmentInstanceData[] openUItoSelectFragments( Event event, FragmentInstanceData[] datas ){
		SelectFragmentsWindow fragmentWindow = new SelectFragmentsWindow( PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), datas );
	
		event.type = SWT.None;
			
		if( fragmentWindow.open() == Window.OK ){
			return fragmentWindow.getSelectedFragments();
		}
		else{
			return null;
		}
	}

	/**
	 * returns the title set when fragments are merged
	 */
	protected String getTitle() {
		// Line breaks, tabs and form feeds become spaces so the title fits one line, e.g. "a\nb"
		// gives "a b".
		String regex = "(\n|\t|\r|\f)";
		String modifiedContent = content.replaceAll(regex, " ");
		
		return Messages.getString("Dashboard.name") + ": " + modifiedContent; 
	}
}
