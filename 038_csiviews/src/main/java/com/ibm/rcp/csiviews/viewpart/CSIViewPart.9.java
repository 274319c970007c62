package com.ibm.rcp.csiviews.viewpart;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.keys.IFolderKey;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.types.FolderDesign;
import com.ibm.csi.types.FolderStyle;
import com.ibm.csi.types.ServiceException;
import com.ibm.rcp.contentSpots.RCPContentSpot;
import com.ibm.rcp.csiactions.providers.IActionProvider;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.error.CSIViewErrorhandler;
import com.ibm.rcp.csiviews.util.Alpha;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.CSIViewerHelper;
import com.ibm.rcp.csiviews.util.Delegates;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.util.IDocumentStoreListener;
import com.ibm.rcp.csiviews.util.TabNavigator;
import com.ibm.rcp.csiviews.util.TabNavigatorActionProvider;
import com.ibm.rcp.jface.viewers.AsyncStructuredViewer;
import com.ibm.rcp.jface.viewers.IPagedContentProvider;
import com.ibm.rcp.jface.viewers.TableViewer;
import com.ibm.rcp.livename.service.ICommunityListener;
import com.ibm.rcp.swt.events.IFocusChangedListener;
import com.ibm.rcp.swt.swidgets.SButton;
import com.ibm.rcp.ui.viewers.IPropertyChangeProvider;
import com.ibm.rcp.ui.views.AbstractViewPartWithPreview;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.OpenStrategy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;

/**
 * A view part that shows, in one StackLayout, either the active viewer, a blank view, or a
 * no-service view with a reload button, along with optional top and bottom content spots.
 */
public class CSIViewPart extends AbstractViewPartWithPreview implements IApplicationType,
IPropertyChangeProvider, IPropertyChangeListener, IRegistryChangeListener, IDocumentStoreListener, IHandler,
ITransactionStatusListener, ICommunityListener, IActionProvider{

    /**
     * Loads the top and bottom content spots with the current view context.
     */
    protected void loadRCPContentSpots() {
        if (_logger.isLoggable(Level.FINE)) {
            _logger.log(Level.FINE, "CreateViewer 9. _isDataLoadingInProgress=" + this._isDataLoadingInProgress + " create content spot");
        }
        // With neither spot present, no params are built and contentSpotsLoaded is not called.
        if (_topSpot != null || _bottomSpot != null) {
            Map params = new HashMap();
            params.put("activeViewerTypeID", _activeViewerTypeID);
            params.put("viewPart", this);
            params.put("documentStoreKey", getDocumentStoreKey());
            params.put("folderName", getCSICollectionModel().getOutlineEntry().getName());
            params.put("runtimeFolder", getRuntimeFolder());
            params.put("documentStoreUrl", getURL());
            params.put("activeViewer", _activeViewer);
            params.put("outlineLayout", getOutlineLayout());
            params.put("sideShelf", new Boolean(isSideShelf()));
            params.put("outlineEntry", getCSICollectionModel().getOutlineEntry());
            params.put("actionBars", getActionBars());
            params.put("ownerName", getCurrUserName());

            // Both spots get the same nested memento node, so it is created on first use. Without
            // this, getChild would return null.
            if (_memento.getChild("CSIVIEWPART" + _id) == null) {
                _memento.createChild("CSIVIEWPART" + _id);
            }
            if (_memento.getChild("CSIVIEWPART" + _id).getChild("EXTERNAL" + _id) == null) {
                _memento.getChild("CSIVIEWPART" + _id).createChild("EXTERNAL" + _id);
            }
            params.put("memento", _memento.getChild("CSIVIEWPART" + _id).getChild("EXTERNAL" + _id));
            _logger.log(Level.FINE, "CreateViewer 9.5. - loading context spot");
            if (_topSpot != null) {
                _topSpot.load(params);
            }
            if (_bottomSpot != null) {
                _bottomSpot.load(params);
            }
            contentSpotsLoaded();
        }
    }

    /**
     * Unique id of this viewpart
     */
    private String _id = null;

    private IMemento _memento = null;

    /**
     * Type ID which was persisted and restored earlier
     */
    private String _restoredTypeID;

    private static final String CLASS_NAME = CSIViewPart.class.getName();
    private static final Logger _logger = Logger.getLogger(CLASS_NAME, "com.ibm.rcp.csiviews.csiviews");//$NON-NLS-1$

    // NOTE: the active viewer and its type id should be in sync. If you change
    // one you may need to change the other.

    /**
     * The active viewer
     */
    private AsyncStructuredViewer _activeViewer;

    /**
     * Type id of the active viewer
     */
    private String _activeViewerTypeID;

    /**
     * The controller for this part.
     */
    private CSIViewPartController _controller;

    private Composite _viewerComp = null;

    /**
     * Stack composite
     * 
     */
    private Composite _stackComp;

    /**
     * Composite containing widgets for blank viewer
     */
    private Composite _blankComp;

    /**
     * Composite containing widgets for no service view
     */
    private Composite _noServiceComp;

    /**
     * Label for the no service view label. It is set in showNoServiceView()
     */
    private Label _noServiceLabel;

    /**
     * Font of the label of the empty viewers (blank viewer and no service
     * viewer)
     */
    private Font _emptyViewerFont;

    /**
     * Flag indicating whether the viewpart has been disposed or not.
     */

    private boolean _isDisposed = false;

    /**
     * Image in label. It is set in showNoServiceView()
     */
    private Image _noServiceImage;

    /**
     * Reload button in the no service view. It is set in showNoServiceView().
     */
    private SButton _reloadButton;
    /**
     * Folder key kept while a folder change is pending during a reload; while
     * it is set, the top control is not shown.
     */
    private IFolderKey _oldFolderOnReload = null;

	private Composite _topControl = null;
    private TabNavigator _tabNavigator;

    /**
     * Tab navigator action provider
     */
    private TabNavigatorActionProvider _tabNavigatorActionProvider = null;

    private Alpha _restoredTabNavigatorSelected;

    private List _restoredTabNavigatorLanguageIDList;

    private FolderDesign _fDesign;

    private FolderStyle _fStyle = null;
    private boolean _isDataLoadingInProgress;

    /**
     * Service name shown in the no service view
     */
    private String _serviceName = null;

    /**
     * Content spots
     */
    protected RCPContentSpot _topSpot;
    protected RCPContentSpot _bottomSpot;


    private void cancelCIIfConversation() {
        if (this.getCSICollectionModel().getFolderState() != null
                && this.getCSICollectionModel().getFolderState().isConversationMode()) {
            if (_logger.isLoggable(Level.FINE))
                _logger.log(Level.FINE, "cancelCIIfConversation()... checking if it is categorized inbox mode ..."); //$NON-NLS-1$
            // In conversation mode, the categorized sort is turned off when the model is in CI
            // action state or categorize-by-date is checked.
            boolean shouldResetFKCIAble = false;
            if (this.getCSICollectionModel().isCIAction()) {
                shouldResetFKCIAble = true;
            }
            if (this.getFolderKey()!=null && this.getCategorizeByDateAction(this.getFolderKey())!=null &&  this.getCategorizeByDateAction(this.getFolderKey()).getAction().isChecked()) {
                shouldResetFKCIAble = true;
            }
            // The folder key and action are checked again here because the CI action path sets the
            // flag without checking them.
            if (shouldResetFKCIAble &&  this.getFolderKey()!=null && this.getCategorizeByDateAction(this.getFolderKey()) != null /*make sure has a folder key*/) {
                if (_logger.isLoggable(Level.FINE))
                    _logger.log(Level.FINE, "cancelCIIfConversation()... toggleCISortState to false"); //$NON-NLS-1$
                toggleCISortState(false);
            }
        }
    }

    public void showNoServiceView() {

        // Nothing is done once the part is disposed.
        if (_isDisposed){
            return;
        }

        // Outside the side shelf, the preview is cleared.
        if (!this.isSideShelf()) {
            _controller.showNullPreviewJob();

        }

        // The widgets are built only once. Later calls just refresh the message, the button text
        // and the top control.
        if (_noServiceComp == null) {
            if (isSideShelf()) {
                // In the side shelf, the part name is used as the service name in the message. It
                // is set once, when the view is built.
                this._serviceName = this.getPartName();
            }
            _noServiceComp = new Composite(_stackComp, SWT.NONE);

            GridLayout layout = new GridLayout(2, false);
            layout.verticalSpacing = 5;
            if (isSideShelf())
                layout.marginWidth = 0;
            _noServiceComp.setLayout(layout);
            _noServiceComp.setBackground(_stackComp.getDisplay().getSystemColor(
            SWT.COLOR_LIST_BACKGROUND));
			hookCloseWinMouseListener(_noServiceComp);
            Label servicelabel = new Label(_noServiceComp, SWT.WRAP);
            servicelabel.setFont(getEmptyViewerFont());
            servicelabel.setText(CSIViewsPlugin.getResourceString("str.csiviewpart.noservice",
            _serviceName));
            org.eclipse.swt.graphics.Color sicolor = (org.eclipse.swt.graphics.Color) (null);
			// High contrast uses the list foreground instead of a fixed dark colour.
			if(!_noServiceComp.getDisplay().getHighContrast()){
				sicolor =_noServiceComp.getDisplay().getSystemColor(SWT.COLOR_DARK_BLUE);
			}
			else{
				sicolor =_noServiceComp.getDisplay().getSystemColor(SWT.COLOR_LIST_FOREGROUND);
			}
            servicelabel.setForeground(sicolor);
            GridData servicelegridData = new GridData(GridData.FILL_HORIZONTAL);
            servicelegridData.horizontalSpan = 2;
            servicelabel.setLayoutData(servicelegridData);
            // Setting the indent after setLayoutData still takes effect, because the label holds
            // this same GridData object.
            if (isSideShelf())
                servicelegridData.horizontalIndent = 5;
            Label line = new Label(_noServiceComp, SWT.SEPARATOR | SWT.HORIZONTAL);
            GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
            layoutData.horizontalSpan = 2;
            line.setLayoutData(layoutData);
            Label label = new Label(_noServiceComp, SWT.NONE);
            ImageDescriptor desc = CSIViewsPlugin.getImageDescriptor("images/info.gif");
            if (desc != null) {
                _noServiceImage = desc.createImage();
                label.setImage(_noServiceImage);
            }
            GridData imageLayoutData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
            label.setLayoutData(imageLayoutData);
            if (isSideShelf())
                imageLayoutData.horizontalIndent = 5;

            _noServiceLabel = new Label(_noServiceComp, SWT.WRAP);
            GridData servicelabelgridData = new GridData(GridData.FILL_HORIZONTAL);
            _noServiceLabel.setLayoutData(servicelabelgridData);
            org.eclipse.swt.graphics.Color color = (org.eclipse.swt.graphics.Color) (null);
			if(!_noServiceComp.getDisplay().getHighContrast()){
            color = _noServiceComp.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY);
			}
			else{
				color = _noServiceComp.getDisplay().getSystemColor(SWT.COLOR_LIST_FOREGROUND);
			}
            _noServiceLabel.setForeground(color);
            // An empty filler in the first column puts the reload button under the message, in the
            // second column of the two-column grid.
            new Label(_noServiceComp, SWT.NONE).setLayoutData(new GridData());
            _reloadButton = new SButton(_noServiceComp, SWT.CENTER);
            _reloadButton.setText(CSIViewsPlugin.getResourceString("str.csiviewpart.reloadbutton"));
            GridData _reloadButtonLayoutData = new GridData();
            _reloadButton.setLayoutData(_reloadButtonLayoutData);
            _reloadButton.addSelectionListener(new SelectionListener() {

                public void widgetDefaultSelected(SelectionEvent e) {
                    perform();
                }

                public void widgetSelected(SelectionEvent e) {
                    perform();
                }

                private void perform() {
                    Job updateDocumentStoreJob = new Job(CSIViewsPlugin
                    .getResourceString("str.csidelegateutil.updateDocumentStore")) {
                        public IStatus run(IProgressMonitor monitor) {
                            try {
                                if (getDBUrl() != null) {
									// The pending folder is read before it is cleared. Clearing it
									// lets showTopControl show the viewer again, and the saved
									// flag still decides whether the folder change must be
									// rescheduled.
									boolean wasLoadingCurrentFolder=_oldFolderOnReload!=null;
									_oldFolderOnReload=null;	//clear the outstanding fk
                                    CSIDelegateUtil.updateDocumentStoreKey(getDBUrl());
									//force to clear the image cache
									PlatformUI.getPreferenceStore().firePropertyChangeEvent("Fetch Images"+getDBUrl(), null, 10);
									
									//reschedule the change folder if necessary
                                    if (wasLoadingCurrentFolder) {
                                        CSIViewPart.this.schedule(new ChangeFolderJob());
                                    }
                                    //now displays message if the client still has no doc store key
                                    if (getDocumentStoreKey() == null) {
                                        showNoServiceViewJob();
                                    } 
									//now reactivates document store key listener
									setDocumentStoreClosed(false);
                                }
                                // Without a database URL the job does nothing and still reports
                                // OK.
                                return Status.OK_STATUS;
                            } catch (Exception e) {
                                _logger.logp(Level.SEVERE, CLASS_NAME,
                                "updateDocumentStoreJob.run",
                                (e.getMessage() == null ? null : e.getMessage()), e);
                                CSIViewErrorhandler.handleException(e);
                                // Failures are logged and passed to the error handler, and the job
                                // then ends as cancelled.
                                return Status.CANCEL_STATUS;
                            }
                        }
                    };
                    // As a system job it is not shown in the progress UI.
                    updateDocumentStoreJob.setSystem(true);
                    updateDocumentStoreJob.schedule();
                }
            });

			_topControl.setRedraw(true);
        }
        Delegates.StoreStatus iss = CSIDelegateUtil.getDocumentStoreStatus(getDBUrl());

        // With no status, the label and button keep whatever text they had, which is none the
        // first time the view is built.
        if (iss != null) {

            String msg = null;
            int code = iss.getCode();
            // Authorization and mismatch failures count as connected, and the button is relabelled
            // to load instead of reload.
            if (code == -2) { // authorization failure
                msg = CSIViewsPlugin.getResourceString("str.csiviewpart.authorizedfail");
                _noServiceLabel.setText(msg);
                _isConnected = true;
                _reloadButton.setText(CSIViewsPlugin.getResourceString("str.csiviewpart.loadbutton"));
            } else if (code == -3) { // id does not match the content
                msg = CSIViewsPlugin.getResourceString("str.csiviewpart.idnomatchcontent");
                _noServiceLabel.setText(msg);
                _isConnected = true;
                _reloadButton.setText(CSIViewsPlugin.getResourceString("str.csiviewpart.loadbutton"));
            } else {
                msg = null;
                // Only code -99 uses the status's own message. An empty or missing message falls
                // back to the connection messages below.
                if (code == -99) // status carries its own message
                    msg = iss.getMessage();

                if (msg == null || msg.length() == 0) {
                    // The first plain failure after a connected state reports a lost connection
                    // and clears the flag. Later failures report no connection until a -2 or -3
                    // status sets the flag back.
                    if (_isConnected) {
                        msg = CSIViewsPlugin.getResourceString("str.csiviewpart.lostconnection");
                        _isConnected = false;
                    } else {
                        msg = CSIViewsPlugin.getResourceString("str.csiviewpart.noconnection");
                    }
                }
                _noServiceLabel.setText(msg);

                _reloadButton.setText(CSIViewsPlugin.getResourceString("str.csiviewpart.reloadbutton"));
            }

        }
        _noServiceComp.layout();
        ((StackLayout) _stackComp.getLayout()).topControl = _noServiceComp;

        layout();

    }

    /**
     * Get the emptyviewer font.
     * 
     * @return
     */
    private Font getEmptyViewerFont() {
        // The font is built once and rebuilt only if it is missing or disposed. It is the system
        // font's first FontData made three points larger and bold, so a 9-point font becomes
        // 12-point bold.
        if (_emptyViewerFont == null || _emptyViewerFont.isDisposed()) {
            FontData[] data = PlatformUI.getWorkbench().getDisplay().getSystemFont().getFontData();
            // We will increase the font by three points
            data[0].setHeight(data[0].getHeight() + 3);
            // Set the font to bold
            data[0].setStyle(SWT.BOLD);
            _emptyViewerFont = new Font(_viewerComp.getDisplay(), data[0]);
        }
        return _emptyViewerFont;
    }

    /**
     * Puts up the blank viewer and retries the content change.
     */
    public void showBlankViewer() {
        if (_blankComp == null) {

            _blankComp = new Composite(_stackComp, SWT.NONE);
            _blankComp.setLayout(new GridLayout());
            _blankComp.setBackground(_blankComp.getDisplay().getSystemColor(
            SWT.COLOR_LIST_BACKGROUND));
            _blankComp.addPaintListener(new PaintListener() {

                public void paintControl(PaintEvent event) {
                    GC gc = event.gc;
                    String noLocText = CSIViewsPlugin
                    .getResourceString("str.csiblankviewer.blank.message"); //$NON-NLS-1$
                    TextLayout wrappedTxt = new TextLayout(_blankComp.getDisplay());
                    Rectangle compSize = _blankComp.getClientArea();

                    wrappedTxt.setText(noLocText);
                    // Wrap width is the client width less 20, and the text is drawn from x 10,
                    // leaving 10 pixels at each side. For a 300-pixel area, lines wrap at 280. The
                    // text starts at half the height, so its top sits at the vertical middle.
                    wrappedTxt.setWidth((int) compSize.width - 20); // leave some space for the borders left
                    wrappedTxt.setAlignment(SWT.CENTER);
                    wrappedTxt.setFont(getEmptyViewerFont());
                    String letter = CSIViewsPlugin.getDefault().getResourceBundle().getLocale()
                    .getLanguage();
                    boolean rtl = false;
                    if ("iw".equals(letter) || "ar".equals(letter) || "fa".equals(letter)
                            || "ur".equals(letter))
                        rtl = true;
                    // When the composite is mirrored but the resource bundle language is not one
                    // of the right-to-left ones listed, each wrapped line is drawn on its own
                    // inside U+202A and U+202C (left-to-right embedding and pop directional
                    // formatting), so the text keeps its left-to-right order in the mirrored
                    // drawing.
                    if ((_blankComp.getStyle() & SWT.MIRRORED) != 0 && rtl == false) {

                        int[] indices = wrappedTxt.getLineOffsets();
                        // getLineOffsets returns one more offset than there are lines, so offsets
                        // {0, 15, 30} give two lines: characters 0 to 14 and 15 to 29.
                        String[] lines = new String[indices.length - 1];
                        for (int i = 0; i < indices.length - 1; i++) {
                            lines[i] = noLocText.substring(indices[i], indices[i + 1]);

                            gc.setFont(getEmptyViewerFont());
                            gc.drawText("\u202A" + lines[i] + "\u202C", wrappedTxt.getLocation(
                            indices[i], false).x + 10, wrappedTxt.getLocation(indices[i],
                            false).y
                            + compSize.height / 2);
                        }

                    } else {
                        wrappedTxt.draw(gc, 10, compSize.height / 2); // leave some space for the borders top
                    }
                    // The TextLayout is rebuilt on each paint and disposed here to release its
                    // native resources.
                    wrappedTxt.dispose();

                }

            });
        }
        ((StackLayout) _stackComp.getLayout()).topControl = _blankComp;
        layout();
        // Switching to the blank viewer also asks the controller to retry the content change for
        // the current delegate and folder.
        _controller.retryContentChange(getRuntimeDelegate(), getRuntimeFolder());

    }

    /**
     * Show the active viewer's control in place of the blank or no service view.
     */
    public void showTopControl() {
        if( _stackComp ==null || _stackComp.isDisposed())
        	return;
        StackLayout layout = (StackLayout) _stackComp.getLayout();
        // While a folder change started by the reload button is pending, the current top control
        // stays in place.
        if (_oldFolderOnReload!=null) {
            // Show no content while a folder change started by the reload button is pending;
            // the reload button should stay visible.
            _logger.log(Level.FINE, "Suppressing display of top control (e.g. message list) until the reload is complete");
            return;
        }
        // In the side shelf, a closed document store keeps the reload view on top.
        if (this.isDocumentStoreClosed() && isSideShelf()) {
            // Show no content while the document store is not available
            _logger.log(Level.FINE, "Suppressing display of top control (e.g. message list), and keep the RELOAD top cotrol");
            return;
        }       
        // Only the blank or no-service view is replaced, and only when there is an active viewer.
        // For a TableViewer, the table itself becomes the top control.
        if (layout.topControl != null
                && (layout.topControl.equals(_blankComp) || layout.topControl
                .equals(_noServiceComp)) && _activeViewer != null) {

            if (_activeViewer instanceof TableViewer)
                layout.topControl = ((TableViewer) _activeViewer).getTable();
            else
                layout.topControl = _activeViewer.getControl();

        }

        layout();

    }

    /**
     * To be overridden.
     * 
     */
    protected void setSideShelfProperty() {
    }

    /**
     * To get the folder design based on fk and url
     * 
     * @return
     */
    private FolderDesign getFolderDesign() {
        IDocumentStoreKey documentStoreKey = getDocumentStoreKey();
        IRuntimeFolder folderKey = getRuntimeFolder();

        // Lets subclasses set the side shelf property before the design is fetched.
        setSideShelfProperty();

        if (_logger.isLoggable(Level.FINE)) {
            _logger.log(Level.FINE, "getFolderDesign(): calling CSI getFolderDesign API, DocumentStoreKey="
                    + (documentStoreKey == null ? null : documentStoreKey.getUniqueId().toString())
                    + " FolderKey="
                    + (folderKey == null ? null : folderKey.getUniqueId().toString())
            );
        }

        FolderDesign fDesign = null;
        try {
            // The design is fetched only with a document store key and an open runtime folder.
            // Otherwise, or after a ServiceException, null is returned and a warning is logged.
            if (getDocumentStoreKey() != null && folderKey != null && !folderKey.isClosed()) {
            	fDesign = getDesignDelegate().getFolderDesign(getDocumentStoreKey(),
                folderKey);
            }
        } catch (ServiceException e) {
            CSIViewErrorhandler.handleException(e);
            if (_logger.isLoggable(Level.SEVERE))
                _logger.log(Level.SEVERE, "err.csiviewpart.getfolderdesign.exception", e);
        }
        if (fDesign == null) {
            _logger.log(Level.WARNING, "warn.csiviewpart.getfolderdesign");
        }
        return fDesign;
    }

    /**
     * Get the paged content provider for this viewer and resets the viewpart
     * range to (null, null).
     */
    private void resetViewerInf() {
        IPagedContentProvider pc = getPagedContentProvider(_activeViewer);
        if (pc != null) {
            _logger.log(Level.FINE, "set range in paged content provider to (null,null)");
            // Does nothing when the active viewer has no paged content provider.
            pc.setRange(null, null);
        }
    }

    /**
     * Returns the restored type id, or else the one from CSIViewerHelper.
     */
    public String getTypeID() {
        String typeID = null;
        // A restored type id takes precedence over the one CSIViewerHelper derives from _fStyle.
        if (_restoredTypeID != null) {
            typeID = _restoredTypeID;
            if (_logger.isLoggable(Level.FINE)) {
                _logger.log(Level.FINE, "got typeId " + typeID + " from _restoredTypeID");
            }

        } else {

            typeID = CSIViewerHelper.getTypeID(this, _fStyle);
            if (_logger.isLoggable(Level.FINE)) {
                _logger.log(Level.FINE, "got typeId " + typeID + " from CSIViewerHelper");
            }

        }
        return typeID;

    }

    /**
     * Adjusts the visibility of the tab navigator based on the isShowTabNavigator design element.
     * @param v
     */
    private void computeIsTabNavigatorVisible(AsyncStructuredViewer v) {

        boolean visible = false;
        // With no folder design, the navigator is hidden.
        if (_fDesign != null)
            visible = _fDesign.isShowTabNavigator();

        if (visible) {
            _logger.log(Level.FINE, "folder design specified showing tab navigator");
            GridData data = new GridData(GridData.FILL_VERTICAL);
            _tabNavigator.setVisible(true);
            _tabNavigator.setLayoutData(data);
            // Selection and shown languages are cleared before the restored ones are applied, so
            // nothing from an earlier folder remains.
            _tabNavigator.clearSelection();

            _tabNavigator.clearShownLanguages();
            _tabNavigator.showLanguage(_restoredTabNavigatorLanguageIDList, true);
            _tabNavigator.selectAlpha(_restoredTabNavigatorSelected);
            // The action provider is created once and disposed together with the navigator. Its
            // menu is registered each time the navigator is shown.
            if (_tabNavigatorActionProvider == null) {
                this._tabNavigatorActionProvider = new TabNavigatorActionProvider(_tabNavigator,
                this, ((WorkbenchWindow) this.getViewSite().getWorkbenchWindow())
                .getMenuBarManager());

                _tabNavigator.addDisposeListener(new DisposeListener() {

                    public void widgetDisposed(DisposeEvent e) {
                        _tabNavigatorActionProvider.dispose();

                    }

                });
            }

            _tabNavigatorActionProvider.registerMenu();

        } else {
            _logger.log(Level.FINE, "folder design specified NOT showing tab navigator");
            GridData data = new GridData();
            // exclude removes the navigator from the grid so it takes no space, rather than only
            // hiding it.
            data.exclude = true;
            _tabNavigator.setVisible(false);
            _tabNavigator.setLayoutData(data);

            if (_tabNavigatorActionProvider != null) {
                _tabNavigatorActionProvider.unRegisterMenu();

            }

        }

    }

    /**
     * Starts true, so the first plain failure status reads as a lost connection rather than no
     * connection.
     */
    private boolean _isConnected = true;
	private OpenStrategy _openStrategyHandler;
	private SelectionListener _selectionListener;
	private IFocusChangedListener _focusChangedListener;
	private FocusListener _controlFocusListener;


}
