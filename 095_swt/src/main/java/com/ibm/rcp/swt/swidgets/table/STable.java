package com.ibm.rcp.swt.swidgets.table;

import com.ibm.rcp.core.internal.logger.PerfLogger;
import com.ibm.rcp.swt.events.CellEvent;
import com.ibm.rcp.swt.events.FocusChangedEvent;
import com.ibm.rcp.swt.events.ICellListener;
import com.ibm.rcp.swt.events.IFocusChangedListener;
import com.ibm.rcp.swt.events.IMouseMoveListener;
import com.ibm.rcp.swt.graphics.GCEx;
import com.ibm.rcp.swt.swidgets.StyleService;
import com.ibm.rcp.swt.swidgets.StyledElement;
import com.ibm.rcp.swt.swidgets.StyledWidget;
import com.ibm.rcp.swt.swidgets.skins.AbstractSkinInfo;
import com.ibm.rcp.swt.swidgets.skins.STableSkinInfo;
import com.ibm.rcp.swt.swidgets.skins.Skin;
import com.ibm.rcp.swt.swidgets.skins.styled.DefaultStyledElement;
import com.ibm.rcp.swt.swidgets.skins.styled.StyledTableSkin;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Vector;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.Accessible;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleControlAdapter;
import org.eclipse.swt.accessibility.AccessibleControlEvent;
import org.eclipse.swt.accessibility.AccessibleControlListener;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.accessibility.AccessibleListener;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.ToolTip;
import org.eclipse.swt.widgets.TypedListener;
import org.eclipse.swt.widgets.Widget;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Canvas-based table. The scroll bits of the style go to the body rather than to this control, and
 * every constructor finishes by calling initialize once its fields are set.
 */
public class STable extends Canvas implements StyledWidget	
{	
	public static final int LAYOUT_NORMAL = 0;
	
	public static final int LAYOUT_VERTICAL = 1;
   
	public static final int TABLE_BORDER_NONE = 0;
	
	public static final int TABLE_BORDER_RECT = 1;
	
	public static final int TABLE_BORDER_ROUND = 2;
	
	public static final int DEFAULT_SEPARATOR_HEIGHT = 1;
   
	/**
	 * Id of the synthetic placeholder column that setVerticalLayoutMode adds when vertical mode
	 * starts with no vertical columns.
	 */
	static final String VERTICAL_COLUMN_ID = "ID_VERTICAL_RESOLVED";
   
	static final String TWISTIE_COLUMN_ID = "ID_TWISTIE_RESOLVED";
   
    /**
     * Data key under which a nested table registers itself on its parent item; the nested-table
     * constructor sets it.
     */
    private static final String TABLE_TAG = "table";
    
    private static final String PADDING_TOP_TAG = "paddingTop";
    
    private static final String PADDING_RIGHT_TAG = "paddingRight";
       
    private static final String PADDING_BOTTOM_TAG = "paddingBottom";
        
    private static final String PADDING_LEFT_TAG = "paddingLeft";  

     
    public static final int VERTICAL_ALIGN_BASELINE = 0;
    
    public static final int VERTICAL_ALIGN_TOP = 1;
    
    public static final int VERTICAL_ALIGN_MIDDLE = 2;
    
    public static final int VERTICAL_ALIGN_BOTTOM = 3;
    
    public static final int FLAT_MODE = 0;
	
    public static final int TREE_MODE = 1;
	
    public static final int PERSIST_MODE = 2;
    
    private STable focusedNestedTable;
	 
    private STableHeader _header;
   
    private STableBody _body;
   
    private STableMargin _margin;
   
    private STableTitleBar _tableTitle;
   
    private STableItem _rootItem;
   
    private STableItem _topItem;
   
    private STableItem _focusItem;
   
    private STableItem _anchor;
   
	private STableItem _mouseDownItem;
	
	private STableItem _editItem;
	
	private STableItem _parentItem;
	
	private STableItem _movedInItem;
	
	private STableItem _oldTopItem;
	
	private STableItem _accessibleItem;

    private STableItem targetItem;
    
    private STableItem firstMouseClickItem;
   
	/**
	 * These debug switches are static, so changing one affects every table in the process.
	 */
	static boolean _debugIsDebugging = false;
	
	static boolean _debugDisableOffscreenPaint = false;
	
	static boolean _debugListeners = false;
	
	private Point oldPt = null;
   
    private java.util.List _fetchListeners;
   
    private java.util.List _quickFindListeners;
   
    private java.util.List _positionListeners;
   
    private java.util.List _focusChangedListeners;
    
    private java.util.List _columnSelectionListeners;
   
    private java.util.List _controlListeners;
    
    private java.util.List _columnSelectable = new LinkedList();
    
    private java.util.List _columnHoverable = new LinkedList();
   
    private java.util.List _mouseMoveListeners = new LinkedList();
   
	private LinkedList _selectionList;
	
	private ArrayList  _tableColumns;
	
	private ArrayList _verticalColumns;
	
	private ArrayList verticalLayout = new ArrayList();
   
	private HashMap colors = new HashMap();
	
	ArrayList _tableItemMap;
   
	private Listener _bodyListener;
   
	private Listener _headerListener;
	
	private IPaintModifier _itemPaintModifier;
	
	private Color _backgroundColor;
	
	private Color _foregroundColor;
	 
	private Color _lineColor;
	 
	private Color _threadBackgroundColor;
	
	private Color _threadHeaderBackgroundColor;

	private Color _tableBorderColor;
	
	private Color shadowColor;
	
	private Color attachmentTextColor;
	
	private Color[] _highlightColors;
	
	private Color[] _alternateColor = new Color[2];
	
	private Color[] _separatorColor = new Color[2];
	
	/**
	 * Field initializers run after the Canvas super constructor, so getDisplay() already returns
	 * this widget's display here.
	 */
	private StyledTableSkin styledSkin = new StyledTableSkin(getDisplay());
	
	int _border;
   
	int _cellSpacing;
   
	int _cellPaddingLeft;
   
	int _cellPaddingRight;
   
	int _cellPaddingTop;
   
	int _cellPaddingBottom;
   
	int _columnMarginLeft;
   
	int _indentMargin;
	
	int _cellAlign;
	
	int _objectPadding;
   
	int _tallestRow;
		
	int _shortestRow;
   
	boolean _isActive;
   
	boolean _isGrayoutEnabled;
   
	boolean _headerVisible;
	
	boolean isHighContrast;	
   
	boolean _linesVisible;
	
	private CPComparator _cpComparator;
	
	private CollectionPosition _firstPosition;
   
	CollectionPosition _lastPosition;
	
	private boolean _justified;
	
	private boolean _alternating;
	
	private boolean _inHScroll;
	   
	private boolean _indentLineVisible;
	
	private boolean _borderLineVisible;
   
    private boolean _cellHoverable;
    
    private boolean _titleVisible;
	
	private boolean _shadowVisible;
	
	private boolean _cellSelectionEnabled;
	
	private boolean _isInPageUpDown;
	
	private boolean _isChangeFocusThroKeyboard;
	
	private boolean _virtualTable;
	
	private boolean _fullRowSelection = true;
	
	private boolean _onlyScrollOnThumbDropVertical;
	
	private boolean _onlyScrollOnThumbDropHorz;
	
	private boolean changeFocusWhenArrowUpDown;
	
	private boolean _multiSelect;
   
	private boolean _showFocusMode;

	private boolean _caretOn;   
	
	private boolean _itemTrimmingEnabled;
	
    private boolean _inScroll;

    private boolean _inScrollDrag;
    
	private boolean verticalDisplay;
	
    private boolean _isHighlighting;
    
    private boolean _isThreadBorderVisible;
    
    private boolean threading = true;
    
    private boolean _twitieVisible = true;
        
    private boolean _isTextTruncation = true;
    
    private boolean gutterSelectionEnabled;
    
    private boolean showFocusBorder;
    
    private boolean selectionMarginBorderVisible;
    
    private boolean _showChildrenCount;
    
    private boolean _tallRowScrollingEnabled;
    
    private boolean isImageAlignedTwistieIcon = false;
    
    private boolean isInTallRowScroll;    
    
    private int _stableTotalHeight = 0;
    
    private int highRowPos;    
   
    private boolean changeSelectionOnClickPlus = false;
    
    private boolean _isExpandCompleted = true;
    
    private boolean _allowSelectionOnRightClick = true;
    
    
    private boolean _isTableVirtualCountChanged = false;
    
    private boolean _isNative = false;
    
    private boolean shrinkRowToContent = true;
    
    /**
     * flag if allow horizontally scrolling on arrow key click
     */
    private boolean horizontalScrollOnArrowKey = true;
    
    private boolean horizontalBarVisible = true;
    
    private boolean isHideEmptyRow = false;
    
    private boolean isKeepEmptyRowPadding = false;
   
    private boolean tableRedraw = true;
   
   private boolean spanEmptyCellInVerticalMode = true;
    
    private boolean _inLoadingLastPage;
   
    private AccessibleListener _bodyAccessibleListener;
    
    private AccessibleListener _headerAccessibleListener;
    
    private AccessibleListener _TitleBarAccessibleListener;
    
    private AccessibleControlListener bodyAccControlListener;
    
    private Vector _bodyAccessibleListeners;
    
    private Vector bodyAccControlListeners;
    
    private Control _editControl;
    
	private STableColumn _editColumn;
	
	private STableColumn  _twistieColumn;		
	
	private STableColumn _visualColumns[];
	
	private STableColumn _columns[];
	
	private ControlEditorLayoutData _ceLayoutData;	
	
	//instance variable to store system time of a mouse-down event
	private long _lastMouseDownTime;	

	private VerticalLayoutData _layoutdata;
	
	private CellListenerHashTable cellListenerMap;
	
	private TableLayout _tableLayout;
	
	private Image _twitieImg;
	
    private Image isSortableImage;
   
    private Image ascendingSortImage;
   
    private Image descendingSortImage;
    
    private Image minusImage;
    
    private Image plusImage;
	
    private Image selImage;
    
    private Image selectedImage;
    
    private Image selectedImageInHCMode;
	
	private IStatusChangeListener statusChangeListener;

	private STableCell _selectedCell, _hoverCell, _editCell, _accessibleCell;
    
   private int _lineStyle = SWT.LINE_SOLID;
   
   private int _tableBorderStyle = TABLE_BORDER_NONE;
   
   private int _layoutStyle = LAYOUT_NORMAL;
   
   private int separatorHeight = DEFAULT_SEPARATOR_HEIGHT;
   
   private int separatorPadding = 4;
   
   private int _tableMode = FLAT_MODE;
   
   private int _threadBorderMargin;
   
   private int shadowWidth;

   private int _deltaVirtualCount;
   
   private int rowHeightJustified = -1; 
   
   private int _horizontalOrigin;
   
   private int _adjustScrollBarsDepth;
   
   private int _verticalAlignment;
   
   private int verticalBarCurrentSelection = -1;
   
   private int offset;
   
   private SearchObject _searchObj;
   
   private String _separator = " ";
   
   private String _countTag = "\\a";
   
   private Map  fonts = new HashMap();
   private HashMap fontDataCache = null;
   
   /**
    * the table stores the expanded state for each STableItem
    */
   private Hashtable expandedItems = new Hashtable();
   
   private ToolTip _tTip;
   
   private TableAccManager tableAccManager;
   
   private final int[] count = new int[1];
   
   private static final int TIME = 500;

	/**
	 * Platform checks are evaluated once per class load and shared by all instances.
	 */
	private static boolean _isGtk = SWT.getPlatform().equals("gtk"); //$NON-NLS-1$
	private static boolean _isMac = SWT.getPlatform().equals("carbon");
	private static boolean _isCocoa = SWT.getPlatform().equals("cocoa");

	private int topItemScreenIndex = -1;
	
	private boolean altBgColorDiff;
	
	private boolean isWidthDirty = true;

	private int tableWidth;
	
   private boolean doubleClickHappened = false;
   
   private GCEx gcex = new GCEx();
      
   private Font attachmentTextFont;
   
   private Point bodyStartPosition;
   
   private int categoryColumnIndex;
   
   Rectangle bodyClientArea=new Rectangle(0,0,0,0);
   
   protected boolean isCategory;		
   
   private int[] _ignoredKeyEvents = null;	
   
   private boolean isItemVisible;
   
   /**
    * Event types the table listens for on its body.
    */
   private int[] tableBodyEvents = new int[] {	SWT.Paint,
            								SWT.FocusIn, SWT.FocusOut,
            								SWT.KeyDown, SWT.KeyUp,
            								SWT.MouseDown, SWT.MouseDoubleClick, SWT.MouseUp,
            								SWT.Resize,
            								SWT.Dispose,
            								SWT.Traverse,
            								SWT.MouseMove, SWT.MouseHover, SWT.MouseExit };
   
   private LinkedList _postFocusChangedListeners;
   
   boolean isFreezeLeft;
   
   boolean isFreezeRight;
   
   int leftFreezeIndex=-1;
   
   int rightFreezeIndex=-1;
   
   int leftFreezeColumnWidth=0;
   
   boolean isColumnMerged=false;
   
   int rightFreezeColumnWidth=0;
   
   private KeyStatusUtil keySatus;
   
   private boolean isLastShiftArrowUpOrDown=false;
   
   ArrayList leftFreezes=new ArrayList();
   
   ArrayList rightFreezes=new ArrayList();
   
   Canvas leftCanvas;
   
   Canvas rightCanvas;
   
   private boolean _isScrollingByTwistie;
   
   private int _categorizedViewTopLevelEntries;
   
   public static final int  CATVIEW_DOC_COUNT_FOR_SMALL_THUMB = 2000;
   
  private int _vertScrollBarMax ; 
  
  private boolean _isMouseScrolledOnMAC;
  
  private boolean _isUp;

  STableItem firstTopItemInLastCallOfAdjustment;
  
  STableItem lastBottomItemInLastCallofAdjustment;
  
  private boolean _dragEnd;
  
  
/**
 * flag set to true to create the body with double-buffered painting
 */
  private boolean useDoubleBuffer=true;

   /**
    * Flag set true to show the thick line besides the last frozen column when one or more columns is frozen.
    */
  boolean thickLineVisibleWhenColumnFrozen = false;

	private int leftTextPadding = 0;
	
	private STableColumn paddingVColumn = null;
   
    STableItem getRootItem() {
	   return _rootItem;
    }

    /**
     * Set Cell alignment
     * @param align
     */
    public void setCellAlignment(int align) {
    	_cellAlign = align;
    }
    
    public int getCellAlignment() {
    	return _cellAlign;
    }
    
    public int getCategoryColumnIndex() {
    	return categoryColumnIndex;
    }
    
    public void setCategoryColumnIndex(int categoryColumnIndex) {
    	this.categoryColumnIndex = categoryColumnIndex;
    }
   
    public void setVerticalLayoutData(VerticalLayoutData d) {
        _layoutdata = d;
    }
   
    /**
     * When no data has been set, a new default instance is returned on every call and is not
     * stored, so changes made to it are not kept.
     */
    VerticalLayoutData getVerticalLayoutData() {
	   if (_layoutdata == null)
		   return new VerticalLayoutData();
	   else
		   return _layoutdata;
    }
    
    /**
     * Vertical layout is applied only when layout data has been set. Turning the mode on without
     * data sets verticalDisplay but leaves _layoutStyle as it was. Turning it off resets
     * _layoutStyle only if it was vertical.
     */
    public void setVerticalLayoutMode(boolean b) {
		
		verticalDisplay = b;
		
		if (b && _layoutdata != null) {
			_layoutStyle = LAYOUT_VERTICAL;
			setVerticalLayout(_layoutdata.getLayout());
		} else if (_layoutStyle == LAYOUT_VERTICAL) {
			_layoutStyle = LAYOUT_NORMAL;
		}
		
		// The placeholder column is added only once. Later calls find the list non-empty.
		if (_verticalColumns.size() == 0 && verticalDisplay) {		
			STableColumn col = new STableColumn(this, VERTICAL_COLUMN_ID, SWT.RIGHT, 0);
			col.setText("No Sort");
			_verticalColumns.add(col);			
		}	
				
		// Embedded controls are hidden before re-justifying so none stays at a position from the
		// old layout.
		hideAllBodyControls();		
		justify();
		redraw();
	    
	  
	}
    
    /**
     * Hides the body's child controls, except nested tables and controls that are disposed or
     * already hidden.
     */
    private void hideAllBodyControls()
    {
    	Control[] c = getBody().getChildren();
    	if (c!= null)
    	{
    		for (int i=0; i < c.length; i++)
    		{
    			if ( !(c[i] instanceof STable) && !c[i].isDisposed() && c[i].isVisible())
    			{
    				c[i].setVisible(false);
    			}
    		}
    	}	
    }
   
   /**
    * 
    * To set vertical layout
    * @param layout
    */
   private void setVerticalLayout(ArrayList layout) 
	{
	   // If the vertical layout is missing or empty, use the default
	   // vertical layout: all columns in one row.
	   if (layout == null || layout.size() == 0) {	
		   verticalLayout.clear();
		   ArrayList firstRow = new ArrayList();
		   for (int i=0; i < _tableColumns.size(); i++) {
		   	   firstRow.add(new Integer(i));
		   }
		   verticalLayout.add(firstRow);
		   return;
	   }		
	   
	   // Each row of the given layout must hold STableColumn objects; any other element fails the
	   // cast below. Rows are stored as column indexes, so a layout [[colA, colB], [colC]] with
	   // indexes 0, 1 and 4 becomes [[0, 1], [4]].
	   verticalLayout.clear();
	   for (int i=0; i < layout.size(); i++) {
		   ArrayList hColumns = new ArrayList();
		   List row = (List) layout.get(i);
		   for (int ci=0; ci < row.size(); ci++) {			   
			   STableColumn c = (STableColumn) row.get(ci);
			   hColumns.add(new Integer(c.getIndex()));
		   }
		   verticalLayout.add(hColumns);
	   }
	}
   
   public boolean getScrollingByTwistie() {
	   return _isScrollingByTwistie;
   }
   
   public void setScrollingByTwistie(boolean scrollingbyTwistie) {
	   _isScrollingByTwistie = scrollingbyTwistie;
   }
   
   public int getVertScrollBarMax() {
	   return _vertScrollBarMax;
   }
   
   public void setVertScrollBarMax(int vertMax) {
	   _vertScrollBarMax = vertMax;
   }
   
   public void setCategorizedViewTopLevelEntries(int entries) {
	   _categorizedViewTopLevelEntries = entries;
   }
   
   public void setIsMouseScrolledOnMAC(boolean scrolled) {
	   _isMouseScrolledOnMAC = scrolled;   
   }
   
   public void setIsScrollingUp(boolean isUp) {
	   _isUp = isUp;
   }
    
   /**
    * 
    * Constructor
    * @param parent :  the parent composite
    * @param style :  the source for style
    */
   public STable(org.eclipse.swt.widgets.Composite parent,  
         int style) {
      // The Canvas itself never gets native scroll bars and is created with SWT.NO_FOCUS.
      // initialize passes the original H_SCROLL/V_SCROLL bits to the body instead.
      super(parent, SWT.NO_FOCUS | style & ~(SWT.H_SCROLL | SWT.V_SCROLL));	
		_tableItemMap = new ArrayList(50);
		_rootItem = new STableRow(this);
		_tableColumns = new ArrayList(7);
		_verticalColumns = new ArrayList(1);
		_fetchListeners = new LinkedList();
		_quickFindListeners = new LinkedList();
		_positionListeners = new LinkedList();		
		_selectionList = new LinkedList();
		_border = 0;
		// Highlight colours are kept in this order: yellow, green, blue.
		_highlightColors = new Color[] {STableConstants.yellow,STableConstants.green,STableConstants.blue};
		_tableBorderColor = createColor(new RGB(182, 195, 212));
		_cellSpacing = 0;
		_cellPaddingLeft = 0;
		_cellPaddingRight = 0;
		_cellPaddingTop = 2;
		_cellPaddingBottom = 2;
		_columnMarginLeft = 5;
		_indentMargin = 12;	
		_tallestRow = 0;		
		_isActive = true;
		_cpComparator = new CPComparator();				
		_horizontalOrigin = 0;
		_verticalAlignment = STable.VERTICAL_ALIGN_TOP;
		_onlyScrollOnThumbDropVertical = true;
		tableAccManager = new TableAccManager();
		// -1 is the starting value until setCategorizedViewTopLevelEntries is called.
		_categorizedViewTopLevelEntries = -1;
		// Starts at CATVIEW_DOC_COUNT_FOR_SMALL_THUMB (2000) until setVertScrollBarMax changes it.
		_vertScrollBarMax = STable.CATVIEW_DOC_COUNT_FOR_SMALL_THUMB;
		useDoubleBuffer=true;
		thickLineVisibleWhenColumnFrozen = false;
		leftTextPadding = 0;
		paddingVColumn = null;
		// initialize must come last because it reads fields set above, such as useDoubleBuffer,
		// when it creates the body. The three constructors set the same fields, so a new field
		// default has to be added to each of them.
		initialize(style, true);
   }
   
   public STable(org.eclipse.swt.widgets.Composite parent, boolean isDoublebuffer, 
         int style) {
      super(parent, SWT.NO_FOCUS | style & ~(SWT.H_SCROLL | SWT.V_SCROLL));	
		_tableItemMap = new ArrayList(50);
		_rootItem = new STableRow(this);
		_tableColumns = new ArrayList(7);
		_verticalColumns = new ArrayList(1);
		_fetchListeners = new LinkedList();
		_quickFindListeners = new LinkedList();
		_positionListeners = new LinkedList();		
		_selectionList = new LinkedList();
		_border = 0;
		_highlightColors = new Color[] {STableConstants.yellow,STableConstants.green,STableConstants.blue};
		_tableBorderColor = createColor(new RGB(182, 195, 212));
		_cellSpacing = 0;
		_cellPaddingLeft = 0;
		_cellPaddingRight = 0;
		_cellPaddingTop = 2;
		_cellPaddingBottom = 2;
		_columnMarginLeft = 5;
		_indentMargin = 12;	
		_tallestRow = 0;		
		_isActive = true;
		_cpComparator = new CPComparator();				
		_horizontalOrigin = 0;
		_verticalAlignment = STable.VERTICAL_ALIGN_TOP;
		_onlyScrollOnThumbDropVertical = true;
		tableAccManager = new TableAccManager();
		_categorizedViewTopLevelEntries = -1;
		_vertScrollBarMax = STable.CATVIEW_DOC_COUNT_FOR_SMALL_THUMB;
		useDoubleBuffer=true;
		thickLineVisibleWhenColumnFrozen = false;
		leftTextPadding = 0;
		paddingVColumn = null;
		// This must be set before initialize, which decides from it whether the body gets
		// SWT.DOUBLE_BUFFERED. It overrides the default of true set just above.
		this.useDoubleBuffer=isDoublebuffer;
		initialize(style, true);
   }   
   
   

   public STable(org.eclipse.swt.widgets.Composite parent, 
		   int style, boolean checkStyle) {
		super(parent, SWT.NO_FOCUS | style & ~(SWT.H_SCROLL | SWT.V_SCROLL));	
		_tableItemMap = new ArrayList(50);
		_rootItem = new STableRow(this);
		_tableColumns = new ArrayList(7);
		_verticalColumns = new ArrayList(1);
		_fetchListeners = new LinkedList();
		_quickFindListeners = new LinkedList();
		_positionListeners = new LinkedList();		
		_selectionList = new LinkedList();
		_border = 0;
		_highlightColors = new Color[] {STableConstants.yellow,STableConstants.green,STableConstants.blue};
		_tableBorderColor = createColor(new RGB(182, 195, 212));
		_cellSpacing = 0;
		_cellPaddingLeft = 0;
		_cellPaddingRight = 0;
		_cellPaddingTop = 2;
		_cellPaddingBottom = 2;
		_columnMarginLeft = 5;
		_indentMargin = 12;	
		_tallestRow = 0;		
		_isActive = true;		
		_cpComparator = new CPComparator();						
		_horizontalOrigin = 0;
		_verticalAlignment = STable.VERTICAL_ALIGN_TOP;
		_onlyScrollOnThumbDropVertical = true;
		tableAccManager = new TableAccManager();
		_categorizedViewTopLevelEntries = -1;
		_vertScrollBarMax = STable.CATVIEW_DOC_COUNT_FOR_SMALL_THUMB;
		useDoubleBuffer=true;	
		thickLineVisibleWhenColumnFrozen = false;
		leftTextPadding = 0;
		paddingVColumn = null;
		initialize(style, checkStyle);
	}
	
	private void initialize(int style,
			boolean checkStyle) {
		// Only the scroll bits of the caller's style reach the body. The style checks further down
		// read the full style.
		int STABLE_STYLE = SWT.H_SCROLL | SWT.V_SCROLL;
		int style2 = style & STABLE_STYLE;
		
		if(useDoubleBuffer)
			_body = new STableBody(this, style2 | SWT.NO_BACKGROUND | SWT.NO_REDRAW_RESIZE | 8 | SWT.DOUBLE_BUFFERED);
		else
			_body = new STableBody(this, style2 | SWT.NO_BACKGROUND | SWT.NO_REDRAW_RESIZE | 8);

		// SWT.MULTI turns on multiple selection, SWT.TITLE shows the title bar, and either shadow
		// style shows the shadow.
		if ((style & SWT.MULTI) != 0)
		   setAllowMultipleSelection(true);
		
		if ((style & SWT.TITLE) != 0) 
	    	setTitleVisible(true);
		
		if ((style & SWT.SHADOW_OUT) != 0 
			|| (style & SWT.SHADOW_IN) != 0)
			setShadowVisible(true);
		
		if( _body.getHorizontalBar() != null )
		{
			if( _body.getHorizontalBar().getVisible() )
			{
				_body.getHorizontalBar().setVisible(false); // we only use table scrollbars
			}
		}
		if( _body.getVerticalBar() != null )
		{
			if( _body.getVerticalBar().getVisible() )
			{
				_body.getVerticalBar().setVisible(false); // we only use table scrollbars
			}
		}
		
		// The layout is installed before the listeners and scroll bars are hooked, since those
		// steps run on a table that already has its layout.
		_tableLayout = new TableLayout();
		setLayout(_tableLayout);		
		hookTableListeners();
		hookBodyListeners();
        hookScrollBars();
        setDefaultObjectPadding();
        initAccessible();
        
        // In high contrast mode the table switches to native mode, and getSkin then returns null.
        isHighContrast = getDisplay().getHighContrast();
        if(isHighContrast){
        	// In highContrast mode set table to native mode.
        	setNative(true);
        }
        
    	if(checkStyle){
	    	 StyleService ss = (StyleService)getDisplay().getData(StyleService.class.getName());
				if(ss!=null)
				 ss.style(this, false, true);
        }
	}
	
	/**
	 * The styled skin is returned only when there is a display and high contrast is off.
	 */
	public Skin getSkin() {
		if(getDisplay()!=null && !isHighContrast)
			return styledSkin;
		else
			return null;
	}
	
	/**
	 * Skins that are not StyledTableSkin are ignored, and the current skin stays.
	 */
	void setSkin(Skin skin){
		if(skin instanceof StyledTableSkin)
			styledSkin = (StyledTableSkin)skin;
	}
	
	/**
	 * Creates a child STable for a TableItem
	 * @param tableItem Parent TableItem
	 * @param style Style
	 */
	public STable(STableItem tableItem, int style) {
		// The nested table is created on the item's parent table, not on the item. initialize
		// therefore runs while _parentItem is still null. The item and the table are linked both
		// ways before the item is re-justified.
		this(tableItem.getParentTable(), style);
		_parentItem = tableItem;
		_parentItem.setData(TABLE_TAG, this);
		setData("tableItem", tableItem);
		// Re-justifying comes after both links are set.
		_parentItem.justify();
	}	
	
   private void hookTableListeners()
   {
	   // Paint events on the table are routed to onTablePaint.
	   addListener(SWT.Paint, new Listener() {
			public void handleEvent(Event event) {
				switch ( event.type) {
				case SWT.Paint:
				{
					onTablePaint(event);
					break;
				}
				}
			}
	   });
	   
	   // The display is captured in a final local so that the dispose listener can remove the
	   // Settings listener even after the widget is disposed.
	   final Display display = getDisplay();
	   if( display != null )
	   {
		   final Listener settingsListener = new Listener() {
			  public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.Settings:
					onSettings(event);
					break;
				}
			}
		};

		// This listener is registered on the Display, not on the widget, so it stays alive beyond
		// the table's lifetime unless it is removed.
		display.addListener(SWT.Settings, settingsListener);

		// Removing it on dispose keeps the display from calling onSettings on a disposed table and
		// from holding a reference to it.
		this.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				display.removeListener(SWT.Settings, settingsListener);
			}
		});
	}

   }
   

     private void onTablePaint(Event event)
      { 
    	paint(event);
	}
   
   boolean isThreading() {
    	return threading;
    }

	/**
	 * Hook a listener so that events that happen on the table can be broadcast off to the STable's
	 * listeners
	 */
	private void hookBodyListeners() {
		// One listener serves every body event. Mouse down, double click and key down set both
		// flags, and a hover sets cellClick only when hovering is enabled. The status and cell
		// listeners then run after the type-specific handler, using the item under the event
		// coordinates.
		_bodyListener = new Listener() {
			@Override
            public void handleEvent(Event event) {
				boolean gutterClick = false;
				boolean cellClick = false;
				switch (event.type) {
				case SWT.DragDetect:
					onBodyDragDetect(event);
					break;
				case SWT.Paint:
					onBodyPaint(event);
					break;
				case SWT.FocusIn:
					onBodyFocusIn(event);
					break;
				case SWT.FocusOut:
					onBodyFocusOut(event);
					break;
				case SWT.MouseMove:
					onBodyMove(event);
					break;
				case SWT.MouseDown:
					onBodyMouseDown(event);
					gutterClick = true;
					cellClick = true;
					break;
				case SWT.MouseDoubleClick:
					onBodyMouseDoubleClick(event);
					gutterClick = true;
					cellClick = true;
					break;
				case SWT.MouseUp:
					onBodyMouseUp(event);
					break;
				case SWT.KeyDown:
					onBodyKeyDown(event);
					gutterClick = true;
					cellClick = true;
					break;
				case SWT.Dispose:
					onBodyDispose();
					break;
				case SWT.Resize:
					onBodyResize(event);
					break;
				case SWT.Traverse:
					onBodyTraverse(event);
					break;
				case SWT.MouseExit:
					if (_cellHoverable) {
						onBodyExit(event);
					}
					break;
				case SWT.MouseHover:
					if (_cellHoverable) {
						onBodyHover(event);
						cellClick = true;
					}
					break;
				default:
					break;
				}

				// Check if STableStatusListener should be called
				if (gutterClick && gutterSelectionEnabled) {
					// Key events are hit-tested by their x/y like mouse events. When no item lies
					// under the point, neither status nor cell listeners are fired.
					STableItem item = getItem(new Point(event.x, event.y));
					if (item != null) {
						event.item = item;
						item.initStatus();
						fireStatusChangeEvent(event);
					}
				}
				
				// Check if cell listeners should be called
				if (cellClick && cellListenerMap != null && !cellListenerMap.isEmpty()) {
					STableItem item = getItem(new Point(event.x, event.y));
					if (item != null) {
						event.item = item;
						notifyCellListener(event, item);
					}
				}
			}
		};
		// Only the event types in tableBodyEvents are registered on the body. A case in the switch
		// for any other type is reached only if that type is added there.
		for (int i = 0; i < tableBodyEvents.length; i++) {
			_body.addListener(tableBodyEvents[i], _bodyListener);
		}
	}

	private void onBodyHover(Event event) {
		STableCell cell = getCell(new Point(event.x, event.y));
		if (cell == null)
			return;

		/* On the mac, ignore hovers that did not occur over the table body itself,
		 * e.g. over other controls located directly over the table body.
		 */
		if (SWT.getPlatform().equals("carbon") || _isCocoa)  {
			Point point = getDisplay().map(getBody(), this, new Point(event.x, event.y));
			if (point != null && !getBody().getBounds().contains(point)) 
				return;
		}

		if (_columnHoverable.size() == 0) {
			for (int i = 0; i < getColumnCount(); i++)
				_columnHoverable.add(new Integer(i));
		}

		if (_columnHoverable.contains(new Integer(cell._parentColumn.getIndex())) && cell != _hoverCell) {
			_hoverCell = cell;
		}
	}

	private void onBodyExit(Event event) {
		if (_tTip != null && !_tTip.isDisposed()) 
			_tTip.setVisible(false);
	}

	STableColumn[] getSortCols() {
		STableColumn sortCol = null;
		List sortCols = new ArrayList();
		for (int i = 0; i < _tableColumns.size(); i++) {
			STableColumn col = (STableColumn) _tableColumns.get(i);
			if (col.getSortIndicator() != SortIndicator.None)
				sortCols.add(col);
		}
		return (STableColumn[]) sortCols.toArray(new STableColumn[0]);
	}

	/** Hook the listeners for the scroll bars */
	private void hookScrollBars() {
		if(getBody().getHorizontalBar() != null) {
			getBody().getHorizontalBar().addSelectionListener(new SelectionListener() {
				@Override
                public void widgetSelected(final SelectionEvent event) {
					onHorizontalScrollBar(event);
				}

				@Override
                public void widgetDefaultSelected(final SelectionEvent event) {
					onHorizontalScrollBar(event);
				}
			});
		}

		if(getBody().getVerticalBar() != null) {
			getBody().getVerticalBar().addSelectionListener(new SelectionListener() {
				@Override
                public void widgetSelected(final SelectionEvent event) {
					onVerticalScrollBar(event);
				}

				@Override
                public void widgetDefaultSelected(final SelectionEvent event) {
					onVerticalScrollBar(event);
				}
			});
		}
	}

	/**
	 * The listener that handles the vertical scroll bar selection.
	 * 
	 * @param event
	 *            A SelectionEvent that caused the method to be run
	 */
	private void onVerticalScrollBar(final SelectionEvent event) {
		if(!isTableActive()) {
			return;
		}
		
		ScrollBar verticalBar = (ScrollBar) event.getSource();

		if ((isTallRowScrolling())) 
		{
			boolean processDetail = false;
			// arrow down, or on the mac a page down that moved the selection by one
			if (event.detail == SWT.ARROW_DOWN || 
					(( SWT.getPlatform().equals("carbon") || _isCocoa) && event.detail == SWT.PAGE_DOWN && 
					 verticalBar.getSelection() - verticalBarCurrentSelection == 1)) 
			{ 
				if (isInTallRowScroll || (!isInTallRowScroll && highRowPos == 0))
					processDetail = true;

				// check if scrolling off the tall row
				int boundsFailure = bodyClientArea.height - getTopItem().getDisplayHeight();

				if (boundsFailure < 0) {
					if (boundsFailure == highRowPos) {
						processDetail = false;
					}
				}
			} 
			else {
				// in tall row mode, keep the current selection
				if (isInTallRowScroll)
					processDetail = true;
			}

			// only do this if we arleady have a selection for comparison purposes
			if (processDetail && verticalBarCurrentSelection != -1) {
				// Pinning the bar to its previous value keeps it still while the tall row is
				// scrolled through. A value of -1 means no selection has been recorded yet.
				verticalBar.setSelection(verticalBarCurrentSelection);
			}
		}


		if (verticalBar != null) {
			// While a scroll is still completing, later events only restore the recorded selection
			// and are otherwise dropped. verticalScrollComplete clears _inScroll from its posted
			// job.
			if (_inScroll == true) {
				if(verticalBarCurrentSelection != -1) {
					verticalBar.setSelection(verticalBarCurrentSelection);
				}
				return;
			}

			// On the mac, derive the scroll detail from the change of the selection
			if ((SWT.getPlatform().equals("carbon") || _isCocoa) &&
					(event.detail == SWT.PAGE_DOWN || event.detail == SWT.PAGE_UP)) {

				// On the mac, page events are reinterpreted from the selection delta: -1 becomes a
				// line up, +1 a line down, and 0 is ignored. Any other delta becomes an absolute
				// position (NONE) unless twistie scrolling is active. A pending mouse-scroll flag
				// forces NONE once and is then cleared.
				int prevState = verticalBarCurrentSelection;

				int currentState = verticalBar.getSelection();
				int diff = currentState - prevState;
				if(_isMouseScrolledOnMAC){
					event.detail = SWT.NONE;
					_isMouseScrolledOnMAC= false;
				}else{
					switch(diff) {
					case -1:
						event.detail = SWT.ARROW_UP;	
						break;				
					case 0:  return;
					case +1:
						event.detail = SWT.ARROW_DOWN;
						break;					
					default: 
						if(!_isScrollingByTwistie){
							event.detail = SWT.NONE;
						}
						break;
					}
				}	
			}

			// Recorded after the mapping above, so the next event compares against this value.
			verticalBarCurrentSelection = verticalBar.getSelection();
		}

		_oldTopItem = getTopItem();
		switch (event.detail) {
		case SWT.ARROW_UP:
			scrollLineUp();
			break;
		case SWT.ARROW_DOWN:
			scrollLineDown();
			break;
		case SWT.PAGE_UP:
			scrollPageUp();
			break;
		case SWT.PAGE_DOWN:
			scrollPageDown();
			break;
		case SWT.HOME:
			scrollToFirstPage();
			break;
		case SWT.END:
			scrollToLastPage();
			break;
		// A drag falls through to the position case unless scrolling is deferred to thumb drop. On
		// Cocoa, a drag with no state mask also falls through.
		case SWT.DRAG:
			if(_onlyScrollOnThumbDropVertical && (!_isCocoa || event.stateMask != SWT.NONE)) {
				_inScrollDrag = true;
				break;
			}
		case SWT.NONE:
			if (verticalBar != null && verticalBar.isVisible() && (!_isCocoa || event.stateMask == SWT.NONE || !_inScrollDrag)) {
				if(_isScrollingByTwistie){
					if(!_inScrollDrag){
						// A twistie scroll moves three lines, or one line on the mac.
						int scrolllines = 3;
						if(SWT.getPlatform().equals("carbon") || _isCocoa){
							scrolllines = 1;
						}
						if(_isUp){
							for(int i = 0; i< scrolllines;i++){
								scrollLineUp();	
							}
						}else{
							for(int i = 0; i< scrolllines;i++){

								scrollLineDown();	
							}
						}
					}else{
						_inScrollDrag = false;
						_dragEnd = true;
						int ratio = getTotalCountRatioForScrollByTwistie();
						// Snaps the thumb down to a multiple of ratio, and to the maximum when
						// within half a ratio of it. With ratio 10, selection 47 gives 40. With
						// maximum 100, selection 96 gives 100.
						int pos = (verticalBar.getSelection()/ratio)*ratio;
						if((verticalBar.getMaximum()-verticalBar.getSelection()) < ratio/2){
							pos = verticalBar.getMaximum();
						}
						verticalBar.setSelection(pos);
						scrollToPosition(pos);	
					}
				}else{
					_inScrollDrag = false;
					scrollToPosition(verticalBar.getSelection());	
				}
			}
			break;

		default:
			break;
		}
	}
	
	private void verticalScrollComplete() {
		verticalScrollComplete(false);		
	}

	private void verticalScrollComplete(boolean isScroll) {
			// The job either blits by the stored offset or re-justifies and redraws. It then
			// refreshes the gutter and edit control, and finally clears _inScroll so vertical
			// scroll events are processed again.
			DisplayUIJob r = new DisplayUIJob("verticalScrollCompletePostUIJob") {
				@Override
                public void runInUIThread() {
					if (getBody() == null || getBody().isDisposed())
						return;
					if(isScroll){
						scrollToY();
					}else{
						justify(false);
						getBody().redraw();
		      	      	}
					if (gutterSelectionEnabled) {
						getSelectionMargin().redraw();
					}
					adjustEditControl();			

					_inScroll = false;
					return;
				}
			};
			ensureLastPositionAtBottom(0, r);
		}

	/**
	 * A zero offset means nothing to move.
	 */
	void scrollToY() { 
		if(offset == 0)
			return;
		Rectangle clientAreaCopy = getCopy(bodyClientArea);
		Rectangle source = new Rectangle(clientAreaCopy.x, clientAreaCopy.y, clientAreaCopy.width, clientAreaCopy.height);
		Point dest = new Point(0,0);
		Rectangle manual = new Rectangle(0,0,clientAreaCopy.width, Math.abs(offset));

		// A positive offset moves content up. With a height of 300 and an offset of 40, pixels
		// from y 40 (height 260) are copied to the top, and the 40-pixel strip at y 260 is
		// repainted.
		if (offset > 0) {
			// manual paint for the exposed area
			manual.y = (clientAreaCopy.height-Math.abs(offset));
			source.y = clientAreaCopy.y+Math.abs(offset);
			source.height = clientAreaCopy.height-Math.abs(offset);
		}else{
			// For a negative offset, content is copied down by |offset| and the strip at the top
			// is repainted.
			source.height=clientAreaCopy.height-Math.abs(offset);
			dest.y=Math.abs(offset);
		}      
		// The frozen canvases are lifted onto the table above the body before the body scrolls, so
		// the body scroll does not carry them. They are put back and scrolled on their own
		// afterwards.
		if(isFreezeLeft){
			getLeftCanvas().setParent(this);
			getLeftCanvas().moveAbove(getBody());
		}
		if(isFreezeRight){
			getRightCanvas().setParent(this);
			getRightCanvas().moveAbove(getBody());
		}

		if (offset > 0) {
			
			getBody().scroll(dest.x, dest.y, source.x, source.y, source.width , source.height, false);
			Control[] children = getBody().getChildren();
			// Only when moving up, children above the offset are shifted up by source.y, because
			// the body scroll here does not move children.
			for(int i=0;i<children.length;i++){
				Point p = children[i].getLocation();
				if(p.y<Math.abs(offset)){
					children[i].setLocation(p.x, p.y-source.y);
				}
			}			
		} else {
			getBody().scroll(dest.x, dest.y, source.x, source.y, source.width , source.height, true);
		}

		if(isFreezeLeft){
			getLeftCanvas().setParent(getBody());
			getLeftCanvas().scroll(dest.x, dest.y, source.x, source.y, getLeftFreezeColumnWidth() , source.height, true);
		}
		if(isFreezeRight){
			getRightCanvas().setParent(getBody());
			// The right frozen area starts at its column width from the right edge. A client width
			// of 500 and a frozen width of 100 give x 400.
			int width = Math.min(getWidth(), clientAreaCopy.width)-getRightFreezeColumnWidth();
			getRightCanvas().scroll(width, dest.y, source.x, source.y, getRightFreezeColumnWidth() , source.height, true);
		}
		_body.redraw(manual.x, manual.y, manual.width , manual.height, true);
	}

	/**
	 * The offset is kept, so a later scrollToY() without an argument reuses it.
	 */
	void scrollToY(int paramOffset) {
		this.offset = paramOffset;
		scrollToY();
	}

	Rectangle getCopy(Rectangle r) {
		return new Rectangle(r.x, r.y, r.width, r.height);
	}

	private void onHorizontalScrollBar(final SelectionEvent event) {
		// Guards against re-entrant handling of horizontal bar events.
		if (_inHScroll) {
			return;
		}
		_inHScroll = true;

		switch (event.detail) {
		// The horizontal bar reports left and right as ARROW_UP and ARROW_DOWN, and pages the same
		// way.
		case SWT.ARROW_UP:
			scrollLineLeft();
			break;
		case SWT.ARROW_DOWN:
			scrollLineRight();
			break;
		case SWT.PAGE_UP:
			scrollPageLeft();
			break;
		case SWT.PAGE_DOWN:
			scrollPageRight();
			break;
		case SWT.DRAG:
			if(_onlyScrollOnThumbDropHorz) {
				_inHScroll = false;
				break;
			}
		case SWT.NONE:
			ScrollBar horizontalBar = (ScrollBar) event.getSource();
			if (horizontalBar != null && horizontalBar.isVisible()) {
				// Scrolls by the difference between the bar position and the current horizontal
				// origin.
				scrollHorizontal(horizontalBar.getSelection() - getHorizontalOrigin());
			}
			break;
		case SWT.HOME:
			scrollToFirstPage();
			break;
		case SWT.END:
			scrollToLastPage();
			break;
		default:
			break;
		}

		_inHScroll = false;
		// redraw if coordinates have changed
		getBody().redraw();
		redrawGutter();
	}

	private void redrawGutter() {
		if (gutterSelectionEnabled)
			getSelectionMargin().redraw();
	}

	/**
	 * Fire a synchronous fetch event. Wrapper for the more complicated fetch events.
	 */
	private void fireFetchEvent(Object param, Object tableId, int starti, int range, Object user, FetchCompleteListener fl) {
		fireFetchEvent(new FetchEvent(param, tableId, starti, range, user, fl));
	}

	/**
	 * Fire fetch event with the given async flag.
	 */
	public void fireFetchEvent(Object param, Object tableId, int starti, int range, Object user, boolean isAsync, FetchCompleteListener fl) {
		FetchEvent event = new FetchEvent(param, tableId, starti, range, user, fl);
		event._isAsync = isAsync;
		fireFetchEvent(event);
    }

	/**
     * Fires the event to all fetch listeners
     * @param event
     */
    private void fireFetchEvent(FetchEvent event) {
        // The size is read once. Listeners added during dispatch are not called for this event,
        // and an empty list returns at once.
        int length = _fetchListeners.size();
        if (length == 0) {
            return;
        }
        
        for (int i = 0; i < length; i++) {
            ((FetchListener) _fetchListeners.get(i)).fetchData(event);
        }
    }

	/**
	 * Fire position event.
	 */
	private void firePositionEvent(Object itemData) {
		// A null or empty list is not an error. Nothing is fired.
		if (_positionListeners == null || _positionListeners.isEmpty())
			return;

		for (int i = 0; i < _positionListeners.size(); i++) {
			((PositionListener) _positionListeners.get(i)).setPosition(itemData);
		}
	}

	/**
	 * Compute the rectangle body of the table. The rectangle is the union of the title bar header
	 * and the body.
	 * 
	 * @return Rectangle body of the table
	 */
	private Rectangle computeTableRect() {
		// Lays out first so that the bounds read below are current.
		layout(false);
		Rectangle result = new Rectangle(0, 0, 0, 0);

		// x starts at the gutter when it is shown. y starts at the topmost visible part among
		// title, header and body, and the height adds up the visible parts.
		if (gutterSelectionEnabled)
			result.x = getSelectionMargin().getBounds().x;
		else
			result.x = getBody().getBounds().x;

		result.width = getBody().getBounds().width;

		if (gutterSelectionEnabled)
			result.width += getSelectionMargin().getBounds().width;

		if (_titleVisible)
			result.y = getTitleBar().getBounds().y;
		else if (_headerVisible)
			result.y = getHeader().getBounds().y;
		else
			result.y = getBody().getBounds().y;

		result.height = getBody().getBounds().height;

		if (_titleVisible)
			result.height += getTitleBar().getBounds().height;

		if (_headerVisible)
			result.height += getHeader().getBounds().height;

		return result;
	}

	protected void onBodyPaint(Event event) {
		isHighContrast = getDisplay().getHighContrast();
		((STableBody) getBody()).paint(event);
	}


	private void drawTableBorder(Event event, Rectangle tableRect) {
		if (_tableBorderStyle == SWT.NONE)
			return;
			
		GC gc = event.gc;

		Color oldForegroundColor = gc.getForeground();
		Color oldBackgroundColor = gc.getBackground();
		Rectangle rect = null;
		Skin skin = getSkin();
		AbstractSkinInfo info = new STableSkinInfo();

		if (_tableBorderColor != null && !_tableBorderColor.isDisposed())
			gc.setForeground(_tableBorderColor);		

		if (_tableBorderStyle == 1) {
			// The rectangle grows one pixel up and left while the right and bottom edges stay put,
			// so the border sits just outside the left and top of the content.
			rect = new Rectangle(tableRect.x, tableRect.y, tableRect.width, tableRect.height);
			rect.x -= 1;
			rect.y -= 1;
			rect.width += 1;
			rect.height += 1;
			if(skin != null) {
				info.part = 1;
				info.state = 0;
				skin.drawBorder(gc, rect, info);
			}
			else {
				gc.drawRectangle(rect);
			}
		}
		else if (_tableBorderStyle == 2) {
			rect = new Rectangle(tableRect.x, tableRect.y, tableRect.width, tableRect.height);		
			// 1 pixel larger on the left
			rect.x -= 1;
		
			// 5 pixels larger on the top
			rect.y -= 5;

			// 1 pixels larger on the right
			rect.width += 1;

			// 9 pixels larger on the bottom
			rect.height += 9;
				
			gc.setBackground(getBackground());
			
			if(skin != null) {
				//fill in body area
				if(_titleVisible)
					info.part = 39;
				else
					info.part = 38;
				info.state = 0;
				skin.drawBackground(gc, rect, info);
			}
			else {
				// fill in bottom rounded bar
				gc.fillRoundRectangle(rect.x, rect.y + rect.height - 24, rect.width, 24, 8, 8);
				
				// fill in top rounded bar
				if (_titleVisible) {
					if (getTitleBar().getBarFgColor() != null)
						gc.setBackground(getTitleBar().getBarFgColor());
					else	
						gc.setBackground(getTitleBar().getBackground());
					gc.fillRoundRectangle(rect.x, rect.y, rect.width, 24, 8, 8);
				}
			}
			// draw the rounded rectangle
			if(skin != null) {
				info.part = 36;
				info.state = 0;
				skin.drawBorder(gc, rect, info);
			}
			else {
				gc.drawRoundRectangle(rect.x, rect.y, rect.width, rect.height, 8, 8);
			}
		}
		// The GC belongs to the paint event, so the caller's colors are restored.
		gc.setForeground(oldForegroundColor);
		gc.setBackground(oldBackgroundColor);
	}

	private void drawTableShadow(Event event,Rectangle tableRect) {
		Skin skin = getSkin();
		STableSkinInfo info = new STableSkinInfo();

		if (_shadowVisible) {
			GC gc = event.gc;				

			Color oldForegroundColor = gc.getForeground();
			if (shadowColor != null && !shadowColor.isDisposed())
				gc.setForeground(shadowColor);
			else
				gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
	 
			Rectangle rect = new Rectangle(tableRect.x, tableRect.y, tableRect.width, tableRect.height);

			if (_tableBorderStyle == 1) {
				if(skin != null) {
					info.part = 34;
					info.state = 0;
					skin.drawBackground(gc, rect, info);
				}
				else {
					gcex.paintRoundRectangleShadow(gc, 
							rect.x, rect.y, rect.width, rect.height,
							0, 0, 
							getShadowWidth(),
							255, 0);
				}
			}
			else if (_tableBorderStyle == 2) {
				if(skin != null) {
					info.part = 35;
					info.state = 0;
					skin.drawBackground(gc, rect, info);
				}
				else {				
					// enlarge by four pixels on top and bottom
					rect.y -= 4;
					rect.height += 8;

					gcex.paintRoundRectangleShadow(gc, 
						rect.x, rect.y, rect.width, rect.height,
						8, 8,
						getShadowWidth(),
						255, 0);
				}
			}

			gc.setForeground(oldForegroundColor);
		}
	}


	protected void onBodyFocusIn(Event event) {
		fireFocusAccessibilityEvent();
		STableItem focus = getFocusItem();
		// The focus item may already be disposed
		if (focus != null && !focus.isDisposed())
			 focus.redraw();

		redrawSelectedItems();
	}

	protected void onBodyFocusOut(Event event) {
		// A table nested in an item reports itself as the focused nested table to the item's
		// parent table. Otherwise the record is cleared.
		Object tblitm = getData("tableItem");					
		if(tblitm != null && tblitm instanceof STableItem){
			((STableItem)tblitm).getParentTable().setFocusedNestedTable(this);	
		}
		else{
			this.setFocusedNestedTable(null);		
		}
		STableItem focus = getFocusItem();
		// The focus item may already be disposed
		if (focus != null && !focus.isDisposed())
			focus.redraw();

		redrawSelectedItems();
		// Hide the tooltip whenever focus-out happens on the mac
		if(_isMac || _isCocoa) {
			if (_tTip != null && !_tTip.isDisposed()) 
				_tTip.setVisible(false);
		}
	}

	private void redrawSelectedItems() {
		// Selected items are skipped when null or already disposed.
		STableItem[] sel = getSelection();
		if (sel != null && sel.length > 0) {
			for (int i = 0; i < sel.length; i++) {
				// a selected item may already be disposed
				if (sel[i] == null || sel[i].isDisposed())
					continue;
				sel[i].redraw();
			}
		}
	}

    /**
     * Used when processing a scroll request. Holds the scroll parameters so that
     * a scroll interrupted by a fetch of further items can be resumed afterwards.
     */
    private static class ScrollContext {

		ScrollContext() {            
        }

        STableItem item = null; 
        CollectionPosition pos = null;
        int scrollAmount = 0;
        boolean partialItem = true;
        boolean changeSelection = false;
        boolean selectFromAnchor = false;
        boolean resetSelection = false;
        int recurseCount = 0;
        boolean changeFocus = false; 
    }

    /**
     * Determines whether a STableItem is expanded and holds a nested table
     * that is not disposed.
     * 
     * @param item
     *            Item to check
     * @return whether the item holds a live nested table and is expanded
     */
    boolean isControlItem(STableItem item) {
        if (item == null || item.isDisposed()
                || item.getData("table") == null //$NON-NLS-1$
                || ((STable) item.getData("table")).isDisposed() //$NON-NLS-1$
                || !item.isExpanded()) {
            return false;
        }

        return true;
    }

    /**
     * Returns the STableItem that was scrolled to
     * 
     * @param item
     *            the starting scrolling item
     * @param forward
     *            the direction to scroll the items
     */
    private STableItem moveOneLineAndFetch(STableItem item, boolean forward) {
        // One step is the item's height plus one pixel, negated when moving backward; a 20-pixel
        // item gives +21 or -21.
        int scrollAmount = item.getHeight() + 1;
        if (!forward) {
            scrollAmount *= -1;
        }
        STableItem destItem = null;
        int oldHeight = bodyClientArea.height;
        int recurseCount = 0;
        try {
            destItem = calcDestItem(item, scrollAmount, true);
        } catch (NoSuchTableItemException e) {
            // Requests one page of items plus one, using the body height captured before the
            // attempt; if convertPixelsToItems gives 10, 11 items are fetched.
            int fetchCount = convertPixelsToItems(oldHeight) + 1;
            // The context holds the scroll parameters for the asynchronous fetch callback, which
            // runs after this method has returned.
            final ScrollContext scrollCtx = new ScrollContext();
            scrollCtx.item = item;
            scrollCtx.scrollAmount = scrollAmount;
            scrollCtx.partialItem = true;
            scrollCtx.changeSelection = false;
            scrollCtx.selectFromAnchor = false;
            scrollCtx.resetSelection = false;
            scrollCtx.recurseCount = recurseCount;
            fireFetchEvent(e.parent, e.lastItem, fetchCount, e.type,
                    null, new FetchCompleteListener() {
                        public void fetchComplete(Object result) {
                            // Resumes the interrupted move as a scroll without selection change,
                            // with the recursion count raised by one so nested fetches can be
                            // counted.
                            scrollAndSelect(scrollCtx.item,
                                    scrollCtx.scrollAmount,
                                    scrollCtx.partialItem,
                                    scrollCtx.changeSelection,
                                    scrollCtx.selectFromAnchor,
                                    scrollCtx.resetSelection,
                                    scrollCtx.recurseCount + 1, false);
                        }

                        public void fetchInterruptted() {
                        }
                    });
            // The destination is not known until the fetch completes, so the item returned here is
            // the unassigned value.
            return destItem;
        } finally {
            // Runs on every exit, including after a fetch was started; brings the destination into
            // view only when it lies above the top item or below the bottom item.
            if (destItem != null && (destItem.isBefore(getTopItem())
                    || getBottomItem(false).isBefore(destItem))) {
                this.showItem(destItem);
            }
        }
        return destItem;
    }

	private boolean isNotVisible(STableCell cell) {
		// In horizontal display a cell is hidden exactly when its column is hidden.
		if(!this.isVerticalDisplay())
			return cell._parentColumn.isHidden();
		else {
			// In vertical display a column counts as visible only if its model index appears in
			// some row of the vertical layout.
			int columnIndex = cell._parentColumn.getIndex();
			int numberOfRows = this.getVerticalLayout().size();
			try {
				for (int rowIndex = 0; rowIndex < numberOfRows; rowIndex++) {
					@SuppressWarnings("unchecked")
					List<Integer> row = (List<Integer>)getVerticalLayout().get(rowIndex);
					for (int colIndex=0; colIndex<row.size(); colIndex++) {
						if(row.get(colIndex).intValue() == columnIndex)
							return false;
					}
				}
			} catch (Exception e) {
				// Any failure while reading the layout makes the cell count as not visible, so
				// navigation skips it.
				return true;
			}
			return true;
		}
	}
	
    /**
     * Moves the selected cell in the direction of the given arrow key,
     * skipping hidden columns and wrapping to the previous or next row.
     */
    private void moveCellSelection(int keyCode) {
		if(_selectedCell == null) return;
        STableItem row = _selectedCell.getParentRow();
        
        int colIndex = -1;
        // Horizontal display walks columns in visual order; vertical display walks them by model
        // index.
        if(!this.isVerticalDisplay())
        	colIndex = _selectedCell._parentColumn.getVisualIndex();
        else
        	colIndex = _selectedCell._parentColumn.getIndex();
        STableCell cell = null;
        switch(keyCode){
            case SWT.ARROW_UP:
            case SWT.ARROW_DOWN:
            {
            	cell = moveOneLineAndFetch(row, keyCode==SWT.ARROW_DOWN).getCell(colIndex);
            }break;
            case SWT.ARROW_LEFT:
            {
				if(colIndex > 0) {
					// Steps left past hidden cells and stops at the first visible one or at column
					// 0.
					do{
						colIndex--;
						cell = row.getCell(colIndex);
					} while (colIndex > 0 && isNotVisible(cell));
					if(!this.isNotVisible(cell)) {
						setSelectedCell(cell);
						return;
					}
				}
				if(colIndex == 0) {
					// No visible cell remains to the left, so the move wraps to the last visible
					// cell of the previous row.
					STableItem previousRow = moveOneLineAndFetch(row, false);
					// Getting the same row back means there is no previous row, and the selection
					// stays as it is.
					if(previousRow != row) {
						colIndex = previousRow.getCellCount() - 1;
						do{
							cell =  previousRow.getCell(colIndex--);
						} while(colIndex > 0 && this.isNotVisible(cell));
						setSelectedCell(cell);
						break;
					}
					else {
						//already reached the top no change
						return;
					}
				}
            }break;
            case SWT.ARROW_RIGHT:
            {
            	cell = _selectedCell;
            	// Mirrors the left-arrow case: skip hidden cells, then wrap to the first visible
            	// cell of the next row.
            	if(colIndex < row.getCellCount()-1) {
					do{
						colIndex++;
						cell = row.getCell(colIndex);
					} while (colIndex < row.getCellCount()-1 && isNotVisible(cell));
					if(!this.isNotVisible(cell)) {
						setSelectedCell(cell);
						return;
					}
				}
				if(colIndex == row.getCellCount()-1) {
					STableItem nextRow = moveOneLineAndFetch(row, true);
					// Getting the same row back means there is no next row, and the selection
					// stays as it is.
					if(nextRow != row) {
						colIndex = 0;
						do{
							cell =  nextRow.getCell(colIndex++);
						} while(colIndex < row.getCellCount()-1 && this.isNotVisible(cell));
						setSelectedCell(cell);
					}
					else {
						//already at the bottom
						return;
					}
				}
            }break;
        }
        if(cell != null)
        	this.setSelectedCell(cell);
    }

    /**
     * Process the events that occur in response to a key down on the table body.
     * 
     * @param bodyEvent
     *            the event generated via the keystroke.
     */
    private void onBodyKeyDown(Event bodyEvent) {
		if (!this.isTableActive()) {
			return;
		}

		final STableItem focusItem = getFocusItem();

		if (focusItem == null) {
			return;
		}
		
		//if the widget ignores some events, we should return 
		if(_ignoredKeyEvents!=null){
			for(int i=0; i<_ignoredKeyEvents.length; i++){
				if(bodyEvent.keyCode==_ignoredKeyEvents[i]){
					return;
				}
			}
		}
		
        boolean shiftMask = (bodyEvent.stateMask & SWT.MOD2) != 0;
        boolean ctrlMask = (bodyEvent.stateMask & SWT.MOD1) != 0;

		// With single selection, Shift and Ctrl are treated as not held, so no key extends or
		// toggles the selection.
		if (!this.allowsMultipleSelection()) {
			shiftMask = false;
			ctrlMask = false;
		}
		final boolean shiftDown = shiftMask;
		final boolean ctrlDown = ctrlMask;

		switch (bodyEvent.keyCode) {
            case SWT.SHIFT:
            case SWT.CTRL:{
    			setShowFocusMode(true);
    			showFocus();
    		}break;
			case SWT.ARROW_UP:
			case SWT.ARROW_DOWN: {
				// Drops arrow and page keys while an earlier move is still running, which may be
				// waiting on an item fetch.
				if (_isInPageUpDown) {
					return;
				}
				// When a tall row is only partly shown, the helper may scroll within that row
				// instead of moving to the next item.
				if(_tallRowScrollingEnabled) {                        	
					if(bodyEvent.keyCode == SWT.ARROW_UP) {
						if(ScrollHelper.isScrollUpTallTableItem(this, true)) {
							return;
						}
					}
					else {
						if(ScrollHelper.isScrollDownTallTableItem(this)) {
							return;
						}
					}
				}
				// Set before moving; code that finishes the move clears it again, including after
				// a fetch completes or is interrupted.
				_isInPageUpDown = true;
				_isChangeFocusThroKeyboard = true;
				if(_cellSelectionEnabled){
					moveCellSelection(bodyEvent.keyCode);
				}
				
				if(gutterSelectionEnabled){
					if(shiftDown){
					  toggleSelectNextPrev(bodyEvent, focusItem,
							  bodyEvent.keyCode==SWT.ARROW_DOWN, true);
					}else{
					  moveToNextPrev(focusItem, bodyEvent.keyCode == SWT.ARROW_DOWN,
							  shiftDown, ctrlDown);
					}
				}else{
					// This is used to hide visible controls if a table item
					// control is visible.
					hideOldVisibleControls();
					moveToNextPrev(focusItem, bodyEvent.keyCode == SWT.ARROW_DOWN,
							shiftDown, ctrlDown);
				}
			}
				break;
			case SWT.ARROW_LEFT:
				if (horizontalScrollOnArrowKey) {
					if(_cellSelectionEnabled){
						moveCellSelection(bodyEvent.keyCode);
					}
					if(ctrlDown){
					    scrollPageLeft();
					}else{
					    scrollLineLeft(false);
					}
					// Force a body repaint to show scroll changes.
					getBody().redraw();
				}
				break;
			case SWT.ARROW_RIGHT:
				if (horizontalScrollOnArrowKey) {
					if(_cellSelectionEnabled){
						moveCellSelection(bodyEvent.keyCode);
					}
					// Move the table body and column headers to the right
					if(ctrlDown){
					    scrollPageRight();
					}else{
					    scrollLineRight(false);
					}
					// Force a body repaint to show scroll changes.
					getBody().redraw();
				}
				break;
			case SWT.PAGE_UP:
			case SWT.PAGE_DOWN: {
				
				if (_isInPageUpDown) {
					return;
				}
				if(_tallRowScrollingEnabled) {                        	
					if(bodyEvent.keyCode == SWT.PAGE_UP) {
						if(ScrollHelper.isScrollPageUpTallTableItem(this, true)) {
							return;
						}
					}
					else {
						if(ScrollHelper.isScrollPageDownTallTableItem(this)) {
							return;
						}
					}
				}
				_isInPageUpDown = true;
				_isChangeFocusThroKeyboard = true;
				// Moving without a modifier drops the anchor; with a modifier, the current focus
				// becomes the anchor if none is set.
				if (!(shiftDown || ctrlDown)) {
					setAnchorItem(null);
				} else if (getAnchorItem() == null) {
					setAnchorItem(getFocusItem());
				}
				

				STableItem item = focusItem;
				STableItem fromItem;

				// Page down starts from the bottom item, page up from the top item.
				if (bodyEvent.keyCode == SWT.PAGE_DOWN) {
					fromItem = getBottomItem(false);
				} else {
					fromItem = getTopItemInternal();
				}

				// This is used to hide visible controls if a table item
				// control is visible.
				hideOldVisibleControls();

				// Only when the focus already sits on that edge item does the body scroll a full
				// page; otherwise the focus just jumps to the edge item.
				if (item == fromItem) {
					// The scroll distance is the whole body height, negated for page up.
					int scrollAmount = bodyClientArea.height;

					boolean partialItem = false;
					if (bodyEvent.keyCode == SWT.PAGE_UP) {
						scrollAmount = -scrollAmount;
						partialItem = false;
					}
					final boolean changeSelection = true;
					final int fScrollAmount = scrollAmount;
					final boolean fPartialitem = partialItem;
					// Page down asks for the destination to become the top item.
					final boolean isSetTopItem = (bodyEvent.keyCode == SWT.PAGE_DOWN) ? true : false; 
					/*
					 * If the user is pressing the shift key, we want to be
					 * selecting everywhere we go.
					 */
					if (shiftDown) {
						// On Mac the scroll is deferred to a UI job.
						if ((_isMac || _isCocoa) && changeSelection) {

							new DisplayUIJob("onBodyKeyDownPostUIJob") { //$NON-NLS-1$
										public void runInUIThread() {
	                                        scrollAndSelect(fromItem, fScrollAmount, fPartialitem,
	                                                changeSelection, shiftDown, changeSelection, 0, isSetTopItem);
                                            
										}
									}.schedule();
						} else {

                            scrollAndSelect(fromItem, fScrollAmount, fPartialitem,
                                    changeSelection, shiftDown, changeSelection, 0, isSetTopItem);
                            
                        }
					} else {
						// Find out if we will be performing an autoscroll.

						final boolean autoScroll = getGutterSelectionEnabled() ? false
								: !ctrlDown;

						// On Mac the scroll is deferred to a UI job.
						if ((_isMac || _isCocoa) && autoScroll) {

							new DisplayUIJob("onBodyKeyDownPostUIJob") { //$NON-NLS-1$
										public void runInUIThread() {
                                            scrollAndSelect(fromItem, fScrollAmount, fPartialitem,
                                                    autoScroll, shiftDown, autoScroll, 0, isSetTopItem);
										}
									}.schedule();
						} else {

							if(autoScroll){
                                scrollAndSelect(fromItem, fScrollAmount, fPartialitem, autoScroll,
                                        shiftDown, autoScroll, 0, isSetTopItem);
							}else{
							    scrollAndSetFocus(fromItem, fScrollAmount, fPartialitem, autoScroll,
	                                    shiftDown, autoScroll, 0, isSetTopItem);
							}
						}
					}
					break;

				}

				/*
				 * The focus is not yet on the top/bottom item: move the focus
				 * or the selection there.
				 */
				else if(!shiftDown && (getGutterSelectionEnabled() || ctrlDown)) {
					setFocusItem(fromItem);

				}else {
					// When the edge item shows an expanded nested table, that table is scrolled
					// back to its top before the item is selected.
					if (isControlItem(fromItem)) {
						STable data = (STable) fromItem.getData("table"); //$NON-NLS-1$

						// Modify the location of that STable.
						data.setLocation(data.getLocation().x, 0);
						fromItem.setControlScrollAmount(0);

						/*
						 * Prevent the scrollbar from going off the range.
						 */
						justify();

						redraw();

					}

					internalSelect(bodyEvent, fromItem, shiftDown, true, true, true);
				}
				// A page move that ends here finishes synchronously, so the guard is cleared at
				// once.
				_isInPageUpDown = false;
			}
				break;
			case SWT.HOME: {

				// The user is trying to cancel a selection or select from an
				// anchor point.
				if (!(shiftDown || ctrlDown)) {
					setAnchorItem(null);
				} else {
					if (getAnchorItem() == null && !getGutterSelectionEnabled()) {
						setAnchorItem(getFocusItem());
					}
					if (ctrlDown && getGutterSelectionEnabled() && !shiftDown) {
						setAnchorItem(null);
					}
				}
				/*
				 * If the user is pressing the shift key, we want to be
				 * selecting everywhere we go.
				 */
				if (shiftDown) {
					DisplayUIJob job = new DisplayUIJob("onBodyKeyDownPostUIJob") { //$NON-NLS-1$
						public void runInUIThread() {
							scrollToPositionAndSelect(getFirstCollectionPosition(), true,
									shiftDown, true);
	                        adjustScrollBars();
						}
					};

					// Ensure that the items have been loaded for the range we
					// want to select.
					ensureItems(getFirstCollectionPosition(), getAnchorItem().getCollectionPosition(), job);
	                
				} else {
					// Find out if we're performing autoscrolling
					final boolean autoScroll = getGutterSelectionEnabled() ? false
							: !ctrlDown;

					// On Mac the scroll is deferred to a UI job.
					if ((_isMac || _isCocoa) && autoScroll) {
					   	
						new DisplayUIJob("onBodyKeyDownPostUIJob") { //$NON-NLS-1$
							public void runInUIThread() {
								scrollToPositionAndSelect(getFirstCollectionPosition(),
										autoScroll, shiftDown, autoScroll);
							}
						}.schedule();
					} else {
	
						scrollToPositionAndSelect(getFirstCollectionPosition(),
								autoScroll, shiftDown, autoScroll);
					}
				}
				break;
			}
			case SWT.END: {
				// The user is trying to cancel a selection or select from an
				// anchor point.
				if (!(shiftDown || ctrlDown)) {
					setAnchorItem(null);
				} else {
					if (getAnchorItem() == null && !getGutterSelectionEnabled()) {
						setAnchorItem(getFocusItem());
					}
					if (ctrlDown && getGutterSelectionEnabled() && !shiftDown) {
						setAnchorItem(null);
					}
				}

				/*
				 * If the user is pressing the shift key, we want to be
				 * selecting everywhere we go.
				 */
				if (shiftDown) {
					DisplayUIJob job = new DisplayUIJob("onBodyKeyDownPostUIJob") { //$NON-NLS-1$
						public void runInUIThread() {
							// End goes to the last position of the last expanded item, so the end
							// of an open nested level counts as the end of the table.
							STableItem lastExpandedItem =  getLastExpandedItem();
							scrollToPositionInternal(lastExpandedItem, lastExpandedItem.getLastPosition(),
									true, shiftDown, true, true);
                            adjustScrollBars();
						}
					};

					// Ensure that the items have been loaded for the range we
					// want to select.
					ensureItems(getAnchorItem().getCollectionPosition(), getLastCollectionPosition(), job);

				} else {
					// Find out if we're performing autoscrolling
					final boolean autoScroll = getGutterSelectionEnabled() ? false
							: !ctrlDown;

					final STableItem lastExpandedItem =  getLastExpandedItem();

					// On Mac the scroll is deferred to a UI job.
					if ((_isMac || _isCocoa) && autoScroll) {

						new DisplayUIJob("onBodyKeyDownPostUIJob") { //$NON-NLS-1$
									public void runInUIThread() {
										scrollToPositionInternal(lastExpandedItem,
												lastExpandedItem.getLastPosition(), autoScroll, shiftDown,
												autoScroll, true);
									}
								}.schedule();
					} else {

						scrollToPositionInternal(lastExpandedItem, lastExpandedItem.getLastPosition(), autoScroll,
								shiftDown, autoScroll, true);
					}
				}
				break;
			}
            default:{                
                switch(bodyEvent.character) {

                    case ' ':{ // Hit "space" to select/deselect rows
                        
                        // Shift+Space does nothing here.
                        if(((bodyEvent.stateMask & SWT.MOD2) != 0)) {
                            return;
                        }

                        if(ctrlDown) {  // Toggle the items selection
                            toggleSelectionState(bodyEvent, getFocusItem());        
                            setAnchorItem(getFocusItem());
                            _isChangeFocusThroKeyboard = false;
							adjustScrollBars();
                            return;
                        }

                        if(this.getGutterSelectionEnabled()){
                            gutterToggleState(bodyEvent, getFocusItem());
			                setAnchorItem(getFocusItem());
                            _isChangeFocusThroKeyboard = false;
			                 this.adjustScrollBars();
                            return;
                        }

                        /*
                         * If the item is not already selected, select the item and
                         * remove the old selection. Then set the anchor point to
                         * this item.
                         */                        
                        bodyEvent.stateMask = bodyEvent.stateMask | SWT.MOD1;
                        STableItem currentFocusItem = getFocusItem();
                        if(currentFocusItem != null && !currentFocusItem.isDisposed() && !currentFocusItem.isSelected()) {
                            internalSelect(bodyEvent, currentFocusItem, false, false, true, true);
                            setAnchorItem(getFocusItem());
                        }     
                        _isChangeFocusThroKeyboard = false;
    				    this.adjustScrollBars();
                        return;
                    }
                }
			}
				
		}

        // The keyboard-focus flag lasts for one key only; it is cleared after each handled key.
        _isChangeFocusThroKeyboard = false;
        this.adjustScrollBars();

	}
	private void gutterShiftToggleSelectionState(Event event, STableItem itemToToggle,
			STableItem anchorItem) {
		// Modifiers are cleared so the toggles below act as plain toggles.
		event.stateMask = 0;
		// When both ends are selected, the item is deselected; otherwise both ends are made
		// selected, and items already in the selection list are skipped.
		if (anchorItem.isSelected() && itemToToggle.isSelected()) {// deselect
			if (_selectionList.contains(itemToToggle)) {
				gutterToggleState(event, itemToToggle);
			}
		} else {// select
			if (!anchorItem.isSelected() && !_selectionList.contains(anchorItem)) {
				gutterToggleState(event, anchorItem);
			}
			if (!itemToToggle.isSelected() && !_selectionList.contains(itemToToggle)) {
				gutterToggleState(event, itemToToggle);
			}
		}
		itemToToggle.redraw();
		anchorItem.redraw();
	}
	/**
	 * Moves by scrollAmount pixels from currentItem and toggles the gutter selection at the
	 * destination; it clears the page guard on every path that ends the move.
	 */
	void toggleAndScroll(final Event event,
			STableItem currentItem, int scrollAmount, final boolean shift, boolean toggleSelectedState) {
		STableItem destItem = null;
		// A null item or zero distance is a no-op, but the guard must still be cleared or later
		// arrow and page keys would be ignored.
		if(currentItem == null || scrollAmount == 0){
			_isInPageUpDown = false;
			return;
		}
		final boolean selected = toggleSelectedState;
		int oldHeight = this.bodyClientArea.height;
		try {
			destItem = calcDestItem(currentItem, scrollAmount, true);
			// The destination equals the start at either end of the table.
			if (destItem == currentItem) {
				_isInPageUpDown = false;
				return;
			}
		} catch (NoSuchTableItemException e) {
			int fetchCount = convertPixelsToItems(oldHeight) + 1;
			final ScrollContext scrollCtx = new ScrollContext();
			scrollCtx.item = currentItem;
			scrollCtx.scrollAmount = scrollAmount;

			fireFetchEvent(e.parent, e.lastItem, fetchCount, e.type,
					null, new FetchCompleteListener() {
						public void fetchComplete(Object result) {
							// Retries the same move once the items are fetched; further missing
							// items start another fetch.
							toggleAndScroll(event, scrollCtx.item,
									scrollCtx.scrollAmount, shift, selected);
						}
						public void fetchInterruptted() {
							_isInPageUpDown = false;
						}
					});
			return;
		}
		_isInPageUpDown = false;
		// With Shift the destination becomes both focus and anchor, and the range ends are
		// toggled; without Shift the destination is set to the given selected state.
		if (shift) {
			this.setFocusItem(destItem);
			this.setAnchorItem(destItem);
			gutterShiftToggleSelectionState(event, currentItem, destItem);
		} else {
			gutterMouseMoveToggleSelectionState(event, selected, destItem);
		}
		showItem(destItem);
	}

	private void toggleSelectNextPrev(final Event event,
			STableItem currentItem, boolean next, boolean shift) {
		if (currentItem == null) {
			_isInPageUpDown = false;
			return;
		}

		int scrollAmount = currentItem.getHeight() + 1;
		if (!next) {
			scrollAmount *= -1;
		}
		toggleAndScroll(event, currentItem, scrollAmount, shift, false);
		
	}

	/**
	 * Moves the focus or the selection one item down or up from the focus item.
	 */
	private void moveToNextPrev(STableItem focusItem, boolean next, boolean shiftDown, boolean ctrlDown) {
		
        if (!(shiftDown || ctrlDown)) {
            setAnchorItem(null);
        } else if (getAnchorItem() == null) {
            setAnchorItem(getFocusItem());
        }
        
		if (focusItem == null) {
			return;
		}

        int scrollAmount = focusItem.getHeight() + 1;
        if (!next) {
            scrollAmount *= -1;
        }

        // Gutter selection selects with auto-scroll and otherwise moves only the focus unless Ctrl
        // is held; without gutter selection, the focus moves alone under Ctrl or when
        // changeFocusWhenArrowUpDown is set, unless Shift is held.
        if(gutterSelectionEnabled && isAutoScroll(false)){
            scrollAndSelect(focusItem, scrollAmount, true, false, shiftDown, false, 0, false);
        }else if(gutterSelectionEnabled && !ctrlDown){
            scrollAndSetFocus(focusItem, scrollAmount, true, false, shiftDown, false, 0, false);
        }else if (!(ctrlDown || changeFocusWhenArrowUpDown) || shiftDown) {
            if(shiftDown && !ctrlDown){
                // Records the direction of a Shift-only move for later key handling.
                keySatus = new KeyStatusUtil(next, true, ctrlDown);
            }                            
            scrollAndSelect(focusItem, scrollAmount, true, true, shiftDown, true, 0, false);
        }else{
            scrollAndSetFocus(focusItem, scrollAmount, true, false, shiftDown, false, 0, false);
        }                    		
	}

	public void arrowDown() {
		final STableItem focusItem = getFocusItem();
		if (focusItem == null) {
			return;
		}
		moveToNextPrev(focusItem, true, false, false);
	}
	public void arrowUp() {
		STableItem focusItem = getFocusItem();
		if (focusItem == null) {
			return;
		}
		moveToNextPrev(focusItem, false, false, false);
	}

	void toggleSelectionState(Event e, STableItem item) {
		if (item != null) {
			if (item.isSelected()) {
				internalDeselect(e, item, true);
			} else {
				internalSelect(e, item, false, false, true, true);
			}

		}
	}

	void gutterMouseMoveToggleSelectionState(Event e, boolean selected,
			STableItem item) {
		if (item != null) {
			// Toggles only when the item's state differs from the wanted one, so repeated calls on
			// the same item leave it unchanged.
			if (selected != item.isSelected()) {
				gutterToggleState(e, item);
			}
		}
	}
    /**
     * fire Quick-Find event to all listeners. 
     * @param inputString
     */
	protected void fireQuickFind(final String inputString) {
		final List listeners = this._quickFindListeners;
		
		// The listener count is taken once; listeners removed by a failing call are not seen by
		// this loop.
		int size = listeners.size();
		if (size == 0) {
			return;
		}

		for(int i = 0; i < size; i++) {
			final IQuickFindListener listener = (IQuickFindListener) listeners.get(i);
            // Notify asynchronously; a listener that throws is removed.
            Display.getCurrent().asyncExec(new Runnable() {
                public void run() {
                    try {
                        listener.quickFind(inputString);
                    } catch (Exception e) {
                        removeQuickFindListener(listener);
                    }
                }
            });
		}
	}


    /**
     * Called on the body's traverse event. Lets tab and escape traversal proceed.
     * @param event Event indicating body traverse.
     */
    private void onBodyTraverse(Event event) {
        switch(event.detail) {
            case SWT.TRAVERSE_TAB_NEXT: 
            case SWT.TRAVERSE_TAB_PREVIOUS:
            case SWT.TRAVERSE_ESCAPE: {
                // Lets Tab, Shift+Tab and Escape move focus out of the table instead of being
                // consumed by the body.
                event.doit = true;
                break;
            }

        }
    }
    
    /**
     * Perform the double click only when body receives double click event caused by user's input.  
     * 1. when the first click happens, a doubleClick Flag is set. It notifies that there is a potential doubleclick.
     * 2. when second click happens, we check this doubleClick Flag. Only if the flag is true, we fire double click as body's doubleClick event is triggered by user's input.
     * 3. As the first mouse down could in a different row for the second click, we save the first mouse clicked item, remember it when firing doubleClick.
     * @param bodyEvent
     */
    private void onBodyMouseDoubleClick(Event bodyEvent) {
    	if(!doubleClickHappened) return;
        
        STableItem item = firstMouseClickItem;  
        
        if (item == null || item.isDisposed()) {
            return;
        }
        // The flag is only cleared once a live first-click item exists, so a later second click
        // needs a new first click.
        doubleClickHappened = false;
        
        Event doubleClickEvent = new Event();
        doubleClickEvent.button = bodyEvent.button;
        doubleClickEvent.time = bodyEvent.time;
        // The item from the first click is reported, even when the second click landed on another
        // row.
        doubleClickEvent.item = item; // This is used to identify the item that
                                      // was double clicked.

        if (doubleClickEvent.item != null)
            doubleClickEvent.data = doubleClickEvent.item.getData();
        
        // Notify listeners.
        getBody().notifyListeners(SWT.DefaultSelection, doubleClickEvent);
    }
    
    public boolean isOverTwistie(STableItem item, Point point) {
		return isInPlus(item, point);
	}


	/**
	 * Hit-tests the twistie. The item's own images override the table twistie: index 2 when
	 * selected and three images exist, otherwise index 1. Both edges are exclusive, and with no
	 * image the width is 0, so nothing hits.
	 */
	private boolean isInPlus(final STableItem item, Point localPoint) {

		if (item == null)
			return false;
		Image image = null;
		if (isTwistieVisible() && getTwistieImage() != null) {
			image = getTwistieImage();
		}
		Image[] twistieImages = item.getTwistieImages();
		if (twistieImages != null && twistieImages.length >= 2) {
			if (item.isSelected() && twistieImages.length == 3 && twistieImages[2] != null) {
				image = twistieImages[2];
			} else if (twistieImages[1] != null) {
				image = twistieImages[1];
			}
		}

		int imageWidth = 0;

		if (item.hasExpandState() && item.isTwistieVisible()) {
			STableCell toplevelExpableCell = item.getExpanableCell();
			if (toplevelExpableCell != null) {
				int startX = toplevelExpableCell._twistleImageStartx;

				imageWidth = image == null ? 0 : image.getBounds().width;

				if ((localPoint.x > startX) && (localPoint.x < (startX + imageWidth))) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
		return false;
	}

	public void onHandleExpandEvent(
			final STableItem item,
			final Event event,
			final int action,
			final boolean fireListeners) {

		// Re-entry guard. The flag stays false until expandEventCompleted or a fetch callback
		// resets it, and expand or collapse requests that arrive meanwhile are dropped.
		if (!_isExpandCompleted)
			return;
		try {
			_isExpandCompleted = false;
			if (item != null && !item.isDisposed()) {
				Object obj = item.getData();
				if (obj != null) {
					if (action == SWT.Expand) {
						expandedItems.put(obj, obj);
					} else if (action == SWT.Collapse) {
						expandedItems.remove(obj);
					}
				}
				item.notifyExpandListeners(action, event);
			}
		} catch (NoSuchTableItemException ex) {
			doNoSuchTableItemException(item, event, action, ex, fireListeners);
			return;
		}
		expandEventCompleted(item);

	}

	/**
	 * Handles an expand or collapse whose items are not loaded yet. Every path must end in
	 * expandEventCompleted or fetchInterruptted, otherwise _isExpandCompleted stays false and
	 * later expand clicks are ignored.
	 */
	void doNoSuchTableItemException(STableItem item, final Event event, final int action, NoSuchTableItemException ex, final boolean fireListeners) {
		int startingPos = 0;
        // When the exception names the last loaded item, fetching resumes from that item with
        // starting position -1 instead of 0.
        if (ex.lastItem instanceof STableItem) {
            item = (STableItem) ex.lastItem;
            startingPos = -1;
        }
        // With nobody to fetch items, finish at once so the guard flag is released.
        if (_fetchListeners == null || _fetchListeners.size() == 0) {
            expandEventCompleted(item);
            return;
        }
        if (action == SWT.Expand) {
            fireFetchEvent(item, item.getFirstPosition(), startingPos, -(Integer.MAX_VALUE),
                    item, fireListeners, new FetchCompleteListener() {

                        public void fetchComplete(Object object) {
                            expandEventCompleted((STableItem) object);
                        }

                        public void fetchInterruptted() {
                            _isExpandCompleted = true;
                        }

                    });
        } else if (action == SWT.Collapse) {
            fireFetchEvent(item, item.getFirstPosition(), startingPos, 32, item,
                    fireListeners, new FetchCompleteListener() {

                        public void fetchComplete(Object object) {
                            expandEventCompleted((STableItem) object);
                        }

                        public void fetchInterruptted() {
                            _isExpandCompleted = true;
                        }

                    });
        }
	}

	private void expandEventCompleted(final STableItem item) {
		_isExpandCompleted = true;
		_isTableVirtualCountChanged = true;

		DisplayUIJob ensureLastPositionJob = new DisplayUIJob("expandEventCompletedPostUIJob") {

			public void runInUIThread() {
				justify();
				redraw();
			}
		};

		ensureLastPositionAtBottom(0, ensureLastPositionJob);
	}

	private void onBodyMove(Event event) {

		Point location = new Point(event.x, event.y);
		// Listeners fire only while the pointer is over an item. The first call passes a null
		// previous item.
		if (_mouseMoveListeners.size() > 0) {
			STableItem currentItem = getItem(location);
			if (currentItem == null)
				return;
			fireMouseMoveListener(_movedInItem, currentItem);
			_movedInItem = currentItem;
		}

		if (_cellHoverable) {
			STableCell hoverCell = getCell(location);
			// The tooltip is hidden only when the pointer enters a different cell.
			if (hoverCell == _hoverCell)
				return;
			if (_tTip != null && !_tTip.isDisposed())
				_tTip.setVisible(false);
		}
		
	}

	private void onBodyMouseDown(Event event) {
		//PERFORMANCE:
		PerfLogger.perfStart("STable::onBodyMouseDown");
		
		doubleClickHappened = false;

		// Presses on the right frozen canvas are shifted into body coordinates. With a visible
		// width of 500, a table width of 800 and a frozen width of 100, x grows by 400.
		if (event.widget == getRightCanvas()) {
			event.x =
				event.x
					+ Math.min(bodyClientArea.width, getWidth())
					- getRightFreezeColumnWidth();
		}
		
		Point location = new Point(event.x, event.y);
		STableItem item = getItem(location);
		if (item == null)
			return;
		if (item.equals(firstMouseClickItem))
			doubleClickHappened = true;

		if (event.button == 1) {
			// event.time is an unsigned 32-bit millisecond count, so it is masked into a long. If
			// the clock wrapped since the last press, the interval is rebuilt across the wrap:
			// last 0xFFFFFF00 and current 0x10 give 0x10 + 0xFF = 271.
			long currTime = event.time & 0xffffffffL;
			long interval = currTime - _lastMouseDownTime;
			if (interval < 0) {
				//currTime+0xFFFFFFFF gives the time since the overflow.
				interval = currTime + (0xffffffffL - _lastMouseDownTime);
			}
			// A second press within the double-click time on the same item or the same point is
			// treated as part of a double click and ignored.
			if (interval < Display.getCurrent().getDoubleClickTime()) {
				// this is the second click of a double click,
				// should be ignored.
				if (item.equals(firstMouseClickItem))
					return;

				if (location.equals(oldPt))
					return;
			}
		}
		// Recorded before the selectable check, so presses on unselectable items still count for
		// double-click detection.
		firstMouseClickItem = item;
		oldPt = location;

		// Since a disabled item can be focusable but not selectable,
		// we only return when both the functions returns false.
		//
		if (!item.isSelectable() && !item.isFocusable())
			return;

		// Right clicks, and ctrl+left clicks where MOD1 is not CTRL, only move
		// the focus unless selection on right click is allowed.
		if (((event.button != 3)
			&& (SWT.MOD1 == SWT.CTRL || (event.stateMask & SWT.CTRL) == 0 || event.button != 1))
			|| isAllowSelectionOnRightClick()) {

		} else {
			setFocusItem(item);
			return;
		}

		// If it is in the plus button, don't do selection..
		if (isInPlus(item, location)) {
			if (getGutterSelectionEnabled()) {
				setFocusItem(item);
			}
			if (isChangeSelectionOnClickPlus()) {
				deselectAll();
				select(item);
				setFocusItem(item);
			}

			// notify listeners of expand event
		    Event expandEvent = new Event();
		    expandEvent.button = event.button;
		    expandEvent.time = event.time;
			
			int eventType = SWT.Expand;
			if (item.isExpanded()) {
				eventType = SWT.Collapse;
			}
			// Expand listeners receive this event before item and data are filled in. Only the
			// selection listeners, notified afterwards, see them.
			onHandleExpandEvent(item, expandEvent, eventType,true);

			expandEvent.item = item;
	        if (expandEvent.item != null) {
	            expandEvent.data = expandEvent.item.getData();
	        }
			if (isChangeSelectionOnClickPlus()) {			
				this.getBody().notifyListeners(SWT.Selection, expandEvent);
			}

			return;
		}

		if (_cellSelectionEnabled) {
			STableCell cell = getCell(location);
			if (cell == null)
				return;
			if (isCellSelectable(cell) && !cell.isSelected()) {
				setSelectedCell(cell);
				int type = event.type;
				// Cell listeners expect a Selection type, so the type is swapped for the call and
				// then restored.
				event.type = SWT.Selection; 
				notifyCellListener(event, item);
				event.type = type;
			}
			return;
		}

		boolean shiftPressed =
			(event.stateMask & SWT.MOD2) != 0;
		boolean controlPressed =
			(event.stateMask & SWT.MOD1) != 0;

		// Shift keeps an existing anchor, or starts one at the focus item. Any press without shift
		// clears the anchor.
		if (shiftPressed) {
			if (getAnchorItem() == null) {
				setAnchorItem(getFocusItem());
			}
		} else {
			setAnchorItem(null);
		}

		// A press on an already selected item only moves focus and records the mouse-down item, so
		// dragging a multi-selection does not collapse it. onBodyMouseUp applies the selection if
		// the release lands on the same item.
		if (item.isSelected() && !gutterSelectionEnabled) {
			setFocusItem(item);

			// if you are already selected and determine if you should become
			// the anchor item.
			setMouseDownItem(item);
			_lastMouseDownTime = event.time;
			return;
		}
		_lastMouseDownTime = event.time;
		
		if (!isControlItem(item)) {
			mouseDownAction(event, item, shiftPressed, controlPressed);
		}
	}

	private void onBodyMouseUp(Event event) {

		STableItem mouseDown = getMouseDownItem();
		if (mouseDown != null
			&& !mouseDown.isSelectable())
			return;

		// On release, stateMask still carries the released button, so this runs only for
		// left-button releases that follow a deferred press.
		if ((event.stateMask & SWT.BUTTON1) != 0 && mouseDown != null) {
			boolean shiftPressed =
				(event.stateMask & SWT.MOD2) != 0;
			boolean controlPressed =
				(event.stateMask & SWT.MOD1) != 0;

			Point location = new Point(event.x, event.y);
			STableItem item = getItem(location);

			// The deferred selection is dropped if the pointer left the item or focus moved in
			// between.
			if (item == null
				|| item != mouseDown
				|| item != getFocusItem()) {
				setMouseDownItem(null);
				return;
			}
			if (!isControlItem(item)) {
				mouseDownAction(event, item, shiftPressed, controlPressed);
			}
		}

		setMouseDownItem(null);
		
		if ((event.stateMask & SWT.BUTTON3) != 0) {
			// run the menu on mouse up for SWT windows table behavior.
			
			Event menuEvent = new Event();
			menuEvent.button = event.button;
			menuEvent.stateMask = event.stateMask;
			menuEvent.x = event.x;
			menuEvent.y = event.y;
			menuEvent.widget = this;
			menuEvent.time = event.time;
			Menu menu = getMenu();
			if (menu != null) {
				menu.setVisible(true);
			}
		}
				
	}

	void mouseDownAction(
		Event event,
		STableItem item,
		boolean shiftPressed,
		boolean controlPressed) {
		if (controlPressed
			&& event.button == 1
			&& !shiftPressed) {
			toggleSelectionState(event, item);
			setFocusItem(item);
		} else if (shiftPressed && event.button == 1) {
			// The range between the clicked item and the anchor is loaded first. Selection runs in
			// the UI job only once the items exist.
			ensureItems(
				item.getCollectionPosition(),
				getAnchorItem().getCollectionPosition(),
				new DisplayUIJob("onBodyKeyDownPostUIJob") {
					public void runInUIThread() {
						if (!controlPressed) {
							// simply select in range
							internalSelect(event, item,
								shiftPressed, true, true, true);
						} else {
							// controlKey is pressed, so conserve the old
							// selections.
							internalSelect(event, item,
								shiftPressed, false, true, true);
						}
					}
				});

		} else if (gutterSelectionEnabled) {
			// only the focus moves, the selection is left unchanged
			STableItem oldItem = null;
			if (getFocusItem() != null) {
				oldItem = getFocusItem();
			}
			setFocusItem(item);
			setAnchorItem(null);
			// Both items are redrawn so the focus indication moves without changing the selection.
			if (oldItem != item) {
				item.redraw();
				if (oldItem != null)
					oldItem.redraw();
			}
		} else {
			internalSelect(event, item, shiftPressed, true, true, true);
		}
	}

	private boolean isItemVisibleInTable(STableItem focusItem, STableItem topItem,Rectangle rec) {
		if (topItem == null)
			return false;
		int yCoord = 0;
		int maxY = rec.height;
		// Iterate down the table until we find the focusItem
		// if it's found in the viewable region, then
		// it was visible upon resize
		ListIterator li = getItemListIterator(topItem, false);
		STableItem item = topItem;
		// Walks down from the top item, summing row heights until the visible height is used up.
		while (yCoord < maxY && li.hasNext()) {
			item = (STableItem) li.next();
			if(item.equals(focusItem)){
				return true;
			}
			yCoord += item.getHeight();
		}
		// if we reached here then it was not visible before resize
		return false;
		
	}
	
	public boolean isFocusItemVisibleBeforeResize(){
		return this.isItemVisible;
	}
	
	void onBodyResize(Event event) {
		
		// This must run before bodyClientArea is replaced, so the check measures visibility
		// against the size before the resize.
		isItemVisible = isItemVisibleInTable(getFocusItem(),getTopItem(),bodyClientArea);
		bodyClientArea = getBody().getClientArea();
		isHighContrast = (getDisplay().getHighContrast());
		
		// since the resize event will change the width of the STable,
		// and justify relys on it, so we need to sync here.
		Object obj = getData("tableItem");
		if(obj != null 
			&& obj instanceof STableItem){
			((STableItem)obj).justify();
		}
		
		
		Point currPos = this.getBody().toDisplay(0, 0);

		// If the body has not moved on screen and space is left below the last row, scroll to fill
		// it and return early. The tall-row reset further down is skipped on that path.
		if (currPos.equals(bodyStartPosition)) {
			if(isSpaceLargerThanOneLineAtBottom()) {
				// avoid a gap at the bottom of the display
				 ensureLastPositionAtBottom(0,
					new DisplayUIJob("verticalScrollCompletePostUIJob") {
                	
	            	public void runInUIThread() {
		                    	if (getBody() == null || getBody().isDisposed())
	                    		return;
		            	justify(false);
	                    redraw();
	            	}
	            });
				return;
			}  
		} else {
			bodyStartPosition = currPos;
		}

		// reset tall-row scrolling
    	if(isInTallRowScroll()) {
    		isInTallRowScroll = false;
    		highRowPos = 0;
    	}
    	
		justify(false);
		redraw();
	}

	void internalSelect(
		STableItem item,
		boolean shiftKeyPressed,
		boolean isClearOldSelections,
		boolean isEnsureAbility,
		boolean isNotifying) {
		internalSelect(null,item, shiftKeyPressed, isClearOldSelections, isEnsureAbility, isNotifying);

	}

	private void internalSelect(
			Event e, 
			STableItem item,
			boolean shiftKeyPressed,
			boolean isClearOldSelections,
			boolean isEnsureAbility,
			boolean isNotifying) {
		
		boolean isKeyDown = false;
		if (keySatus != null) {
			isKeyDown = true;
		}
	
		// Old selections are kept only when a key-driven shift arrow continues the previous one.
		// In single-selection mode they are otherwise always cleared.
		if ((isClearOldSelections || !allowsMultipleSelection()) && 
			(!isKeyDown || !isLastShiftArrowUpOrDown)) {
			clearSelection();
		}

		Event se = null;
		if (isNotifying && item != null) {
			se = new Event();
			if (e != null) {
				se.detail = e.button;
				se.x = e.x;
				se.y = e.y;
				se.stateMask = e.stateMask;
			}

			se.item = item;
			if (shiftKeyPressed) {
				se.stateMask = se.stateMask | SWT.MOD2;
			}

	        if (se.item != null) {
	            se.data = se.item.getData();
	        }
			
			// In gutter mode listeners are told before the selection changes. Otherwise the event
			// goes out after it, at the end of the method.
			if (gutterSelectionEnabled) {
				getBody().notifyListeners(SWT.Selection,se);
			}	
		}

		// (re)select whatever needs be selected
    	if (item != null 
    		&& shiftKeyPressed 
    		&& allowsMultipleSelection()) {
    		STableItem anchorItem = getAnchorItem();
			// With no anchor, a shift selection selects nothing and only moves the focus.
			if (anchorItem != null) {
				// if there has keySatus and last call is up or down,
				// mark it not clear old selections(selections added by shift will be clear).
				if (isKeyDown && isLastShiftArrowUpOrDown) {
					select(item, anchorItem, true);
				} else {
					select(item, anchorItem);
				}
			}
			setFocusItem(item);
			if (isEnsureAbility) {
				showSelection();
			}
		} else if (item != null) {
			select(item);
			setFocusItem(item);
			if (isEnsureAbility) {
				showSelection();
			}
		}
		
		// the event must follow selection
		if (!gutterSelectionEnabled && se != null) {
			getBody().notifyListeners(SWT.Selection, se);
		}
		
		
		if (isKeyDown) {
			isLastShiftArrowUpOrDown = true;
		}else {
			isLastShiftArrowUpOrDown = false;
		}
		
		// at the last step, set keySatus to null.
		if (keySatus != null) {
			keySatus = null;
		}

	}

	void gutterToggleState(Event e, STableItem item) {
		if (item == null || item.isDisposed())
			return;
		
		if (!item.isSelected()) {
			addToSelection(item);
			item.redraw();
		} else {
			removeFromSelection(item);
			item.redraw();			
		}
		
		Event se = new Event();
		if (e != null) {
			se.detail = e.button;
			se.x = e.x;
			se.y = e.y;
			se.stateMask = e.stateMask;
		}

		se.item = item;
		// toggle indicator
		se.stateMask = se.stateMask | SWT.MOD1;

		if (se.item != null) {
			se.data = se.item.getData();
		}
		
		getBody().notifyListeners(SWT.Selection, se);
	}

	private void internalDeselect(Event e, STableItem item, boolean isNotifying) {
		if (item == null)
		    return;
		
		if (!item.isSelected())
		    return;
		
		removeFromSelection(item);
		item.redraw();
		
		if (isNotifying) {
		    Event se = new Event();
		    se.item = item;
		    if (e != null) {
		        se.detail = e.button;
		        se.x = e.x;
		        se.y = e.y;
		        se.stateMask = e.stateMask;
		    }
		    
		    if (se.item != null) {
		        se.data = se.item.getData();
		    }
		    getBody().notifyListeners(SWT.Selection, se);
		}
	}

	void addColumn(STableColumn column, int index) {
		// the vertical resolved column is not added
		if("ID_VERTICAL_RESOLVED".equals(column.getId()))  {
			return;
		}
		
		_tableColumns.add(index, column);
		// update visual column positions
		_visualColumns = getVisualColumns();
		_columns = getColumns();
		
		// re-index the columns after the inserted one
	    for(int i = index + 1; i < _tableColumns.size(); i++){
	    	((STableColumn) _tableColumns.get(i)).setIndex(i);
	    }
		setJustified(false);
	}

	public Color getForeground() {
		if (_foregroundColor != null)
			return _foregroundColor;

		return getDisplay().getSystemColor(SWT.COLOR_LIST_FOREGROUND);
	}

	public void setForeground(Color color) {
		_foregroundColor = color;
		super.setForeground(color);
	}

	public Color getBackground() {
        // High contrast always wins over a stored color.
        if( isHighContrast) {
	           return getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND); 
	    }
        if (_backgroundColor != null)
			return _backgroundColor;

		return getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND);
	}

	public void setBackground(Color color) {
		// In high contrast mode the requested color is not stored, so an earlier color stays in
		// _backgroundColor.
		if( isHighContrast) {
			_body.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
			super.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
			return;
	    }
		_backgroundColor = color;
		_body.setBackground(color);		
		super.setBackground(color);
	}

	Font getTableFont() {
		// The parent's font is used, not this widget's own.
		return getParent().getFont();
	}

	public int getObjectPadding() {
		return _objectPadding;
	}

	public void setObjectPadding(int value) {
		_objectPadding = value;
	}

	
	public Rectangle getCellBounds(STableItem item, STableColumn column) {
		Rectangle bounds = getItemBounds(item);
		
		if(item.isJustified())
			bounds.height = item.getJustifyData().getHeight();
		else
			bounds.height = item.justify().getHeight();
		
		if (verticalDisplay) {
			int columnIdx = column.getIndex();
			int rowCount = verticalLayout.size();
			// no vertical layout yet
			if (rowCount == 0)
				return bounds;
			
			int row = 0;
			List rowData = null;
			int start = 0, i;
			int listSize = 0;
			int y = 0;
			
			// Row height is h/rows rounded down plus one. A height of 50 over 3 rows gives 17, and
			// 60 over 3 gives 21. A column found in no row keeps y at 0.
			int height = (bounds.height + rowCount) / rowCount;		
			int totalHeight = 0;
			boolean flag = false;		
			for(i = 0; i < rowCount; i++){
				rowData = (List)verticalLayout.get(i);
				listSize = rowData.size();
				for(int j = 0; j < listSize; j++){
					if(columnIdx == ((Integer)rowData.get(j)).intValue()){
						y = totalHeight;
						break;
					}
				}
				totalHeight += height;
				if(flag)
					break;					
			}
						 

			bounds.x = getVerticalColumnStart(column.getIndex());

			bounds.y += y;
			bounds.height = height;
			bounds.width = column.getWidth();
			return bounds;			
		}// if no merged relationship, get its own width and x.
		else if (!isColumnMerged || (isColumnMerged && column.parentColumn == null)) {
			// A parent of merged columns covers the merged width of its children.
			if (isColumnMerged && column.childrenColumn != null) {
				int start = getColumnStart(column.getVisualIndex());
				bounds.width = column.getMergedWidth();
				bounds.x = start;
				return bounds;
			}
	
			int visualIdx = column.getVisualIndex();
			int start = getColumnStart(visualIdx);
			int span = item.getColumnSpan(visualIdx);
	
			int columnSpanIndex = span - 1;
			int width = 0;
			STableColumn col = null;
			// A spanning cell sums the widths of the spanned columns. Hidden or missing columns
			// add nothing.
			for (int i = 0; i <= columnSpanIndex; i++) {
				col = null;
				if (i == 0)
					col = column;
				else
					col = getColumn(visualIdx + i);
				if(col != null && !col.isHidden())
					width = width + col.getWidth();
			}
			bounds.width = width;
			bounds.x = start;
		} else {
			// column is a child column, it starts where the previous cell ends.
			int start = item.getCell(column.getVisualIndex() - 1).endPosition;
			bounds.width = column.getWidth();
			bounds.x = start;
		}
		return bounds;

	}
	
	public Rectangle getCellBounds(STableColumn column) {
		// cell width is the column width. just return without the x and y of
		// item.
		Rectangle rectangle = new Rectangle(0, 0, 0,0);
		int x = 0;

		if (isVerticalDisplay())
			x = x + getVerticalColumnStart(column.getIndex());
		else
			x = x + getColumnStart(column.getVisualIndex());

		rectangle.width = column.getWidth();
		rectangle.x = x;
		return rectangle;
	}

	public Rectangle getItemBounds(STableItem item) {
		Rectangle rec = _body.getClientArea();
		int width = 0;

		int horizontalOrigin = getHorizontalOrigin();
		if (getFullRowSelection())
			width = Math.max(rec.width,getWidth());
		else
			width = getWidth();

		Rectangle itemBounds =
			new Rectangle(
				-horizontalOrigin,
				0,
				width,
				item.getHeight());
		
		// get the top left corner STableItem first
		STableItem startItem = getTopItemInternal();
		
		int itemYPos;
		try {

			itemYPos =
				calcDistance(
					startItem,
					item, 
					false);
			
		} catch (NoSuchTableItemException e) {
			int returnNum = 0;
			if (startItem == null)
				returnNum = 0;
			// return origin top if the item is before it
			else if (getCpComparator().compare(item, startItem) >= 0)
				returnNum = Integer.MAX_VALUE;
			else
				returnNum = Integer.MIN_VALUE;
			itemBounds.y = returnNum;
			return itemBounds;
		}

		// The arithmetic runs as follows. A distance of -10 with a top item of height 30 and an
		// item of height 20 gives 0.
		if (itemYPos < 0) {
			// which means startItem has partially been cut.
			// the real y = the visible region plus part of the cutted
			// part of startItem
			itemYPos =
				itemYPos + startItem.getHeight() - item.getHeight();
		}

		itemBounds.y = itemYPos;
		return itemBounds;
	}

	Rectangle getItemBounds(int index) {
		STableItem item = getItem(index);
		// For an index with no item, a default-height row at y 0 is returned.
		if (item == null) {
			Rectangle rec = _body.getClientArea();
			int width = 0;
			int horizontalOrigin = getHorizontalOrigin();
			if (getFullRowSelection())
				width = Math.max(rec.width,getWidth());
			else
				width = getWidth();
			return new Rectangle(
				-horizontalOrigin,
				0,
				width,
				getItemHeight());
		} else
			return getItemBounds(item);
	}

	public Canvas getBody() {
		return _body;
	}
	
	public Canvas getHeader() {
		return _header;
	}

	/**
	 * Result of a layout pass: the last item visited and the pixel height of the rows laid out.
	 */
	private static class InternalJusitfyData {

	    STableItem lastItem;

	    int totalHeight;

	    InternalJusitfyData(STableItem lastItem, int totalHeight) {
	        this.lastItem = lastItem;
	        this.totalHeight = totalHeight;
	    }
	}

	/**
	 * Lays out items from the top item down until their display heights fill the body. It rebuilds
	 * _tableItemMap with exactly those items and renumbers their _showIndex, continuing from the
	 * top item's index.
	 */
	private InternalJusitfyData internalJustify() {
	    STableItem lastItem = null;
	    ListIterator it = null;
	    int maxHeight = 0;
	    int minHeight = 0;
	    int totalHeight = 0;
	    int j = bodyClientArea.height;

	    _tableItemMap.clear();

	    STableItem topItem = getTopItemInternal();
	    it = getItemListIterator(topItem);

	    int k = 0;
	    if (topItem != null && topItem.isDisposed() == false) {
	        k = topItem._showIndex;
	    }

	    if (it != null) {
	        while (it.hasNext() == true) {
	            STableItem item = (STableItem) it.next();
	            // lastItem is taken before the visibility check, so the returned item can be a
	            // hidden one.
	            lastItem = item;

	            if (item == null || item.isVisible() == false) {
	                continue;
	            }

	            //Identify and resize control part of the item
	            adjustControlLocation(topItem, item, totalHeight);

	            if (item.isJustified() == false || item.getJustifyData() == null) {
	                item.justify();
	            }

	            int itemHeight = item.getDisplayHeight();

	            if (minHeight == 0) {
	                minHeight = itemHeight;
	            }
	            if (itemHeight > maxHeight) {
	                maxHeight = itemHeight;
	            }

	            if (itemHeight < minHeight) {
	                minHeight = itemHeight;
	            }

	            item._showIndex = k;
	            k++;
	            _tableItemMap.add(item);
	            // adjust y position
	            totalHeight += itemHeight;
	            // the visible area is filled
	            if (totalHeight >= j) {
	                // The item that overflows the body is kept, so the bottom row may be only
	                // partly visible.
	                break;
	            }
	        }
	    }

	    // Embedded item tables are hidden after the pass, but for those that adjustControlLocation
	    // placed and showed in it, so tables of items scrolled out stay hidden. A shown table is
	    // not hidden on the way: hiding a sub-view that has the keyboard focus hands the focus to
	    // this table's body.
	    cleanItemControls();

	    // With no live top item but at least one row laid out, item 0 becomes the top item.
	    if ((_topItem == null || _topItem.isDisposed() == true) && k > 0) {
	        _topItem = getItem(0);
	        setTopItemInternal(_topItem);
	    }

	    setTallestRow(maxHeight);
	    setShortestRow(minHeight);

	    setJustified(true);
	    adjustScrollBars();

	    return new InternalJusitfyData(lastItem, totalHeight);
	}

	private void hideBodyControls() {
	    Control[] children = getBody().getChildren();

	    if (children == null || children.length <= 0) {
	        return;
	    }

	    for (int i = 0; i < children.length; i++) {
	        Control oneChild = children[i];
	        oneChild.setVisible(false);
	    }
	}
	public void justify() {
	    justify(true);
	}

	public void justify(boolean rejustifyAll) {
	    Canvas c = getBody();
	    if (c == null || c.isDisposed() == true) {
	        return;
	    }

	    bodyClientArea = c.getClientArea();
	    int containerHeight = bodyClientArea.height;

	    // Every Canvas widget need to be hidden before we justify
	    hideAllCanvasControls();

	    if (rejustifyAll == true) {
	        setRejustifyAll();
	    }

	    InternalJusitfyData data = internalJustify();
	    int totalHeight = data.totalHeight;
	    STableItem item = data.lastItem;

	    // More rows are fetched only when the root reports more virtual items than are loaded, the
	    // loaded rows leave the body partly empty, and the last item reached is not the last one.
	    if (item != null && getRootItem().getVirtualItemCount() > getItemCount() && totalHeight < containerHeight && !isLastestItem(item, getRootItem())) {
	        final STableItem parentItem = getStartFetchItem(item);
	        int lastItemVisibleIndex = convertPixelsToItems(containerHeight);

	        // The callback lays out again without checking the fetch condition, so each justify
	        // call asks for at most one fetch. An interrupted fetch leaves the layout as it was.
	        fireFetchEvent(parentItem.getParent(), parentItem, lastItemVisibleIndex, 1, null, new FetchCompleteListener() {
	            public void fetchInterruptted() {
	            }

	            public void fetchComplete(Object aObject) {
	                setRejustifyAll();
	                internalJustify();
	                redraw();
	            }
	        });
	    }
	}

	private void cleanItemControls() {
	    Control[] children = getChildren();

	    for (int i = 0; i < children.length; i++) {
	        Control c = children[i];
	        if (c instanceof STable == false || c.getData("tableItem") == null
	                || _tableItemMap.contains(c.getData("tableItem")) && isControlItem((STableItem) c.getData("tableItem"))) {
	            continue;
	        }
	        c.setVisible(false);
	    }
	}

	/**
	 * Places the table embedded in a control item at its row. It is shifted left by the horizontal
	 * origin so it scrolls with the columns, and moved below the header when the header is
	 * visible.
	 */
	private void adjustControlLocation(STableItem topItem, STableItem item, int verticalOrigin) {
	    if (isControlItem(item) == false) {
	        return;
	    }

	    STable control = (STable) item.getData("table");
	    int origin = getHorizontalOrigin();

	    // If the current item is not the top item, its scrollability will be 0.
	    if (topItem != item) {
	        item.setControlScrollAmount(0);
	    }

	    int headerHeight = 0;
	    if (item.getParentTable().getHeaderVisible() == true)
	        headerHeight = item.getParentTable().getHeaderHeight();
	    // Identify if the top item is scrolling.
	    if (item.getControlScrollAmount() < 0) {
	        control.setLocation(-origin, item.getControlScrollAmount() + headerHeight);
	    } else {
	        control.setLocation(-origin, verticalOrigin + headerHeight);
	    }
	    control.setVisible(true);
	    // Moved to the top of the z-order so it paints over the body content.
	    control.moveAbove(null);
	}
	/**
	 * Climbs from the last laid-out item while its parent is not the root and that parent's fetch
	 * is complete. The result is the item whose parent is asked to fetch. A null item gives null.
	 */
	private STableItem getStartFetchItem(STableItem lastItem) {
	    if (lastItem == null) {
	        return null;
	    }

	    STableItem parentItem = lastItem;
	    while (getRootItem().equals(parentItem.getParent()) == false &&
	              parentItem.getParent().isFetchCompleted(true) == true) {
	        parentItem = parentItem.getParent();
	    }

	    return parentItem;
	}
	boolean isVirtualTable() {
	    return this._virtualTable;
	}
	public int getColumnMarginLeft() {
	    return _columnMarginLeft;
	}

	public void setColumnMarginLeft(int value) {
	    _columnMarginLeft = value;
	}
	public int getCellPaddingBottom() {
	    return _cellPaddingBottom;
	}

	public int getCellPaddingLeft() {
	    return _cellPaddingLeft;
	}

	public int getCellPaddingRight() {
	    return _cellPaddingRight;
	}

	public int getCellPaddingTop() {
	    return _cellPaddingTop;
	}

	public void setCellPaddingBottom(int padding) {
	    _cellPaddingBottom = padding;
	}

	public void setCellPaddingLeft(int padding) {
	    _cellPaddingLeft = padding;
	}

	public void setCellPaddingRight(int padding) {
	    _cellPaddingRight = padding;
	}

	public void setCellPaddingTop(int padding) {
	    _cellPaddingTop = padding;
	}

	/**
	 * Get the tallest height of the item.
	 */
	public int getTallestRow() {
	    return _tallestRow;
	}

	/**
	 * Only ever grows, so the tallest row is kept across layouts even after the tall rows scroll
	 * away.
	 */
	private void setTallestRow(int value) {
	    if (this._tallestRow < value) {
	        this._tallestRow = value;
	    }
	}
	/**
	 * Adds the listener to receive expand and collapse events.
	 */
	public void addTreeListener(TreeListener listener) {
	    if (listener == null)
	        return;

	    TypedListener typedListener = new TypedListener(listener);
	    getBody().addListener(SWT.Expand, typedListener);
	    getBody().addListener(SWT.Collapse, typedListener);
	}

	public void addFetchListener(FetchListener listener) {
	    _fetchListeners.add(listener);
	}

	public void addPositionListener(PositionListener listener) {
	    _positionListeners.add(listener);
	}

	void addQuickFindListener(IQuickFindListener aQuickFindListener) {
	    _quickFindListeners.add(aQuickFindListener);
	}

	void removeQuickFindListener(IQuickFindListener aQuickFindListener) {
	    if (aQuickFindListener != null) {
	        _quickFindListeners.remove(aQuickFindListener);
	    }
	}

	public void removeAllColumns() {
	    _tableColumns.clear();

	    /* Invalidate visual column index */
	    _columns = null;
	    // Clearing the visual index makes getVisualColumn return null until it is rebuilt.
	    _twistieColumn = null;
	    this._visualColumns = null;
	}

	/**
	 * As with tree listeners, events come from the body, and a null listener is ignored.
	 */
	public void addSelectionListener(SelectionListener listener) {
	    if (listener == null)
	        return;

	    TypedListener typedListener = new TypedListener(listener);
	    getBody().addListener(SWT.Selection, typedListener);
	    getBody().addListener(SWT.DefaultSelection, typedListener);
	}

	/**
	 * Deselects the provided item.
	 */
	public void deselect(STableItem item) {
	    removeFromSelection(item);

	}

	public void deselect(STableItem[] items) {
	    for (int i = 0; items != null && i < items.length; i++) {
	        deselect(items[i]);
	    }

	}

	public void deselect(int index) {
	    // Out-of-range indices are ignored without error. deselect(start, end) relies on this for
	    // its inclusive range.
	    if (index < 0 || index >= getItemCount()) {
	        return;
	    }

	    removeFromSelection(getItem(index));

	}

	public void deselect(int[] indices) {
	    for (int i = 0; i < indices.length; i++) {
	        deselect(indices[i]);
	    }
	}
	public void deselect(int start, int end) {
	    for (int i = start; i <= end; i++) {
	        deselect(i);
	    }
	}

	/**
	 * The gutter is redrawn separately because repainting the body does not cover it.
	 */
	public void deselectAll() {
	    clearSelection();
	    if (getBody().isDisposed() == false) {
	        getBody().redraw();
	    }
	    // redraw gutter
	    redrawGutter();
	}

	public STableColumn getColumn(int index) {
	    if (index < 0 || index >= _tableColumns.size()) {
	        // SWT.error throws IllegalArgumentException here, so no column is returned for a bad
	        // index.
	        SWT.error(SWT.ERROR_INVALID_RANGE);
	    }

	    if (index > _tableColumns.size() - 1) {
	        return (STableColumn) _tableColumns.get(_tableColumns.size() - 1);
	    }
	    return (STableColumn) _tableColumns.get(index);
	}

	/**
	 * Retrieve a column located at visual index.
	 */
	public STableColumn getVisualColumn(int index) {
	    checkWidget();
	    if (index < 0 || index >= _tableColumns.size()) {
	        SWT.error(SWT.ERROR_INVALID_RANGE);
	    }

	    // removeAllColumns clears both arrays together, so a null _columns means the visual index
	    // has not been rebuilt yet.
	    if (_columns == null) {
	        return null;
	    }
	    return _visualColumns[index];
	}

	void updateVisualIndex(STableColumn column, int index) {
	    _visualColumns[index] = column;
	}

	public STableColumn getColumn(Point point) {
	    checkWidget();
	    if (point == null) {
	        SWT.error(SWT.ERROR_NULL_ARGUMENT);
	    }

	    int columnCount = getColumnCount();
	    // Column edges start at minus the scroll origin, so point.x is measured in visible body
	    // pixels.
	    int columnX = -(this.getHorizontalOrigin());
	    STableColumn[] columns = getVisualColumns();

	    if (isFreezeLeft == false && isFreezeRight == false) {
	        for (int i = 0; i < columnCount; i++) {
	            if (columns[i].isHidden() == false) {
	                if(columns[i].childrenColumn != null) {
	                    columnX += columns[i].getMergedWidth();
	    	            if (point.x < columnX) {
	    	                return columns[i];
	    	            }
	    	            // The merged width already covers the children, so they are skipped.
	    	            i += columns[i].childrenColumn.size();
	                }
	                else {
		                columnX += columns[i].getWidth();
		                if (point.x < columnX) {
		                    return columns[i];
		                }
	                }
	            }
	            else {
	                // The column 'i' is a merged parent,(some of) its children
	                // columns will be displayed.
	                if (this.isColumnMerged
	                    && columns[i].childrenColumn != null &&
	                    columns[i].getFirstMergedVisualIndex() != -1)
	                {
	                    columnX += columns[i].getMergedWidth();
	                    if (point.x < columnX)
	                        return columns[i];
	                    // skip its children columns
	                    i += columns[i].childrenColumn.size();
	                }
	            }
	        }

	        return null;
	    }

	    if (isFreezeLeft) {
	        // The left frozen edge is inclusive. Example: frozen widths 50 and 80 with x 50 give
	        // the first frozen column.
	        if (point.x >= 0 && point.x <= getLeftFreezeColumnWidth()) {
	            int freezeColumnWidth = 0;
	            ArrayList freezeColumns = getLeftFreezes();
	            for (Iterator iterator = freezeColumns.iterator(); iterator.hasNext();) {
	                STableColumn element = (STableColumn) iterator.next();
	                if (element.isHidden() == false) {
	                    freezeColumnWidth += element.getWidth();
	                    if (freezeColumnWidth >= point.x) {
	                        return element;
	                    }
	                }
	            }
	        }
	    }

	    if (isFreezeRight) {
	        int bodyWidth = Math.min(this.getWidth(), bodyClientArea.width);
	        // Example: body width 400 and right frozen width 120 start the region at 280. With
	        // widths 70 and 50, x 330 gives the first column, because 350 >= 330.
	        int start = bodyWidth - getRightFreezeColumnWidth();
	        if (point.x >= start && point.x <= bodyWidth) {
	            int freezeColumnWidth = start;
	            ArrayList freezeColumns = getRightFreezes();
	            for (Iterator iterator = freezeColumns.iterator(); iterator.hasNext();) {
	                STableColumn element = (STableColumn) iterator.next();
	                if (element.isHidden() == false) {
	                    freezeColumnWidth += element.getWidth();
	                    if (freezeColumnWidth >= point.x) {
	                        return element;
	                    }
	                }
	            }
	        }
	    }

	    for (int i = 0; i < columnCount; i++) {
	        if (columns[i].isHidden() == false) {
	            if(columns[i].childrenColumn != null) {
	                columnX += columns[i].getMergedWidth();
	                if (point.x < columnX) {
	                    return columns[i];
	                }
	                i += columns[i].childrenColumn.size();
	            }
	            else {
		            columnX += columns[i].getWidth();
		            if (point.x < columnX) {
		                return columns[i];
		            }
	            }
	        }
	    }

	    return null;

	}

	/**
	 * Retrieve column according to item and its point. Left freeze, unfreeze
	 * and right freeze are taken in consideration for horizontal display if
	 * any.
	 */
	public STableColumn getColumn(STableItem item, Point point) {
	    int x = -(this.getHorizontalOrigin());

	    STableCell[] cells = item.getCells();
	    if (!this.verticalDisplay) {

	        if (this.isFreezeLeft) {
	            if (point.x >= 0 && point.x <= getLeftFreezeColumnWidth()) {
	                int freezeColumnWidth = 0;
	                ArrayList freezeColumns = getLeftFreezes();
	                for (Iterator iterator = freezeColumns.iterator(); iterator.hasNext();) {
	                    STableColumn element = (STableColumn) iterator.next();
	                    if (element.isHidden() == false) {
	                        freezeColumnWidth += element.getWidth();
	                        if (freezeColumnWidth >= point.x) {
	                            return element;
	                        }
	                    }
	                }
	            }
	        }

	        if (this.isFreezeRight) {
	            int bodyWidth = Math.min(this.getWidth(), bodyClientArea.width);
	            int start = bodyWidth - getRightFreezeColumnWidth();
	            if (point.x >= start && point.x <= bodyWidth) {
	                int freezeColumnWidth = start;
	                ArrayList freezeColumns = getRightFreezes();
	                for (Iterator iterator = freezeColumns.iterator(); iterator.hasNext();) {
	                    STableColumn element = (STableColumn) iterator.next();
	                    if (element.isHidden() == false) {
	                        freezeColumnWidth += element.getWidth();
	                        if (freezeColumnWidth >= point.x) {
	                            return element;
	                        }
	                    }
	                }
	            }
	        }

	        for (int i = 0; i < cells.length; i++) {
	            STableColumn column = cells[i]._parentColumn;
	            if (column.isHidden() == false) {
	                if(this.isColumnMerged && column.childrenColumn != null) {
	                	// A merged group spans its parent cell and then its children. Past the
	                	// parent's endPosition, the child cells are found by visual index and
	                	// cached on the cell, so the lookup is built once.
	                	int tempWidth = x + column.getMergedWidth();
	                	if(point.x < tempWidth) {
		 	                if(point.x<cells[i].endPosition){
		 	                	return cells[i]._parentColumn;
		 	                }
		 	                else{
		 	                	if(cells[i].childCellList == null){
	 	                			ArrayList merArr = column.childrenColumn;
	 	                			ArrayList cc = new ArrayList();
	 	                			for(int m=0; m<merArr.size(); m++){
	 	                				STableColumn mercolumn = (STableColumn) merArr.get(m);
	 	                				cc.add(cells[mercolumn.getVisualIndex()]);
	 	                			}
	 	                			cells[i].childCellList = cc;
	 	                		}
	 		                	for(Iterator iterator = cells[i].childCellList.iterator(); iterator.hasNext();){
	 		    	                STableCell cell = (STableCell)iterator.next();
	 		    	                if(point.x<cell.endPosition) {
	 		    	                	return cell.getParentColumn();
	 		    	                }
	 		                	}
		 	                }
	                	}
	                	else {
	                		x = tempWidth;
	                		i += column.childrenColumn.size();
	                		continue;
	                	}
	                }
	                
	                // Widths of following spanned cells are added, so a point over them maps to
	                // the spanning column. Example: widths 100 and 60 (spanned), origin 0, x 130
	                // gives the first column.
	                x += column.getWidth();
	                for(int k = 1; i + k < cells.length && cells[i + k].isSpanned() == true; k++) {
		            	x += cells[i + k]._parentColumn.getWidth();
		            }

	                if (point.x < x) {
	                    return cells[i]._parentColumn;
	                }
	            }
	        }

	        return null;
	    }

	    int len = this.verticalLayout.size();
	    int current = 0;
	    List row = null;
	    Rectangle rectangle = getItemBounds(item);
	    int height = 0;
	    int index = 0;
	    int itemOffset = point.y - rectangle.y;
	    // vertical display
	    for (Iterator iterator = ((STableRow)item).getVerticalRowJustifyData().iterator(); iterator.hasNext();) {
	        height += ((Integer) iterator.next()).intValue();
	        if (itemOffset < height) {
	            break;
	        }
	        index++;
	    }

	    if (index < 0 || index >= len) {
	        // error
	        return null;
	    }
	    row = (List) this.verticalLayout.get(index);
	    current = 0;
	    len = row.size();
	    x = -(this.getHorizontalOrigin());
	    STableColumn column = null;
	    for (int i = current; i < len; i++) {
	        column = cells[((Integer) (row.get(i))).intValue()]._parentColumn;
	        if (column.isHidden()) {
	            continue;
	        }

	        x += column.getWidth();
	        // include the widths of the cells spanned by this one
	        for(int k = 1; i + k < len && cells[((Integer) (row.get(i + k))).intValue()].isSpanned() == true; k++) {
	        	x += cells[((Integer) (row.get(i + k))).intValue()]._parentColumn.getWidth();
	        }

	        // A right-aligned last column also takes any point past the end of its sub-row.
	        if (point.x < x || (i == len - 1 && column.getAlignment() == SWT.RIGHT)) {
	            return column;
	        }
	    }
	    return null;

	}

	/**
	 * Returns the first column whose id matches, or null if none does.
	 */
	public STableColumn getColumn(String id) {

	    STableColumn column = null;
	    STableColumn[] sTableColumn = this.getColumns();

	    // search table columns to find the column
	    for (int i = 0; i < sTableColumn.length; i++) {
	        if (sTableColumn[i].getId().equals(id)) {
	            column = sTableColumn[i];
	            break;
	        }
	    }

	    return column;

	}

	public int getColumnCount() {
	    return _tableColumns.size();
	}

	public STableColumn[] getColumns() {
	    STableColumn[] columns = new STableColumn[_tableColumns.size()];
	    return (STableColumn[]) _tableColumns.toArray(columns);
	}

	public int getGridLineWidth() {
	    return 1;
	}

	public int getHeaderHeight() {
	    // Zero when the header is hidden or not created yet.
	    if (_headerVisible != true || _header == null) {
	        return 0;
	    }
	    return _header.getHeight();

	}

	public boolean getHeaderVisible() {
	    return _headerVisible;
	}

	public STableItem getItem(int index) {
	    int itemCount = this.getRootItem().getItemCount();
	    // An index at or beyond the item count gives null instead of an error.
	    if(itemCount==0 || index >= itemCount){
	    	return null;
	    }
	    return this.getRootItem().getItem(index);
	}

	STableItem getItem(CollectionPosition position) {
	    return this.getRootItem().getItem(position);
	}

	/**
	 * Map an item located at indicated index to a CollectionPosition.
	 */
	private STableItem getItemByScreenIndex(int index, CollectionPosition position) {
	    ListIterator it = getItemListIterator(false, true);
	    ArrayList levelList = new ArrayList();
	    int preExpandedCount = 0, currentExpandedCount = 0;
	    STableItem topItem = null;
	    for (int i = 0; i < 100; i++) {
	        levelList.add(null);
	    }

	    while (it.hasNext()) {
	        int offset = 0;
	        STableItem item = (STableItem) it.next();
	        topItem = item;
	        int level = item.getCollectionPosition().getLevel();
	        // Entering a level drops that slot and any deeper slots left from the previous branch.
	        // Each dropped item that was expanded adds its virtual child count to
	        // preExpandedCount.
	        for (int i = level; levelList.get(i) != null; i++) {
	            STableItem fromUpperLevel = (STableItem) levelList.get(i);
	            if (fromUpperLevel.isExpanded()) {
	                preExpandedCount += fromUpperLevel.getVirtualItemCount();
	            }
	            levelList.set(i, null);
	        }
	        // add this item to indicated level
	        levelList.set(level, item);
	        // calculate how many items before it
	        for (int i = 0; i < level; i++) {
	            STableItem ancestor = (STableItem) levelList.get(i);
	            offset += ancestor.getCollectionPosition().getOffset() + 1;
	        }
	        // Each ancestor adds its offset plus one for its own row. Example: a level-1 item at
	        // offset 2 under a top-level item at offset 3, with 5 expanded rows before it, gives 4
	        // + 2 + 5 = 11.
	        int currentScreenIndex =
	          offset + item.getCollectionPosition().getOffset() + preExpandedCount;

	        if (currentScreenIndex == index) {
	            return item;
	        } else if (currentScreenIndex > index) {
	            break;
	        }
	    }
	    // The index may locate in the following children of top item
	    if (it.hasNext() && preExpandedCount > 0) {
	        STableItem parent = topItem;
	        while (parent.getParent() != getRootItem()) {
	            parent = parent.getParent();
	        }
	        topItem = parent;
	    } else {
	        topItem = null;
	        currentExpandedCount += index - preExpandedCount;
	        position.setOffset(currentExpandedCount);
	        position.setLevel(0);
	    }
	    return topItem;
	}

	/**
	 * Get the item located at indicated point, and returns null if not found.
	 */
	public STableItem getItem(Point point) {
	    checkWidget();
	    if (point == null) {
	        SWT.error(SWT.ERROR_NULL_ARGUMENT);
	    }
	    STableItem result = null;
	    int height = 0;
	    ListIterator it = getItemListIterator(getTopItemInternal());
	    while (it.hasNext()) {
	        STableItem item = (STableItem) it.next();
	        if (!item.isVisible()) {
	            continue;
	        }
	        int itemHeight = item.getDisplayHeight();
	        if (height + itemHeight > point.y) {
	            result = item;
	            break;
	        }
	        height += itemHeight;
	    }
	    return result;
	}

	/**
	 * Get the cell located at the specific point, or null if there is none.
	 */
	public STableCell getCell(Point point) {
	    checkWidget();
	    if (point == null) {
	        SWT.error(SWT.ERROR_NULL_ARGUMENT);
	    }
	    // this item locates by the x and y
	    STableItem item = getItem(point);
	    if (item == null) {
	        return null;
	    }

	    STableColumn column = getColumn(item, point);
	    if (column == null) {
	        return null;
	    }

	    // Retreive index according to table's layout
	    int index = -1;
	    // Cells are indexed by column index in vertical display and by visual index otherwise.
	    if(this.isVerticalDisplay()){
	        index = column.getIndex();
	    }
	    else{
	        index = column.getVisualIndex();
	    }

	    return item.getCell(index);

	}

	public int getItemCount() {
	    return getRootItem().getItemCount();
	}

	/**
	 * Return the font height of the body plus the top and bottom cell padding.
	 */
	public int getItemHeight() {
	    GC gc = new GC(getBody());
	    FontMetrics fontMetrics = gc.getFontMetrics();
	    if (gc != null) {
	        gc.dispose();
	    }
	    return fontMetrics.getHeight() + getCellPaddingTop() + getCellPaddingBottom();
	}

	/**
	 * Includes virtual items but only those the iterator treats as visible.
	 */
	public STableItem[] getItems() {
	    ArrayList list = new ArrayList(0);
	    ListIterator it = getItemListIterator(true, true);
	    while(it.hasNext() == true) {
	        list.add(it.next());
	    }
	    STableItem[] itemArray = new STableItem[list.size()];
	    list.toArray(itemArray);
	    return itemArray;
	}
	public boolean getLinesVisible() {
	    return _linesVisible;
	}
	STableItem.TreeVirtualIterator getItemVirtualIterator(STableItem besideItem, boolean alsoVirtual) {
	    // A null start item means the first child of the root.
	    if(besideItem == null) {
	        besideItem = this.getRootItem().getItem(0);
	    }
	    return getRootItem().getTreeVirtualIterator(besideItem, alsoVirtual);
	}
	ListIterator getItemListIterator() {
	    return getItemListIterator(getRootItem().getItem(0));
	}
	ListIterator getItemListIterator(STableItem besideItem) {
	    return getItemListIterator(besideItem, false);
	}
	ListIterator getItemListIterator(STableItem besideItem, boolean alsoVirtual) {
	    return getItemListIterator(besideItem, alsoVirtual, false);
	}
	ListIterator getItemListIterator(STableItem besideItem, boolean alsoVirtual, boolean visibleItemOnly) {
	    return getRootItem().getTreeIterator(besideItem, alsoVirtual, visibleItemOnly);
	}
	ListIterator getItemListIterator(boolean alsoVirtual, boolean visibleItemOnly) {
	    return getItemListIterator(getRootItem().getItem(0), alsoVirtual, visibleItemOnly);
	}

	public ListIterator getItemIterator(){
	    return getItemListIterator(true, true);
	}
	private STableItem[] getSelectionItem() {
	    STableItem[] result = new STableItem[_selectionList.size()];
	    return (STableItem[]) _selectionList.toArray(result);
	}
	
	public STableItem[] getSelection() {
		STableItem[] selection = getSelectionItem();
		// With gutter selection this never returns null; an empty array stands in for no
		// selection.
		if (getGutterSelectionEnabled()) {
			if (selection != null && selection.length > 0) {
				return selection;
			} else {
				return new STableItem[0];
			}
		}
		return selection;
		
	}
	
	public int getSelectionCount() {
		return _selectionList.size();
	}

	public int getSelectionIndex() {
		if(getSelectionCount()>0){
			// Prefers the focus item when it is selected, otherwise the earliest entry in the
			// selection list.
			STableItem item=getFocusItem();
			if(item!=null && item.isSelected()){
				return indexOfScreen(item);
			}else{
				return indexOfScreen((STableItem) _selectionList.get(0));
			}
		}else{
			return -1;
		}
	}

	public int[] getSelectionIndices() {
		int[] indices = new int[_selectionList.size()];
		ListIterator itr = _selectionList.listIterator();
		int counter = 0;
		while (itr.hasNext()) {
			STableItem item = (STableItem) itr.next();
			indices[counter++] = indexOfScreen(item);
		}
		return indices;
	}

	/**
	 * Returns 0, not -1, when there is no top item.
	 */
	public int getTopIndex() {
		STableItem item = getTopItemInternal();
		return (item != null) ? indexOfScreen(item) : 0;
	}

	/**
	 * The width stays cached until isWidthDirty is set back to true. With merged columns, a parent
	 * adds its merged width, a child adds nothing, and an unmerged column adds its own width.
	 */
	public int getWidth() {
		if (!verticalDisplay) {
			if (!isWidthDirty) {
				return tableWidth;
			}
			int totalWidth = 0;
			STableColumn[] columns = getColumns();
			for (int i=0; i < columns.length; i++) {
				if (!columns[i].isHidden()) {
					if (!isColumnMerged) {
						totalWidth += columns[i].getWidth();
					} else {
						if (columns[i].childrenColumn != null) {
							totalWidth += columns[i].getMergedWidth();
						} else if (columns[i].parentColumn == null) {
							totalWidth += columns[i].getWidth();
						}
					}
				}
			}
			tableWidth = totalWidth;
			isWidthDirty = false;
			return totalWidth;
		} else { /* vertical mode */
			// Vertical mode always follows the client width and pushes it to the layout as the
			// wrap width.
			int width = bodyClientArea.width;
			getVerticalLayoutData().setWrapWidth(width);
			return width;
		}
	}

	int getHeight() {
		int rowHeight = 0;
		ListIterator itr = getItemListIterator();
		while (itr.hasNext()) {
			STableItem item = (STableItem) itr.next();
			rowHeight += item.getDisplayHeight();
		}
		return rowHeight;
	}

	public int indexOf(STableColumn column) {
		checkWidget();
		if (column == null)
			SWT.error(SWT.ERROR_INVALID_ARGUMENT);
		if (column.isDisposed())
			return -1;
		return column.getIndex();
	}

	public int indexOf(STableItem item) {
		checkWidget();
		if (item == null)
			SWT.error(SWT.ERROR_INVALID_ARGUMENT);
		return getRootItem().indexOf(item);
	}

	public int indexOf(CollectionPosition position) {
		return getRootItem().indexOf(position);
	}

	/**
	 * Returns 0 for a null or disposed item. In mode 1 it adds the offsets of each ancestor plus
	 * one per ancestor level. It also adds the virtual count of every expanded item that is not an
	 * ancestor.
	 */
	int indexOfScreen(STableItem item) {
		if (item == null || item.isDisposed()) return 0;
		int displayIndex = 0;
		int tableMode = getTableMode();
		if (tableMode == 0 || tableMode == 2) {
			displayIndex = item.getCollectionPosition().getOffset();
		} else if (tableMode == 1) {
			ListIterator itr = this.getItemListIterator(false, true);
			while (itr.hasNext()) {
				STableItem currentItem = (STableItem) itr.next();
				if (currentItem.equals(item)) {
					displayIndex += currentItem.getCollectionPosition().getOffset();
					return displayIndex;
				}
				if (item.isOffspring(currentItem)) {
					displayIndex += currentItem.getCollectionPosition().getOffset();
					displayIndex++; //plus one to leave out the root itself.
				} else {
					if (currentItem.isExpanded()) {
						displayIndex += currentItem.getVirtualItemCount();
					}
				}
			}
		}
		return displayIndex;
	}

	public void remove(STableItem item) {
		if (item == null)
			SWT.error(SWT.ERROR_INVALID_ARGUMENT);
		if (item.isDisposed())
			SWT.error(SWT.ERROR_INVALID_ARGUMENT);

		// The neighbour must be found before removal, while the sibling links still hold. The
		// previous sibling is used when the item is last.
		STableItem nextItem = item.getNextSibling(false,false);
		if (nextItem == null) {
			nextItem = item.getPreviousSibling(false,false);
		}

		if (item.getParent() != null) {
			item.getParent().remove(item);
		} else {
			getRootItem().remove(item);
		}
		if(item.isSelected()){
			removeFromSelection(item);
		}


		if (item == null || item.equals(getTopItemInternal())) {
			setTopItemInternal(nextItem);
		}
		if (item == null || item.equals(getFocusItem())) {
			setFocusItem(nextItem);
		}
		// Anchor and mouse-down item may point at the removed row, so both are cleared.
		setAnchorItem(null);
		setMouseDownItem(null);
		justify();
		redraw();
	}	
		
	public void removeAll() {
		checkWidget();
		getRootItem().removeAll();
		// The item map is cleared with the tree, and the table is marked unjustified so layout is
		// rebuilt.
		_tableItemMap.clear();
		setJustified(false);
		redraw();
	}

	public void removeFetchListener(FetchListener listener) {
		if (_fetchListeners != null) {
			this._fetchListeners.remove(listener);
		}
	}

	public void removePositionListener(PositionListener listener) {
		if (_positionListeners != null) {
			this._positionListeners.remove(listener);
		}
	}
	
	public void removeSelectionListener(SelectionListener listener) {
		Listener[] listeners = this.getBody().getListeners(SWT.Selection);
		for (int i = 0; i < listeners.length; i++) {
			if (listeners[i] instanceof TypedListener
					&& ((TypedListener) listeners[i]).getEventListener() == listener) {
				this.getBody().removeListener(SWT.Selection, listeners[i]);
				this.getBody().removeListener(SWT.DefaultSelection, listeners[i]);
				break;
			}
		}
	}

	public void select(STableItem item) {
		checkWidget();
		if (item == null)
			SWT.error(SWT.ERROR_INVALID_ARGUMENT);
		if (item.isDisposed())
			SWT.error(SWT.ERROR_INVALID_ARGUMENT);
		select(item, true);
	}

	private void unselect(STableItem item) {
		checkWidget();
		if (item == null)
			SWT.error(SWT.ERROR_INVALID_ARGUMENT);
		if (item.isDisposed())
			SWT.error(SWT.ERROR_INVALID_ARGUMENT);
		select(item, false);
	}

	private void select(STableItem item, boolean selected) {
		if (item != null) {
			if (selected) {
				addToSelection(item);
			} else {				
				removeFromSelection(item);
			}
		}
	}

	/**
	 * Shift+arrow handling: extends or shrinks the range by one item from the focus item, based on
	 * the arrow direction. It needs keySatus and a non-null focus item.
	 */
	private void select(STableItem item, STableItem item1, boolean isShift) {
		STableItem topItem, bottomItem;

		topItem = item;
		bottomItem = item1;

		if (topItem.isDisposed() || bottomItem.isDisposed()
				|| keySatus == null)
			return;

		boolean direction = keySatus.isArrowDown();
		STableItem lastSelected = getFocusItem();
		boolean isTopItem = isFirstItem(lastSelected,lastSelected.getParent());
		boolean isBottomItem = isLastestItem(lastSelected, lastSelected.getParent());
		// extends or shrinks the selection depending on the arrow direction
		if (topItem.isBefore(bottomItem)) {
			if (!direction && !topItem.equals(bottomItem)) {
				if (!topItem.isSelected()) {
					select(topItem);
				}
			} else if (!isBottomItem && (!isTopItem || !topItem.equals(bottomItem))) {
				unselect(lastSelected);
			}


		} else {
			if (direction) {
				if (!topItem.isSelected()) {
					select(topItem);
				}
			} else {
				if(!isTopItem)
					unselect(lastSelected);
			}
		}
		return;
	}	
	
	private void select(STableItem topItem, STableItem bottomItem) {
		// If topItem is disposed the ends are swapped; if both are disposed nothing happens.
		if (topItem.isDisposed()) {
			STableItem temp = topItem;
			topItem = bottomItem;
			bottomItem = temp;
			if (topItem.isDisposed())
				return;
		}
		// forward
		if (topItem.isBefore(bottomItem)) {
			// Each item up to and including bottomItem is selected. If bottomItem is never
			// reached, selection runs to the end of the list.
			ListIterator itr = getItemListIterator(topItem, true, true);
			while (itr.hasNext()) {
				STableItem item = (STableItem) itr.next();
				select(item);
				if (item.equals(bottomItem))
					break;
			}
		} else { // backward
			ListIterator itr = getItemListIterator(topItem, true, true);
			while (itr.hasPrevious()) {
				STableItem item = (STableItem) itr.previous();
				select(item);
				if (item.equals(bottomItem))
					break;
			}
			return;
		}
	}
	
	public void selectAll() {
		if (!allowsMultipleSelection()) {
			return;
		}
		if (isVirtualTable()) {	
			// Offsets are inclusive: positions 10 to 59 give 50 items.
			int count = getLastCollectionPosition().getOffset() - getFirstCollectionPosition().getOffset() + 1;
			fireFetchEvent(getRootItem(),getRootItem().getFirst(false, false), count, -2147483647, null, new FetchCompleteListener() {
				public void fetchInterruptted() {
					
				}

				public void fetchComplete(Object target) {
					setSelection(getRootItem().getFirst(false, false),getRootItem().getLast(false, false));				
				}				
			});
			// Selects the items present now, then again once the fetch completes and all rows
			// exist.
			setSelection(getRootItem().getFirst(false, false),getRootItem().getLast(false, false));	
		} else {
			setSelection(getRootItem().getFirst(false, false),getRootItem().getLast(false, false));
		}				
	}		
	
	public boolean forceFocus() {
		return getBody().forceFocus();
	}	
	
	public void setFont(Font newFont){
		// In high contrast the font is fixed to the system font, and setFont is ignored.
		if (isHighContrast) {
		    return;
		}
		super.setFont(newFont);
		Skin skin = getSkin();
		if (skin != null && skin instanceof StyledTableSkin) {
		    ((StyledTableSkin) skin).setTableCellFont(newFont);
		}
		// Row heights depend on the font, so every item must be re-justified.
		setRejustifyAll();
	}

	public Font getFont(){
		if (isHighContrast) {
		    return getDisplay().getSystemFont();
		}
		Font font = null;
		Skin skin = getSkin();
		if (skin != null && skin instanceof StyledTableSkin) {
		    font = ((StyledTableSkin) skin).getTableCellFont();
		}
		if (font == null) {
		    font = super.getFont();
		}
		return font;
	}
	
	void setRejustifyAll() {
		setJustified(false);
		ListIterator itr = getItemIterator();
		if (itr != null) {
			STableItem item = null;
			while (itr.hasNext()) {
				item = (STableItem) itr.next();
				item.setJustified(false);
			}
		}
	}	
	
	public void setHeaderVisible(boolean visible) {
		if (visible != _headerVisible) {
			if (visible) {
				// Listeners and accessibility are hooked only after the header exists. The gutter
				// margin header is kept in step with visibility.
				_header = new STableHeader(this, 538705928);
				_headerVisible = true;
				hookHeaderListeners();
				initAccessibleHeader();
			} else {
				_header.dispose();
				_header = null;
				_headerVisible = false;
			}
			if (gutterSelectionEnabled) {
				getSelectionMargin().setTableMarginHeaderVisible(visible);
			}
			layout(false);			
		}
	}

	public void setVirtualRange(CollectionPosition first, CollectionPosition last) {
		// An inverted range empties the table but keeps the previous range and virtual flag.
		if (first.compareTo(last) > 0) {
			getRootItem().setVirtualItemCount(0);
			return;
		}
		_virtualTable = true;
		_firstPosition = first;
		_lastPosition = last;
		_deltaVirtualCount = 0;
		// Positions 100 to 149 give a virtual count of 50.
		getRootItem().setVirtualItemCount(_lastPosition.getOffset() - _firstPosition.getOffset() + 1);
	}

	public void adjustScrollBars() {
		// Re-entry guard, since scrolling and setting values below can lead back here. The early
		// returns come before the increment so the depth stays balanced.
		if (_adjustScrollBarsDepth > 2) {
			return;
		}
		ScrollBar vScrollBar = getBody().getVerticalBar();
		boolean visibleVScrollBar = false;
		ScrollBar hScrollBar = getBody().getHorizontalBar();
		boolean visibleHScrollBar = false;

		if (hScrollBar != null) {
			int hClientArea = bodyClientArea.width;
			int width = getWidth();
			visibleHScrollBar = (width > hClientArea);
			if (visibleHScrollBar && horizontalBarVisible) {
				if(!hScrollBar.isEnabled()) hScrollBar.setEnabled(true);
				
				int selection = getHorizontalOrigin();
				int minimum = 0;
				int maximum = width;
				int thumb = hClientArea;
				int increment = 50;
				int pageIncrement = hClientArea;
				
				// If the page would run past the total width, scroll by the gap between the bar's
				// selection and the stored origin so the view does not hang past the right edge.
				if (selection + pageIncrement > maximum) {
					int increSelection = hScrollBar.getSelection()-getHorizontalOrigin();
					scrollHorizontal(increSelection);
				}
				hScrollBar.setValues(selection, minimum, maximum, thumb, increment, pageIncrement);
				if (!hScrollBar.getVisible()) {
					hScrollBar.setVisible(true);
				}
			} else {
				// Hiding the bar first scrolls back by one page so content is not left shifted.
				if(hScrollBar!=null && hScrollBar.getVisible()) {
					int increSelection = -(hScrollBar.getPageIncrement());
					scrollHorizontal(increSelection);
				    hScrollBar.setVisible(false);
				}
			}
		}
		if (!isTableActive() && getBody().getVerticalBar()!=null) {
			getBody().getVerticalBar().setEnabled(false);
			return;
		}
		//Drawing prep work..
		STableItem topItem = getTopItemInternal();
		STableItem bottomItem = getBottomItem(false);
    	
		int vVirtualItemCount = getVirtualTableCount(false);	
		int vScollBarOrigin = getTopIndex();
		int clientAreaHeight = bodyClientArea.height;
		if (getTallestRow()==0){
			if ((vScrollBar !=null) && (!vScrollBar.isDisposed())  && (vScrollBar.isVisible()))   vScrollBar.setVisible(false);
			return;
		}
		if (topItem==null || topItem.isDisposed() || bottomItem==null || bottomItem.isDisposed()){
			if ((vScrollBar !=null) && (!vScrollBar.isDisposed())) 	vScrollBar.setVisible(false);	
			return;
		}

		// With a 400 pixel client and a tallest row of 20, 20 rows fit. Rows 10 to 29 on screen
		// give displayableItemsLength 20, and invisibleItemsLen is the virtual count minus 20.
		int clientAreaCountOfItems = clientAreaHeight / getTallestRow() ;
		int bottomItemOffSet = bottomItem._showIndex;
		int topItemOffSet = topItem._showIndex;
		int displayableItemsLength = bottomItemOffSet - topItemOffSet + 1;
		int invisibleItemsLen = vVirtualItemCount - displayableItemsLength;

		if (vScrollBar == null && hScrollBar == null) {
			return;
		}
		_adjustScrollBarsDepth++;
		if (vScrollBar !=null){
			if (invisibleItemsLen > 0 && displayableItemsLength > 0 && (vVirtualItemCount > clientAreaCountOfItems || vScollBarOrigin > 0)) {
				visibleVScrollBar = true;
			}
		}
		if (visibleVScrollBar) {
			if(!vScrollBar.isEnabled()) vScrollBar.setEnabled(true);
			
			int selection = vScollBarOrigin;
			int minimum = 0;
			int maximum = vVirtualItemCount;
			int thumb = Math.max(displayableItemsLength, 0);
			int increment = 1;
			int pageIncrement = Math.max(displayableItemsLength, 0);
			verticalBarCurrentSelection = selection;
			
			// In twistie scrolling the range comes from _vertScrollBarMax. Values are reset only
			// when the top or bottom item changed since the last call, which is recorded below.
			if (!getScrollingByTwistie()) {
			vScrollBar.setValues(selection, minimum, maximum, thumb, increment, pageIncrement);
			}else{
				if(_dragEnd){
					boolean isLast = true;
					_dragEnd = false;
					if(bottomItem!=null){
						isLast = isLastestItem(bottomItem,getRootItem());
					}
					if(isLast && getTumblerPosition(bottomItem)>= _categorizedViewTopLevelEntries){
						vScrollBar.setSelection(_vertScrollBarMax);
					}
				}else{
					if(!_topItem.equals(firstTopItemInLastCallOfAdjustment) || !bottomItem.equals(lastBottomItemInLastCallofAdjustment)){
						vScrollBar.setValues(positionScrollBarByTwiste(), minimum, _vertScrollBarMax, 1, increment, pageIncrement);
					}
				}
				firstTopItemInLastCallOfAdjustment = _topItem;
				lastBottomItemInLastCallofAdjustment = bottomItem;
			}

			if (!vScrollBar.getVisible()) {
				vScrollBar.setVisible(true);
			}
		} else {
			if (vScrollBar != null && vScrollBar.getVisible()) {
				vScrollBar.setVisible(false);
			} 
			setTopItemInternal(getRootItem().getFirst(false, false));
		}
		_adjustScrollBarsDepth--;
	}
		
	public int getHorizontalOrigin() {
		return _horizontalOrigin;
	}
	
	/**
	 * Sums row heights from the top item until the client height is filled. A partly shown last
	 * row steps back at most two items unless fullyVisible is false.
	 */
	public STableItem getBottomItem(boolean fullyVisible) {
		int tableHeight = bodyClientArea.height;
		STableItem topItem = getTopItem();
		if (topItem == null) {
			return null;
		}
		ListIterator itr = getItemListIterator(topItem, false);
		int totalHeight = 0;
		STableItem item = topItem;
		while (totalHeight < tableHeight && itr.hasNext()) {
			item = (STableItem) itr.next();
			totalHeight = totalHeight + item.getHeight();
		}
		
		if (item != topItem && !fullyVisible && totalHeight > tableHeight) {
			itr = getItemListIterator(item, false);
			for (int i = 0; itr.hasPrevious() && i < 2; i++) {
				item = (STableItem) itr.previous();
			}
		} 
		return item;
	}
	
	private void hookHeaderListeners() {		
		_headerListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {					
					case SWT.Paint:
						onHeaderPaint(event);
						break;										
				}				
			}
		};	
		
		int[] headerUIEvents = new int[] {							
			SWT.Paint,
		};		
		for (int i = 0; i < headerUIEvents.length; i++) {
			_header.addListener(headerUIEvents[i], _headerListener);		
		}		    
	}

	protected void onHeaderPaint(Event event) {
		if (getHeaderVisible()) {
			((STableHeader)getHeader()).paint(event);
		}		
	}
	
	public void setLinesVisible(boolean visible) {		
		_linesVisible = visible;
	}
	
	public void setLineStyle(int lineStyle) {
		_lineStyle = lineStyle;
		Skin skin = getSkin();
		if (skin != null && skin instanceof StyledTableSkin) {
		    ((StyledTableSkin) skin).setTableRowBorderStyle(lineStyle);
		}
	}

	public int getLineStyle() {
		return _lineStyle;
	}
	
	public void setLineColor(Color color) {
		_lineColor = color;
		Skin skin = getSkin();
		if (skin != null && skin instanceof StyledTableSkin) {
		    ((StyledTableSkin) skin).setTableCellBorderColor(color);
		}
	}

	public Color getLineColor() {
		if (this._lineColor == null) {
			return getDisplay().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW);
		} else {
			return this._lineColor;
		}
	}

	/**
	 * Header accessors need a visible header; hiding it sets _header to null.
	 */
	public void setHeaderLines(int lines) {
		_header.setLines(lines);
	}
	
	public int getHeaderLines() {
		return _header.getLines();
	}
	
	public void setHeaderStyles(int style) {
		_header.setHeaderStyle(style);
	}
	
	public int getHeaderStyles() {
		return _header.getHeaderStyle();
	}
		
	public void setHeaderBackground(Color color) {
		_header.setBackground(color);
		Skin skin = getSkin();
		if (skin != null && skin instanceof StyledTableSkin) {
		    ((StyledTableSkin) skin).setTableHeaderBackgroundColor(color);
		}
	}

	public void select(int index) {
		deselectAll();
		select(getItem(index));
		// An index of -1 leaves the focus item unchanged.
		if (index != -1) {
			setFocusItem(getItem(index));
		}
		showSelection();
	}

	/**
	 * Focus goes to topItem, or to bottomItem in single selection mode.
	 */
	private void setSelection(STableItem topItem,STableItem bottomItem) {
		deselectAll();
		select(topItem,bottomItem);
		STableItem item = topItem;
		if (!allowsMultipleSelection()) {
			item = bottomItem;
		}
		if (item != null) {
			setFocusItem(item);
		}
		showSelection();
	}
	
	public void select(STableItem[] items, boolean anchorAndFocus) {
		select(items);
		if (anchorAndFocus) {
			showSelection();
		}
	}

	public void addSelection(STableItem[] items) {
		if (items == null)
			return;
		int length = items.length;
		if (length == 0)
			return;

		// In single selection mode nothing is added once something is selected, and only items[0]
		// is considered.
		if (!allowsMultipleSelection()) {
			if (_selectionList != null && _selectionList.size() > 0) {
				return;
			}
			length = 1;
		}

		STableItem lastSelectedItem = null;
		// Runs from last to first, so lastSelectedItem ends as the lowest-index non-null item.
		// Focus and anchor are set only when there is no live focus item.
		for (int i = length - 1; i >= 0; i--) {
			if (items[i] != null) {
				lastSelectedItem = items[i];
				select(items[i]);
			}
		}
		if (_focusItem != null && !_focusItem.isDisposed())
			return;
		if (lastSelectedItem != null && !lastSelectedItem.isDisposed()) {
			setFocusItem(lastSelectedItem);
			setAnchorItem(lastSelectedItem);
		}
	}
	
	public void select(STableItem[] items) {
		if (items == null) return;
		// The old selection is cleared even when the array is empty. In single selection mode only
		// items[0] counts, so a null first entry selects nothing.
		deselectAll();

		int length = items.length;
		if (length == 0) return;
		if (!allowsMultipleSelection()) {
			length = 1;
		}

		STableItem firstSelectedItem = null;
		for (int i = 0; i < length; i++) {
			if (items[i] != null) {
				if (firstSelectedItem == null) {
					firstSelectedItem = items[i];
				}
				select(items[i]);
			}
		}
		
		if (firstSelectedItem != null && !firstSelectedItem.isDisposed()) {
			// With gutter selection the focus and anchor are left unchanged.
			if ((_focusItem == null || _focusItem.isDisposed()) && !gutterSelectionEnabled) {
    			setFocusItem(firstSelectedItem);
    			setAnchorItem(firstSelectedItem);
    		}
		}
	}

	public void setTopIndex(int index) {
		STableItem item = getItem(index);
		setTopItem(item);
	}
	
	public void setTopItem(STableItem item) {
		setTopItemInternal(item);
	}
	
	public void showItem(STableItem item) {
	  showItem(item, 0);
	}

	
	/**
	 * Shows the focus item in the receiver's viewable area if it is selected,
	 * or always when gutter selection is enabled.
	 */
	public void showSelection(){
		STableItem focusedItem = getFocusItem();

		if ((focusedItem != null && focusedItem.isSelected()) || getGutterSelectionEnabled()) {	
			showItem(focusedItem);
		}
	}
	
	/**
	 * Shows the item in the receiver's viewable area, fetching missing items as needed.
	 * Nothing is done for a null item or once the recursion count exceeds one.
	 *
	 * @param item the item to be shown
	 * @param recurseCount the number of times this call has been repeated after a fetch
	 */
	void showItem (STableItem item, int recurseCount) {		
		if (item == null) {
			return;
		}
		
		// Fetch completions call back with recurseCount + 1, so there are at most two passes. This
		// keeps a fetch that never brings the item into range from looping.
		if (recurseCount > 1) {
			return;
		}
		Rectangle itemBounds = getItemBounds(item);
		Rectangle rect1 = getCopy(bodyClientArea);

		STableItem dest = null;
		int scrollPixels = 0;

		// getItemBounds reports MIN_VALUE for an item above the view and MAX_VALUE for one below;
		// any other y means the item is at least partly in view.
		if (itemBounds.y == Integer.MIN_VALUE) {
			// Item is above top of table.
			try {
				dest = calcDestItem(item, rect1.height, true);
			} catch (NoSuchTableItemException nstie) {
				int items = convertPixelsToItems(rect1.height);
				fireFetchEvent(nstie.parent, nstie.lastItem, items, 
						nstie.type, item, new FetchCompleteListener() {
					public void fetchComplete(Object o) {
						STableItem top = (STableItem) o;
						setTopItemInternal(top);
						checkTopItemBeforePainting();
						justify();
						adjustEditControl();
						
						return;					
					}
					
					public void fetchInterruptted() {
						return;
					}
				});
				
			}	
			setTopItemInternal(item);
			checkTopItemBeforePainting();
			justify();
			adjustEditControl();
			return;
		}

		if (itemBounds.y == Integer.MAX_VALUE) {
			// Item is below the bottom of the table.
			STableItem topItem = null;			
			try {
				// Walks back far enough that the item ends up on the last row. For a 300-pixel
				// body and a 20-pixel item, that is 281 pixels.
				topItem = calcDestItem(item, -rect1.height + item.getHeight() - 1, false);
			} catch (NoSuchTableItemException nstie) {
				int items = convertPixelsToItems(rect1.height);
				// The context carries the item and the recursion count through the asynchronous
				// fetch into the callback.
				ScrollContext context = new ScrollContext();
				context.item = item;
				context.recurseCount = recurseCount;
				fireFetchEvent(nstie.parent, nstie.lastItem, items, 
						2, context, new FetchCompleteListener() {
					public void fetchComplete(Object o) {
						// process
						ScrollContext context = (ScrollContext) o;
						STableItem item = context.item;
						
						int heightDelta = bodyClientArea.height - item.getHeight();
						STableItem top = null;
						try {
							top = calcDestItem(item, -heightDelta, false);
						} catch (NoSuchTableItemException nstie) {
							// Should not get here in this fetch loop
							return;
						}
						setTopItemInternal(top);
						getBody().redraw();
						redrawGutter();
						showItem(item, context.recurseCount + 1);	
						return;					
					}
					
					public void fetchInterruptted() {
						return;
					}
				});
			}		
			try {
				dest = calcDestItem(item, item.getHeight() + 1, true);
			} catch (NoSuchTableItemException nstie) {
				fireFetchEvent(nstie.parent, nstie.lastItem, 1, 
						1, item, new FetchCompleteListener() {
					public void fetchComplete(Object o) {					
						getBody().redraw();
						redrawGutter();
						adjustEditControl();
						adjustScrollBars();
						return;
					}
					
					public void fetchInterruptted() {
						return;
					}
				});
			}
			if (topItem != null) {	
				setTopItemInternal(topItem);
				getBody().redraw();
				redrawGutter();
			}
		}
		else if (itemBounds.y < 0 || itemBounds.y + item.getHeight() >= rect1.height) {
			// The item is partially visible.
			if (itemBounds.y > 0) {
				// Determine if we have to scroll up an entire page.
				STableItem bottomItem = getBottomItem(false);
				
				try {
					if (calcDistance(bottomItem, item, false) + item.getHeight() - bottomItem.getHeight() > 0) {				
						dest = calcDestItem(item, -rect1.height, false);
						if (dest != null) {
							// With a 200-pixel body, an item more than 300 pixels down is jumped
							// to directly; a closer one is scrolled smoothly by the pixel gap
							// between dest and the current top.
							if (itemBounds.y > rect1.height * 3/2) {
								// The item is 1.5 pages from the top so set the item to the top.
								setTopItemInternal(dest);
								justify(false);
								adjustEditControl();
								getBody().redraw();
							}
							
							else {
								// The item is less than 1.5 pages from the top so do a smooth scroll.
								Rectangle a = dest.getBounds();
								Rectangle b = getTopItem().getBounds();
								STable.this.offset = a.y - b.y;
								scrollToY();		
								setTopItemInternal(dest);
								justify(false);
							}
						}
					}
				} catch (NoSuchTableItemException nstie) {
					return;					
				}					
			}
			
			else if (itemBounds.y < 0){	
				// The item is partially visible.
				if (-itemBounds.y < rect1.height >> 1) {
					this.offset = itemBounds.y;
					scrollToY();		
					setTopItemInternal(item);
					justify(false);
				}
				
				else {
					setTopItemInternal(item);
					checkTopItemBeforePainting();
					justify(false);
					adjustEditControl();
					getBody().redraw();
				}
			}	
		}
		redrawGutter();
	}
	
	/**
	 * Ensures the last Top Item position is adjusted properly.
	 */
	public void checkTopItemBeforePainting() {	
		ensureLastPositionAtBottom(0, new DisplayUIJob("checkTopItemBeforePaintingUIJob") { //$NON-NLS-1$
	            public void runInUIThread() {
	        	// The job runs later, so the body may have been disposed by then.
	        	if(getBody() == null || getBody().isDisposed()) return;
	        	getBody().redraw();
				redrawGutter();
				adjustEditControl();
	        }
	    });	
	}
	
	public boolean isTableActive() {
		return _isActive;
	}
	
	public void enabledGrayout(boolean enabledGrayout) {
		_isGrayoutEnabled = enabledGrayout;
	}
	
	public void setTableActive(boolean isActive) {
		_isActive = isActive;
		// The vertical bar may be absent, and the margin may be null or already disposed.
		if(getBody().getVerticalBar() != null)
			getBody().getVerticalBar().setEnabled(isActive);
		if(_margin != null && !_margin.isDisposed())
			_margin.setEnabled(isActive);
	}
	
	public static boolean debugDisableOffscreenPaint() {
		return _debugDisableOffscreenPaint;
	}
	
	public static boolean isDebugging() {
		return _debugIsDebugging;
	}

	/**
	 * Sets the row height to be used for the table. Values <= 0 are ignored.
	 */
	public void setRowHeight(int rowHeight) {
		if (rowHeight > 0) {
			Skin skin = getSkin();
			if (skin != null) {
				if (skin instanceof StyledTableSkin)
					((StyledTableSkin) skin).setRowHeight(rowHeight);
			}
			// Kept even without a styled skin, so getRowHeight still has a value.
			rowHeightJustified = rowHeight;
		}
	}
	
	/**
	 * Returns the row Height 
	 * @return int returns -1 is not set other than that it will return > 0 which is prefHeight of row
	 */
	public int getRowHeight(){
		int value = rowHeightJustified;
		// A StyledTableSkin's own row height takes precedence over rowHeightJustified; if the skin
		// reports 0 or less, -1 is returned even when a height was set here.
		Skin skin = getSkin();
		if (skin != null) {
			if (skin instanceof StyledTableSkin)
				value = ((StyledTableSkin) skin).getRowHeight();
		}
		if(value > 0)
			return value;
		return -1;	
	}

	// Common calculation routine called by methods that calculate end items.
	STableItem calcDestItem(STableItem itemToScroll, int scrollAmount, boolean destIsBottom) throws NoSuchTableItemException {		
		if (itemToScroll == null) throw new NoSuchTableItemException();

		if (scrollAmount == 0) return itemToScroll;

		int absolute = Math.abs(scrollAmount);		
		int sum = 0;
		STableItem temp = itemToScroll;
		STableItem.TreeVirtualIterator vi = getItemVirtualIterator(itemToScroll, false);
		boolean done = scrollAmount > 0 ? !vi.hasNext() : !vi.hasPrevious();

		while (!done) {
			if (scrollAmount > 0) temp = (STableItem) vi.next();
			else temp = (STableItem) vi.previous();

			if (temp == null || !temp.isVisible()) {
				done = scrollAmount > 0 ? !vi.hasNext() : !vi.hasPrevious();
				continue;
			}
			// Ensure that the item has been resolved.
			if (!temp.isJustified() || temp.getJustifyData() == null) {		
				temp.justify();
			}
			sum += temp.getHeight();
			// The sum must go strictly past the amount. With 20-pixel rows and an amount of 50,
			// the walk stops on the third row (sum 60). An exact match (sum 40 for an amount of
			// 40) stops on that row at 358.
			if (sum > absolute) {
				if(isControlItem(temp))
					return temp;
				// When the result is not the bottom edge, the walk steps one item back toward
				// itemToScroll, so the returned item is the last one that fits inside the amount.
				// Control items are returned as they are.
				if (temp != itemToScroll && !destIsBottom) {
					ListIterator li = getItemListIterator(temp, false);
					if (scrollAmount < 0) {
						li.next();
						if (li.hasNext()) {
							temp = (STableItem) li.next();
						}
					}
					else {
						li.previous();
						if (li.hasPrevious()) {
							temp = (STableItem) li.previous();
						}
					}
				}
				else {
					if (scrollAmount > 0) vi.next();
					else vi.previous();
				}
				done = true;
			}
			else if (sum == absolute) {
				done = true;
			}
			else
				done = scrollAmount > 0 ? !vi.hasNext() : !vi.hasPrevious();			
		}
		return temp;	
	}

	
	/**
	 * Sets the table to use justification driven sizing and drawing.
	 */
	public void setJustified(boolean justified) {
		_justified = justified;
	}
	
	/**
	 * Retrieves the current state of using justification to drive sizing and drawing.
	 */
	public boolean isJustified() {
		return _justified;
	}

	// Returns the number of items between the two items when endInclusive is set, the pixel distance otherwise.
	int calcDistance(STableItem startItem, STableItem destItem, boolean endInclusive) throws NoSuchTableItemException {
		if (startItem == null || destItem == null || startItem.isDisposed() || destItem.isDisposed()) throw new NoSuchTableItemException();
		if (startItem.equals(destItem)) return 0;
		int total = 0;
		int total2 = 0;
		
		boolean forward = startItem.isBefore(destItem);
		STableItem temp = null;
		ListIterator ll = getItemListIterator(startItem, false);
		temp=startItem;
		boolean done = (forward ? !ll.hasNext() : !ll.hasPrevious());

		while (!done) {
			if (forward) {
				temp = (STableItem) ll.next();
				if (temp.equals(destItem)) break;		// end case - is expanded and we reached the destination
				++total;
				total2 += temp.getDisplayHeight();
			}
			else {
				temp = (STableItem) ll.previous();
				if (temp.equals(destItem)) break;		// end case - is expanded and we reached the destination
				--total;
				total2 -= temp.getDisplayHeight();
			}
			done = forward ? !ll.hasNext() : !ll.hasPrevious();
		}
		
		// The exception carries the item where the walk ended, so callers can fetch more items
		// from that point.
		if (!temp.equals(destItem)) throw new NoSuchTableItemException(temp);

		if(!endInclusive)
			return total2;
		else
			return total;
	}

	
	/**
	 * Returns the number of items which makes up a page of items visible in the table.
	 * 
	 * @return int The page size in rows(items)
	 */
	public int getPageSize() {
		return convertPixelsToItems(bodyClientArea.height);
	}
	
	/*
	 * Utility routine for calculating how many items can fit in a viewable pixel height.
	 */
	private int convertPixelsToItems(int pixelHeight) {
		// A partial row counts as a whole one: 45 pixels with 20-pixel rows gives 2 + 1 = 3.
		// getItemHeight() must be non-zero, or the division throws ArithmeticException.
		int rowsPerPage = pixelHeight / getItemHeight();
		return rowsPerPage + Math.min((pixelHeight % getItemHeight()), 1);
	}
	
	private int getAveCharWidth() {
		GC gc = new GC(getBody());
		FontMetrics fm = gc.getFontMetrics();
		if (gc != null) gc.dispose();
		return fm.getAverageCharWidth();
	}

	/**
	 * Scrolls to the previous item visually above the "top" item in the table.
	 * If the table used Tall Rows, scrolling will be to the last partial if visible.
	 * Otherwise scrolling will be to the previous item.
	 *
	 */
	public void scrollLineUp() {
		if (_inScroll)
			return;
		
		_body.update();
		
		if (_tallRowScrollingEnabled) {
			// If scrolled down tall row, bring into view
			boolean isScrolled = ScrollHelper.isScrollUpTallTableItem(this, false);
			if (isScrolled)
				return;
		}
		// Set only after the early returns. Every later path, including fetchInterruptted, has to
		// clear it, or further line and page scrolls are ignored.
		_inScroll = true;

		// Scroll last item or first item into view
		final STableItem topItem = getTopItemInternal();// first visible item
		if (topItem != null && !isFirstItem(topItem, getRootItem())) {  // there are items above 
			final int topHeight = topItem.getHeight(); // item height of top item
			// Destination item is included in search for tall rows

			// If destHeight does not go beyond destination which is determined by topItem's height
			// then dest item is the one we need to scroll to
			int destHeight = topHeight+1;

			STableItem dest = null;
			try {
				 dest = calcDestItem(topItem, -destHeight, true);
			} catch (NoSuchTableItemException nstie) {
				int pageSize = convertPixelsToItems(bodyClientArea.height);
				int topPosition = topItem.getCollectionPosition().getOffset();
				pageSize = pageSize + 1;
				// The request is capped so it never runs past the start of the collection. A page
				// of 10 gives 11, but with the top at offset 5 it becomes 4.
				if (pageSize > topPosition) {
					pageSize = topPosition - 1;
				}
				fireFetchEvent(nstie.parent, nstie.lastItem, pageSize, 
						 nstie.type, null, 
						 SWT.getPlatform().equals("carbon") || SWT.getPlatform().equals("cocoa") ? false : true, 
						 new FetchCompleteListener() {
					 public void fetchComplete(Object o) {
						 // process
						 STableItem topItem = getTopItemInternal();
						 if (topItem == null || topItem.isDisposed()) {
							 _inScroll =false;
							 return;
						 }						 
						 scrollLineUpComplete(topItem, topItem.getHeight());					
					 }
					 
					 public void fetchInterruptted() {
						_inScroll = false;
					 }
				 });
				return;
			}			
			scrollLineUpComplete(topItem, topItem.getHeight());
			return;
		} else { 
			// hide partial item and force model fetch
			this.offset = 0;
			verticalScrollComplete();
		}
	}
	

	private void scrollLineUpComplete(STableItem firstVisible, int destHeight) {
		// Scroll Control item if exclusive of table
		if (firstVisible == null ) return;		
		
		boolean scrolledControl = adjustControlScrollAmount(firstVisible, null, SWT.ARROW_UP, true);	
			
		if(scrolledControl) {
			boolean repaint = true;
			ListIterator itemListIterator = getItemListIterator(firstVisible);
			// The first previous() steps over firstVisible itself; the second yields the item
			// above it.
			if (itemListIterator.hasPrevious()) itemListIterator.previous();
			if (itemListIterator.hasPrevious()) {				
				STableItem nextItem = (STableItem) itemListIterator.previous();
				if (nextItem != null) {
					// A negative offset of the new top row's height moves the content down by
					// exactly that row.
					this.offset = -nextItem.getHeight();
					repaint = false;
					verticalScrollComplete(true);
					setTopItemInternal(nextItem);
					justify(false);
				}
				adjustControlScrollAmount(_oldTopItem, getTopItem(), SWT.ARROW_UP, false);
			}
			
			if(repaint) {
				_inScroll =false;
			}
		}
	}

	/**
	 * Scrolls to the next item visually below the "top" item in the table.
	 * If the table used Tall Rows, scrolling will be to the next partial if visible.
	 * Otherwise scrolling will be to the next item.
	 *
	 */
	public void scrollLineDown() {
		if (_inScroll)
			return;

		_body.update();
		
		if (_tallRowScrollingEnabled) {
			// If scrolled down tall row, bring into view
			boolean isScrolled = ScrollHelper.isScrollDownTallTableItem(this);
			if (isScrolled)
				return;
		}
		
		STableItem bottomItem = getBottomItem(false);
		// If we changed tree input, etc. then the items may be disposed
		// by the time we get here.
		if (bottomItem != null && !bottomItem.isDisposed()) {
			STableItem rootItem = getRootItem();
			// Nothing to do when the last item is already at the bottom.
			if (rootItem != null && !rootItem.isDisposed() && isLastestItem(bottomItem, rootItem)) {
				return;  // no items below 
			}
		}  

		_inScroll =true;
				

		// Need to scroll to next item
		STableItem topItem = bottomItem;
		
		if (topItem != null && !isLastestItem(topItem, getRootItem())) {		 // there are items below the visible one
			// Keep the current top item; the scroll continues from it once any fetch has finished.
			final STableItem firstVisible = getTopItemInternal();
			final int topHeight = firstVisible.getHeight();
			
			try {
				// Destination item is included in search for tall rows
				topItem = calcDestItem(getBottomItem(true), topHeight + 1, true);
			} catch (NoSuchTableItemException nstie) {
				int pageSize = convertPixelsToItems(bodyClientArea.height);
				pageSize = pageSize + 1;
				fireFetchEvent(nstie.parent, nstie.lastItem, pageSize, 
						 nstie.type, null, 
						 SWT.getPlatform().equals("carbon") || SWT.getPlatform().equals("cocoa") ? false : true, 
						 new FetchCompleteListener() {
					 public void fetchComplete(Object o) {
						 // process
						 scrollLineDownComplete(firstVisible, topHeight);					
					 }
					 
					 public void fetchInterruptted() {
						_inScroll = false;
					 }
				 });
				return;
			}
			scrollLineDownComplete(firstVisible, topHeight);
			return;
		}
		else {
			// hide partial item and force model fetch
			this.offset = 0;
			verticalScrollComplete();
		}
	}

	/**
	 * This helps the line down scrolling code move the top item.
	 * 
	 * @param firstVisible
	 * @param destHeight
	 */
	private void scrollLineDownComplete(STableItem firstVisible, int destHeight) {
		boolean finish = true;
		if(!isLastestItem(firstVisible, getRootItem())) {		
			boolean confirmScrollControl = adjustControlScrollAmount(firstVisible, null, SWT.ARROW_DOWN, true);
			
			if(confirmScrollControl) {
				ListIterator itemListIterator = getItemListIterator(firstVisible);
				if (itemListIterator.hasNext()) itemListIterator.next();
				if (itemListIterator.hasNext()) {				
					STableItem nextItem = (STableItem) itemListIterator.next();
					if (nextItem != null) {
						// Offset is the current top row's height, so the content moves up by one
						// row before nextItem becomes top.
						this.offset = _topItem.getHeight();
						finish = false;
						verticalScrollComplete(true);
						setTopItemInternal(nextItem);
						justify(false);
					}
				}
			}
		}

		
		
		if(finish) {
			_inScroll = false;
		}
		
		if(finish)
			_inScroll = false;
	}
	
	/**
	 * Adjust control scroll amount for precisely positioning control
	 * @param item
	 * @param itemToScroll
	 * @param direction
	 * @param fromItem
	 * @return whether the table itself should scroll
	 */
	private boolean adjustControlScrollAmount(STableItem item, STableItem itemToScroll, int direction, boolean fromItem) {
		
		int scrollHeightToFitControl;
		boolean scrollTable;
		// Returns true at once unless the item being checked is a control item. That item is item
		// when fromItem is set, and itemToScroll otherwise. The nested table is read from the
		// item's "table" data.
		if((!isControlItem(itemToScroll) || fromItem) && (!isControlItem(item) || !fromItem))
			return true;

		STable table = null;
		if(fromItem) {
			table = (STable) item.getData("table");
		}
		else {
			table = (STable) itemToScroll.getData("table");
		}	
		
		scrollTable = true;
		switch(direction) {
		case SWT.ARROW_UP:
			if(fromItem) {
				if(isControlItem(item)) {
					int itemHeight = table.getItemHeight();
					int yOfControl = table.getLocation().y;
					
					// While the nested table's top is above the view, one of its rows is shown
					// instead of scrolling this table. The offset moves toward zero and is clamped
					// there: -45 with 20-pixel rows becomes -25, and -10 becomes 0.
					if(yOfControl < 0) {
						//keep using item's internal effort to effectively implement the scroll amount
						int temp = item.getControlScrollAmount() + itemHeight;
						if(temp > 0) {
							scrollHeightToFitControl = 0;
							item.setControlScrollAmount(scrollHeightToFitControl);
						}
						else {
							scrollHeightToFitControl = temp;
							item.setControlScrollAmount(scrollHeightToFitControl);
						}
						scrollTable = false;
					}
					else {
						scrollHeightToFitControl = 0;
						item.setControlScrollAmount(scrollHeightToFitControl);
					}
				}
			}
			else {
				if(item!=itemToScroll) {
					table = (STable) itemToScroll.getData("table");
					
					int itemHeight = table.getItemHeight();
					int tableHeight = table.getBounds().height;
					// Entering a control item from below shows only its last row: a 100-pixel
					// table with 20-pixel rows gets an offset of -80.
					scrollHeightToFitControl = -tableHeight + itemHeight;
					itemToScroll.setControlScrollAmount(scrollHeightToFitControl);
				}
			}
			break;
		case SWT.ARROW_DOWN:
			if(fromItem) {
				int tableHeight = table.getBounds().height;
				int yOfControl = table.getBounds().y;
				int itemHeight = table.getItemHeight();
				// While more than one row of the nested table is still visible, the control moves
				// up one row and this table stays put. With y 0, height 100 and 20-pixel rows, 80
				// > 0, so the offset drops by 20.
				if(yOfControl + tableHeight - itemHeight > 0) {
					scrollHeightToFitControl = item.getControlScrollAmount() - itemHeight;
					item.setControlScrollAmount(scrollHeightToFitControl);
					scrollTable = false;
				}
				else {
					scrollHeightToFitControl = 0;
					item.setControlScrollAmount(scrollHeightToFitControl);
				}
			}
			break;
		}
		return scrollTable;
	}

	/*
	 * Moves to the item next to or before nextItem and returns the resulting target item,
	 * or item when either of them has been disposed.
	 */
	STableItem autoScroll(STableItem item, STableItem nextItem, int direction) {
		// SWT.DOWN moves to the next item; any other direction moves to the previous one.
		moveToNextPrev(nextItem, direction == SWT.DOWN, true, false);
		if ((nextItem != null && nextItem.isDisposed()) || (targetItem != null && targetItem.isDisposed()))
			return item;
		return targetItem;
	}

	protected boolean isFirstItem(STableItem item, STableItem root) {
		if (root == null) return false;
		return root.isFirstItem(item);
	}

	protected boolean isLastestItem(STableItem item, STableItem root) {
		if (root == null) return false;
		return root.isLastItem(item);
	}
	
	// Return the virtual count of the table, with an option to include
	// the children of collapsed items. The count is cached until it is marked as changed.
	private int getVirtualTableCount(boolean includeCollapsed) {
		// The count is recomputed only when it is flagged as changed or the cached value is not
		// positive, so an empty table recomputes on every call. includeCollapsed only matters
		// during a recompute; a cached count is returned whatever the flag is.
		if( _isTableVirtualCountChanged || _deltaVirtualCount<=0 ) {

			_isTableVirtualCountChanged = false;
			
			int count = getRootItem().getVirtualItemCount();
			// In mode 1, the child counts of the items from the list iterator are added as well.
			// Collapsed items count only when includeCollapsed is set.
			if (_tableMode == 1) {
				ListIterator j = getItemListIterator(false, true);			
				while (j.hasNext()){
					STableItem item = (STableItem) j.next();
					if (includeCollapsed || item.isExpanded()) {
						count+= item.getVirtualItemCount();
					}
				}
			}
			
			_deltaVirtualCount = count;
		}

		return _deltaVirtualCount;
	}
		
	/**
	 * Scrolls to the previous paged items above the "top" item in the table.
	 * If the table used Tall Rows, scrolling will be to the last partial if visible.
	 * Otherwise scrolling will be to the previous item starting a new page
	 *
	 */
	public void scrollPageUp() {
		if (_inScroll)
			return;

		_inScroll =true;

		scrollPageUpInternal(0);
	}
	
	void scrollPageUpInternal(int recursionAttempts) {
		if (_tallRowScrollingEnabled) {
			// If scrolled down tall row, bring into view
			boolean isScrolled = ScrollHelper.isScrollPageUpTallTableItem(this, false);
			if (isScrolled) {
				_inScroll = false;
				return;
			}
		}
		STableItem topItem = getTopItemInternal();
		// The top before the scroll is kept so hidden controls can be handled afterward.
		_oldTopItem = topItem;
		if (topItem == null || isFirstItem(topItem, getRootItem())) { // first item is visible
			// hide partial item so don't have to check for it on the next scroll up
			verticalScrollComplete();
			return;
		}

		// Give up after a few fetch attempts.
		if (recursionAttempts > 2) {
			verticalScrollComplete();
			return;
		}
		
		STableItem destItem = null;
		
		int destHeight = bodyClientArea.height;
		
		try {
			// One pixel past the body height, so the walk has to cross a full page.
			destItem = calcDestItem(topItem, -destHeight-1, false);
		} catch (NoSuchTableItemException nstie) {
			int pageSize = convertPixelsToItems(destHeight);
			Integer i = new Integer(recursionAttempts);
			fireFetchEvent(nstie.parent, nstie.lastItem, pageSize, 
					 nstie.type, i, 
					 new FetchCompleteListener() {
				 public void fetchComplete(Object o) {
					 // process
					 Integer recurseCount = (Integer) o;
					 scrollPageUpInternal(recurseCount.intValue()+1);					
				 }
				 
				 public void fetchInterruptted() {
					_inScroll = false;
				 }
			 });
			return;
		}
		// When nothing above fills a page, the top moves back at least one item.
		if (topItem == destItem) {  // The page up will not scroll at all - we do nto have enough entries above to fill the page
			STableItem pred = getPrevItem(topItem);
			if (pred != null && !pred.isDisposed())
				destItem = pred;
		}
		 
		scrollPageUpComplete(destItem);
		return;
	}
	
	private void scrollPageUpComplete(STableItem topItem) {
		setTopItemInternal(topItem);
		hideOldVisibleControls();
		verticalScrollComplete();
	}

	/**
	 * Re-entry is ignored while _inScroll is set; every path that returns early or whose fetch is
	 * interrupted must clear it, or all later page and position scrolls stay blocked.
	 */
	public void scrollPageDown()
	{
		
		if(_inScroll) return;
		/*
		there might be a tall row already being displayed.  If so,
		scroll to the next page within the tall row.  If there are no
		more scrollable pages in the table row, show the next item
		down.
		*/
		if(_tallRowScrollingEnabled&&ScrollHelper.isScrollPageDownTallTableItem(this))
		{
			_inScroll=false;
			return;
		}

		_inScroll = true;
		STableItem it = getBottomItem(false);
		
		// If there is no item or it is the last item then don't scroll 
		if(it==null || this.isLastestItem(it, getRootItem())){
			verticalScrollComplete();
			return;
		}
		
		int pageHeight = bodyClientArea.height;
		
		// Make sure the destination item is available
		try {
			
			// The returned item is discarded. The call only makes sure a page of rows past the
			// bottom item is loaded, and it throws when they are not, which starts a fetch.
			calcDestItem(getBottomItem(true), pageHeight, true);
		} catch (NoSuchTableItemException e)
		{
			int numItemPerPage = convertPixelsToItems(pageHeight);

			fireFetchEvent(e.parent, e.lastItem, numItemPerPage, e.type, null, 
				new FetchCompleteListener()
				{
					@Override
					public void fetchComplete(Object data)
					{
						scrollPageDownComplete();
					}
					
					@Override
					public void fetchInterruptted()
					{
						// An interrupted fetch never reaches scrollPageDownComplete, so the guard
						// is released here.
						STable.this._inScroll = false;
					}
				});
			
			return;
		} 
		
		scrollPageDownComplete();
	}

	private void scrollPageDownComplete()
	{
		STableItem bottom = getBottomItem(true);
		STableItem top = getTopItem();
		
		// Set the old top for auto scroll during drag
		_oldTopItem = top;
		
		// if the next element pushes the bottom item out of view, then 
		// change the top item to the item after the top item
		if (bottom == top)
		{
			STableItem next = getNextItem(bottom);
			if (next != null && !next.isDisposed())
			{
				// move by 1 line
				setTopItemInternal(next);
			}
		}
		
		// Otherwise the bottom item becomes the new top item
		else
		{
			setTopItemInternal(getBottomItem(true));
		}
		
		hideOldVisibleControls();
		verticalScrollComplete();
	}

	public void scrollToFirstPage()
	{

		if(_inScroll) return;
		
		_inScroll = true;
	    scrollToPosition(getFirstCollectionPosition());
	}

	public void scrollToLastPage()
	{
		if(_inScroll) return;

		_inScroll = true;
		scrollToPosition(getLastCollectionPosition());
	}

	public void scrollLineLeft()
	{
		scrollLineLeft(true);
	}
	
	private void scrollLineLeft(boolean ignoreCellSelection)
	{
		// The public wrappers pass true, so this branch runs only for callers that pass false. It
		// scrolls just enough to show the whole selected cell. Example: a cell at x 700 and width
		// 150 in an 800-wide area scrolls 50 px.
		if(_cellSelectionEnabled && _selectedCell != null && !ignoreCellSelection)
		{
			Rectangle b = getCellBounds(this._selectedCell.getParentRow(), this._selectedCell._parentColumn);
			if(b.x < 0)
				this.scrollHorizontal(b.x);
			else if ( b.x+b.width > this.bodyClientArea.width )
				this.scrollHorizontal(b.x + b.width - bodyClientArea.width);
		}else
		{
			if ( getBody().getHorizontalBar() != null)
			{
				ScrollBar horizontal = getBody().getHorizontalBar();
				scrollHorizontal(-horizontal.getIncrement());
			}else
			{
				int aveCharWidth = getAveCharWidth();
				scrollHorizontal(-aveCharWidth);
			}
		}
	}

	public void scrollLineRight()
	{
		scrollLineRight(true);
	}
	
	private void scrollLineRight(boolean ignoreCellSelection)
	{
		if(_cellSelectionEnabled && _selectedCell != null && !ignoreCellSelection)
		{
			Rectangle b = getCellBounds(_selectedCell.getParentRow(), _selectedCell._parentColumn);
			if(b.x < 0)
				scrollHorizontal(b.x);
			else if ( b.x+b.width > bodyClientArea.width )
				scrollHorizontal(b.x +b.width -bodyClientArea.width);
		}else
		{
			if (getBody().getHorizontalBar() != null)
			{
				ScrollBar horizontal = getBody().getHorizontalBar();
				scrollHorizontal(horizontal.getIncrement());
			}else
			{
				int aveCharWidth = getAveCharWidth();
				scrollHorizontal(aveCharWidth);
			}
		}
	}

	public void scrollPageLeft()
	{
		if(getBody() == null || getBody().isDisposed())
			return ;
		ScrollBar horizontal = getBody().getHorizontalBar();
		if ( horizontal!=null && !horizontal.isDisposed() && horizontal.isVisible() )
			scrollHorizontal(-bodyClientArea.width);	
	}

	public void scrollPageRight()
	{
		if(getBody() == null || getBody().isDisposed())
			return ;
		ScrollBar horizontal = getBody().getHorizontalBar();
		if ( horizontal!=null && !horizontal.isDisposed() && horizontal.isVisible() )
			scrollHorizontal(bodyClientArea.width);
	}
	
	/**
	 * Scroll and select the item after scrolling.
	 * Selection will occur after scrolling is complete.
	 *
	 * @param item 			item to start the scroll at
	 * @param scrollAmount	distance to scroll in pixels
	 * @param partialItem	true if able to scroll partial items
	 * @param changeSelection	true if selection is to be changed
	 * @param selectFromAnchor 	true if selection is from the anchor item
	 * @param resetSelection 	true if selection is to be reset
	 * @param recurseCount		number of times that this method has been called recursively,
	 *         					used for aborting when stuck in a loop
	 * @param setTopItem		true if the top item should change due to scrolling 
	 */
	void scrollAndSelect(
		STableItem item,
		int scrollAmount,
		boolean partialItem,
		boolean changeSelection,
		boolean selectFromAnchor,
		boolean resetSelection,
		int recurseCount,
		boolean setTopItem)
	{
		// A fetch completion re-enters with recurseCount + 1, so at most three fetch rounds
		// (counts 0, 1, 2) are tried before giving up. Separator retries keep the same count and
		// end at the first or last item instead.
		if (item == null || scrollAmount == 0 || recurseCount > 2)
		{
			_isInPageUpDown = false;
			return;
		}
		
		_oldTopItem = getTopItem();
		
		STableItem target = null;
		int pageHeight = bodyClientArea.height;
		
		// Get the destination item
		try {
			target = calcDestItem(item, scrollAmount, partialItem);
		} catch (NoSuchTableItemException e)
		{
			// One extra row is requested so that a partly visible row at the page edge is also
			// loaded.
			int numItemPerPage = convertPixelsToItems(pageHeight) + 1;
			
			// When scrolling up, do not fetch more items than lie before the start item
			if(scrollAmount <= 0)
			{
				int pos = item.getCollectionPosition().getOffset();
				if( numItemPerPage > pos)
				{
					// Example: with the start item at offset 3 and 10 rows per page, only 2 rows
					// are fetched.
					numItemPerPage = pos - 1;
				}
			}	
			/*
	    		If a fetch is required for scrolling it's possible that the fetch is longer than we expect and the scroll will go unnoticed.
	    		In this case the current auto scrolling is cancelled, but the select will continue trying to select
	    		the items near the current selection and will load those into the table. 
	    	 */
			if(gutterSelectionEnabled && !isAutoScroll(true))
				getSelectionMargin().setAutoScroll(0);
			
			// The arguments are copied because the listener runs after this call has returned. It
			// replays the same scroll once the rows exist.
			final ScrollContext scrollCtx = new ScrollContext();
			scrollCtx.item = item;
			scrollCtx.scrollAmount = scrollAmount;
			scrollCtx.partialItem = partialItem;
			scrollCtx.changeSelection = changeSelection;
			scrollCtx.selectFromAnchor = selectFromAnchor;
			scrollCtx.resetSelection = resetSelection;
			scrollCtx.recurseCount = recurseCount;

			fireFetchEvent(e.parent, e.lastItem, numItemPerPage, e.type, null, 
				!SWT.getPlatform().equals("carbon") && !_isCocoa, new FetchCompleteListener() //$NON-NLS-1$
				{
					@Override
					public void fetchComplete(Object data) 
					{
						// scrollAmount is never zero here, so the sign alone picks the direction.
						if(scrollCtx.scrollAmount >= 0)
						{
							handleFetchComplete(SWT.DOWN, scrollCtx.item);
						}else
						{
							handleFetchComplete(SWT.UP, scrollCtx.item);
						}
						
						scrollAndSelect(scrollCtx.item,
								scrollCtx.scrollAmount,
								scrollCtx.partialItem,
								scrollCtx.changeSelection,
								scrollCtx.selectFromAnchor,
								scrollCtx.resetSelection,
								scrollCtx.recurseCount + 1,
								setTopItem);
					}
					@Override
					public void fetchInterruptted()
					{
						_isInPageUpDown = false;
						if(gutterSelectionEnabled)
							getSelectionMargin().setAutoScroll(0);
					}
				});
			
			return;
		}

		_isInPageUpDown = false;
		// The destination may be the start item itself; force a step backward
		if(item == target && scrollAmount < 0)
		{
			STableItem newTarget = getPrevItem(item);
			if(newTarget != null && !newTarget.isDisposed())
				target = newTarget;
		}
		// The destination may be the start item itself; force a step forward
		if(item == target && scrollAmount > 0)
		{
			STableItem newTarget = getNextItem(item);
			if(newTarget != null && !newTarget.isDisposed())
			{
				// The start item advances too, so setTopItemInternal below really moves the page
				// down.
				target = item = newTarget;
			}
		}
		// A target that can take neither selection nor focus ends the scroll without moving, and
		// targetItem keeps its old value.
		if ( (target!=null) && !target.isSelectable() && !target.isFocusable())
			return;
		if(target !=null &&  target.isSeparator())
		{
			if(scrollAmount > 0)
			{
				// Widening the distance by the separator's height moves past it to the next real
				// row. The first and last items are never skipped, because there is nothing beyond
				// them.
				if(!getRootItem().isLastItem(target))
					scrollAndSelect(
						item,
						scrollAmount + target.getHeight(),
						partialItem,
						changeSelection,
						selectFromAnchor,
						resetSelection,
						recurseCount,
						setTopItem);
			}
			else
			{
				if(!getRootItem().isFirstItem(target))
					scrollAndSelect(
						item,
						scrollAmount - target.getHeight(),
						partialItem,
						changeSelection,
						selectFromAnchor,
						resetSelection,
						recurseCount,
						setTopItem);
			}
			return;
		}
		if (changeSelection && target != null)
		{
			internalSelect(target, selectFromAnchor, resetSelection, false, true);
		}
		
		// Scroll the page to show target
		if (setTopItem)
		{			
			setTopItemInternal(item);
			
			// if the target is the last item, align it with the bottom
			if(isLastestItem(target, this.getRootItem()))
				ensureLastPositionAtBottom(0, null);
			
			justify(false);
			redraw();	// Repaint the whole thing. 
		}else
		{
			if ( target!=null )
				showItem(target);			
		}
		
		targetItem = target;
	}

	/**
	 * Scrolls by the given amount and moves the focus to the destination item.
	 *
	 * @param item 			Item to start the scroll at
	 * @param scrollAmount	Distance to scroll in pixels
	 * @param partialItem	True if able to scroll partial items
	 * @param changeSelection	True if selection is to be changed
	 * @param selectFromAnchor 	True if selection is from the anchor item
	 * @param resetSelection 	True if selection is to be reset
	 * @param recurseCount		Number of times that this method has been called recursively,
	 *         					used for aborting when stuck in a loop
	 * @param setTopItem		True if the top item should change due to scrolling 
	 */
	void scrollAndSetFocus(
		STableItem item,
		int scrollAmount,
		boolean partialItem,
		boolean changeSelection,
		boolean selectFromAnchor,
		boolean resetSelection,
		int recurseCount,
		boolean setTopItem)
	{
		if (item == null || scrollAmount == 0 || recurseCount > 2)
		{
			_isInPageUpDown = false;
			return;
		}

		_oldTopItem = getTopItem();
		STableItem target = null;
		int pageHeight = bodyClientArea.height;

		// Get the destination item
		try {
			target = calcDestItem(item, scrollAmount, partialItem);
		} catch (NoSuchTableItemException e)
		{
			int numItemPerPage = convertPixelsToItems(pageHeight) + 1;
			
			final ScrollContext scrollCtx = new ScrollContext();
			scrollCtx.item = item;
			scrollCtx.scrollAmount = scrollAmount;
			scrollCtx.partialItem = partialItem;
			scrollCtx.changeSelection = changeSelection;
			scrollCtx.selectFromAnchor = selectFromAnchor;
			scrollCtx.resetSelection = resetSelection;
			scrollCtx.recurseCount = recurseCount;

			fireFetchEvent(e.parent, e.lastItem, numItemPerPage, e.type, null, 
				!SWT.getPlatform().equals("carbon") && !_isCocoa, new FetchCompleteListener() //$NON-NLS-1$
				{
					@Override
					public void fetchComplete(Object data)
					{
						scrollAndSetFocus(scrollCtx.item,
								scrollCtx.scrollAmount,
								scrollCtx.partialItem,
								scrollCtx.changeSelection,
								scrollCtx.selectFromAnchor,
								scrollCtx.resetSelection,
								scrollCtx.recurseCount + 1,
								setTopItem);
					}
					@Override
					public void fetchInterruptted()
					{
						_isInPageUpDown = false;
					}
				});
			
			return;
		}
		_isInPageUpDown = false;
		// The destination may be the start item itself; force a step backward
		if(item == target && scrollAmount < 0)
		{
			STableItem newTarget = getPrevItem(item);
			if(newTarget != null && !newTarget.isDisposed())
				target = newTarget;
		}
		// The destination may be the start item itself; force a step forward
		if(item == target && scrollAmount > 0)
		{
			STableItem newTarget = getNextItem(item);
			if(newTarget != null && !newTarget.isDisposed())
			{
				target = item = newTarget;
			}
		}
		// Unlike scrollAndSelect, a target that cannot be selected or focused is not rejected
		// here.
		if(target !=null &&  target.isSeparator())
		{
			if(scrollAmount > 0)
			{
				if(!getRootItem().isLastItem(target))
					scrollAndSetFocus(
						item,
						scrollAmount + target.getHeight(),
						partialItem,
						changeSelection,
						selectFromAnchor,
						resetSelection,
						recurseCount,
						setTopItem);
			}
			else
			{
				if(!getRootItem().isFirstItem(target))
					scrollAndSetFocus(
						item,
						scrollAmount - target.getHeight(),
						partialItem,
						changeSelection,
						selectFromAnchor,
						resetSelection,
						recurseCount,
						setTopItem);
			}
			return;
		}
		
		// Scroll the page to show target
		if (setTopItem)
		{			
			// Focus is set before the top item changes, so the repaint below shows the focused
			// row.
			if ( target!=null )
				setFocusItem(target);

			setTopItemInternal(item);
			
			// if the target is the last item, align it with the bottom
			if(isLastestItem(target, this.getRootItem()))
				ensureLastPositionAtBottom(0, null);

			justify(false);
			redraw();	// Repaint the whole thing. 
		}else
		{
			if(target != null)
			{
				setFocusItem(target);
				
				if ( target!=null )
					showItem(target);
			}
		}

		targetItem = target;
	}
	
    /**
     * Scrolls the virtual view horizontally according to the amount specified.
     */
	
    public void scrollHorizontal(int move)
    {
    	scrollHorizontal(move, false);
    }
    
	public void scrollHorizontal(int move, boolean forceScroll)
	{
		ScrollBar horizontal = getBody().getHorizontalBar();
		if (!forceScroll && (horizontal == null || horizontal.isVisible() == false))
			return;

		int currentOrigin = getHorizontalOrigin();
		int newOrigin = currentOrigin + move;
		if(newOrigin < 0)
		{
			newOrigin = 0;
		}
		int tableWidth = bodyClientArea.width;
		int tableHeight = bodyClientArea.height;
		int drawingWidth = getWidth();
		// Clamps the origin to 0..(drawing width - visible width). Example: drawing 1200, visible
		// 800, origin 350, move +100 gives 400. When the drawing is narrower than the view this
		// bound is negative, and setHorizontalOrigin raises it back to 0.
		if ( newOrigin > drawingWidth - tableWidth)
		{
			newOrigin = drawingWidth - tableWidth;
		}
		
		// Measured after clamping, so the pixels moved can be smaller than |move|, or 0 at either
		// edge.
		int actualMove = newOrigin - getHorizontalOrigin();
		int distance = Math.abs(actualMove);
		
		// Large moves and vertical display repaint everything instead of moving the contents
		if(distance >= (tableWidth>>1) || isVerticalDisplay())
		{
			setHorizontalOrigin(newOrigin);
			getBody().redraw();
			if(getHeaderVisible())
				getHeader().redraw();
			redrawGutter();
		}else
		{
			// Pending paints are flushed and the focus mark is hidden before pixels are copied, so
			// neither stale damage nor the focus rectangle is moved with the contents.
			getBody().update();
			hideFocus();
			
			int leftWidth = getLeftFreezeColumnWidth();
			int rightWidth = getRightFreezeColumnWidth();
			
			boolean isFreezeColumn = isFreezeLeft || isFreezeRight;
			
			// Move the contents as specified
			if(move > 0)
			{
				// With frozen columns the body is not pixel-scrolled, because the frozen parts
				// must stay put. It is fully redrawn further down.
				if ( !isFreezeColumn )
					getBody().scroll(0, 0, distance, 0, tableWidth-distance, tableHeight, true);
				
				if(getHeaderVisible())
				{
					Canvas header = getHeader();
					Rectangle csaHead = header.getClientArea();
					// The frozen widths on both sides are excluded from the copy. Example: width
					// 800, left 100, right 50, distance 40 copies 610 px from x 140 to x 100.
					header.scroll(leftWidth, 0, distance + leftWidth, 0, bodyClientArea.width - distance - leftWidth - rightWidth, csaHead.height, true);
				}
			}else
			{
				if ( !isFreezeColumn )
					getBody().scroll(distance, 0, 0, 0, tableWidth-distance, tableHeight, true);
				if ( getHeaderVisible())
				{
					Rectangle csaHead = getHeader().getClientArea();
					getHeader().scroll(distance + leftWidth, 0, leftWidth, 0, bodyClientArea.width - distance - leftWidth - rightWidth, csaHead.height, true);
				}
			}
			setHorizontalOrigin(newOrigin);
			showFocus();
			if(getHeaderVisible()) getHeader().redraw();

			// On carbon, on Cocoa and with frozen columns the copied pixels are not relied on, and
			// the body and gutter are repainted.
			if(SWT.getPlatform().equals("carbon") || _isCocoa || isFreezeColumn)
			{
				getBody().redraw();
				redrawGutter();
			}
		}

		_inHScroll = false;
	}
    
    private void setHorizontalOrigin(int horizontalOrigin)
    {
        _horizontalOrigin = horizontalOrigin;
        if (_horizontalOrigin < 0)
        {
            _horizontalOrigin = 0;
        }
        
        int tableWidth = bodyClientArea.width;
        int drawingWidth = getWidth();
        
        if (_horizontalOrigin > drawingWidth - tableWidth)
        {
            // Math.max keeps the origin at 0 when the drawing is narrower than the visible area.
            _horizontalOrigin = Math.max(drawingWidth - tableWidth, 0);
        }
    }

    public void scrollToPosition(int indexPosition) {
    	
		if(_inScroll) return;
		
		_inScroll = true;

    	scrollToPositionInternal(indexPosition, false, false, false, false);
    }

    // True if the given position lies within the last page of the vertical scroll bar
    private boolean scrollToBottom(int indexPosition)
    {
    	ScrollBar vbar = getBody().getVerticalBar();
    	int max = vbar.getMaximum();
    	int bot = vbar.getPageIncrement() + indexPosition;

    	return bot >= max;
    }
    
    void scrollToPositionInternal(int indexPosition, 
    								boolean changeSelection, 
									boolean selectFromAnchor, 
									boolean resetSelection,
									boolean changeFocus)
    {
    	// Get the position to scroll to
    	STableItem scrollItem = null;
    	CollectionPosition position = new CollectionPosition(0, 0);
    	boolean bottom = scrollToBottom(indexPosition);
    	if( bottom )
    	{
    		STableItem parent = this.getRootItem();
    		STableItem child = null;
    		// Descends through last children of expanded rows to reach the deepest last visible
    		// item. If any level is not loaded, scrollItem stays null and a fetch follows.
    		do
    		{
    			position = parent.getLastPosition();
				child = parent.getItem(position);
				if(child != null)
				{
					parent = child;
				}
    		}while( child != null && parent.hasChildren() && parent.isExpanded());

    		if(child != null)
    			scrollItem = child;
    	}
    	else
    	{
    		scrollItem = this.getItemByScreenIndex(indexPosition, position);
    	}

    	int pageHeight = bodyClientArea.height;
    	
    	if(scrollItem == null)
    	{
    		// The high bit is always set. Bit 2 is added when the target lies above the top item
    		// or at the bottom, and bit 1 otherwise. A top item without a position counts as
    		// equal, which fetches with bit 1.
    		int runDirection = Integer.MIN_VALUE;
    		
    		STableItem top = getTopItem();
    		CollectionPosition topPos = top.getCollectionPosition();
    		int cmp = (topPos == null)?
    					0 : 
    					topPos.compareTo(position);
    		if( bottom || cmp > 0)
    		{
    			runDirection |= 2;
    		}else
    		{
    			runDirection |= 1;
    		}

    		// Number of items that fit in a page
			int numItemPerPage = convertPixelsToItems(pageHeight);
			
    		CollectionPosition ccp = position;
    		
    		final CollectionPosition ccpos = ccp;
			final ScrollContext scrollCtx = new ScrollContext();
			final STableItem parent = getRootItem();
			scrollCtx.changeSelection = changeSelection;
			scrollCtx.selectFromAnchor = selectFromAnchor;
			scrollCtx.resetSelection = resetSelection;
			scrollCtx.changeFocus = changeFocus;
    		
    		// A target more than a page of items away from the top is fetched around its own
    		// position, and a closer one is fetched from the top item.
    		fireFetchEvent(parent, Math.abs(cmp) > numItemPerPage ? ccp : top, 
    				numItemPerPage, runDirection, null, 
    				!SWT.getPlatform().equals("carbon") && !_isCocoa, new FetchCompleteListener() //$NON-NLS-1$
    				{
    					@Override
    					public void fetchComplete(Object data)
    					{	
   						
    						STableItem scrollItm = parent.getItem(ccpos);
    						// If the last position still has no item after the fetch, the last
    						// loaded item is used for a bottom scroll.
    						if( bottom && !parent.getLastPosition().equals(ccpos) && scrollItm == null)
    							scrollItm = parent.getLast(true, true);
    						
    						scrollToPositionComplete(scrollItm, scrollCtx.changeSelection, 
    								scrollCtx.selectFromAnchor, scrollCtx.resetSelection, scrollCtx.changeFocus);
    					}
    					@Override
    					public void fetchInterruptted()
    					{   						
    						STable.this._inScroll = false;
    					}
    				});
    		
    		return;
    	}

    	if ( scrollToBottom(indexPosition) )
    	{
    		// For the bottom page the walk goes one page up from the last item, so the last item
    		// ends at the bottom. In the other direction the result is discarded and the call only
    		// makes sure a page below is loaded.
    		pageHeight = -pageHeight;
    	}
    	
    	try {
    		if (pageHeight < 0)
    		{
    			scrollItem = calcDestItem(scrollItem, pageHeight, false);
    		}
    		else
    		{
    			calcDestItem(scrollItem, pageHeight, true);
    		}
    	} catch(NoSuchTableItemException e)
    	{
			int numItemPerPage = convertPixelsToItems(Math.abs(pageHeight));

	    	final ScrollContext scrollCtx = new ScrollContext();
	    	scrollCtx.item = scrollItem;
	    	scrollCtx.changeSelection = changeSelection;
	    	scrollCtx.selectFromAnchor = selectFromAnchor;
	    	scrollCtx.resetSelection = resetSelection;
	    	scrollCtx.changeFocus = changeFocus;
	    	
			int runDirection = Integer.MIN_VALUE;
			// Bit 1 goes with a downward (non-negative) walk and bit 2 with an upward one.
			if( pageHeight >= 0)
			{
				runDirection |= 1;
			}else
			{
				runDirection |= 2;
			}
			
			fireFetchEvent(e.parent, e.lastItem,  
					numItemPerPage, 
					runDirection, null,
					!SWT.getPlatform().equals("carbon") && !_isCocoa, new FetchCompleteListener() //$NON-NLS-1$
				{
				@Override
				public void fetchComplete(Object data)
				{
					scrollToPositionComplete(scrollCtx.item, 
							scrollCtx.changeSelection,
							scrollCtx.selectFromAnchor,
							scrollCtx.resetSelection, scrollCtx.changeFocus);
				}
				@Override
				public void fetchInterruptted()
				{
					STable.this._inScroll = false;
				}
			});
			
			return;
    	}
    	
		scrollToPositionComplete(scrollItem, changeSelection, 
				selectFromAnchor, resetSelection, changeFocus);
    }

    public void scrollToPosition(CollectionPosition position)
    {    	
    	scrollToPositionInternal(getRootItem(), position, false, false, false, false);
    }

    private void scrollToPositionAndSelect(CollectionPosition position,boolean changeSelection, 
    		boolean selectFromAnchor, boolean resetSelection)
    {
    	scrollToPositionInternal(getRootItem(), position, changeSelection, 
				selectFromAnchor, resetSelection, true);
    }

	/**
	 * Scrolls so that the item at pos under parent becomes the top item. A null parent does
	 * nothing. If the item is not loaded yet, or too few items around it are loaded, a fetch is
	 * started and the scroll finishes in its callback instead of here.
	 */
	void scrollToPositionInternal(final STableItem parent, final CollectionPosition pos, final boolean changeSelection, final boolean selectFromAnchor, final boolean resetSelection, final boolean changeFocus)
	{
		if(parent == null)
			return;
			
		// Check whether the position is the last one of the last expanded item
		STableItem expandedItem = parent;
		boolean scrollToEnd = false;
		STableItem lastExpandedItem = getLastExpandedItem();
		if (expandedItem.equals(lastExpandedItem)) {
			CollectionPosition expandedItemPos = expandedItem.getLastPosition();
			if(pos.equals(expandedItemPos)) {
				scrollToEnd = true;
			}
		}
			
		STableItem destItem = parent.getItem(pos);
		
		int h = bodyClientArea.height;
		
		if(destItem == null) // dest item is offscreen
		{
			// we fetch based on the size of the client area of the table.
			CollectionPosition fetchPos = pos;
			
			int itemsToFetch = convertPixelsToItems(h);
			
			ScrollContext scrollCtx = new ScrollContext();
			final boolean scrollBottom = scrollToEnd;
			scrollCtx.pos = pos;
			scrollCtx.changeSelection = changeSelection;
			scrollCtx.selectFromAnchor = selectFromAnchor;
			scrollCtx.resetSelection = resetSelection;
			scrollCtx.changeFocus = changeFocus;
			
			// The sign bit is always set in the fetch flags. It is combined with 2 when pos is the
			// last position of the last expanded item, and with 1 otherwise.
			int fetchFlags = Integer.MIN_VALUE;
			if(scrollToEnd)
				fetchFlags|=2;
			else
				fetchFlags|=1;

			// The fetch request task queue is not used on Mac
			fireFetchEvent(parent, fetchPos, itemsToFetch, fetchFlags, null, !SWT.getPlatform().equals("carbon") && !_isCocoa, new FetchCompleteListener() 
			{
				// An interrupted fetch never reaches scrollToPositionComplete, so _inScroll is
				// cleared here to keep the table from staying marked as scrolling.
				public void fetchInterruptted() {
					_inScroll = false;
				}
				public void fetchComplete(Object data) 
				{
					// need to check to see if the item is there now.
					STableItem item = parent.getItem(fetchPos);
					// if the child isn't available, and we've been instructed to scroll toward
					// the end, and we're not already looking at the last position, then use
					// the last child
					if(scrollBottom && !parent.getLastPosition().equals(fetchPos) && item == null) {
						item = parent.getLast(true, true);
					}
						
					// item can still be null here. In that case only the old controls are hidden
					// and the scroll is ended.
					scrollToPositionComplete(item, scrollCtx.changeSelection, scrollCtx.selectFromAnchor, scrollCtx.resetSelection, scrollCtx.changeFocus);
				}
			});
			return;
		}

		// at the last position, look upwards instead of downwards
		if (pos.equals(getLastCollectionPosition()))
			h = -h;
		
        try {
			calcDestItem(destItem,h,true);
		}catch(NoSuchTableItemException e) {
			// h may have been negated for the last position, so its magnitude is what sizes the
			// fetch.
			int itemsToFetch = convertPixelsToItems(Math.abs(h));
			
			ScrollContext context = new ScrollContext();
			context.pos = pos;
			context.changeSelection = changeSelection;
			context.selectFromAnchor = selectFromAnchor;
			context.resetSelection = resetSelection;
			context.changeFocus = changeFocus;

			// Initiate a fetch to get the necessary items.
			int fetchFlags = Integer.MIN_VALUE | e.type;
			// The fetch request task queue is not used on carbon
			fireFetchEvent(e.parent, e.lastItem, itemsToFetch, fetchFlags, null, !SWT.getPlatform().equals("carbon"), new FetchCompleteListener() {
				public void fetchInterruptted() {
					_inScroll = false;
				}
				public void fetchComplete(Object o) {
					// The item is looked up from the table by position after the fetch, not from
					// e.parent.
					scrollToPositionComplete(getItem(context.pos), context.changeSelection, context.selectFromAnchor, context.resetSelection, context.changeFocus);
				}
			});        	
        	return;
        }
        
        scrollToPositionComplete(destItem,changeSelection, selectFromAnchor, resetSelection, changeFocus);
	}

	/**
	 * Walks down through last children while each one is expanded. With root > A (expanded) > B
	 * (collapsed) as last children, this returns A. If the root's last child is absent or
	 * collapsed, it returns the root.
	 */
	private STableItem getLastExpandedItem() 
	{
		STableItem item = getRootItem();
		STableItem lastItem = item.getLast(true, true);
		while (lastItem != null && lastItem.isExpanded()) {
			item = lastItem;
			lastItem = item.getLast(true, true);
		}
		return item;
	}

	/**
	 * Hides the previous controls before moving the top item. Selection takes precedence over a
	 * plain focus change. verticalScrollComplete runs even when item is null.
	 */
	private void scrollToPositionComplete(STableItem item, boolean changeSelection, boolean selectFromAnchor, boolean resetSelection, boolean changeFocus) 
	{
		hideOldVisibleControls();

		if(item != null) 
		{
			setTopItemInternal(item);
			if(changeSelection)
				internalSelect(item, selectFromAnchor, resetSelection, true, true);
			else if(changeFocus)
				setFocusItem(item);
		}
		
		verticalScrollComplete();
	}

	/**
	 * A positive height moves toward later items and a negative one toward earlier items. Zero, or
	 * having no top item, leaves the table unchanged.
	 */
	public void scrollVertical(int height,  boolean alignAdjust) 
	{
		if(height == 0)
			return;
		
		STableItem topItem = getTopItemInternal();
		if(topItem == null)
			return;
		
		STableItem newTopItem = null;
		
		if(height > 0 && height < topItem.getHeight()) 
			// The particular case of having a height larger than zero and less than
			// the current height of the top item will always result in the next sibling
			// of the top item being the item to scroll to.
			newTopItem = topItem.getNextSibling(false,false);
		else {
			// If we're past that, try to find the item we'd be using in calcDestItem
			try {
				// Offsets the height by one pixel away from zero, so 20 becomes 21 and -20 becomes
				// -21.
				newTopItem = calcDestItem(topItem, (height > 0) ? height + 1 : height - 1, true);
			} catch (NoSuchTableItemException e) {
				return;
			}
		}
		
		if(newTopItem == null) 
			return;
		
		int totalHeightChange = 0;
		try
		{
			totalHeightChange = calcDistance(topItem, newTopItem, false);
			if(totalHeightChange<0) 
				// Negative height changes occur in this scenario because the top item is not
				// its original height.  calcDistance calculates the difference in heights
				// from the top of the top item and the new top item.
				totalHeightChange = totalHeightChange - newTopItem.getDisplayHeight() + topItem.getDisplayHeight();
			
			// When fixed scrolling, align to the next item if the distance we are going to 
			// scroll is less than that required for the new item to scroll into view
			if(alignAdjust && height > 0 && totalHeightChange < height) {
				totalHeightChange += newTopItem.getDisplayHeight();
				newTopItem = getNextItem(newTopItem);
			}
		}catch(NoSuchTableItemException e)
		{
			return;
		}
		// The top item is replaced before scrollToY, and the body scrolls by the computed pixel
		// change, not by the requested height.
		setTopItemInternal(newTopItem);

		internalJustify();
		hideFocus();

		scrollToY(totalHeightChange);
	
		// Need to redraw the gutter when we scroll.
		redrawGutter();
	}

	public void scrollVertical(int height) 
	{
		scrollVertical(height,false);
	}

	public STableItem getTopItem() 
	{
		return getTopItemInternal();
	}

	private STableItem getTopItemInternal() 
	{
		return _topItem;
	}

	/**
	 * Clears the old top item's scrolled bounds and resets highRowPos on every change.
	 * topItemScreenIndex is refreshed only when alternating colors differ; otherwise it keeps its
	 * value.
	 */
	private void setTopItemInternal(STableItem item) 
	{
		_oldTopItem = _topItem;
		if(_oldTopItem!=null) 
			_oldTopItem.setScrolledBounds(null);
		highRowPos = 0;

		_topItem =  item;
		if (_alternating && altBgColorDiff)
			topItemScreenIndex = indexOfScreen(item);
	}

	CollectionPosition getFirstCollectionPosition() {
		if(_firstPosition == null) 
			_firstPosition = new CollectionPosition(0,0);
		
		return _firstPosition;
	}

	/**
	 * Created once from the item count at first use. For 10 items this is (0,9), and for 0 items
	 * it is (0,0). Later count changes do not update it here.
	 */
	private CollectionPosition getLastCollectionPosition() {
		if(_lastPosition == null)
			_lastPosition = new CollectionPosition(0,Math.max(0,getItemCount()-1));

		return _lastPosition;
	}

	CPComparator getCpComparator() {
		return _cpComparator;
	}

	public IPaintModifier getItemPaintModifier() 
	{
		return _itemPaintModifier;
	}

	/**
	 * Sets an IPaintModifier for use with this STable.
	 * 
	 * If an item paint modifier was
	 * already set, it will be disposed when the new modifier replaces
	 * the old one.
	 */
	public void setItemPaintModifier(IPaintModifier itemPaintModifier) 
	{
		if(_itemPaintModifier != null)
			_itemPaintModifier.dispose();
		
		_itemPaintModifier = itemPaintModifier;
	}


	private void onBodyDragDetect(Event event) {
		setMouseDownItem(null);
	}

	/**
	 * Hiding the table comes first so nothing paints while items, columns and resources are
	 * released. Body listeners are removed last, after everything they might touch has been
	 * disposed.
	 */
	private void onBodyDispose() 
	{
		// Prevent ourselves from painting while we're disposing everything.
		setVisible(false);

		if(_itemPaintModifier != null)
			_itemPaintModifier.dispose();

		// Dispose of the rest of the items and columns
		ListIterator li = getItemListIterator();
		while(li.hasNext()) {
			STableItem item = (STableItem)li.next();
			item.dispose();
		}
		
		STableColumn[] columns = getColumns();
		for (int i = 0; i < columns.length; i++) {
			columns[i].dispose();
		}
		
		STableColumn[] vertColumns;
		if(isVerticalDisplay() && (vertColumns = getVerticalColumns()) != null) {
			for (int i = 0; i < vertColumns.length; i++)
				vertColumns[i].dispose();
		}
		
		// Dispose of the header too if it exists.
		if(_header != null && !_header.isDisposed())
			_header.dispose();
			
		// Hide and dispose the tooltip
		if(_tTip != null && !_tTip.isDisposed()) {
			_tTip.setVisible(false);
			_tTip.dispose();
			_tTip = null;
		}
		
		// Dispose of the cached fonts
		if(fonts != null) {
			Iterator it = fonts.values().iterator();
			while(it.hasNext()) {
				Font f = (Font) it.next();
				if(f != null && !f.isDisposed())
					f.dispose();
			}
			
			// Clear the font cache
			fonts.clear();
			// The caches are set to null after disposal, so any use of fonts or colors after this
			// point gets null.
			fonts = null;
		}		
		if(colors != null) {
			Iterator it = colors.values().iterator();
			while(it.hasNext()) {
				Color c = (Color) it.next();
				if(c != null && !c.isDisposed())
					c.dispose();
			}
			
			// Clear the color cache
			colors.clear();
			colors = null;
		}		
		// Dispose the gcex 
		if(!gcex.isDisposed()) {
			gcex.dispose();
		}
		if(styledSkin != null) {
			styledSkin.dispose();
		}
		
		for (int i = 0; i < tableBodyEvents.length; i++) {
			_body.removeListener(tableBodyEvents[i], _bodyListener);
		}
		
	}

	public void redraw() {
		// Returns early once the table or its body is disposed. The header, gutter and title bar
		// are redrawn only while they are shown.
		if(isDisposed() || getBody().isDisposed())
			return;
			
		getBody().redraw();	
		if (getHeaderVisible() && !getHeader().isDisposed()) {
			getHeader().redraw();
		}
		
		if(gutterSelectionEnabled && !getSelectionMargin().isDisposed()) {
			getSelectionMargin().redraw();
		}
		
		if (_titleVisible && !getTitleBar().isDisposed()) {
			getTitleBar().redraw();
		}
	}
	
	void paint(Event event) {
		// paint the table shadow
		Rectangle tableRect = computeTableRect();
		drawTableShadow(event, tableRect);
		drawTableBorder(event, tableRect);
	}
	
	public void redraw(int x, int y, int width, int height, boolean all) {
		this.getBody().redraw(x, y, width, height, all);
		
		if (this.getHeaderVisible())
			this.getHeader().redraw(x, y, width, height, all);
		
		if(gutterSelectionEnabled)
			getSelectionMargin().redraw(x, y, width, height, all);			
	}

	/**
	 * The context class loader is swapped so that DocumentBuilderFactory.newInstance resolves an
	 * implementation through this class's loader. It is restored in finally. Parse, configuration
	 * and I/O errors are swallowed, which leaves the current format unchanged.
	 */
	public void loadFormat(Reader in) {
		Document doc = null;
		// parse with this class's class loader as the context class loader
		Thread thread = Thread.currentThread();
		ClassLoader prevClassLoader = thread.getContextClassLoader();
		thread.setContextClassLoader(getClass().getClassLoader());
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities
			factory.setXIncludeAware(false);
			factory.setExpandEntityReferences(false);
			// Parsers that do not support these features throw here. The error is ignored so
			// loading still proceeds with them unset.
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (ParserConfigurationException e) {
			}
			DocumentBuilder parser = factory.newDocumentBuilder();
			InputSource source = new InputSource(in);
			doc = parser.parse(source);

			// Leading comment nodes are removed so that the first child passed on is the root
			// element.
			Node n = doc.getFirstChild();
			while (n.getNodeType() == Node.COMMENT_NODE) {
				doc.removeChild(n);
				n = doc.getFirstChild();
			}
			loadFormat(doc, (Element) n);
		} catch (ParserConfigurationException e) {
		} catch (IOException ioe) {
		} catch (SAXException se) { 
		} finally {
			thread.setContextClassLoader(prevClassLoader);
		}
	}

	/**
	 * The file is read as UTF-8. Closing the reader also closes the underlying stream.
	 */
	public void loadFormat(String fileName) throws IOException {
		FileInputStream fs = null;
		BufferedReader r = null;
		try {
			fs = new FileInputStream(fileName);
			r = new BufferedReader(new InputStreamReader(fs, "utf-8"));
			loadFormat(r);
		} finally {
			if (r != null)	{
				try	{ 
					r.close(); 
				} catch(IOException e) {
				}
			}
		}
	}
	
	
	public void loadFormat(Document doc, Element n) {
    	// A root element other than "table" is ignored without any change.
    	if (!"table".equals(n.getTagName()))
    		return;

    	setCellPadding(doc, n);
		
		applyColumnFormat(doc, n);
	}
	
	
	public void saveFormat(Writer out) throws IOException {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db;
			db = dbf.newDocumentBuilder();

			Document doc = db.newDocument();

			appendFormat(doc, doc);

			TransformerFactory trFactory = TransformerFactory.newInstance();
			Transformer trans = trFactory.newTransformer();

			DOMSource source = new DOMSource(doc);
			StreamResult result = new StreamResult(out);

			trans.transform(source, result);
		} catch (ParserConfigurationException e) {
		} catch (TransformerFactoryConfigurationError e) { 
		} catch (TransformerException e) { 
			throw new IOException(e.toString());
		}
	}

	public void saveFormat(String fileName) throws IOException {
		FileOutputStream fs = null;
		OutputStreamWriter osr = null;
		try {
			fs = new FileOutputStream(fileName);
			osr = new OutputStreamWriter(fs, "utf-8");
			saveFormat(osr);
		} finally {
			if(osr != null) {
					try	{ osr.close(); } catch(IOException e) {
					}
			}
		}

	}


	/**
	 * Writes a "table" element with version "1.0", four padding lengths, then one entry per column
	 * in index order. This is the layout loadFormat reads back.
	 */
	public void appendFormat(Document doc, Node n) {
		Element table = doc.createElement("table");
		table.setAttribute("version", "1.0");
		n.appendChild(table);
		
		appendIntegerLengthValue(doc, table, "paddingTop", new Integer(getCellPaddingTop()));
		appendIntegerLengthValue(doc, table, "paddingLeft", new Integer(getCellPaddingLeft()));
		appendIntegerLengthValue(doc, table, "paddingBottom", new Integer(getCellPaddingBottom()));
		appendIntegerLengthValue(doc, table, "paddingRight", new Integer(getCellPaddingRight()));
		
		int numColumns = getColumnCount();
		for (int i=0; i<numColumns; i++) {
			STableColumn column = getColumn(i);
			column.appendFormat(doc, table);
		}
	}

	/**
	 * For paddingTop 3 this writes paddingTop > length > (value "3", units "px").
	 */
	static void appendIntegerLengthValue(Document doc, Node n, String s, Integer i) {
		Element e = doc.createElement(s);
		n.appendChild(e);

		Element el = doc.createElement("length");
		e.appendChild(el);
		
		Element valueEl = doc.createElement("value");
		el.appendChild(valueEl);
		valueEl.appendChild(doc.createTextNode(String.valueOf(i.intValue())));
		
		Element unitsEl = doc.createElement("units");
		el.appendChild(unitsEl);
		unitsEl.appendChild(doc.createTextNode("px"));
	}

	static void appendBoolean(Document doc, Node n, String s, boolean b) {
		Element e = doc.createElement(s);
		n.appendChild(e);
		
		if(b)
			e.appendChild(doc.createTextNode("true"));
		else
			e.appendChild(doc.createTextNode("false"));
	}
	
	private void setCellPadding(Document doc, Node n) {
		setCellPaddingTop(getIntegerLengthValue(doc, n, "paddingTop"));
		setCellPaddingLeft(getIntegerLengthValue(doc, n, "paddingLeft"));
		setCellPaddingBottom(getIntegerLengthValue(doc, n, "paddingBottom"));
		setCellPaddingRight(getIntegerLengthValue(doc, n, "paddingRight"));
	}

	/**
	 * Returns 0 when n is not an element, when the tag occurs zero or several times among all
	 * descendants, or when the units are not "px". It expects length as the first child, value as
	 * its first child, and units as the next sibling of value, matching appendIntegerLengthValue's
	 * output without whitespace between elements.
	 */
	static int getIntegerLengthValue(Document doc, Node n, String s) {
		if(n.getNodeType() != Node.ELEMENT_NODE) {
			return 0;
		}
		
		NodeList paddings = ((Element)n).getElementsByTagName(s);
        if(paddings.getLength() != 1) {
           	return 0;
        }
    		Node e = paddings.item(0);
    		
        Node lengthNode = e.getFirstChild();
        Node valueNode = lengthNode.getFirstChild();
        Node unitsNode = valueNode.getNextSibling();
        
        Node value = valueNode.getFirstChild();
        Node units = unitsNode.getFirstChild();    

        if(value.getNodeType() == Node.TEXT_NODE && units.getNodeType() == Node.TEXT_NODE) {
           if(!"px".equals(((Text)units).getData())) {
           	return 0;
           }

           return new Integer(((Text)value).getData()).intValue();
        }
        return 0;
	}

    /**
     * The search covers the whole document. If no table-column elements are found, the existing
     * columns are kept. Otherwise all of them are replaced, and the cached column arrays are
     * refreshed to match.
     */
    private void applyColumnFormat(Document doc, Node n) {
    	NodeList columns = doc.getElementsByTagName("table-column");
    	int numColumns = columns.getLength();
    	if (numColumns == 0)
    		return;
    		
    	// toss existing columns
    	removeAllColumns();
    	
    	for (int i=0; i < numColumns; i++) {
    		Node columnNode = columns.item(i);
    		STableColumn column = new STableColumn(this, SWT.NONE);
    		column.setColumnFormat(doc, columnNode);
    	}
    	_columns = getColumns();
    	_visualColumns = getVisualColumns();
	}
    
   /**
    * Only the exact text "true" yields true; a missing, repeated or non-text entry yields false.
    */
   static boolean getBoolean(Document doc, Node n, String s) {
		if(n.getNodeType() != Node.ELEMENT_NODE) {
			return false;
		}
		
		NodeList nl = ((Element)n).getElementsByTagName(s);
        if(nl.getLength() != 1) {
           	return false;
        }
 		Node node = nl.item(0);
 		Node t = node.getFirstChild();
    		
        if(t.getNodeType() != Node.TEXT_NODE ) {
           	return false;
        }
    		
        String value = ((Text)t).getData();
        return "true".equals(value);
    }
   
	public int getVerticalAlignment() {
		return _verticalAlignment;
	}

	public void setVerticalAlignment(int newVerticalAlignment) {
		_verticalAlignment = newVerticalAlignment;
	}

	public void setFullRowSelection(boolean fullRowSelection) 
	{
		_fullRowSelection = fullRowSelection;
	}

	/**
	 * A vertical display always reports full-row selection. Otherwise, cell selection being
	 * enabled overrides the stored flag.
	 */
	public boolean getFullRowSelection() 
	{
		if (isVerticalDisplay())
			return true;
		
		// Cell selection turns full row selection off
		if(_cellSelectionEnabled) return false;
			
		return _fullRowSelection;
	}
	
   /**
     * This method returns true if the vertical/horizontal orientation is
     * configured to only fetch when the thumb is dropped.
     */
    public boolean getOnlyScrollOnThumbDrop(int orientation)
    {
        if(orientation == SWT.VERTICAL)
            return _onlyScrollOnThumbDropVertical;
        else return _onlyScrollOnThumbDropHorz;
    }

    /**
     * Use this method to set the STable to not drag the contents of the table
     * while you're dragging the vertical/horizontal scrollbar.  This is useful when
     * dragging a scrollbar might result in a large number of rows being fetched.
     */
    public void setOnlyScrollOnThumbDrop(int orientation, boolean drop)
    {
        if(orientation == SWT.VERTICAL)
            _onlyScrollOnThumbDropVertical = drop;
        else _onlyScrollOnThumbDropHorz = drop;
    }

	/**
	 * Lazily focuses the first item unless it is a separator or gutter selection is enabled. This
	 * means a call to this getter can change focus and fire focus events.
	 */
	public STableItem getFocusItem() {
        if(_focusItem == null && getItemCount()>0 && !getItem(0).isSeparator() && !gutterSelectionEnabled) {
            setFocusItem(getItem(0));
        }
		return _focusItem;
	}

	void showFocus() {
		showFocus(null, null);
	}
	
	void showFocus(GC gc, Rectangle clip) {
		if(isShowFocusMode() && !isCaretOn()) {
			if(showFocus(gc, clip, false))
				setCaretOn(true);
		}		
	}

	/*
	 * @return  whether the focus was set visible...
	 */
	boolean showFocus(GC gc, Rectangle clip, boolean onlyClearFocus) {
		STableItem fc = getFocusItem();
		
		if(fc == null)
			return false;
		
		// Create a the gc if the user hasn't passed us one already
		boolean createdGC = false;
		if(gc == null) {
			gc = new GC(getBody());
			createdGC = true;
		}
		if(gc == null)
			return false;
		
		// Dispose of the gc we created for ourselves.
		if(createdGC)
			gc.dispose();
		
		return true;
	}

	private final static boolean isGtk() {
		return _isGtk;
	}


	void hideFocus() {
		hideFocus(null, null);	
	}

	void hideFocus(GC gc, Rectangle clip) {
		if(isShowFocusMode() && isCaretOn()) {
			// On GTK the focus is erased by redrawing the item's bounds, or the given clip if one
			// was passed. On other platforms it is drawn over instead. The caret flag is cleared
			// in both cases.
			if(isGtk()) {
				// redraw over the item
				STableItem item = getFocusItem();

				if(item != null) {
					Rectangle bounds = clip;
					if(bounds == null) {
						bounds = item.getBounds();
					}
					
					getBody().redraw(bounds.x, bounds.y, bounds.width, bounds.height, false);
				}
				
			} else {
				showFocus(gc, clip, true);
			}
			setCaretOn(false);
		}
	}
	
	 public void setFocusItem(STableItem newSelectionPivot)
	    {
	        // if only selected, then only fire if the items changed
	        if(_focusItem == newSelectionPivot)
	        {
	        	if(newSelectionPivot != null)
	        		newSelectionPivot.setFocused(true);
	        	fireFocusAccessibilityEvent();
	        	
	            // fire focus event
	            fireFocusChangedEvent();
	            return;
	        }
	        
	        if(_focusItem != null)
	        	_focusItem.setFocused(false);

	        hideFocus();

	        // A null item or a separator does not replace _focusItem.
	        if(newSelectionPivot != null && !newSelectionPivot.isSeparator()) {
	        	_focusItem = newSelectionPivot;

	        	_focusItem.setFocused(true);
	        }
	        
	        showFocus();
	      	fireFocusAccessibilityEvent();
	   	
	        fireFocusChangedEvent();
            if(getGutterSelectionEnabled()) {
                getSelectionCount();
            }
	    }

    /**
     * Assigns an anchor item.
     *     
     * @param item the new anchor
     */
    public void setAnchorItem(STableItem item) {
    	_anchor = item;
    }

    /**
     * Returns an anchor item.
     * 
     * When no anchor is set, the focus item is used, or else the first item.
     *  
     * @return (anchor)item
     */
    public STableItem getAnchorItem() {
        // The anchor is set lazily and kept, so isAnchorItemSetted is true after this returns a
        // non-null item.
        if (_anchor == null) {
        	_anchor = getFocusItem();
        	if (_anchor == null && getItemCount() > 0) {
        		_anchor = getItem(0);
        	}
        }
        return _anchor;
    }

    boolean isAnchorItemSetted() {
    	return _anchor != null;
    }

    /**
     * Returns true if multiple selections can be made in the receiver,
     * otherwise false.
     *
     * @return the receiver's selection type
     */
    public boolean allowsMultipleSelection() {
    	return _multiSelect;
    }

	/**
	 * Sets whether multiple selections can be made in the receiver.
	 * 
	 * @param value true to allow multiple selections
	 */
    public void setAllowMultipleSelection(boolean value) {
    	_multiSelect = value;
    }
	
    /**
     * Clears current selection.
     */
    private void clearSelection() {
        // When the gutter is enabled, its status marks are cleared as well, matching
        // addToSelection.
        for (ListIterator iter = _selectionList.listIterator(); iter.hasNext();) {
        	STableItem tableItem = (STableItem) iter.next();
        	tableItem.setSelected(false);
            if (gutterSelectionEnabled) {
            	tableItem.setStatusSelected(false);
            }
        }
        _selectionList.clear();
    }
	
    void removeFromSelection(STableItem item) {
    	item.setSelected(false);
        if (gutterSelectionEnabled) {
        	item.setStatusSelected(false);
        }
    	ListIterator iter = _selectionList.listIterator();
    	while (iter.hasNext()) {
    		// Removes only the first equal entry; the item is deselected even if it was not in the
    		// list.
    		if (item.equals(iter.next())) {
    			iter.remove();
                break;
    		}
    	}
    }

	/**
     * Performs selecting of an item and adds new to selection object.
     * 
     * @param item item that needs to be selected
     */
    void addToSelection(STableItem item) {
    	// Null, disposed, separator and non-selectable items are ignored; the list is not checked
    	// for an existing entry.
    	if (item != null && !item.isDisposed() && !item.isSeparator()) {
    		// Do not add a non-selectable item to the selection list.
    		if (item.isSelectable()) {
        	    item.setSelected(true);
                if (gutterSelectionEnabled) {
                	item.setStatusSelected(true);
                }
    
                _selectionList.add(item);
    		}
    	}
    }
	
 	private boolean isShowFocusMode() {
        return _showFocusMode;
    }

	private void setShowFocusMode(boolean show) {
        _showFocusMode = show;
    }


	/**
     * Gets all CollectionPositionRanges of objects contained in this table. When
     * the table is virtual, one range is returned per top-level item and its
     * descendants. Ranges may be discontinuous. When the table is not virtual,
     * a single range corresponding to the beginning and end of the table is returned.
     *  
     * @return the CollectionPosition ranges associated with this table
     * 
     */
	public CollectionPositionRange[] getCollectionPositionRanges() {
		if (this.getItemCount() == 0) {
			// An empty table gives an empty array, never null.
			return new CollectionPositionRange[] {};
		}
		ArrayList ranges = new ArrayList();
		if (isVirtualTable()) {
			// Each pass covers one top-level item and its descendants, from the first position to
			// the last.
			STableItem root = getRootItem();
			STableItem item = root.getFirst(false, false);
			while (item != null) {
				CollectionPosition topStart = null;
				STableItem lastItem = null;
		        for (ListIterator iter = getItemListIterator(item); iter.hasNext();) {
		        	STableItem currentItem = (STableItem)iter.next();
					if (topStart == null) {
						topStart = currentItem.getCollectionPosition();
					}
					lastItem = currentItem;
		        }
				// If the iterator gave no items, lastItem is null and so are both ends, and the
				// loop ends; therefore lastItem is never null on the next line.
				CollectionPosition topEnd = (lastItem != null) ? lastItem.getCollectionPosition() : topStart;
				if (topStart != null || topEnd != null) {					
					ranges.add(new CollectionPositionRange(topStart, topEnd));
					item = lastItem.getNextSibling(false, false);
				}
				else {
					break;
				}
			}
		}
		else {
			ranges.add(new CollectionPositionRange(getFirstCollectionPosition(), getLastCollectionPosition()));
		}
		return (CollectionPositionRange[])ranges.toArray(
				new CollectionPositionRange[ranges.size()]);		
	}
	
	boolean isCaretOn() {
        return _caretOn;
    }

	void setCaretOn(boolean caretOn) {
        _caretOn = caretOn;
    }

    /**
     * Returns a cached font like the given one but with the given style.
     */
	Font createNewFont(Font font, int style) {
		if (font != null && !font.isDisposed()) {
			FontData data = font.getFontData()[0];
			if (data != null) {
				int oldStyle = data.getStyle();
				if (oldStyle == style) {
					return font;
				}
				if (fonts == null) {
					return null;
				}
				data.setStyle(style);
				Font cachedFont = (Font) fonts.get(data);
				// The style is put back so the caller's font data keeps its original style after
				// the lookup.
				data.setStyle(oldStyle);
				// A cached font that was disposed is replaced by a new one under the same key.
				if (cachedFont != null && !cachedFont.isDisposed()) {
					return cachedFont;
				}
				// A separate FontData becomes the map key, so the data passed in can change
				// without corrupting the cache.
				FontData newData = new FontData(data.toString());
				newData.setStyle(style);
				Font newFont = new Font(getBody().getDisplay(), newData);
				fonts.put(newData, newFont);
				return newFont;
			}
			return null;
		}
		return null;
	}

    /**
     * Returns a cached font for the given font data.
     */
	Font createNewFont(FontData data) {
		if (data != null) {
			if (fonts == null) {
				return null;
			}
			Font font = (Font) fonts.get(data);
			if (font != null && !font.isDisposed()) {
				return font;
			}
			Font newFont = new Font(getBody().getDisplay(), data);
			fonts.put(data, newFont);
			return newFont;
		}
		return null;
	}

    /**
     * Derives a cached font data from the given one, made smaller or larger by
     * two points and optionally bold.
     */
	FontData getFontData(FontData data, String size, String weight) {
		FontData result = null;
		if (data != null) {
			if (fontDataCache == null) {
				fontDataCache = new HashMap();
			}
			// The key holds every input the result depends on, so equal requests share one
			// FontData.
			String key = data.getName() + ":" + data.getHeight() + ":" + data.getStyle()
					+ ":" + size + ":" + weight;
			result = (FontData) fontDataCache.get(key);
			if (result == null) {
				int height = data.getHeight();
				if ("smaller".equals(size)) {
					// For example, height 10 with "smaller" gives 8 and "larger" gives 12; any
					// other size keeps 10.
					height -= 2;
				}
				else if ("larger".equals(size)) {
					height += 2;
				}
				// Keeps the height positive: a height of 2 made "smaller" gives 0, which becomes
				// 1.
				if (height < 1) {
					height = 1;
				}
				int style = data.getStyle();
				// Only "bold" changes the style; it adds SWT.BOLD and keeps italic if it was set.
				if ("bold".equals(weight)) {
					style |= SWT.BOLD;
				}
				result = new FontData(data.getName(), height, style);
				fontDataCache.put(key, result);
			}
		}
		return result;
	}

    /**
     * Returns a cached color for the given RGB.
     */
	Color createColor(RGB rgb) {
		if (colors == null) {
			return null;
		}
		Color color = (Color) colors.get(rgb);
		if (color != null && !color.isDisposed()) {
			return color;
		}
		Color newColor = new Color(Display.getDefault(), rgb);
		colors.put(rgb, newColor);
		return newColor;
	}

	Image getSortImage(SortIndicator indicator) {
		Image image = this.isSortableImage;
		// None gives no image; any other indicator than the two sort directions gets the sortable
		// image.
		if (SortIndicator.None.equals(indicator)) {
			return null;
		}
		if (SortIndicator.Ascending.equals(indicator)) {
			image = ascendingSortImage;
		}
		else if (SortIndicator.Descending.equals(indicator)) {
			image = descendingSortImage;
		}
		return image;
	}

    /**
     * Sets the object padding to the width of a space in the body's font.
     */
	public void setDefaultObjectPadding() {
		int padding = 0;
		GC gc = null;
		// The GC is disposed even if measuring throws.
		try {
			gc = new GC(getBody());
			if (gc != null) {
				padding = gc.getAdvanceWidth(' ');
			}
		}
		finally {
			if (gc != null) {
				gc.dispose();
			}
		}
		setObjectPadding(padding);
	}

	private void ensureItems(CollectionPosition start, CollectionPosition end, DisplayUIJob job) {
		if (getItemCount() != 0 && isVirtualTable() && start != null && end != null) {
			job.schedule();
			return;
		}
		if (job != null) {
			job.schedule();
		}
	}


    /**
     * Generates accessibility focus event, which indicates
     * the current selected cell or row.
     */
    void fireFocusAccessibilityEvent() {
		int uniqueID = ACC.CHILDID_NONE;
		// In cell mode, a row without a collection position reports CHILDID_NONE.
		if (_cellSelectionEnabled && _selectedCell != null) {
			_accessibleCell = _selectedCell;
			if (_selectedCell.getParentRow().getCollectionPosition() != null) {
				uniqueID = _selectedCell.getParentRow().getUniqueID();
			}
		}
		else {
			STableItem focusItem = getFocusItem();
			if (focusItem != null) {
				_accessibleItem = focusItem;
				uniqueID = _accessibleItem.getUniqueID();
				// The item is registered under the id it reports, as the listener methods do.
				addItemToAccManager(uniqueID, _accessibleItem);
			}
		}
		getBody().getAccessible().setFocus(uniqueID);
    }
	

    /**
     * Notify all focus changed listeners of focus changed event.
     * 
     * Focus changed listeners are notified directly.
     * 
     * Post focus changed listeners are notified after a 500ms delay when the focus
     * was changed through the keyboard, and directly otherwise. Only the last
     * pending focus event is delivered to them.
     */
	private void fireFocusChangedEvent() {
		
		if ((_focusChangedListeners != null) && _focusChangedListeners.size() > 0) {
            STableItem focusItem = getFocusItem();
            Rectangle bounds;
            if (focusItem == null) {
                // does not make sense to supply a 0,0 location
                // but some one may be expecting it.
                bounds = new Rectangle(0, 0, 0, 0);
            } else {
            	bounds = getItemBounds(focusItem);
            }
            FocusChangedEvent evt = new FocusChangedEvent(this, focusItem, bounds);
            if (_focusChangedListeners.size() == 0)
                // we could have de-registered since.
                return;
            for (int i = 0; i < _focusChangedListeners.size(); i++) {
                IFocusChangedListener l = (IFocusChangedListener)_focusChangedListeners.get(i);
                l.focusChanged(evt);
            }
        }
	
		if (_postFocusChangedListeners != null && _postFocusChangedListeners.size() > 0) {
			// Every call bumps this shared counter, so a runnable queued earlier no longer matches
			// it and delivers nothing; only the latest focus change reaches the post listeners.
			count[0]++; //capture next thread sequence
			Runnable toRun = new Runnable() {
				// Captured when the runnable is created, right after the increment, so it equals
				// count[0] only while no newer focus change has been fired.
				int id = count[0]; //capture current thread sequence
				
				public void run() {
					// Nothing is delivered while a page up or page down is in progress, even for
					// the latest sequence number.
					if (id == count[0] && !_isInPageUpDown) {
						STableItem focusItem2 = null;
						Rectangle bounds2;
						// A disposed table still notifies, with a null item and an empty
						// rectangle.
						if (isDisposed()) {
				            // does not make sense to supply a 0,0 location
				            // but some one may be expecting it.
				            bounds2 = new Rectangle(0, 0, 0, 0);
						}
						else {
							focusItem2 = getFocusItem();
							if (focusItem2 == null || focusItem2.isDisposed()) {
	                            // does not make sense to supply a 0,0 location
	                            // but some one may be expecting it.
	                            bounds2 = new Rectangle(0, 0, 0, 0);
							}
							else {
								bounds2 = getItemBounds(focusItem2);
							}
						}
						FocusChangedEvent evt2 = new FocusChangedEvent(STable.this, focusItem2, bounds2);
	                    if (_postFocusChangedListeners.size() == 0) {
	                        // we could have de-registered since.
	                        return;
	                    }
	                    for (int i = 0; i < _postFocusChangedListeners.size(); i++) {
	                        IFocusChangedListener l2 = (IFocusChangedListener)_postFocusChangedListeners.get(i);
	                        l2.focusChanged(evt2);
	                    }
					}
				}
			};
			// Keyboard moves are delayed by 500 ms (queued first, then timed), so holding an arrow
			// key notifies the post listeners only once the focus settles.
			if (_isChangeFocusThroKeyboard) {
				Runnable r = new Runnable() {
					public void run() {
						Display.getCurrent().timerExec(500, toRun); // post after 500ms
					}
				};
				Display.getCurrent().asyncExec(r);
			}
			else {
				//if focus is not changed through the keyboard.
				Display.getCurrent().syncExec(toRun);
			}
		}
	}
	
	/**
	 * Registers the accessible control listener of the table body and sets up
	 * the accessibility of the header and the title bar.
	 */
	private void initAccessible() {
		initBodyAccessibleListener();
		Accessible acc = getBody().getAccessible();
		bodyAccControlListener = new AccessibleControlAdapter() {
			
			public void getChildAtPoint(AccessibleControlEvent e) {
				// Event coordinates are in display space; they are turned into body coordinates
				// before hit testing.
				Point testPoint = getBody().toControl(new Point(e.x, e.y));
				if (_cellSelectionEnabled) {
					_accessibleCell = getCell(testPoint);
					if (_accessibleCell == null) {
						// A point inside the body but on no cell or row stands for the table
						// itself; a point outside it stands for nothing.
						if (getBody().getBounds().contains(testPoint)) {
							e.childID = ACC.CHILDID_SELF;
						}
						else {
							e.childID = ACC.CHILDID_NONE;
						}
					}
					else {
						// Rows without a collection position are reported as the table itself.
						if (_accessibleCell.getParentRow().getCollectionPosition() != null) {
							e.childID = _accessibleCell.getParentRow().getUniqueID();
							addItemToAccManager(e.childID, _accessibleCell.getParentRow());
						}
						else {
							e.childID = ACC.CHILDID_SELF;
						}
					}
				}
				else {
					STableItem item = getItem(testPoint);
					if (item == null) {
						if (getBody().getBounds().contains(testPoint)) {
							e.childID = ACC.CHILDID_SELF;
						}
						else {
							e.childID = ACC.CHILDID_NONE;
						}
					}
					else {
						STable nestedTable = (STable)item.getData("table");
						if (nestedTable != null && !nestedTable.isDisposed() && item.isExpanded()) {
							// the accessible object of the nested table itself is not in accessible path of the top level table.
							e.childID = ACC.CHILDID_NONE;
						}
						else {
							if (item.getCollectionPosition() != null) {
								e.childID = item.getUniqueID();
								addItemToAccManager(e.childID, item);
							}
							else {
								e.childID = ACC.CHILDID_SELF;
							}
						}
					}
				}
			}

			public void getLocation(AccessibleControlEvent e) {
				getBody().getBounds();
				Rectangle location;
				// In cell mode the location is that of the cell last found by getChildAtPoint or
				// by the focus event, whatever childID is asked for.
				if (_cellSelectionEnabled && _accessibleCell != null) {
					location = getCellBounds(_accessibleCell.getParentRow(), _accessibleCell._parentColumn);
	    			Point pt = getBody().toDisplay(location.x, location.y);
					e.x = pt.x;
					e.y = pt.y;
					e.width = location.width;
					e.height = location.height;
					return;
				}
				if (!_cellSelectionEnabled) {
					if ((e.childID != ACC.CHILDID_SELF) && (e.childID != ACC.CHILDID_NONE)) {
						STableItem item = getItemByACCId(e.childID);
						if (item != null && !item.isDisposed()) {
							location = item.getBounds();
							STableMargin rowHeaderHandler = getSelectionMargin();
							if (rowHeaderHandler != null){
								Rectangle marginBounds = item.getMarginItem().getBounds();
								// Widens the row to the left to take in its margin: a row at x 20,
								// width 100, with a 16-wide margin gives x 4, width 116.
								location.x -= marginBounds.width;
								location.width += marginBounds.width;
							}
			    			Point pt = getBody().toDisplay(location.x, location.y);
							e.x = pt.x;
							e.y = pt.y;
							e.width = location.width;
							e.height = location.height;
							return;
						}
					}
				}
			}

			public void getChildCount(AccessibleControlEvent e) {
				if (e.childID == ACC.CHILDID_SELF) {
					// The child count is reported only for the table itself.
					e.detail = getVirtualTableCount(false);
				}
			}
			
			public void getDefaultAction(AccessibleControlEvent e) {
				if (e.childID == ACC.CHILDID_NONE || e.childID == ACC.CHILDID_SELF) {return;}
				STableItem item = getItemByACCId(e.childID);
				if (item != null && !item.isDisposed()) {
					// In cell mode the default action is always press.
					if (_cellSelectionEnabled && _accessibleCell != null) {
						e.result = Messages.getString("str.stable.accessibility.result.press");
					}
					else if (!_cellSelectionEnabled) {
						// If the row does not have children, press should be the default action.
						if (item.hasChildren()) {
							if (item.isExpanded()) {
								e.result = Messages.getString("str.stable.accessibility.result.collapse");
							}
							else {
								e.result = Messages.getString("str.stable.accessibility.result.expand");
							}
						}
						else {
							e.result = Messages.getString("str.stable.accessibility.result.press");
						}
					}
				}
			}

			public void getFocus(AccessibleControlEvent e) {
				// Focus is reported only while the table is active and its body has keyboard
				// focus.
				if (isTableActive() && getBody().isFocusControl()) {
					STableItem focusItem = getFocusItem();
					if (focusItem != null && !focusItem.isDisposed()) {
						e.childID = focusItem.getUniqueID();
						addItemToAccManager(e.childID, focusItem);
					}
				}
			}
			
			public void getRole(AccessibleControlEvent e) {

				if (e.childID == ACC.CHILDID_SELF) {
					if (_cellSelectionEnabled) {
						e.detail = ACC.ROLE_TABLE;
					} else {
						e.detail = ACC.ROLE_LIST;
					}
				}

				else if (e.childID != ACC.CHILDID_NONE) {
					if (_cellSelectionEnabled) {
						e.detail = ACC.ROLE_TABLECELL;
					} else {
						e.detail = ACC.ROLE_LISTITEM;
					}
				}
			}

			public void getSelection(AccessibleControlEvent e) {
				if (_cellSelectionEnabled) {
					if (e.children == null || e.children.length < 1) {
						e.children = new Object[1];
					}
					// The cell object itself goes in the first slot, reusing the caller's array
					// when it has room.
					e.children[0] = _selectedCell;
				} else {
					STableItem[] itemsSelected = STable.this.getSelection();
					if (itemsSelected.length > 1) {
						// CHILDID_MULTIPLE 
						e.childID = -3;
						e.children = new Integer[itemsSelected.length];
						for (int i = 0; i < itemsSelected.length; i++) {
							e.children[i] = new Integer(itemsSelected[i]
									.getUniqueID());
							addItemToAccManager(itemsSelected[i].getUniqueID(),
									itemsSelected[i]);
						}
					} else {
						// With no selection CHILDID_NONE is reported, and with one item its own
						// id.
						if (itemsSelected.length == 0) {
							e.childID = ACC.CHILDID_NONE;
						} else if (itemsSelected.length == 1) {
							e.childID = itemsSelected[0].getUniqueID();
							addItemToAccManager(e.childID, itemsSelected[0]);
						}
					}
				}
			}
			
			public void getState(AccessibleControlEvent e) {
				if (e.childID == ACC.CHILDID_SELF) {
					e.detail = ACC.STATE_FOCUSABLE; 
				}
				else {
					e.detail = ACC.STATE_SELECTABLE | ACC.STATE_FOCUSABLE;
					STableItem item = null;
					// In cell mode item stays null, so the row flags below are skipped; the cell
					// only gets focused and selected when it is the selected cell.
					if (_cellSelectionEnabled && _accessibleCell != null) {
						if (_accessibleCell == _selectedCell) {
							e.detail |= ACC.STATE_FOCUSED | ACC.STATE_SELECTED;
						}
					}
					else if (!_cellSelectionEnabled && e.childID != ACC.CHILDID_NONE) {
						item = getItemByACCId(e.childID);
						if (item == null || item.isDisposed()) {
							return;
						}
					}
					if (item == null) {
						return;
					}
					if ((getStyle() & SWT.MULTI) != 0) {
						e.detail |= ACC.STATE_MULTISELECTABLE;
					}
					if (item.isSelected()) {
						e.detail |= ACC.STATE_SELECTED;
					}
					if (item.isFocused()) {
						e.detail |= ACC.STATE_FOCUSED;
					}
					// Expanded or collapsed is reported only for rows that have an expand state
					// and a visible twistie.
					if (item.hasExpandState() && item.isTwistieVisible()) {
						if (item.isExpanded()) {
							e.detail |= ACC.STATE_EXPANDED;
						}
						else {
							e.detail |= ACC.STATE_COLLAPSED;
						}
					}
				}
			}
			
			public void getChildren(AccessibleControlEvent e) {
				ListIterator listIterator = getItemIterator();
				Vector result = new Vector();
				while (listIterator.hasNext()) {
					STableItem item = (STableItem)listIterator.next();
					if (item != null && !item.isDisposed()) {
						result.add(item);
					}
				}
				// With no live items, children is left as the caller set it.
				if (result.size() > 0) {
					e.children = new Object[result.size()];
				} else {
					return;
				}
				for (int i = 0; i < result.size(); i++) {
					STableItem item = (STableItem)result.get(i);
					e.children[i] = new Integer(item.getUniqueID());
					addItemToAccManager(item.getUniqueID(), item);
				}
			}
			
			public void getValue(AccessibleControlEvent e) {
				// The value is the indent level; it stays "0" when no row applies.
				e.result = String.valueOf(0);
				if (_cellSelectionEnabled&& _accessibleCell != null) {
					e.result = String.valueOf(_accessibleCell.getParentRow().getIndentLevel());
				}
				else if (!_cellSelectionEnabled && e.childID != ACC.CHILDID_NONE && e.childID != ACC.CHILDID_SELF) {
					STableItem item = getItemByACCId(e.childID);
					if (item != null && !item.isDisposed()) {
						e.result = String.valueOf(item.getIndentLevel());
					}
				}
			}
		};
		acc.addAccessibleControlListener(bodyAccControlListener);
		// The header and title bar get accessibility only if they are visible when this runs.
		if (getHeaderVisible()) {
			initAccessibleHeader();
		}
		if (getTitleBar() != null && !getTitleBar().isDisposed()
				&& getTitleBar().isVisible()) {
			initAccessibleTitleBar();
		}

	}

	/**
	 * Adds accessibility support to the table header.
	 */
	private void initAccessibleHeader() {
		initHeaderAccessibleListener();

		getHeader().getAccessible().addAccessibleControlListener(
				new AccessibleControlAdapter() {
					/*
					 * return index of the column at the point
					 */
					public void getChildAtPoint(AccessibleControlEvent e) {

						STableColumn column = null;
						// In vertical display the first vertical column is returned whatever the
						// point is.
						if (isVerticalDisplay()) {
							STableColumn[] vtColumns = getVerticalColumns();
							if (vtColumns != null && vtColumns.length > 0) {
								column = vtColumns[0];
							}
						} else {
							// The event point is in display coordinates, so it is turned into
							// header coordinates first.
							Point point = getHeader().toControl(
									new Point(e.x, e.y));
							column = getColumn(point);
						}
						if (column != null && !column.isDisposed()) {
							e.childID = column.getIndex();
						} else {
							e.childID = -1;
						}
					}

					/*
					 * return the location,width,heith of the control
					 */
					public void getLocation(AccessibleControlEvent e) {

						Rectangle rect = getHeader().getBounds();

						// In vertical display the whole header is reported, or an empty rectangle
						// when the header is hidden.
						if (isVerticalDisplay()) {
							if (!getHeader().isVisible()) {
								rect = new Rectangle(0, 0, 0, 0);
							}
						} else {
							// A child ID out of range keeps the bounds of the whole header.
							if (e.childID >= 0 && e.childID < getColumnCount()) {
								rect = getColumnBounds(e.childID);
							}
						}

						Point pt = getHeader().toDisplay(
								new Point(rect.x, rect.y));
						e.x = pt.x;
						e.y = pt.y;
						e.width = rect.width;
						e.height = rect.height;
					}

					/*
					 * return the number of children
					 */
					public void getChildCount(AccessibleControlEvent e) {
						if (isVerticalDisplay()) {
							STableColumn[] vtColumns = getVerticalColumns();
							if (vtColumns != null) {
								e.detail = vtColumns.length;
							}
						} else {
							e.detail = getColumnCount();
						}
					}

					public void getDefaultAction(AccessibleControlEvent e) {
						if (e.childID >= 0 && e.childID < getColumnCount()) {
							if (getColumn(e.childID).isClickable()) {
								e.result = Messages
										.getString("str.stable.accessibility.result.click");
							}
						}
					}

					public void getRole(AccessibleControlEvent e) {
						if (e.childID < 0) {
							e.detail = 33;
						} else {
							e.detail = 25;
						}
					}

					/*
					 * return the state of control
					 */
					public void getState(AccessibleControlEvent e) {

						// A negative child ID means the header itself, and its state is left as
						// is.
						if (e.childID < 0) {
							return;
						}

						STableColumn column = null;

						if (isVerticalDisplay()) {
							STableColumn[] vtColumns = getVerticalColumns();
							if (vtColumns != null && vtColumns.length > 0) {
								column = vtColumns[0];
							}

							// In vertical display the state depends on whether any column is
							// sorted, not on which one.
							if (column == null || column.isDisposed()) {
								// ignore.
							} else if (_header.hasSortedColumn()) {
								/*
								 * a column is sorted.
								 */
								e.detail = 2097154;
							}
							/*
							 * no column is sorted, but the column has a sort
							 * indicator.
							 */
							else if (column.getSortIndicator() != SortIndicator.None) {
								e.detail = 2097152;
							}
							/*
							 * the column has no sort indicator.
							 */
							else {
								e.detail = 64;
							}
						} else {
							STableColumn col = getColumn(e.childID);
							if (col == null || col.isDisposed()) {
								// ignore.
							}
							/*
							 * the column is sorted.
							 */
							else if (_header.isSortedColumn(col)) {
								e.detail = 2097154;
							}
							/*
							 * the column is not sorted, but has a sort
							 * indicator.
							 */
							else if (col.getSortIndicator() != SortIndicator.None) {
								e.detail = 2097152;
							}
							/*
							 * the column has no sort indicator.
							 */
							else {
								e.detail = 64;
							}
						}
					}

					/*
					 * return the children of control
					 */
					public void getChildren(AccessibleControlEvent e) {
						STableColumn[] columns = null;

						if (isVerticalDisplay()) {
							columns = getVerticalColumns();
						} else {
							columns = getColumns();
						}

						if (columns != null) {
							e.children = new Object[columns.length];

							for (int i = 0; i < columns.length; i++) {
								// Child IDs are the plain indexes 0 to n-1.
								e.children[i] = new Integer(i);
							}
						}
					}

					/*
					 * return the value of control
					 */
					public void getValue(AccessibleControlEvent e) {
						if (e.childID < 0) {
							return;
						}

						STableColumn column = null;

						if (isVerticalDisplay()) {
							STableColumn[] vtColumns = getVerticalColumns();
							if (vtColumns != null && vtColumns.length > 0) {
								column = vtColumns[0];
							}

							if (column == null || column.isDisposed()) {
								// ignore.
							} else if (_header.hasSortedColumn()) {
								// A sorted column with neither indicator gets no value.
								if (column.getSortIndicator() == SortIndicator.Ascending) {
									e.result = Messages
											.getString("str.stable.accessibility.result.ascending.sorted");
								}

								else if (column.getSortIndicator() == SortIndicator.Descending) {
									e.result = Messages
											.getString("str.stable.accessibility.result.descending.sorted");
								}
							} else {
								e.result = Messages
										.getString("str.stable.accessibility.result.unsorted");
							}
						} else {
							STableColumn col = getColumn(e.childID);
							if (col == null || col.isDisposed()) {
								// ignore.
							} else if (_header.isSortedColumn(col)) {
								if (col.getSortIndicator() == SortIndicator.Ascending) {
									e.result = Messages
											.getString("str.stable.accessibility.result.ascending.sorted");
								}

								else if (col.getSortIndicator() == SortIndicator.Descending) {
									e.result = Messages
											.getString("str.stable.accessibility.result.descending.sorted");
								}
							} else {
								e.result = Messages
										.getString("str.stable.accessibility.result.unsorted");
							}
						}

					}
				});

	}

	/**
	 * Installs the accessible listener of the title bar.
	 * 
	 */
	private void initTitleBarAccessibleListener() {
		Accessible accessibleForBar = getTitleBar().getAccessible();
		_TitleBarAccessibleListener = new AccessibleAdapter() {
			@Override
			public void getName(AccessibleEvent e) {
				// The title serves as both the name and the description.
				e.result = getTitleBar().getTitle();
			}

			public void getDescription(AccessibleEvent e) {
				e.result = getTitleBar().getTitle();
			}
		};
		accessibleForBar.addAccessibleListener(_TitleBarAccessibleListener);
	}

	/**
	 * add Accessibility ActionListener to table title bar
	 */
	private void initAccessibleTitleBar() {
		initTitleBarAccessibleListener();

		getTitleBar().getAccessible().addAccessibleControlListener(
				new AccessibleControlAdapter() {
					/*
					 * return the location,width,heith of the control
					 */
					public void getLocation(AccessibleControlEvent e) {
						Rectangle rect = getTitleBar().getBounds();
						Point point = getTitleBar().toDisplay(
								new Point(rect.x, rect.y));
						e.x = point.x;
						e.y = point.y;
						e.width = rect.width;
						e.height = rect.height;
					}

					/*
					 * return the role of control
					 */
					public void getRole(AccessibleControlEvent e) {
						e.detail = 25;
					}

					/*
					 * return the state of control
					 */
					public void getState(AccessibleControlEvent e) {
						e.detail = 64;
					}
				});
	}

	/**
	 * just get STableItem Text
	 * 
	 * @param item
	 * @return
	 */
	private String getItemText(STableItem item) {

		StringBuffer sb = new StringBuffer("");

		STableCell[] cells = item.getCells();
		String result = "";
		for (int i = 0; i < cells.length; i++) {
			if (cells[i] == null || cells[i].isDisposed()) {
				// ignore.
				continue;
			}

			// An expanded thread row gets " - " in front of its text and a collapsed one gets " +
			// ".
			if ((cells[i]).isThreadCell() && (cells[i]).getParentRow().hasExpandState()
					&& (cells[i]).getParentRow().isTwistieVisible()) {
				if ((cells[i]).getParentRow().isExpanded()) {
					sb.append(" - ");
				} else {
					sb.append(" + ");
				}
			}
			// strip the count tag from the last separated part of the text
			if (cells[i].getText() != null && !cells[i].getText().equals("")) {
				// The count tag is stripped only from the part after the last separator. When no
				// separator is found, lastIndexOf gives -1, so the whole trimmed text is checked.
				if (cells[i].getText().indexOf(_countTag) > -1) {
					String cellText = cells[i].getText().trim();
					String cellTagValue = cellText.substring(cellText
							.lastIndexOf(getSeparator()) + 1);

					if (cellTagValue != null && cellTagValue.startsWith(_countTag)) {
						sb.append(
								cells[i].getText().substring(0,
										cells[i].getText().lastIndexOf(cellTagValue)).concat(
										cellTagValue.substring(_countTag.length())));
					} else {
						sb.append(cells[i].getText());
					}
				} else {
					sb.append(cells[i].getText());
				}
				// Cells are joined by one space, with none after the last cell. Empty cells add
				// nothing.
				if (i < cells.length - 1)
					sb.append(" ");
			}

		}

		if (sb.toString() != null) {
			// Splitting on "\b" and joining the parts again removes every such character.
			if (sb.indexOf("\b") > -1) {
				String[] cellTexts = sb.toString().split("\b");

				for (int i = 0; i < cellTexts.length; i++) {
					result = result + cellTexts[i];
				}
			} else {
				result = sb.toString();
			}
		}

		return result;
	}

	/**
	 * Installs the accessible listener of the body.
	 * 
	 */
	private void initBodyAccessibleListener() {
		Accessible accessible = getBody().getAccessible();

		_bodyAccessibleListener = new AccessibleAdapter() {
			@Override
			public void getName(AccessibleEvent e) {
				// -1 names the table itself, and -2 gets no name.
				if (e.childID == -1) {
					e.result = Messages
							.getString("str.stable.accessibility.table.widget");

				} else if (e.childID != -2) {
					STableItem item = getItemByACCId(e.childID);
					if (item != null && !item.isDisposed()) {
						// With cell selection on but no accessible cell, no name is set.
						if (isCellSelectionEnabled() && _accessibleCell != null) {
							e.result = _accessibleCell.getText();
						} else if (!_cellSelectionEnabled) {
							e.result = getItemText(item);
						}

					}
				}
			}

			public void getDescription(AccessibleEvent e) {
				if (e.childID == -1) {
					e.result = Messages
							.getString("str.stable.accessibility.table.widget");
				} else if (e.childID != -2) {
					STableItem item = getItemByACCId(e.childID);
					if (item != null && !item.isDisposed()) {
						if (isCellSelectionEnabled() && _accessibleCell != null) {
							e.result = _accessibleCell.getText();
						} else if (!_cellSelectionEnabled) {
							e.result = getItemText(item);
						}
					}
				}
			}
		};
		accessible.addAccessibleListener(_bodyAccessibleListener);
	}

	/**
	 * Installs the accessible listener of the header.
	 * 
	 */
	private void initHeaderAccessibleListener() {
		Accessible accessible = getHeader().getAccessible();

		_headerAccessibleListener = new AccessibleAdapter() {
			@Override
			public void getName(AccessibleEvent e) {
				STableColumn col = null;

				if (isVerticalDisplay()) {
					STableColumn[] vtCols = getVerticalColumns();
					if (vtCols != null && vtCols.length > 0) {
						col = getVerticalColumns()[0];
					}
				} else {
					if (e.childID >= 0 && e.childID < getColumnCount()) {
						col = getColumn(e.childID);
					}
				}

				// Hidden or disposed columns get no name.
				if (col != null && !col.isDisposed() && !col.isHidden()) {
					e.result = col.getText(false);
				}
			}
		};
		accessible.addAccessibleListener(_headerAccessibleListener);
	}

	/**
	 * Get the bound rectangle of the specified column
	 * 
	 * @param columnIndex
	 * @return
	 */
	public Rectangle getColumnBounds(int columnIndex) {
		int start = getColumnStart(columnIndex);
		Rectangle columnBounds = null;

		// The y and height come from the header when it is visible, and are zero otherwise. When
		// the index is out of range, the width stays that of the whole header.
		columnBounds = getHeaderVisible() ? getHeader().getBounds() : new Rectangle(
				0, 0, 0, 0);
		columnBounds.x = start;

		if (columnIndex >= 0 && columnIndex < getColumnCount()) {
			columnBounds.width = getColumn(columnIndex).getWidth();
		}

		return columnBounds;
	}

	/**
	 * Returns the start x position of the column.
	 * 
	 * @param columnIndex
	 * @return
	 */
	int getColumnStart(int columnIndex) {
		int start = -getHorizontalOrigin();
		// Uses the cached visual columns when present and builds them otherwise.
		STableColumn[] columns = _visualColumns;
		columns = (columns == null) ? getVisualColumns() : columns;

		// Sums the widths in visual order until i equals columnIndex. The result starts at the
		// negative horizontal origin, so it is in scrolled coordinates.
		for (int i = 0; i < columns.length && i != columnIndex; i++) {

			if (columns[i].isHidden()) {
				if (isColumnMerged
						&& columns[i].childrenColumn != null
						&& columns[i].getFirstMergedVisualIndex() != -1) {
					start += columns[i].getMergedWidth();
					// The merged width already covers the children, so they are skipped. With the
					// loop's own increment, a parent at 2 with 3 children goes on at 6.
					i += columns[i].childrenColumn.size();
				}
			} else if (columns[i].childrenColumn != null) {
				start += columns[i].getMergedWidth();
				i += columns[i].childrenColumn.size();
			} else {
				start += columns[i].getWidth();
			}
		}

		return start;
	}

	/**
	 * Get the start position used by vertical display mode.
	 * 
	 * @param columnIndex
	 * @return
	 */
	int getVerticalColumnStart(int columnIndex) {
		int start = -getHorizontalOrigin();
		int alignOffset = 0;

		STableColumn[] columns = getColumns();
		int alignColIndex = -1;
		STableColumn alignColumn = getVerticalLayoutData().getAlignColumn();
		if (alignColumn != null) {
			alignColIndex = alignColumn.getIndex();
		}

		ArrayList table = getVerticalLayout();
		// Each row of the vertical layout holds column indexes, and the start goes back to the
		// origin for every row.
		for (int i = 0; i < table.size(); i++) {
			List arrayList = (List) table.get(i);
			Integer[] list = (Integer[]) arrayList.toArray(new Integer[arrayList
					.size()]);
			start = -getHorizontalOrigin();

			for (int j = 0; j < list.length; j++) {
				if (columnIndex == list[j].intValue()) {
					if (i > 0) {
						start = start + alignOffset;
					}

					return start;
				}

				// Only the align column in the first row records the offset that later rows are
				// shifted by.
				if (alignColIndex == list[j].intValue() && 0 == i) {
					alignOffset = start + getVerticalLayoutData().getAlignOffset();
				}

				// Hidden columns take no width.
				if (!columns[list[j].intValue()].isHidden()) {
					start += columns[list[j].intValue()].getWidth();
				}
			}
		}

		// Reached only when columnIndex appears in no row.
		return start;
	}

	/**
	 * get visual info of a column
	 * 
	 * @param visualIndex
	 * @return
	 */
	private STableColumn getColumnByVisualIndex(int visualIndex) {
		STableColumn[] columns = getColumns();
		// First match wins, and null comes back when no column has that visual index.
		for (int i = 0; i < columns.length; i++) {
			if (columns[i].getVisualIndex() == visualIndex) {
				return columns[i];
			}
		}
		return null;
	}

	/**
	 * Set the default AccessibleListener.
	 * 
	 * @param isBodyAccessible
	 *            body accessibleListener
	 * @param isHeaderAccessible
	 *            header accessibleListener
	 */
	public void setDefaultAccessibleListener(boolean isBodyAccessible,
			boolean isHeaderAccessible) {
		// add / remove listener on body and header.

		if (isBodyAccessible) {
			// A null field means the listener is not installed, which keeps it from being added
			// twice.
			if (_bodyAccessibleListener == null) {
				initBodyAccessibleListener();
			}
		} else {
			if (_bodyAccessibleListener != null) {
				getBody().getAccessible().removeAccessibleListener(_bodyAccessibleListener);
				// Clearing the field lets a later call install the listener again.
				_bodyAccessibleListener = null;
			}
		}

		if (isHeaderAccessible) {
			if (_headerAccessibleListener == null) {
				initHeaderAccessibleListener();
			}
		} else {
			if (_headerAccessibleListener != null) {
				getHeader().getAccessible().removeAccessibleListener(
						_headerAccessibleListener);
				_headerAccessibleListener = null;
			}
		}
	}

	/**
	 * check whether the last item is still visible when reach the one page size.
	 * 
	 * @param currentPageIndex
	 *            the index of the current fetching page.
	 * @param postUIJob
	 *            the UI job needs to schedule once the ensure is done.
	 */
	void ensureLastPositionAtBottom(final int currentPageIndex, final DisplayUIJob postUIJob) {

		if (_inLoadingLastPage == true) {
			// already loading the last page, so only the post job runs.
			if (postUIJob != null) {
				postUIJob.scheduleSync();
			}
			return;
		}

		if (currentPageIndex > 1) {
			// only the first page is checked.
			if (postUIJob != null) {
				postUIJob.scheduleSync();
			}
			return;
		}

		STableItem topItem = getTopItemInternal();
		// When the top item is already the first item, there is nothing above to scroll in.
		if (topItem == null || isFirstItem(topItem, getRootItem())) {
			if (postUIJob != null) {
				postUIJob.scheduleSync();
			}
			return;
		}

		STableItem bottomItem = getBottomItem(false);
		if (bottomItem == null) {
			if (postUIJob != null) {
				postUIJob.scheduleSync();
			}
			return;
		}

		// Adjusts only when the last item is on screen and more than one line of space is left
		// below it.
		if (isLastestItem(bottomItem, getRootItem()) && isSpaceLargerThanOneLineAtBottom()) {

			// check if the top item can be displayed with one page of
			// size.
			STableItem sti = null;
			// Looks one body height back from the bottom item, as a negative pixel distance.
			int exceedPixels = bodyClientArea.height;

			try {
				sti = calcDestItem(bottomItem, -exceedPixels, false);
			} catch (NoSuchTableItemException e) {
				// the table item is not loaded yet, so the top item
				// can not be updated now.
				_inLoadingLastPage = true;

				// fetch the missing items and check again afterwards.
				exceedPixels = convertPixelsToItems(exceedPixels);
				fireFetchEvent(e.parent, e.lastItem, exceedPixels, e.type, new Integer(
						currentPageIndex), new FetchCompleteListener() {
					public void fetchComplete(Object result) {
						_inLoadingLastPage = false;
						// The recheck uses the returned index plus one. Any index above 1 only
						// schedules the job, so when the fetch returns the index passed here, one
						// fetch ends the chain.
						Integer pageIndex = (Integer) result;
						// check again with the next page index.
						ensureLastPositionAtBottom(pageIndex.intValue() + 1, postUIJob);
					}

					public void fetchInterruptted() {
						_inLoadingLastPage = false;
						if (postUIJob != null) {
							postUIJob.scheduleSync();
						}
					}
				});
				// postUIJob is not scheduled here; it is passed on to the recheck.
				return;
			}

			// The top item is only ever moved up, never down.
			if (sti != null && sti.isBefore(topItem)) {
				setTopItemInternal(sti);
			}
		}

		// Every path that starts no fetch schedules postUIJob once.
		if (postUIJob != null) {
			postUIJob.scheduleSync();
		}
	}

	/**
	 * add focus changed listener to the table, the listener will be notified
	 * when focus changed.
	 * 
	 * @param listener
	 *            IFocusChangedListener
	 */
	public void addFocusChangedListener(IFocusChangedListener listener) {
		if (_focusChangedListeners == null) {
			// Created on first use. Adding the same listener twice is allowed, and a remove drops
			// one occurrence only.
			_focusChangedListeners = new LinkedList();
		}
		_focusChangedListeners.add(listener);
	}

	/**
	 * remove the focus changed listener from table
	 * 
	 * @param listener
	 *            IFocusChangedListener
	 */
	public void removeFocusChangedListener(IFocusChangedListener listener) {
		if (_focusChangedListeners != null) {
			_focusChangedListeners.remove(listener);
		}
	}

	/**
	 * the method is used to turn on/off the item trimming for virtual
	 * table. By default, it is off.
	 * 
	 * @param enable
	 *            true to enable item trimming, false otherwise.
	 */
	public void setItemTrimming(boolean enable) {
		_itemTrimmingEnabled = enable;
	}

	/**
	 * the method is used to get the item trimming flag of virtual table.
	 * 
	 * @return true if item trimming is enabled, false otherwise.
	 */
	public boolean getItemTrimming() {
		return _itemTrimmingEnabled;
	}

	/**
	 * Just trims a item and the rest of the items after it.
	 * 
	 * @param item
	 *            item for trimming
	 */
	public void trimItems(STableItem item) {
		if (item == null || item.isDisposed() || item.getParent() == null) {
			return;
		}

		int parentIndex = item.getParent().indexOf(item);
		int count = 0;
		ListIterator listIter = item.getParent().getChildrenList().
			getLinkedList().listIterator();
		ArrayList data = null;
		while (listIter.hasNext()) {
			data = (ArrayList) listIter.next();
			count += data.size();
			if (count >= parentIndex) {
				break;
			}
		}

		// Every chunk after the one found is dropped through the iterator, so the linked list is
		// changed only by the iterator that walks it.
		while (listIter.hasNext()) {
			listIter.next();
			listIter.remove();
		}

		if (data != null && data.size() > 0) {
			int insideParentIndex = data.indexOf(item);
			int size = data.size();
			// Each pass removes at the same index, and the next item shifts into that place.
			// Example: size 5 with the item at 1 removes three items and keeps indexes 0 and 1.
			for (int i = insideParentIndex + 1; i < size; i++) {
				data.remove(insideParentIndex + 1);
			}
		}

	}

	/**
	 * Trims the fetched items outside the rows now shown, from the top item to the bottom one.
	 */
	public void trimItems() {
		checkWidget();
		trimItems(getTopItem(), getBottomItem(false));
	}

	/**
	 * Trim items outside the range from the top item to the bottom item
	 * 
	 * @param topItem,
	 *            the top item, if null return
	 * @param bottomItem
	 */
	private synchronized void trimItems(STableItem topItem, STableItem bottomItem) {
		if (bottomItem == null || topItem == null) {
			return;
		}
		int topItemIndex = topItem.getParent().indexOf(topItem);
		int bottomItemIndex = bottomItem.getParent().indexOf(bottomItem);

		int count = 0;
		ListIterator listIter = bottomItem.getParent().getChildrenList().
			getLinkedList().listIterator();
		ArrayList data = null;
		// handle first part
		while (listIter.hasNext()) {
			data = (ArrayList) listIter.next();
			count += data.size();
			if (count > bottomItemIndex) {
				break;
			}

		}

		// trim the items
		if (listIter.hasNext()) {
			// Position of the last item in the bottom item's chunk, used to test the chunk that
			// follows it.
			CollectionPosition position = ((STableItem) data.get(
					data.size() - 1)).getCollectionPosition();

			boolean isfirstTime = true;
			while (listIter.hasNext()) {
				data = (ArrayList) listIter.next();

				if (isfirstTime) {
					isfirstTime = false;
					CollectionPosition nextPos = ((STableItem) data.get(0)).getCollectionPosition();
					// the first chunk is only trimmed when the comparator
					// result is not +/-1.
					if (Math.abs(getCpComparator().compare(nextPos, position)) != 1) {
						if (trimItems(data)) {
							listIter.remove();
						}
					}
				}// is first time
				else if (trimItems(data)) {
					listIter.remove();
				}
			}

		}

		// handle second part
		count = 0;
		// Counts the chunks lying wholly before the top item's chunk. Example: sizes 10, 10, 10
		// and topItemIndex 12 stop on the second chunk with pageIndex 1.
		int pageIndex = 0;
		listIter = topItem.getParent().getChildrenList().getLinkedList().listIterator();
		while (listIter.hasNext()) {
			data = (ArrayList) listIter.next();
			count += data.size();
			if (count > topItemIndex) {
				break;
			} else {
				pageIndex++;
			}
		}

		if (pageIndex < 1) { // top item is in the first chunk
			return;
		}

		// trim the 2nd part items, starting before the chunk of the top item
		listIter.previous();
		// data still holds the top item's chunk here, so position is that of its first item.
		CollectionPosition position = ((STableItem) data.get(0)).getCollectionPosition();

		boolean isfirstTime = true;
		while (listIter.hasPrevious()) {
			data = (ArrayList) listIter.previous();

			if (isfirstTime) {
				isfirstTime = false;
				CollectionPosition prePos = ((STableItem) data.get(data.size() - 1)).getCollectionPosition();
				// the first chunk is only trimmed when the comparator
				// result is not +/-1.
				if (Math.abs(getCpComparator().compare(position, prePos)) != 1) {
					if (trimItems(data)) {
						listIter.remove();
					}
				}
			}// is first time
			else if (trimItems(data)) {
				listIter.remove();
			}
		}
	}

	/**
	 * All or nothing: a chunk with any special item is kept whole. A true result means the chunk
	 * is now empty, and the caller drops it from the list.
	 */
	private boolean trimItems(ArrayList data) {
		if (hasSpecialItem(data)) {
			return false;
		}

		STableItem item = null;
		ListIterator listIter = data.listIterator();
		while (listIter.hasNext()) {
			item = (STableItem) listIter.next();
			// The item is unlinked from the chunk before it is disposed. The justified flag is
			// cleared for each disposed item.
			listIter.remove();

			item.removeAll();
			item.dispose();
			setJustified(false);
		}

		return true;
	}

	private boolean hasSpecialItem(ArrayList data) {
		for (int i = 0; i < data.size(); i++) {
			if (isSpecialItem((STableItem) data.get(i))) {
				return true;
			}
		}
		return false;
	}

	/*
	 * return true if the item is selected, focused, the mouse down item, the
	 * top item or expanded with children.
	 * 
	 * @return true if the item will never be trimmed.
	 */
	private boolean isSpecialItem(STableItem item) {
		if (item.isSelected() || item.isFocused() || item.equals(getMouseDownItem())
				|| item.equals(getTopItemInternal())
				|| (item.isExpanded() && item.hasChildren())) {
			return true;
		}

		return false;
	}
	static {
		// The platform check runs once per class load and is reused by every event check.
		_isCocoa = SWT.getPlatform().equals("cocoa");
	}

	public void update(){
		// The header is only updated while it is visible.
		if(getHeaderVisible()){
			getHeader().update();
		}
		getBody().update();
	}
	
	public void setEditor(Control editor, ControlEditorLayoutData data, STableItem item,
			int columnIndex) {

		_editControl = editor;
		_ceLayoutData = data;
		_editItem = item;
		_editColumn = getColumn(columnIndex);
		adjustEditControl();
		if (editor != null && !editor.isDisposed()) {
			editor.setVisible(true);
			ensureEditorIsVisible();
		}

	}

	public void setEditor(Control editor, ControlEditorLayoutData data, STableItem item,
			STableCell cell) {

		// This overload leaves _editColumn as it was, and adjustEditControl and the scroll check
		// still read that column.
		_editControl = editor;
		_ceLayoutData = data;
		_editItem = item;
		_editCell = cell;
		adjustEditControl();
		if (editor != null && !editor.isDisposed()) {
			editor.setVisible(true);
			ensureEditorIsVisible();
		}

	}

	public void setEditCell(STableCell editCell) {
		_editCell = editCell;
	}

	/**
	 * Ensures the entire editor is visible by scrolling the body
	 * horizontally if necessary.
	 */
	private void ensureEditorIsVisible() {
		if (_editControl == null || _editColumn == null || _editItem == null) {
			return;
		}
		Rectangle editor = _editControl.getBounds();
		boolean scrollNeeded = false;
		int scrollPixel = 0;
		
		Rectangle bodyClientArea = getCopy(this.bodyClientArea);		
		if (editor.x < 0) { //Editor to the left
			Rectangle cell = getCellBounds(_editItem, _editColumn);
			scrollNeeded = true;
			// If both fit, the table scrolls so the leftmost of the editor and the cell is at the
			// left edge. Otherwise it scrolls by the editor's x so that the editor's left edge
			// shows.
			if (editor.width <= bodyClientArea.width && cell.width <= bodyClientArea.width) { // Editor and Cell fit into body width
				scrollPixel = Math.min(editor.x, cell.x);	
			} else {
				scrollPixel = editor.x;
			}			
		} else {//Editor to the right or middle
			Rectangle cell = getCellBounds(_editItem, _editColumn);
			// The table scrolls when either the editor or its cell runs past the right edge. With
			// a body width of 300, an editor at 250+100 and a cell at 240+120, it scrolls by
			// max(350, 360) - 300 = 60.
			if ((editor.x + editor.width > bodyClientArea.width) || (cell.x + cell.width > bodyClientArea.width)) { 
				scrollNeeded = true;
				if (editor.width <= bodyClientArea.width && cell.width <= bodyClientArea.width) { // Editor and Cell fit into body width
					scrollPixel = Math.max(editor.x + editor.width, cell.x + cell.width) - bodyClientArea.width;
				} else {
					scrollPixel = editor.x;
				}				
			}			
		}
		
		if (scrollNeeded) {
			scrollHorizontal(scrollPixel, true);
			// The editor bounds are relative to the scrolled body, so they and the scroll bars are
			// recomputed after the scroll.
			adjustEditControl();
			adjustScrollBars();
		}
	}

	public boolean hasEditor() {
		return _editControl != null ? true : false;
	}

	public Control getEditor() {
		return _editControl;
	}

	ControlEditorLayoutData getControlEditorLayoutData() {
		return _ceLayoutData;
	}

	void adjustEditControl() {
		if (_editControl == null || _editControl.isDisposed() || _editItem == null
				|| _editItem.isDisposed() || _ceLayoutData == null)
			return;
		STableCell cell = _editItem.getCell(_editColumn.getVisualIndex());
		if (cell == null)
			return;
		Rectangle cellAdjustedRec = cell.getContentBounds(getCellBounds(_editItem, _editColumn));
		Rectangle bodyClientArea = getCopy(this.bodyClientArea);
		
		if (getControlEditorLayoutData().isOffsetFromImage()) {
			Object o = null;
			Rectangle imageBounds = _editItem.getImageBounds(_editColumn.getIndex());
			// The editor's left edge moves to the image's right edge. With the cell at x=10, width
			// 100 and the image at x=14, width 16, dx is 4, so the area becomes x=30, width 80.
			if (!imageBounds.isEmpty()) {
				int dx = imageBounds.x - cellAdjustedRec.x;
				cellAdjustedRec.x += dx + imageBounds.width;
				cellAdjustedRec.width -= dx + imageBounds.width;
			}
		}
		if (isVerticalDisplay()) {
			int vertOffset = 0;
			// In vertical display the cell may carry a horizontal offset under "v_offset", and the
			// editor also covers the cell's top and bottom padding.
			Integer verticalOffset = (Integer) cell.getData("v_offset");
			if (verticalOffset != null) {
				vertOffset = verticalOffset.intValue();
			}
			cellAdjustedRec.x += vertOffset;
			cellAdjustedRec.height += getCellPaddingBottom() + getCellPaddingTop();
		}
		// The editor area is clipped to the body's client area, with width and height never below
		// 0.
		if (cellAdjustedRec.x + cellAdjustedRec.width > bodyClientArea.width) {
			cellAdjustedRec.width = Math.max(0, bodyClientArea.width - cellAdjustedRec.x);
		}
		if (cellAdjustedRec.y + cellAdjustedRec.height > bodyClientArea.height) {
			cellAdjustedRec.height = Math.max(0, bodyClientArea.height - cellAdjustedRec.y);
		}

		Rectangle editor = new Rectangle(cellAdjustedRec.x, cellAdjustedRec.y, _ceLayoutData
				.getMinimumWidth(), _ceLayoutData.getMinimumHeight());

		// -1 means the editor's preferred size is used
		if (editor.width == -1
				|| editor.height == -1) {
			Point e = _editControl.computeSize(editor.width, editor.height);
			if (editor.width == -1) {
				editor.width = e.x;
			}
			if (editor.height == -1) {
				editor.height = e.y;
			}
		}
		// Grabbing makes the editor at least as wide as the cell. If the minimum width is -1, the
		// cell width wins.
		if (_ceLayoutData.getGrabHorizontal()) {
			editor.width = Math.max(cellAdjustedRec.width, _ceLayoutData.getMinimumWidth());
		}
		if (_ceLayoutData.getGrabVertical()) {
			editor.height = Math.max(cellAdjustedRec.height, _ceLayoutData.getMinimumHeight());
		}

		// With LEFT alignment, and TOP alignment below, the editor keeps the cell's x and y.
		if (_ceLayoutData.getHorizontalAlignment() != SWT.LEFT) {
			if (_ceLayoutData.getHorizontalAlignment() == SWT.RIGHT) {
				editor.x = cellAdjustedRec.x + cellAdjustedRec.width - editor.width;
			} else if (_ceLayoutData.getHorizontalAlignment() == SWT.CENTER) {
				editor.x = cellAdjustedRec.x + (cellAdjustedRec.width - editor.width) / 2;
			}
		}
		if (_ceLayoutData.getVerticalAlignment() == SWT.CENTER) {
			editor.y = cellAdjustedRec.y + (cellAdjustedRec.height - editor.height) / 2;
		} else if (_ceLayoutData.getVerticalAlignment() == SWT.BOTTOM) {
			editor.y = cellAdjustedRec.y + cellAdjustedRec.height - editor.height;
		}
		_editControl.setBounds(editor);
	}

	public STableItem getEditItem() {
		return _editItem;
	}

	public int getEditColumn() {
		// Returns -1 when there is no edit column or it is disposed.
		if (_editColumn == null || _editColumn.isDisposed()) {
			return -1;
		}
		return _editColumn.getIndex();
	}

	private STableItem getMouseDownItem() {
		return _mouseDownItem;
	}

	private void setMouseDownItem(STableItem item) {
		_mouseDownItem = item;
	}

	public boolean isVerticalDisplay() {
		return verticalDisplay;
	}

	private void initSelectedCell() {
		if (_focusItem != null && !_focusItem.isDisposed()) {
			STableCell cell = _focusItem.getCell(0);
			setSelectedCell(cell);
		}
	}

	public void addCellListener(int type, int column, Object data, ICellListener listener) {
		if (cellListenerMap == null) {
			cellListenerMap = new CellListenerHashTable();
		}
		cellListenerMap.addCellListener(column, type, data, listener);
		if (type == SWT.Selection) {
			// Enabling cell selection selects the first cell of the focused item.
			_cellSelectionEnabled = true;
			initSelectedCell();
			// A column of -1 registers every column that exists now. Columns added later are not
			// included, and repeated calls add duplicate entries.
			if (column == -1) {
				for (int i = 0; i < getColumnCount(); i++) {
					_columnSelectable.add(new Integer(i));
				}
			} else {
				_columnSelectable.add(new Integer(column));
			}
		}
		if (type == SWT.MouseHover) {
			_cellHoverable = true;
			if (column == -1) {
				for (int i = 0; i < getColumnCount(); i++) {
					_columnHoverable.add(new Integer(i));
				}
			} else {
				_columnHoverable.add(new Integer(column));
			}
		}
	}

	public void removeCellListener(ICellListener listener) {
		if (cellListenerMap != null) {
			cellListenerMap.remove(listener);
		}
	}

	void notifyCellListener(Event event, Widget item) {
		// On carbon and cocoa, events whose point maps outside the body bounds are ignored.
		if (SWT.getPlatform().equals("carbon") || _isCocoa) {
			// need to check if MouseDown occurs in the table
			Point loc = getDisplay().map(getBody(), this, new Point(event.x, event.y));
			if (loc != null && !getBody().getBounds().contains(loc))
				return;
		}

		if (cellListenerMap == null) {
			return;
		}
		STableColumn column = null;
		if (item != null && !item.isDisposed() && item instanceof STableItem) {
			column = getColumn((STableItem) item, new Point(event.x, event.y));
		} else if (event.widget instanceof STableTitleBar) {
			if (getData("tableItem") != null) {
				item = (Widget) getData("tableItem");
				column = getColumn((STableItem) item, new Point(event.x, event.y));
			}
		} else {
			column = getColumn(new Point(event.x, event.y));
		}
		if (column == null) {
			return;
		}
		int currentColumn = column.getIndex();
		CellEvent cellEvent = new CellEvent(event, currentColumn, item, item.getData());
		// Listeners are only notified for table items.
		if (item instanceof STableItem) {
			ICellListener listeners[] = cellListenerMap.getCellListener(cellEvent.column,
					cellEvent.data, event.type);
			for (int i = 0; i < listeners.length; i++) {
				listeners[i].cellResponse(cellEvent);
			}
		}
	}

	/**
	 * Change the column position
	 * 
	 * @param from
	 * @param to
	 */
	void moveColumn(int from, int to) {
		// This array is taken before any index changes, so the loops below read the old order
		// while they write the new one.
		STableColumn[] visualTableColumns = getVisualColumns();

		// A drag that starts on a child of a merged group moves the whole group, so the move
		// starts from the parent's visual index.
		if (visualTableColumns[from].parentColumn != null) {
			from = visualTableColumns[from].parentColumn.getVisualIndex();
		}

		// The parent and its children move as one block of childColumnNum + 1 columns, and `to` is
		// where the last of the block lands. With from=1, two children and to=4, column 4 moves to
		// 1 and the block takes 2..4. Moving back with from=4 and to=1, columns 1..3 move to 4..6
		// and the block takes 1..3.
		if (visualTableColumns[from].childrenColumn != null) {
			int childColumnNum = visualTableColumns[from].childrenColumn.size();

			if (from < to) {
				for (int i = from + childColumnNum + 1; i <= to; i++) {
					visualTableColumns[i].setVisualIndex(i - childColumnNum - 1);
				}

				for (int i = childColumnNum; i >= 0; i--) {
					visualTableColumns[from + i].setVisualIndex(to + i - childColumnNum);
				}

			} else {
				for (int i = to; i < from; i++) {
					visualTableColumns[i].setVisualIndex(i + childColumnNum + 1);
				}
				for (int i = 0; i <= childColumnNum; i++) {
					visualTableColumns[from + i].setVisualIndex(to + i);
				}
			}
		} else {
			// Every column between the two positions shifts one place toward `from`, which leaves
			// `to` free for the moved column.
			if (from < to) {
				for (int i = from; i < to; i++) {
					visualTableColumns[i + 1].setVisualIndex(i);
				}
			} else {
				for (int i = to; i < from; i++) {
					visualTableColumns[i].setVisualIndex(i + 1);
				}
			}
			visualTableColumns[from].setVisualIndex(to);
		}

		redraw();
	}

	public STableColumn[] getVerticalColumns() {
		if (isVerticalDisplay()) {
			STableColumn[] visualTableColumns = new STableColumn[_verticalColumns.size()];
			_verticalColumns.toArray(visualTableColumns);
			return visualTableColumns;
		}
		// Returns an empty array, never null, when not in vertical display.
		return new STableColumn[0];
	}

	public STableColumn[] getVisualColumns() {
		STableColumn[] visualTableColumns = new STableColumn[_tableColumns.size()];
		for (int i = 0; i < visualTableColumns.length; i++) {
			visualTableColumns[i] = getColumnByVisualIndex(i);
		}
		return visualTableColumns;
	}

	/**
	 * get the visual column in the given point location.
	 * 
	 * @param point
	 * @return the column at the point, or null if there is none
	 */
	public STableColumn getVisualColumn(Point point) {

		int columnCount = getColumnCount();
		int columnStartPosition = -getHorizontalOrigin();
		int position;
		STableColumn[] visualTableColumns = getVisualColumns();

		STableColumn column;
		// With frozen columns, the left area covers x from 0 to its width and the right area ends
		// at the visible body width. Only points between them are measured against the scrolled
		// columns.
		if (isFreezeLeft || isFreezeRight) {
			// get the real width of the body area
			int bodyWidth = Math.min(bodyClientArea.width, getWidth());
			
			// find the start point of right freeze
			int rightFreezeStart = bodyWidth - getRightFreezeColumnWidth();
				
			// locate in left freeze area
			if (point.x >=0 && point.x <= getLeftFreezeColumnWidth()) {
				ArrayList leftFreezeCols = getLeftFreezes();
				position = 0;
				for (int i = 0; i < leftFreezeCols.size(); i++) {
					column = (STableColumn)leftFreezeCols.get(i);
					if (!column.isHidden()) {
						position += column.getWidth();
						if (point.x < position) {
							return column;
						}
					}
				}
				
				return null;
			}
				
			// locate in right freeze area
			if (point.x >= rightFreezeStart && point.x <= bodyWidth) {
				ArrayList rightFreezeCols = getRightFreezes();
				position = rightFreezeStart;
				for (int i = 0; i < rightFreezeCols.size(); i++) {
					column = (STableColumn)rightFreezeCols.get(i);
					if (!column.isHidden()) {
						position += column.getWidth();
						if (point.x < position) {
							return column;
						}
					}
				}
				
				return null;
			}
			
			// locate in the body area
			position = -getHorizontalOrigin();
			for (int i = 0; i < columnCount; i++) {
				if (!visualTableColumns[i].isHidden()) {
					// A merged parent takes the width of its whole group, and its children are
					// skipped so that they are not counted twice.
					if (visualTableColumns[i].childrenColumn != null) {
						position += visualTableColumns[i].getMergedWidth();
						if (point.x < position) {
							return visualTableColumns[i];
						}
						
						i += visualTableColumns[i].childrenColumn.size();
					}
					else {
						position += visualTableColumns[i].getWidth();
						if (point.x < position) {
							return visualTableColumns[i];
						}
					}
				}
			}
			
			return null;
		}
		
		for (int i = 0; i < columnCount; i++) {
			if (!visualTableColumns[i].isHidden()) {
				if (visualTableColumns[i].childrenColumn != null) {
					columnStartPosition += visualTableColumns[i].getMergedWidth();

					if (point.x < columnStartPosition) {
						return visualTableColumns[i];
					}
					i += visualTableColumns[i].childrenColumn.size();
				} else {
					columnStartPosition += visualTableColumns[i].getWidth();

					if (point.x < columnStartPosition) {
						return visualTableColumns[i];
					}
				}
			} else if (isColumnMerged && visualTableColumns[i].childrenColumn != null && visualTableColumns[i].getFirstMergedVisualIndex() != -1) {
				columnStartPosition += visualTableColumns[i].getMergedWidth();

				if (point.x < columnStartPosition) {
					return visualTableColumns[i];
				}
				i += visualTableColumns[i].childrenColumn.size();
			}
		}

		return null;
	}

	STableColumn getLastVisualColumn() {
		STableColumn[] visualTableColumns = getVisualColumns();
		// At least one column must exist, or the index is -1.
		return visualTableColumns[getColumnCount() - 1];
	}

	public ArrayList getVerticalLayout() {
		return verticalLayout;
	}

	// reset the view state and clear the selection
	public void init() {
		_topItem = null;
		_firstPosition = null;
		_lastPosition = null;
		_focusItem = null;
		_anchor = null;
		_mouseDownItem = null;
		_caretOn = false;
		_deltaVirtualCount = 0;
		_justified = false;
		_tallestRow = 0;

		// Each selected item loses its selected and focused flags before the list is cleared. The
		// status flag is reset only when gutter selection is enabled.
		if (_selectionList != null) {
			ListIterator it = _selectionList.listIterator();
			while (it.hasNext()) {
				STableItem item = (STableItem) it.next();
				item.setSelected(false);
				item.setFocused(false);
				if (gutterSelectionEnabled) {
					item.setStatusSelected(false);
				}
			}
			_selectionList.clear();
		}
	}

	public void setAlternateBackgroundColor(Color background, Color altBackground,
			boolean alternating) {
		_alternateColor[0] = background;
		_alternateColor[1] = altBackground;
		// This is true only when both colors are set and they differ.
		altBgColorDiff = (background != null && altBackground != null ) &&
						    !background.equals(altBackground); 
		_alternating = alternating;
	}

	public boolean isAlternateBackground() {
		return _alternating;
	}

	/**
	 * Returns the alternate background color at index 0 or 1.
	 * 
	 * @param i
	 * @return Color, or null for any other index
	 */
	public Color getAlternateColor(int i) {
		if (i <= 1 && i >= 0) {
			return _alternateColor[i];
		} else {
			return null;
		}
	}

	public void setHighlighting(boolean flag) {
		_isHighlighting = flag;
		// Only turning highlighting off redraws here. Turning it on through highlighting(...)
		// redraws once keywords are set.
		if (!_isHighlighting)
			redraw();
	}

	public boolean isHightlighting() {
		return _isHighlighting;
	}

	public void setHightlightingColor(Color[] colorArray) {
		_highlightColors = colorArray;
	}

	public void highlighting(java.lang.String[] keywords) {
		highlighting(keywords, true);
	}

	/**
	 * Highlight the given words in the table
	 * 
	 * @param keywords
	 *            the words to highlight; colors are reused when there are more words than colors
	 * @param ignoreCase
	 *            whether matching ignores case
	 */
	public void highlighting(java.lang.String[] keywords, boolean ignoreCase) {
		HashMap map = new HashMap();

		// Keywords beyond the number of colors reuse colors from index 0. With 5 keywords and 3
		// colors, keywords 3 and 4 get colors 0 and 1. Null keywords get no entry.
		int len = Math.min(keywords.length, _highlightColors.length);
		for (int i = 0; i < len; i++) {
			if (keywords[i] != null) {
				map.put(keywords[i], _highlightColors[i]);
			}
		}

		for (int i = 0; i < keywords.length - len; i++) {
			if (keywords[len + i] != null) {
				map.put(keywords[len + i], _highlightColors[i % _highlightColors.length]);
			}
		}

		_isHighlighting = true;
		highlighting(map, ignoreCase);
	}

	/**
	 * Highlight the given words in the table
	 * 
	 * @param map
	 *            the keywords mapped to their highlight colors
	 * @param ignoreCase
	 *            whether matching ignores case
	 */
	void highlighting(java.util.HashMap map, boolean ignoreCase) {
		// Create a copy of incoming keywords HashMap
		HashMap copyMap = (HashMap) map.clone();

		// Determine the search options
		boolean isIgnoreCase = ignoreCase;

		if (_searchObj == null) {
			_searchObj = new SearchObject(copyMap, isIgnoreCase);
		} else {
			_searchObj.setKeywords(copyMap);
			_searchObj._ignoreCase = isIgnoreCase;
		}

		// Redraw the table
		redraw();
	}

	/**
	 * A clever plug-and-play quick find mechanism. Finds the first instance of a search string in
	 * this STable's cells given some search parameters. Matching ignores case.
	 * 
	 * @param keys
	 *            optional list of string column IDs to search. A null list will default to all
	 *            columns
	 * @param searchString
	 *            the string to search for
	 * @param startItem
	 *            the search starting point
	 * @param forward
	 *            true to search forward, false to search in reverse
	 * @param newSearch
	 *            true to skip past the starting item before searching
	 * @return the first STableItem with the given string, or the last item visited if none
	 *         matches.
	 * @throws NoSuchTableItemException
	 */
	public STableItem doQuickFind(String[] keys, String searchString, STableItem startItem,
			boolean forward, boolean newSearch) throws NoSuchTableItemException {
		int position = 0;
		boolean atStart = false;
		STableItem.TreeVirtualIterator iter = getItemVirtualIterator(startItem, false);
		STableItem searchStartItem = startItem;

		if (forward) {
			// on a new search, skip past the starting item
			if (newSearch && iter.hasNext()) {
				iter.next();
			}

			if (iter.hasNext()) {
				atStart = false;
			} else {
				atStart = true;
			}
		} else {
			if (newSearch && iter.hasPrevious()) {
				// on a new search, skip past the starting item
				iter.previous();
			}

			if (iter.hasPrevious()) {
				atStart = false;
			} else {
				atStart = true;
			}
		}

		STableItem searchStopItem = searchStartItem;
		while (!atStart) {
			searchStopItem = forward ? (STableItem) iter.next() : (STableItem) iter.previous();

			STableItem currentItem = searchStopItem;

			// traverse the columns and search
			if (keys == null) {
				STableColumn[] columns = getColumns();
				if (columns == null) {
					return null;
				}
				keys = new String[columns.length];
				for (int j = 0; j < columns.length; j++) {
					keys[j] = columns[j] == null ? null : columns[j].getId();
				}
			}

			for (int i = 0; i < keys.length; i++) {
				int index = -1;
				// A key that is null or names no column gives index -1, which searches every cell
				// of the row.
				if (keys[i] != null) {
					STableColumn column = getColumn(keys[i]);
					if (column != null) {
						index = column.getIndex();
					}
				}
				// Matching always ignores case and starts at offset 0 of each cell's text.
				if (doItemQuickFind(currentItem, index, searchString, true, position)) {
					// found the item and finish search
					return currentItem;
				}
			}

			if (forward) {
				atStart = iter.hasNext() ? false : true;
			} else {
				atStart = iter.hasPrevious() ? false : true;
			}
		}

		// With no match, the last item visited is returned. If there was nothing to visit, the
		// start item is returned.
		return searchStopItem;
	}

	private boolean doItemQuickFind(STableItem item, int column, String searchString,
			boolean ignoreCase, int position) {
		if (searchString == null || item == null) {
			return false;
		}
		boolean found = false;

		if (column < 0) { // colIndex < 0 -----> search in all columns
			for (int i = 0; i < item.getCellCount(); i++) {
				found = doCellQuickFind(item.getCell(i), searchString, ignoreCase, position);
				if (found) {
					return found;
				}
			}
		} else { // search only in the given column
			found = doCellQuickFind(item.getCell(column), searchString, ignoreCase, position);
		}
		return found;
	}

	private boolean doCellQuickFind(STableCell cell, String searchString, boolean ignoreCase,
			int position) {
		if (cell == null) {
			return false;
		}
		int index = -1;

		String inString = cell.getText();
		String searchQuery = searchString;
		// Both strings are upper-cased so that the match ignores case.
		if (ignoreCase) {
			searchQuery = searchString.toUpperCase();
			inString = inString.toUpperCase();
		}

		index = inString.indexOf(searchQuery, position);

		if (index != -1) {
			return true;
		} else {
			return false;
		}
	}

	public STableCell getEditCell() {
		return _editCell;
	}

	public void setLeftMargin(int leftMargin) {
		_tableLayout._leftMargin = leftMargin;
	}

	public int getLeftMargin() {
		return _tableLayout._leftMargin;
	}

	public void setTopMargin(int topMargin) {
		_tableLayout._topMargin = topMargin;
	}

	public void setBottomMargin(int bottomMargin) {
		_tableLayout._bottomMargin = bottomMargin;
	}

	public void setRightMargin(int rightMargin) {
		_tableLayout._rightMargin = rightMargin;
	}

	public void setBelowHeaderMargin(int margin) {
		_tableLayout._belowHeader = margin;
	}

	public void setMarginColor(Color color) {
		setBackground(color);
	}

	public void setBodyBackground(Color color) {
		// High contrast mode ignores the given color and uses the system list background.
		if (isHighContrast) {
			_body.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		} else {
			_body.setBackground(color);
		}
	}

	public void setTwistieVisible(boolean b) {
		_twitieVisible = b;
	}

	public boolean isTwistieVisible() {
		return _twitieVisible;
	}

	public void setTwistieImage(Image image) {
		_twitieImg = image;
	}

	public Image getTwistieImage() {
		return _twitieImg;
	}

	void setThreadLineVisible(boolean enable) {
		_indentLineVisible = enable;
	}

	boolean isThreadLineVisible() {
		return _indentLineVisible;
	}

    /**
     * This method sets the Indent Margin.
     *
     * @param margin The margin to be set
     */
    public void setIndentMargin(int margin) {
        _indentMargin = margin;
    }

    /**
     * Retuns the Indent Margin.
     * @return The Indent Margin for this STable.
     */
    public int getIndentMargin() {
        return _indentMargin;
    }

    /**
     * Sets the statuses shown in the selection margin. Has no effect unless gutter
     * selection is enabled.
     *
     * @param newStatus
     */
    public void setStatus(TableMarginStatus[] newStatus) {
        // Statuses are ignored while gutter selection is off or no margin exists. Nothing is
        // stored for later, so they must be set again after gutter selection is enabled.
        if (gutterSelectionEnabled == false) {
            return;
        }

        if (_margin == null) {
            ////No Selection Margin is available, so update of model
            //(or) status data is irrelevant.
            return;
        }

        // The margin gets the new statuses first. Each item then recomputes its status rectangles
        // from them, and only then are layout and redraw done.
        _margin.setStatus(newStatus);

        //Making Each Item to calculate the Status Rectangles.
        {
            ListIterator listIt = getItemListIterator();

            while (listIt.hasNext()) {
                STableItem item = (STableItem) listIt.next();
                item.initStatus();
            }

        }

        layout();
        redraw();
    }

    /**
     * To set/reset whether or not gutter selection is enabled for this STable.
     * if the state of the flag is changed, this will apply to all the STableItems
     * present in this table.
     *
     * @param state
     */
    public void setGutterSelection(boolean state) {
        // This acts only when the state actually changes, so repeated calls with the same value
        // neither recreate nor dispose the margin.
        if (gutterSelectionEnabled != state) {
            gutterSelectionEnabled = state;
            if (gutterSelectionEnabled == true) {
                // _margin must be assigned before hookMarginItemStatus runs, because that method
                // hands this reference to every existing margin item.
                _margin = new STableMargin(this, 1310728);
                // The new margin mirrors the current header visibility so its header lines up with
                // the column header.
                if (getHeaderVisible()) {
                    _margin.setTableMarginHeaderVisible(true);
                }
                hookMarginItemStatus();
                layout();
                redraw();
            } else {
                ////Getting disposed.
                _margin.dispose();
                // The reference is cleared as soon as the margin is disposed. setStatus and
                // getSelectionMarginBounds treat null as "no margin", so no disposed margin is
                // ever returned.
                _margin = null;
                //Nullifying all items Status Rectange.
                removeItemStatus();
                layout();
                redraw();
            }
        }
    }

    /**
     * Enables or disables the Tall Row Scrolling feature.
     *
     * @param t
     */
    public void setTallRowScrolling(boolean t) {
        if (_tallRowScrollingEnabled == t) {
            return;
        }
        _tallRowScrollingEnabled = t;
    }

    public boolean isTallRowScrolling() {
        return _tallRowScrollingEnabled;
    }

    void setInTallRowScroll(boolean state) {
        isInTallRowScroll = state;
    }

    boolean isInTallRowScroll() {
        return isInTallRowScroll;
    }

    private void hookMarginItemStatus() {
        ListIterator listIt = getItemListIterator();
        while (listIt.hasNext()) {
            STableItem item = (STableItem) listIt.next();
            STableMarginItem marginItem;
            // Items without a margin item are skipped.
            if ((marginItem = item.getMarginItem()) != null) {
                marginItem.setParentMargin(_margin);//Hooking up.
            }
        }
    }

    private void removeItemStatus() {
        ListIterator listIt = getItemListIterator();
        while (listIt.hasNext()) {
            STableItem item = (STableItem) listIt.next();
            item.clearStatus();
        }
    }

    /**
     * Returns the Gutter Selection of STable is enabled or not.
     * @return boolean - Returns the status of gutter selection.
     */
    public boolean getGutterSelectionEnabled() {
        return gutterSelectionEnabled;
    }

    /*
     * To get the TableMargin reference object.
     */
    STableMargin getSelectionMargin() {
        return _margin;
    }
    /**
     * TO Return the Gutter Selection Margin Bounds of Outer Margin Rectangle.
     * @return Rectangle - Returns the margin Rectangle, or null if there is no margin.
     */
    public Rectangle getSelectionMarginBounds() {
        if (_margin != null) {
            return _margin.getBounds();
        }
        return null;
    }

    /*
     * To set/reset whether the border of the Selection Margin should be visible.
     */
    public void setSelectionMarginBorderVisible(boolean visible) {
        selectionMarginBorderVisible = visible;
    }

    /*
     * Gets the Selection Margin Border visible status.
     */
    boolean getSelectionMarginBorderVisible() {
        return selectionMarginBorderVisible;
    }

    /*
     * Gets the image set by setSelectedImage.
     */
    Image getSelectedImage() {
        return selectedImage;
    }
    /**
     * This Method is to set the listener for the changes in the Status of Items.
     * @param listener
     */
    public void setStatusListener(IStatusChangeListener listener) {
        // While gutter selection is off, the listener is not stored at all, so enabling gutter
        // selection later does not bring it back.
        if (gutterSelectionEnabled == false) {
            return;
        }
        statusChangeListener = listener;

        //Making Each Item to calculate the Status Rectangles.
        {
            ListIterator listIt = getItemListIterator();

            while (listIt.hasNext()) {
                STableItem item = (STableItem) listIt.next();
                item.initStatus();
            }
        }
        // Items recompute their status rectangles here. Only layout is requested, not redraw.
        layout();
    }
    /*package*/ boolean equalsTableMarginStatus(TableMarginStatus[] oldStatus, TableMarginStatus[] newStatus) {

        boolean  equal = false;
        // Null on either side counts as a change, even when both are null. This means an item with
        // no status always takes the first non-null status it is given.
        if (oldStatus == null || newStatus == null)
        {
            return equal;
        }

        if (oldStatus.length != newStatus.length) {
            return equal;
        }
        equal = true;
        // if any element differs set as false.
        for (int i = 0; i < oldStatus.length; i++) {
            if (oldStatus[i].equals(newStatus[i]) == false) {
                equal = false;
            }
        }
        return equal;
    }

    /*package*/ boolean fireStatusChangeEvent(Event event) {
        // This always returns true. Without a listener, the item's status is left as it is.
        if (statusChangeListener == null) {
            return true;
        }

        TableMarginStatus[] oldStatus;
        TableMarginStatus[] newStatus;
        STableItem item;
        int index = 0;

        item = (STableItem)event.item;
        oldStatus = item.getStatus();
        newStatus = statusChangeListener.StatusChanged(event);

        if (newStatus == null) {
            return true; // A null status leaves the item unchanged.
        }
        // The item is updated and repainted only when the listener's status differs from the
        // current one. This avoids a redraw when the status is unchanged.
        if (!equalsTableMarginStatus(oldStatus,newStatus)) {
            item.setStatus(newStatus);
            item.redraw();//Redrawing this particular item.
        }
        return true;
    }

    /**
     * To set/reset whether the Focus border of the Cell has to shown for the STable.
     *
     * @param state
     */
    public void setShowFocusBorder(boolean state) {
        showFocusBorder = state;
    }

    /**Function to get the Focus Border Visible status of the Table.
     *
     * @return showFocusBorder
     */
    /*package*/ boolean getShowFocusBorder() {
        return showFocusBorder;
    }

    /*
     * Returns the StatusChange Listener.
     */
    /*package*/ IStatusChangeListener getStatusChangeListener() {
        return statusChangeListener;
    }

    /*package*/ void setThreadBorderVisible(boolean flag) {
        _isThreadBorderVisible = flag;
    }

    /*package*/ void setThreadBackgroundColor(Color color) {
        _threadBackgroundColor = color;
    }

    /*package*/ void setThreadHeaderBackgroundColor(Color color) {
        _threadHeaderBackgroundColor = color;
    }

    /*package*/ void setThreadBorderMargin(int margin) {
        _threadBorderMargin = margin;
    }

    /*package*/ int getThreadBorderMargin() {
        return _threadBorderMargin;
    }

    /*package*/ boolean isThreadBorderVisible() {
        return _isThreadBorderVisible;
    }

    /*package*/ Color getThreadBackgroundColor() {
        return _threadBackgroundColor;
    }

    /*package*/ Color getThreadHeaderBackgroundColor() {
        return _threadHeaderBackgroundColor;
    }

    public boolean isTextTruncation() {
        return _isTextTruncation;
    }

    public void setTextTruncation(boolean isTextTruncated) {
        _isTextTruncation = isTextTruncated;
    }

    /**
     * A cell is selectable if its column index is in _columnSelectable, or if the list holds -1,
     * which matches every column. An empty list makes no cell selectable.
     */
    private boolean isCellSelectable(STableCell cell) {

        int columnIndex = cell._parentColumn.getIndex();
        Integer colIndex;
        for (int i = 0; i < _columnSelectable.size(); i++) {
            colIndex = (Integer) (_columnSelectable.get(i));
            if (colIndex.intValue() == columnIndex) {
                return true;
            } else if (colIndex.intValue() == -1) {
                return true;
            }
        }
        return false;
    }

    private void setSelectedCell(STableCell sel_cell) {

        // The previous cell is deselected and its row repainted before the new cell is marked, so
        // only one cell is ever selected.
        if (_selectedCell != null) {
            _selectedCell.setSelected(false);
            _selectedCell.getParentRow().redraw();
        }
        _selectedCell = sel_cell;
        _selectedCell.setSelected(true);
        _selectedCell.getParentRow().redraw();
        fireFocusAccessibilityEvent();
    }

    public boolean isCellSelectionEnabled() {
        return _cellSelectionEnabled;
    }

    public void disableCellSelection() {
        _cellSelectionEnabled = false;
    }

    public void disableCellHover() {
        _cellHoverable = false;
    }

    public void setCellHoverable(boolean state) {
        _cellHoverable = state;
    }
    /**
     * To set/reset the images which is used to show the Sort Order for the
     * Columns of the table. Null arguments leave the current image unchanged.
     *
     * @param sortImage
     * @param asecendingSortImage
     * @param desecendingSortImage
     */
    public void setSortIndicatorImage(Image sortImage, Image asecendingSortImage,
            Image desecendingSortImage) {
        // Because nulls are skipped, these images can be replaced but never cleared through this
        // method.
        if (sortImage != null) {
            isSortableImage = sortImage;
        }
        if (asecendingSortImage != null) {
            ascendingSortImage = asecendingSortImage;
        }
        if (desecendingSortImage != null) {
            descendingSortImage = desecendingSortImage;
        }
    }

    /**
     * To set the given images for tree collapse and expand button. Null arguments
     * leave the current image unchanged.
     *
     * @param collapseImage An image to show for collapsing row
     * @param expandImage   An image to show for expanding row
     */

    public void setTwistieImages(Image collapseImage, Image expandImage) {
        if (collapseImage != null) {
            minusImage = collapseImage;
        }
        if (expandImage != null) {
            plusImage = expandImage;
        }
    }

    /**
     * To set the images for tree collapse and expand button and also set the given
     * image for the selection.
     *
     * @param collapseImage An image to show for collapsing row
     * @param expandImage   An image to show for expanding row
     * @param selectionImage An image to show for selection row
     */
    public void setTwistieImages(Image collapseImage, Image expandImage, Image selectionImage) {
        setTwistieImages(collapseImage, expandImage);
        // Unlike the collapse and expand images, the selection image is assigned even when it is
        // null, so passing null clears it.
        selImage = selectionImage;
    }

    /**
     * To set the image which is used to show the Selected Row of the
     * Multiselection Table. A null argument leaves the current image unchanged.
     * @param selectImage
     */
    public void setSelectedImage(Image selectImage) {
        if (selectImage != null) {
            selectedImage = selectImage;
        }
    }

    /**
     * The below API(s) are created for getting the Tree Images.
     *
     *  */
    public Image getMinusImage() {
        return minusImage;
    }

    public Image getPlusImage() {
        return plusImage;
    }

    /**
     * The below API(s) are created for getting the Tree Images.
     *
     *  */
    public Image getSelImage() {
        return selImage;
    }

    /*
     * Adds the ColumnSelectionListener.
     */
    /*package*/ void addColumnSelectionListener(Listener listener) {
        if (_columnSelectionListeners == null) {
            _columnSelectionListeners = new LinkedList();
        }
        _columnSelectionListeners.add(listener);
    }
    /**  @param titleVisible
     * To set the title bar visible or not
     * When the parameter is true a new title bar is created which has to be
     * populated properly to get some meaning full title to the table.
     */
    public void setTitleVisible(boolean titleVisible) {
        _titleVisible = titleVisible;

        // Each call with true creates a new title bar. A call with false does not dispose the
        // existing one, and getTitleBar still returns it.
        if (titleVisible == true) {
            _tableTitle = new STableTitleBar(this, SWT.NONE);
        }
        redraw();
    }

    /**
     * @param type
     * To define border to the STable. Accepted values are 0, 1 and 2; any other
     * value is ignored.
     */
    public void setTableBorderStyle(int type) {

        // Only styles 0, 1 and 2 are stored; anything else leaves the current style in place.
        if (type != 0 && type != 1
                && type != 2) {
            return;
        }

        _tableBorderStyle = type;
    }

    /**
     * Chech whether the Table have the show Shadow flag enabled or disabled.
     * @return
     */
    /*package */ boolean getShadowVisible() {
        return _shadowVisible;
    }

    /**
     * @param shadowVisible
     * To provide a shadow line at the right and bottom of the table.
     */
    public void setShadowVisible(boolean shadowVisible) {
        this._shadowVisible = shadowVisible;
    }

    /**
     * @return titlebar
     * To get the title bar object of the table.
     * If title bar is already present then title bar object is returned else null is
     * returned.
     */
    public STableTitleBar getTitleBar() {
        return _tableTitle;
    }

    /**
     * @return One of the values which gives the state of the table border views
     * To get the Border Style
     */
    /*package */ int getBorderStyle() {
        return _tableBorderStyle;
    }

    /**
     * @param listener
     *
     */
    public void addMouseMoveListener(IMouseMoveListener listener) {
        _mouseMoveListeners.add(listener);
    }

    /**
     * @param listener
     *
     */
    public void removeMouseMoveListener(IMouseMoveListener listener) {
        _mouseMoveListeners.remove(listener);
    }

    private void fireMouseMoveListener(STableItem fromItem, STableItem toItem) {
        Event outEvent = new Event();
        outEvent.item = toItem;
        Event inEvent = new Event();
        inEvent.item = fromItem;

        IMouseMoveListener listener;

        for (int i = 0; i < _mouseMoveListeners.size(); i++) {
            listener = (IMouseMoveListener) _mouseMoveListeners.get(i);
            // For each listener, mouseEnter is called with the item being entered (toItem) before
            // mouseExit is called with the item being left (fromItem).
            listener.mouseEnter(outEvent);
            listener.mouseExit(inEvent);
        }
    }

    /**
     * @param position
     *
     */
    public void createTwistieColumn(int position) {
        // Valid positions run from 0 to the current column count inclusive; the column count
        // itself appends the column. Before the column list exists, the call is ignored.
        if (_tableColumns == null || position < 0 || position > _tableColumns.size()) {
            return;
        }

        // Each call creates a new column and replaces the twistie column reference. The previous
        // twistie column remains in the table.
        _twistieColumn = new STableColumn(this,
                "ID_TWISTIE_RESOLVED", SWT.NONE,
                position);

        /*
         * Values for Twistie Column
         * SetExpandable    - true (the column is Expandable)
         * SetHidden        - false (the column is not hidden)
         * setIndentable	- true
         * setWidth			- 50
         * setClickable		- false
         * setResizable		- true
         * setText			- ""(blank)
         *
         */

        _twistieColumn.setExpandable(true);
        _twistieColumn.setHidden(false);
        _twistieColumn.setIndentable(true);
        _twistieColumn.setWidth(50);
        _twistieColumn.setClickable(false);
        _twistieColumn.setResizable(true);
        _twistieColumn.setText("");

        return;

    }

    /*
     * returns the SearchObject
     */
    /*package*/ SearchObject getSearchObject() {
        return _searchObj;
    }

    /**
     * Gets the Maximum Height of the Row in the STable.
     */
    int getMaxControlHeight() {

        // The body height minus one item height. For example, 300 - 20 = 280. bodyClientArea
        // starts as an empty rectangle, so before it is set this returns minus the item height.
        return (bodyClientArea.height - getItemHeight());
    }

    /**
     * Used for showing Children count.
     *
     * @param isShowChildrenCount true if count is shown false otherwise
     */
    public void showChildrenCount(boolean isShowChildrenCount) {
        _showChildrenCount = isShowChildrenCount;
    }

    /**
     * Used for checking whether flag for showing children count for parents is
     * set or not
     *
     * @return true if count is shown false otherwise
     */
    public boolean isShowChildrenCount() {
        return _showChildrenCount;
    }

    /**
     * This method is overridden to identify if the style property has changed.
     */
    public void setData(String key, Object value) {
        super.setData(key, value);
        // Only the "class" and "id" keys, matched without regard to case, trigger restyling. The
        // skin's top item is updated only for String values. Restyling happens only if a
        // StyleService is registered on the display.
        if (("class".equalsIgnoreCase(key)) || "id".equalsIgnoreCase(key)) {
            // css properties changed, so let's update the style
            if (styledSkin != null && value instanceof String) {
                styledSkin.setTopItem((String) value);
            }
            StyleService styleService = (StyleService) getDisplay().getData(
                    StyleService.class.getName());
            if (styleService != null) {
                styleService.style(this, false, true);
            }
        }
    }

    /**
     * This is overridden to provide the table's styled elements
     */
    public StyledElement[] getStyledElements() {
        String elementClass = DefaultStyledElement.getElementClassFromWidget(this);
        String elementId = DefaultStyledElement.getElementIdFromWidget(this);
        String pseudoClass;
        if (styledSkin != null) {
            pseudoClass = styledSkin.getTopItem();
        } else {
            pseudoClass = null;
        }
        // Without a top item from the skin, the root element uses the pseudo class "table".
        if (pseudoClass == null) {
            pseudoClass = "table";
        }
        DefaultStyledElement table = new DefaultStyledElement(pseudoClass, null, elementClass,
                "normal", elementId, styledSkin, this);
        DefaultStyledElement row = new DefaultStyledElement(table, "row",
                null, elementClass, "normal", elementId,
                styledSkin, this) {
            public void setStyles(Map props) {
                super.setStyles(props);
                // Each padding property is read as a Point, and only its x value is used,
                // converted by DIP2DDP. A missing property or a null map leaves that side's
                // padding unchanged.
                Point bottomPadingDIP = (props == null ? null
                        : (Point) props.get("PADDING_BOTTOM_PROPERTY"));
                if (bottomPadingDIP != null) {
                    STable.this.setCellPaddingBottom(DefaultStyledElement.DIP2DDP(bottomPadingDIP.x));
                }
                // top padding
                Point topPadingDIP = (props == null ? null
                        : (Point) props.get("PADDING_TOP_PROPERTY"));
                if (topPadingDIP != null) {
                    STable.this.setCellPaddingTop(DefaultStyledElement.DIP2DDP(topPadingDIP.x));
                }
                // left padding
                Point leftPadingDIP = (props == null ? null
                        : (Point) props.get("PADDING_LEFT_PROPERTY"));
                if (leftPadingDIP != null) {
                    STable.this.setCellPaddingLeft(DefaultStyledElement.DIP2DDP(leftPadingDIP.x));
                }
                // right padding
                Point rightPaddingDIP = (props == null ? null
                        : (Point) props.get("PADDING_RIGHT_PROPERTY"));
                if (rightPaddingDIP != null) {
                    STable.this.setCellPaddingRight(DefaultStyledElement.DIP2DDP(rightPaddingDIP.x));
                }
            }
        };
        DefaultStyledElement rowFocus = new DefaultStyledElement(table,
                "row", null, elementClass,
                "focus", elementId, styledSkin, this);
        DefaultStyledElement primarySelection = new DefaultStyledElement(row,
                "primarySelection", null, elementClass,
                "normal", elementId, styledSkin, this);
        DefaultStyledElement secondarySelection = new DefaultStyledElement(row,
                "secondarySelection", null, elementClass,
                "normal", elementId, styledSkin, this);
        DefaultStyledElement gutterPrimarySelection = new DefaultStyledElement(row,
                "gutterPrimarySelection", null, elementClass,
                "normal", elementId, styledSkin, this);
        DefaultStyledElement gutterSecondarySelection = new DefaultStyledElement(row,
                "gutterSecondarySelection", null, elementClass,
                "normal", elementId, styledSkin, this);
        DefaultStyledElement rowHover = new DefaultStyledElement(table,
                "row", null, elementClass,
                "hover", elementId, styledSkin, this);
        DefaultStyledElement separator = new DefaultStyledElement(table,
                "separator", null, elementClass,
                "normal", elementId, styledSkin, this);
        DefaultStyledElement columnHeader = new DefaultStyledElement(table,
                "columnheader", null, elementClass,
                "normal", elementId, styledSkin, this);
        DefaultStyledElement column = new DefaultStyledElement(columnHeader,
                "column", null, elementClass,
                "normal", elementId, styledSkin, this);
        DefaultStyledElement columnHover = new DefaultStyledElement(columnHeader,
                "column", null, elementClass,
                "hover", elementId, styledSkin, this);
        DefaultStyledElement sortedColumn = new DefaultStyledElement(column,
                "sorted", null, elementClass,
                "normal", elementId, styledSkin, this);
        // Every element is listed after the element it was built under: table first, row before
        // its selections, and columnheader before column and sorted.
        return new StyledElement[] { table, row, rowFocus, primarySelection, secondarySelection,
                gutterPrimarySelection, gutterSecondarySelection, rowHover, separator,
                columnHeader, column, columnHover, sortedColumn };
    }

    /**
     * Sets whether this widget is native.
     */
    public void setNative(boolean isNative) {
        this._isNative = isNative;
    }

    /**
     * Overriding to clear STableItem's "justified"-flag
     * @see org.eclipse.swt.widgets.Control#setVisible(boolean)
     */
    public void setVisible(boolean visible) {
        // The parent item's justified flag is cleared before the visibility change is passed on.
        if (this._parentItem != null) {
            this._parentItem.setJustified(false);
        }

        super.setVisible(visible);
    }

    /*
     * Gets the first expandable, non-hidden Column of the STable
     */
    /*package*/ STableColumn getExpandedColumn() {
        // The first column in getColumns order that is both expandable and not hidden. Null when
        // there is none.
        STableColumn[] columnArray = getColumns();

        for (int i = 0; i < columnArray.length; i++) {
            if (columnArray[i].isExpandable() && !columnArray[i].isHidden()) {
                return columnArray[i];
            }
        }
        return null;
    }

    /**
     * @return TwistieColumn
     * 				returns the column in which twistie Images are drawn.
     */
    public STableColumn getTwistieColumn() {
        return _twistieColumn;
    }

    /*
     * Enable/disable the bottom border line of the STable.
     */
    public void setBottomLineVisible(boolean visible) {
        _borderLineVisible = visible;

    }

    /*
     * returns the bottom border line visible flag state of the STable.
     */
    /*package*/ boolean getBottomLineVisible() {
        return _borderLineVisible;

    }

    /**
     * @return String
     * 				returns the separator defined
     */
    public String getSeparator() {
        return _separator;
    }

    /**
     * @param separator
     *            separator to be used for Text for STableItems with effect of
     *            multiple rows present
     */
    public void setSeparator(String separator) {
        _separator = separator;
    }

    /**
     * @param st
     * flag specifying whether selected item should be given on right click as well
     *
     */
    public void setAllowSelectionOnRightClick(boolean st) {
        this._allowSelectionOnRightClick = st;
    }

    /**
     * @return boolean
     * 				returns true if selection to be done on right click as well
     * 				or false if not allowed
     */
    public boolean isAllowSelectionOnRightClick() {
        return _allowSelectionOnRightClick;
    }

    /**
     * Displays a single Tool Tip. A new tool tip is created if none exists or the old
     * one was disposed; if the tool tip is already visible, it returns immediately.
     *
     * @param toolTipText
     */
    public void displayToolTipText(String toolTipText, int toolTipStyle) {
        displayToolTipText(toolTipText, toolTipStyle, null);
    }

    /**
     * Displays a single Tool Tip. A new tool tip is created if none exists or the old
     * one was disposed; if the tool tip is already visible, it returns immediately.
     * @param toolTipText
     */
    public void displayToolTipText(String toolTipText, int toolTipStyle, Point loc) {

        // One tool tip is reused. The style argument takes effect only when a new tool tip is
        // created, that is, when none exists or the previous one was disposed.
        if (_tTip == null || _tTip.isDisposed()) {

            _tTip = new ToolTip(getShell(), toolTipStyle);
        }

        // While the tool tip is showing, the new text and location are dropped, not applied to the
        // visible tip.
        if (_tTip.isVisible()) {
            return;
        }

        if (loc != null) {
            _tTip.setLocation(loc);
        }

        _tTip.setMessage(toolTipText);

        _tTip.setVisible(true);
    }

    /**
     * Returns the control listeners
     *
     * @return the control listeners
     */
    public ControlListener[] getControlListeners() {
        // When no listener was ever added, an empty array is returned rather than null.
        if (_controlListeners == null) {
            return new ControlListener[0];
        }
        return (ControlListener[]) _controlListeners.toArray(new ControlListener[0]);
    }

    /**
     * Adds the ControlListener to this STabel
     */
    public void addControlListener(ControlListener listener) {
        // Control listeners are kept in this table's own list and are not passed to super.
        if (_controlListeners == null) {
            _controlListeners = new LinkedList();
        }
        _controlListeners.add(listener);
    }

    /**
     * Removes the ControlListener to this STabel
     */
    public void removeControlListener(ControlListener listener) {
        if (_controlListeners != null) {
            _controlListeners.remove(listener);
        }
    }

    /**
     * Add the listener to the collection of listeners who will be notified when STableColumn
     * have been layouted.
     *
     * @param listener
     *            the listener
     */
    public void addColumnLayoutListener(ControlListener listener) {
        // Column layout listeners share the control listener list. As a result,
        // getControlListeners returns them too, and removeControlListener can remove them.
        if (_controlListeners == null) {
            _controlListeners = new LinkedList();
        }
        _controlListeners.add(listener);
    }

    /**
     * Removes Column Layout listener.
     * @param listener
     */
    public void removeColumnLayoutListener(ControlListener listener) {
        if (_controlListeners != null) {
            _controlListeners.remove(listener);
        }
    }

    /**
     * For checking whether the item was expanded.
     *
     * @param item
     * @return boolean
     */
    public boolean isExpanded(STableItem item) {
        // Expansion is keyed by the item's data, not by the item itself. Items with null data are
        // never expanded, and two items sharing one data object share one expansion state.
        if (item == null || item.isDisposed() || item.getData() == null) {
            return false;
        }

        Object key = item.getData();
        if (expandedItems.containsKey(key)) {
            return true;
        }
        return false;
    }

    /**
     * Set the color to be used for drawing the Table border.
     *
     * @param color Color to draw the border
     */
    public void setTableBorderColor(Color color) {
        _tableBorderColor = color;
        // This local shadows the field of the same name. It holds getSkin(), which may not be the
        // skin held in the field. The color is kept in the field whether or not the skin accepts
        // it.
        Skin styledSkin = getSkin();
        if (styledSkin != null && styledSkin instanceof StyledTableSkin) {
            ((StyledTableSkin) styledSkin).setTableBorderColor(_tableBorderColor);
        }
    }

    /**
     * Returns table's shadow width
     *
     * @return table's shadow width
     */
    public int getShadowWidth() {
        if (this.shadowWidth > 0) {
            return this.shadowWidth;
        } else {
            // A shadow width of zero means it was never set, so the default of 8 is returned.
            // After setShadowWidth(0) or any negative value the stored width is 4 instead, so the
            // getter returns 4, not 8.
            return 8;
        }
    }

    /**
     * Sets value for table's shadow width
     *
     * @param shadowWidth Table's shadow width
     */
    public void setShadowWidth(int shadowWidth) {

        // Non-positive widths are stored as 4, not as the getter's unset default of 8. For
        // example, setShadowWidth(-3) gives getShadowWidth() == 4, while a table that was never
        // given a width reports 8.
        if (shadowWidth <= 0) {
            this.shadowWidth = 4;
        } else {
            this.shadowWidth = shadowWidth;
        }

        Skin styledSkin = getSkin();
        if (styledSkin != null && styledSkin instanceof StyledTableSkin) {
            ((StyledTableSkin) styledSkin).setShadowWidth(this.shadowWidth);
        }
    }

    /**
     * Sets the color to be used for drawing the Table shadow.
     *
     * @param color Color to draw the shadow
     */
    public void setShadowColor(Color color) {

        shadowColor = color;

        Skin styledSkin = getSkin();
        if (styledSkin != null && styledSkin instanceof StyledTableSkin) {
            ((StyledTableSkin) styledSkin).setTableShadowBackgroundColor(shadowColor);
        }
    }

    /**
     * Gets the colors of separator
     *
     * @return Array of seperator color(s) (ie. {top-line color, bottom-line color}); user can set
     *         any one
     */
    public Color[] getTableSeparatorColor() {
        // Unset entries are filled lazily. Index 0 is the top line and index 1 the bottom line.
        // The array returned is the table's own, so writing into it changes the table's separator
        // colors.
        if (_separatorColor[0] == null) {
            _separatorColor[0] = STableConstants.dark_gray;
        }
        if (_separatorColor[1] == null) {
            _separatorColor[1] = STableConstants.gray;
        }
        return _separatorColor;
    }

    /**
     * Sets the colors of separator.
     *
     * @param topColor    Top color of separator
     * @param bottomColor Bottom color of separator
     */
    public void setTableSeparatorColor(Color topColor, Color bottomColor) {
        _separatorColor[0] = topColor;
        _separatorColor[1] = bottomColor;
        // Nulls are replaced with system colors only when the skin is a StyledTableSkin. With any
        // other skin the nulls stay in the array until getTableSeparatorColor fills them with the
        // STableConstants defaults.
        Skin styledSkin = getSkin();
        if (styledSkin != null && styledSkin instanceof StyledTableSkin) {
            StyledTableSkin tskin = (StyledTableSkin) styledSkin;
            if (_separatorColor[0] == null) {
                _separatorColor[0] = getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY);
            }
            if (_separatorColor[1] == null) {
                _separatorColor[1] = getDisplay().getSystemColor(SWT.COLOR_GRAY);
            }
            tskin.setTableSeparatorTopColor(_separatorColor[0]);
            tskin.setTableSeparatorBottomColor(_separatorColor[1]);
        }
    }

    /**
     * Gets the height of separator
     *
     * @return height of the table separator
     */
    public int getTableSeparatorHeight() {
        return separatorHeight;
    }

    /**
     * Sets the height of table separator
     *
     * @param height the new height of table separator
     */
    public void setTableSeparatorHeight(int height) {

        this.separatorHeight = height;
    }

    /**
     * Handle system setting changes.
     *
     * @param e
     */
    private void onSettings(Event e) {
        // The high contrast flag is refreshed before justify so that the new layout uses the
        // current setting.
        isHighContrast = e.display.getHighContrast();
        justify();
    }

    public boolean isChangeSelectionOnClickPlus() {
        return changeSelectionOnClickPlus ;
    }

	public void setChangeSelectionOnClickPlus(boolean changeSelectionOnClickPlus) {
		this.changeSelectionOnClickPlus = changeSelectionOnClickPlus;
	}

	/**
	 * In mode 1 the id is looked up in the accessibility map. In other modes the id itself is used
	 * to build the item position.
	 */
	public STableItem getItemByACCId(int accId) {
		STableItem accItem = null;
		if (getTableMode() == 1)
			accItem = tableAccManager.getAccItemById(accId);
		else
			accItem = getItem(new CollectionPosition(0, accId));
		return accItem;

	}

	public void setChangeFocusWhenArrowUpDown(boolean changeFocus) {
		changeFocusWhenArrowUpDown = changeFocus;
	}

	public boolean getChangeFocusWhenArrowUpDown() {
		return changeFocusWhenArrowUpDown;
	}

	boolean isShrinkRowToContent() {
		return shrinkRowToContent;
	}

	public void setShrinkRowToContent(boolean shrink) {
		shrinkRowToContent = shrink;
	}

	public void setEnableHorizontalScrollOnArrowKey(boolean enable) {
		horizontalScrollOnArrowKey = enable;
	}

	STable getFocusedNestedTable() {
		return focusedNestedTable;
	}

	private void setFocusedNestedTable(STable table) {
		focusedNestedTable = table;
	}

	public ToolTip getToolTip() {
		return _tTip;
	}

	
	public STableItem getNextItem(STableItem tableItem) {
		if (tableItem == null)
			return null;

		ListIterator iterator = getItemListIterator(tableItem, false);
		STableItem nextItem = null;

		// the first step returns the given item itself
		iterator.next(); 

		if (iterator.hasNext()) {
			nextItem = (STableItem) iterator.next();
		}
		return nextItem;
	}

	
	public STableItem getPrevItem(STableItem tableItem) {
		if (tableItem == null)
			return null;

		ListIterator iterator = getItemListIterator(tableItem, false);
		STableItem prevItem = null;
		
		// the first step returns the given item itself
		iterator.previous(); 

		if (iterator.hasPrevious()) {
			prevItem = (STableItem) iterator.previous();
		}
		return prevItem;
	}

	void setTableVirtualCountChanged(boolean bool) {
		_isTableVirtualCountChanged = bool;
	}

	protected Color getAttachmentTextColor() {
		return attachmentTextColor;
	}

	/**
	 * The color is also passed to the skin, but only when the skin is a StyledTableSkin.
	 */
	public void setAttachmentTextColor(Color color) {
		attachmentTextColor = color;
		Skin skin = getSkin();
		if (skin != null && skin instanceof StyledTableSkin) {
			((StyledTableSkin) skin).setTableCellAttachTextColor(color);
		}
	}

	/**
	 * In high contrast the table font wins over any font set here.
	 */
	protected Font getAttachmentTextFont() {
		if (isHighContrast)
			return getFont();

		return attachmentTextFont;
	}

	public void setAttachmentTextFont(Font font) {
		attachmentTextFont = font;
	}

	private void setShortestRow(int row) {
		_shortestRow = row;
	}

	private int getShortestRow() {
		return _shortestRow;
	}

	/**
	 * True when the gap below the bottom item can hold more than one shortest row, e.g. y 100,
	 * height 20, shortest 18, client height 150 gives 138 < 150.
	 */
	private boolean isSpaceLargerThanOneLineAtBottom() {
		boolean isSpaceLarger = false;
		int shortestRow = getShortestRow();
		STableItem item = getBottomItem(false);
		if (item == null || item.isDisposed())
			return isSpaceLarger;
		Rectangle bounds = item.getBounds();

		if (bounds.y + bounds.height + shortestRow < bodyClientArea.height)
			isSpaceLarger = true;
		return isSpaceLarger;
	}

	public void setHorizontalBarVisible(boolean visible) {
		// Scroll bars are adjusted only when the value actually changes.
		if (visible != horizontalBarVisible) {
			horizontalBarVisible = visible;
			adjustScrollBars();
		}
	}

	public void setHideEmptyRowInVerticalMode(boolean hideEmptyRow) {
		this.isHideEmptyRow = hideEmptyRow;
	}

	protected boolean isHideEmptyRowInVerticalMode() {
		return this.isHideEmptyRow;
	}

	public void setKeepEmptyRowPadding(boolean isKeepEmptyRowPadding) {
		this.isKeepEmptyRowPadding = isKeepEmptyRowPadding;
	}

	protected boolean isKeepEmptyRowPadding() {
		return this.isKeepEmptyRowPadding;
	}

	public void setHeaderForeground(Color textColor) {
		Skin skin = getSkin();
		if (skin != null && skin instanceof StyledTableSkin) {
			((StyledTableSkin) skin).setTableHeaderColumnFontColor(textColor);
		}
	}

	public Color getHeaderForeground() {
		Color textColor = null;
		Skin skin = getSkin();
		if (skin != null && skin instanceof StyledTableSkin) {
			textColor = ((StyledTableSkin) skin).getTableHeaderColumnFontColor();
		}
		return textColor;
	}

	public STableConstants getTableConstants() {
		STableConstants tableConstants = null;
		Skin skin = getSkin();
		if (skin != null && skin instanceof StyledTableSkin) {
			tableConstants = ((StyledTableSkin) skin).getTableSkinConstants();
		}
		return tableConstants;
	}

	/**
	 * Values other than 0, 1 and 2 are ignored and the current mode is kept.
	 */
	public void setTableMode(int tableMode) {
		if (tableMode == 0 || tableMode == 1 || tableMode == 2)
			this._tableMode = tableMode;
	}

	int getTableMode() {
		return this._tableMode;
	}

	/**
	 * Only mode 1 keeps the accessibility map, so other modes do not record the item.
	 */
	private void addItemToAccManager(int index, STableItem item) {
		if (getTableMode() == 1)
			tableAccManager.addAccItemToMap(index, item);
	}

	public void setTableRedraw(boolean redraw) {
		this.tableRedraw = redraw;
	}

	protected boolean isTableRedraw() {
		return tableRedraw;
	}

	/**
	 * With gutter selection off this is always false and the selection margin is never asked.
	 */
	private boolean isAutoScroll(boolean scroll) {
		if (gutterSelectionEnabled)
			return getSelectionMargin().isAutoScroll(scroll);
		else
			return false;
	}

	private void handleFetchComplete(int index, STableItem item) {
		if (gutterSelectionEnabled && isAutoScroll(false))
			getSelectionMargin().setAutoScroll(index);
	}

	public void setSpanEmptyCellInVerticalMode(boolean spanEmptyCell) {
		this.spanEmptyCellInVerticalMode = spanEmptyCell;
	}

	public boolean isSpanEmptyCellInVerticalMode() {
		return this.spanEmptyCellInVerticalMode;
	}

	public boolean isNative() {
		return this._isNative;
	}

	public void setIgnoredKeyEvents(int[] ignoredKeys) {
		_ignoredKeyEvents = ignoredKeys;
	}

	/**
	 * The list is created on first add; the same listener added twice is stored twice.
	 */
	public void addPostFocusChangedListener(IFocusChangedListener listener) {
		if (_postFocusChangedListeners == null) {
			_postFocusChangedListeners = new LinkedList();
		}
		_postFocusChangedListeners.add(listener);
	}

	public void removePostFocusChangedListener(IFocusChangedListener listener) {
		if (_postFocusChangedListeners != null) {
			_postFocusChangedListeners.remove(listener);
		}
	}

	Image getSelectedImageInHCMode() {
		return selectedImageInHCMode;
	}

	public void setSelectedImageInHCMode(Image image) {
		selectedImageInHCMode = image;
	}

	int getTopItemScreenIndex() {
		return topItemScreenIndex;
	}

	boolean isAltBgColorDifferent() {
		return altBgColorDiff;
	}

	void setWidthDirty(boolean isWidthDirty) {
		this.isWidthDirty = isWidthDirty;
	}

	boolean isWidthDirty() {
		return this.isWidthDirty;
	}

	AccessibleListener getBodyAccListener() {
		return _bodyAccessibleListener;
	}

	AccessibleControlListener getBodyAccControlListener() {
		return bodyAccControlListener;
	}

	Vector getBodyAccListeners() {
		return _bodyAccessibleListeners;
	}

	Vector getBodyAccControlListeners() {
		return bodyAccControlListeners;
	}

	/**
	 * The listener goes on the body and, when a selection margin exists, on its body too, and is
	 * also kept in a list created on first use.
	 */
	public void addBodyAccListener(AccessibleListener listener) {
		getBody().getAccessible().addAccessibleListener(listener);
		if (_bodyAccessibleListeners == null) {
			_bodyAccessibleListeners = new Vector();
		}
		_bodyAccessibleListeners.add(listener);

		if (getSelectionMargin() != null)
			getSelectionMargin().getMarginBody().getAccessible().addAccessibleListener(listener);
	}

	public void addBodyAccControlListener(AccessibleControlListener listener) {
		getBody().getAccessible().addAccessibleControlListener(listener);
		if (bodyAccControlListeners == null) {
			bodyAccControlListeners = new Vector();
		}
		bodyAccControlListeners.add(listener);

		if (getSelectionMargin() != null)
			getSelectionMargin().getMarginBody().getAccessible().addAccessibleControlListener(listener);
	}

	public void removeBodyAccListener(AccessibleListener listener) {
		// A null listener is rejected with an SWT error before the list is touched.
		if (listener == null)
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		getBody().getAccessible().removeAccessibleListener(listener);
		if (_bodyAccessibleListeners != null)
			_bodyAccessibleListeners.removeElement(listener);
		if (getSelectionMargin() != null)
			getSelectionMargin().getMarginBody().getAccessible().removeAccessibleListener(listener);
	}

	public void removeBodyAccControlListener(AccessibleControlListener listener) {
		if (listener == null)
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		getBody().getAccessible().removeAccessibleControlListener(listener);
		if (bodyAccControlListeners != null)
			bodyAccControlListeners.removeElement(listener);
		if (getSelectionMargin() != null)
			getSelectionMargin().getMarginBody().getAccessible().removeAccessibleControlListener(listener);
	}

	void setHighRowPos(int posY) {
		this.highRowPos = posY;
	}

	int getHighRowPos() {
		return this.highRowPos;
	}

	/**
	 * The list is filled once and then reused until cancelFreeze clears it. With leftFreezeIndex
	 * at -1 nothing is added, so the check repeats on later calls.
	 */
	ArrayList getLeftFreezes() {
		if (leftFreezes.size() <= 0) {
			for (int i = 0; i <= leftFreezeIndex; i++) {
				leftFreezes.add(getColumn(i));
			}
			return leftFreezes;
		} else {
			return leftFreezes;
		}
	}

	ArrayList getRightFreezes() {
		// An index of 0 or less leaves the list empty.
		if (rightFreezes.size() <= 0 && rightFreezeIndex > 0) {
			for (int i = rightFreezeIndex; i < getColumnCount(); i++) {
				rightFreezes.add(getColumn(i));
			}
			return rightFreezes;
		} else {
			return rightFreezes;
		}
	}

	public void setColumnMerged(boolean isColumnMerged) {
		this.isColumnMerged = isColumnMerged;
	}

	public void setColumnMergingEnabled(boolean merged) {
		this.isColumnMerged = merged;
	}

	/**
	 * Sums visible columns 0 through leftFreezeIndex once and caches the result. A total of 0 is
	 * not cached and is summed again on every call.
	 */
	int getLeftFreezeColumnWidth() {
		if (!isFreezeLeft)
			return 0;
		if (leftFreezeColumnWidth > 0)
			return leftFreezeColumnWidth;

		for (int i = 0; i <= leftFreezeIndex; i++) {
			if (!getColumn(i).isHidden())
				leftFreezeColumnWidth += getColumn(i).getWidth();
		}
		return leftFreezeColumnWidth;
	}

	int getRightFreezeColumnWidth() {
		if (!isFreezeRight)
			return 0;

		if (rightFreezeIndex < 0)
			return 0;

		// The width is cached once positive; cancelFreeze resets it to 0 so the next call sums
		// again.
		if (rightFreezeColumnWidth > 0)
			return rightFreezeColumnWidth;
		// The start is clamped to the last column, e.g. with 5 columns and index 7 only column 4
		// is summed. Hidden columns add nothing.
		for (int i = Math.min(rightFreezeIndex, getColumnCount() - 1); i < getColumnCount(); i++) {
			if (!getColumn(i).isHidden())
				rightFreezeColumnWidth += getColumn(i).getWidth();
		}
		return rightFreezeColumnWidth;
	}

	void setLeftColumnsFreeze(boolean freezeLeft) {
		this.isFreezeLeft = freezeLeft;
	}

	void setRightColumnsFreeze(boolean freezeRight) {
		this.isFreezeRight = freezeRight;
	}

	int getLeftFreezeIndex() {
		return leftFreezeIndex;
	}

	void setLeftFreezeIndex(int index) {
		leftFreezeIndex = index;
	}

	int getRightFreezeIndex() {
		return rightFreezeIndex;
	}

	void setRightFreezeIndex(int index) {
		rightFreezeIndex = index;
	}

	/**
	 * Created once, on first use, as a child of the body; later calls return the same canvas.
	 */
	Canvas getLeftCanvas() {
		if (leftCanvas == null)
			leftCanvas = new Canvas(_body, 538181640);
		return leftCanvas;
	}

	Canvas getRightCanvas() {
		if (rightCanvas == null)
			rightCanvas = new Canvas(_body, 538181640);
		return rightCanvas;
	}

	private void hideAllCanvasControls() {
		if (isFreezeLeft) {
			Control[] items = getLeftCanvas().getChildren();
			if (items != null) {
				for (int i = 0; i < items.length; i++) {
					items[i].setVisible(false);
				}
			}
		}
		if (isFreezeRight) {
			Control[] items = getRightCanvas().getChildren();
			if (items != null) {
				for (int i = 0; i < items.length; i++) {
					items[i].setVisible(false);
				}
			}
		}
	}

	int getStableTotalHeight() {
		return _stableTotalHeight;
	}

	void setStableTotalHeight(int height) {
		_stableTotalHeight = height;
	}

	void hideOldVisibleControls() { 
		hideOldVisibleControls(getBody().getChildren());
		if (isFreezeLeft) {
			hideOldVisibleControls(getLeftCanvas().getChildren());
		}
		if (isFreezeRight) {
			hideOldVisibleControls(getRightCanvas().getChildren());
		}
	}

	// hides nested tables whose top or bottom edge lies within the body client area
	void hideOldVisibleControls(Control[] controls) {
		for (int i = 0; i < controls.length; i++) {
			Control c = controls[i];
			// Only nested tables are hidden; other child controls are left as they are.
			if (c instanceof STable) { 
				Rectangle rect = c.getBounds();
				Rectangle clientArea = bodyClientArea;
				int rectMaxY = rect.y + rect.height;
				int clientAreaMaxY = clientArea.y + clientArea.height;
				// A control that starts above and ends below the client area has neither edge
				// inside it and stays visible.
				if ((rectMaxY >= clientArea.y && rectMaxY <= clientAreaMaxY)
						|| (rect.y >= clientArea.y && rect.y <= clientAreaMaxY)) {
					c.setVisible(false);
				}
			}
		}
	}

	
	/**
	 * Clears the cached widths and column lists along with the flags, so a later freeze rebuilds
	 * them from the new indexes.
	 */
	public void cancelFreeze() {
		isFreezeLeft = false;
		isFreezeRight = false;
		if (leftCanvas != null)
			leftCanvas.setSize(0, 0);
		if (rightCanvas != null)
			rightCanvas.setSize(0, 0);
		leftFreezeColumnWidth = 0;
		rightFreezeColumnWidth = 0;
		leftFreezeIndex = -1;
		rightFreezeIndex = -1;
		leftFreezes.clear();
		rightFreezes.clear();

		STableColumn[] cols = getColumns();
		for (int i = 0; i < cols.length; i++) {
			STableColumn col = cols[i];
			col.setLeftFreeze(false);
			col.setRightFreeze(false);
		}

	}

	
	public void setThickLineVisibleWhenColumnFrozen(boolean thickLineVisible) {
		this.thickLineVisibleWhenColumnFrozen = thickLineVisible;
	}

	
	/**
	 * Breaks every parent and child link between columns before clearing the merged flag.
	 */
	public void cancelMerge() {
		STableColumn[] cols = getColumns();
		for (int i = 0; i < cols.length; i++) {
			STableColumn col = cols[i];
			col.childrenColumn = null;
			col.parentColumn = null;
		}

		setColumnMerged(false);
	}

	
	public void setColumnImageAlignedWithTwistieIcon(boolean isImageAlignedTwistieIcon) {
		this.isImageAlignedTwistieIcon = isImageAlignedTwistieIcon;
	}

	public boolean isColumnImageAlignedWithTwistieIcon() {
		return this.isImageAlignedTwistieIcon;
	}

	
	boolean isVisibleColumnWithPadding(STableColumn col) {
		if (paddingVColumn != null && paddingVColumn.equals(col)) {
			return true;
		}
		return false;
	}

	
	public STableColumn getVisibleColumn(int index) {
		if (index < 0 || index >= _tableColumns.size()) {
			SWT.error(SWT.ERROR_INVALID_RANGE);
		}

		if (index > _tableColumns.size() - 1) {
			for (int i = _tableColumns.size() - 1; i >= 0; i--) {
				if (!((STableColumn) _tableColumns.get(i)).isHidden())
					return (STableColumn) _tableColumns.get(i);
			}
			return null;
		}

		// Counts only columns that are not hidden, e.g. visible, hidden, visible with index 1
		// gives the third column. An index past the visible count returns null.
		int visibleIndex = 0;
		for (int i = 0; i < _tableColumns.size(); i++) {
			if (!getColumn(i).isHidden()) {
				if (visibleIndex == index)
					return getColumn(i);
				visibleIndex++;
			}
		}
		return null;
	}

	
	public void setCellLeftPadding(int padding) {
		setCellLeftPadding(0, padding);

	}

	
	/**
	 * One padding value serves the whole table but is tied to a single column, chosen by visible
	 * index; each call replaces the column set by the previous one.
	 */
	public void setCellLeftPadding(int columnIndex, int padding) {
		this.leftTextPadding = padding;
		paddingVColumn = getVisibleColumn(columnIndex);
	}

	
	public int getCellLeftPadding() {
		return this.leftTextPadding;
	}
	
	public int getTableSeparatorPadding() {
		return this.separatorPadding;
	}
	
	public void setTableSeparatorPadding(int separatorPadding) {
		this.separatorPadding = separatorPadding;
	}

	/**
	 * Scroll bar units per top-level entry, never below 1, e.g. maximum 1000 over 40 entries gives
	 * 25. With no entries, or fewer units than entries, it is 1.
	 */
	private int getTotalCountRatioForScrollByTwistie() {
		int value = 1;
		if (_categorizedViewTopLevelEntries > 0)
			value = _vertScrollBarMax / _categorizedViewTopLevelEntries;

		if (value < 1)
			value = 1;

		return value;
	}
	
	// maps the top-level position of the top item to a vertical scroll bar selection
	public int positionScrollBarByTwiste() {
		STableItem t1 = getTopItemInternal();
		// A null top item counts as the first item, so getTumblerPosition is never reached with
		// null from here.
		boolean isFirstItem = t1 == null || isFirstItem(t1, getRootItem());
		ScrollBar vBar = getBody().getVerticalBar();
		
		if (isFirstItem) {
			return 0;
		} else {
			STableItem item = getBottomItem(false);
			boolean isLastItem = item == null || isLastestItem(item, getRootItem());
			if (isLastItem) {
				int pos = getTumblerPosition(item);
				// Snaps to the maximum only when the bottom item is the last one and its position
				// has reached the top-level entry count.
				if (pos >= _categorizedViewTopLevelEntries) {
					return _vertScrollBarMax;
				}
			}
		}
		
		int pos = 0;
		pos = getTumblerPosition(t1);
		
		int scrollBarSel = 0;
		if (pos < 1) {
			scrollBarSel = 0;
			scrollToPosition(0);
		} else if (pos == 1) {
			scrollBarSel = getTotalCountRatioForScrollByTwistie() / 2;
		} else {
			scrollBarSel = (pos - 1) * getTotalCountRatioForScrollByTwistie(); 
		}

		return scrollBarSel;
	}

	
	/**
	 * The position is read only after the event fires, so a value set on the item while the event
	 * is handled is what gets returned. The item must not be null.
	 */
	public int getTumblerPosition(STableItem item) {
		int pos = 0;
		firePositionEvent(item);
		pos = item.getTopLevelPos();
		return pos;
	}

	
	public void adjustInitialScrollPos() {
		if (_isScrollingByTwistie) {
			ScrollBar vBar = getBody().getVerticalBar();
			// The maximum is set before the selection, because the scroll bar clamps the selection
			// to the range in place at that moment.
			vBar.setThumb(1);
			vBar.setMaximum(_vertScrollBarMax);
			vBar.setSelection(positionScrollBarByTwiste());
		}
	}
}
