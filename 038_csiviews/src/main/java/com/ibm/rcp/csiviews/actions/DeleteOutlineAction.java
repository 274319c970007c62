/*
 * Removes navigator outline entries from a document store, either one entry or a list, as a JFace
 * action. run() walks the selection and keeps the entry being handled in the shared field _oe. For
 * checked entries it asks for confirmation, then removes the linked account through deleteAccount
 * before removing the entry itself. deleteOutlineEntry first selects the entry in the runtime
 * outline and then deletes its backing folder; each step runs on a forked modal context that
 * returns only when the step ends, so _oe cannot change underneath it. Failures are logged rather
 * than thrown.
 */
package com.ibm.rcp.csiviews.actions;

import com.ibm.csi.IContentDelegate;
import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.runtime.types.IRuntimeDocumentStore;
import com.ibm.csi.runtime.types.IRuntimeOutline;
import com.ibm.csi.keys.IFolderKey;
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
import com.ibm.rcp.csiviews.viewpart.CSIViewPart;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class DeleteOutlineAction extends Action {

	/**
	 * Holds either a CSINavViewPart or a CSIViewPart; deleteOutlineEntry tests which one it is to
	 * decide how to reach the outline and the content delegate.
	 */
	private ViewPart _navViewPart;
	/**
	 * The entry currently being handled. In the multiple-selection loop it is overwritten for each
	 * list element, and deleteAccount, updateOutlineAccName and both runnables read it from here.
	 */
	private OutlineEntry _oe;
	/**
	 * Set only by the list constructor and read only when _isMultipleSelection is true.
	 */
	private List _oes;
	private boolean _isMultipleSelection = false;
	/**
	 * Captured from the view part at construction and used by deleteAccount to build the
	 * property-change key; deleteOutlineEntry asks the view part for the URL again instead.
	 */
	private String _dbUrl;

	private static String CLAZZ_NAME = DeleteOutlineAction.class.getName();
	/**
	 * Bound to the plug-in's resource bundle, so message keys such as warn.csiviewpart.noaccount
	 * are logged as localized text.
	 */
	private static Logger _logger = Logger.getLogger(
			DeleteOutlineAction.CLAZZ_NAME, "com.ibm.rcp.csiviews.csiviews");
	
	public DeleteOutlineAction(CSINavViewPart navViewPart, NavigatorNode node) {
		super(CSIViewsPlugin.getResourceString("str.outline.actions.remove"));
		this.setId("com.ibm.rcp.csiviews.actions.DeleteOutlineAction");
		this._navViewPart = navViewPart;
		// The node's item is cast directly, so this constructor expects a node that wraps an
		// OutlineEntry.
		this._oe = (OutlineEntry)node.getItem();
		this._isMultipleSelection = false;
		this._dbUrl =  navViewPart.getDBUrl(); 
	}
	
	public DeleteOutlineAction(CSIViewPart navViewPart, OutlineEntry oe) {
		super(CSIViewsPlugin.getResourceString("str.outline.actions.remove"));
		this.setId("com.ibm.rcp.csiviews.actions.DeleteOutlineAction");
		this._navViewPart = navViewPart;
		this._oe = oe;
		this._isMultipleSelection = false;
		this._dbUrl =  navViewPart.getDBUrl(); 
	}
	
	public DeleteOutlineAction(CSIViewPart navViewPart, List oes) {
		super(CSIViewsPlugin.getResourceString("str.outline.actions.remove"));
		this.setId("com.ibm.rcp.csiviews.actions.DeleteOutlineAction");
		this._navViewPart = navViewPart;
		this._oes = oes;
		this._isMultipleSelection = true;
		this._dbUrl =  navViewPart.getDBUrl(); 
	}
	
	public void run() {
		
		if(_isMultipleSelection) {
			// multiple selection..i.e list of outline entries is selected for deletion.
			for(int i = 0; i < _oes.size(); i++) {
				_oe = (OutlineEntry) _oes.get(i);				
				// A checked entry is tied to an account, so it is removed only after confirmation.
				// Declining skips both the account and the entry, and the loop moves on to the
				// next element. Unchecked entries are removed without asking.
				if (_oe.getType().equals(OutlineEntryType.CHECKED_ENTRY)) {
					//ask for confirmation as delete will delete the account also assocaiated with this outline entry
					boolean deleteOutline =	MessageDialog.openConfirm(_navViewPart.getSite().getShell(), 
													CSIViewsPlugin.getResourceString("warn.calendar.delete.dialog.title"),
													CSIViewsPlugin.getResourceString("warn.calendar.delete.dialog.msg"));				
					if (deleteOutline) {
						deleteAccount();
						deleteOutlineEntry();
					} 
				} else {
					deleteOutlineEntry();
				}
			}
		}
		else {
			// Delete a single outline entry.
			if (_oe.getType().equals(OutlineEntryType.CHECKED_ENTRY)) {
				//ask for confirmation as delete will delete the account also assocaiated with this outline entry
				boolean deleteOutline =	MessageDialog.openConfirm(_navViewPart.getSite().getShell(), 
												CSIViewsPlugin.getResourceString("warn.calendar.delete.dialog.title"),
												CSIViewsPlugin.getResourceString("warn.calendar.delete.dialog.msg"));				
				// Same rule as the list case: the account is removed first, while the entry still
				// carries its account details, and only then the entry.
				if (deleteOutline) {
					deleteAccount();
					deleteOutlineEntry();
				} 
			} else {
				deleteOutlineEntry();
			}
		}
	}

	/**
	 * API to delete the account associated with the outline entry.
	 */
	private void deleteAccount() {
		// special internal format used to store account name and other details of external calendar.
		String outlineDetails = _oe.getAccountName();
		// The account-name field holds encoded details. The parser yields the account name,
		// protocol ID, offline duration, auto-refresh flag and the account uid.
		OutlineDetailsParser details = new OutlineDetailsParser(outlineDetails);
		String accName = details.getAccName();

		//update the outline entry with uid of account.
		try {
			// The uid lookup goes by account name, so it runs while the account still exists. If
			// either call throws AccountsException, the rest of the try is skipped and the name is
			// logged, but the event below still fires.
			updateOutlineAccName(details);
			NavigatorAccountManager.getInstance().deleteAccount(accName);
		} catch (AccountsException e) {
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.logp(Level.WARNING, CLAZZ_NAME, "deleteAccount", 
						"warn.csiviewpart.noaccount", accName);
			}
		}

		// fire the property change event for Internet calendar account removed.
		IPreferenceStore store = PlatformUI.getPreferenceStore();
		// The key is the text "Internet Calendar Account@" followed by the protocol frameset of
		// _dbUrl. Listeners on the workbench preference store receive the removed entry as the old
		// value and null as the new value.
		String buff = UtilHelper.buildString(new String[] {
				"Internet Calendar Account",
				"@",
				UtilHelper.getProtocolFrameset(_dbUrl)});
		
		store.firePropertyChangeEvent(buff, this._oe, null);
	}
	
	/**
	 * Stores the uid of the matching account in the outline entry's account details.
	 * @param details parsed account details of the outline entry
	 */
	private void updateOutlineAccName(OutlineDetailsParser details) {
		Account account = null;
		NavigatorAccountManager accountManager = null;
		
		if(details == null)
			return;
		
		// A failed lookup leaves account null, so the entry is simply left unchanged and the
		// delete is not stopped.
		try {
			accountManager = NavigatorAccountManager.getInstance();
			//get the account for the account name in the outline.
			account = accountManager.getAccountByName(details.getAccName());
		} catch (AccountsException e1) {
			//continue if account is not available.
		}
		
		if (account != null) {
			String uid = account.getUID();
			// All existing details are carried over and only the uid is added, so the rewritten
			// string differs from the old one just by the uid.
			OutlineDetailsParser newDetails = new OutlineDetailsParser(
					details.getProtocolID(),
					details.getAccName(),
					details.getOfflineDuration(),
					details.isAutoRefresh(),
					uid);
			_oe.setAccountName(newDetails.toString());
		}
	}

	public void deleteOutlineEntry() {
		
		// Deletes the entry only when its source is a Folder, using the folder key in the document
		// store of the view's database URL; entries with other sources are left alone. A
		// ServiceException is logged here and not rethrown.
		IRunnableWithProgress deleteRunnable = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) {
				IContentDelegate dd = null;
				try {
					String dbURL = null;
					// Get the content delegate
					if (_navViewPart instanceof CSINavViewPart) {
						dbURL = ((CSINavViewPart) _navViewPart).getDBUrl();
						dd = CSIDelegateUtil.getContentDelegate(dbURL);
					} else if (_navViewPart instanceof CSIViewPart) {
						dbURL = ((CSIViewPart) _navViewPart).getDBUrl();
						dd = CSIDelegateUtil.getContentDelegate(dbURL);
					}
					
					// Get the folder from the outline entry.
					Object d = _oe.getSource();
					if (d != null && d instanceof Folder)
					{
						Folder folder = (Folder) d;
						IFolderKey folderKey = folder.getFolderKey();
						dd.deleteFolder(CSIDelegateUtil.getDocumentStoreKey(dbURL), folderKey);
						if(_logger.isLoggable(Level.FINE))
							_logger.logp(Level.FINE, CLAZZ_NAME,"deleteOutlineEntry", "Delete Outline Entry named-> " + _oe.getName());
					}
				} catch (ServiceException e) {
					_logger.logp(Level.SEVERE, CLAZZ_NAME, "deleteOutlineEntry", "err.csinavselectionprovider.outline.delete.exception", e);
				}
			}
		};
		
		// Selects the entry in the runtime outline before the delete. The navigator view reuses
		// its default model's outline, while a plain view opens the outline of its document store.
		IRunnableWithProgress selectRunnable = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) {			
				Object obj = null;
				IRuntimeOutline outline = null;
									
				try {
					String dbURL = null;
										
					// Get the outline
					if (_navViewPart instanceof CSINavViewPart) {
						dbURL = ((CSINavViewPart) _navViewPart).getDBUrl();
						CSINavigatorModel nmodel = (CSINavigatorModel)((CSINavViewPart)_navViewPart).getDefCSIModel();
						outline = (IRuntimeOutline) nmodel.getCsiRuntimeOutline();							
		
					} else if (_navViewPart instanceof CSIViewPart) {
						// open the outline of the view's document store
						obj = ((CSIViewPart)_navViewPart).getRuntimeDelegate().openOutline(
								(IRuntimeDocumentStore) ((CSIViewPart)_navViewPart).getDocumentStoreKey(),
								null);		
						dbURL = ((CSIViewPart) _navViewPart).getDBUrl();
						outline = (IRuntimeOutline) obj;
					}
										
					// select the outline entry that is about to be deleted
					IRuntimeDelegate rdelegate = CSIDelegateUtil.getRuntimeDelegate(dbURL);
					rdelegate.setOutlineSelection(outline, _oe, true);
					
					if(_logger.isLoggable(Level.FINE))
						_logger.logp(Level.FINE, CLAZZ_NAME,"deleteOutlineEntry", "Set Focus on Outline Entry named -> " + _oe.getName());
				}
				catch (ServiceException se) {
					_logger.logp(Level.SEVERE, CLAZZ_NAME, "deleteOutlineEntry",
							"err.csinavselectionprovider.outline.setselection.exception", se);
				}				
			}
		};
		
		// With fork set to true, each runnable runs off the UI thread while ModalContext.run keeps
		// the display's event loop going and returns only when the runnable ends, so the selection
		// finishes before the delete starts. Both runnables catch their own ServiceException, so a
		// failed selection does not stop the delete.
		try {
			// set up on the selected OutlineEntry
			ModalContext.run(selectRunnable, true, new NullProgressMonitor(), PlatformUI.getWorkbench().getDisplay());
			ModalContext.run(deleteRunnable, true, new NullProgressMonitor(), PlatformUI.getWorkbench().getDisplay());
		} catch (InvocationTargetException e) {
			_logger.logp(Level.SEVERE, CLAZZ_NAME, "deleteOutlineEntry", "err.csinavselectionprovider.outline.delete.exception", e);
		} catch (InterruptedException e) {
			_logger.logp(Level.SEVERE, CLAZZ_NAME, "deleteOutlineEntry", "err.csinavselectionprovider.outline.delete.exception", e);
		}
	}
}
