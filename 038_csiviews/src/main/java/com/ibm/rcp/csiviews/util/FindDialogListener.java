package com.ibm.rcp.csiviews.util;

import com.ibm.csi.keys.IFolderKey;
import com.ibm.rcp.csiviews.dialogbox.FindComboDialog;
import com.ibm.rcp.csiviews.dialogbox.FindDialogManager;
import com.ibm.rcp.csiviews.providers.ICSICollectionModel;
import com.ibm.rcp.csiviews.viewpart.CSINavViewPart;
import com.ibm.rcp.csiviews.viewpart.CSIViewPart;
import com.ibm.rcp.csiviews.viewpart.CSIViewPartController;
import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.notes.ipc.listener.IpcListener;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;

import java.io.ByteArrayInputStream;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

/**
 * Class used to notify find dialog when the selected folder is changed
 * 
 */
public class FindDialogListener implements IpcListener, IPartListener2  {

	/**
	 * Both fields must be set through the setters before a non-CSI part is activated, because
	 * partActivated closes the dialog and unregisters through them.
	 */
	private CSIViewPart _viewPart;
	private FindComboDialog _fcDialog;	
	
	/**
	 * Method which catches the event, checks it and wakes up the dialog
	 */
	public void handleEvent(IpcEvent event) {
		try{			
			// Only a byte[] payload is accepted; any other type raises ClassCastException, which
			// the ParserException handler below does not catch.
			byte[] xmlBytes= (byte[]) event.data; 
			ByteArrayInputStream bais= new ByteArrayInputStream(xmlBytes);
			FindDialogMessageReader rdr= new FindDialogMessageReader(bais);
			
			rdr.Parse();
	
			// CommandName
			rdr.getCommandName();
			
			// Text
			final String textName = rdr.getTextName();

			// Run if one of our views is on focus..
			UIJob job = new UIJob("FindDialogListener Job") {
				// Runs on the display thread, so the workbench, the active part and the dialog are
				// only touched here and never on the thread that delivered the IPC event.
				public IStatus runInUIThread(IProgressMonitor monitor) {
					// Each link is null-checked because there may be no active window, page or
					// part. Only a CSIViewPart in focus opens the dialog.
					if( PlatformUI.getWorkbench() != null && 
						PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null &&
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage() != null &&
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart() instanceof CSIViewPart ) {
							CSIViewPart viewPart = (CSIViewPart)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
							ICSICollectionModel model = viewPart.getCSICollectionModel();
							if( model instanceof ICSICollectionModel ) {
								CSIViewPartController controller = model.getController();
								FindDialogManager fcdm= FindDialogManager.getInstance();
								
								// If the Find Dialog is not already active...
								if( fcdm.lockDialog() ) {
									boolean rangeSupplied = false;
									if( model != null )
									{
										rangeSupplied = model.isRangeSupplied();
									}
									// Check if folder is a calendar folder
								 	boolean isCalendarView = viewPart.getDBUrl().matches( ".*CalendarFS.*" );
									// The flag passed is true only for a categorized folder with
									// no range supplied whose URL does not contain "CalendarFS".
									// For example, a categorized calendar folder passes false.
									fcdm.setContext(controller.getShell(), viewPart, textName, 
													viewPart.getCSICollectionModel().isCategorizedFolder() && !rangeSupplied && !isCalendarView,
													controller.getCorContext());									
									// Trigger UI to start here -- so this runs in the UI thread
							    	fcdm.open();
								}
							}
					}
					return Status.OK_STATUS;
				}
			};
			// A system job is kept out of the progress views.
			job.setSystem(true);
			job.schedule();
		} catch(ParserException pe){
			// A malformed message is only printed, and no dialog opens.
			pe.printStackTrace();
		}
	}

	/**
	 * Method to set the viewpart
	 */
	public void setViewPart(CSIViewPart viewPart) {
		_viewPart = viewPart;
	}
	
	/**
	 * Method to set the dialog
	 */
	public void setDialog(FindComboDialog fcDialog) {
		_fcDialog = fcDialog;
	}
	
	private IFolderKey _folderKey = null;
	/**
	 * Code for handling partActivated; updates the dialog contextually
	 */
	public void partActivated( IWorkbenchPartReference partRef ) {
		// Passing true restores the part if it has not been created yet.
		IWorkbenchPart part = partRef.getPart(true);
		if( part instanceof CSIViewPart ) {
			// Track the newly activated view part
			if( part != _viewPart )
				_viewPart = (CSIViewPart)part;
						
			// Make sure that the folderKey has actually changed
			IFolderKey fk = _viewPart.getFolderKey();
			// The dialog is refreshed only when the folder key changes, so reactivating the same
			// folder keeps its state. A null key leaves the dialog as it was.
			if( fk != null && ! fk.equals(_folderKey) ) {
				_folderKey = fk;
				_viewPart = (CSIViewPart)part;
				_fcDialog.updateDialog(
					_viewPart.getRuntimeFolder(),
					_viewPart.getDocumentStoreKey(),
					_viewPart.getViewer(_viewPart.isPlannerViewer() ? "com.ibm.rcp.ui.views.CSIPlannerViewer" : _viewPart.getTypeID()),
					_viewPart.getCSICollectionModel().isCategorizedFolder());
			}
		}
		// Otherwise, unless the Navigation view is active, close the Dialog
		// and disable Quickfind when moving from the CSIView to any other views/editors
		else if( ! (part instanceof CSINavViewPart ) ) {
			// Once unregistered, this listener sees no further activations until it is added to a
			// page again.
			_fcDialog.close(true);
			_viewPart.getSite().getPage().removePartListener(this);

			// Put the filter back as it was
			Job rqf = new Job("runQuickFindJob doFindReplaceDialog") {
					protected IStatus run(IProgressMonitor monitor) {
		    			if( _fcDialog != null )
	    					_fcDialog.runQuickFindJob("",false,-2);
						return Status.OK_STATUS;
					}
			};

			rqf.setSystem(true);
			// Runs as a plain Job off the UI thread, 250 ms after scheduling.
			rqf.schedule(250);
		}

	}

	/**
	 * The remaining IPartListener2 callbacks are deliberately empty; only activation changes the
	 * dialog.
	 */
	public void partBroughtToTop( IWorkbenchPartReference partRef ) {
		
	}

	public void partClosed( IWorkbenchPartReference partRef ) {
		
	}

	public void partDeactivated( IWorkbenchPartReference partRef ) {

	}

	public void partHidden( IWorkbenchPartReference partRef ) {

	}

	public void partInputChanged( IWorkbenchPartReference partRef ) {

	}

	public void partOpened( IWorkbenchPartReference partRef ) {

	}

	public void partVisible( IWorkbenchPartReference partRef ) {

	}

}
