package com.ibm.rcp.csiviews.providers;

import com.ibm.csi.IDesignDelegate;
import com.ibm.csi.IServiceFactory;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.keys.IFolderKey;
import com.ibm.csi.keys.ISharedImageKey;
import com.ibm.csi.types.Alignment;
import com.ibm.csi.types.CollectionPosition;
import com.ibm.csi.types.DataType;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.DocumentSummaryColumn;
import com.ibm.csi.types.FolderDesign;
import com.ibm.csi.types.FolderDesignColumn;
import com.ibm.csi.types.FolderStyle;
import com.ibm.csi.types.HeaderStyle;
import com.ibm.csi.types.IconType;
import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.GregorianCalendar;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.util.AppUtil;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.CSIFieldUtil;
import com.ibm.rcp.csiviews.util.CustomAttributes;
import com.ibm.rcp.csiviews.util.DataColumnUtil;
import com.ibm.rcp.csiviews.util.DesignColumnElements;
import com.ibm.rcp.csiviews.util.DesignElements;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.util.ImagePickerPopupData;
import com.ibm.rcp.csiviews.util.SWTGraphicsSwitcher;
import com.ibm.rcp.csiviews.util.UtilHelper;
import com.ibm.rcp.csiviews.viewers.CSIPlannerViewer;
import com.ibm.rcp.csiviews.viewpart.CSIViewPart;
import com.ibm.rcp.g11n.PlatformGlobalizationPreferences;
import com.ibm.rcp.jface.viewers.ICollectionInput;
import com.ibm.rcp.swt.swidgets.skins.styled.DefaultStyledElement;
import com.ibm.rcp.swt.swidgets.table.STable;
import com.ibm.workplace.ui.widgets.calendar.CalendarHelper;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.resource.DeviceResourceException;
import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 *  Methods implementing ICSILabelProvider to fetch text and images for JFace Viewers
 */
public class CSILabelProvider extends LabelProvider implements
		ICSILabelProvider, IColumnMapper {
	
	private final static String VERTICAL_ALIGN_BOTTOM = "vertical-align:bottom";
	private final static String VERTICAL_ALIGN_MIDDLE = "vertical-align:middle";
    public static final String SNIPPETS_FONT_FORMAT = "\u0002color:rgb(153,153,153);font-size:small;font-style:normal;font-weight:normal;";
    private static final int NOTSET = -2;
    public static String NOTCATEGORIZED = "(Not Categorized)";
    private static final String notCatKey = "str.csilabelprovider.notcategorized";
    private ResourceManager _resourceManager = null;
    
    static final Logger _logger = Logger.getLogger(CSILabelProvider.class.getName(), "com.ibm.rcp.csiviews.csiviews"); //$NON-NLS-1$
    
    /**
     * Use this when generating an "external url"
     */
    public static final String EXTERNAL_PROTOCOL = "http";
    
    /**
     * Used to preset the default sort attribute into other attributes on the folder design column elements
     */
    public static final String DEFAULT_SORT_ASCENDING_ATTR = "DEFAULTSORTASCENDING$";
    public static final String DEFAULT_SORT_DESCENDING_ATTR = "DEFAULTSORTDESCENDING$";

    
    private static final String BOLD_STYLE = "\b";	// Backspace character - will be converted to style bits
    private static final String NEWLINE = "\n";
    private static final String SPACES = "  ";
    
    private static final String TOUCH_MODE = "notes.touchmode"; //$NON-NLS-1$
    
	private IApplicationType _applicationType; 
	
	private ICollectionInput _inputModel;
//private fields for DesignElements rendering 
	private HashMap _folderDesignHashMap = new HashMap();
	private String _previousKey = null;
	private Color[] _previousColors = null;
	private int[] _showAsColorIndexes = null;	// array of showAsColor indexes for fast color lookups
	private int _showAsColorCount = 0;
	private DesignElements _designElements;
	private FolderDesign _folderDesign; 
	private boolean _isSideShelf = false;
	private Object previousDateString;
	private Date previousDate;
	private int[] _mapping = null;
	private List _hiddenCategoryList;
	public int _notSet = NOTSET;
	private int _threadCountColumn = _notSet;
	private int _dateColumn = _notSet;
	private int[] _showCheckBoxColumns = null;
	private int _numShowCheckBoxColumns = 0;
	private int[] _showCardPopups = null;
	private int _numShowCardPopups = 0;
	
	// decoration styles are bit flags
	public static final int DECORATION_STYLE_PROCESSED = 1;
	public static final int DECORATION_STYLE_STRIKETHROUGH = 2;
	public static final int DECORATION_STYLE_UNDERLINE = 4;
	
	private int _decorationDeterminantColumn = -1;	// column which tells which cells in the row should be decorated
	private int[] _decoratedColumns = null;
	private int[] _decorationStyle = null;
	private int _numDecoratedColumns = 0;
	
	private List<ImagePickerPopupData> _imagePPData = new LinkedList<ImagePickerPopupData>(); // image picker popup data of the folder design columns
	
	private Integer _mergedColumn = null;
	private SortedMap _mergedColumnsToIndexMap = new TreeMap();
    private static final String _MERGED_COLUMN_DELIMITER = " "; //$NON-NLS-1$
    private boolean _containsMergedColumns = false;
	
    private Integer _snippetsParentColumn = null;
	private Integer _snippetsColumn = null;
	private SortedMap _snippetsColumnsToIndexMap = new TreeMap();
    private boolean _hasSnippetsColumns  = false;
    private boolean _snippetsInSecRow = false;
    
    private int _tableMergeParent = -1;
    private SortedMap _tableMergedColumns = null;
    
    private static final String ORDER_NUM_TAG = "_ordernumtag_";
    
    private int _textSetting = 0;
    
    private int[] _colsWithUnhideAttribute = null;
    private int[] _colsWithMaskSelectionColorAttribute = null;
    private int[] _colsWithUnhideCategorizeModeAttribute = null;
    
    // support for icon retrieval
    static Map images = Collections.synchronizedMap(new HashMap());
	private int _responseOnlyColumnIndex = NOTSET;	// no response only column found in the folder design
	private IPropertyChangeListener propertyChangeListener;
	
	/**
	 * Runs the queued image fetches of the image cache.
	 */
	public Job fetchImage = new Job("fetchImages") { //$NON-NLS-1$
		protected IStatus run(IProgressMonitor monitor) {
			while (imageCache.runnableList.size() > 0) {
				Runnable runnable = imageCache.runnableList.get(0);
				imageCache.runnableList.remove(0);
				runnable.run();
			}
			return Status.OK_STATUS;
		}
	};
	
	/**
	 * Creates the label provider for the given application type.
	 */
	public CSILabelProvider(IApplicationType  applicationType){
		_applicationType = applicationType;
		_resourceManager = new LocalResourceManager(JFaceResources.getResources());
		imageCache.setLabelProvider(this);
		if(propertyChangeListener == null && applicationType != null){
    		propertyChangeListener = new IPropertyChangeListener(){

    			/* (non-Javadoc)
    			 * @see org.eclipse.jface.util.IPropertyChangeListener#propertyChange(org.eclipse.jface.util.PropertyChangeEvent)
    			 */
    			public void propertyChange(PropertyChangeEvent event) {
    				if(event.getProperty().equals("Fetch Images Main" + _applicationType.getDBUrl())){
    					if(imageCache.runnableList.size()>0){
    						if(event.getNewValue() instanceof Integer && ((Integer)event.getNewValue()).intValue()>0){
    							fetchImage.setPriority((Integer)event.getNewValue());
    						}
    						if(fetchImage.getState() == Job.NONE){
    							fetchImage.setSystem(true); // System tasks will not show.
    						}
    						fetchImage.schedule();
    						imageCache._firstUse = false;
    					}
    				}
    			}
    			
    		};
    		PlatformUI.getPreferenceStore().addPropertyChangeListener(propertyChangeListener);
    	}  
	}
	
	/**
	 * Declared here so that the image fetch tasks of this package can tell the listeners of a
	 * fetched image.
	 */
	protected void fireLabelProviderChanged(org.eclipse.jface.viewers.LabelProviderChangedEvent event) {
		super.fireLabelProviderChanged(event);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
	 */
	public String getColumnText(Object element, int index) {
		return getColumnText(element, index, getTextSetting());
	}
	
	public static String CONTINUE_X = CSIViewsPlugin.getResourceString("str.csilableprovider.continued"); //$NON-NLS-1$

	public String getColumnText(Object element, int index, int textSetting) {
		/*
		 * If this is a multi-date row, then it will be a copy of the original summary.
		 * set the date column cell to the "continued" string.
		 */
		if(index == getAttributeColumn("STARTTIME$") && isCalendarSummaryEvent(element) && element != null && element instanceof DocumentSummary) { //$NON-NLS-1$
			Date startDate = getStartDate(element);
			Date displayStartDate = ((DocumentSummary)element).getDisplayStartDate();
			if(displayStartDate != null && startDate != null) {
				Calendar start = setDateToStartOfDay(startDate);
				Calendar displayStart = setDateToStartOfDay(displayStartDate);
				if(start != null && displayStart != null) {
					if(!displayStart.equals(start)) {
						if(!isAllDayEventOrAnniversary(element)) {
							if(isInDateRange(startDate)) {
								return CONTINUE_X;
							}
						}
					}
				}
			}
		}
		
		int mappedIndex = adjustIndex(index);
		
		String text = null;				// default return value for columns not mapped in adjustIndex
		
		// Short-circuit with blank text for checkbox-enabled columns
		if (isShowCheckboxColumn(index)) {
			return text;
		}
		if (isFederatedChildCategoryColumn(element, index)) {
			if (_logger.isLoggable( Level.FINEST) && (element != null && element instanceof DocumentSummary)) {
				_logger.log( Level.FINEST, index + ". " + "This is a child category column, return null column text: position=" + ((DocumentSummary)element).getPosition() + " isResponse:" + ((DocumentSummary)element).isResponse() + " isCategory=" + ((DocumentSummary)element).isCategory()); //$NON-NLS-1$ //$NON-NLS-2$
			}
			return text;
		}
		
		
		String summaryColumnText = ""; //$NON-NLS-1$
		
		if (element instanceof DocumentSummary) {
			DocumentSummary docSummary = (DocumentSummary) element;

			if (mappedIndex >= 0) {
				DesignColumnElements designColumnElements = getDesignColumnElements(mappedIndex);
				if (designColumnElements != null && !designColumnElements.isShowAsIcons() && !designColumnElements.isResponseOnly()) {
					
					// Handle merged columns
					if (_containsMergedColumns && _mergedColumn != null && _mergedColumn.intValue()==mappedIndex && !docSummary.isCategory()) { 
						StringBuffer multiText = new StringBuffer();
						Iterator multiIter = _mergedColumnsToIndexMap.values().iterator();
						while (multiIter.hasNext()) {
							String mergedText = getDocumentSummaryText( docSummary, ((Integer)multiIter.next()).intValue());
							multiText.append( mergedText == null ? "" : mergedText );
							if(multiIter.hasNext()) {
								// Append a space between elements
								multiText.append(_MERGED_COLUMN_DELIMITER);
							}
						}
						summaryColumnText = multiText.toString();
						
					} 
					
					// Handle merged snippet columns
					else if(isSnippetsEnabled() && _hasSnippetsColumns && _snippetsParentColumn != null && _snippetsParentColumn.intValue()==mappedIndex && !docSummary.isCategory()) {
						
						StringBuffer multiText = new StringBuffer();
						Iterator multiIter = _snippetsColumnsToIndexMap.values().iterator();
						String spaceRules = null;
						String alignment = null;
						if(_snippetsInSecRow) {
							spaceRules = NEWLINE;
							alignment = VERTICAL_ALIGN_MIDDLE;
						} else {
							spaceRules = SPACES;
							alignment = VERTICAL_ALIGN_BOTTOM;
						}
						//Make sure not to print duplicate values
						String prevColumnText = null;
						boolean isFirst = true;
						while (multiIter.hasNext()) {
							Integer colIndex = (Integer) multiIter.next();
							String colText = getDocumentSummaryText( docSummary, colIndex.intValue());
							if(isFirst) {
								prevColumnText = colText;
								isFirst = false;
								multiText.append(colText);
							} else {
								if(prevColumnText != null && !prevColumnText.equalsIgnoreCase(colText) && !"".equals(colText)) {
									multiText.append(spaceRules + SNIPPETS_FONT_FORMAT + alignment + "\u0003");
									multiText.append(colText);
								}
							}
						}
						summaryColumnText = multiText.toString();
					}
					
					else {	// Non-merged column
						summaryColumnText = getDocumentSummaryText( docSummary, mappedIndex );
					}
					if(summaryColumnText == null || summaryColumnText.indexOf("!D!") != -1) {
						return "";
					}
					if(designColumnElements.isCategory() ) {
						int orderTagPos = summaryColumnText.indexOf(ORDER_NUM_TAG);
						if(orderTagPos >=0) {
							summaryColumnText = summaryColumnText.substring(orderTagPos+ORDER_NUM_TAG.length());
						}
						String notCatAttrValue = designColumnElements.getAttributeValue(CustomAttributes.NOT_CATEGORIZED_STRING.getName());
						if(notCatAttrValue != null) {
							String defaultNotCatText = CSIViewsPlugin.getResourceString(notCatKey);
							if(summaryColumnText != null && summaryColumnText.equalsIgnoreCase(defaultNotCatText)) {
								summaryColumnText = getResourceString(notCatKey + '.' + notCatAttrValue, summaryColumnText);
							}
						}
						
						String displayCommonNameAttrValue = designColumnElements.getAttributeValue(CustomAttributes.DISPLAY_COMMON_NAME.getName());
						if(displayCommonNameAttrValue != null) {								
								summaryColumnText = CSIFieldUtil
												.getCommonName(summaryColumnText);
								
						}
					}
					// puts the text in RTL order if textDirection property is set to bidirectional
					int direction = CSIViewsPlugin.getGlobalTextDirection();
					if (direction != 4) 
						summaryColumnText = CSIViewsPlugin.enforceBidiDirection( summaryColumnText, direction, (getShellStyle() & SWT.RIGHT_TO_LEFT) != 0);
					
					//if bidirectinal layout is off, need to add RLE character to all phone number. 
					// pattern like "6-6ABCD7$" or "6-6a"  should be considered as phone number
					if((getShellStyle() & SWT.RIGHT_TO_LEFT)!= 0){
						if(!summaryColumnText.startsWith("\u202A")){
							Matcher matcher = PHONE_PATTERN.matcher(summaryColumnText);
							int index1 = 0;
							StringBuilder sb = new StringBuilder("");
							
							while (matcher.find()) {
								int s = matcher.start();
								int e = matcher.end();
								
								sb.append(summaryColumnText.substring(index1, s));
								sb.append("\u202A" + summaryColumnText.substring(s, e)+ "\u202C");
								index1 = e;
							}
							sb.append(summaryColumnText.substring(index1));
							summaryColumnText = sb.toString();
						}
					}
					
					
					// Is this column simple text?
					if (textSetting == 0) {
						// Yes, return the text, but since you will be explicitly setting alignment
						// of text on the screen there is no point trying to line up the left column
						// of text with Unicode characters or adding number of unread children to the end.
						return summaryColumnText;
					} else {

						if (isConversationMode() && docSummary.getThreadCount() > 1 && (getThreadCountColumn() == index)) {
							String leftParen = CSIViewsPlugin.getResourceString( "str.csinavlabelprovider.curved.bracket.open"); //$NON-NLS-1$
							String rightParen = CSIViewsPlugin.getResourceString( "str.csinavlabelprovider.curved.bracket.close"); //$NON-NLS-1$
							String space = " "; //$NON-NLS-1$
							if(textSetting != 2) space += "\\a"; //$NON-NLS-1$
							summaryColumnText = summaryColumnText + space + leftParen + String.valueOf( docSummary.getThreadCount() ) + rightParen; // add the thread count to the end.
						}

						//apply bold to first row if showBold1strow
						String showBold1strow = designColumnElements.getAttributeValue(CustomAttributes.SHOW_FIRST_ROW_BOLD.getName());
						if (textSetting != 2 && showBold1strow != null && showBold1strow.equalsIgnoreCase("true")) { //$NON-NLS-1$
							if (!docSummary.isUnread() || CSIViewsPlugin.isCalWithStripes()) {
								summaryColumnText = setBoldForSubject( summaryColumnText );		
							}
						}
					}
				}

			}
		}
		
		String columnText = summaryColumnText;
		if (_logger.isLoggable( Level.FINEST)) {
			if (element != null && element instanceof DocumentSummary){
				_logger.log( Level.FINEST, index + ". " + "position=" + ((DocumentSummary)element).getPosition() + " isResponse:" + ((DocumentSummary)element).isResponse() + " isCategory=" + ((DocumentSummary)element).isCategory() + " summaryColumnText=" + columnText); //$NON-NLS-1$ //$NON-NLS-2$
			}
			else{
				_logger.log( Level.FINEST, index + ". " + "summaryColumnText=" + columnText); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return columnText;
	}
	
    private boolean isInDateRange(Date startDate) {
		if( startDate != null && startDate instanceof Date) {
			if( (_inputModel instanceof ICSICollectionModel) && ((ICSICollectionModel)_inputModel).isRangeSupplied()) {
				Object rangeStartObj = ((ICSICollectionModel)_inputModel).getStartObj();
				Object rangeEndObj = ((ICSICollectionModel)_inputModel).getEndObj();
				if(rangeStartObj != null && rangeStartObj instanceof Date && rangeEndObj != null && rangeEndObj instanceof Date) {
					Calendar eventStartDate = new GregorianCalendar();
					eventStartDate.setTime(startDate);
					Calendar rangeStart = new GregorianCalendar();
					rangeStart.setTime((Date)rangeStartObj);
					Calendar rangeEnd = new GregorianCalendar();
					rangeEnd.setTime((Date)rangeEndObj);
					if(eventStartDate.after(rangeStart) && eventStartDate.before(rangeEnd)) {
						return true;
					}
				}
			}
		}
		return false;
	}
    
	/**
     * Return if this is a DocumentSummary, category folder design, stacked range enabled and no categoryColumn
     * @param element
     * @return
     */
    private boolean isCalendarSummaryEvent(Object element) {
		if( element != null && 
				element instanceof DocumentSummary &&
				_designElements.isCategorizedFolder() && 
				(_inputModel instanceof ICSICollectionModel) && 
				((ICSICollectionModel)_inputModel).isRangeSupplied() &&
				!((DocumentSummary)element).isCategory()) {
			return true;
		}
		return false;
	}
	
	/**
	 * @param element
	 * @return
	 */
	private Calendar setDateToStartOfDay(Date element) {
		if( element != null && element instanceof Date){
			Calendar cal = new GregorianCalendar();
			cal.setTime(element);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			return cal;
		}
		return null;
	}
	
	/**
	 * This is federeated and this is a child with a categorry column 
	 * @param element
	 * @param index
	 * @return
	 */
	private boolean isFederatedChildCategoryColumn(Object element, int index) {
		if (element != null && element instanceof DocumentSummary) {
			DocumentSummary docSummary = (DocumentSummary) element;
			if( !isFederated( docSummary)){
				return false;
			}
			if( getDesignElements() != null && getDesignElements().isCategorizedFolder() && !docSummary.isCategory() && getDesignElements().isCategoryColumn(index)){
				return true;
			}
		}
		return false;
	}

	/**
	 * @param docSummary
	 * @return
	 */
	private boolean isFederated(DocumentSummary docSummary) {
		boolean isFederated = false;
		if( docSummary == null){
			return isFederated;
		}
		if( docSummary.getDBUrl() != null || docSummary instanceof ExternalDocumentSummary ||docSummary instanceof CSIDocumentSummary){
			isFederated = true;
		}
		return isFederated;
	}

	private String getResourceString(String key, String prevValue) {
		String rvalue = prevValue;
		if(key != null) {
			String resValue = CSIViewsPlugin.getResourceString(key);
			if(!key.equalsIgnoreCase(resValue)) {
				rvalue = resValue;
			}
		}
		return rvalue;
	}
	
	public boolean isShowCheckboxColumn(int index) {
		boolean result = false;
		for(int i=0; i<_numShowCheckBoxColumns; i++) {
			if(index == _showCheckBoxColumns[i]) {
				result = true;
				break;
			}
		}
		return result;
	}
	
    private final static String BASIC_LATIN = "(\\d+[-+*/^=<>%#&|$@~])+\\w+"; //$NON-NLS-1$
    
    private final static Pattern PHONE_PATTERN = Pattern.compile(BASIC_LATIN);
	
	private String setBoldForSubject( String summaryColumnText ) {
		// set the first line of the first row to bold...
		int pos = summaryColumnText.indexOf(NEWLINE);
		String finalText = ""; //$NON-NLS-1$
		if(pos <= 0) {
			return summaryColumnText;
		}
			
		if (pos > 0) {
			String temp = summaryColumnText.substring(0, pos);
			// phone numbers in right to left shells and text already marked with LRE or RLE stay unchanged
			if(((getShellStyle() & SWT.RIGHT_TO_LEFT) == 0 || !temp.matches(BASIC_LATIN)) 
					&& !temp.startsWith("\u202A") && !temp.startsWith("\u202B")){
				StringTokenizer st = new StringTokenizer(temp); 
				while (st.hasMoreTokens())
				{
					// Note: SWT will convert the BOLD_STYLE character to a format object with style bits instead of a character
					finalText += BOLD_STYLE + st.nextToken() + " "; //$NON-NLS-1$
				}
			}else{
				finalText = temp;
			}
			
			finalText += summaryColumnText.substring(pos, summaryColumnText.length());
		}
		return finalText;
   }
	
	public void setContainsMergedColumns(boolean containsMerged) {
		_containsMergedColumns = containsMerged;
	}
	
	public boolean getContainsMergedColumns() {
		return _containsMergedColumns;
	}
    
	private boolean isConversationMode(){
    	if ((_inputModel instanceof ICSICollectionModel)
    			&& ((ICSICollectionModel) _inputModel).isConversationMode()) {
    		return true;
    	}
    	
    	return false;
    }
    
    private boolean isThreadMode(){
    	if ((_inputModel instanceof ICSICollectionModel)
    			&& ((ICSICollectionModel) _inputModel).getThread()) {
    		return true;
    	}
    	
    	return false;
    }
    
	private int adjustIndex(int index){
		if (_mapping != null && index >= 0 && index < _mapping.length) {
			return _mapping[index];
		}
		else {
			return index;
		}
	}
	
	/**
	 * Function use to getdocument summary text
	 * @param docSummary
	 * @param index
	 * @return
	 */
	private String getDocumentSummaryText(DocumentSummary docSummary, int index) {
		
		String columnText;
		String multiValueColumnText = null;
		
		if( docSummary.isResponse() && (_responseOnlyColumnIndex != NOTSET) && ((index-1) > getResponseOnlyColumn()) && !isThreadMode()){
			//Blank out multi-column text for children after responses are moved to child row
			columnText = "";
		} else {
			
			List lst = getColumnValue( docSummary, index, false );
			if (lst == null || lst.isEmpty()){
				columnText = getTextIfResponseOnly(docSummary, (index-1));
			} else {
				multiValueColumnText =  (String)lst.get(0);
				
				// Used for columns that show response only post in child rows
				// but do not stack up multi-value columns.
				// Check for a response only column and prefer its text over the multi-value column text
				columnText = getTextIfResponseOnly(docSummary, (index-1));
				
				// Fall back to the column text if the response only text is empty
				if( columnText == null || columnText.equals("") || columnText.equals(" ") ){
					columnText = multiValueColumnText;
				}
			
			}
		}
		return columnText;
	}
	
	/**
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#columnSpan(java.lang.Object,
	 *      int)
	 */
	public int columnSpan(Object element, int index) {
		int colSpan = 0;
		
		if ((element instanceof DocumentSummary)) {
			DocumentSummary docSummary = (DocumentSummary) element;
			if (docSummary.isCategory() && _designElements.isCategoryColumn(index)) {
				
				List columns = _designElements.getDesignColumnList();
				if( columns != null && !columns.isEmpty())  {

					// span the category over the following columns without a value
					int colsWithoutColumnValue = index + 1;

					List docColumns = docSummary.getColumns();
					for( ; colsWithoutColumnValue<docColumns.size(); ++colsWithoutColumnValue){
						DocumentSummaryColumn sColumn = (DocumentSummaryColumn) docColumns.get(colsWithoutColumnValue);
						if( (sColumn.getColumnValue() == null) || (sColumn.getColumnValue().equals("")) ){ //$NON-NLS-1$							
							continue;
						} 
						else {
							break;
						}
					}
					if (_logger.isLoggable( Level.FINEST)) {
						_logger.log( Level.FINEST, "columnSpan returned " //$NON-NLS-1$
							+ (colsWithoutColumnValue - index) + " for index " //$NON-NLS-1$
							+ index);
					}
					colSpan = colsWithoutColumnValue - index;
					
					return colSpan;
				}
				_logger.log( Level.WARNING, "warn.csilabelprovider.nulldesigncolumnlist"); //$NON-NLS-1$
				return 0;
			}
		}
		
		if (_logger.isLoggable( Level.FINEST))_logger.log( Level.FINEST, "columnSpan returned 0 for index " + index); //$NON-NLS-1$ 

		return 0;
	}
	
	public String getTextIfResponseOnly(DocumentSummary ds, int index) {
		
		String multiValueColumnText = null;
		
		// Used for columns that show response only post in child rows
		// but do not stack up multi-value columns.
		if( index>0 && getDesignColumnElements(index) != null && getDesignColumnElements(index).isResponseOnly()){
			multiValueColumnText = getDocumentSummaryText(ds, index);

			if( multiValueColumnText == null){
				multiValueColumnText = ""; //$NON-NLS-1$
			} else {
				// Separate from response text
				multiValueColumnText = " " + multiValueColumnText ; //$NON-NLS-1$
			}
		}
		
		return multiValueColumnText;
	}
	
	/**
	 * Return cached design column element
	 * @param index
	 * @return
	 */
	public DesignColumnElements getDesignColumnElements(int index){
		DesignColumnElements returnElements = null;
		if (_designElements != null) {
			List colList = _designElements.getDesignColumnList();
			if( colList != null && !colList.isEmpty() && index < colList.size()){
				returnElements = (DesignColumnElements ) colList.get(index);
			}
		}
		return returnElements; 
	}
	
	public int getThreadCountColumn(){
		if (_threadCountColumn == NOTSET){
			_threadCountColumn = getColumnIndexWithAttribute( CustomAttributes.SHOW_THREAD_COUNT.getName());						
		}
		return _threadCountColumn;
	}
	
	
	/**
	 * Get a fully qualified date for a date column.
	 * Uses the display start date, otherwise the value of the last formatted date column.
	 * 
	 * @param summary
	 * @return java.util.Date 
	 */
	public Date getDateColumnDate( DocumentSummary summary ) {

		Date startDate = summary.getDisplayStartDate();

		if( startDate == null){		
			
			List columns = summary.getColumns();
			if (columns != null) {
				if( _dateColumn >= 0 && columns.size() > _dateColumn ) {
					Object colValue = columns.get( _dateColumn );
					if( colValue instanceof DocumentSummaryColumn ) colValue = ((DocumentSummaryColumn) colValue).getColumnValue();
					if( colValue instanceof String ) {
						startDate = isoToDate( (String)colValue);
						if( startDate == null && _logger.isLoggable( Level.FINEST ) ){
							_logger.log( Level.FINEST, "column " + _dateColumn + " is not resolvable as a date: " + (String)colValue);
						}
					}
				}
			}
		}
		return startDate;
	}
	
	private int getThreadColumnIndex(){
		// the folder design's columns: the design elements' list is set only once all are made
		List columns = getFolderDesign().getColumns();
		if (columns != null){
			for (int i=0; i< columns.size(); i++){
				FolderDesignColumn fdc = (FolderDesignColumn)columns.get(i);
				if (fdc != null){
					if (fdc.isCategorized()){
						return i+1;
					}
				}			
			}
			// no category column: the documents' threads show their twisties in the first column
			return 0;
		}
		return -1;
	}
	
	/**
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#isExpandable(java.lang.Object,
	 *      int)
	 */
	public boolean isExpandable(Object element, int index) {
		boolean isExpandable = false; // don't want this to be null
		boolean hasColumnValue = false;
		String columnValue = ""; //$NON-NLS-1$
		if ((element instanceof DocumentSummary)) {
			DocumentSummary docSummary = (DocumentSummary) element;
			
			List tempColumnValue = getColumnValue( docSummary, index, false );
			if (tempColumnValue != null && tempColumnValue.size() >= 1) {
				columnValue = (String)tempColumnValue.get(0);
			}
						
			hasColumnValue = (columnValue != null 
					&& !columnValue.equals("") 
					&& !columnValue.equals(" ")
				 	);
				
			if (docSummary.isCategory() && _designElements.isCategoryColumn(index)
					&& hasColumnValue ) {
				isExpandable = true;
			}
			
			if( _logger.isLoggable( Level.FINEST)) {
				_logger.log( Level.FINEST, "column " + index + " is category column, isExpandable=" + isExpandable ); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return isExpandable;
	}
		
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.jface.viewers.ILiveNameLabelProvider#getColumnAltText(java.lang.Object,
	 *      int)
	 */
	public String getColumnAltText(Object element, int index) {
		String altText = null;
		ImageCacheEntry entry = getColumnImageCacheEntry( element, index );
		if ( entry != null ){
			altText = entry.getAltText();
		}
		return altText;
	}
	
	/**
	 * 
	 * @param cacheEntryName
	 * @return
	 */
	public Image getImageByName(Object element, String cacheEntryName){
		Image image = null;
		ImageCacheEntry twistieImageCacheEntry = (ImageCacheEntry) images.get(cacheEntryName + SUFFIX);
		if (twistieImageCacheEntry == null){
			ImageCacheEntry columnImageCacheEntry = imageCache.getImageCacheEntry( element, cacheEntryName, SUFFIX, false);
			if ( columnImageCacheEntry != null && columnImageCacheEntry.getImage() != null ){
				image = getTrimedTwistieImage(columnImageCacheEntry.getImage(), cacheEntryName, columnImageCacheEntry);
			}						
		} else {
			image = twistieImageCacheEntry.getImage();
		}		
		return image;
	}
	
	/**
	 * 
	 * @param element
	 * @param index
	 * @return
	 */
	private ImageCacheEntry getColumnImageCacheEntry(Object element, int index){
		ImageCacheEntry entry = null;
		
		// Use the adjusted index only for label providers 
		// indexed with non-hidden columns.
		index = adjustIndex(index);
		
		if (element == null){
			return null;
		}
		
		if (index >= 0){		
		
			DesignColumnElements dce = getDesignColumnElements(index);
			
			if (dce != null && dce.isShowAsIcons()){
				
				//category column doesn't have the column value, so keep the default image there 
				if( element instanceof DocumentSummary){	
					List colVal = getColumnValue(  (DocumentSummary)element, index, false );
					if( colVal == null || colVal.isEmpty()){
						return null;
					}
					
					if( colVal.size() != 1 ) {
						// several icons are drawn side by side into one combined image
						List images = new ArrayList();
						
						String key = ""; //$NON-NLS-1$
						int height=0;
						int width=0;
						String altText = ""; //$NON-NLS-1$
						
						Iterator it = colVal.iterator();
						while( it.hasNext() ){
							String str = (String) it.next();
							if( str.length() == 0)
								continue;
							
							Image image = getImage( str );
							if( image == null)
								continue;
							
							Rectangle bounds = image.getBounds();
							if( bounds.height > height)
								height = bounds.height;
							width +=bounds.width;
							images.add( image );
							key += str + '+';
							
							String imageAltText = CSILabelProvider.this.getImageAltText( element, str );							
							altText += imageAltText + ' ';
						}
						if( images.isEmpty() )
							return null;

						
						entry = imageCache.getImageCacheEntry( element, key);
						if( entry == null ){
							Image image = getImageRegistry().get( key);
							if( image == null ){
								image = 
									new Image( null, width, height);
								GC gc = new GC(image);
								
								int x = 0;
								it = images.iterator();
								while( it.hasNext() ){
									Image image2 = (Image) it.next();
									gc.drawImage( image2, x, 0);
									x +=image2.getBounds().width;
								}
								gc.dispose();
								
								try{
									getImageRegistry().put(key, image);
								}catch(IllegalArgumentException iae){
									_logger.log(Level.FINEST, "IllegalArgumentException caught implies that this image descriptor is already loaded"); //$NON-NLS-1$
								}
							}

							entry = new ImageCacheEntry();							
							entry.setAltText( altText);
							entry.setImage( image );
							imageCache.putImageCacheEntry(key, entry);
						}
						
						return entry;
					}
					String iconName = (String) colVal.get(0);
					/* fix for NSF doclinks on multi-value column*/
					if(getColumnIndexWithAttribute("MultiValueColumn") == index){ //$NON-NLS-1$
						iconName = DataColumnUtil.getAttribute("IconToShow", iconName); //$NON-NLS-1$
					}
					
					if (iconName.length() == 0 || iconName.equals("0") || iconName.equals("index:colicon1:9998")){ //$NON-NLS-1$ //$NON-NLS-2$
						//9998 is the corresponding id for the first icon, so 9998 means that a nsf doc has no image 
						entry = null;						
					}else{
					
						if (((DocumentSummary)element).isUnread()){
							String newImageName = substituteImageString(dce, iconName);
							if (newImageName !=null){
								iconName = newImageName;
							}
						}
						entry = imageCache.getImageCacheEntry( element, iconName, isThinColumn(dce) );
					}
				}
								
			} else if (dce != null && ((DocumentSummary)element).isCategory()){
				String catImageName = dce.getAttributeValue(CustomAttributes.CATEGORY_IMAGE_NAME.getName());
				if (catImageName != null){
					entry = lookupCategorizedImage( catImageName );
				}
			}
		}
		return entry;
	}
	
	/**
	 * For category image support
	 * @param categoryImage - String containing a local resource file name
	 * @return
	 */
	private ImageCacheEntry lookupCategorizedImage(String categoryImage){
		ImageCacheEntry entry = null;
		
		Image image = CSIViewsPlugin.getDefault().getImageRegistry().get(categoryImage);
		if ( image == null ){
			ImageDescriptor desc = CSIViewsPlugin.getImageDescriptor( "images/" + categoryImage );	//$NON-NLS-1$
			if (desc != null){
				try{
					CSIViewsPlugin.getDefault().getImageRegistry().put( categoryImage, desc);
				}catch(IllegalArgumentException iae){
					// Ignore 
					// IllegalArgumentException caught implies that this image descriptor is already loaded
				}
			}	
			image = CSIViewsPlugin.getDefault().getImageRegistry().get(categoryImage);
		}
		
		if (image != null){
			entry = new ImageCacheEntry();
			entry.setImage(image);
		}
		
		return entry;
	}
	
	/**
	 * If requested, for an image's location in a selection list, return
	 * its corresponding "read" substitution icon's 
	 * @param dce DesignColumnElements
	 * @param requestedUnreadImageString
	 * @return String "read" substitution image string
	 */
	private String substituteImageString(DesignColumnElements dce, String requestedUnreadImageString){
		String readImageString = null;
		
		String unreadMap = dce.getAttributeValue(CustomAttributes.READ_TO_UNREAD_MAP.getName());
		
		if (unreadMap != null){
			int startPos = unreadMap.indexOf(requestedUnreadImageString);
			if (startPos >= 0){
				startPos = unreadMap.indexOf( "<>", startPos); //$NON-NLS-1$
				if (startPos >= 0){
					int endPos = unreadMap.indexOf(";", startPos); //$NON-NLS-1$
					if (endPos == -1){
						readImageString = unreadMap.substring( startPos + "<>".length());  //$NON-NLS-1$
					} else {
						readImageString = unreadMap.substring( startPos + "<>".length(), endPos ); //$NON-NLS-1$
					}
					if (readImageString != null){
						readImageString = readImageString.trim();
					}
				}
			}
		}
		
		return readImageString;
	}

	/**
	 * Mirrors the image data horizontally for right to left display.
	 * @param src
	 * @return
	 */
	static ImageData flipForRTL(ImageData src) {
		int depth = src.bytesPerLine / src.width;
		int bytesPerLine = src.width * depth;
		byte[] newData = new byte[src.data.length];
		// fix data for image.
		for (int i = 0; i < src.height; ++i) {
			for (int j = 0; j < src.width; ++j) {
				int newIdx = i * bytesPerLine + (src.width - j - 1) * depth;
				int srcIndx = i * src.bytesPerLine + j * depth;
				System.arraycopy(src.data, srcIndx, newData, newIdx, depth);
			}
		}
		ImageData newImageData = new ImageData(src.width,src.height, src.depth, src.palette, bytesPerLine, newData);
		newImageData.transparentPixel = src.transparentPixel;
		// fix data for image alpha. 
		if (src.alphaData != null) {
			newImageData.alpha = src.alpha;
			byte[] alphaData = new byte[src.height * src.width];
			for (int i = 0; i < src.height; ++i) {
				for (int j = 0; j < src.width; ++j) {
					int newIdx = i * src.width + (src.width - j - 1);
					int srcIndx = i * src.width + j 	;
					System.arraycopy(src.alphaData, srcIndx, alphaData, newIdx, 1);
				}
			}
			newImageData.alphaData = alphaData;
		}
		
		return newImageData;
	}
	
	
	/**
	 * This is basically a mirror of getImage(), but
	 * 		- uses a separate cache 
	 * 		- generates the image differently
	 * 
	 * @param key
	 * @return
	 */
	public ImageCacheEntry getGreyScaleImage(Object element, String key, boolean adjustForRightToLeft){
		Image image = null;
		ImageCacheEntry returnEntry = null;
		
		int swt = SWT.NONE;
		if(adjustForRightToLeft && !Platform.getOS().equalsIgnoreCase( "linux"))//$NON-NLS-1$
			swt = getShellStyle();
		
		String version = ""; //$NON-NLS-1$
		if ((swt & SWT.RIGHT_TO_LEFT) != 0){
			version = "_flip_version"; //$NON-NLS-1$
		}
		String greyKey = key + "_grey_version" + version; //$NON-NLS-1$
		
		image = getImageRegistry().get(greyKey);

		String altText = getImageAltText(element, key, adjustForRightToLeft);
		
		if ( image == null ){
			Image colorImage = getImage(element, key, adjustForRightToLeft);
			// the transparent placeholder images get no grey version
			if(colorImage != null &&
					colorImage != getImageRegistry().get("com.ibm.rcp.csiviews.Transperant_OnePixel") //$NON-NLS-1$
					&& colorImage != getImageRegistry().get("com.ibm.rcp.csiviews.Transperant_Highcontrast"))		//$NON-NLS-1$
			{
				image = new Image( null, colorImage, SWT.IMAGE_GRAY);
				if (getImageRegistry().get(greyKey) == null){
					getImageRegistry().put(greyKey, image);
				}
			}
		} 
		returnEntry = new ImageCacheEntry();
		returnEntry.setImage(image);
		returnEntry.setAltText(altText);
		return returnEntry;
	}
		
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.jface.viewers.ILabelProvider#getImage(java.lang.Object)
	 */
	public Image getColumnImage(Object element, int index) {
		Image image = null;
		
		ImageCacheEntry entry = getColumnImageCacheEntry(element, index);
		
		if ( entry != null ){
			image = entry.getImage();
		}
		
		return image;
	}	
	
	/**
	 * Fetch the image registry's image for this key.
	 * 
	 * @param key
	 * @return
	 */
	private Image getImage(Object element, String key, boolean adjustForRightToLeft) {
		return imageCache.getImage(element, key, adjustForRightToLeft);
	}
	
	/**
	 * Return the image alternate text associated with the indicated key.
	 * 
	 * @param key
	 * @return
	 */
	private String getImageAltText(Object element, String key) {
		return imageCache.getAltText(element, key);
	}
	
	private String getImageAltText(Object element, String key, boolean adjustForRightToLeft) {
		return imageCache.getAltText(element, key, adjustForRightToLeft);
	}
	
	/**
	 * Return the image for the indicated key
	 * 
	 * @param keyString
	 * @return
	 */
	public Image getImageFromUrl(Object element, String keyString) {
		return imageCache.getImage(element, keyString);
	}

	public static class ImageCacheEntry {
		Image _image = null;
		String _altText = null;
		
		public void setImage( Image img ) {
			_image = img;
		}
		public void setAltText( String str ) {
			_altText = str;
		}
		public Image getImage() {
			return _image;
		}
		public String getAltText() {
			return _altText;
		}
	}
	public Image getImage(String key){
		return 
			imageCache.getImageCacheEntry(null, key).getImage();
	}
	private ImageCache imageCache = new ImageCache();
	
	private static final String SUFFIX = "_twistie";
	private static final int TWSITIE_IMAGE_SIZE = 12;		
	private static final String OPEN_TWISITE_ID = "index:viewicons:6";
	private static final String COLOSE_TWISTIE_ID = "index:viewicons:7";
	
	static class ImageCache{
		protected boolean _firstUse = true; 
		CSILabelProvider labelProvider;
		public ImageCache(){
			
		}
		public void setLabelProvider(CSILabelProvider labelProvider){
			this.labelProvider = labelProvider;
		}
		/**
		 * Fetch the image registry's image for this key.
		 * 
		 * @param key
		 * @return
		 */
		synchronized public Image getImage(Object element, String key, boolean adjustForRightToLeft) {
			Image image = null;
			
			ImageCacheEntry entry = getImageCacheEntry( element, key, adjustForRightToLeft );		
	
			if ( entry != null){
				image = entry.getImage();
			}
	
			return image;
		}
	
		/**
		 * Fetch the image registry's image for this key.
		 * 
		 * @param key
		 * @return
		 */
		synchronized public Image getImage(Object element, String key) {	
			return getImage(element, key, false);
		}
	
		/**
		 * Return the image alternate text associated with the indicated key.
		 * 
		 * @param key
		 * @return
		 */
		synchronized public String getAltText(Object element, String key, boolean adjustForRightToLeft) {
			String altText = null;
	
			ImageCacheEntry entry = getImageCacheEntry( element, key, adjustForRightToLeft);
	
			if ( entry != null){
				altText = entry.getAltText();
			}
	
			return altText;
		}
	
		synchronized public String getAltText(Object element, String key) {
			return getAltText(element, key, false);
		}
	
		
		public ImageCacheEntry getImageCacheEntry( Object element, String urlKey ) {
			return getImageCacheEntry( element, urlKey, null, false);
		}
		
		public ImageCacheEntry getImageCacheEntry( Object element, String urlKey, boolean adjustForRightToLeft){
			return getImageCacheEntry( element, urlKey, null, adjustForRightToLeft);
			
		}
		
		public ImageCacheEntry getImageCacheEntry( Object element, String urlKey, Object datacolumn) {
			return getImageCacheEntry(element, urlKey, datacolumn, false);
		}
		
		Vector<Runnable> runnableList = new Vector<Runnable>();
		public ImageCacheEntry getImageCacheEntry( 
				final Object element, 
				final String urlKey, 
				final Object datacolumn, final boolean adjustForRightToLeft) {
			boolean highContrast = false;
			final Display display = PlatformUI.getWorkbench().getDisplay();
			if(display == null) 
				highContrast = false;	
			else
				highContrast = display.getHighContrast();
	
			int swt = SWT.NONE;
			if(adjustForRightToLeft && !Platform.getOS().equalsIgnoreCase( "linux"))//$NON-NLS-1$
				swt = getShellStyle();
	
			final int fswt = swt & SWT.RIGHT_TO_LEFT;
			final String version = (fswt != 0) ? "_flip_version" : ""; //$NON-NLS-1$ //$NON-NLS-2$
	
			
			final boolean hc = highContrast;
			ImageCacheEntry entry = (ImageCacheEntry) images.get( urlKey + version );
			
			if ( entry == null ){
				// the image is loaded later by the fetchImage job
				Runnable runnable = new Runnable(){
	
					public void run() {
						String key = urlKey;
						Image image = null;
						if (key.startsWith("{") && key.indexOf("}") > 0) { //$NON-NLS-1$ //$NON-NLS-2$
							key = key.substring(1, key.indexOf("}"));  //$NON-NLS-1$
						}

						if (UtilHelper.isOfflineDoc(key) && key.indexOf("ddx=") >= 0) { //$NON-NLS-1$
							key = key.substring(key.indexOf("ddx="));  //$NON-NLS-1$
							image = CSILabelProvider.getImageRegistry().get(key);
							key = key + version;
						} else {
							key = key + version;
							image = CSILabelProvider.getImageRegistry().get(key);
						}
	
						IApplicationType applicationType = labelProvider.getApplicationType();
						if ( image == null ){
							// try to resolve the image if it is not found in
							// the image registry.
							ImageDescriptor desc = ImageDescriptor.createFromURL(UtilHelper.getURL(applicationType, key));
							if (desc != null) {
								image = desc.createImage();

								if (image != null && fswt != SWT.NONE) {
									Image unflipped = image;
									ImageData newArrowImgData = flipForRTL(image.getImageData());
									desc = ImageDescriptor.createFromImageData(newArrowImgData);
									image = desc.createImage();
									unflipped.dispose();
								}
							}
						}
						if (image == null) {
							ImageCacheEntry twistieEntry = (ImageCacheEntry) images.get(urlKey + SUFFIX);
							if (twistieEntry != null) {
								image = twistieEntry.getImage();
							}
						}
						String altText = null;
						try{
							if (image != null ){
								ImageRegistry registry = CSILabelProvider.getImageRegistry();
								// Save the transparent placeholder images used for entries still being fetched
								if( registry.get("com.ibm.rcp.csiviews.Transperant_OnePixel") == null ){ //$NON-NLS-1$
									ImageDescriptor onePixelDescriptor = ImageDescriptor.createFromURL(UtilHelper.getURL(applicationType, "Transperant_OnePixel")); //$NON-NLS-1$
									if( onePixelDescriptor != null ){
										Image onePixelImage = onePixelDescriptor.createImage();
										if ( onePixelImage != null ){
											registry.put("com.ibm.rcp.csiviews.Transperant_OnePixel", onePixelImage); //$NON-NLS-1$
										}
									}
								}
								if( registry.get("com.ibm.rcp.csiviews.Transperant_Highcontrast") == null ){ //$NON-NLS-1$
									ImageDescriptor highContrastImageDescriptor = ImageDescriptor.createFromURL(UtilHelper.getURL(applicationType, "Transperant_Highcontrast")); //$NON-NLS-1$
									if ( highContrastImageDescriptor != null ){
										Image highContrastImage = highContrastImageDescriptor.createImage();
										if ( highContrastImage != null ){
											registry.put("com.ibm.rcp.csiviews.Transperant_Highcontrast", highContrastImage); //$NON-NLS-1$
										}
									}
								}
	
								if ( fswt == SWT.NONE && hc
										&& image == registry.get("com.ibm.rcp.csiviews.Transperant_OnePixel") ){ //$NON-NLS-1$
									image = registry.get("com.ibm.rcp.csiviews.Transperant_Highcontrast"); //$NON-NLS-1$
								}
	
								altText = UtilHelper.getAltText(applicationType, key);
							}
						} catch ( Exception e ) {
							_logger.log( Level.SEVERE, "Exception caught while fetching image", e); //$NON-NLS-1$
						}
						ImageCacheEntry newEntry = new ImageCacheEntry();
						newEntry.setAltText(altText);
						// custom twistie images are scaled to the twistie size
						if ((urlKey.startsWith(OPEN_TWISITE_ID) || urlKey.startsWith(COLOSE_TWISTIE_ID)) && image != null ){				 
							image = labelProvider.getTrimedTwistieImage(image, urlKey, newEntry);
						}
						newEntry.setImage(image);
						putImageCacheEntry(urlKey+version, newEntry);
					}
				};
	
				runnableList.add(runnable);
				// If this is after the initial fetch then kick off the image read.
				if(!_firstUse)
				{
					labelProvider.fetchImage.schedule();
				}
			} 	
			
			if ( entry == null && datacolumn == null){
				entry = new ImageCacheEntry();
				if ( highContrast ){
					entry.setImage( CSILabelProvider.getImageRegistry().get("com.ibm.rcp.csiviews.Transperant_Highcontrast") );
				} else {
					entry.setImage( CSILabelProvider.getImageRegistry().get("com.ibm.rcp.csiviews.Transperant_OnePixel") );
				}
			}
			
			return entry;
			
		}
	
		/**
		 * @param entry
		 */
		synchronized public void putImageCacheEntry(String url, ImageCacheEntry entry) {
			images.put(url, entry);
		}	
	}

	public void dispose() {
		PlatformUI.getPreferenceStore().removePropertyChangeListener(propertyChangeListener);
		_folderDesignHashMap.clear();
		_previousColors = null;
		_resourceManager.dispose();
	}

	protected static ImageRegistry getImageRegistry() {
		return CSIViewsPlugin.getDefault().getImageRegistry();
	}
	
	public List getColumnValue(DocumentSummary documentSummary, int index, boolean isSortingColumn){
		List colVal = null;
		if (documentSummary != null) {
			if(documentSummary.getColumns().size() > index){
				DocumentSummaryColumn dsCol = (DocumentSummaryColumn) documentSummary.getColumns().get( index);
				if (dsCol != null) {
					colVal = formatColumnText(dsCol, index, isSortingColumn);
				}
			}
		}
		return colVal;
	}
	
	/**
	 * Perform text formatting based on the values in the FolderDesignColumn 
	 * 
	 * @param docSumCol
	 * @param index
	 * @param isSkipFormat
	 * @return
	 */
	private List /*formatted text*/formatColumnText(DocumentSummaryColumn docSumCol, int index, boolean isSkipFormat) {
		List colVal = new ArrayList();
		if (docSumCol == null){
			return colVal;
		}
		
		boolean isShowAsIcons = ((FolderDesignColumn) getFolderDesign().getColumns().get(index)).isShowAsIcons();
		Object columnValue = null;
		
		if (docSumCol.isMultiValued()) {
			if (_logger.isLoggable( Level.FINEST))_logger.log( Level.FINEST, "column " + index + " isMultiValued"); //$NON-NLS-1$ //$NON-NLS-2$

			Iterator it = docSumCol.getColumnValues().iterator();
			while (it.hasNext()) {
				if( isShowAsIcons )
					columnValue = (String) it.next();
				else{
					columnValue = convertColumnValue(docSumCol.getDataType(), (String) it.next(), index, isSkipFormat);
				}
				colVal.add( columnValue);
			}
		} else {
			if( isShowAsIcons )
				columnValue = docSumCol.getColumnValue();
			else{
				columnValue = convertColumnValue(docSumCol.getDataType(), docSumCol.getColumnValue(), index, isSkipFormat);
			}
			colVal.add( columnValue);
		}
		
		return colVal;
	}

	/**
	 * A column is either a string of text or hex string representing a number of binary icons.
	 * Converting column types e.g. Icon, Date, Number, string to a display string is done here.
	 * @param type
	 * @param source
	 * @param isSkipFormat
	 * @return
	 */
	private Object convertColumnValue( DataType type, String source, int index, boolean isSkipFormat) {
		
		if (isSkipFormat) {
			if (_logger.isLoggable( Level.FINEST))_logger.log( Level.FINEST, "isSkipFormat on, return type=" + type.getName() + " value=" + source); //$NON-NLS-1$//$NON-NLS-2$

			return new TypeValue(type, source);
		}

		if (_logger.isLoggable( Level.FINEST))_logger.log( Level.FINEST, index + ". " + "type=" + type.getName() + " value=" + source); //$NON-NLS-1$//$NON-NLS-2$

		Object runTimeValue = null;
		boolean wa = false;	// workaround flag - for date and time fields only

		FolderDesignColumn fdCol = (FolderDesignColumn) getFolderDesign().getColumns().get(index); 
		
		if( type == DataType.TEXT ){			
			type = fdCol.getDisplayDataType();

			if(!fdCol.isShowAsIcons() && type != DataType.TEXT) {
				wa = true;
			}
		}
		
		try {
			if( type == DataType.DATETIME ) {
					if (fdCol != null && fdCol.isEditable() && !fdCol.isHidden() && 
							fdCol.getDisplayDataType().equals( DataType.DATETIME)) {
						runTimeValue = "";
					} else {
						runTimeValue = toDateTime(source, index, wa);
					}
			} else if( type == DataType.NUMBER ){
				runTimeValue = toNumber(source);
			} else if(  type == DataType.TEXT ){
				runTimeValue = source;
			} else {
				runTimeValue = source;
			}
						

		} catch (Exception e) {
			runTimeValue = source;
		}

		return runTimeValue;
	}
	
	private Date isoToDate(String date ) {
		Date dt = null;
		if( date != null ) {
			String key = date;
				if( date.equals( previousDateString)) {
					dt = previousDate;
				} else {
					try{
						dt = CalendarHelper.isoToDate( date );
					} finally {
						if( dt != null) {
					   		previousDateString = key;
					   		previousDate = dt;
						}
					}
						
				}
		}
		return dt;
	}
	
	/**
	 * Retrieve the UTC date string.
	 * 
	 * @param date
	 * @return
	 */
	private String /*UTC date string*/date2UTC( java.util.Date date)
	{
		String /*UTC date string*/dateStr = ""; //$NON-NLS-1$
		
		if (date != null) {
			dateStr = new SimpleDateFormat("MM/dd/yyyy").format(date); //$NON-NLS-1$

			if (_logger.isLoggable( Level.FINEST))_logger.log( Level.FINEST, "date2UTC returned " + dateStr); //$NON-NLS-1$
		}
		
		return dateStr;
	}
	
	/**
	 * Retrieve the UTC time string.
	 * @param date
	 * @return
	 */
	private String /*UTC time string*/time2UTC(java.util.Date date)
	{
		String /*UTC time string*/timeStr = ""; //$NON-NLS-1$
		
		if (date != null) {
			String timePattern;
			PlatformGlobalizationPreferences prefs = PlatformGlobalizationPreferences.getInstance();
			String[] market = prefs.getAmPmString();
			
			if(prefs.is24HourClock()) {
				timePattern = "H:mm"; //$NON-NLS-1$
			} else {
				Calendar gcal = prefs.getCalendar();
				
				gcal.setTime(date);
				int hr = gcal.get(Calendar.HOUR_OF_DAY);			
				
				if(hr < 12) {
			    	// morning
			    	timePattern = "hh:mm " + "\'" + market[0] + "\'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			    } else {
			    	// afternoon
			    	timePattern = "hh:mm " + "\'" + market[1] + "\'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			    }				
			}
						
			timeStr = new SimpleDateFormat(timePattern).format(date);
			
			if (_logger.isLoggable( Level.FINEST))_logger.log( Level.FINEST, "time2UTC returned " + timeStr); //$NON-NLS-1$
		}
				
		return timeStr;
	}
	
	/**
	 * Convert a date value to a date/time string. Workaround enabled by a FolderDesignColumn
	 * setting.
	 * 
	 * @param source
	 * @param index
	 * @param wa
	 * @return
	 */
	private String /*String containing date or time value*/toDateTime(String source, int index, boolean wa)
	{
		String /*new value*/columnValue = ""; //$NON-NLS-1$
		if(source == null || source.trim().equals("")) {
			return columnValue;	
		}
		
		if( _designElements == null) {
			return columnValue;
		}
		
		List colList = _designElements.getDesignColumnList();
		if (!wa && colList != null && !colList.isEmpty()) {
			DateFormat format = (DateFormat) ((DesignColumnElements) colList.get(index)).getFormat();
			if (format != null ) {		
				Date newDate = isoToDate(source);
				if(newDate == null){
					columnValue = source;	
				}
				else
					columnValue = format.format( newDate);
				_dateColumn = index;
			} else {
				columnValue =  (workaround4Date(index) ) ? 	date2UTC(isoToDate(source) )  :	time2UTC( isoToDate(source) );
			}
			
			if (_logger.isLoggable( Level.FINEST))_logger.log( Level.FINEST, "toDateTime returned " + columnValue); //$NON-NLS-1$
		}
		else if (wa) {
			columnValue = source;
		}
		
		int rtl = getShellStyle() & (SWT.RIGHT_TO_LEFT );
		StringBuffer sb = new StringBuffer();
		if(rtl == SWT.RIGHT_TO_LEFT){			
			sb.append('\u202A');
		}
		sb.append(columnValue);
		if(rtl == SWT.RIGHT_TO_LEFT){			
			sb.append('\u202C');
		}
		columnValue = sb.toString();
		
		return columnValue;
	}
	
	/**
	 * Helper function to resolve the irregular date behavior for date and time columns.
	 * @param index
	 * @return
	 */
	private boolean /*are we in workaround mode?*/workaround4Date(int index)
	{
		boolean /*true if this is designated a date*/result = false;
		
		if (_designElements == null) {
			return result;
		}
		
		List colList = _designElements.getDesignColumnList();
		if (colList != null && !colList.isEmpty()) {
			String text = ((DesignColumnElements) colList.get(index)).getDisplayName();

			result = text != null && (text.equalsIgnoreCase("date") || isWorkaroundDateColumn( text ));  //$NON-NLS-1$
		}

		return result;
	}
	
	private boolean isWorkaroundDateColumn( String text ) {
		if( text == null) {
			return false;
		}
		if( text.toLowerCase().indexOf( "date") > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Convert a number string to the user's default number format.
	 * @param source
	 * @return
	 */
	private String toNumber(String source)
	{
		String /*new value*/columnValue = ""; //$NON-NLS-1$

		if (source != null && !"".equalsIgnoreCase(source)) { //$NON-NLS-1$
			int inum = Integer.parseInt(source);
			columnValue = NumberFormat.getInstance().format(inum);
			
			if (_logger.isLoggable( Level.FINEST))_logger.log( Level.FINEST, "toNumber in:" + source + " returned:" + columnValue); //$NON-NLS-1$ //$NON-NLS-2$
		}

		return columnValue;
	}
		
	public void init(ICollectionInput inputModel) {
			_inputModel = inputModel;
	}
	
	public void propertyChange(PropertyChangeEvent event) {
	}
	
	/**
	 * @return the folder key of the input model
	 */
	private IFolderKey getFolderKey() {
		IFolderKey folderKey = null;
		if( _inputModel instanceof ICSICollectionModel) {
			ICSICollectionModel inputModel = (ICSICollectionModel) _inputModel;
			folderKey = inputModel.getFolderKey();			
		} else {
			_logger.log(Level.WARNING,"warn.csilabelprovider.getfolderkeynull"); //$NON-NLS-1$
		}
		return folderKey;
	}
	
	/**
	 * @return the design delegate
	 */
	final IDesignDelegate getDesignDelegate() {
		IDesignDelegate designDeleg = null;
		if(null != _applicationType ){
			designDeleg = CSIDelegateUtil.getDesignDelegate(_applicationType.getDBUrl());
		}
		else{
			_logger.log(Level.WARNING,"warn.csilabelprovider.getdesigndelegatenull"); //$NON-NLS-1$
		}
		return designDeleg;
	}
	
	/**
	 * gets the image for a custom twistie 
	 * if one is set
	 *
	 */
	public Image getTwistieImage (STable table, int index, boolean thin) {
		Image image = null;
		
		List cols = getFolderDesign().getColumns();
		for (int i = 0; i < cols.size(); i++) {
			FolderDesignColumn fdCol = (FolderDesignColumn)cols.get(i);
			if (fdCol.isCategorized() && fdCol.isShowTwistie()) {
				ISharedImageKey key = getTwistieImageKey(fdCol, index);
				
				if (key != null) {
					ImageCacheEntry twistieImageCacheEntry = (ImageCacheEntry) images.get(key.getUniqueId() + SUFFIX);
					if (twistieImageCacheEntry == null) {
						ImageCacheEntry columnImageCacheEntry = imageCache.getImageCacheEntry( table, key.getUniqueId(), new Integer(index), thin);
						if ( columnImageCacheEntry != null ){
							image = getTrimedTwistieImage(columnImageCacheEntry.getImage(), key.getUniqueId(), columnImageCacheEntry);
						}
					} else {
						image = twistieImageCacheEntry.getImage();
					}
				}
				break;
			}
		}
		return image;
	}
	
	private Image getTrimedTwistieImage(Image image, String key, ImageCacheEntry columnImageCacheEntry){
		ImageData data = image.getImageData();
		Image newImage = null;
		if (data.width != TWSITIE_IMAGE_SIZE || data.height != TWSITIE_IMAGE_SIZE){
			newImage = new Image(null, data.scaledTo(TWSITIE_IMAGE_SIZE, TWSITIE_IMAGE_SIZE));
			ImageCacheEntry entry = new ImageCacheEntry();
			entry.setImage(newImage);
			entry.setAltText(columnImageCacheEntry.getAltText());
			images.put( key+ SUFFIX, entry);
		}else{
			newImage = image;
		}
		return newImage;
	}

	/**
	 * determines if the folder uses a
	 * custom twistie set for this column
	 *
	 */
	private boolean isCustomTwistie(FolderDesignColumn fdCol) {
		final int OPEN = 0;
		final int CLOSE = 1;
		if (fdCol.isCategorized() && fdCol.isShowTwistie()) {
			boolean found = false;
			Map twistieIcons = fdCol.getTwistieIcons();
			if (twistieIcons != null) {
				Iterator iter = twistieIcons.keySet().iterator();
				while (iter.hasNext()) {
					 IconType iconType = (IconType)iter.next();
					 int type = iconType.getId();
					 if (type == OPEN || type ==  CLOSE) {
						 found = true;
						 ISharedImageKey key = (ISharedImageKey)twistieIcons.get(iconType);
						 if (key != null && 
								 (OPEN_TWISITE_ID.equals(key.getUniqueId()) ||
								 COLOSE_TWISTIE_ID.equals(key.getUniqueId())))
							 return false;
					 }
					 if (found) {
						 return true;
					 }
				 }
			}
		}
		return false;
	}

	/**
	 * gets the twistie key for the image
	 * if one is set
	 *
	 */
	private ISharedImageKey getTwistieImageKey(FolderDesignColumn fdCol, int index) {
		ISharedImageKey key = null;
		boolean found = false;
		Map twistieIcons = fdCol.getTwistieIcons();
		if (twistieIcons != null) {
			Iterator iter = twistieIcons.keySet().iterator();
			while (iter.hasNext()) {
				 IconType iconType = (IconType)iter.next();
				 int type = iconType.getId();
				 if (type == index) {
					 found = true;
					 key = (ISharedImageKey)twistieIcons.get(iconType);
				 }
				 if (found) {
					 break;
				 }
			 }
		}
		return key;
	}
	/**
	 * @return whatever is set as the service factory for this doc store
	 */
	final IServiceFactory getServiceFactory() {
		IServiceFactory serviceFactory = null;
		if( null != _applicationType){
			serviceFactory = CSIDelegateUtil.getServiceFactory(_applicationType.getDBUrl());
		}
		else{
			_logger.log(Level.WARNING,"warn.csilabelprovider.getservicefactorynull"); //$NON-NLS-1$
		}
		return serviceFactory;
	}
	
	private IDocumentStoreKey getDocumentStoreKey() {
		IDocumentStoreKey key = null;
		if( null != _applicationType ){
			key = CSIDelegateUtil.getDocumentStoreKey(_applicationType.getDBUrl());
		}
		else{
			_logger.log(Level.WARNING,"warn.csilabelprovider.getdocumentstorekeynull"); //$NON-NLS-1$
		}
		return key;
	}
	
	/**
	 * Populate internal architectural elements for rapid display of specifics related to
	 * the currently active FolderDesign _folderDesign
	 */
	public void getFolderDesignElements()  {
		_logger.log(Level.FINE,"getFolderDesignElements"); //$NON-NLS-1$
		FolderDesign undoToUndo = getFolderDesign();
		
		_threadCountColumn = NOTSET;
		_colsWithUnhideAttribute = null;
		_colsWithUnhideCategorizeModeAttribute = null;
		_colsWithMaskSelectionColorAttribute = null;
		_showAsColorIndexes = null;
		_showAsColorCount = 0;
		_previousColors = null;
		_previousKey = null;
		_responseOnlyColumnIndex = NOTSET;
		
		if (undoToUndo == null){
			_designElements = null;
			_logger.log(Level.WARNING,"warn.csilabelprovider.fdesignnull"); //$NON-NLS-1$
			return;
		}
		_logger.log(Level.FINE,"create local design elements"); //$NON-NLS-1$
		_designElements = createLocalDesignElements(undoToUndo);
		List fdcList = undoToUndo.getColumns();
				
		
		if (fdcList != null) {
			
			List dceList = new ArrayList();
			_hiddenCategoryList = new ArrayList();
			_showAsColorIndexes = new int[fdcList.size()];
			_showCheckBoxColumns = new int[fdcList.size()];
			_numShowCheckBoxColumns = 0;
			_showCardPopups = new int[fdcList.size()];
			_numShowCardPopups = 0;
			_decoratedColumns = new int[fdcList.size()];
			_decorationStyle = new int[fdcList.size()];
			_numDecoratedColumns = 0;
			_decorationDeterminantColumn = -1;
			_mergedColumn = null;
			_mergedColumnsToIndexMap.clear();
			_imagePPData.clear();
			_snippetsParentColumn = null;
			_snippetsColumn = null;
			_snippetsColumnsToIndexMap.clear();
			_tableMergeParent = -1;
			if (_tableMergedColumns != null)
				_tableMergedColumns.clear();
			
			DesignColumnElements dce = null;
			int lastShowAsColorIndex = -1;
			int fdcListSize = fdcList.size();
				for (int i=0; i<fdcListSize; i++) {
					dce = createLocalDesignColumnElements((FolderDesignColumn)fdcList.get(i), i);
					
					if(!dce.isShowAsColor()){
						if( dce.getAttributeValue( DEFAULT_SORT_ASCENDING_ATTR ) != null)
							_designElements.setDefaultSortColumns( i, true);
						else if( dce.getAttributeValue( DEFAULT_SORT_DESCENDING_ATTR ) != null)
							_designElements.setDefaultSortColumns( i, false);						
					}
					if (dce.isResponseOnly()) {
						_responseOnlyColumnIndex = i;
					}
					dceList.add(dce);
					if (dce.isShowAsColor()){
						lastShowAsColorIndex = i;
						_showAsColorCount++;
					}
					// if a color change occurs and we haven't met a showAsColor column, return the previous color
					_showAsColorIndexes[i] = lastShowAsColorIndex;
					
					String showCheckBox = dce.getAttributeValue(CustomAttributes.SHOW_CHECK_BOX.getName());
					if ((showCheckBox!=null) && showCheckBox.equalsIgnoreCase("true")) {
						_showCheckBoxColumns[_numShowCheckBoxColumns++] = i;
					}
					String mvcIndcator = dce.getAttributeValue("MultiValueColumn"); //$NON-NLS-1$
					if ((mvcIndcator!=null) && mvcIndcator.equalsIgnoreCase("true")) {
						_showCardPopups[_numShowCardPopups++] = i;
					}		
					String decoration = dce.getAttributeValue(CustomAttributes.SHOW_DECORATION_DETERMINANT.getName());
					if ((decoration!=null) && decoration.equalsIgnoreCase("true")) {
						_decorationDeterminantColumn = i;
					}
					decoration = dce.getAttributeValue(CustomAttributes.SHOW_DECORATION.getName());
					if (decoration != null) {
						_decoratedColumns[_numDecoratedColumns] = i;
						try {
							int decorationToUse = Integer.valueOf(decoration).intValue();
							_decorationStyle[_numDecoratedColumns] = decorationToUse;
						} catch (NumberFormatException nfe){
						}
						_numDecoratedColumns++;
					}
					
					String imagePopup = dce.getAttributeValue(CustomAttributes.IMAGE_POPUP.getName());
					if ((imagePopup!= null) && imagePopup.equalsIgnoreCase( "true")){
						String[] imageNameList = null;
						String[] displayNameList = null;
						String imagesStr = dce.getAttributeValue(CustomAttributes.IMAGE_POPUP_IMAGES.getName());						
						if (imagesStr != null)
							imageNameList = imagesStr.split(";");
						imagesStr = dce.getAttributeValue(CustomAttributes.IMAGE_POPUP_VALUES.getName());						
						if (imagesStr != null)
							displayNameList = imagesStr.split(";");
						
						String basicAndNestedValue = dce.getAttributeValue(CustomAttributes.IMAGE_POPUP_ATTRIBUTE_NAME.getName());
						
						if (imageNameList != null && displayNameList != null && imageNameList.length== displayNameList.length
								&& basicAndNestedValue != null ){
							ImagePickerPopupData ippd = new ImagePickerPopupData(i, imageNameList, displayNameList, basicAndNestedValue, this);
							_imagePPData.add(ippd);
							
							for( int k = 0; k < imageNameList.length; k++) {
								getImage( imageNameList[k]);
							}
						}	
					}	
					
					String tableMergeParent = dce.getAttributeValue(CustomAttributes.TABLE_MERGE_PARENT.getName());
					if (tableMergeParent != null && tableMergeParent.equalsIgnoreCase("true")) {
						setTableMergeParent(i);
					}
					
					String tableMergedColumnValue = dce.getAttributeValue(CustomAttributes.TABLE_MERGED_COLUMN.getName());
					if (tableMergedColumnValue != null) {
						Integer key = null;
						try {
							key = Integer.valueOf(tableMergedColumnValue);
						} catch (NumberFormatException e) {
							key = null;
						}
						if (key == null) {
							key = new Integer(0);
						}
						getTableMergedColumns().put( key, new Integer(i));
					}
					
					
					boolean merge = Boolean.valueOf(dce.getAttributeValue(CustomAttributes.MERGED_COLUMN.getName())).booleanValue();
					Integer mergedColumnIndex = null;
					try {
						mergedColumnIndex = Integer.valueOf(dce.getAttributeValue(CustomAttributes.MERGE.getName()));
					} catch (NumberFormatException e) {
						mergedColumnIndex = null;
					}
					if (merge) {
						_mergedColumn = new Integer(i);
						if (mergedColumnIndex == null) {
							mergedColumnIndex = new Integer(0);
						}
					}
					if (mergedColumnIndex != null) {
						if (dce.getDisplayDataType() == DataType.TEXT) {
							if (_mergedColumnsToIndexMap.containsKey(mergedColumnIndex)) {
								_logger.log(Level.SEVERE, "err.csilabelprovider.getfolderdesignelements.badattribute", mergedColumnIndex); //$NON-NLS-1$
							}
							_mergedColumnsToIndexMap.put(mergedColumnIndex, new Integer(i));
							
						} else {
							_logger.log(Level.SEVERE, "err.csilabelprovider.getfolderdesignelements.badtype", (new Object[]{new Integer(i), mergedColumnIndex})); //$NON-NLS-1$
						}
					}
					
					boolean snippetsIndex = Boolean.valueOf(dce.getAttributeValue(CustomAttributes.SNIPPETS_PARENT_COLUMN.getName())).booleanValue();
					Integer snippetsColumnIndex = null;
					try {
						snippetsColumnIndex = Integer.valueOf(dce.getAttributeValue(CustomAttributes.SNIPPETS_INDEX.getName()));
					} catch (NumberFormatException e) {
						snippetsColumnIndex = null;
					}
					if (snippetsIndex) {
						_snippetsParentColumn = new Integer(i);
						if (snippetsColumnIndex == null) {
							snippetsColumnIndex = new Integer(0);
						}
						_hasSnippetsColumns = true;
					} else {
						snippetsIndex = Boolean.valueOf(dce.getAttributeValue(CustomAttributes.IS_SNIPPETS_COLUMN.getName())).booleanValue();
						if (snippetsIndex) {
							_snippetsColumn = new Integer(i);
						}
					}
					
					if (snippetsColumnIndex != null) {
						if (dce.getDisplayDataType() == DataType.TEXT) {
							if (_snippetsColumnsToIndexMap.containsKey(snippetsColumnIndex)) {
								_logger.log(Level.SEVERE, "err.csilabelprovider.getfolderdesignelements.badattribute", snippetsColumnIndex); //$NON-NLS-1$
							}
							_snippetsColumnsToIndexMap.put(snippetsColumnIndex, new Integer(i));
							
						} else {
							_logger.log(Level.SEVERE, "err.csilabelprovider.getfolderdesignelements.badtype", (new Object[]{new Integer(i), snippetsColumnIndex})); //$NON-NLS-1$
						}
					}
					
				}
				_designElements.setDesignColumList(dceList);
				printDesignElements( Level.FINEST, _designElements );
			

			// Set the Model isCategorized
			if( _inputModel instanceof ICSICollectionModel) {
				((ICSICollectionModel) _inputModel).setIsCategorizedFolder( _designElements.isCategorizedFolder() );
				((ICSICollectionModel) _inputModel).setHiddenCategoryList( createHiddenList( _hiddenCategoryList ));
				
				List categoryColumn = _designElements.getCategoryColumn();
				
				boolean isMultiCategories = false;
				if( categoryColumn != null && !categoryColumn.isEmpty()) {
					if( categoryColumn.size() > 1) {
						isMultiCategories = true;
					}
				}
				((ICSICollectionModel) _inputModel).setIsMultiCategories( isMultiCategories );
			}
				if( _logger.isLoggable( Level.FINE)) {
				_logger.log( Level.FINE, "inputModel.setIsCategorizedFolder to " + _designElements.isCategorizedFolder());
			}
		} else {
			_designElements = null;
			_logger.log(Level.WARNING,"warn.csilabelprovider.fdesigncolumnsnull"); //$NON-NLS-1$
			return;
		}
	}
		
	/**
	 * 
	 * @param catHidden
	 * @return
	 */
	private List createHiddenList( List catHidden ) {
		List hiddenCategoryList = new ArrayList();
		
		if( catHidden == null) {
			return null;
		}
		if( !catHidden.isEmpty()) {
			for( int i=0; i < catHidden.size(); i++) {
				Boolean obj = (Boolean) catHidden.get( i);
				if( obj.booleanValue()) {
					if( _logger.isLoggable( Level.INFO)) {
						_logger.log( Level.INFO, "info.csilabelprovider.categoryhidden", String.valueOf( i + 1));
					}
					hiddenCategoryList.add( new Integer( i+1));
				}
			}
			if( hiddenCategoryList != null && !hiddenCategoryList.isEmpty()) {
				return hiddenCategoryList;
			}
		}
		return null;
	}
	
	/**
	 * Use this method to SET the internal FolderDesign for this provider.
	 * Bind the new FolderDesign to the internal _folderDesign and hashmap. 
	 * @param folderDesign FolderDesign for this provider
	 */
	public void setFolderDesign(FolderDesign folderDesign) {
		_folderDesign = folderDesign;
		IDocumentStoreKey storeKey = getDocumentStoreKey();
		IFolderKey folderKey = getFolderKey();
		if(_folderDesignHashMap == null|| storeKey == null || folderKey ==null){
			_logger.log(Level.SEVERE, "err.csilabelprovider.setfolderdesign.nullreference"); //$NON-NLS-1$
			return;
		}
		String folderKeyString = storeKey.getUniqueId() + folderKey.getUniqueId();
		FolderDesign fd = (FolderDesign) _folderDesignHashMap.get( folderKeyString);
		if( fd == null) {
			_folderDesignHashMap.put( folderKeyString, folderDesign);
			
			if( _logger.isLoggable( Level.FINE)) {
				_logger.log( Level.FINE, "adding folder design to hashmap, key:"+folderKeyString); //$NON-NLS-1$
			}
		}
	}
	
	/**
	 * @return the internal FolderDesign _folderDesign
	 */
	public FolderDesign getFolderDesign() {
		return _folderDesign;
	}

	/**
	 * @param folderDesign FolderDesign from the doc store
	 * @return a new DesignElements object contain the folder's perfomance critical elements
	 */
	private DesignElements createLocalDesignElements(FolderDesign folderDesign) {
		DesignElements designElements = new DesignElements();

		if (Boolean.getBoolean( TOUCH_MODE)) {
			designElements.setMarginTop( DefaultStyledElement.DIP2DDP(10) );
			designElements.setMarginBottom( DefaultStyledElement.DIP2DDP(10));					
		}
		else {
			designElements.setMarginTop(3);
			designElements.setMarginBottom(0);
		}
		if (folderDesign != null) {
			designElements.setRowLineHeight( folderDesign.getRowLineCount());
			designElements.setIsExtendLastColumn( folderDesign.isExtendLastColumn() );
			if (folderDesign.getGridColor() != null) {
				designElements.setGridColor(getColor(folderDesign.getGridColor().getRed(), 
								folderDesign.getGridColor().getGreen(), 
								folderDesign.getGridColor().getBlue() ));
			}			
			designElements.setGridStyle( SWTGraphicsSwitcher.styleSwitch(folderDesign.getGridStyle() ));
			if (folderDesign.getRowBgColor() != null) {
				designElements.setRowBgColor(getColor(folderDesign.getRowBgColor().getRed(), 
							folderDesign.getRowBgColor().getGreen(), 
							folderDesign.getRowBgColor().getBlue() ));
			}
			if (folderDesign.getAltRowBgColor() != null) {
				designElements.setAltRowBgColor(getColor(folderDesign.getAltRowBgColor().getRed(), 
							folderDesign.getAltRowBgColor().getGreen(), 
							folderDesign.getAltRowBgColor().getBlue() ));
			}
			designElements.setIsShowEmptyCategories( folderDesign.isShowEmptyCategories() );
			if (folderDesign.getHeaderColor() != null) {
				designElements.setHeaderColor(getColor(folderDesign.getHeaderColor().getRed(), 
							folderDesign.getHeaderColor().getGreen(), 
							folderDesign.getHeaderColor().getBlue() ));
			}
			designElements.setHeaderStyle( toHeaderStyle(folderDesign.getHeaderStyle()));
			designElements.setHeaderRows( folderDesign.getHeaderRows() );
			designElements.setRowSpacing( folderDesign.getRowSpacing() );
			if (folderDesign.getTotalTextColor() != null) {
				designElements.setTotalsTextColor(getColor(folderDesign.getTotalTextColor().getRed(), 
							folderDesign.getTotalTextColor().getGreen(), 
							folderDesign.getTotalTextColor().getBlue() ));
			}
		}
		return designElements;
	}
	
	/**
	 * Convert the semantic header style enumeration to an int representation
	 * @param headerStyle
	 * @return -1 for none, 0 for flat, 1 for simple and 2 for beveled
	 */
	private int toHeaderStyle(HeaderStyle headerStyle) {
		int returnStyle = 2;
		if (headerStyle != null) {
			if (headerStyle.equals( HeaderStyle.NONE )) {
				returnStyle = -1;
			} else if (headerStyle.equals( HeaderStyle.FLAT )) {
				returnStyle = 0;
			} else if (headerStyle.equals( HeaderStyle.SIMPLE )) {
				returnStyle = 1;
			} else if (headerStyle.equals( HeaderStyle.BEVELED )) {
				returnStyle = 2;
			}
		}
		return returnStyle;
	}
	
	
	/**
	 * @param fdCol The FolderDesignColumn
	 * @return a new DesignColumnElements object contain the folder's perfomance critical elements
	 */
	private DesignColumnElements createLocalDesignColumnElements(FolderDesignColumn fdCol, int index) {
		DesignColumnElements designColumnElements = new DesignColumnElements();
		designColumnElements.setAlignment(fdCol.getAlignment().getName());
		String displayName = fdCol.getDisplayName();
		designColumnElements.setDisplayName(displayName);
		designColumnElements.setOtherAttributes( fdCol.getOtherAttributes());
		
		// Category Index primary sort
		if (isCIPrimarySort() && designColumnElements.getAttributeValue("CICategoryName") != null) {
			_designElements.setCategoryColumn( index );			
			_designElements.setIsCategorizedFolder( true );
			designColumnElements.setIsHidden( fdCol.isHidden() );
			designColumnElements.setIsExpandable( true );
		}
		
		// Set the column index of interest 
		if (index == 0){
			_designElements.setColumnOfStartDate( index );
		} else if (index == 1){
			_designElements.setColumnOfDurationMinutes( index );
		} else if (index == 2){
			_designElements.setColumnOfIsTimed( index );
		} 
		
		if( fdCol.isShowOnlineStatus() && !fdCol.isHidden()) {
			int liveNameKeyCol = fdCol.getOnlineNameColumn() != -1 ? fdCol.getOnlineNameColumn() : index;
			_designElements.setLiveNameInfoColumnIndex( liveNameKeyCol );
			_designElements.setColumnShowOnlineStatus( index );
			designColumnElements.setIsShowOnlineStatus( true );
		} else {
			designColumnElements.setIsShowOnlineStatus( false );
		}
		
		if (designColumnElements.getAttributeValue(CustomAttributes.LIVENAME_DATA_DISPLAY_COLUMN.getName()) != null){
			_designElements.setLivenameDataDisplayColumn(index);
		}

		if (designColumnElements.getAttributeValue(CustomAttributes.DATACARD.getName()) != null){
			_designElements.setCSITaskCardInfoColumnIndex(index);
		}
		
		if (designColumnElements.getAttributeValue(CustomAttributes.SHOWDATACARDIMAGE.getName()) != null){
			_designElements.setCSITaskCardDisplayColumn(index);
			designColumnElements.setIsShowCSITaskCard(true);
		}
		else {
			designColumnElements.setIsShowCSITaskCard(false);
		}
		
		if (isAppointmentTypeColumn(displayName)){
			_designElements.setColumnOfAppointmentType( index );
		}
		
		designColumnElements.setIsCategory( fdCol.isCategorized() );		
		if (designColumnElements.isCategory()) {
			_designElements.setCategoryColumn( index );
			_designElements.setIsCategorizedFolder( true );
			designColumnElements.setIsExpandable( true );
		} else {
			designColumnElements.setIsExpandable( false );
		}	
		
		//	 special stuff for sideshelf.
		if(isSideShelf()){
			String preventIsExtendable = designColumnElements.getAttributeValue(CustomAttributes.EXPAND_NO_RESIZE_IN_SIDESHELF.getName());
			if ((preventIsExtendable != null) && preventIsExtendable.equalsIgnoreCase( "true") ){ 
				designColumnElements.setIsExtendable(true);
				fdCol.setExtendToAvailableWidth(true);
			}
		}
		
		String preventIsExtendable = designColumnElements.getAttributeValue(CustomAttributes.EXPAND_NO_RESIZE.getName());
		if ((preventIsExtendable != null) && preventIsExtendable.equalsIgnoreCase( "true") ){ 
			designColumnElements.setIsExtendable(true); 
			fdCol.setExtendToAvailableWidth(true);
		} else { 
			designColumnElements.setIsExtendable( fdCol.isExtendToAvailableWidth());
		} 
		
		if ( index == getThreadColumnIndex()){
			designColumnElements.setIsExpandable(true);					
		}
		
		designColumnElements.setIsHidden( fdCol.isHidden());
		if( designColumnElements.isCategory() ){
			if( designColumnElements.isHidden() ) {
				Boolean hidden = new Boolean( true);
				_hiddenCategoryList.add( hidden );
			} else {
				Boolean visible = new Boolean( false);
				_hiddenCategoryList.add( visible );
			}
		}
		
		designColumnElements.setIsHiddenFromHover( fdCol.isHiddenFromHover() ); 			
		designColumnElements.setIsResizable( fdCol.isResizable());
		designColumnElements.setIsShowAsIcons( fdCol.isShowAsIcons());
		designColumnElements.setWidth( fdCol.getWidth());		
		designColumnElements.setResponseOnly( fdCol.isResponseOnly() );
		
		if (fdCol.isResponseOnly()) {
			_designElements.setResponseColumn( index);
		}

		designColumnElements.setIsShowAsColor( fdCol.isShowAsColor() );
		designColumnElements.setFont( fdCol.getFont() );
		designColumnElements.setHeaderFont( fdCol.getHeaderFont() );
		designColumnElements.setHeaderAlignment( fdCol.getHeaderAlignment() );
		
		designColumnElements.setHeaderFontColor( fdCol.getHeaderFont()
				.getColor() );
		designColumnElements.setForeground( fdCol.getFont()
				.getColor() );
		designColumnElements.setSortDirection( fdCol.getSortDirection() );
		
		designColumnElements.setColumnLayout( fdCol.getColumnLayout() );
		designColumnElements.setTileLayout( fdCol.getTileLayout() );
		
		designColumnElements.setIsClickable( true ); 
		designColumnElements.setIsSortable( true );
		designColumnElements.setIsEditable(fdCol.isEditable());
		designColumnElements.setIsHideColumnName(fdCol.isHideColumnName());
		designColumnElements.setIsShowTwistie(fdCol.isShowTwistie());

		
		if (_designElements.getFirstColumnToBeDisplayed() == 99999) {
			if ((designColumnElements.isHidden() == false) && (designColumnElements.getWidth() > 0)) {
				_designElements.setFirstColumnToBeDisplayed(index);
			}
		}
	
		designColumnElements.setDisplayDataType( fdCol.getDisplayDataType());
		
		designColumnElements.setFormat( fdCol.getFormat() );
		
		//Custom Twistie Support
		designColumnElements.setUseCustomTwsitie(isCustomTwistie(fdCol));
		designColumnElements.setItemName( fdCol.getItemName());
		
		printDesignColumnElements( Level.FINEST, index, designColumnElements);

		return designColumnElements;
	}

	private void printDesignElements( Level level, DesignElements de ) {
		
		if( de == null ) {
			_logger.log(Level.WARNING,"warn.csilabelprovider.designelementsnull"); //$NON-NLS-1$
			return;
		}

		if( _logger.isLoggable( level)) {
			StringBuffer catsb = new StringBuffer();
			List column = de.getCategoryColumn();
			
			if (column != null && !column.isEmpty()) {
				for( int i=0; i < column.size(); i++) {
					if( i > 0) {
						catsb.append( ", "); //$NON-NLS-1$
					}
					catsb.append( "getCategoryColumn("); //$NON-NLS-1$
					catsb.append( i);
					catsb.append( ")="); //$NON-NLS-1$
					catsb.append( column.get( i));
				}
			} else {
				catsb.append( "getCategoryColumn = null");
			}
			
			_logger.log(level,"========== DesignElements ==============="); //$NON-NLS-1$
			_logger.log(level,"get_marginUnit="+ de.get_marginUnit() ); //$NON-NLS-1$
			_logger.log(level,"getColumnOfDurationMinutes="+ de.getColumnOfDurationMinutes() ); //$NON-NLS-1$
			_logger.log(level,"getColumnOfIsTimed="+ de.getColumnOfIsTimed() ); //$NON-NLS-1$
			_logger.log(level,"getColumnOfStartDate="+ de.getColumnOfStartDate() ); //$NON-NLS-1$
			_logger.log(level,"getColumnShowOnlineStatus="+ de.getColumnShowOnlineStatus() ); //$NON-NLS-1$
			_logger.log(level,"getFirstColumnToBeDisplayed="+ de.getFirstColumnToBeDisplayed() ); //$NON-NLS-1$
			_logger.log(level,"getLiveNameInfoColumnIndex="+ de.getLiveNameInfoColumnIndex() ); //$NON-NLS-1$
			_logger.log(level,"getMarginBottom="+ de.getMarginBottom() ); //$NON-NLS-1$
			_logger.log(level,"getMarginLeft="+ de.getMarginLeft() ); //$NON-NLS-1$
			_logger.log(level,"getMarginRight="+ de.getMarginRight() ); //$NON-NLS-1$
			_logger.log(level,"getMarginTop="+ de.getMarginTop() ); //$NON-NLS-1$
			_logger.log(level,"getResponseColumn="+ de.getResponseColumn() ); //$NON-NLS-1$
			_logger.log(level, catsb.toString());
			_logger.log(level,"isCategorizedFolder="+ de.isCategorizedFolder() ); //$NON-NLS-1$

		}
	}	

	private void printDesignColumnElements( Level level, int columnIndex, DesignColumnElements dce ) {

		if( dce == null ) {
			_logger.log(Level.WARNING,"warn.csilabelprovider.designelementsnull"); //$NON-NLS-1$
			return;
		}
		
		if( _logger.isLoggable( level)) {

			_logger.log(level,"========== " +columnIndex + ". DesignColumnElements ===============" ); //$NON-NLS-1$

			_logger.log(level,"getAlignment=" + dce.getAlignment() ); //$NON-NLS-1$
			_logger.log(level,"getDisplayName=" + dce.getDisplayName() ); //$NON-NLS-1$
			_logger.log(level,"getWidth=" + dce.getWidth() ); //$NON-NLS-1$
			_logger.log(level, (dce.getColumnLayout()!= null) ? "getColumnLayout=" + dce.getColumnLayout().toString() : "getColumnLayout=null" ); //$NON-NLS-1$
			_logger.log(level, (dce.getHeaderFont()!= null) ? "getHeaderFont=" + dce.getHeaderFont().toString() : "getHeaderFont=null" ); //$NON-NLS-1$
			_logger.log(level, (dce.getSortDirection()!= null) ? "getSortDirection=" + dce.getSortDirection().toString() : "getSortDirection=null" ); //$NON-NLS-1$
			_logger.log(level, (dce.getTileLayout()!= null) ? "getTileLayout=" + dce.getTileLayout().toString() : "getTileLayout=null" ); //$NON-NLS-1$
			_logger.log(level,"isCategory=" + dce.isCategory() ); //$NON-NLS-1$
			_logger.log(level,"isClickable=" + dce.isClickable() ); //$NON-NLS-1$
			_logger.log(level,"isExpandable=" + dce.isExpandable() ); //$NON-NLS-1$
			_logger.log(level,"isHidden="  + dce.isHidden()); //$NON-NLS-1$
			_logger.log(level,"isResizable=" + dce.isResizable()); //$NON-NLS-1$
			_logger.log(level,"isResponseOnly=" + dce.isResponseOnly()); //$NON-NLS-1$
			_logger.log(level,"isShowAsColor=" + dce.isShowAsColor()); //$NON-NLS-1$
			_logger.log(level,"isShowAsIcons=" + dce.isShowAsIcons()); //$NON-NLS-1$
			_logger.log(level,"isShowOnlineStatus=" + dce.isShowOnlineStatus()); //$NON-NLS-1$
			_logger.log(level,"isSortable=" + dce.isSortable()); //$NON-NLS-1$
			_logger.log(level,"getFormat=" + dce.getFormat()); //$NON-NLS-1$			
			_logger.log(level,"itemName=" + dce.getItemName()); //$NON-NLS-1$
		}
	}		
	public String getColumnImageAccessibeText(Object element, int index) {
		
		return null;
	}
	
	private boolean isAppointmentTypeColumn(String displayName){
		if( displayName != null && displayName.equalsIgnoreCase("appointmenttype") ){
			return true;
		}
		return false;
	}

	/**
	 * @return the designElements
	 */
	public DesignElements getDesignElements() {
		return _designElements;
	}

	/**
	 * @param elements the designElements to set
	 */
	public void setDesignElements(DesignElements elements) {
		this._designElements = elements;
	}
	
	/**
	 * Get the document summary start date
	 * @param element
	 * @return
	 */
	public Date getStartDate(Object element) {
		Date dt = null;
		if(element == null) {
			_logger.log(Level.FINE, "passing null to getStartDate()"); //$NON-NLS-1$
			return dt;
		}
		
		if( element instanceof DocumentSummary ) {
			DocumentSummary s = (DocumentSummary) element;
			String  sDate = ((DocumentSummaryColumn) s.getColumns().get( _designElements.getColumnOfStartDate())).getColumnValue();
			if(sDate!=null && sDate.startsWith("\n")){
				sDate = sDate.substring(sDate.indexOf("\n")+1);
			}
			if(_logger.isLoggable(Level.FINEST)) {
				_logger.log( Level.FINEST, "sDate=" + sDate); //$NON-NLS-1$
			}
			dt = isoToDate( sDate );
	    }
		if( _logger.isLoggable( Level.FINEST)) {
			_logger.log( Level.FINEST, "dt=" + dt ); //$NON-NLS-1$
		}
		return dt;
	}
	/**
	 * Get the document summary duration in minutes or measured in days.
	 * @param element
	 * @return int duration 
	 */	
	public int getDurationMinutes(Object element) {
		int minutes = 0;

		if(element == null) {
			_logger.log(Level.WARNING,"warn.csilabelprovider.nullgetdurationminutes"); //$NON-NLS-1$
			return minutes;
		}
		
		String  sDuration = null;
		if( element instanceof DocumentSummary ) {
			DocumentSummary doc = (DocumentSummary) element;
			
			List colValue = getColumnValue( doc, _designElements.getColumnOfDurationMinutes(), true );
			if( colValue != null && !colValue.isEmpty() ) {

				TypeValue csiValue = (TypeValue) colValue.get( 0 );
				
				DataType type = csiValue.getType();
				sDuration = csiValue.getValue();
				
				if( type != null && sDuration != null && !sDuration.equals( "")) { //$NON-NLS-1$
					try{
						// TypeValue doesn't do value conversion so convert.
						minutes = Integer.parseInt( sDuration );
					} catch( NumberFormatException e) {
						if( _logger.isLoggable( Level.SEVERE)) {
							_logger.log( Level.SEVERE, CSIViewsPlugin.getResourceString( "err.csilabelprovider.convertingdurationminutes.numberformatexception", sDuration), e);
						}
					}
				}
			}
		}
		
		if( _logger.isLoggable( Level.FINEST)) {
			_logger.log( Level.FINEST, "set duration minutes to " + minutes );					 //$NON-NLS-1$
		}
		return minutes;
	}
	
	/*
	 * gets the visible start date of this doc summary
	 */
	public Date getDisplayStartDate(Object element) {
		Date dt = null;
		if(element == null){
			_logger.log(Level.FINE, "passing null to getDisplayStartDate()"); //$NON-NLS-1$
			return dt;
		}
		if( element instanceof DocumentSummary ) {
			DocumentSummary doc = (DocumentSummary) element;			
			dt= doc.getDisplayStartDate();
		}		
		if( _logger.isLoggable( Level.FINE)) {
			_logger.log( Level.FINE, "getDisplayStartDate dt=" + dt ); //$NON-NLS-1$
		}
		return dt;
	}
	
	/*
	 * Gets the visible end date of this doc summary
	 */
	public Date getDisplayEndDate(Object element) {
		Date dt = null;
		if(element == null){
			_logger.log(Level.FINE, "passing null to getDisplayEndDate()"); //$NON-NLS-1$
			return dt;
		}
		if( element instanceof DocumentSummary ) {
			DocumentSummary doc = (DocumentSummary) element;			
			dt = doc.getDisplayEndDate();
		}		
		if( _logger.isLoggable( Level.FINE)) {

			_logger.log( Level.FINE, "getDisplayEndDate dt=" + dt ); //$NON-NLS-1$
		}
		return dt;
	}
	
	public boolean /*isTimed*/isTimed(Object element) {
		boolean isTimed = false;
		if(element == null ){
			return isTimed;
		}
		
		String sIsTimed = null;
		if( element instanceof DocumentSummary ) {
			DocumentSummary doc = (DocumentSummary) element;
			
			List colValue = getColumnValue( doc, _designElements.getColumnOfIsTimed(), false );
			if( colValue != null && !colValue.isEmpty() ) {		
				sIsTimed = (String)colValue.get(0);
				
			}
			if( _logger.isLoggable( Level.FINEST)) {
				_logger.log( Level.FINEST, "isTimed() - sIsTimed (in string)=" + sIsTimed); //$NON-NLS-1$
			}

			isTimed = sIsTimed != null && sIsTimed.equalsIgnoreCase( "9");
		}
		if( _logger.isLoggable( Level.FINEST)) {
			_logger.log( Level.FINEST, "isTimed returned " + isTimed ); //$NON-NLS-1$
		}
		return isTimed;
	} 
	
	public boolean isAllDay(Object element) {
		boolean isAllDay = false;
		if( element != null && element instanceof DocumentSummary ){
			DocumentSummary doc = (DocumentSummary) element;
			if( isExternalDocument( doc) || isFederatedOfflineDocument( doc) ){
				return false;		// Federated documents can not be resolved here.					
			}			
			
			String sIsAllDay = null;
			List colValue = getColumnValue( doc, _designElements.getColumnOfAppointmentType(), false );
			if( colValue != null && !colValue.isEmpty()  ) {		
				sIsAllDay = (String)colValue.get(0);
				if( sIsAllDay != null) {
					isAllDay = sIsAllDay.equalsIgnoreCase( "2");

				}
			}
		}
		return isAllDay;
	}
	
	public boolean isAllDayEventOrAnniversary(Object element) {
		boolean isAllDayEventOrAnniversary = false;
		if( element != null && element instanceof DocumentSummary ){
			DocumentSummary doc = (DocumentSummary) element;			
			if( isExternalDocument( doc) || isFederatedOfflineDocument( doc) ){
				return false;		// Federated documents can not be resolved here.					
			}			
			String sIsAllDay = null;
			List colValue = getColumnValue( doc, _designElements.getColumnOfAppointmentType(), false );
			if( colValue != null && !colValue.isEmpty()  ) {		
				sIsAllDay = (String)colValue.get(0);
				if(sIsAllDay != null) {
				isAllDayEventOrAnniversary = (sIsAllDay.equalsIgnoreCase( "2") || /* allday */
						sIsAllDay.equalsIgnoreCase( "1"));              /* anniversary */
				}
			}
		}
		return isAllDayEventOrAnniversary;
	}
	
	public boolean isTask(Object element) {
		boolean isTask = false;
		if( !CSIViewsPlugin.isTaskManagementEnabled()){
			return isTask;
		}
		
		if( element instanceof DocumentSummary ){
			DocumentSummary doc = (DocumentSummary) element;
			
			String colValue = null;
			List csColValue = getColumnValue( doc, _designElements.getColumnOfAppointmentType(), false );
			if( csColValue != null && !csColValue.isEmpty() ) {		
				colValue = (String)csColValue.get(0);
				if(colValue != null){
					isTask = colValue.equalsIgnoreCase( "to do");
				}
			}
		}
		return isTask;
	}
	
	
	/*
	 * Returns true if the text of the user data column marks an offline document
	 */
	private boolean isFederatedOfflineDocument( DocumentSummary doc) {
		if( doc == null)
			return false;
		
		int userDataColumn = UtilHelper.getUSERDATA( this);
		if( userDataColumn > -1) {
			String key = getColumnText( doc, userDataColumn);
			if( UtilHelper.isOfflineDoc( key)) {
				return true;
			}
		}
		return false;
	}	
		
	/*
	 * Gets the attribute column with name key
	 */
	public int getAttributeColumn(String key) {
		if(key==null){
			return -1;
		}
				
		List cols = this.getDesignElements().getDesignColumnList();
		if( cols != null && !cols.isEmpty() && cols.size() > 0 ) {
			for(int i=0;i<cols.size();i++){
				DesignColumnElements dce = (DesignColumnElements)cols.get(i);
				if( dce!=null && dce.getAttributeValue(key) != null){
					return i;
				}
			}
			return -1;
		}
		return -1;
	}
	
	private boolean isExternalDocument(DocumentSummary doc) {
		boolean isExternalDoc = false;
		
		if( doc != null ) {
			if( doc.getDBUrl() != null ) {
				return true;			
			}
			String scheme = UtilHelper.getScheme( doc.getRuntimeUrl());
			if( scheme != null && scheme.equalsIgnoreCase( "http")) {
				isExternalDoc = true;
			}
		}		
		return isExternalDoc;
	}
	
	public String getDataSourceId(Object element){
		String dataSourceId = null;
		
		if( element != null && element instanceof DocumentSummary ) {			
			dataSourceId = ((DocumentSummary) element).getDBUrl();
		}			
		return dataSourceId;
	}
	
	/**
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#indentLevel(java.lang.Object, int)
	 */
	public int getIndentLevel( Object element ) {
		int indentLevel = 0;
		if( element != null && element instanceof DocumentSummary ) {
			CollectionPosition pos = ((DocumentSummary) element).getPosition();
			if (pos != null) {
				int[] positions = AppUtil.parse( pos.toString());	
				if( positions != null){
					indentLevel = positions.length - 1;
					if( _logger.isLoggable( Level.FINEST)) {
						_logger.log( Level.FINEST,  "indentLevel is " + indentLevel); //$NON-NLS-1$
					}
					return indentLevel;
				}
			}
		}
		_logger.log( Level.FINEST,  "return 0 as indentlevel" ); //$NON-NLS-1$
		return indentLevel;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IColorProvider#getBackground(java.lang.Object, int)
	 */
	public Color getBackground(Object element, int index)
	{
		Color returnValue = null;
		
		if (element == null){
			_logger.log( Level.WARNING,"warn.csilabelprovider.nullgetbackground"); //$NON-NLS-1$
			return returnValue;
		}
		
		if (index < 0){
			_logger.log( Level.WARNING,"warn.csilabelprovider.invalidindextobackgroundcolor", String.valueOf(index)); //$NON-NLS-1$
			return returnValue;
		}
	
		DesignColumnElements columnElements = getDesignColumnElements(index);

		if (getShowAsColorCount() > 0 && columnElements != null){
			
			DocumentSummary docSummary = null;
			if (element instanceof DocumentSummary){
				docSummary = (DocumentSummary) element;
				Color[]  colors  = getColumnColors( docSummary, index);
				if (colors != null && colors.length == 2){
					returnValue = colors[0];
				}
				
			}
		}
		return returnValue;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IColorProvider#getForeground(java.lang.Object, int)
	 */
	public Color getForeground(Object element, int index)
	{
		Color returnValue = null;
		if (element == null){
			_logger.log( Level.WARNING,"warn.csilabelprovider.nullforgroundcolor"); //$NON-NLS-1$
			return returnValue;
		}
	
		if (index < 0){
			_logger.log( Level.WARNING,"warn.csilabelprovider.invalidindextoforegroundcolor", String.valueOf(index)); //$NON-NLS-1$
			return returnValue;
		}
	
		DesignColumnElements columnElements = getDesignColumnElements(index);
		if (getShowAsColorCount() > 0 && columnElements != null){
			
			DocumentSummary docSummary = null;
			if (element instanceof DocumentSummary){
				docSummary = (DocumentSummary) element;
				Color[]  colors  = getColumnColors( docSummary, index);				
				if (colors != null){
					if (colors.length == 1 ){
						returnValue = colors[0];
					} else {
						returnValue = colors[1];
					}
				}
			}
		}
		return returnValue;
	}
	/**
	 * If the color string is parsable, this returns the foreground and background colors for a DocumentSummary
	 * column.
	 * @param docSummary
	 * @param index
	 * @return Color[] where Color[0] is Background and Color[1] is the Foreground
	 */
	private Color[] getColumnColors(DocumentSummary docSummary, int index) {
		Color[] returnColors = null;
		String officialKey = docSummary.getDocumentKey().getUniqueId() + _showAsColorIndexes[index] ;
		if (officialKey.equals( _previousKey) && !isTimeSlotEntryInPlanner(docSummary) ){
			returnColors = _previousColors;
		} else {
			
			int showAsColorIndex = _showAsColorIndexes[index];
			
			if (showAsColorIndex >= 0 && docSummary.getColumns().size() > showAsColorIndex) {
				DocumentSummaryColumn colorColumn = (DocumentSummaryColumn) docSummary.getColumns().get(showAsColorIndex);		
				if (colorColumn != null) {
					List colorColValue = colorColumn.getColumnValues();
					// Workaround parsing colorColumn when it contains multiple colors as a comman delimiited value.
					String value = colorColumn.getColumnValues().get(0).toString();
					if(value.indexOf(',')!=-1){
						colorColValue = new ArrayList();
						String colorArray[] = value.split(",");
						for (int i = 0; i < colorArray.length; i++) {
							colorColValue.add(colorArray[i]);
						}
					}
						
					switch (colorColValue.size()) {
					case 3:
						// return backgroundColor
						returnColors = new Color[1];
						returnColors[0] = list2Color(colorColValue, 0);
						break;
					case 6:
						returnColors = new Color[2];
						// return backgroundColor
						returnColors[0] = list2Color(colorColValue, 0);
						// return foregroundColor
						returnColors[1] = list2Color(colorColValue, 3);
						break;
					case 1:
						// return backgroundColor only
						returnColors = new Color[1];
						returnColors[0] = hexStr2Color(colorColumn.getColumnValues().get(0).toString());
						break;
					case 2:
						returnColors = new Color[2];
						// return backgroundColor
						returnColors[0] = hexStr2Color(colorColValue.get(0).toString());
						// return foregroundColor
						returnColors[1] = hexStr2Color(colorColValue.get(1).toString());
						break;
					default:
						_logger.log( Level.SEVERE, "err.csilabelprovider.invalidsizeforcolorlist"); //$NON-NLS-1$
						break;
					}
				}
			}
			
			if (isDefaultColors(returnColors))
				returnColors = null;
			
			_previousColors = returnColors;
			_previousKey = officialKey;
		}
		
		return returnColors;
	}
	
	private boolean isDefaultColors(Color[] colorArray) {
			boolean isDefaultColor = true;
			if (colorArray != null) {
				if (colorArray.length == 1) {
					if (colorArray[0] != null) {
						isDefaultColor = (colorArray[0].getRed() == -1 || colorArray[0].getGreen() == -1 || colorArray[0]
								.getBlue() == -1);
					}
				} else if (colorArray.length == 2) {
					if (colorArray[1] != null) {
						isDefaultColor = (colorArray[1].getRed() == -1 || colorArray[1].getGreen() == -1 || colorArray[1]
								.getBlue() == -1);
					}
				}
			}
			return isDefaultColor;
		}

	/**
	 * Construct a Color RGB from a list of string column values.
	 * @param colValList
	 * @param offset position in the list at which the color Red value begins
	 * @return
	 */
	private Color list2Color(List colValList, int offset) {
		Color returnColor = null;
		int red,green,blue;
		try{

			red = Integer.parseInt((String)colValList.get(offset));
			green = Integer.parseInt((String)colValList.get(offset+1));
			blue = Integer.parseInt((String)colValList.get(offset+2));

			if (_logger.isLoggable( Level.FINEST)) {
				_logger.log( Level.FINEST, "list2Color returned Color (" + red + "," + green + "," + blue + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			returnColor = getColor(red, green, blue );
		} catch (Exception e){
			if (_logger.isLoggable( Level.FINE)) {
				_logger.log( Level.FINE, e.getLocalizedMessage() + " from list2Color, offset=" + offset + " returned null Color"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			returnColor = null;
		}
		
		return returnColor;
	}
	
	private Level _hexStr2ColorLogLevel=Level.SEVERE; //don't flood the logs first time
	/**
	 * Construct a Color from a hexadecimmal string alpha, red, green, blue
	 * @param hexStr
	 * @return
	 */	
	private Color hexStr2Color(String hexStr){
		
		Color returnColor = null;
		hexStr = hexStr.replaceAll("\n", "");
		if (hexStr == null || hexStr.length()==0){
			_logger.log( Level.FINEST, "hexStr {0} invalid (null or empty), return null Color", hexStr); //$NON-NLS-1$
			return returnColor;
		}
		if ("0".equals(hexStr)){
			return returnColor;
		}
		 
		if (hexStr.length() < 8){
			_logger.log( _hexStr2ColorLogLevel, "err.csilabelprovider.invalidformathexstr", hexStr);     //$NON-NLS-1$
			_hexStr2ColorLogLevel = Level.FINEST; //don't flood the logs
			return returnColor;
		}
		
		try{
			int red = Integer.parseInt( hexStr.substring(2, 4 ), 16);
			int green = Integer.parseInt( hexStr.substring(4, 6 ), 16);
			int blue = Integer.parseInt( hexStr.substring(6, 8 ), 16);	
			returnColor = getColor(red, green, blue);
		} catch(NumberFormatException nfe){
			if (_logger.isLoggable( _hexStr2ColorLogLevel )) {
				_logger.log( _hexStr2ColorLogLevel, "err.csilabelprovider.hexStr2Color.numberformat.exception", new Object[]{hexStr, nfe} );
				_hexStr2ColorLogLevel = Level.FINEST; //don't flood the logs
			}
		}
		
		return returnColor;
	}

	public Color getColor(int red, int green, int blue ) {

		Color returnColor = null;
		try{
			returnColor = 
				_resourceManager.createColor(new RGB(red, green, blue) );
		} catch(DeviceResourceException dre){
			if (_logger.isLoggable( Level.SEVERE )) {
				_logger.log( Level.SEVERE, dre.getStackTrace().toString() );
			}
		}
		return returnColor;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IFontProvider#getFont(java.lang.Object, int)
	 */
	public Font getFont(Object element, int index) {
		Font fontReturnValue = null;
		if (element == null || index < 0){
			_logger.log( Level.WARNING, "warn.csilabelprovider.getfontnullobject"); //$NON-NLS-1$
			return fontReturnValue;
		}
		
		DesignColumnElements elements = getDesignColumnElements( index );
		if( elements != null ){
			fontReturnValue = transformCSIFontToSwtFont( elements.getFont());
		} else {
			_logger.log( Level.FINEST, "getFont returned null Font");
		}
		return fontReturnValue;
	}	
	public Font getHeaderFont(int index) {
		Font headerFontReturnValue = null;
		
		if (index >= 0) {
			
			DesignColumnElements elements = getDesignColumnElements( index );
			if( elements != null ){
				headerFontReturnValue = transformCSIFontToSwtFont( elements.getHeaderFont());
			} else {
				_logger.log( Level.WARNING, "warn.csilabelprovider.getheaderfontreturnnull"); //$NON-NLS-1$
			}
		} else {
			_logger.log( Level.WARNING, "warn.csilabelprovider.getheaderfontzeroindex"); //$NON-NLS-1$
			return headerFontReturnValue;
		}
				
		return headerFontReturnValue;
	}
	
	public int getHeaderAlignment(int index) {
		int alignment = SWT.LEFT;
		
		if (index >= 0) {
			
			DesignColumnElements elements = getDesignColumnElements( index );
			if( elements != null ){
				alignment = transformCSIAlignmentToSwtAlignment( elements.getHeaderAlignment());
			}
		} else {
			_logger.log( Level.WARNING, "warn.csilabelprovider.getheaderalignmentzeroindex"); //$NON-NLS-1$
			return alignment;
		}
				
		return alignment;
	}
	
	private Font transformCSIFontToSwtFont( com.ibm.csi.types.Font csiFont) {
		if( csiFont != null) {
			Font swtFont = null;
			if( _logger.isLoggable( Level.FINEST)) {
				String fontName = 
					csiFont.getFaceName() + "-" + Integer.toString( csiFont.getSize()) + "-" + 
					Integer.toString( mapFontStyle( csiFont.getStyle() ) );
				_logger.log( Level.FINEST, "fontName=" + fontName);
			}
			
			FontDescriptor fontDesc = FontDescriptor.createFrom(
					new FontData[] {new FontData(csiFont.getFaceName(), 
							csiFont.getSize(), 
							mapFontStyle( csiFont.getStyle() ) ) } );
			
			try{
				swtFont = _resourceManager.createFont(fontDesc );
			} catch(DeviceResourceException dre){
				if (_logger.isLoggable( Level.SEVERE)){
					_logger.log( Level.SEVERE, dre.getStackTrace().toString() );
				} 
			}
			return swtFont;
		}
		_logger.log( Level.WARNING, "warn.csilabelprovider.nullcsifont"); //$NON-NLS-1$
		return null;
	}
	
	private int transformCSIAlignmentToSwtAlignment( Alignment csiAlignment) {
		int swtAlignment = SWT.RIGHT;
		if( csiAlignment.equals( Alignment.LEFT)) {
			swtAlignment = SWT.LEFT;
		} else if( csiAlignment.equals( Alignment.CENTER)) {
			swtAlignment = SWT.CENTER;
		}
		
		return swtAlignment;
	}
	
	private int mapFontStyle( int style ) {
		// map the CSI style bits to the SWT font style bits
		int swtStyle = SWT.NORMAL;
		if( (style & 1 )== 1) {
			swtStyle = SWT.BOLD;
		}
		
		if( (style & 2 )== 2) {
			swtStyle = swtStyle | SWT.ITALIC;
		}
		if( _logger.isLoggable( Level.FINEST)) {
			_logger.log( Level.FINEST, "mapFontStyle returned " + swtStyle);
		}
		return swtStyle;
	}
	public IApplicationType getApplicationType(){
		return _applicationType;
	}
	
	/**
	 * A data type coupling for column type createion in convertColumnValue().
	 */
	private static class TypeValue {
		
		private DataType _type;
		private String _value;

		protected TypeValue(DataType type, String value) {
			_type = type;
			_value = value;
		}
		
		protected DataType getType() {
			return _type;
		}
		
		protected String getValue() {
			return _value;
		}		
	}
	
	/**
	 * Gets the column index of the column with alias key
	 */

	public int getColumnIndex( String key ){
		FolderDesignColumn fdc = null;
		int index=-2;
		int i=0;
		List fdcList = getFolderDesign().getColumns();
		Iterator it = fdcList.iterator();
		
		while (it.hasNext()) {
			fdc = (FolderDesignColumn) it.next();
			String alias = fdc.getAlias();
			if (alias != null && alias.compareTo(key)==0){
				index=i;
				break;
			}
			i++;
		}
		return index;
	}
	
	public int getColumnIndexWithAttribute(String attr) {
		return getColumnIndexWithAttribute( false, attr);
	}
	public int getColumnIndexWithAttribute(boolean visibleOnly, String attr){
		DesignColumnElements dce = null;
		int index=-1;
		int i=0;
		String attrVal = null;
		List dceList = _designElements.getDesignColumnList();
		Iterator it = dceList.iterator();

		while (it.hasNext()) {
			dce = (DesignColumnElements) it.next();					
			attrVal = dce.getAttributeValue(attr);
			if (visibleOnly && dce.isHidden()) {
				attrVal = null;
			}
			if (attrVal != null && attrVal.equalsIgnoreCase( "true" )){
				index=i;
				break;
			}
			i++;
		}
		return index;
	}
		
public int getColumnIndexWithAttributeAndValue(String attr, String checkValue){
	DesignColumnElements dce = null;
	int index=-1;
	int i=0;
	String attrVal = null;
	List dceList = _designElements.getDesignColumnList();
	Iterator it = dceList.iterator();

	while (it.hasNext()) {
		dce = (DesignColumnElements) it.next();					
		attrVal = dce.getAttributeValue(attr);
		if (attrVal != null && attrVal.equalsIgnoreCase( checkValue)){
			index=i;
			break;
		}
		i++;
	}
	return index;
}
		public int[] getUnhideWhenWrappedColumns() {
			if (_colsWithUnhideAttribute == null) {
				String attr = CustomAttributes.UNHIDE_WHEN_WRAPPED.getName();
				List dceList = _designElements.getDesignColumnList();
				int[] indexes = new int[dceList.size()];
				int cnt=0, index=0;
				String attrVal = null;
				
				Iterator it = dceList.iterator();
		
				while (it.hasNext()) {
					DesignColumnElements dce = (DesignColumnElements) it.next();					
					attrVal = dce.getAttributeValue(attr);
					if (attrVal != null && attrVal.equalsIgnoreCase( "true" )){
						indexes[cnt++] = index;
					}
					index++;
				}
				_colsWithUnhideAttribute = new int[cnt];
				if (cnt > 0) {
					System.arraycopy( indexes, 0, _colsWithUnhideAttribute, 0, cnt );
				}
			}
			return _colsWithUnhideAttribute;
		}
		
		public int[] getUnhideWhenWrappedCategorizeModeColumns() {
			if (_colsWithUnhideCategorizeModeAttribute == null) {
				String attr = CustomAttributes.UNHIDE_WHEN_WRAPPED_CATEGORIZE_MODE.getName();
				List dceList = _designElements.getDesignColumnList();
				int[] indexes = new int[dceList.size()];
				int cnt=0, index=0;
				String attrVal = null;
				
				Iterator it = dceList.iterator();
		
				while (it.hasNext()) {
					DesignColumnElements dce = (DesignColumnElements) it.next();					
					attrVal = dce.getAttributeValue(attr);
					if (attrVal != null && attrVal.equalsIgnoreCase( "true" )){
						indexes[cnt++] = index;
					}
					index++;
				}
				_colsWithUnhideCategorizeModeAttribute = new int[cnt];
				if (cnt > 0) {
					System.arraycopy( indexes, 0, _colsWithUnhideCategorizeModeAttribute, 0, cnt );
				}
			}
			return _colsWithUnhideCategorizeModeAttribute;
		}
		
	public int[] getMaskSelectionColorColumns() {
		if (_colsWithMaskSelectionColorAttribute == null) {
			String attr = CustomAttributes.MASK_SELECTION_COLOR.getName();
			List dceList = _designElements.getDesignColumnList();
			int[] indexes = new int[dceList.size()];
			int cnt=0, index=0;
			String attrVal = null;
			
			Iterator it = dceList.iterator();
	
			while (it.hasNext()) {
				DesignColumnElements dce = (DesignColumnElements) it.next();					
				attrVal = dce.getAttributeValue(attr);
				if (attrVal != null && attrVal.equalsIgnoreCase( "true" )){
					indexes[cnt++] = index;
				}
				index++;
			}
			_colsWithMaskSelectionColorAttribute = new int[cnt];
			if (cnt > 0) {
				System.arraycopy( indexes, 0, _colsWithMaskSelectionColorAttribute, 0, cnt );
			}
		}
		return _colsWithMaskSelectionColorAttribute;
	}
/**
 * Sets the mapping from displayed column indexes to folder design column indexes.
 * @param mapping
 */

public void setMapping(int[] mapping) {
	this._mapping = mapping;
}

public int getTextSetting() {
	return _textSetting;
}

public void setTextSetting(int textSetting) {
	this._textSetting = textSetting;
}

protected boolean isThinColumn(DesignColumnElements dce) {
	String isThinColumn = dce.getAttributeValue(CustomAttributes.THIN_COLUMN.getName());
	if (isThinColumn != null && isThinColumn.equalsIgnoreCase("true")) {
		return true;
	} else
	{
		return false;
	}
}
private static int getShellStyle() {
	final int style[] = new int[1];
	final Display display = PlatformUI.getWorkbench().getDisplay();
	
	if(display != null)
	{
		if(Thread.currentThread().getName().equals("main")) //$NON-NLS-1$
			style[0] = getStyle( display);
		else
			display.syncExec(new Runnable()
			{
				public void run()
				{
					style[0] = getStyle( display);
				}
			});
	}
	
	return style[0];
	
}
private static int getStyle(Display display)
{
	Shell shell = display.getActiveShell();
	if (shell == null && display.getShells() != null && display.getShells().length > 0)
		shell = display.getShells()[0];
	if(shell == null && _logger.isLoggable( Level.FINEST )) {
		_logger.log( Level.FINEST, "CSILabelProvider::getShellStyle getActiveShell is null. Setting style Right to Left." ); //$NON-NLS-1$
	}

	return shell == null ? SWT.NONE: shell.getStyle();
}


public Integer getMergedColumn() {
	return _mergedColumn; 
}

public int getShowAsColorCount() {
	return _showAsColorCount;
}
public boolean isAfterReponseOnlyColumn(int index) {
	if (_responseOnlyColumnIndex != NOTSET && index > _responseOnlyColumnIndex) {
		return true;
	}
	return false;
}
/**
 * 
 * @return int should not collide with column index values
 */
public int getResponseOnlyColumn( ){
	return _responseOnlyColumnIndex;
}
public int getTableMergeParent() {
	return _tableMergeParent;
}
public void setTableMergeParent(int indent) {
	this._tableMergeParent = indent;
}
public SortedMap getTableMergedColumns() {
	if (_tableMergedColumns == null) {
		_tableMergedColumns = new TreeMap();
	}
	return _tableMergedColumns;
}
public int getDecorationDeterminantColumn() {
	return _decorationDeterminantColumn;
}
public boolean isDecoratedColumn(int index, int style) {
	boolean isDecoratedColumn = false;
	for(int i=0; i<_numDecoratedColumns; i++) {
		if(_decoratedColumns[i]==index) {
			if ((_decorationStyle[i]&style)!=0) {
				isDecoratedColumn = true;
				break;
			}
		}
	}
	return isDecoratedColumn;
}
public boolean isSideShelf() {
	return _isSideShelf;
}
public void setSideShelf(boolean isSideshelf) {
	this._isSideShelf = isSideshelf;
}
public List getImagePickerPopupData() {
	return _imagePPData;
}
public ImagePickerPopupData /*ImagePickerPopupData*/getImagePickerPopupData( int imagePopupColumn) {
	ImagePickerPopupData data = null;
	
	for( int i=0; i < _imagePPData.size(); i++) {
		data= _imagePPData.get( i);
		
		if( data.getImagePopupColumn() == imagePopupColumn) {
			return data;
		}
	}
	return null;
}	
public boolean showCardPopupColumn(int index) {
	boolean isCardPopupColumn = false;
	for(int i=0; i<_numShowCardPopups; i++) {
		if(index == _showCardPopups[i]) {
			isCardPopupColumn = true;
			break;
		}
	}
	return isCardPopupColumn;
}
/**
 * 
 * @return
 */	
private boolean isCIPrimarySort() {
	
	if( (_inputModel != null) && 
			(_inputModel instanceof ICSICollectionModel) &&
			((ICSICollectionModel)_inputModel).isCIAction() &&
			((ICSICollectionModel)_inputModel).isCIPrimarySort()) {
		return true;
	}
	
	return false;
}

public void setCICatColumnHidden( boolean setHidden ) {
	int catColumn = getColumnIndex1( "CICategoryName");
	if( catColumn > -1) {
		List columns = getFolderDesign().getColumns();
		if( columns != null && !columns.isEmpty()) {
			FolderDesignColumn fdCol = (FolderDesignColumn) columns.get( catColumn);
			fdCol.setHidden( setHidden);
			if( _logger.isLoggable( Level.FINE)) {
				_logger.log( Level.FINE, "Setting cat column hidden: " + setHidden);
			}
		}
	}
}

/**
 * Planner has a special case where availability time slots are represented as 
 * a single column of grouped by date categorized rows where column text is an open marker and
 * column icon is a timed event icon.
 * @param element
 * @return
 */
public boolean isTimeSlotEntryInPlanner( DocumentSummary element) {
	// Determine if the generating provider is CSIPlannerViewer
	if( getApplicationType() instanceof CSIViewPart) {
		CSIViewPart csiViewPart = (CSIViewPart) getApplicationType();
		if( csiViewPart.getActiveViewer() instanceof CSIPlannerViewer) {
			if( (csiViewPart.getCurrentFolderStyle() != null) && csiViewPart.getCurrentFolderStyle().equals( FolderStyle.CALENDAR)) {
				if( csiViewPart.isShowAvailableTimes()) {
					return element.isCategory();
				}
			}
		}
	}
	return false; 
}

public int getColumnIndex1( String attributeName) {
	if( attributeName == null || getFolderDesign() == null) {
		return -1;
	}
	
	List columns = getFolderDesign().getColumns();
	if( columns != null && !columns.isEmpty()) {		
		for( int i=0; i<columns.size(); i++) {			
			String attributes = ((FolderDesignColumn) columns.get( i)).getOtherAttributes();
			if( attributes != null && DataColumnUtil.getAttributeColumn( attributes, attributeName) > -1) {
				return i;
			}
		}
	}
	return -1;
}

public boolean isSnippetsInSecRow() {
	return _snippetsInSecRow;
}

public void setSnippetsInSecRow( boolean snippetsInSecRow) {
	this._snippetsInSecRow = snippetsInSecRow;
}

private boolean isSnippetsEnabled() {
	if( (_inputModel != null) && (_inputModel instanceof ICSICollectionModel) && ((ICSICollectionModel)_inputModel).isSnippets()) {
		return true;
	}
	return false;
}
}
