/*
 * Deletes the catalog entries selected in a CatalogView. run asks for confirmation and gathers the
 * GUID of every selected entry into a static array. It then schedules a background job that
 * deletes each one through the view's model provider inside a DoCancellableWithProgress block and
 * shows an error dialog if any deletion fails. The view, the id array and the enabled flag are
 * static, so all instances and the job share them. The view must be set by the one-argument
 * constructor or setContributor before run.
 */
package com.ibm.rcp.portal.catalog.ui.internal.actions;

import com.ibm.rcp.portal.app.internal.util.DoCancellableWithProgress;
import com.ibm.rcp.portal.catalog.ui.internal.Messages;
import com.ibm.rcp.portal.catalog.ui.internal.exceptions.CdoActionException;
import com.ibm.rcp.portal.catalog.ui.internal.model.ICdoModelProvider;
import com.ibm.rcp.portal.catalog.ui.internal.views.CatalogView;
import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.cai.impl.DisplayLocalizedDescriptor;
import com.ibm.wps.app.catalog.CompositeApplicationEntry;

import java.util.Iterator;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class DeleteAction implements IWorkbenchWindowActionDelegate,
		IViewActionDelegate {
	/**
	 * Shared by every instance and the job. dispose sets it to null.
	 */
	static CatalogView _contributor;
	private Locale loc = Locale.getDefault();
	
	
	private static final String CLASSNAME = DeleteAction.class.getName();
	
	static Logger logger = Logger.getLogger (DeleteAction.class.getPackage().getName());

	/**
	 * Static, so setEnabled on one instance changes isEnabled for all.
	 */
	private static boolean _bEnabled=false;
	private static GUID appID;
	/**
	 * Filled by run and read by the running job. A later run replaces it.
	 */
	static GUID [] appIDl;

	public DeleteAction() {
	}

	public DeleteAction(CatalogView contributor) {
		logger.entering(CLASSNAME, "<constructor>", contributor); //$NON-NLS-1$
		_contributor = contributor;
		logger.exiting(CLASSNAME, "<constructor>"); //$NON-NLS-1$
	}

	/**
	 * Nothing happens unless the first selected element is a CompositeApplicationEntry. Every
	 * element is later cast to that type, so the selection must hold only such entries.
	 */
	public void run() {
		String displayName = null;
		CompositeApplicationEntry cae = null;
		IStructuredSelection sel = (IStructuredSelection) _contributor
				.getSelection();
		int size = sel.size();
		boolean alldoomed = true;
		int index=0;
		Iterator _guids = sel.iterator();
		
		Object firstElement = sel.getFirstElement();
		appID=null;
		
		if (firstElement instanceof CompositeApplicationEntry)
			cae = (CompositeApplicationEntry) firstElement;		
		if (cae != null ) {
			ICdoModelProvider cProv = _contributor.getCdoProvider();
			
			// One selected entry is named in the prompt by its localized title, falling back to
			// getName when the title is null or empty. Two or more get a general prompt.
			if (size==1) {
			displayName = DisplayLocalizedDescriptor.getLocalizedTitle(cae,
					loc);
			if(displayName==null||displayName.length()==0)
				displayName=cae.getName();
					alldoomed= MessageDialog.openConfirm(Display.getCurrent()
							.getActiveShell(), Messages.DeleteCdoDialogTitle, NLS
							.bind(Messages.DeleteCdoDialogContent_1, displayName));
			} else {
					alldoomed= MessageDialog.openConfirm(Display.getCurrent()
							.getActiveShell(), Messages.DeleteCdoDialogTitle, Messages.DeleteCdoDialogContent_multi);
			}
			
			if (alldoomed){
				// Sized to the selection and filled in iterator order, so entries x and y give ids
				// at positions 0 and 1.
				appIDl=new GUID[sel.size()];
				while (_guids.hasNext()) {
					appID=((CompositeApplicationEntry)_guids.next()).getId();
					appIDl[index++]=appID;
					

				}	
				
				Job Job = new deleteJob(Messages.DeleteJobName,cProv, appIDl);
				// The job runs asynchronously, so the refresh below can happen before any deletion
				// has finished.
				Job.schedule();
				_contributor.getViewer().refresh();
			}
			
			
		}
	}
	static class deleteJob extends Job {
		
		public deleteJob(String name,ICdoModelProvider cProv, GUID[] appIDl) {
			super(name);
			
					}

		protected IStatus run(IProgressMonitor monitor) {
			
			
			try {
			
				Object space=new DoCancellableWithProgress() {		
							
					// Deletes each id in order and keeps going after a failure. The result is true
					// only if every delete returned true, so results of true then false give
					// false.
					protected Object doBlockingWork() throws Throwable {
				boolean failed=false;
				boolean inprogress=false;
				ICdoModelProvider cProv = _contributor.getCdoProvider();
		for (int jjj=0; jjj < appIDl.length; jjj++){
				
					inprogress=cProv.delete(appIDl[jjj]);
							if(logger.isLoggable(Level.FINEST)) {
							logger.logp(Level.FINEST,this.getClass().getName(), "doBlockingWork",  //$NON-NLS-1$
											"guid=" + appIDl[jjj] +"_success="+inprogress); //$NON-NLS-1$ //$NON-NLS-2$
							}
						if (inprogress==false)
							failed=true;
		}
					return new Boolean(!failed);
					
				}
				}
				.run(monitor);	
			// The block's result is compared through its string form, and only "true" skips the
			// error dialog.
			if(space.toString().equals("true")){
			}
			
			else {
				// The dialog opens on a newly created Display and Shell, and both are disposed
				// once it closes.
				final Display display=new Display();
				Shell shell=new Shell(display);
				MessageDialog.openError(shell,Messages.ERR_DeleteRightsDialogTitle, Messages.ERR_DeleteRights2);
				shell.dispose();
			    display.dispose();

			}
		}	
		catch (CdoActionException e)
		{
			final Display display=new Display();
			Shell shell=new Shell(display);
		    String msg=e.getMessage();
			// Only the exact message "No rights to delete" maps to the fixed rights text. Any
			// other message is shown as given.
			if(msg.equals("No rights to delete")){
			MessageDialog.openError(shell,Messages.ERR_DeleteRightsDialogTitle, Messages.ERR_DeleteRights);
			}
		else
			MessageDialog.openError(shell,Messages.ERR_DeleteRightsDialogTitle,e.getLocalizedMessage());
		   shell.dispose();
		   display.dispose();

		}
			catch (Throwable t) {
				
				
			}
			

			// The job reports OK in every case, so failures reach the user only through the
			// dialogs.
			return Status.OK_STATUS;
		}

	}
	
	protected String getText() {
		return Messages.DeleteActionText;
	}

	
	protected String getToolTipText() {
		return Messages.DeleteActionToolTip;
	}

	public void init(IWorkbenchWindow window) {
	}

	public void run(IAction action) {
		run();
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

	public void dispose() {
		// Clears the shared static state, which affects every other instance and any job read that
		// follows.
		_contributor = null;
		appID=null;
		appIDl=null;
		
	}

	public void init(IViewPart view) {
	}

	public void setEnabled(boolean b) {
		_bEnabled = b;
		return;
	}

	public boolean isEnabled() 
	{
		return _bEnabled;		
	}

	protected IStatus run(IProgressMonitor monitor) {
		return null;
	}

	public void setContributor(CatalogView contributor) {
		_contributor = contributor;
	}
	

}
