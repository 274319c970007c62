package com.ibm.rcp.feedreader.eclipse.ui.views;

import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedContentViewItem;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscription;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionKey;
import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;
import com.ibm.rcp.feedreader.modeladapter.PreviewItem;
import com.ibm.rcp.feedreader.modeladapter.SelectionChanged;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IFeedContentTable;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IModelAdapter;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IPreviewItem;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IUIResources;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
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
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PlatformUI;

/**
 * Table view of feed items from the subscriptions selected in the model. The viewer input only
 * selects which model refresh to run. The rows always come from the model's current selection, and
 * their fonts and colours show read or unread state.
 */
public class FeedContentTable implements IFeedContentTable {
    private Composite _parent;
    private Listener _settingsListener = null;
    private Composite _tableComposite = null;
    protected TableViewer _viewer;
    private GridData _tableGridData = null;

    /**
     * The logger is static, so all instances share one helper, created on first use.
     */
    private static final String CLASS_NAME = FeedContentTable.class.getName();
    private static LoggingHelper _loggingHelper = null;

    /**
     * These indexes must match the order in which createColumns adds the columns, because the
     * header listener maps a clicked column back through indexOf.
     */
    private final int COLUMN_ITEM_TITLE = 0;
    private final int COLUMN_DESCRIPTION = 1;
    private final int COLUMN_SUBSCRIPTION_TITLE = 2;
    private final int COLUMN_DATE = 3;
    /**
     * Starts on the date column, so the first sort is by date until a header is clicked.
     */
    private int _selectedColumnIndex = COLUMN_DATE;

    private TableSorter _sorter = new TableSorter();

    private IModelAdapter _ma = null;
    
    //Listeners we can hold on to for disposing.
    private IDoubleClickListener    _dclickListener     = null;
    private MouseListener           _mouseListener      = null;
    private KeyListener             _keyListener        = null;
    private ISelectionChangedListener _selChangedListener = null;
    
    /**
     * Gets the logger for this class, we only create one of these 
     * per class instead of per instance.
     * 
     * @return
     */
    private LoggingHelper getLogger()
    {
        // Lazy and unsynchronized. It is only safe when called from a single thread, as the UI
        // thread here.
        if (_loggingHelper == null)
        {
            _loggingHelper = new LoggingHelper(FeedContentTable.class.getPackage().getName());
        }
        return _loggingHelper;       
    }
    
    /**
     * Both constructors build the widgets at once, so the parent must already exist and must not
     * be disposed.
     */
    public FeedContentTable(Composite parent, IViewSite viewSite, IModelAdapter modelAdapter, IUIResources uiRes) {
        _parent = parent;
        _ma = modelAdapter;

        createControls();
    }

    /**
     * Creates and returns a new instance of IFeedContentTable.
     * @param parent
     * @param modelAdapter
     */
    public FeedContentTable(Composite parent, IModelAdapter modelAdapter)
    {
        _parent = parent;
        _ma = modelAdapter;
        createControls();
    }
    
    private IUIResources getUIResources()
    {
        return getModelAdapter().getUIResources();
    }
    
    private IModelAdapter getModelAdapter()
    {
        return _ma;
    }
    
    protected void setSelectedColumnIndex(int index)
    {
        _selectedColumnIndex = index;
    }
    
    /**
     * Any exception is logged and swallowed, so fields assigned after the failing step stay null.
     */
    private void createControls() {
        try
        {
            getLogger().logTraceEnter(CLASS_NAME, "createControls");
            // Kept in a field so showControl can toggle exclude on the same layout data.
            _tableGridData = new GridData(SWT.BEGINNING, SWT.BEGINNING, true, true);
            
            _tableComposite = new Composite(_parent, SWT.NONE);
            
            // Add a control listener to the composite so that the composite is set to have the same
            // size as the parent composite at all times.
            _tableComposite.addControlListener(new ControlListener() {
                public void controlMoved(ControlEvent e) {
                }

                public void controlResized(ControlEvent e) {
                    _tableComposite.setBounds(_parent.getClientArea());
                }
            });         
            
            FillLayout fillLayout =  new FillLayout();
            fillLayout.spacing = 0;
            fillLayout.marginHeight = 0;
            fillLayout.marginWidth = 0;
            
            _tableComposite.setLayout(fillLayout);
            _tableComposite.setLayoutData(_tableGridData);
            
            // MULTI allows several selected rows. getCurrentPreviewItem only looks at the first.
            _viewer = new TableViewer(_tableComposite, SWT.MULTI | SWT.H_SCROLL
                    | SWT.V_SCROLL | SWT.FULL_SELECTION);
            
            createColumns();
    
            // Set the Content Provider
            _viewer.setContentProvider(new FeedContentTableContentProvider(getModelAdapter()));
    
            // Set the Label Provider
            _viewer.setLabelProvider(new FeedItemTableLabelProvider());
    
            // Set the Sorter
            _viewer.setSorter(_sorter);
            
            // Setting a double click listener that marks the item as read
            _viewer.addDoubleClickListener(new DoubleClickListener());
        
            // SWT.Settings fires when system colours or fonts change. refresh(true) re-reads
            // labels, fonts and colours. It is skipped while the table is hidden or disposed.
            _settingsListener = new Listener() {
                public void handleEvent(Event event) {                    
                    if (_viewer != null && !_viewer.getControl().isDisposed() && _viewer.getControl().isVisible())
                    {
                        _viewer.refresh(true);
                    }
                }
            };
            // Display.getCurrent() is non-null only on the UI thread, so the table must be created
            // there. dispose removes the listener from the same display.
            Display.getCurrent().addListener(SWT.Settings, _settingsListener);
        }
        catch (Exception ex)
        {
            getLogger().printStackTrace(CLASS_NAME, "createControls", ex);
        }
        finally
        {
            getLogger().logTraceExit(CLASS_NAME, "createControls");
        }
    }
    
    /**
     * Marks an unread item as read and tells the model adapter with a one-element array. Then it
     * updates only that row, so its read font and colour are applied. A double click on an item
     * that is already read does nothing.
     */
    private class DoubleClickListener implements IDoubleClickListener {
        public void doubleClick(DoubleClickEvent event) {
            IFeedContentViewItem item = null;
            Object obj = null;
            
            try
            {
                IStructuredSelection selection = (IStructuredSelection)event.getSelection();
                obj = selection.getFirstElement();

                if ((obj != null) && (obj instanceof IFeedContentViewItem)) {
                    item = (IFeedContentViewItem)obj;
                    if (item.getFeedItem().getItemRead() == false)
                    {
                        item.getFeedItem().setItemRead(true);
                        IFeedContentViewItem[] listItems = new IFeedContentViewItem[1];
                        listItems[0] = item;
                        getModelAdapter().updateUnreadMarks(listItems);
                        _viewer.update(obj, null);
                    }
                }
            } catch (Exception ex)
            {
                getLogger().printStackTrace(CLASS_NAME, "doubleClick", ex);
            }

        }
    }

    /**
     * Clicking the header of the current sort column reverses the sort. Clicking another column
     * switches to it and keeps the current direction.
     */
    private SelectionListener _headerListener = new SelectionAdapter() {
        // Starts equal to the initial _selectedColumnIndex, so the first click on the Date header
        // reverses the date order.
        private int _lastSelected = COLUMN_DATE;

        public void widgetSelected(SelectionEvent e) {
            TableColumn column = null;
            try {
                column = (TableColumn) e.widget;
                _selectedColumnIndex = _viewer.getTable().indexOf(column);
                if (_lastSelected == _selectedColumnIndex)
                    _sorter.reverseSort();

                _lastSelected = _selectedColumnIndex;
                // refresh(false) re-sorts without re-reading labels. The sorter picks up the new
                // _selectedColumnIndex.
                refresh(false);
            } catch (Exception ex) {
                getLogger().printStackTrace(CLASS_NAME, "widgetSelected", ex);
            }
        }
    };

    /**
     * Columns are added in the order title, description, subscription, date. That order is what
     * the COLUMN_* indexes rely on. Widths are in pixels.
     */
    protected void createColumns() {
        TableColumn column = null;
        TableColumn column1 = null;
        TableColumn column2 = null;
        TableColumn column3 = null;

        try {
            column = new TableColumn(_viewer.getTable(), SWT.LEFT);
            column.setText(ViewMessages.column_feed_content_title);
            column.setWidth(350);
            column.addSelectionListener(_headerListener);

            column1 = new TableColumn(_viewer.getTable(), SWT.LEFT);
            column1.setText(ViewMessages.column_feed_content_description);
            column1.setWidth(300);
            column1.addSelectionListener(_headerListener);

            column2 = new TableColumn(_viewer.getTable(), SWT.LEFT);
            column2.setText(ViewMessages.column_feed_content_subscription_title);
            column2.setWidth(150);
            column2.addSelectionListener(_headerListener);

            column3 = new TableColumn(_viewer.getTable(), SWT.LEFT);
            column3.setText(ViewMessages.column_feed_content_date);
            column3.setWidth(150);
            column3.addSelectionListener(_headerListener);

            _viewer.getTable().setHeaderVisible(true);

        } catch (Exception ex) {
            getLogger().printStackTrace(CLASS_NAME, "createColumns", ex);
        }
    }

    /**
     * Supplies per-column text and the favourite icon for the table. Fonts and colours follow read
     * state. getText gives the text of the current sort column.
     */
    private class FeedItemTableLabelProvider extends LabelProvider implements
            ITableLabelProvider, IFontProvider, IColorProvider {
        private String LABEL_PROV_CLASS_NAME = FeedItemTableLabelProvider.class.getName();

        /*
         * (non-Javadoc)
         * 
         * @see org.eclipse.jface.viewers.IColorProvider#getBackground(java.lang.Object)
         */
        public Color getBackground(Object element) {
            return null;
        }

        /*
         * (non-Javadoc)
         * 
         * @see org.eclipse.jface.viewers.IColorProvider#getForeground(java.lang.Object)
         */
        public Color getForeground(Object element) {
            try
            {
                // Non-item elements get null, meaning the table's default colour. A failure is
                // logged and also falls back to the default.
                if (!(element instanceof IFeedContentViewItem))
                {
                    return null;
                }
                else if (((IFeedContentViewItem)element).getFeedItem().getItemRead())
                   return getUIResources().getReadColor();
                else
                    return getUIResources().getUnreadColor();
            }catch (Exception ex)
            {
                getLogger().printStackTrace(CLASS_NAME, "getFont", ex);
            }
            return null;
        }

        /*
         * (non-Javadoc)
         * 
         * @see org.eclipse.jface.viewers.IFontProvider#getFont(java.lang.Object)
         */
        public Font getFont(Object element) {
            try
            {
                // Same rule as getForeground: null means the default font.
                if (!(element instanceof IFeedContentViewItem))
                {
                    return null;
                }
                else if (((IFeedContentViewItem)element).getFeedItem().getItemRead())
                   return getUIResources().getReadFont();
                else
                    return getUIResources().getUnreadFont();
            }catch (Exception ex)
            {
                getLogger().printStackTrace(CLASS_NAME, "getFont", ex);
            }
            return null;
        }

        /*
         * (non-Javadoc)
         * 
         * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
         */
        public String getText(Object element) {
            try
            {
               String title = "";
                if (!(element instanceof IFeedContentViewItem))
                {
                    return "";
                }
                
                IFeedContentViewItem item = (IFeedContentViewItem)element;
                
                // Answers for the column chosen by the header, not for a fixed column. The text
                // therefore changes with the sort column.
                switch(_selectedColumnIndex)
                {
                    case COLUMN_ITEM_TITLE:
                        if (null == item.getFeedItem().getTitle())
                        {
                            title = ViewMessages.msg_no_title_provided;
                        }
                        else
                        {
                            title = HTMLTagFilter.filterHTML(item.getFeedItem().getTitle());
                        }
                        break;
                    case COLUMN_DESCRIPTION:
                        if (null == item.getFeedItem().getDescripton())
                        {
                            title = ViewMessages.msg_no_description_provided;
                        }
                        else
                        {
                            title = HTMLTagFilter.filterHTML(item.getFeedItem().getDescripton());
                        }
                        break;
                    case COLUMN_SUBSCRIPTION_TITLE:
                        IFeedSubscription fs = getModelAdapter().getFeedSubscriptionbyKey(item.getSubscriptionKey());
                        title = fs.getTitle();
                        break;
                    case COLUMN_DATE:
                        if (null == item.getFeedItem().getPublishedDate())//If the published date hasn't been set yet
                        {
                            title = "";
                        }
                        else
                        {
                            // Uses the raw millisecond count rather than formatDate. Compared as
                            // text, counts with the same digit length follow time order, e.g.
                            // "1100000000000" after "1000000000000".
                            long itemDate = item.getFeedItem().getPublishedDate().getTime();
                            title = Long.toString(itemDate);
                        }
                        break;
                    default:
                            title = "";
                        break;
                }
               
                return title;
            } catch (Exception ex) {
                getLogger().printStackTrace(LABEL_PROV_CLASS_NAME, "getText", ex);
            }
            return "";
        }

        /*
         * (non-Javadoc)
         * 
         * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object,
         *      int)
         */
        public String getColumnText(Object element, int columnIndex) {
            try {
                if (!(element instanceof IFeedContentViewItem))
                    return "";
                String title = "";
                IFeedContentViewItem item = (IFeedContentViewItem) element;

                // Missing titles and descriptions show placeholder messages. HTML is stripped
                // before display. A missing subscription or title shows "". Any other index keeps
                // the initial "".
                switch (columnIndex) {
                case COLUMN_ITEM_TITLE:                    
                    if (null == item.getFeedItem().getTitle())
                    {
                        title = ViewMessages.msg_no_title_provided;
                    }
                    else
                    {
                        title = HTMLTagFilter.filterHTML(item.getFeedItem().getTitle());
                    }
                    break;
                case COLUMN_DESCRIPTION:
                    if (null == item.getFeedItem().getDescripton())
                    {
                        title = ViewMessages.msg_no_description_provided;
                    }
                    else
                    {
                        title = HTMLTagFilter.filterHTML(item.getFeedItem().getDescripton());
                    }
                    break;
                case COLUMN_SUBSCRIPTION_TITLE:
                    IFeedSubscription fs = getModelAdapter().getFeedSubscriptionbyKey(item.getSubscriptionKey());
                    if (fs != null)
                    {
                        title = (null == fs.getTitle()) ? "" : fs.getTitle();
                    }
                    else
                    {
                        title = "";
                    }
                    break;
                case COLUMN_DATE:
                    title = formatDate(item);
                    break;

                }

                return title;
            } catch (Exception ex) {
                getLogger().printStackTrace(LABEL_PROV_CLASS_NAME, "getColumnText", ex);
            }
            return "";
        }

        /*
         * (non-Javadoc)
         * 
         * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object,
         *      int)
         */
        public Image getColumnImage(Object element, int columnIndex) {
            IFeedContentViewItem item = null;
            Image image = null;
            // Only the first column carries the subscription's favourite icon.
            if ((columnIndex == 0) && (element != null)) {
                if (element instanceof IFeedContentViewItem)
                    item = (IFeedContentViewItem) element;
                image = getUIResources().getFeedSubscriptionFavoriteIcon(item.getSubscriptionKey());
            }
            return image;
        }

        /*
         * (non-Javadoc)
         * 
         * @see org.eclipse.jface.viewers.ILabelProvider#getImage(java.lang.Object)
         */
        public Image getImage(Object element) {
            // Every element gets the same shared workbench image.
            return PlatformUI.getWorkbench().getSharedImages().getImage(
                    org.eclipse.ui.ISharedImages.IMG_OBJ_ELEMENT);
        }

    }

    public void setFocus() {         
        _viewer.getControl().setFocus();
    }
    
     public TableViewer getViewer(){
        return _viewer;
    }


    public Table getTable() {
        return _viewer.getTable();
    }


    public Viewer getBaseViewer() {
        return _viewer;
    }


    public void refresh(boolean label) {
        _viewer.refresh(label);
    }


    /**
     * Each call sets a fresh UIRefresh, so the content provider refreshes all subscriptions.
     */
    public void update() {
        getViewer().setInput(new UIRefresh());
    }


    /**
     * The content provider refreshes only these subscriptions. The rows shown still depend on the
     * model's selection.
     */
    public void update(IFeedSubscriptionKey[] subs) {
        getViewer().setInput(subs);
    }
    
    public void update(IFeedSubscriptionKey sub)
    {
        getViewer().setInput(sub);
    }


    public void selectionChanged(boolean feed, boolean news) {
        SelectionChanged sc = null;
        try
        {
            sc = new SelectionChanged(feed, news); 
            getViewer().setInput(sc);
        }
        catch (Exception ex)
        {
            getLogger().printStackTrace(CLASS_NAME, "selectionChanged", ex);
        }
    }
    
    public void selectionChanged(IFeedSubscriptionKey[] subKeys, boolean add)
    {
        SelectionChanged sc = null;
        try
        {
            sc = new SelectionChanged(subKeys, add); 
            getViewer().setInput(sc);
        }
        catch (Exception ex)
        {
            getLogger().printStackTrace(CLASS_NAME, "selectionChanged", ex);
        }
    }


    /**
     * GridData.exclude is honoured by GridLayout. Hiding also removes the composite from layout,
     * and layout(true, true) reflows all descendants.
     */
    public void showControl(boolean visible) {
        _tableGridData.exclude = !visible;
        _tableComposite.setVisible(visible);
        _tableComposite.getParent().layout(true, true);
    }


    public boolean isVisible() {
        return _tableComposite.isVisible();
    }


    public Control getControl() {
        return _viewer.getControl();
    }


    public StructuredViewer getStructuredViewer() {
        return _viewer;
    }


    public Item[] getSelection() {
        return _viewer.getTable().getSelection();
    }


    /**
     * Always reports true.
     */
    public boolean addDropSupport(int type, Transfer[] transfers,
            DropTargetListener listener) {
        _viewer.addDropSupport(type, transfers, listener);
        return true;
    }


    public boolean addDragSupport(int type, Transfer[] transfers,
            DragSourceListener listener) {
        _viewer.addDragSupport(type, transfers, listener);
        return true;
    }


    public ISelection getStructuredSelection() {
        return _viewer.getSelection();
    }


    public void update(Object[] elements, String[] properties) {
        _viewer.update(elements, properties);
    }


    public void update(Object element, String[] properties) {
        _viewer.update(element, properties);
    }


    /**
     * Only the most recent listener is remembered, so dispose removes just that one. The same
     * holds for the mouse, key and post-selection listeners below.
     */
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


    public void addKeyListener(KeyListener listener) {
        _keyListener = listener;
        _viewer.getTable().addKeyListener(listener);
    }
    
    /**
     * The widgets are not disposed here. Only listeners added through this class and the display
     * Settings listener are removed. This must run on the UI thread so Display.getCurrent() finds
     * the same display.
     */
    public void dispose()
    {
        try
        {
            if (_dclickListener != null)
                _viewer.removeDoubleClickListener(_dclickListener);
            if (_selChangedListener != null)
                _viewer.removePostSelectionChangedListener(_selChangedListener);
            if (_keyListener != null)
                _viewer.getTable().removeKeyListener(_keyListener);
            if (_mouseListener != null)
                _viewer.getTable().removeMouseListener(_mouseListener);
            if (_settingsListener != null) {
                Display.getCurrent().removeListener(SWT.Settings, _settingsListener);
            }
        }
        catch (Exception ex)
        {
            getLogger().printStackTrace(CLASS_NAME, "dispose", ex);
        }
    }

    /**
     * Returns null when the table is hidden or nothing is selected. With several rows selected,
     * only the first is previewed, together with its bounds. An empty selection throws at index 0
     * and ends in the catch below.
     */
    public IPreviewItem getCurrentPreviewItem()
    {
        IPreviewItem item = null;
        TableItem[] selectedItems = null;
        IFeedContentViewItem viewItem = null;
        try
        {
             if (isVisible())
             {
	            selectedItems = getTable().getSelection();
	            if (selectedItems != null)
	            {
	                viewItem = (IFeedContentViewItem)(selectedItems[0].getData());
	                item = new PreviewItem(viewItem, selectedItems[0], selectedItems[0].getBounds());
	            }
             }
        }
        catch (ArrayIndexOutOfBoundsException aioobe)
        {
            //Nothing selected, no preview item
        }
        catch (Exception ex)
        {
            getLogger().printStackTrace(CLASS_NAME, "getCurrentPreviewItem", ex);
        }
        return item;
    }
    
    public void initialize()
    {
        // A plain Object matches no branch in the content provider, so no model refresh runs. The
        // rows are still built from the current selection.
        _viewer.setInput(new Object());
    }
  
    /**
     * Returns the published date of the item as text, or an empty string
     * if it hasn't been set.
     * 
     * @param item
     * @return
     */
    protected String formatDate(IFeedContentViewItem item)
    {
        // Uses Date.toString, so the text is in the default time zone and locale-independent
        // English.
        String retValue = "";
        try
        {
            if (null == item.getFeedItem().getPublishedDate())//If the published date hasn't been set
            {
                retValue = "";
            }
            else
            {
                retValue = item.getFeedItem().getPublishedDate().toString();
            }                                
        }
        catch (Exception ex)
        {
            getLogger().printStackTrace(CLASS_NAME, "formatDate", ex);
        }
        return retValue;
    }
    
}
