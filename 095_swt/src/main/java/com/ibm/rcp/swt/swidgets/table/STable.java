package com.ibm.rcp.swt.swidgets.table;

import com.ibm.rcp.swt.graphics.GCEx;
import com.ibm.rcp.swt.swidgets.StyleService;
import com.ibm.rcp.swt.swidgets.StyledWidget;
import com.ibm.rcp.swt.swidgets.skins.Skin;
import com.ibm.rcp.swt.swidgets.skins.styled.StyledTableSkin;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleControlListener;
import org.eclipse.swt.accessibility.AccessibleListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolTip;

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
}
