/*
 * Wraps a JFace TreeViewer that shows feed subscriptions and feed items, with an untitled leading
 * column followed by title, description and date columns. Construction builds the widgets, the
 * columns, the content and label providers and a system-settings listener. The viewer then needs
 * initialize, which sets an input, before the content provider is asked for rows. Selection
 * changes and update calls pass marker objects to the content provider through inputChanged, and
 * refresh redraws the tree while keeping expanded rows open. The header listener and the label
 * provider share the clicked column index, and listeners added by callers are remembered so that
 * dispose can detach them.
 */
package com.ibm.rcp.feedreader.eclipse.ui.views;

import java.util.Date;

import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedContentViewItem;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscription;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionKey;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionViewItem;
import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;
import com.ibm.rcp.feedreader.eclipse.ui.dnd.FeedViewDragListener;
import com.ibm.rcp.feedreader.modeladapter.PreviewItem;
import com.ibm.rcp.feedreader.modeladapter.SelectionChanged;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IFeedConentTableTree;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IModelAdapter;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IPreviewItem;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IUIResources;

import org.eclipse.core.runtime.Platform;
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
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTarget;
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
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PlatformUI;

/**
 * Most calls go straight to the viewer created in the constructor, so every method other than the
 * constructors assumes createControls succeeded; if it failed, the exception was only logged and
 * _viewer may still be null.
 */
public class FeedContentTableTree 
  implements IFeedConentTableTree
{

   private Composite _parent ;
   private Composite _tableComposite = null;
   private TreeViewer _viewer = null;
   /**
    * Kept in a field because showControl toggles its exclude flag to drop the composite from the
    * parent's grid layout.
    */
   private GridData _tableGridData = null;
   /**
    * Created in the field initializer, so it exists before the constructor body runs and installs
    * it on the viewer.
    */
   private TableSorter _sorter = new TableSorter();

   /**
    * These indexes start at 1 because tree column 0 is the untitled, fixed-width column built
    * first in createColumns; they match TreeColumn positions as returned by Tree.indexOf.
    */
   final private int COLUMN_ITEM_TITLE = 1;
   final private int COLUMN_DESCRIPTION = 2;
   final private int COLUMN_DATE = 3;

   /**
    * Written by the header listener and read by the label provider's getText, so that text follows
    * the last clicked header instead of a column argument; it starts on the date column.
    */
   private int _selectedColumnIndex = COLUMN_DATE;
  
   private static final String CLASS_NAME = FeedContentTableTree.class.getName();
   /**
    * Static, so one helper is shared by every instance once any of them first calls getLogger.
    */
   private static LoggingHelper _loggingHelper = null;
   private IModelAdapter _ma = null;
   
   /**
    * These four hold the most recent caller-supplied listener of each kind, only so that dispose
    * can remove it again.
    */
   private IDoubleClickListener _dclickListener = null;
   private MouseListener _mouseListener = null;
   private KeyListener _keyListener = null;
   private ISelectionChangedListener _selChangedListener = null;
   private Listener _settingsListener = null;
   
   /**
    * Creates the helper on first use, named after this class's package, and returns the same
    * object afterwards.
    */
   private LoggingHelper getLogger()
   {
      if (_loggingHelper == null)
      {
         _loggingHelper = new LoggingHelper(FeedContentTableTree.class.getPackage().getName());
      }
      return _loggingHelper;
   }
   
   /**
    * The view site and the uiResources argument are not kept; colors, fonts and icons are always
    * read through the model adapter's getUIResources.
    */
   public FeedContentTableTree( Composite parent, 
                                IViewSite viewSite, 
                                IModelAdapter ma, 
                                IUIResources uiResources)
   {
      super();
      _parent = parent;
      _ma = ma;
      createControls();
   }

   /**
    * Constructor without a view site.
    * @param parent
    * @param ma
    */
   public FeedContentTableTree( Composite parent, 
                                IModelAdapter ma)
   {
      super();
      _parent = parent;
      _ma = ma;
      createControls();
   }
   
   
   /**
    * @return Returns the UIResources.
    */
   private IUIResources getUIResources()
   {
      return getModelAdapter().getUIResources();
   }

   /**
    * @return Returns the ModelAdapter.
    */
   private IModelAdapter getModelAdapter()
   {
      return _ma;
   }

   /**
    * Every widget is created under _parent, so this must run on the UI thread; Display.getCurrent
    * returns null on any other thread. Any exception is logged and swallowed, which leaves the
    * remaining fields unset.
    */
   private void createControls()
   {
      try
      {
         getLogger().logTraceEnter(CLASS_NAME, "createControls");
         _tableGridData = new GridData(SWT.BEGINNING, SWT.BEGINNING, true, true);
         _tableGridData.verticalIndent = 0;
         _tableGridData.horizontalIndent = 0;
         
         _tableComposite = new Composite(_parent,SWT.NONE);
         // Each time the composite is resized, it is set back to the parent's full client area.
         _tableComposite.addControlListener(new ControlListener(){

            public void controlMoved(ControlEvent e)
            {
            }

            public void controlResized(ControlEvent e)
            {
               _tableComposite.setBounds(_parent.getClientArea());
               
            }});
         final FillLayout layout = new FillLayout();
         layout.spacing = 0;
         layout.marginHeight = 0;
         layout.marginWidth = 0;
         layout.spacing = 0;
         _tableComposite.setLayout( layout );
         _tableComposite.setLayoutData(_tableGridData);

         // MULTI allows several rows to be selected, and FULL_SELECTION highlights the whole row
         // rather than only the first cell.
         _viewer = new TreeViewer(_tableComposite, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION );
         
         // The columns must exist before the providers are set, so that the label provider is
         // asked for text for each column.
         createColumns();
         
         _viewer.setContentProvider(new FeedContentTableTreeContentProvider(this, getModelAdapter()));
         _viewer.setLabelProvider(new FeedContentTableTreeLabelProvider());
         _viewer.setSorter(_sorter);
         
         // on double-click an unread item is marked as read
         _viewer.addDoubleClickListener(new DoubleClickListener());
         
         
         // refresh the viewer when the system settings change
         _settingsListener = new Listener() {
            public void handleEvent( Event event ) 
            {
               // The checks skip the refresh once the tree is disposed or while it is hidden,
               // because the display-wide listener can outlive the tree.
               if(_viewer != null && 
                  !_viewer.getControl().isDisposed() && 
                  _viewer.getControl().isVisible())
               {
                  _viewer.refresh(true);
               }
            }
         };     

         Display.getCurrent().addListener(SWT.Settings, _settingsListener);
      }

      catch (Exception e)
      {
         getLogger().printStackTrace( CLASS_NAME,"createControls",e);
      }
      finally
      {
         getLogger().logTraceExit(CLASS_NAME, "createControls");
      }
      
   }

   /**
    * Only feed item rows react, and only if still unread: the item is marked read, the model
    * adapter is told, and the row is repainted.
    */
   private class DoubleClickListener
   implements IDoubleClickListener
   {

      public void doubleClick(DoubleClickEvent event)
      {
         Object obj = null;
         Object[] items = null;
         try
         {
         
            // Only the first selected element is handled, even when several rows are selected.
            obj = ((IStructuredSelection)event.getSelection()).getFirstElement();
            if(obj != null && obj instanceof IFeedContentViewItem ) 
            {
               IFeedContentViewItem item = (IFeedContentViewItem)obj;
               
               if(!item.getFeedItem().getItemRead())
               {
                  item.getFeedItem().setItemRead(true);
                  getModelAdapter().updateUnreadMarks(new IFeedContentViewItem[]{item});
                  _viewer.update(obj, null);
                  // All expanded elements are repainted too, because a subscription row's title
                  // text includes its unread count (see getColumnText), and that count changes
                  // here.
                  items = _viewer.getExpandedElements();
                  
                  _viewer.update(items, null);
               }           
            }
         } 
         catch(Exception e)
         {
            getLogger().printStackTrace(CLASS_NAME, "doubleClick", e);
         }
      
      }
   }      
   
   /**
    * Clicking the same header twice in a row calls reverseSort; clicking a different header only
    * switches the column. For example, a first click on Title gives index 1, which differs from
    * the stored 3, so the order is kept and 1 is stored; a second click on Title reverses the
    * order.
    */
   private SelectionListener headerListener = 
      new SelectionAdapter()
      {
         // Starts on the date column, so the very first click, if it lands on Date, already
         // reverses the sort.
         private int _lastSelected = COLUMN_DATE; 
         public void widgetSelected(SelectionEvent e)
         {
            
            TreeColumn col = (TreeColumn) e.widget;
            // indexOf counts the untitled column 0, so the values here line up with the COLUMN_
            // constants.
            _selectedColumnIndex = _viewer.getTree().indexOf(col);
            if ( _lastSelected == _selectedColumnIndex )
            {
               _sorter.reverseSort();
            }
            _lastSelected = _selectedColumnIndex;
            refresh(false);
         }
      };

   /**
    * Builds four columns in a fixed order; only the three titled ones get the header listener, so
    * the untitled column never changes the sort.
    */
   private void createColumns() 
   {
      int columnWidth = 0; 
      TreeColumn column = null;
      Tree tree = null;

      try
      {
         tree = _viewer.getTree();
         columnWidth = 0;
         column = new TreeColumn(tree, SWT.LEFT);

         // the untitled first column is 25 wide, wider on Windows above 120 DPI
         columnWidth = 25;
         // The first column is 25 pixels wide, or 60 on Windows when the horizontal DPI is above
         // 120, such as 144. It cannot be resized.
         if(Platform.getOS().equalsIgnoreCase(Platform.OS_WIN32) && Display.getDefault().getDPI().x > 120)
         {
            columnWidth = 60;
         }
         column.setWidth(columnWidth);
         column.setResizable(false);
         
         column = new TreeColumn( tree, SWT.LEFT);
         column.setText( ViewMessages.column_feed_content_title );

         column.setWidth(350);

         column.addSelectionListener(headerListener);

         column = new TreeColumn( tree, SWT.LEFT ); 
         column.setText( ViewMessages.column_feed_content_description );

         column.setWidth(300);
         column.addSelectionListener(headerListener);

         column = new TreeColumn( tree, SWT.LEFT );
         column.setText( ViewMessages.column_feed_content_date  );

         column.setWidth(150);

         column.addSelectionListener(headerListener);

         tree.setHeaderVisible( true );

         column = null;
         
      }
      catch( Exception e )
      {
         getLogger().printStackTrace( CLASS_NAME, "createColumns", e );
         
      }
   }   
   
   /**
    * GridData.exclude only takes effect when the parent uses a GridLayout. layout(true, true) then
    * lays out all descendants again, so the space is handed back or reclaimed.
    */
   public void showControl(boolean show)
   {
      _tableGridData.exclude = !show;
      _tableComposite.setVisible(show);
      _tableComposite.getParent().layout(true,true);      
   }
   
   public boolean isVisible()
   {
      return _tableComposite.isVisible();
   }
   

   /**
    * Gives read items, unread items and subscription rows their own colors and fonts, taken from
    * the UI resources, so a change in read state shows up after the row is updated.
    */
   private class FeedContentTableTreeLabelProvider
   extends LabelProvider
   implements ITableLabelProvider,IFontProvider,IColorProvider
   {

      
      /**
       * A null return leaves the tree's default background.
       */
      public Color getBackground(Object element)
      {
         
         
         return null;
      }

      /**
       * Feed items are colored by read state and subscription rows get the category color; any
       * other element, or an error while reading, returns null for the default color.
       */
      public Color getForeground(Object element)
      {
         try
         {
            if (element instanceof IFeedContentViewItem)
            {
               if(((IFeedContentViewItem)element).getFeedItem().getItemRead())
               {
                  return getUIResources().getReadColor();
               }
               else
               {
                  return getUIResources().getUnreadColor();
               }
            }
            else if (element instanceof IFeedSubscriptionViewItem)
            {
               return getUIResources().getCategoryColor();
            }
         }
         catch(Exception e)
         {
            getLogger().printStackTrace(CLASS_NAME, "getForeground", e);
         }
         return null;
      }
   
      /**
       * Follows the same rule as getForeground, but for fonts.
       */
      public Font getFont(Object element)
      {
         try
         {
            if (element instanceof IFeedContentViewItem)
            {
               if(((IFeedContentViewItem)element).getFeedItem().getItemRead())
               {
                  return getUIResources().getReadFont();
               }
               else
               {
                  return getUIResources().getUnreadFont();
               }
            }
            else if (element instanceof IFeedSubscriptionViewItem)
            {
               return getUIResources().getCategoryFont();
            }
         }
         catch(Exception e)
         {
            getLogger().printStackTrace(CLASS_NAME, "getFont", e);
         }
         return null;
      }

      /**
       * The settings listener is also removed here, when the viewer disposes its label provider,
       * so it does not stay on the Display after the tree is gone.
       */
      public void dispose()
      {
         if(_settingsListener != null)
         {
            Display.getCurrent().removeListener(SWT.Settings, _settingsListener);
         }
         super.dispose();
      }

      /**
       * Returns the workbench's shared element image for every element.
       */
      public Image getImage(Object element)
      {
         return
            PlatformUI.getWorkbench().getSharedImages().
               getImage(ISharedImages.IMG_OBJ_ELEMENT);
      }

      /**
       * Text depends on the last clicked header, not on a column. For a feed item, a null title or
       * description returns the placeholder message, and a date returns its milliseconds since the
       * epoch as a decimal string. For a subscription with the title column selected, it returns
       * the feed title. Every other case, including a null date, falls through to
       * LabelProvider.getText, which returns the element's toString.
       */
      public String getText( Object element )
      {
         IFeedContentViewItem item = null;
         IFeedSubscriptionViewItem subItem = null;
         IFeedSubscription feed = null;
         
         try
         {
            if ( element instanceof IFeedContentViewItem )
            {
               item = (IFeedContentViewItem) element;
               switch( _selectedColumnIndex) 
               {
                  case COLUMN_ITEM_TITLE:
                     if(item.getFeedItem().getTitle() == null)
                     {
                        return ViewMessages.msg_no_title_provided;
                     }
                     return HTMLTagFilter.filterHTML(item.getFeedItem().getTitle());
                     
                  case COLUMN_DESCRIPTION:
                     if(item.getFeedItem().getDescripton() == null)
                     {
                        return ViewMessages.msg_no_description_provided;
                     }
                     return HTMLTagFilter.filterHTML(item.getFeedItem().getDescripton());
   
                  case COLUMN_DATE:
                  {
                     if(item.getFeedItem().getPublishedDate() != null)
                     {
                        return Long.toString(item.getFeedItem().getPublishedDate().getTime());
                     }
                  }
               }
            }
            else if ( element instanceof IFeedSubscriptionViewItem )
            {
               subItem = (IFeedSubscriptionViewItem)element;
               if(_selectedColumnIndex == COLUMN_ITEM_TITLE)
               {
                  feed = getModelAdapter().
                              getFeedSubscriptionbyKey(subItem.getSubscriptionKey());

                  if(feed != null)
                  {
                     return feed.getTitle();
                  }
               }
            }
         }
         catch( Exception e )
         {
            getLogger().printStackTrace( CLASS_NAME, "getText",e );
         }
         
         return super.getText( element );
      }

      /**
       * Only feed item rows get an icon, and only in the title column: the favorite icon for the
       * item's subscription key.
       */
      public Image getColumnImage( Object element, int columnIndex )
      {
         IFeedContentViewItem item = null;
         try
         {
            
            if ( element == null )
            {
               return null;
            }
            // only feed content items get an icon, in the title column
            if ( !(element instanceof IFeedContentViewItem) )
            {
               return null;
            }
            if ( columnIndex == COLUMN_ITEM_TITLE )
            {
               item = (IFeedContentViewItem)element;
               return getUIResources().
                            getFeedSubscriptionFavoriteIcon(item.getSubscriptionKey());             
            }
         }
         catch( Exception e )
         {
            getLogger().printStackTrace( CLASS_NAME, "getColumnImage",e );
         }
         return null;
      }


      /**
       * Per-cell text. Feed items show the HTML-filtered title and description, with placeholder
       * messages when these are null, and the date through formatDate. Subscription rows show only
       * a title with the unread count, for example "News (3)". Column 0 and every unknown element
       * get an empty string, and so does an exception.
       */
      public String getColumnText( Object element, int columnIndex )
      {
         IFeedSubscriptionViewItem scvItem = null;
         IFeedSubscription feedSubscription = null;
         try
         {
            
         if(element instanceof IFeedContentViewItem)
         {
            IFeedContentViewItem item = (IFeedContentViewItem)element;
            
            switch( columnIndex) 
            {
               case COLUMN_ITEM_TITLE:
                  if(item.getFeedItem().getTitle() == null)
                  {

                     return ViewMessages.msg_no_title_provided;
                  }
                  return HTMLTagFilter.filterHTML(item.getFeedItem().getTitle());
                  
               case COLUMN_DESCRIPTION:
                  if(item.getFeedItem().getDescripton() == null)
                  {
                     return ViewMessages.msg_no_description_provided;
                  }
                  return HTMLTagFilter.filterHTML(item.getFeedItem().getDescripton());

               case COLUMN_DATE:
               {
                  return formatDate(item);
               }

               default:
                  return "";
            }
         }
         else if(element instanceof IFeedSubscriptionViewItem)
         {
            scvItem = (IFeedSubscriptionViewItem)element;
            switch( columnIndex) 
            {
               case COLUMN_ITEM_TITLE:
                  
                  feedSubscription = 
                     getModelAdapter().getFeedSubscriptionbyKey(scvItem.getSubscriptionKey());
                  // If no subscription matches the key, the row shows an empty string rather than
                  // a title.
                  if(feedSubscription == null)
                   { 
                     return "";
                   }
                  else
                  {
                     return 
                        feedSubscription.getTitle() + " (" + 
                        _ma.getFeedContentModel().getUneadCountBySubscription(scvItem.getSubscriptionKey()) + ")";
                  }
               case COLUMN_DESCRIPTION:
               case COLUMN_DATE:
                  // blank out the rest columns
                  return "";

               default:
                  return "";
            }            
         }
         else
         {
            return "";   
         }
         }
         catch( Exception e )
         {
            getLogger().printStackTrace( CLASS_NAME, "getColumnText",e);
            return "";
         }
      }

   }

      /**
       * The marker object is passed to the content provider as the new input through inputChanged,
       * with a null viewer and old input, so the viewer's own input stays as it is. The refresh
       * afterwards reloads the rows.
       */
      public void selectionChanged(boolean isOnline, boolean showItem )
      {
         SelectionChanged selChanged = null;
         
         try
         {
            selChanged = new SelectionChanged(isOnline,showItem);
            _viewer.getContentProvider().inputChanged(null,null,selChanged);
          
            refresh(false);
         }
         catch( Exception e )
         {
            getLogger().printStackTrace( CLASS_NAME, "selectionChanged",e);
         }
      }

      /**
       * Same as the other overload, but the marker carries the chosen subscription keys.
       */
      public void selectionChanged(IFeedSubscriptionKey[] keys, boolean isOnline)
      {
         SelectionChanged selChanged = null;
         
         try
         {
            selChanged = new SelectionChanged(keys,isOnline);
            _viewer.getContentProvider().inputChanged(null,null,selChanged);
           
            refresh(false);
         }
         catch( Exception e )
         {
            getLogger().printStackTrace( CLASS_NAME, "selectionChanged",e);
         }

      }

      public TreeViewer getViewer()
      {
         return _viewer;
      }

      public Viewer getBaseViewer()
      {
         return _viewer;
      }
       
      public Control getControl()
      {
         return _viewer.getControl();
      }

      /**
       * Synchronized, so two threads calling on the same instance run one after the other. A
       * disposed tree is skipped. Redraw is turned off during the refresh so the tree is not
       * repainted while the rows are rebuilt and expanded again.
       */
      public synchronized void refresh(boolean flag)
      {
         Object[] expItems = null;
         
         try
         {
            
         if(_viewer.getControl().isDisposed())
         {
            // shutting down....ignore
            return;
         }
         
         _viewer.getControl().setRedraw(false);
         // Expanded elements are captured before the refresh because the tree items lose their
         // expansion state when they are re-sorted.
         expItems = _viewer.getExpandedElements();
         _viewer.refresh(flag);
         if(expItems != null)
         {
            
            // SWT treeitems dont preserve expansion status when the items are 
            // sorted... you have to restore the expansion manually
            for(int i=0; i < expItems.length; i++)
            {
               _viewer.setExpandedState(expItems[i],true);
            }
         }
         _viewer.getControl().setRedraw(true);
         }
         catch(Exception e)
         {
            getLogger().printStackTrace(CLASS_NAME, "refresh", e);
         }
      }
      
      /**
       * Each update overload only passes an object to the content provider through inputChanged
       * and does not refresh the viewer itself; here that object is a fresh UIRefresh.
       */
      public void update()
      {
         _viewer.getContentProvider().inputChanged(null,null, new UIRefresh());
      }
      public void update(IFeedSubscriptionKey[] keys)
      {
         _viewer.getContentProvider().inputChanged(null,null,keys);
      }     
      public void update(IFeedSubscriptionKey key)
      {
         _viewer.getContentProvider().inputChanged(null,null,key);
      }    
      public void setFocus()
      {
         getControl().setFocus();
      }

      public StructuredViewer getStructuredViewer()
      {
         return _viewer;
      }

      /**
       * Returns the SWT tree items rather than the model elements; getStructuredSelection returns
       * those instead.
       */
      public Item[] getSelection()
      {
         return _viewer.getTree().getSelection();
      }

      /**
       * Creates an SWT DropTarget on the tree. The result is true whatever happens; an error
       * during setup is only logged.
       */
      public boolean addDropSupport(int operations, Transfer[] dropTypes, DropTargetListener listener)
      {
         DropTarget target = null;
         Tree tree = null;
         
         try
         {
            tree = _viewer.getTree();
            target = new DropTarget(tree,operations);
            target.setTransfer(dropTypes);
            target.addDropListener(listener);
         }
         catch(Exception e)
         {
            getLogger().printStackTrace(CLASS_NAME, "addContentTreeDropSupport", e);
         }
         return true;
      }

      /**
       * Same pattern as addDropSupport, but with a DragSource.
       */
      public boolean addDragSupport(int operations, Transfer[] dragTypes, DragSourceListener listener)
      {
         DragSource source = null;
         Tree tree = null;
         
         try
         {
            tree = _viewer.getTree();
            source = new DragSource(tree,operations);
            source.setTransfer(dragTypes);
            source.addDragListener(listener);
         }
         catch(Exception e)
         {
            getLogger().printStackTrace(CLASS_NAME, "addContentTreeDragSupport", e);
         }
         return true;
      }

      public ISelection getStructuredSelection()
      {
        return _viewer.getSelection();
      }

      public Object[] getExpandedElements()
      {
        return _viewer.getExpandedElements();
      }

      public void update(Object[] items, String[] properties)
      {
        _viewer.update(items, properties);
      }

      public void update(Object item, String[] properties)
      {
        _viewer.update(item, properties);
      }
      
      /**
       * Registers the listener and remembers it for dispose; a later call replaces the remembered
       * reference, so dispose removes only the most recent one.
       */
      public void addDoubleClickListener(IDoubleClickListener listener)
      {
         _dclickListener = listener;
         _viewer.addDoubleClickListener(listener);
      }

      public void addMouseListener(MouseListener mouseListener)
      {
         _mouseListener = mouseListener;
         _viewer.getTree().addMouseListener(mouseListener);
      }

      public void addPostSelectionChangedListener(
                  ISelectionChangedListener listener)
      {
         _selChangedListener = listener;
         _viewer.addPostSelectionChangedListener(listener);
      }

      public void addKeyListener(KeyListener keyListener)
      {
         _keyListener = keyListener;
         _viewer.getTree().addKeyListener(keyListener);
      }
      
      /**
       * Detaches the remembered listeners but does not dispose the tree or the composite.
       * Display.getCurrent needs the UI thread here as well.
       */
      public void dispose()
      {
         try
         {
            if(_dclickListener != null)
            {
               _viewer.removeDoubleClickListener(_dclickListener);
            }
            if(_selChangedListener != null)
            {
               _viewer.removePostSelectionChangedListener(_selChangedListener);   
            }
            if(_keyListener != null)
            {
               _viewer.getTree().removeKeyListener(_keyListener);
            }
            if(_mouseListener != null)
            {
               _viewer.getTree().removeMouseListener(_mouseListener);   
            }
            if(_settingsListener != null)
            {
               Display.getCurrent().removeListener(SWT.Settings, _settingsListener);      
            }
            
         }
         catch(Exception e)
         {
            getLogger().printStackTrace(CLASS_NAME, "dispose", e);
         }
         
      }

      /**
       * Builds a preview only when the control is visible and the first selected row is a feed
       * item; otherwise it returns null.
       */
      public IPreviewItem getCurrentPreviewItem()
      {
         IFeedContentViewItem item = null;
         PreviewItem previewItem = null;
         TreeItem[] itemArray = null;
         Tree tree = null;
         
         try
         {
            if(isVisible())
            {
               tree = _viewer.getTree();
               // With nothing selected, SWT returns an empty array, so indexing element 0 throws
               // ArrayIndexOutOfBoundsException; the handler below treats that as no selection and
               // returns null.
               itemArray = tree.getSelection();
               if(itemArray != null)
               {
                  if(itemArray[0].getData() instanceof IFeedContentViewItem)
                  {
                     item = (IFeedContentViewItem) itemArray[0].getData();
                  
                     // SWT specific, get the bounds at the zero column to position
                     // the popup item
                     previewItem = new PreviewItem(item,
                                                   itemArray[0],
                                                   itemArray[0].getBounds(0));
                  }
               }
            }
         }
         catch(ArrayIndexOutOfBoundsException e)
         {
            // ignore, nothing is selected
         }   
         catch(Exception e)
         {
            getLogger().printStackTrace(CLASS_NAME, "getCurrentPreviewItem", e);
         }
         itemArray = null;
         item = null;
         tree = null;
         
         return previewItem;
      }

   /**
    * Any new Object works as the input; setting it makes the viewer call the content provider's
    * inputChanged and then ask it for elements.
    */
   public void initialize()
   {
      _viewer.setInput(new Object());      
   }

   /**
    * Uses Date.toString, which is in the default time zone. A missing date or an error returns an
    * empty string.
    */
   protected String formatDate(IFeedContentViewItem viewItem)
   {
      Date publishedDate = null;

      try
      {
         publishedDate = viewItem.getFeedItem().getPublishedDate();

         if(publishedDate == null)
         {
            return "";
         }
      
         return publishedDate.toString();
      }
      catch(Exception e)
      {
         getLogger().printStackTrace(CLASS_NAME, "formatDate", e);
      }
      return "";

   }      

}
