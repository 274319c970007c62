package com.ibm.rcp.csiviews.card;

import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.keys.IFolderKey;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.runtime.types.IRuntimeFolderChangeListener;
import com.ibm.csi.runtime.types.RuntimeFolderState;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.rcp.csiviews.card.api.ICardShellListener;
import com.ibm.rcp.csiviews.card.data.CSIViewCardData;
import com.ibm.rcp.csiviews.card.data.PersonInfoData;
import com.ibm.rcp.csiviews.card.ui.CSIViewCardComposite;
import com.ibm.rcp.csiviews.card.ui.CardComposite;
import com.ibm.rcp.csiviews.providers.CSICardLabelProvider;
import com.ibm.rcp.csiviews.providers.CSILabelProvider;
import com.ibm.rcp.csiviews.util.ActionHelper;
import com.ibm.rcp.csiviews.util.CSICardUtilities;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.CSIFieldUtil;
import com.ibm.rcp.csiviews.util.DesignElements;
import com.ibm.rcp.livename.adapter.LiveNameProxy;
import com.ibm.rcp.livename.service.ILiveNameListener;
import com.ibm.rcp.livename.service.IMService;
import com.ibm.rcp.realtime.livenames.LiveName;
import com.ibm.rcp.security.auth.events.ILoginContextEventListener;
import com.ibm.rcp.security.auth.events.LoginContextEvent;
import com.ibm.rcp.security.auth.service.ILoginContextService;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

/**
 * This class will do some common work for actions performed from a CSIViews card such as making sure its alive, do content change checking
 * if the card needs to be updated, do liveNames support, etc.
 *
 */
public class CSICardListener implements ILiveNameListener, IRuntimeFolderChangeListener,
									DisposeListener, ICardShellListener, ILoginContextEventListener {

	private static Object _contentChangeSynchronizer = new Object();

	CSIViewCardComposite tcComp;
	CSILabelProvider _labelProvider = null;
	ILoginContextService _loginCS = null;
	private DesignElements _designElements = null;
	private ActionHelper _actionHelper = null;
	private LiveNameProxy _liveNameProxy = null;
	private IRuntimeFolder _runtimeFolder = null;
	IFolderKey _folderKey;
	String _dbUrl;

	private boolean _useCurrentFolder = false;
	/**
	 * Volatile so that a flag written by one job thread is seen by later content-change jobs on
	 * other threads.
	 */
	private volatile boolean _doingContentChangedEvent = false;			// used to flag if we are doing a content changed event

	/**
	 * No proxy is created unless the IM service reports a login.
	 */
	public CSICardListener() {
		// Default constructor
		getLiveNameProxy();
	} // end default constructor

	/**
	 * tcComp must not be null, because a dispose listener is added to it straight away. The folder
	 * and store are referenced in a background job and released in another job when the card is
	 * disposed.
	 */
	public CSICardListener(CSILabelProvider labelProvider, PersonInfoData[] piData, CSIViewCardComposite tcComp, ILoginContextService loginCS,
						ActionHelper actionHelper, IFolderKey folderKey, boolean useCurrentFolder) {
		_loginCS = loginCS;
		_labelProvider = labelProvider;

		if (_labelProvider != null) {
			_designElements = _labelProvider.getDesignElements();
		} // end if

		_actionHelper = actionHelper;
		_folderKey = folderKey;
		_useCurrentFolder = useCurrentFolder;
		if (labelProvider != null) {
			_dbUrl = labelProvider.getApplicationType().getDBUrl();
		} // end if

		this.tcComp = tcComp;
		this.tcComp.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
		        new Job("close stores job") {
					protected IStatus run(IProgressMonitor monitor) {
						// Close reference to folder and store
						CSIDelegateUtil.unreferenceFolderAndStore(_folderKey, _dbUrl);
						return Status.OK_STATUS;
					}
		        }.schedule();
			}
		});

        // _runtimeFolder stays null until this job has run, so other methods check it before use.
        new Job("setLiveName") { //$NON-NLS-1$
			/**
             * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
             */
            protected IStatus run(IProgressMonitor monitor) {
				// Get the folder to reference.
				_runtimeFolder = CSIDelegateUtil.referenceFolderAndStore(_folderKey, _dbUrl);

            	// Set the liveNames
            	initLiveName(piData);
            	return Status.OK_STATUS;
            }
        }.schedule();
	}

	/**
	 * Widget updates must run on the UI thread, hence asyncExec. An image is replaced only when it
	 * differs from the one last shown for that person.
	 */
	public void initLiveName(final PersonInfoData[] piData) {
        PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
			public void run() {
				LiveNameProxy liveNameProxy = getLiveNameProxy();

				if (liveNameProxy != null) {
					liveNameProxy.registerLiveNames();
					for (int i = 0; i < piData.length; i++) {
						// May return null while the name is still unresolved. In that case the
						// image arrives later through statusChanged.
						LiveName lName = liveNameProxy.tryGetResolvedLiveName(piData[i].getId(), tcComp);
						if (lName != null) {
							Image image = lName.getStatusImage();
							if (image != null && !image.equals(piData[i].getLastImage())) {
								tcComp.updatePersonAvailableImage(piData[i], image);
							} // end if
						} // end if
					} // end for

				} // end if service isn't null
			}// end run
        }); // end asyncexec
	} // end function

	/**
	 * Created lazily and only while IM is logged in. Otherwise this returns null, and every caller
	 * checks for that.
	 */
	public LiveNameProxy getLiveNameProxy() {
		if (_liveNameProxy == null) {
			if (IMService.isLoggedIn()) {
				_liveNameProxy = new LiveNameProxy(this);
			} // end if
		} // end if

		return _liveNameProxy;
	} // end getter

	/**
	 * The live names service has informed us that a status changed.
	 */
	public void statusChanged(String name, LiveName liveName) {
		// Every entry whose id matches the name, ignoring case, is updated. The common-name
		// comparison below runs only when no exact match was found.
		if (name == null) {
			// No need to do anything
			return;
		} // end if

		boolean found = false;
		PersonInfoData[] piData = tcComp.getCardData().getWho();
		for (int x = 0; x < piData.length; x++) {
			if (name.equalsIgnoreCase(piData[x].getId())) {
				tcComp.updatePersonAvailableImage(piData[x], liveName.getStatusImage());
				found = true;
			} // end if
		} // end for

		// The names might not match exactly but might match partially.
		for (int x = 0; !found && x < piData.length; x++) {
			String pidName = CSIFieldUtil.getCommonName(piData[x].getId());
			if (CSIFieldUtil.getCommonName(name).equalsIgnoreCase(pidName)) {
				tcComp.updatePersonAvailableImage(piData[x], liveName.getStatusImage());
				found = true;
			} // end if
		} // end for
	} // end function

	public void actionsChanged(IRuntimeFolder arg0) {

	}

	/**
	 * Asks for the data again and updates the card with it.
	 * @see IRuntimeFolderChangeListener#contentChanged(IRuntimeFolder, RuntimeFolderState)
	 */
	public void contentChanged(IRuntimeFolder runtimeFolder, RuntimeFolderState state) {
		// The document summary is read before the job starts. The job returns at once if there is
		// none or if a previous content-change run is still in progress.
		final DocumentSummary docSum = getDocSumFromComp();
	    new Job("contentChangeUpdateCardJob") {
			protected IStatus run(IProgressMonitor monitor) {
				// Make sure we are not already doing this process
				synchronized (_contentChangeSynchronizer) {
					if (_doingContentChangedEvent || docSum == null) {
						return Status.OK_STATUS;
					} // end if

					_doingContentChangedEvent = true;
				} // end synchronized
				try {
				CSICardLabelProvider labelProvider = new CSICardLabelProvider(_designElements, _actionHelper);

				final CSIViewCardData newTCData;
				CSIViewCardData existingData;
				// If the card is gone, the new data is built on an empty CSIViewCardData.
				if (tcComp == null || tcComp.isDisposed()) {
					existingData = new CSIViewCardData();
				} else {
					existingData = tcComp.getCardData();
				} // end if

				TaskService taskService = new TaskService();
				final List responses = taskService.getResponses(docSum, true, _labelProvider,
												_useCurrentFolder, _runtimeFolder);

				if (responses != null) {
					// Element 0 of the responses is used as the card's own document.
					Object data = responses.get(0);
					newTCData = CSICardUtil.getCardData((DocumentSummary)data, labelProvider, existingData);

					// Get both the response list and find the response responses
					List responseObjects = new LinkedList();
					List allResponsesList = CSICardUtilities.createResponseObjects(responses, labelProvider, responseObjects, newTCData.isAssigner());

					// Update the card
					CSICardUtil.updateCardData((DocumentSummary)data, labelProvider, CSICardUtilities.createResponseSummaryList(responseObjects, allResponsesList, newTCData.isAssigner()), newTCData);

					// The card may have been disposed between scheduling and running, so it is
					// checked again on the UI thread.
					new UIJob("updatecard") {
						public IStatus runInUIThread(IProgressMonitor uiMonitor) {
							// Update the TC
							if (tcComp != null) {
								if (!tcComp.isDisposed()) {
									tcComp.updateContent(newTCData);
								} // end if
							} // end if
							return Status.OK_STATUS;
						} // end run
					}.schedule();
				} // end if

				} finally {
				// Cleared once the UI update is scheduled, not after it has run.
				_doingContentChangedEvent = false;
				} // end finally
	            return Status.OK_STATUS;
			}
        }.schedule();
	}

	public void designChanged(IRuntimeFolder arg0, RuntimeFolderState arg1) {

	}

	public void documentStateChanged(IRuntimeFolder arg0) {

	}

	public void focusChanged(IRuntimeFolder arg0, RuntimeFolderState arg1) {

	}
	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.DisposeListener#widgetDisposed(org.eclipse.swt.events.DisposeEvent)
	 */
	public void widgetDisposed(DisposeEvent e) {
		// Stop listening to the folder
		if (_runtimeFolder != null) {
			// Folder updates stop here. onCloseable registers this listener again if the card is
			// shown again.
			_runtimeFolder.removeChangeListener(this);
		} // end if
		// Null out livename proxy so it can be set if the card is reopened ...
		if (_liveNameProxy != null) {
			// Clear all refs.
			_liveNameProxy.clearLiveNameListeners();
			_liveNameProxy = null;
		} // end if

		// Remove login cs listener
		if (_loginCS != null) {
			removeLoginCSListener();
		} // end if
	}

	/** (non-Javadoc)
	 * @see com.ibm.rcp.csiviews.card.api.ICardShellListener#onCloseable(com.ibm.rcp.csiviews.card.ui.CardComposite)
	 */
	public void onCloseable(CardComposite composite) {
		// Add a dispose listener to the composite
		composite.addDisposeListener(this);
		// Add ourself back to the folder listener
		if (composite instanceof CSIViewCardComposite) {
			// tcComp is replaced with the newly shown composite, and folder and live-name
			// listening resume for it.
			tcComp = (CSIViewCardComposite) composite;
			if (_runtimeFolder != null) {
				_runtimeFolder.addChangeListener(this);
			} // end if

			// Get a liveName proxy
			getLiveNameProxy();

			final CSIViewCardData tcData = tcComp.getCardData();
	        new Job("setLiveName") { //$NON-NLS-1$
				/**
	             * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
	             */
	            protected IStatus run(IProgressMonitor monitor) {
	            	// Set the liveNames
	            	PersonInfoData[] piData = tcData != null ? tcData.getWho() : null;
	            	if (piData != null) {
	            		initLiveName(piData);
	            	} // end if
	            	return Status.OK_STATUS;
	            }
	        }.schedule();
		} // end if
	} // end function

	/* (non-Javadoc)
	 * @see com.ibm.rcp.security.auth.events.ILoginContextEventListener#handleLogin(com.ibm.rcp.security.auth.events.LoginContextEvent)
	 */
	public void handleLogin(LoginContextEvent arg0) {
		// Login and logout are handled the same way: an open card is closed.
		if (tcComp != null) {
			if (!tcComp.isDisposed()) {
				// Just close the card
				closeCard();
			} // end if
		} // end if
	} // end function

	/* (non-Javadoc)
	 * @see com.ibm.rcp.security.auth.events.ILoginContextEventListener#handleLogout(com.ibm.rcp.security.auth.events.LoginContextEvent)
	 */
	public void handleLogout(LoginContextEvent arg0) {
		if (tcComp != null) {
			if (!tcComp.isDisposed()) {
				// Just close the card
				closeCard();
			} // end if
		} // end if
	} // end handleLogout

	/**
	 * Closing is run in a UIJob so that tcComp.closeCard executes on the UI thread.
	 */
	private void closeCard() {
        UIJob uiJob = new UIJob("CloseCard") {
			/*
             * @see org.eclipse.ui.progress.UIJob#runInUIThread(org.eclipse.core.runtime.IProgressMonitor)
             * Runs the passed in Runnable in the UI thread, either during processing of event loop
             * or at the next available opportunity set by SWT. Does not spawn a new thread.
             */
			public IStatus runInUIThread(IProgressMonitor monitor) {
				tcComp.closeCard();
				return Status.OK_STATUS;
			} // end run
    } // end uiJob
       ;
       uiJob.schedule();
	} // end method

	/**
	 * _loginCS is set to null after removal, so a later call does nothing.
	 */
	private void removeLoginCSListener() {
        new Job("RemoveLoginCSListener") {
			protected IStatus run(IProgressMonitor monitor) {
		        if (_loginCS != null) {
		            _loginCS.removeListener(CSICardListener.this);
		            _loginCS = null;
		        }
				return Status.OK_STATUS;
			}
        }.schedule();
	}

	/**
	 *
	 * @return DocumentSummary from tcComp, returns null if reference to tcComp or the data is null
	 */
	private DocumentSummary getDocSumFromComp() {
		// Returns null when the composite is null or disposed, or when its data is not a
		// DocumentSummary.
		DocumentSummary docSum = null;
		if (tcComp != null) {
			if (!tcComp.isDisposed()) {
				// Lets get the doc sum if we can
				CSIViewCardData tcData = tcComp.getCardData();
				Object data = tcData == null ? null : tcData.getData();

				if (data instanceof DocumentSummary) {
					docSum = (DocumentSummary) data;
				} else {
					docSum = null;
				} // end if
			} // end if
		} // end if
		return docSum;
	}

	/**
	 *
	 * @return IRuntimeDelegate or null if does not exist
	 */
	public IRuntimeDelegate getRuntimeDelegate() {
		// Null when no label provider was supplied.
		IRuntimeDelegate rtd = null;
		if (_labelProvider != null) {
			rtd = CSIDelegateUtil.getRuntimeDelegate(_labelProvider.getApplicationType().getDBUrl());
		}
		return rtd;
	} // end getter

} // end
