/*
 * Builds and owns a three-column SWT table of configured feed subscriptions: title, URL and last
 * update. A JFace TableViewer wraps the table inside its own composite under the given parent.
 * Both constructors store the parent and the model adapter and then call createControls.
 * createControls sets up the composite, columns, content provider, label provider, sorter and a
 * display-wide settings listener, so both fields must be set before it runs. Row text is looked up
 * through the adapter by each row's subscription key, so labels reflect the model when the rows
 * are drawn. The listener registration methods remember the last listener of each kind so that
 * dispose can detach it, along with the settings listener.
 */
package com.ibm.rcp.feedreader.eclipse.ui.views;

import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscription;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionViewItem;
import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IFeedSubscriptionTable;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IModelAdapter;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IUIResources;

import java.util.Date;

import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.PlatformUI;

/**
 * FeedSubscriptionTable
 *
 *
 *          The SubscriptionFeedTable shows a list of the currently configured
 *          feed subscriptions.
 */
public class FeedSubscriptionTable implements IFeedSubscriptionTable {

    // /The main SWT control
    private TableViewer _viewer;

    // / The composite holding the table
    private Composite _tableComposite = null;

    // / The layout data of the table composite
    private GridData _tableGridData = null;

    // / Class name
    private static final String CLASS_NAME = FeedSubscriptionTable.class.getName();

    // / Static Logger instance
    private static LoggingHelper _loggingHelper = null;

    // / local ModelAdapter instance
    private IModelAdapter _ma = null;

    // / Listener for system settings changes
    private Listener _settingsListener = null;

    // / The Parent Composite
    private Composite _parent;


    /***************************************************************************
     * Listener Stuff
     **************************************************************************/
    private IDoubleClickListener _dclickListener = null;

    /**
     * Only the most recently added listener of each kind is remembered, so dispose removes just
     * that one; earlier ones stay attached to the viewer or table.
     */
    private MouseListener _mouseListener = null;

    private KeyListener _keyListener = null;

    private ISelectionChangedListener _selChangedListener = null;


    // Getter for getLogger

    /**
     * @return LoggingHelper
     */
    private LoggingHelper getLogger() {
        // Lazily created and static, so all tables share one logger.
        if (_loggingHelper == null) {
            _loggingHelper = new LoggingHelper(FeedSubscriptionTable.class.getPackage().getName());
        }

        return _loggingHelper;
    }

    /**
     * This constructor takes the parent composite, an IModelAdapter, and IUIResources reference as
     * parameters. The parent must be non-null.
     *
     * @param parent
     *            a composite reference.
     * @param ma
     *            an IModelAdapter reference.
     * @param uiResources
     *            an IUIResources reference.
     */
    public FeedSubscriptionTable(Composite parent, IModelAdapter ma, IUIResources uiResources) {

        // The uiResources argument is not stored; icons are fetched later through the adapter's
        // getUIResources.
        _parent = parent;
        _ma = ma;
        createControls();
    }


    /**
     * This constructor takes the parent composite, and an IModelAdapter reference as parameters.
     * The parent must be non-null.
     *
     * @param parent
     *            a composite reference.
     * @param ma
     *            an IModelAdapter reference.
     */
    public FeedSubscriptionTable(Composite parent, IModelAdapter ma) {
        _parent = parent;
        _ma = ma;
        createControls();
    }


    /**
     * @return IUIResources
     */
    private IUIResources getUIResources() {
        // Resolved through the adapter on every call rather than cached.
        return getModelAdapter().getUIResources();
    }


    /**
     * Returns the Model Adapter reference.
     *
     * @return IModelAdapter instance
     */
    private IModelAdapter getModelAdapter() {
        return _ma;
    }


    /**
     * Create the GUI controls
     */
    private void createControls() {
        try {
            getLogger().logTraceEnter(CLASS_NAME, "createControls");

            // Kept in a field so showControl can toggle its exclude flag. That flag only has an
            // effect when the parent uses a GridLayout.
            _tableGridData = new GridData(SWT.BEGINNING, SWT.BEGINNING, true, true);

            _tableComposite = new Composite(_parent, SWT.NONE);
            _tableComposite.addControlListener(new ControlListener() {
                public void controlMoved(ControlEvent e) {}


                // On every resize of the composite, it is set to the parent's full client area,
                // overriding the bounds the parent's layout gave it.
                public void controlResized(ControlEvent e) {
                    // Make the Composite completely fill
                    _tableComposite.setBounds(_parent.getClientArea());
                }
            });


            // set layout manager to fill
            _tableComposite.setLayout(new FillLayout());
            _tableComposite.setLayoutData(_tableGridData);

            // MULTI allows several rows to be selected at once, and FULL_SELECTION highlights the
            // whole row rather than only the first cell.
            _viewer = new TableViewer(_tableComposite, SWT.H_SCROLL | SWT.V_SCROLL
                    | SWT.MULTI | SWT.FULL_SELECTION);

            // Creates columns with indexes 0 (title), 1 (URL) and 2 (last update), the indexes
            // getColumnText switches on.
            createColumns();

            // The provider gets rows through the same adapter. Input is supplied separately by
            // initialize or update, which call setInput.
            _viewer.setContentProvider(new SubscriptionTableContentProvider(_ma));

            // set image and text renderers for each call in the table
            _viewer.setLabelProvider(new TableLabelProvider());

            // Add sorter
            _viewer.setSorter(new FeedItemSorter());

            // add a listener that refreshes the table when the system settings change
            _settingsListener = new org.eclipse.swt.widgets.Listener() {

                // SWT.Settings fires when system settings such as colours or fonts change. The
                // refresh is skipped while the table is disposed or hidden.
                public void handleEvent(Event event) {
                    if ((_viewer != null) && (!_viewer.getControl().isDisposed())
                            && (_viewer.getControl().isVisible())) {
                        // Passing true also refreshes the labels of existing rows, not just the
                        // set of rows.
                        _viewer.refresh(true);
                    }
                }
            };

            // Register the event listener
            Display.getCurrent().addListener(SWT.Settings, _settingsListener);

        } catch (Exception e) {
            // An exception is logged and swallowed, so the constructor still returns, and _viewer
            // may be null or partly set up.
            getLogger().printStackTrace(CLASS_NAME, "createControls", e);
        } finally {
            getLogger().logTraceExit(CLASS_NAME, "createControls");
        }
    }


    protected void createColumns() {

        // Add Title column
        TableColumn column = new TableColumn(_viewer.getTable(), SWT.LEFT);
        column.setText(ViewMessages.column_feed_subscription_title);
        // The three widths total 750 pixels; the columns keep these widths unless the user resizes
        // them.
        column.setWidth(300);

        // Add URL column
        column = new TableColumn(_viewer.getTable(), SWT.LEFT);
        column.setText(ViewMessages.column_feed_subscription_url);
        column.setWidth(350);

        // Add Last Update column
        column = new TableColumn(_viewer.getTable(), SWT.LEFT);
        column.setText(ViewMessages.column_feed_subscription_last_update);
        column.setWidth(100);


        // Make the header visible
        _viewer.getTable().setHeaderVisible(true);
    }


    /**
     * Every lookup in this provider goes through the adapter by subscription key, and a key with
     * no subscription shows empty text.
     */
    private class TableLabelProvider extends LabelProvider implements ITableLabelProvider {
        /**
         * ViewerSorter compares these strings, so rows are ordered by subscription title, and a
         * missing subscription sorts as the empty string.
         */
        @Override
        public String getText(Object element) {
            IFeedSubscriptionViewItem vItem = null;
            if (element instanceof IFeedSubscriptionViewItem) {
                vItem = (IFeedSubscriptionViewItem) element;
                IFeedSubscription fsub = getModelAdapter().getFeedSubscriptionbyKey(vItem.getSubscriptionKey());
                return (fsub == null) ? "" : fsub.getTitle();
            }
            return super.getText(element);
        }


        public String getColumnText(Object element, int columnIndex) {
            try {

                if (!(element instanceof IFeedSubscriptionViewItem)) {
                    return "";
                }

                IFeedSubscriptionViewItem vItem = (IFeedSubscriptionViewItem) element;

                IFeedSubscription fis = getModelAdapter().getFeedSubscriptionbyKey(vItem.getSubscriptionKey());
                if (fis == null) {
                    return "";
                }


                // The cases have no break statements. A null title falls through to the URL case,
                // and a null URL falls through to the last-update case, so column 0 can show the
                // URL or a date. Indexes above 2 match no case and reach the final return of "".
                switch (columnIndex) {
                case 0: // Feed Title
                    if (fis.getTitle() != null) {
                        return fis.getTitle();
                    }
                case 1: // Feed URL
                    if (fis.getFeedURL() != null) {
                        return fis.getFeedURL().toString();
                    }
                case 2: // Last Update
                    // Zero or any negative value shows the "never" text. A positive value is
                    // treated as epoch milliseconds for java.util.Date; for example, 1000 becomes
                    // one second past the epoch, shown in local time.
                    if (fis.getFeedLastPolledDate() == 0) // '0' means it has
                    // never been polled...
                    {
                        return ViewMessages.column_feed_subscription_last_update_never;
                    } else if (fis.getFeedLastPolledDate() > 0) {
                        long date = fis.getFeedLastPolledDate();
                        return formatDate(new Date(date));
                    } else {
                        return ViewMessages.column_feed_subscription_last_update_never;
                    }
                }
            } catch (Exception e) {
                // Any failure here, including one from the adapter, leaves the cell empty.
                getLogger().printStackTrace(CLASS_NAME, "getColumnText", e);
            }
            return "";
        }


        public Image getColumnImage(Object element, int columnIndex) {
            Image iRet = null;
            IFeedSubscriptionViewItem vItem = null;

            // Only column 0 shows an icon: the favourite icon for the row's subscription key.
            // Other columns and other element types return null, meaning no image.
            if ((element != null) && (element instanceof IFeedSubscriptionViewItem)) {
                if (columnIndex == 0) {
                    vItem = (IFeedSubscriptionViewItem) element;
                    iRet = getUIResources().getFeedSubscriptionFavoriteIcon(
                            vItem.getSubscriptionKey());
                }
            }
            return iRet;
        }


        /**
         * Always returns the shared elements icon
         */
        public Image getImage(Object element) {
            // Table cells take their images from getColumnImage, so this image is used only where
            // the plain ILabelProvider view of the provider is asked.
            return PlatformUI.getWorkbench().getSharedImages().getImage("IMG_OBJ_ELEMENTS");
        }
    }

    /**
     * Adds nothing to ViewerSorter. Its default comparison uses the label provider's getText
     * strings, which here are subscription titles.
     */
    class FeedItemSorter extends ViewerSorter {

    }

    public void setFocus() {
        _viewer.getControl().setFocus();
    }


    /**
     * The returned TableViewer may be null.
     *
     * @return TableViewer
     */
    public TableViewer getViewer() {
        return _viewer;
    }


    @Override
    public void refresh(boolean updateLabels) {
        // With true, the text of existing rows is fetched again; with false, rows are only added
        // or removed to match the content provider.
        _viewer.refresh(updateLabels);
    }


    /*
     * (non-Javadoc)
     *
     * @see com.ibm.rcp.feedreader.modeladapter.interfaces.IFeedSubscriptionTable#update()
     */
    @Override
    public void update() {
        // Setting a fresh placeholder makes the viewer call the content provider's inputChanged
        // and reload every row. The placeholder object itself carries no data.
        getViewer().setInput(new Object());
    }


    /*
     * (non-Javadoc)
     *
     * @see com.ibm.rcp.feedreader.modeladapter.interfaces.IFeedSubscriptionTable#isVisible()
     */
    @Override
    public boolean isVisible() {
        // Reports the wrapping composite's visibility, which showControl controls, rather than the
        // table's own.
        return _tableComposite.isVisible();
    }


    /*
     * (non-Javadoc)
     *
     * @see com.ibm.rcp.feedreader.modeladapter.interfaces.IFeedSubscriptionTable#showControl(boolean)
     */
    @Override
    public void showControl(boolean show) {
        // exclude is set before layout so a GridLayout parent skips the hidden composite and gives
        // its space to siblings. layout(true, true) then recomputes the whole subtree.
        _tableGridData.exclude = !show;
        _tableComposite.setVisible(show);
        _tableComposite.getParent().layout(true, true);
    }


    public Viewer getBaseViewer() {
        return null;
    }


    /*
     * (non-Javadoc)
     *
     * @see com.ibm.rcp.feedreader.modeladapter.interfaces.IFeedSubscriptionTable#getControl()
     */
    @Override
    public Control getControl() {
        return _viewer.getControl();
    }


    /*
     * (non-Javadoc)
     *
     * @see
     * com.ibm.rcp.feedreader.modeladapter.interfaces.IFeedSubscriptionTable#getStructuredViewer()
     */
    @Override
    public StructuredViewer getStructuredViewer() {
        return _viewer;
    }


    public Table getTable() {
        return _viewer.getTable();
    }


    /*
     * (non-Javadoc)
     *
     * @see com.ibm.rcp.feedreader.modeladapter.interfaces.IFeedSubscriptionTable#getSelection()
     */
    @Override
    public Item[] getSelection() {
        // Returns SWT TableItems. getStructuredSelection returns the JFace selection of the model
        // elements instead.
        return _viewer.getTable().getSelection();
    }


    public ISelection getStructuredSelection() {
        return _viewer.getSelection();
    }


    public void update(Object element, String[] properties) {
        _viewer.update(element, properties);
    }


    public void update(Object[] elements, String[] properties) {
        _viewer.update(elements, properties);
    }


    /*
     * (non-Javadoc)
     *
     * @see com.ibm.rcp.feedreader.modeladapter.interfaces.IFeedSubscriptionTable#
     * addDoubleClickListener(org.eclipse.jface.viewers.IDoubleClickListener)
     */
    @Override
    public void addDoubleClickListener(IDoubleClickListener listener) {
        _dclickListener = listener;
        _viewer.addDoubleClickListener(listener);
    }


    public void addMouseListener(MouseListener listener) {
        _mouseListener = listener;
        _viewer.getTable().addMouseListener(listener);
    }


    public void addPostSelectionChangedListener(ISelectionChangedListener listener) {
        _selChangedListener = listener;
        _viewer.addPostSelectionChangedListener(listener);
    }


    /*
     * (non-Javadoc)
     *
     * @see
     * com.ibm.rcp.feedreader.modeladapter.interfaces.IFeedSubscriptionTable#addKeyListener(org.eclipse
     * .swt.events.KeyListener)
     */
    @Override
    public void addKeyListener(KeyListener listener) {
        _keyListener = listener;
        _viewer.getTable().addKeyListener(listener);
    }


    /*
     * (non-Javadoc)
     *
     * @see com.ibm.rcp.feedreader.modeladapter.interfaces.IFeedSubscriptionTable#addDragSupport(int,
     * org.eclipse.swt.dnd.Transfer[], org.eclipse.swt.dnd.DragSourceListener)
     */
    @Override
    public boolean addDragSupport(int operations, Transfer[] transfers, DragSourceListener listener) {
        // Always returns true, whatever the viewer does with the request.
        _viewer.addDragSupport(operations, transfers, listener);
        return true;
    }


    /*
     * (non-Javadoc)
     *
     * @see com.ibm.rcp.feedreader.modeladapter.interfaces.IFeedSubscriptionTable#addDropSupport(int,
     * org.eclipse.swt.dnd.Transfer[], org.eclipse.swt.dnd.DropTargetListener)
     */
    @Override
    public boolean addDropSupport(int operations, Transfer[] transfers, DropTargetListener listener) {
        _viewer.addDropSupport(operations, transfers, listener);
        return true;
    }


    public void dispose() {
        // Only listeners are detached here; the table and its composite are not disposed.
        try {
            if (_dclickListener != null) {
                _viewer.removeDoubleClickListener(_dclickListener);
            }
            if (_selChangedListener != null) {
                _viewer.removePostSelectionChangedListener(_selChangedListener);
            }
            if (_keyListener != null) {
                _viewer.getTable().removeKeyListener(_keyListener);
            }
            if (_mouseListener != null) {
                _viewer.getTable().removeMouseListener(_mouseListener);
            }
            if (_settingsListener != null) {
                // Display.getCurrent() is null off the UI thread, so this removal works only when
                // dispose runs on the UI thread; otherwise the exception is logged.
                Display.getCurrent().removeListener(SWT.Settings, _settingsListener);
            }
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "dispose", e);
        }
    }


    /*
     * (non-Javadoc)
     *
     * @see com.ibm.rcp.feedreader.modeladapter.interfaces.IFeedSubscriptionTable#initialize()
     */
    @Override
    public void initialize() {
        // Same input step as update; the table has no rows until this or update is called.
        _viewer.setInput(new Object());
    }


    /**
     * Formats the given date; returns an empty string for no date.
     *
     * @param date
     * @return String of date
     */
    protected String formatDate(Date date) {
        // Date.toString uses the default time zone and a fixed English pattern, not a locale-aware
        // format.
        String dateString = "";
        if (date != null) {
            dateString = date.toString();
        }
        return dateString;
    }


}
