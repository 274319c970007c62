/*
 * Removes federated calendars from the navigator. It finds the first open navigator view in the
 * active page and finds the first child whose alias is "$MyCalendars". Under that node it gathers
 * entries whose account details name a protocol other than "MyNotesCalendar". For each checked
 * entry it deletes the linked account, fires a preference change event and deletes the folder
 * backing the entry. The field csiNavViewPart is set in runWithEvent and read by the delete
 * methods, so those methods depend on runWithEvent having found a view first.
 */
package com.ibm.rcp.csiviews.actions;

import com.ibm.csi.IContentDelegate;
import com.ibm.csi.types.Folder;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.csi.types.OutlineEntryType;
import com.ibm.csi.types.ServiceException;
import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsException;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.providers.CSINavigatorModel;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.NavigatorAccountManager;
import com.ibm.rcp.csiviews.util.NavigatorNode;
import com.ibm.rcp.csiviews.util.OutlineDetailsParser;
import com.ibm.rcp.csiviews.util.UtilHelper;
import com.ibm.rcp.csiviews.viewpart.CSINavViewPart;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.PlatformUI;

public class RemoveFedCalsAction extends Action {
	
	private static String CLAZZ_NAME = RemoveFedCalsAction.class.getName();

	private static Logger _logger = Logger.getLogger(CLAZZ_NAME,
			"com.ibm.rcp.csiviews.csiviews");

	/**
	 * Evaluated once when the class loads, and it picks how each deletion is run.
	 */
	static final boolean IS_MACOSX = Platform.getOS().equalsIgnoreCase("macosx");//$NON-NLS-1$
	
	private static final String MYCALENDAR ="$MyCalendars";
	/**
	 * The tree view part
	 */
	private CSINavViewPart csiNavViewPart;
	
	 
	public void runWithEvent(Event event) {
		IViewReference[] viewReferences = PlatformUI.getWorkbench()
		.getActiveWorkbenchWindow().getActivePage().getViewReferences();
		// Reset on every run so a view found earlier is not reused. getPart(false) returns null
		// for views not yet created, so such views are skipped.
		csiNavViewPart = null;
		for ( int i = 0; i < viewReferences.length; i++ ){
		Object part = viewReferences[i].getPart(false);
			if ( part instanceof CSINavViewPart ) {
			csiNavViewPart = (CSINavViewPart)part;
			break;
			}
		}
		// Get all federated cals to be deleted.
		List fedCal = new ArrayList();
		// With no navigator view, root stays null, nothing is collected, and the method returns
		// early below.
		CSINavViewPart navViewPart = csiNavViewPart;	
		Object root =null;	
		if(navViewPart!=null){
			root =((CSINavigatorModel)navViewPart.getDefCSIModel()).getRoot();
		
		if(root instanceof NavigatorNode){
			Object[] myCals =((CSINavigatorModel)navViewPart.getDefCSIModel()).getElements(root);
			for(int i=0; i<myCals.length;i++){
				if(myCals[i] instanceof NavigatorNode){
					NavigatorNode child = (NavigatorNode)myCals[i];
					if(((OutlineEntry)child.getItem()).getAlias().equals(MYCALENDAR)){
						Object[] fedCals =((CSINavigatorModel)navViewPart.getDefCSIModel()).getElements(child);
						for(int j=0; j<fedCals.length;j++){
							if(fedCals[j] instanceof NavigatorNode){
								OutlineEntry entry = (OutlineEntry)((NavigatorNode)fedCals[j]).getItem();
								// Entries with no account name are skipped before parsing.
								if(entry !=null && entry.getAccountName()!=null)	
								{
									OutlineDetailsParser parser = new OutlineDetailsParser(entry.getAccountName());
									if (parser != null) {
										String protocolId = parser.getProtocolID();
										// The comparison ignores case. A null protocol is skipped,
										// and so is the Notes calendar itself, so only federated
										// calendars are collected.
										if (protocolId != null	&& !protocolId.equalsIgnoreCase("MyNotesCalendar")) {
											fedCal.add(entry);
										}
									}
								}
							
							}
						}
						// Only the first child with this alias is searched.
						break;
					}
				}
			
			}
		}
		
		if (fedCal.isEmpty()){
			return;	
		}
		
		
		// Entries are processed from the last collected to the first. Each one is finished before
		// the next starts, because both branches wait for completion.
		for (int i=fedCal.size()-1;i>=0;i--){
			final OutlineEntry oe = (OutlineEntry)fedCal.get(i);
			// If selected outline is not checked outline entry
			if (!oe.getType().equals(OutlineEntryType.CHECKED_ENTRY)) {
				continue;
			}
			//We use ModalContext and IRunnableWithProgress if OS is macosx
			if (IS_MACOSX) {
				try {
				 	// With fork set to true, the runnable runs on a separate thread while this
				 	// call keeps the display's event loop running, and it returns when the
				 	// runnable ends.
				 	ModalContext.run(new IRunnableWithProgress() {
						public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
							deleteAccount(oe);
						            deleteOutlineEntry(oe);
						       		}
					}, true, new NullProgressMonitor(), PlatformUI.getWorkbench().getDisplay());
				} catch (InvocationTargetException e) {
					// Exceptions thrown inside the runnable arrive wrapped, so the wrapped target
					// is logged and the loop moves on.
					if (_logger.isLoggable(Level.SEVERE))
			    		_logger.log(Level.SEVERE, e.getTargetException().getMessage(), e.getTargetException());
					}
					 catch (InterruptedException e) {
							if (_logger.isLoggable(Level.SEVERE))
						    		_logger.log(Level.SEVERE, e.getLocalizedMessage(), e);
			    	}
					
				} else {
					// The job is scheduled and then joined, so the calling thread waits for this
					// deletion to finish.
					Job job = new Job("deleteFedCal") {
						public IStatus run(IProgressMonitor monitor) {
					        	deleteAccount(oe);
					            deleteOutlineEntry(oe);
					       		return Status.OK_STATUS;
					}
				};
				try {
					job.schedule();
					job.join();
				} catch (InterruptedException e) {
					_logger.logp(Level.SEVERE, CLAZZ_NAME, "runWithEvent", //$NON-NLS-1$
							CSIViewsPlugin.getResourceString("err.csinavselectionprovider.outline.delete.exception"), //$NON-NLS-1$
							e);
					}
				}
			}	
		}
		   	
	}
	
	/**
	 * Deletes the account
	 * 
	 * @param oe outline entry
	 */
	private void deleteAccount(OutlineEntry oe) {
		// The entry's account-name string holds encoded details, and the parser extracts the plain
		// account name from it.
		OutlineDetailsParser outlineDetailsParser = new OutlineDetailsParser(
				oe.getAccountName());
		String accName = outlineDetailsParser.getAccName();
		// If there is an account corresponding to this outline entry then delete it.
		try {
			// Runs before deleteAccount while the account still exists, so its UID can still be
			// read and written into the entry.
			updateOutlineAccName(outlineDetailsParser, oe);
			NavigatorAccountManager.getInstance().deleteAccount(accName);
		} catch (AccountsException ae) {
			// A missing account is only logged as a warning. The preference event below is still
			// fired.
			if(_logger.isLoggable(Level.WARNING))
				_logger.logp(Level.WARNING, CLAZZ_NAME, "deleteAccount", //$NON-NLS-1$
						"warn.csiviewpart.noaccount", //$NON-NLS-1$
						accName); 
		}
		String dbUrl = null;
		dbUrl = csiNavViewPart.getDBUrl();
		// The property name is built from the literal prefix, "@" and the frameset protocol of the
		// view's database URL. The removed entry is the old value and null is the new value.
		PlatformUI.getPreferenceStore().firePropertyChangeEvent(
				UtilHelper.buildString(
						new String[] { "Internet Calendar Account", "@", //$NON-NLS-1$ 
										UtilHelper.getProtocolFrameset(dbUrl) }),
				oe, null);
	}

	private void updateOutlineAccName(OutlineDetailsParser outlineDetailsParser,
			OutlineEntry oe) {
		if (outlineDetailsParser == null)
			return;
		Account otherAccount = null;
		String uid = null;

		// A failed lookup is ignored, which leaves the entry's account name unchanged.
		try {
			otherAccount = NavigatorAccountManager.getInstance()
					.getAccountByName(outlineDetailsParser.getAccName());

		} catch (AccountsException e1) {

		}
		if (otherAccount != null) {
			uid = otherAccount.getUID();
			// Rebuilds the details with the same protocol, name, offline duration and refresh flag
			// plus the account's UID, then stores the serialized form back on the entry.
			outlineDetailsParser = new OutlineDetailsParser(
					outlineDetailsParser.getProtocolID(),
					outlineDetailsParser.getAccName(),
					outlineDetailsParser.getOfflineDuration(),
					outlineDetailsParser.isAutoRefresh(), uid);
			oe.setAccountName(outlineDetailsParser.toString());
		}
	}

	/**
	 * Deletes the outline entry
	 * 
	 * @param oe  Outline reference
	 */
	public void deleteOutlineEntry(OutlineEntry oe) {
		Folder folder = null;

		try {
			String getDbUrl = null;
			getDbUrl = csiNavViewPart.getDBUrl();

			IContentDelegate content = CSIDelegateUtil
					.getContentDelegate(getDbUrl);
			// Only Folder sources are deleted. The instanceof test already excludes null, and
			// other source types make this method do nothing.
			Object objSource = oe.getSource();
			if (objSource != null && objSource instanceof Folder) {
				folder = (Folder) objSource;
				// The document store key comes from the same database URL as the content delegate.
				content.deleteFolder(CSIDelegateUtil.getDocumentStoreKey(getDbUrl),
						folder.getFolderKey());
				if (_logger.isLoggable(Level.FINE)) {
					_logger.logp(Level.FINE, CLAZZ_NAME, "deleteOutlineEntry", //$NON-NLS-1$
							"Delete Outline Entry named-> " + oe.getName()); //$NON-NLS-1$
				}

			}
		} catch (ServiceException se) {
			// The failure is logged and not rethrown, so the removal loop goes on to the next
			// entry.
			_logger.logp(Level.SEVERE, CLAZZ_NAME, "deleteOutlineEntry", //$NON-NLS-1$
					CSIViewsPlugin
							.getResourceString("err.csinavselectionprovider.outline.delete.exception"), //$NON-NLS-1$
					se);
		}
	}
}
