package com.ibm.rcp.csiviews.viewpart;
import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.runtime.types.IRuntimeDocumentStore;
import com.ibm.csi.runtime.types.IRuntimeOutline;
import com.ibm.csi.types.ServiceException;
import com.ibm.notes.runtimemap.RuntimeMap;
import com.ibm.notes.runtimemap.types.INotesDocumentStore;
import com.ibm.notes.runtimemap.types.IRuntimeKey;
import com.ibm.notes.util.NotesUtil;
import com.ibm.rcp.csiactions.providers.IActionProvider;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.actionhandler.ChangeNavDateRangeRunnable;
import com.ibm.rcp.csiviews.actionhandler.ChangeNavDateRunnable;
import com.ibm.rcp.csiviews.error.CSIViewErrorhandler;
import com.ibm.rcp.csiviews.providers.CSINavigatorModel;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.util.IDocumentStoreListener;
import com.ibm.rcp.csiviews.viewers.CSINavigatorViewer;
import com.ibm.rcp.propertybroker.service.PropertyBrokerFactory;
import com.ibm.rcp.propertybroker.swt.SWTHelper;
import com.ibm.rcp.swt.swidgets.StyleService;
import com.ibm.rcp.swt.swidgets.StyledElement;
import com.ibm.rcp.swt.swidgets.StyledWidget;
import com.ibm.rcp.ui.viewers.IPropertyChangeProvider;
import com.ibm.rcp.ui.views.AbstractViewPartWithPreview;
import com.ibm.workplace.osgi.services.transaction.ITransactionEvent;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusListener;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusService;
import com.ibm.workplace.ui.widgets.skins.DefaultStyledElement;
import com.ibm.workplace.ui.widgets.skins.StyledSkin;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

public class CSINavViewPart extends AbstractViewPartWithPreview implements IApplicationType, IPropertyChangeListener, IPropertyChangeProvider,
IPartListener, IRegistryChangeListener, IDocumentStoreListener, IHandler, ITransactionStatusListener, IActionProvider
{		
    /**
     * Log messages such as the replica error key are resolved through this resource bundle.
     */
    private static final Logger _logger = Logger.getLogger(CSINavViewPart.class.getName(), "com.ibm.rcp.csiviews.csiviews");
	private MyLocationLabel _titleLabel;
	private Color _foregroundColor = _colorRegistry.get( CSIViewsPlugin.isShowNoIcons()? "com.ibm.rcp.csiviews.util.NAV_UNAME_COLOR_FORE_ONEUI" : "com.ibm.rcp.csiviews.util.NAV_UNAME_COLOR_FORE");
	private boolean _isDisposed = false;
	private Cursor _busyCursor = null;
	private Composite _originalParent;
	
	private boolean isArchive = false;
	
	private CSINavigatorViewer _csiNavViewer = null;

	class MyLocationLabel extends CLabel implements StyledWidget, Listener {
		private MyLocationLabelSkin ss;
		private Font _labelFont;

		public MyLocationLabel(Composite parent, int style) {
			super(parent, style);
			ss = new MyLocationLabelSkin();
			StyleService styleService = (StyleService) getDisplay().getData(StyleService.class.getName());
			if (styleService != null) {
				// apply styles to the element
				styleService.style(this);
			}
			addListener(SWT.Dispose, this);
		}

		public void setLayoutData(GridData data) {
			setMinHeightFromFont(data);
			super.setLayoutData(data);
		}

		/**
		 * The last font entry with a positive height wins; a 9 point font gives a minimum height
		 * of 19.
		 */
		private void setMinHeightFromFont(GridData data) {
			Font f = getFont();
			if (f != null) {
				FontData[] fd = f.getFontData();
				for (int i = 0; fd != null && i < fd.length; i++) {
					if (fd[i] != null && fd[i].getHeight() > 0) {
						data.minimumHeight = fd[i].getHeight() + 10;
					}
				}
			}
		}

		private void setMinHeightFromFont(FormData data) {
			Font f = getFont();
			if (f != null) {
				FontData[] fd = f.getFontData();
				for (int i = 0; fd != null && i < fd.length; i++) {
					if (fd[i] != null && fd[i].getHeight() > 0) {
						data.height = fd[i].getHeight() + 10;
					}
				}
			}
		}

		public void initLookAndFeel() {
			// The label owns a copy of the skin font, so the previous copy is disposed before a
			// new one replaces it.
			if (!ss.getLabelFont().equals(_labelFont)) {
				if (_labelFont != null) {
					_labelFont.dispose();
				}

				_labelFont = new Font(PlatformUI.getWorkbench().getDisplay(), ss.getLabelFont().getFontData()[0]);
				setFont(_labelFont);
			}
			
			setForeground(ss.getForeGroundColor());
			
			setBackground(ss.getBGGradientColor());
			
			// Layout data is reapplied so the height follows the new font; GridData and FormData
			// keep their size in different fields.
			if (getLayoutData() != null && getLayoutData() instanceof GridData) {
				GridData gd = (GridData) getLayoutData();
				setMinHeightFromFont(gd);
				super.setLayoutData(gd);
			}
			else if (getLayoutData() != null && getLayoutData() instanceof FormData) {
				FormData formData = (FormData) getLayoutData();
				setMinHeightFromFont(formData);
				super.setLayoutData(formData);
			}
		}

		public void handleEvent(Event event) {
			// Releases the font copy made in initLookAndFeel; fonts from the skin or the system
			// are not disposed here.
			if (event.type == SWT.Dispose && _labelFont != null) {
				_labelFont.dispose();
			}
		}

		public StyledElement[] getStyledElements() {
			// The element names and pseudo-classes here must match the ones setStyles looks for,
			// or the skin receives no styles for them.
			StyledElement mainChild = new DefaultStyledElement(
					isArchive? "archivenavigator" : "mailtoolbar",
					null,
					"view",
					null,
					null,
					ss,
					this);
			StyledElement grandChild = new DefaultStyledElement("mailnavigator", null, null, null, null, ss, this);
			StyledElement grandGrandchild1 = new DefaultStyledElement(grandChild, "row", null, null, "selected", null, getSkin(),
					this);
			StyledElement grandGrandchild2 = new DefaultStyledElement(grandChild, "row", null, null, "normal", null, getSkin(),
					this);
			StyledElement grandGrandchild3 = new DefaultStyledElement(grandChild, "row", null, null, "hover", null, getSkin(),
					this);
			StyledElement greatGrandChild1 = new DefaultStyledElement(grandGrandchild1,
					"link",
					null,
					null,
					"normal",
					null,
					getSkin(),
					this);
			
			return new StyledElement[]{mainChild, grandChild, grandGrandchild1, grandGrandchild2, grandGrandchild3, greatGrandChild1};
		}

		public void setNative(boolean b) {
			ss.setNative(b);
			// The table refresh is only scheduled for the view's own title label and once the
			// viewer exists.
			if(_csiNavViewer!=null && this == _titleLabel)
			{
				UIJob refreshJob = new UIJob("Refresh Job")
				{
					public IStatus runInUIThread(IProgressMonitor monitor) {
						// The table is only refreshed when the viewer reports that its background
						// color changed.
						if (_csiNavViewer.setTableBGColor(ss.getBackgroundColor()))
						{
							_csiNavViewer.getTableViewer().refresh();
						}
						return Status.OK_STATUS;
					}
				};
				// A low-priority system job keeps the refresh out of the progress view and runs it
				// on the UI thread.
				refreshJob.setPriority(Job.DECORATE);
				refreshJob.setSystem(true);
				refreshJob.schedule();
			}
			// The look and feel is reapplied right away, while the table refresh happens later in
			// the job.
			initLookAndFeel();
		}
		
		public MyLocationLabelSkin getSkin(){
			return ss;
		}

	    public void setToolTipText(String string) {
	        if (!CSIViewsPlugin.isTooltipsDisabled())
	            super.setToolTipText(string);
	        else
	            super.setToolTipText("");
	    }
	}

	class MyLocationLabelSkin implements StyledSkin {
		private Font _labelFont;

        private Color _bgGradientColor;
		private Color _bgColor;
		private boolean _native;
		private Color _hoverColor;

		public void setStyles(StyledElement element, Map styles) {
			// Null styles indicates a "style-less" state
			if (styles == null) {
				_bgGradientColor = null;
				_labelFont = null;
				return;
			}

			// Determine the state for the given element: 0 normal, 1 hover, 2 selected, 3 focus
			int state = -1;
			String pseudoClassName = element.getPseudoClassName();
			if (pseudoClassName == null || "normal".equals(pseudoClassName))
				state = 0;
			else if ("hover".equals(pseudoClassName))
				state = 1;
			else if ("selected".equals(pseudoClassName))
				state = 2;
			else if ("focus".equals(pseudoClassName))
				state = 3;

			String elementName = element.getElementName();

			if ("row".equals(elementName)
					&& element.getParentElement() != null
					&& "mailnavigator".equals(element.getParentElement().getElementName())) {
				if (state == 0) {
					Font f = (Font) styles.get("FONT_PROPERTY");
					if (f != null)
						_labelFont = f;
				}
				else if (state == 1) {
					_hoverColor = (Color) styles.get("BACKGROUND_COLOR_PROPERTY");
				} 
			}

			if ("mailnavigator".equals(elementName) && state == 0) {
				_bgColor = (Color) styles.get("BACKGROUND_COLOR_PROPERTY");
			}
			
			if (!isArchive && "mailtoolbar".equals(elementName) && state == 0) {
				Color[] colorArray = (Color[])styles.get("BACKGROUND_GRADIENT_COLOR_PROPERTY");
				// Only the sixth gradient entry is used, so arrays with fewer than six colors
				// leave the previous gradient color in place.
				if(colorArray != null && colorArray.length > 5){
				    _bgGradientColor = colorArray[5];
				}
				Color c = (Color) styles.get("COLOR_PROPERTY");
				// This writes the view's shared foreground field, not a skin field, so the last
				// styled label wins.
				if(c != null)
					_foregroundColor = c;
			}
			
			if (isArchive && "archivenavigator".equals(elementName) && state == 0) {
				_bgGradientColor = (Color) styles.get("BACKGROUND_COLOR_PROPERTY");
				// In archive mode both colors may be set to null here; the getters then fall back
				// to the system list colors.
				_foregroundColor = (Color) styles.get("COLOR_PROPERTY");
			}
		}

		public Color getForeGroundColor() {
			// In native mode, or before any style arrives, the system list colors and the system
			// font are used instead.
			if (_native || _foregroundColor == null)
				return PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_LIST_FOREGROUND);
			
			return _foregroundColor;
		}

		public void setNative(boolean b) {
			_native = b;
		}

		public Font getLabelFont() {
			return _labelFont == null ? PlatformUI.getWorkbench().getDisplay().getSystemFont()
					: _labelFont;
		}

		public Color getBGGradientColor() {
			if (_native || _bgGradientColor == null)
				return PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND);

			return _bgGradientColor;
		}
		
		public Color getBackgroundColor() {
			if (_native || _bgColor == null)
				return PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND);

			return _bgColor;
		}
		
		public Color getHoverColor() {
			if (_native || _hoverColor == null)
				return PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND);

			return _hoverColor;
		}
	}
	
    private void addInstanceToOwner() {
        // Registration runs in a background job and stops if the view was disposed before the job
        // ran.
        Job addEntryToMap = new Job("Add CSINavViewPart to Map") {
            protected IStatus run(IProgressMonitor monitor) {
            	if (_isDisposed)
            		return Status.CANCEL_STATUS;
            	
            	if(getDBUrl() != null){
            		IDocumentStoreKey documentKey = getDocumentStoreKey();
            		// Only Notes document stores are registered with the property broker, keyed by
            		// the store's owner id.
            		if (documentKey != null && documentKey instanceof INotesDocumentStore)
            		{	
            			String ownerID = NotesUtil.getOwnerID((INotesDocumentStore)documentKey);
            			String fullViewID = SWTHelper.getFullViewID(CSINavViewPart.this);
					PropertyBrokerFactory.getBroker().addInstanceToOwner(fullViewID, ownerID);
            		}
            	}

            	// The default model is assumed to be a CSINavigatorModel; when the view has an
            	// outline, its runtime id is mapped to this view.
            	IRuntimeOutline runtimeOutline = (IRuntimeOutline)((CSINavigatorModel) getDefCSIModel()).getCsiRuntimeOutline();
            	if (runtimeOutline != null)
				{
            		String id = ((IRuntimeKey)runtimeOutline).getRuntimeId();
            		RuntimeMap.getInstance().addMapping(id, CSINavViewPart.this);
				}
            	
                return Status.OK_STATUS;
            }
        };

        addEntryToMap.setSystem(true);
        addEntryToMap.schedule();

    }

	public Object execute(ExecutionEvent event) throws ExecutionException {
		    	
    	// The trigger must be a property broker change event; any other trigger fails with a
    	// ClassCastException.
    	com.ibm.rcp.propertybroker.event.PropertyChangeEvent inputEvent = (com.ibm.rcp.propertybroker.event.PropertyChangeEvent)event.getTrigger();
    	
    	String actionName = inputEvent.getActionDefinition().getName();
       	final Display display = PlatformUI.getWorkbench().getDisplay();

        if (_logger.isLoggable(Level.FINE))
        {
        	debugln("Incoming pb action: " + actionName, Level.FINE);
        }
       	    	
    	if( actionName.equals("SetSelectedDate") )
    	{
    		ChangeNavDateRunnable changeDate = new ChangeNavDateRunnable(inputEvent, this);     	
    		// The date change runs later on the UI thread, so TRUE only means the action was
    		// accepted, not that it was applied.
    		display.asyncExec(changeDate);
    		return Boolean.TRUE;
    	}
    	else if( actionName.equals("SetSecondaryDateList"))
    	{
    		ChangeNavDateRangeRunnable changeDateRanges = new ChangeNavDateRangeRunnable(inputEvent, this);
    		display.asyncExec(changeDateRanges);
    		return Boolean.TRUE;
    	}
    	else //not recognised, not handled    	
        {
    		if (_logger.isLoggable(Level.FINE))
    		{
    			debugln("pb action '" + actionName + "' not recognized!", Level.FINE);
    		}
    		// Unknown actions are logged at FINE and reported as not handled.
    		return Boolean.FALSE;
        }
	}

	/**
	 * Handler listeners are not kept, since enabled and handled state never change.
	 */
	public void addHandlerListener(IHandlerListener handlerListener) {
		// NOP
	}

	public boolean isEnabled() {
		return true;
	}

	public boolean isHandled() {
		return true;
	}

	public void removeHandlerListener(IHandlerListener handlerListener) {
		// NOP		
	}
	
	/**
	 * implements ITransactionStatusListener and handles events accordingly
	 */
	public void handleEvent(ITransactionEvent event) {
		// Event types 1 to 4 are busy, failover, failback and reload; any other type is ignored.
		switch(event.eventType){
		case 1:
			handleBusyEvent(event);
			break;
		case 2:
			handleFailoverEvent(event);
			break;
		case 3:
			// The listener only ever sends busy or default; any status other than 1, including
			// values outside 1, 0 and -1, leaves the cursor null and so restores the default
			// cursor and clears the busy flag.
			handleFailbackEvent(event);
			break;
		case 4:
			handleReloadEvent(event);
			break;
		}
	}
	private void handleBusyEvent(ITransactionEvent event){
		Cursor cursor = null;
		if(event.status == 1) {
			cursor = _busyCursor;
		} else if(event.status == 0 || event.status == -1) {
			cursor = null;
		}
		final Cursor targetCursor = cursor;
		// Cursor and busy state are applied on the UI thread, and only while the original parent
		// still exists, since the transaction event may arrive on any thread.
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
			public void run() {
				if(_originalParent != null && !_originalParent.isDisposed()){
					_originalParent.setCursor(targetCursor);
					if(_csiNavViewer != null){
						if(targetCursor == null)
							_csiNavViewer.setBusy(false);
						else
							_csiNavViewer.setBusy(true);
						
						if(!_csiNavViewer.getViewer().getControl().isDisposed()){
							_csiNavViewer.getViewer().getControl().setCursor(targetCursor);
						}
					}
				}
			}
		});
	}
	private void handleFailoverEvent(ITransactionEvent event){
		final Object failedServerName = event.data;
		Job failoverJob = new Job("View failing over to another server") {
			protected IStatus run(IProgressMonitor monitor) {
				try {
					ITransactionStatusService statusService = (ITransactionStatusService) CSIViewsPlugin.getTransactionService();
					if(statusService != null){
						IRuntimeDelegate runtimeDelegate = CSIDelegateUtil.getRuntimeDelegate(getDBUrl());
						// Without a runtime delegate for the database URL there is nothing to fail
						// over, and the job ends with no action.
						if(runtimeDelegate == null)
							return Status.OK_STATUS; 
						String serverName = runtimeDelegate.getServerName((IRuntimeDocumentStore) getDocumentStoreKey());
						// The failed server name is compared without regard to case; only a match
						// for this view's own server triggers the switch to a replica.
						if(failedServerName != null && failedServerName.toString().equalsIgnoreCase(serverName)){
							// The failover flag and the page id are put into the runtime map
							// before the replica is opened.
							RuntimeMap.getInstance().addMapping("isfailingover", true);							
							if(getPerspectiveDescriptor() != null)
								RuntimeMap.getInstance().addMapping("pageid", getPerspectiveDescriptor().getId());
							CSIDelegateUtil.openDocumentStoreReplica(getDBUrl());
						} else {
							// Events for other servers are reported back as not completed for this
							// view, and nothing is reopened.
							statusService.updateTransactionCompletionStatus(CSINavViewPart.this, false);							
							if (_logger.isLoggable(Level.FINEST))
							{
								_logger.log(Level.FINEST, " Failover: CSINavViewPart View =" + 
										getTitle() + " Server name did not match, no fail over");					
							}
						}
						if (_logger.isLoggable(Level.FINEST))
						{
							_logger.log(Level.FINEST, " Failover: CSINavViewPart View =" + 
									getTitle() + " Failing over to next available server ");		
						}
					}
				}
				catch (ServiceException e) {
					// A failed replica open is passed to the error handler and logged with the
					// database URL as the message parameter, and the job still ends with OK.
					CSIViewErrorhandler.handleException(e);
					if(_logger.isLoggable(Level.SEVERE))
					{
				        LogRecord rec = new LogRecord(Level.SEVERE, "err.opendocumentstorereplica.exception");
				        rec.setLoggerName(_logger.getName());
				        rec.setResourceBundle(_logger.getResourceBundle());
				        rec.setResourceBundleName(_logger.getResourceBundleName());
				        rec.setParameters(new Object[]{getDBUrl()});
				        rec.setThrown(e);
				        _logger.log(rec);
					}
				}
				return Status.OK_STATUS;
			}
		};
		failoverJob.setSystem(true);
		failoverJob.schedule();
	}
	private void handleFailbackEvent(ITransactionEvent event){
		final Object recievedServerName = event.getData("serverName"); // NLS_IGNORE
		final Object recievedHeadlessDBID = event.getData("headlessdbid"); // NLS_IGNORE
		Job failbackJob = new Job("View failing back to preferred  server") {
			protected IStatus run(IProgressMonitor monitor) {
				try {
					ITransactionStatusService statusService = (ITransactionStatusService) CSIViewsPlugin.getTransactionService();
					if(statusService != null){
						IRuntimeDelegate runtimeDelegate = CSIDelegateUtil.getRuntimeDelegate(getDBUrl());
						if(runtimeDelegate == null)
							return Status.CANCEL_STATUS; 
						IDocumentStoreKey documentStoreKey = getDocumentStoreKey();
						if(documentStoreKey instanceof IRuntimeDocumentStore){							
							String headlessDBID = ((IRuntimeDocumentStore)documentStoreKey).getUniqueId();
							// A failback event for another database is ignored; when this store
							// has no unique id the check is skipped and only the server name
							// decides.
							if(headlessDBID != null && !headlessDBID.equals(recievedHeadlessDBID)){
								if(_logger.isLoggable(Level.FINEST))
									_logger.log(Level.FINEST, "No Failback - HeadlessDBID did not match :  Current =" + headlessDBID + " Recieved = " + recievedHeadlessDBID); // NLS_IGNORE
								return Status.CANCEL_STATUS;
							}
							String serverName = runtimeDelegate.getServerName((IRuntimeDocumentStore) documentStoreKey);
							// A missing or different server name reports the transaction as not
							// completed for this view and leaves the current replica open.
							if(recievedServerName == null || !recievedServerName.toString().equalsIgnoreCase(serverName)){
								statusService.updateTransactionCompletionStatus(CSINavViewPart.this, false);
								return Status.CANCEL_STATUS;
							}
							// As in failover, the flag and page id are mapped before the replica
							// is opened.
							RuntimeMap.getInstance().addMapping("isfailingback", true);
							if(getPerspectiveDescriptor() != null)
								RuntimeMap.getInstance().addMapping("pageid", getPerspectiveDescriptor().getId());
							CSIDelegateUtil.openDocumentStoreReplica(getDBUrl());
							if (_logger.isLoggable(Level.FINEST))
							{
								_logger.log(Level.FINEST, " Failback: CSINavViewPart View =" + 
										getTitle() + " Failing back to preferred server ");		
							}
						}						
					}
				}
				catch (ServiceException e) {
					CSIViewErrorhandler.handleException(e);
					if(_logger.isLoggable(Level.SEVERE))
					{
				        LogRecord rec = new LogRecord(Level.SEVERE, "err.opendocumentstorereplica.exception");
				        rec.setLoggerName(_logger.getName());
				        rec.setResourceBundle(_logger.getResourceBundle());
				        rec.setResourceBundleName(_logger.getResourceBundleName());
				        rec.setParameters(new Object[]{getDBUrl()});
				        rec.setThrown(e);
				        _logger.log(rec);
					}
				}
				return Status.OK_STATUS;
			}
		};
		failbackJob.setSystem(true);
		failbackJob.schedule();
	}
}
