/*
 * Lists the documents of a MergeActionModel, built from a root DocumentSummary and a paged content
 * provider, in a table and opens the one the user chooses. A double-click or open gesture, Enter,
 * or OK schedules an OpenDocJob, which runs in the background and calls openDocument. openDocument
 * turns the document's runtime URL into a URI, asks COR for the "commoninbox.open" handler and
 * opens the resulting OpenAction on the UI thread through a UIJob. The constructor must build the
 * model before JFace calls createDialogArea, which reads the model and the checkbox flag.
 * createDialogArea also creates corContext, which every later open depends on. When the checkbox
 * is ticked, OK also schedules a job that stores the value 1 through
 * setMergeDialogVisibilityPreference for the view part's document store.
 */
package com.ibm.rcp.csiviews.dialogbox;

import com.ibm.content.operations.eclipse.api.EclipseUIContext;
import com.ibm.content.operations.eclipse.api.OpenAction;
import com.ibm.content.operations.registry.api.ActionHandler;
import com.ibm.content.operations.registry.api.COR;
import com.ibm.content.operations.registry.api.Context;
import com.ibm.csi.runtime.types.IRuntimeDocumentStore;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.ServiceException;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.providers.CSIPagedContentProvider;
import com.ibm.rcp.csiviews.providers.ExternalDocumentSummary;
import com.ibm.rcp.csiviews.providers.MergeActionContentProvider;
import com.ibm.rcp.csiviews.providers.MergeActionLabelProvider;
import com.ibm.rcp.csiviews.providers.MergeActionModel;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.CheckButton;
import com.ibm.rcp.csiviews.viewers.MergeActionTableViewer;
import com.ibm.rcp.csiviews.viewpart.CSIViewPart;
import com.ibm.rcp.swt.swidgets.table.STableRow;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.IOpenEventListener;
import org.eclipse.jface.util.OpenStrategy;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

/**
 * Controls are created by the JFace hooks: configureShell, then createDialogArea and
 * createButtonsForButtonBar, all during open().
 */
public class MergeActionDialog extends Dialog { 
	
	/**
	 * contains merge action content
	 */
	MergeActionModel mergeActionModel;
	
	/**
	 *  to place the merge action table info
	 */ 
	Label infoLabel;
	
	/**
	 * to place the picker info string
	 */
	Label pickerlabel;
	
	/**
	 *  to hold the message icon to display tooltip
	 */
	MessageIcon messageIcon;
	
	/**
	 * widget to hold the merge action entries
	 */
	MergeActionTableViewer mergeActionViewer;
	
	/**
	 *  checkbox displayed for disabling stickiness
	 */
	CheckButton checkBtn;
	
	/**
	 * button for ok actions
	 */
	Button okBtn;
	
	/**
	 *  button for cancel  selected
	 */
	Button cancelBtn;
	
	/**
	 * composites placed in the dialog area
	 */
	Composite composite1,composite2,composite3;
	

	/**
	 * When false, createDialogArea both disables and ticks the checkbox, so okPressed always takes
	 * its preference-writing branch.
	 */
	boolean isshowCheckBox;
	
	private static final String CLASS_NAME = MergeActionDialog.class.getName();
	/**
	 * Message strings logged below are keys in this resource bundle, not literal text; each
	 * LogRecord copies the bundle so the key is resolved there.
	 */
	private static final Logger _logger = Logger.getLogger(CLASS_NAME, 
			"com.ibm.rcp.csiviews.csiviews");
	private static final String DOUBLECLICKCOREEXCEPTION = "err.csiviewpartcontroller.doubleclick.core.exception";
	
	private static final String DOUBLECLICKURIEXCEPTION = "err.csiviewpartcontroller.doubleclick.uri.syntax.exception";
	/**
	 * Action id that COR.getContentIntrospector().getActionHandler resolves against the document
	 * URI.
	 */
	private static final String COR_OPEN_DOC = "commoninbox.open";
	
	/**
	 * Built from the dialog area's parent in createDialogArea and passed to getAction in
	 * openDocument, so no document can be opened before the dialog area exists.
	 */
	private Context corContext;
	
	/**
	 * dispose the Merge dialog on press of escape key 
	 */
	private Listener listener = new Listener(){
		// Installed on the shell as an SWT.Traverse listener in configureShell, so pressing Escape
		// anywhere in the dialog closes it.
		public void handleEvent(Event event){
			switch (event.keyCode){
			case SWT.ESC:
				close();
				break;
			default:
				break;
			}

		}
		
	};
	
	/**
	 * Sets the title and hooks the Escape handler onto the shell before any content is created.
	 */
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(CSIViewsPlugin.getResourceString("str.csiviews.mergeactiondialog.title")); //$NON-NLS-1$
		shell.addListener(SWT.Traverse, listener);
	}

	/**
	 *  to create table contents and all other controls showed in the dialog.
	 */
	protected Control createDialogArea(Composite parent) {
		// Widens the default dialog area to about 100 average characters; with a 7-pixel average
		// width the hint is 700 pixels.
		Composite composite1 = (Composite)super.createDialogArea(parent);
		// set the width of the composite to display dialog
		GridData layoutData = (GridData)composite1.getLayoutData();
		GC gc = new GC(composite1.getDisplay());
		layoutData.widthHint = gc.getFontMetrics().getAverageCharWidth() * 100;    	 
		// The GC holds a native resource, so it is disposed as soon as the font metrics have been
		// read.
		gc.dispose();
		composite1.setLayoutData(layoutData);
		corContext = new EclipseUIContext(parent);
		// Two columns; the info label and the nested composites each span both, while composite2
		// uses its own two columns to put the picker text beside the help icon.
		composite1.setLayout(new GridLayout(2,false));
		infoLabel = new Label(composite1, SWT.WRAP | SWT.BEGINNING);
		infoLabel.setText(CSIViewsPlugin.getResourceString("str.csiviews.mergeactiondialog.info")); //$NON-NLS-1$
		GridData spantwo = new GridData(GridData.FILL_HORIZONTAL);
		spantwo.horizontalSpan=2;
		infoLabel.setLayoutData(spantwo);
		
		composite2 = new Composite(composite1,SWT.NONE);
		GridLayout layout=new GridLayout(2, false);
		composite2.setLayout(layout);
		GridData compositeLayout = new GridData(GridData.GRAB_HORIZONTAL);
		compositeLayout.horizontalIndent=-3;
		compositeLayout.horizontalSpan=2;
		composite2.setLayoutData(compositeLayout);
		pickerlabel = new Label(composite2, SWT.WRAP | SWT.BEGINNING);
		pickerlabel.setText(CSIViewsPlugin.getResourceString("str.csiviews.mergeactiondialog.pickinfo"));
		pickerlabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		messageIcon = new MessageIcon(composite2, SWT.NONE);
		messageIcon.setImage(CSIViewsPlugin.getDefault().getImageRegistry().get(
				"com.ibm.rcp.csiviews.Helpicon"));
		
		messageIcon.setToolTipText(CSIViewsPlugin.getResourceString("str.csiviews.mergeactiondialog.title"), 
					CSIViewsPlugin.getResourceString("str.csiviews.mergeactiondialog.msgIconText"));
		messageIcon.setLayoutData(new GridData());
		
		// left composite for viewer
		composite3 = new Composite(composite1,SWT.NONE);
		composite3.setLayout(new GridLayout());		
		GridData defaultLayout = new GridData(GridData.FILL_HORIZONTAL);
		defaultLayout.horizontalSpan=2;
		composite3.setLayoutData(defaultLayout);		
		createViewer(composite3);		
		
		// The override copies the new selection onto the checkbox before passing it to
		// CheckButton's own handling, so the box's shown state and getSelection stay in step.
		checkBtn = new CheckButton(composite1) {
			protected void select(boolean selection, Event event) {
				checkBtn.setSelection(selection);
				super.select(selection, event);
			}
		};
		checkBtn.getCheckBtn().addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}

			// A ticked box disables the table, and clearing it re-enables the table; okPressed
			// then picks the root row instead of the user's selection.
			public void widgetSelected(SelectionEvent e) {
				if(checkBtn.getSelection())
					mergeActionViewer.getControl().setEnabled(false);
				else
					mergeActionViewer.getControl().setEnabled(true);
			}

		});   
		checkBtn.setText(CSIViewsPlugin.getResourceString("str.csiviews.mergeactiondialog.checkinfo")); //$NON-NLS-1$

		
		// to cope with button on the bottom
		GridData defaultLayoutForCheckButton = new GridData(GridData.FILL_HORIZONTAL);     	
		
		//set enabled the button false window if mergeActionModel does not contain either one of ME.
		if(!isshowCheckBox || !mergeActionModel.containsME())
			checkBtn.setEnabled(false);        
		// With no checkbox allowed, the box is also pre-ticked. When the model only lacks an ME
		// entry, the box stays enabled=false but unticked.
		if(!isshowCheckBox)
			checkBtn.setSelection(true);
		// Tab order inside the area runs from the table to the checkbox; the button bar order is
		// set in createButtonsForButtonBar.
		composite3.setTabList(new Control[]{ mergeActionViewer.getTable()});
		composite1.setTabList(new Control[]{composite3,checkBtn.getCheckBtn()});
		return parent;
	}
	 
	/**
	 * Supplies the DB URL and runtime delegate used by okPressed to store the preference.
	 */
	CSIViewPart _viewpart = null;
	
	/**
	 * Constructor for mergeActionDialog
	 * @param shell
	 * @param root
	 * @param provider
	 * @param viewpart
	 * @param showCheckBox
	 */
	public MergeActionDialog(Shell shell, DocumentSummary root, CSIPagedContentProvider provider, CSIViewPart viewpart,boolean showCheckBox)
	{
		

		// The model is built here, before open() triggers createDialogArea, because createViewer
		// and the checkbox logic read it.
		super(shell);
		_viewpart=viewpart;
		isshowCheckBox = showCheckBox;
		initialiseModel(root, provider);

	}

	/**
	 * The viewer and label provider get this model when the dialog area is built, so a call made
	 * after that leaves them on the earlier model.
	 */
	public void initialiseModel(DocumentSummary rootElement, CSIPagedContentProvider provider){
		mergeActionModel = new MergeActionModel(rootElement,provider);
	}
	
	// OK and CANCEL buttons
	/**
	 * Create buttons for the dialog box.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		// Creates the OK button.
		okBtn=createButton(parent, IDialogConstants.OK_ID,
				IDialogConstants.OK_LABEL, false);
		// Creates the Cancel button.
		cancelBtn=createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
		parent.setTabList(new Control[]{okBtn,cancelBtn});
	}
	// create a viewer within MergeActionTableViewer to hold the table contents
	private void createViewer(Composite parent ){
		// The label provider is given the model directly, and setInput runs last, after both
		// providers are in place.
		mergeActionViewer = new MergeActionTableViewer(parent, mergeActionModel);
		mergeActionViewer.setContentProvider(new MergeActionContentProvider());
		mergeActionViewer.setLabelProvider(new MergeActionLabelProvider(mergeActionModel));
		mergeActionViewer.setInput(mergeActionModel);
		
		//addlistener to invoke the open action on dc of an element
		OpenStrategy openStrategy = new OpenStrategy(mergeActionViewer.getControl());
		// OpenStrategy reports the platform's open gesture. The first selected document is opened
		// in a background job and the dialog closes right after scheduling it.
		openStrategy.addOpenListener(new IOpenEventListener(){
			public void handleOpen(SelectionEvent event){
				DocumentSummary dsToOpen = null;
				if (mergeActionViewer.getSelection() != null) {
					StructuredSelection selection = (StructuredSelection) mergeActionViewer.getSelection();
					dsToOpen = ((DocumentSummary)selection.getFirstElement());
					// An empty selection yields a null first element; the method returns and the
					// dialog stays open.
					if (dsToOpen == null) 
						return;
					OpenDocJob openJob = new OpenDocJob(dsToOpen);
					openJob.schedule();
					close();
				}
			}
			
		});
		// Enter on either the main or keypad key behaves like the open gesture: schedule the open
		// of the first selected document, then close.
		mergeActionViewer.getControl().addKeyListener(new KeyListener(){

			public void keyPressed(KeyEvent e) {
				if ((e.keyCode == SWT.CR) || (e.keyCode == SWT.KEYPAD_CR)) {
					DocumentSummary dsToOpen = null;
					if (mergeActionViewer.getSelection() != null) {
						StructuredSelection selection = (StructuredSelection) mergeActionViewer.getSelection();
						dsToOpen = ((DocumentSummary)selection.getFirstElement());
						if (dsToOpen == null) 
							return;
						OpenDocJob openJob = new OpenDocJob(dsToOpen);
						openJob.schedule();
						close();
					}
				}				
			
			
			}
			public void keyReleased(KeyEvent e) {
				
			}
		});
		// The table starts with focus so the keyboard handlers above work immediately.
		mergeActionViewer.getControl().setFocus();
	}

	/**
	 * Action to do an ok operation on button press
	 */
	protected void okPressed(){
		// Filled from the table when the box is ticked, otherwise from the selection. If both give
		// null, OK only closes the dialog.
		DocumentSummary documentToOpen = null;
		// if button selected then stickiness needs to be set to 1.
		if(checkBtn.getSelection()){
			// get the first rooted widget
			STableRow topStableRow = (STableRow)mergeActionViewer.getTable().getTopItem();
			// iterate through the remaining and fetch the root document
			while (topStableRow != null) { 			
				// The first row, walking down from the table's top item, whose document has a null
				// DB URL is taken as the root document to open.
				if(((DocumentSummary)topStableRow.getData()).getDBUrl() == null){	
					documentToOpen = (DocumentSummary)topStableRow.getData();
					break;
				}
				topStableRow = (STableRow)mergeActionViewer.getTable().getNextItem(topStableRow);
			}
			// set stickiness to 1 inside the job
			
			final IRuntimeDocumentStore docStore = (IRuntimeDocumentStore) CSIDelegateUtil.getDocumentStoreKey(_viewpart.getDBUrl());
			// Writes the preference off the UI thread. A ServiceException is logged with the store
			// as its parameter, and the job still returns OK, so the failure appears only in the
			// log.
			final Job job = new Job("UpdateProfileFieldJob") {
				protected IStatus run(IProgressMonitor monitor) {
					try {
						_viewpart.getRuntimeDelegate().setMergeDialogVisibilityPreference(docStore, 1);
					} catch (ServiceException e) {
						LogRecord logRecord = new LogRecord(Level.SEVERE, 
								"err.mergeactiondialog.setpref.prefs.backingstore.exception");
						logRecord.setLoggerName (_logger.getName());
						logRecord.setResourceBundle (_logger.getResourceBundle());
						logRecord.setResourceBundleName (_logger.getResourceBundleName());
						logRecord.setParameters (new Object[] {docStore});
						logRecord.setThrown (e);					
						_logger.log (logRecord);
					}
					return Status.OK_STATUS;    
				}
			};
			job.schedule();

		}
		//get the root if there is any root witnesses
		if(documentToOpen==null && mergeActionViewer.getSelection() != null){
			StructuredSelection selection = (StructuredSelection) mergeActionViewer.getSelection();
			documentToOpen = ((DocumentSummary)selection.getFirstElement());
		}
		if(documentToOpen != null){
			OpenDocJob openJob = new OpenDocJob(documentToOpen);
			openJob.schedule();
		}
		
		// JFace sets the OK return code and closes; the open job scheduled above carries on
		// independently.
		super.okPressed();
		
		}
	
	/**
	 * Function used to find the document selected and open the same
	 * @param documentSummary
	 * @throws CoreException
	 * @throws URISyntaxException
	 */
	private void openDocument(final DocumentSummary documentSummary) throws CoreException, URISyntaxException {
		// A null document is ignored without logging.
		if (documentSummary == null) 
			return;
		
		DocumentSummary doc = documentSummary;
		
		try{
			// A malformed runtime URL throws URISyntaxException, which the catch below turns into
			// an information popup instead of opening anything.
			final URI documentSummaryURI = new URI(doc.getRuntimeUrl());
			
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "documentSummaryURI = ", documentSummaryURI); //$NON-NLS-1$
			}
			
			// A null handler means COR has no open action for this URI, and the else branch below
			// logs a warning.
			final ActionHandler actionHandler = COR.getContentIntrospector().getActionHandler(documentSummaryURI, COR_OPEN_DOC, null, null);
			
			if(actionHandler != null){
				final Object action = actionHandler.getAction(documentSummaryURI, corContext);
				// This method runs in OpenDocJob's background thread, so the actual open is
				// deferred to a UIJob.
				if(action instanceof OpenAction){
					UIJob job = new UIJob(CSIViewsPlugin.getResourceString("str.csiviewpartcontroller.opendocwcor.job")){ //$NON-NLS-1$
						public IStatus runInUIThread(IProgressMonitor arg0) {
							try{

								_logger.log(Level.FINEST, "opening action"); //$NON-NLS-1$
								// External documents pass their content as params to openWithContext().
								if ((documentSummary instanceof ExternalDocumentSummary)&&((ExternalDocumentSummary)documentSummary).getContentAsString()!=null) {
									// External documents that carry content pass that string to
									// openWithContext; all others open from the URI alone.
									final Object params = ((ExternalDocumentSummary)documentSummary).getContentAsString();									
									((OpenAction)action).openWithContext(documentSummaryURI,params);
								} else{
									((OpenAction)action).open(documentSummaryURI);
								}
								
								_logger.log(Level.FINEST, "done opening action"); //$NON-NLS-1$
								
							}catch (RuntimeException runtimeException) {

								// The failure is logged with the URI and also returned as an ERROR
								// status, so the job framework reports it as well.
								if (_logger.isLoggable(Level.SEVERE)) {
									LogRecord logRecord = new LogRecord(Level.SEVERE, 
											DOUBLECLICKCOREEXCEPTION);
									logRecord.setLoggerName (_logger.getName());
									logRecord.setResourceBundle (_logger.getResourceBundle());
									logRecord.setResourceBundleName (_logger.getResourceBundleName());
									logRecord.setParameters (new Object[] {documentSummaryURI});
									logRecord.setThrown (runtimeException);                   
									_logger.log (logRecord);
								}
								return new Status (IStatus.ERROR, "com.ibm.rcp.csiviews", 
										IStatus.OK, CSIViewsPlugin.getResourceString (DOUBLECLICKCOREEXCEPTION), runtimeException);
							}
							return Status.OK_STATUS;
						}
										
					};
					// INTERACTIVE priority lets the open run ahead of longer-running background
					// work.
					job.setPriority(UIJob.INTERACTIVE);
					job.schedule();
				
					}
					else{
						if(_logger.isLoggable(Level.WARNING)){
							_logger.log(Level.WARNING, "warn.mergeactiondialog.opendocument.actionhandler", action.getClass().getName());
						}
					}
				}
			
				else{
					_logger.log(Level.WARNING, "warn.mergeactiondialog.opendocument.actionhandler2", documentSummaryURI);
				}
			}
		
		catch(Exception _exception){
			// show an information popup when the document URI is invalid
			if(_exception instanceof URISyntaxException){

				// The popup needs the UI thread and an active workbench window shell, so it is
				// shown from a UIJob.
				UIJob openErrorJob = new UIJob(CSIViewsPlugin.getResourceString("str.csiviewpartcontroller.cannotOpenUIJob.job")){//$NON-NLS-1$
					public IStatus runInUIThread(IProgressMonitor paramIProgressMonitor) {
											
						MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
								CSIViewsPlugin.getResourceString("str.csiviews.mergeactiondialog.title"), CSIViewsPlugin.getResourceString("str.csiviewpartcontroller.private.cannotopen")); //$NON-NLS-1$ //$NON-NLS-2$
						return Status.OK_STATUS;
					}					
				};
				openErrorJob.schedule();
			}
			else{
				// Any other failure is logged at WARNING with the document's runtime URL and
				// nothing is shown to the user.
				_logger.log(Level.WARNING, "warn.csiviewpartcontroller.opendocument.actionhandler2", documentSummary.getRuntimeUrl());
			}
		}
	}
	
	/**
	 * Background job carrying one document. run hands it to openDocument, logs CoreException or
	 * URISyntaxException, and always reports OK_STATUS.
	 */
	class OpenDocJob extends Job{
		public OpenDocJob(final DocumentSummary dsToOpen){
			super("Open Document Job");
			this.docSumToOpen = dsToOpen;
		}
		DocumentSummary docSumToOpen = null;
		
		protected IStatus run(IProgressMonitor arg0) {
						
			try {   		
				openDocument (docSumToOpen);
			}
			catch (CoreException core) {
				
				if (_logger.isLoggable(Level.SEVERE)) {
					LogRecord logRecord = new LogRecord(Level.SEVERE, 
							DOUBLECLICKCOREEXCEPTION);
					logRecord.setLoggerName (_logger.getName());
					logRecord.setResourceBundle (_logger.getResourceBundle());
					logRecord.setResourceBundleName (_logger.getResourceBundleName());
					// The document summary itself, not its URI, is logged as the parameter here.
					logRecord.setParameters (new Object[] {docSumToOpen});                
					logRecord.setThrown (core);
					_logger.log (logRecord);
				}	


			}
			catch (URISyntaxException urise) {               

				if (_logger.isLoggable(Level.SEVERE)) {
					LogRecord logRecord = new LogRecord(Level.SEVERE, 
							DOUBLECLICKURIEXCEPTION);
					logRecord.setLoggerName (_logger.getName());
					logRecord.setResourceBundle (_logger.getResourceBundle());
					logRecord.setResourceBundleName (_logger.getResourceBundleName());                
					logRecord.setThrown (urise);
					_logger.log (logRecord);
				}

			}
			
			// The job returns OK even after a logged failure, so the job framework shows no error
			// for these cases.
			return Status.OK_STATUS;
		}
		
	}
	
	
} // MergeActionDialog
