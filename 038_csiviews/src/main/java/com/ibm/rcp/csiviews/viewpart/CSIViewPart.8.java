package com.ibm.rcp.csiviews.viewpart;
import com.ibm.csi.keys.IFolderKey;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.runtime.types.RuntimeFolderState;
import com.ibm.csi.types.FolderDesign;
import com.ibm.csi.types.FolderStyle;
import com.ibm.csi.types.ServiceException;
import com.ibm.csi.types.SortColumn;
import com.ibm.csi.types.SortDirection;
import com.ibm.rcp.csiactions.providers.CSIActionProvider;
import com.ibm.rcp.csiactions.providers.IActionProvider;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.providers.CSICollectionModel;
import com.ibm.rcp.csiviews.providers.CSILabelProvider;
import com.ibm.rcp.csiviews.providers.CSIPagedContentProvider;
import com.ibm.rcp.csiviews.util.AltViewerHelper;
import com.ibm.rcp.csiviews.util.CSIViewerHelper;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.util.IDocumentStoreListener;
import com.ibm.rcp.jface.viewers.AsyncStructuredViewer;
import com.ibm.rcp.jface.viewers.TableViewer;
import com.ibm.rcp.livename.service.ICommunityListener;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.ui.viewers.CalendarViewer;
import com.ibm.rcp.ui.viewers.IPropertyChangeProvider;
import com.ibm.rcp.ui.viewers.tile.TileViewer;
import com.ibm.rcp.ui.views.AbstractViewPartWithPreview;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusListener;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

public class CSIViewPart extends AbstractViewPartWithPreview implements IApplicationType, IPropertyChangeProvider, IPropertyChangeListener,
    IRegistryChangeListener, IDocumentStoreListener, IHandler, ITransactionStatusListener, ICommunityListener, IActionProvider {
  
  private boolean _isDisposed = false;

  private String       _restoredTypeID;

  private static final Logger _logger = Logger.getLogger(CSIViewPart.CLASS_NAME, "com.ibm.rcp.csiviews.csiviews");

  private Composite        _parent;
  
  private AsyncStructuredViewer _activeViewer;
  private String                _activeViewerTypeID;
  
  private HashMap                   _viewerMap;
  private CSICollectionModel        _model;
  private CSIViewPartController     _controller;
  private Composite                 _stackComp;
 
  protected FolderStyle _defaultFolderStyle = null;
  
  private IFolderKey _oldFolderOnReload = null;

  private IFolderKey      _lastFolderKey;
  private String    _lastOutlineLayout;
  
  public CSIActionProvider actionbarContributor = null;

  private final Object CHANGE_FOLDER_JOB_FAMILY = new Object() {
    public String toString() {
      return "CHANGE_FOLDER_JOB_FAMILY";
    }
  }; 
   
  private static final ISchedulingRule CHANGE_FOLDER_JOB_RULE = CSIViewPartController.getChangeFolderJobRule();
  
  private boolean _bAutoSortDateCol = false;
  private boolean _bDefaultDateDes = true;
  private Integer _defaultDateDESColIndx;
  
  private FolderDesign  _fDesign;
  private FolderStyle   _fStyle = null;
  
  private RuntimeFolderState oldFolderState;
  
  private boolean _isDataLoadingInProgress;
 
  private boolean _isViewerCreated = false;
      
  private boolean _isChangeFolderInProgress = false;

  public boolean _isAltViewerOnTop = false;
  private Composite _altViewerComposite = null;
    
  private SortColumn _currSortCol = null;
    
  private Boolean _isShowAvailableTimes = null;
  
  private IEclipsePreferences _desktopSetPref = new ManagedSettingsScope().getNode("com.ibm.notes.desktopsets");
  
  private String changingToOutlineLayout;
  
  private AsyncStructuredViewer altViewer;
  
  /**
   * Resolves the folder design and style on the calling thread, then schedules a UI job that swaps
   * in or creates the viewer. A null design ends the call with no job scheduled.
   */
  private void createViewer(final Composite stack, final String ID, final boolean isDesignChanged, final boolean isSwitchingViewer, final boolean isDesignChangeQueued) {
    if (CSIViewsPlugin.getDefault().isLogPerformance()) {
      _logger.log(Level.WARNING, "CSIViewPart.createViewer start:" + System.currentTimeMillis());
    }
    
    logIt("Create/Switch Viewer -- BEGINS");
    
    _logger.log(Level.INFO, "info.csiviewpart.createviewer.enter");
    if (_logger.isLoggable(Level.FINE)) {
      _logger.log(Level.FINE,
          "CreateViewer 1.  _isDataLoadingInProgress=" + _isDataLoadingInProgress + " createViewer, ID=" + ID + " isDesignChanged=" + isDesignChanged
              + " isSwitchingViewer=" + isSwitchingViewer + " isDesignChangeQueued=" + isDesignChangeQueued);
    }//end if
    
    // Cleared on every call so no date column index from an earlier call is carried into this one.
    _defaultDateDESColIndx = null;// make sure it's cleared
    
    if (_activeViewer != null && isSwitchingViewer) {
      if (_logger.isLoggable(Level.FINE)) {
        _logger.log(Level.FINE, "CreateViewer 2. _isDataLoadingInProgress=" + _isDataLoadingInProgress + "switching to existing viewer ==> getting Folder Design from _activeViewer"); 
      }
      // When switching viewers the design comes from the current viewer's label provider, with no
      // CSI call. This cast expects that provider to be a CSILabelProvider.
      _fDesign = ((CSILabelProvider) _activeViewer.getLabelProvider()).getFolderDesign(); 
    } else {
      if (_logger.isLoggable(Level.FINE)) {
        _logger.log(Level.FINE, "CreateViewer 2. _isDataLoadingInProgress=" + _isDataLoadingInProgress + " getting Folder Design by calling CSI API");
      }
      _fDesign = getFolderDesign();
    }//end else
        
    // With no design there is nothing to show. The change-folder flag is cleared here because no
    // UI job will run to clear it.
    if (_fDesign == null) {
      _isChangeFolderInProgress = false;
      return;
    }//end if

    if (_fDesign != null) {
      getCSICollectionModel().setOnFolderOpen(_fDesign.getOnFolderOpen());
      
      // The folder counts as first opened only on a real open, not when switching viewers on the
      // same folder.
      if (!isSwitchingViewer) {
        getCSICollectionModel().setIsFolderFirstOpen(true);
      } else {
        getCSICollectionModel().setIsFolderFirstOpen(false);
      }//end if
      
      if (_bAutoSortDateCol) {
        IRuntimeFolder firstLevelFolder = getRuntimeFolder();
        if (firstLevelFolder != null) {
          Integer intDefaultDateColIndx = getDefaultDateDESColumnIndex();
          // Expects a non-null index. A value of -1 means the folder has no default date column,
          // so the sort is left alone.
          if (intDefaultDateColIndx.intValue() != -1) {
            boolean bSetSingleSort = false;
            SortDirection newSingleSortDir = null;
            boolean bStickySortEn = false;
            // The preference defaults to "1", so sticky sorting is on unless the setting holds
            // some other value.
            if ("1".equals(_desktopSetPref.get("stickycolumnsort", "1"))) {
              bStickySortEn = true;
            }//end if
            
            if (bStickySortEn) {
              //sticky sorting is enabled
              if (_bDefaultDateDes) {
                // With sticky sort and a descending default, descending is forced only if there is
                // no sort, the sort column is -1, or the date column is sorted some other way.
                // Example: date column 3 sorted ascending becomes column 3 descending; a user sort
                // on column 5 is kept.
                if ((_currSortCol == null) || (_currSortCol.getColumn() == -1) || ((_currSortCol.getColumn() == intDefaultDateColIndx.intValue()) && (_currSortCol.getDirection() != SortDirection.DESCENDING))) {
                  bSetSingleSort = true;
                  newSingleSortDir = SortDirection.DESCENDING;                
                }//end if
              } else {
                // With sticky sort and no descending default, the sort is cleared only when the
                // date column itself is the sorted one.
                if ((_currSortCol != null) && (_currSortCol.getColumn() == intDefaultDateColIndx.intValue()) && (_currSortCol.getDirection() != SortDirection.NONE)) {
                  bSetSingleSort = true;
                  newSingleSortDir = SortDirection.NONE;
                }//end if
              }//end if
            } else {
              //sticky sorting is NOT enabled
              if (_bDefaultDateDes) {
                // Without sticky sort, every open applies the descending date sort.
                bSetSingleSort = true;
                newSingleSortDir = SortDirection.DESCENDING;
              }//end if
            }//end if
            
            if (bSetSingleSort) {
              SortColumn sc = new SortColumn(intDefaultDateColIndx,newSingleSortDir );
              try {
                getRuntimeDelegate().setSortColumn(firstLevelFolder, sc);
              } catch (ServiceException e) {
                e.printStackTrace();
              }//end try
              
              _currSortCol = sc;
            }//end if
          }//end if
        }//end if
      }//end if 
    }//end if 
    
    try {
      if (_logger.isLoggable(Level.FINE)) {
        _logger.log(Level.FINE, "CreateViewer 3. _isDataLoadingInProgress=" + _isDataLoadingInProgress + " get FolderStyle");
      }
      
      // The restored type ID is seeded from the current style only while it is still unset.
      if ((_restoredTypeID == null) && (_fStyle != null)) {
        _restoredTypeID = CSIViewerHelper.getTypeFormStyle(_fStyle);
      }//end if 
      
      FolderStyle newFStyle = null;
      // On a fresh open with no explicit type, the style stored for the folder is used. Its key
      // has no layout or style part, and the default style is the fallback.
      if (!isSwitchingViewer && ID == null) {
        newFStyle = getStoredFolderStyle(getMapKey(getFolderKey().getUniqueId(), null, null));
        if (newFStyle == null && (_defaultFolderStyle != null)) {
          newFStyle = _defaultFolderStyle;
        }//end if
      } else {
        if (ID != null) {
          newFStyle = CSIViewerHelper.getStyleFromType(ID);
        }//end if
      }//end if
        
      
      // Any chosen style is kept only while a layout change is pending. Otherwise the runtime
      // folder's style is applied below.
      if (changingToOutlineLayout == null) {
        //switching to a folder, not changing layout, clear the newFStyle
        newFStyle = null;
      }//end if
    
      FolderStyle fs = getRuntimeDelegate().getFolderStyle(getRuntimeFolder()); 
      // A new style is applied only when it differs from the current one. The runtime folder is
      // updated only when its style differs too, the call is not a design change during a viewer
      // switch, and a default style exists. The design is then read again after the update.
      if ((newFStyle != null) && (!newFStyle.equals(_fStyle))) {
       
        if (!fs.equals(newFStyle) && !(isDesignChanged && isSwitchingViewer) && _defaultFolderStyle != null)  {
          updateFolderStyle(newFStyle);
          _fDesign = getFolderDesign();
        }//end if
     
        setFolderStyle(newFStyle);
      } else {
        if (newFStyle == null) {
          setFolderStyle(fs);
        }//end if
      }//end if
      
     
     isCategorizedGBDView("CICategorizeByDate");
    } catch (ServiceException e1) {
      setFolderStyle(null);
    }// end catch
    
    //only need to initialize _isShowAvailableTimes for the first time when is in planner viewer
    if (isPlannerViewer() && _isShowAvailableTimes == null) {
      
      initShowAvailableTimes();
    }
    
    // All widget work runs in this job on the UI thread. belongsTo places it in
    // CHANGE_FOLDER_JOB_FAMILY so the family can be found, cancelled or joined as a group.
    final UIJob changeFolderUIJob = new UIJob(CSIViewsPlugin.getResourceString("str.csiviewpart.changeFolderUI.job")) {
      public boolean belongsTo(Object family) {
        return CHANGE_FOLDER_JOB_FAMILY.equals(family);
      }

      public IStatus runInUIThread(IProgressMonitor monitor) {
        if (CSIViewsPlugin.getDefault().isLogPerformance()) {
          _logger.log(Level.WARNING, "CSIViewPart.createViewer.ChangeFolderUIJob.runInUIThread start:" + System.currentTimeMillis());
        }
        
        try {
          // The job runs some time after scheduling, and the view may be gone by then.
          if (_isDisposed) {
            //the view may already be disposed
            return Status.CANCEL_STATUS;
          }//end if
          
          if (monitor.isCanceled()) {
            return Status.CANCEL_STATUS;
          }//end if
          
          // If the alternate viewer is showing, the active viewer's control goes back on top. The
          // alternate viewer is then closed, menus are registered again and the preview is shown.
          if (_isAltViewerOnTop) {
            Control control = null;
            if (_activeViewer instanceof TableViewer) {
              control = ((TableViewer)_activeViewer).getTable();
            } else if (_activeViewer instanceof CalendarViewer) {
              control = ((CalendarViewer)_activeViewer).getControl();
            } else if (_activeViewer instanceof TileViewer) {
              control = ((TileViewer)_activeViewer).getControl();
            }//end if
            
            if (control != null) {
              ((StackLayout)stack.getLayout()).topControl = control;
            }//end if
            
            if ((altViewer != null) && !altViewer.isDisposed()) {
              Object input = altViewer.getInput();
              if (input instanceof String) {
                AltViewerHelper.close((String)input, _stackComp);
              }
            }//end if
            
            _isAltViewerOnTop = false;
            
            if (getDocumentStoreKey() != null) {
              CSIViewsPlugin.getDefault().getMenuService().registerForMenus(CSIViewPart.this,getDocumentStoreKey().getUniqueId());
            }//end if
            if (getPreview() != null) {
              getPreview().setVisible(true);
            }//end if
            _parent.layout();
            refresh();
          }//end if

          // The state of the folder being left is saved only once its change-folder job has
          // completed. The key is built from the folder id, outline layout and style.
          if (_lastFolderKey != null && isChangeFolderJobCompleted(_lastFolderKey)) {
            if (_logger.isLoggable(Level.FINEST)) {
              _logger.log(Level.FINEST, " !!! Save folder state for " + _lastFolderKey.getUniqueId());
            }//end if
            // A missing style falls back to LIST before it becomes part of the state key, because
            // toString is called on it.
            if (_fStyle == null) {
              setFolderStyle(FolderStyle.LIST);
            }//end if
            if (_logger.isLoggable(Level.INFO)) {
              _logger.log(Level.INFO, "info.csiviewpart.createviewer.changefolderuijob", new Object[]{Boolean.valueOf(_isDataLoadingInProgress), getMapKey(_lastFolderKey.getUniqueId(), _lastOutlineLayout, _fStyle.toString())});
            }//end if
            
            saveFolderState(getMapKey(_lastFolderKey.getUniqueId(), _lastOutlineLayout, _fStyle.toString()), oldFolderState);
            
            //clean up stale CI state when leaving the folder
            if (getCSICollectionModel().isCIAction()) {
              if (_logger.isLoggable(Level.FINE)) {
                _logger.log(Level.FINE, "createViewer, leaving a folder with active CI Action, setting isCIAction to false to clean up");
              }//end if
              
              getCSICollectionModel().setIsCIAction(false);
              if (_logger.isLoggable(Level.FINE)) {
                _logger.log(Level.FINE, "createViewer, leaving a folder with active CI action, setting isCIprimarySort to false to clean up");
              }//end if
              
              getCSICollectionModel().setIsCIPrimarySort(false);
              getCSICollectionModel().setCIExpandList(null);
              //clear CI state
              initCIMap();
            }//end if
            
          } else {
            if (_logger.isLoggable(Level.FINEST)) {
              _logger.log(Level.FINEST, " !!! DO NOT Save folder state for " + ((_lastFolderKey == null) ? "null" : _lastFolderKey.getUniqueId()));
            }//end if
          }//end if
          
          if (getFolderKey() != null) {
            if (_fStyle == null) {
              setFolderStyle(FolderStyle.LIST);
            }//end if
            
            if (_logger.isLoggable(Level.INFO)) {
              _logger.log(Level.INFO, "info.csiviewpart.createviewer.changefolderuijob2",
                  new Object[]{Boolean.valueOf(_isDataLoadingInProgress), getMapKey(getFolderKey().getUniqueId(), getOutlineLayout(), _fStyle.toString())});
            }//end if 
            // The key here must be built the same way as the one used by saveFolderState above, or
            // the saved state is never found.
            restoreFolderState(getMapKey(getFolderKey().getUniqueId(), getOutlineLayout(), _fStyle.toString()));
            
            cancelCIIfConversation();
            
            if (isSwitchingViewer) {
              if (ID != null) {
                _restoredTypeID = ID;
              }//end if
            }//end if
            
          }//end if

          // An explicit type ID always wins over the stored type.
          String typeID = ID == null ? getTypeID() : ID;
          
          //changing to a weekly layout obey the weekly layout
          if ("weeklyplanner".equals(getOutlineLayout())) {
            if (FolderStyle.LIST.equals(_fStyle)) {
              typeID = "com.ibm.rcp.ui.views.CSITableViewer";
            } else {
              typeID = "com.ibm.rcp.ui.views.CSIPlannerViewer";
            }//end if
          }//end if
          
          
          if (typeID == null) {
            _logger.log(Level.WARNING, "warn.csiviewpart.changefolder.gettypeid");
            return Status.CANCEL_STATUS;
          }//end if
          
          if (_logger.isLoggable(Level.FINE)) {
            _logger.log(Level.FINE, "typeID=" + typeID);
          }//end if

          boolean isTypeChanged = true;
                    
          // save new Viewer Type as active viewer type
          if (!isSameViewerType(typeID)) {
            _activeViewerTypeID = typeID;
            unHookViewerListeners(_activeViewer, _controller);

            _logger.log(Level.FINE, "Save new Viewer Type as active viewer type, and unhook older viewer's listener");
          } else {
            isTypeChanged = false;
          }//end if
               
          if (_logger.isLoggable(Level.FINE)) {
            _logger.log(Level.FINE, "CreateViewer 6. _isDataLoadingInProgress=" + _isDataLoadingInProgress);
          }//end if

          // The top control is captured before switching so leaving the alternate viewer can be
          // detected afterwards.
          Control oldControl = ((StackLayout)stack.getLayout()).topControl;

          // A viewer of this type already exists, so it is reused and given the new folder design.
          if (hasCreated(typeID)) {
            if (_logger.isLoggable(Level.INFO)) {
              _logger.log(Level.INFO, "info.csiviewpart.createviewer.changefolderuijob3", Boolean.valueOf(_isDataLoadingInProgress));
            }//end if          
            _activeViewer = getViewer(typeID);
            
            if (_activeViewer == null) {
              _logger.log(Level.WARNING, "active viewer is null ==> cancel job");
              return Status.CANCEL_STATUS;
            }//end if
            resetViewerInf();
           
            getContextMenuProvider(getActiveViewer()).setShowAvailableTimes(isPlannerViewer() && isShowAvailableTimes()); 
            
            // update LabelProvider
            IBaseLabelProvider lp = _activeViewer.getLabelProvider();
            if (lp != null && lp instanceof CSILabelProvider) {
              ((CSILabelProvider) lp).setFolderDesign(_fDesign);
              _logger.log(Level.FINE, "saved folder design to CSILabelProvider");
            }//end if

            // The top control is changed only when no reload is in progress.
            if ((_activeViewer != null) && (_oldFolderOnReload == null)) {
              if (_activeViewer instanceof TableViewer) {
                ((StackLayout)stack.getLayout()).topControl = ((TableViewer)_activeViewer).getTable();
                ((TableViewer)_activeViewer).getTable().moveAbove(null);
                ((TableViewer)_activeViewer).getTable().setVisible(true);
              } else {
                ((StackLayout)stack.getLayout()).topControl = _activeViewer.getControl();
              }//end if
            }//end if
          } else {
           if (_logger.isLoggable(Level.INFO)) {
             _logger.log(Level.INFO, "info.csiviewpart.createviewer.changefolderuijob4", Boolean.valueOf(_isDataLoadingInProgress));
           }//end if 
            
            // A new viewer is created. It gets a resize listener, and its dispose listener removes
            // both listeners.
            _activeViewer = CSIViewerHelper.createViewer(CSIViewPart.this, stack, typeID, _model, _fDesign);
            if (_activeViewer == null) {
              _logger.log(Level.WARNING, "warn.csiviewpart.changefolder.createviewer");
              return Status.CANCEL_STATUS;
            }//end if
            resetViewerInf();          
            _isViewerCreated = true;
            
            final Control viewerControl = _activeViewer.getControl();
            final AsyncStructuredViewer viewer = _activeViewer;
            final ControlListener controlListener = new ControlListener() {
              
              public void controlResized(ControlEvent e) {
                viewer.revealWithNoScroll(); 
              }//end controlResized method
              
              public void controlMoved(ControlEvent e) {
              }//end controlMoved method
              
            };//end controlListener anonymous inner class

            viewerControl.addControlListener(controlListener);
            viewerControl.addDisposeListener(new DisposeListener() {
              
              public void widgetDisposed(DisposeEvent e) {
                //remove both listeners once the control is disposed
                viewerControl.removeControlListener(controlListener);
                viewerControl.removeDisposeListener(this);
              }//end widgetDisposed method
            
            });//end addDisposeListener method
            
            if ((_activeViewer != null) && (_oldFolderOnReload == null)) {
              if (_activeViewer instanceof TableViewer) {
                ((StackLayout)stack.getLayout()).topControl = ((TableViewer)_activeViewer).getTable();
                ((TableViewer)_activeViewer).getTable().moveAbove(null);
                ((TableViewer)_activeViewer).getTable().setVisible(true);
              } else {
                ((StackLayout)stack.getLayout()).topControl = _activeViewer.getControl();
              }//end if
            }//end if
            
            if (_logger.isLoggable(Level.FINE)) {
              _logger.log(Level.FINE, "CreateViewer 7.1 _isDataLoadingInProgress=" + _isDataLoadingInProgress + " back from CSIViewerHelper.createViewer)");
            }//end if
            
            if (_logger.isLoggable(Level.FINE)) {
              _logger.log(Level.FINE, "CreateViewer 7.2 _isDataLoadingInProgress=" + _isDataLoadingInProgress + " add active viewer to _viewerMap");
            }//end if
            
            // Cached by type ID so later switches reuse this viewer instead of creating another.
            _viewerMap.put(typeID, _activeViewer); 
              
            if (_logger.isLoggable(Level.FINE)) {
              _logger.log(Level.FINE, "CreateViewer 7.3 _isDataLoadingInProgress=" + _isDataLoadingInProgress + " completeCreatePartControl()");
            }//end if
            
            completeCreatePartControl();            
            
            // "Viewer Ready" is fired only for a newly created viewer, with the database URL as
            // the new value.
            PlatformUI.getPreferenceStore().firePropertyChangeEvent("Viewer Ready", null, getDBUrl());
            
          }//end if
          
          
          if (isCIPrimarySortToBe1()) {
            toggleCISortState(true);
          }//end if
          
          if (_logger.isLoggable(Level.FINE)) {
            _logger.log(Level.FINE, "CreateViewer 8. _isDataLoadingInProgress=" + _isDataLoadingInProgress + " computeIsTabNavigatorVisible");
          }//end if
          
          computeIsTabNavigatorVisible(_activeViewer);          

          if (isTypeChanged) {
            hookViewerListeners(_activeViewer, _controller);
          }//end if
          
          loadRCPContentSpots();
          
          if (_logger.isLoggable(Level.FINE)) {
            _logger.log(Level.FINE, "CreateViewer 10. _isDataLoadingInProgress=" + _isDataLoadingInProgress + " setInput()");
          }//end if
            
          // While data is still loading, the input is set as if the design had changed.
          if (_isDataLoadingInProgress) {
            if (_logger.isLoggable(Level.INFO)) {
              _logger.log(Level.INFO, "info.csiviewpart.createviewer.changefolderuijob5", Boolean.valueOf(_isDataLoadingInProgress));
            }//end if 
            
            setInput(true, isSwitchingViewer, isDesignChangeQueued);            
          } else {
            if (_logger.isLoggable(Level.INFO)) {
              _logger.log(Level.INFO, "info.csiviewpart.createviewer.changefolderuijob6", Boolean.valueOf(_isDataLoadingInProgress));
            }//end if 
             
            setInput(isDesignChanged, isSwitchingViewer, isDesignChangeQueued);
          }//end if          
                    
          if (_logger.isLoggable(Level.FINE)) {
            _logger.log(Level.FINE, "CreateViewer 12. _isDataLoadingInProgress=" + _isDataLoadingInProgress + " setSelections()");
          }//end if
          
          setSelections();
          
          Control currControl = ((StackLayout)stack.getLayout()).topControl;
          // Menus and the preview are restored only when this switch replaced the alternate viewer
          // as top control.
          if ((oldControl == _altViewerComposite)&&(currControl != oldControl)){
              if (getDocumentStoreKey() != null) {
                  CSIViewsPlugin.getDefault().getMenuService().registerForMenus(CSIViewPart.this,getDocumentStoreKey().getUniqueId());
              }//end if
              if (getPreview() != null) {
                  getPreview().setVisible(true);
              }//end if          	
              _isAltViewerOnTop = false;
          }
          layout();
          
          if (_logger.isLoggable(Level.FINE)) {
            _logger.log(Level.FINE, "CreateViewer 13. _isDataLoadingInProgress=" + _isDataLoadingInProgress + " updateActionProviders(), if not side calendar");
          }//end if
          
          updateActionProviders(getFolderKey(),false); 
          
          if ((_activeViewer != null)&&(getPagedContentProvider(_activeViewer) instanceof CSIPagedContentProvider)){
            actionbarContributor.setMergeEntriesFeatureActivated(((CSIPagedContentProvider)getPagedContentProvider(_activeViewer)).isMergeEntriesFeatureActivated());
          }//end if          	
          
          _isChangeFolderInProgress = false;
          //update folder contribution when shown in the side shelf
          if (isSideShelf()) {
            
            if (_logger.isLoggable(Level.FINE)) {
              _logger.log(Level.FINE, "CreateViewer 14. _isDataLoadingInProgress=" + _isDataLoadingInProgress + " handle federation contribution");
            }//end if
              
            handleFederationContribution();
          }//end if
          
          if (_logger.isLoggable(Level.INFO)) {
            _logger.log(Level.INFO, "info.csiviewpart.createviewer.changefolderuijob7", Boolean.valueOf(_isDataLoadingInProgress));
          }//end if 
          
        } catch (Throwable e) {
          if (_logger.isLoggable(Level.SEVERE)) {
            _logger.log(Level.SEVERE, "err.csiviewpart.createviewer.exception", e);
          }//end if 
        }//end catch
        
        setFocus();
        
        logIt("Create/Switch Viewer -- ENDS");
        
        monitor.done();
        
        if (CSIViewsPlugin.getDefault().isLogPerformance()) {
          _logger.log(Level.WARNING, "CSIViewPart.createViewer.ChangeFolderUIJob end:" + System.currentTimeMillis());
        }
        
        return Status.OK_STATUS;
      }//end runInUIThread() method
      
    };//end changeFolderUIJob anonymous constructor
    
    // The rule comes from CSIViewPartController. The job manager never runs jobs with conflicting
    // rules at the same time, so change-folder jobs do not overlap. The property tags the job with
    // its target folder key.
    changeFolderUIJob.setRule(CHANGE_FOLDER_JOB_RULE);
    changeFolderUIJob.setProperty(new QualifiedName("str.csiviewpart.changefolderqualifier", "str.csiviewpart.changefolderqualifier"), getFolderKey());
    
    //once the job is done, add federated calendars for a calendar that is not in the side shelf
    changeFolderUIJob.addJobChangeListener(new JobChangeAdapter() {
      
      // done runs for every result, including cancel. Federated calendars are added only for a
      // calendar that is not in the side shelf.
      public void done(IJobChangeEvent event) {
        
        super.done(event);
        if (isCalendarUrl(getDBUrl()) && !isSideShelf()) {
          addFedcalFromIni();
        }//end if
      }
      
    });//end addJobChangeListener() method

    // Runs before scheduling, so it completes before the job is queued.
    addInstanceToOwner();
    schedule(changeFolderUIJob); 
    
    if (CSIViewsPlugin.getDefault().isLogPerformance()) {
      _logger.log(Level.WARNING, "CSIViewPart.createViewer end:" + System.currentTimeMillis());
    }
    
  }//end createViewer method

}//end CSIViewPart class
