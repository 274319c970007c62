package com.ibm.rcp.csiviews.providers;

import com.ibm.csi.types.BaseDocumentListingProfile;
import com.ibm.csi.types.Color;
import com.ibm.csi.types.DataType;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.DocumentSummaryColumn;
import com.ibm.csi.types.FolderDesign;
import com.ibm.csi.types.FolderDesignColumn;
import com.ibm.csi.types.FolderStyle;
import com.ibm.csi.types.ServiceException;
import com.ibm.icu.util.Calendar;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.util.ImagePickerPopupData;

import java.io.IOException;
import java.net.URL;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.FileLocator;

/**
 * Abstract implementation of IExternalContentDelegate.
 *
 * Subclasses should override the following method:
 *    protected List mapToDocumentSummaries( List sourceData, FolderDesign folderDesign )
 *
 */
public abstract class AbstractExternalContentDelegate implements IExternalContentDelegate {
	
	/**
	 * Messages are looked up in the named resource bundle, so the FINE warning below passes a
	 * bundle key, not literal text.
	 */
	private static Logger _logger = 
		Logger.getLogger(AbstractExternalContentDelegate.class.getName(), "com.ibm.rcp.csiviews.csiviews");
	/**
	 * Produces an 8-digit date, a literal T, a 6-digit time, a literal ",00" and an RFC 822 zone
	 * offset such as +0000, in the JVM default time zone.
	 */
	private static final SimpleDateFormat _DATE_FORMAT = new SimpleDateFormat("yyyyMMdd'T'HHmmss',00'Z");
	/**
	 * Returned by getColumnWithAttr when no column is tagged, and tested by getColumn to mean "no
	 * such column".
	 */
	public final int INVALID_COLUMN_INDEX = -1;

    /*
     * Folder design attribute delimiter.
     */
    private final String ATTRIBUTE_DELIMITER = ",";
    
    /*
     * Folder design attribute-value delimiter.
     */
    private final String ATTRIBUTE_VALUE_DELIMITER = "=";
    
    /*
     * Folder design attribute prefix.
     */
    private final String ATTRIBUTE_PREFIX = "$";
    
    /**
     * Set on every findDocumentSummaries call and read by all the column helpers, so a second call
     * on the same instance replaces the design the helpers see.
     */
    private FolderDesign _folderDesign = null;
    
    private IExternalRuntimeDocumentStore _source = null;
    
    abstract protected List getExternalDocuments( IExternalRuntimeDocumentStore source,
    											  BaseDocumentListingProfile profile,
                                                  boolean keepSearchAll ) 
    									throws ServiceException, SecurityException;
    
    /**
     * Both the design and the source are stored in fields before the subclass is called, because
     * initDocSummary and the update helpers reach them only through getFolderDesign and getSource.
     */
    public List findDocumentSummaries( BaseDocumentListingProfile profile, 
    								   FolderDesign folderDesign, 
    								   IExternalRuntimeDocumentStore source,
                                       boolean keepSearchAll )
                                throws ServiceException, SecurityException {
    
        List results = null;
        // A null design, profile or source returns null without touching the stored fields or
        // calling the subclass.
        if ( folderDesign == null || profile == null || source == null )
            return null;
        this._folderDesign = folderDesign;
        this._source = source;
        if ( _logger.isLoggable( Level.INFO) )
            printPrimaryDesign(Level.INFO, folderDesign );
        
        List externalDocs = getExternalDocuments( getSource(), 
        										  profile, 
                                                  keepSearchAll);
        results = mapToDocumentSummaries( externalDocs, getFolderDesign());
        return results;
    }
    
    
    private void printPrimaryDesign(Level l, FolderDesign folderDesign) {
    	if ( _logger.isLoggable(l) == false )
    		return;
    	// Exceptions are caught so that design logging can never stop the document lookup.
    	try {
    		if ( getFolderDesign() == null )
    			return;
    		List columns = folderDesign.getColumns();
    		FolderDesignColumn column;
    		for ( int i=0; i < columns.size(); i++) {
    			column = (FolderDesignColumn) columns.get(i);
    			_logger.log(l, "FOLDERDESIGN of primary calendar : type=" + column.getDisplayDataType().getName()
    					+ " name=" + column.getDisplayName()
    		    		+ " onlineNameColumn=" + column.getOnlineNameColumn()
    		    		+ " other attr:" + column.getOtherAttributes()
    		    		+ " summary col:" + column.getSummaryColumn()
    		    		);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return;
    }

    
    
    /**
     * Finds the column index based on the attribute name. 
     * @param attrName The attribute name. e.g. isStartTime
     * @param fdd The folder design details.
     * @return The column index: >=0 , success; -1, failure.
     */
    
    public int getColumnWithAttr( String attrName, FolderDesign fdd ) {
        // Scans each column's other attributes, written as comma-separated name=value pairs such
        // as "$STARTTIME$=true,$ICON$=false". A name may carry one leading "$", which is dropped.
        // Only a value that trims to "true" counts, and the first column that matches wins. For
        // that example the name "STARTTIME$" matches column 0.
        int result = INVALID_COLUMN_INDEX;
        if ( attrName == null || fdd == null )
            return result;
        List columns = fdd.getColumns();
        if ( columns == null || columns.size()==0 )
            return result;
        attrName = attrName.trim();
        boolean found = false;
        // The break below leaves only the inner loop; the found flag is what stops the outer loop.
        for ( int i=0; i < columns.size() && found==false; i++ ) {
            FolderDesignColumn column = (FolderDesignColumn) columns.get(i);
            String otherAttr = column.getOtherAttributes();
            if ( otherAttr != null ) {
                String[] splitStrs = otherAttr.split( ATTRIBUTE_DELIMITER );
                if ( splitStrs != null ) {
                    for ( int j=0; j < splitStrs.length; j++ ) {
                        String str = splitStrs[j].trim();
                        int valueds = str.indexOf( ATTRIBUTE_VALUE_DELIMITER );
                        // A value of 0 would mean an empty name, so a pair that starts with "=" is
                        // ignored, as is a pair with no "=".
                        if ( valueds > 0 ) {
                            String strName = str.substring( 0, valueds );
                            if ( strName.startsWith( ATTRIBUTE_PREFIX ) )
                                strName = strName.substring( 1 );
                            String strValue = null;
                            if ( str.length() > valueds + 1 )
                                strValue = str.substring( valueds + 1 );
                            if ( strName != null && strValue != null && strValue.trim().equals( "true" ) ) {
                                if ( attrName.equals( strName.trim() ) ) {
                                    result = i;
                                    found = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        if ( result == INVALID_COLUMN_INDEX ) {
            if ( _logger.isLoggable( Level.FINE )) {
                _logger.log( Level.FINE, "warn.abstractexternalcontentdelegate.invalidcolumnindex", attrName );
            }
        }
        return result;
    }
    
    /**
     * Initializes the document summary.  Add column data as per the folder design.
     *
     * @param docSum The document summary.
     */
    
    protected void initDocSummary( DocumentSummary docSum ) {
        
        // Everything down to setDBUrl is set even when there is no folder design. getSource() must
        // already be set, because getUniqueId is called on it unchecked.
        docSum.setResponse( true );
        docSum.setUnread( true );
        docSum.setSiblings( 5 );
        String uidStr = "00000000000000000000000000000000";
        docSum.setTru( uidStr );
        docSum.setThreadCount( 0 );
        docSum.setDBUrl( getSource().getUniqueId() );
        
        
        if ( getFolderDesign() == null )
            return;
        // One summary column is added per design column, in design order, so design index i and
        // summary index i refer to the same column. The update calls below depend on this, because
        // getColumn looks up the design index in the summary's list.
        List columns = getFolderDesign().getColumns();
        if ( columns != null && !columns.isEmpty() ) {
            // Add all the columns as per the folder design.
            int i;
            for ( i=0; i < columns.size(); i++ ) {
                addColumn( docSum, i, ((FolderDesignColumn)columns.get(i)).getDisplayDataType() );
            }
        }
        //for calendar view type
        if ( _source.getFolderStyle() != null && _source.getFolderStyle() == FolderStyle.CALENDAR &&
                ( _source.getOutlineLayout() == null || _source.getOutlineLayout().equals("weeklyplanner") == false )) {
            updateColumnType( docSum, "STARTTIME$", DataType.DATETIME);
            updateColumnType( docSum, "ENDTIME$", DataType.DATETIME);
        }

        //set dash column
        updateColumn( docSum, "DASH$", "-", null);
        
        //color - text color
        updateTextColorColumn ( docSum, getSource() );
        
        //color - number
        updateNumberColorColumn( docSum, getSource() ) ;
        
        //icon-normal
        updateIconColumn ( docSum,  getSource() ) ;
        
        //icon-special
        updateIcon2Column( docSum, getSource() ) ;
    }
    

    
    /**
     * Update the text color column.
     */
    protected void updateTextColorColumn ( DocumentSummary docSum, IExternalRuntimeDocumentStore source ) {
        // Nothing is written when the source has no background color, even if a foreground color
        // exists.
        if ( docSum == null || source == null || source.getBackgroundColor()==null ) return;
      
        Vector vColors = new Vector();
        vColors.add ( color2HexString(source.getBackgroundColor()))	;
        vColors.add ( color2HexString(source.getForegroundColor())) ;
      
        // The column may be tagged either RBGCOLOR$ or RGBCOLOR$; the second tag is tried only
        // when no column carries the first. Both receive the background and then the foreground
        // color as hex strings.
        if ( updateColumn( docSum, "RBGCOLOR$", null, vColors ) == false ) {
            String collumnKey = "RGBCOLOR$";
            updateColumn( docSum, collumnKey, null, vColors );
        }
           
        return ;
    }

    /**
     * Update the hex string color column.
     */
    protected void updateNumberColorColumn ( DocumentSummary docSum, IExternalRuntimeDocumentStore source ) {
        if ( docSum == null || source == null || source.getBackgroundColor()==null ) return;
        
        Color bc = source.getBackgroundColor();
        Color fc = source.getForegroundColor();
        // The six decimal components are stored in order: background red, green and blue, then
        // foreground red, green and blue. A null color gives "0" for each of its components.
        Vector vColors = new Vector();
        vColors.add ( getColor( 0, bc ) ) ; 
        vColors.add ( getColor( 1, bc ) ) ;
        vColors.add ( getColor( 2, bc ) ) ;
        vColors.add ( getColor( 0, fc ) ) ; 
        vColors.add ( getColor( 1, fc ) ) ;
        vColors.add ( getColor( 2, fc ) ) ;
        
        updateColumn( docSum, "HEXSTRINGCOLOR$", null, vColors );
           
        return ;
    }
    
    /**
     * Update the icon column.
     */
    protected void updateIconColumn ( DocumentSummary docSum,  IExternalRuntimeDocumentStore source ) {
        // ICON$ and ICON2$ both receive the unique id of the source's icon.
        if ( docSum == null || source == null || source.getIcon()==null ) return;
        
        updateColumn ( docSum, "ICON$", source.getIcon().getUniqueId(), null );
        
        return;
    }
    
    protected void updateIcon2Column( DocumentSummary docSum,  IExternalRuntimeDocumentStore source ) {
        if ( docSum == null || source == null || source.getIcon()==null ) return;
        
        updateColumn ( docSum, "ICON2$", source.getIcon().getUniqueId(), null );
        
        return;
    }
    
    
    /**
     * Convert an image file name to its resolved full path + file name.
     */
    private String getFullFileName(String foldname)
    {
    	// Returns null for a null or empty name, or when resolving fails. On success it returns
    	// the resolved URL's protocol, a colon and its path, for the entry "dialogBoxIcons/<name>"
    	// of this plugin's bundle.
    	String filePath = null;
    	if (foldname != null && foldname.length()>0)
    	{
	        URL url = CSIViewsPlugin.getDefault().getBundle().getEntry("/");
	        try {
	            url = new URL(url,COMMON_IMAGE_PATH+foldname);
	        } catch( Exception e ) {
	            e.printStackTrace();
	        }
	        URL fileURL;
	        try {
				fileURL = FileLocator.resolve(url);
		        if (fileURL !=null) {
		            StringBuffer b = new StringBuffer(fileURL.getProtocol());
		            b.append(C_DELIMITER).append(fileURL.getPath());
		            filePath = b.toString();
		        }
		        if(_logger.isLoggable(Level.FINE)){
				_logger.log(Level.FINE, "filePath:"+filePath);
		        }
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }    	
    	return filePath;
   }
    

    static final String C_DELIMITER = ":";
    static final String COMMON_IMAGE_PATH = "dialogBoxIcons/";
    static final String INDEX_PREFIX      = "index:";
    static final String COLICON_PREFIX    = "colicon1:";
    static final String IMG_PREFIX        = "img:";
    /**
     * Check whether the icon column holds several comma separated images.
     */
    protected boolean isCombinedImages( DocumentSummary docSum ) {
        boolean result = false;
        String iconString = getColumnValue ( docSum, "ICON$" );
        // Combined images are recognised only by a comma in the ICON$ column value.
        if ( iconString != null && iconString.indexOf(",") > -1 ) result = true;
        return result;
    }

    /**
     * Update the icon columns of the output summary from combined images.
     */
	protected void adjustCombinedImages ( DocumentSummary docSum, DocumentSummary outputSummary ) {
	    if ( docSum == null || outputSummary == null ) return;
	    String iconString = getColumnValue ( docSum, "ICON$" );
	    if ( iconString != null && iconString.indexOf(",") > -1 ) {
	        StringTokenizer tokens;
	        tokens = new StringTokenizer(iconString, ",");
	        String str2d[] = new String[tokens.countTokens()] ;
	        // Each comma-separated token is rewritten and the results are joined after an "img:"
	        // prefix. A token starting with "index:" becomes the resolved file path of the source
	        // icon's id; any other token t becomes "index:colicon1:t". For example "index:3,7"
	        // becomes "img:<path>,index:colicon1:7". StringTokenizer skips empty tokens, so
	        // countTokens sizes the array exactly.
	        StringBuffer sb = new StringBuffer(IMG_PREFIX);
	        int i = 0;
	        while ( tokens.hasMoreTokens() ) {
	            str2d[i] = tokens.nextToken();
	            if (str2d[i] != null && str2d[i].startsWith(INDEX_PREFIX)) {
	            	str2d[i] = getFullFileName (getSource().getIcon().getUniqueId());
	            }
	            else if (str2d[i] != null ) {
	            	StringBuffer colbuf = new StringBuffer("");
	            	colbuf.append(INDEX_PREFIX).append(COLICON_PREFIX).append (str2d[i]);
	            	str2d[i] = colbuf.toString();	
	            }
	            if (i>0) sb.append(",");
	            sb.append(str2d[i]);	            
	            i++;
	        }
	        String newStr = sb.toString();
	        // The same combined string is written to both icon columns of the output summary.
	        updateColumn ( outputSummary, "ICON$", newStr, null );
	        updateColumn ( outputSummary, "ICON2$", newStr, null );
	    }
	}
    
    private static final String NODUEDATE   = CSIViewsPlugin.getResourceString("str.noduedate");
    private static final String TODAY   = CSIViewsPlugin.getResourceString("str.today");
    private static final String TOMORROW    = CSIViewsPlugin.getResourceString("str.tomorrow");
    private static final String THISWEEK    = CSIViewsPlugin.getResourceString("str.thisweek");
    private static final String NEXTWEEK    = CSIViewsPlugin.getResourceString("str.nextweek");
    private static final String FUTURE  = CSIViewsPlugin.getResourceString("str.future");
    private static final String PAST    = CSIViewsPlugin.getResourceString("str.past");

    /**
     * Update a status column given the current date and the time value.
     *
     * @param docSum The document summary.
     * @param DCAttr The folder design attribute name tagged with the column.
     * @param timeValue The date to categorize.
     * @return boolean true  , success; false, failure.
     */
    protected boolean updateDateCategoryColumn( DocumentSummary docSum, String DCAttr, Date timeValue ) {
    
        // Returns false when no design column carries the attribute or the summary has no column
        // at that index.
        DocumentSummaryColumn dsc = getColumn( docSum, DCAttr );
        if ( dsc == null )
            return false;   // invalid column index.
        String status = null;
    
        if ( timeValue == null ) {
            status = NODUEDATE;
        } else {
            // Both dates are truncated to local midnight, so compareTo returning 0 means the same
            // calendar day.
            Calendar targetC = Calendar.getInstance();
            targetC.setTime(timeValue);
            targetC.set( Calendar.HOUR_OF_DAY, 0 ); 
            targetC.set( Calendar.MINUTE, 0 );
            targetC.set( Calendar.SECOND, 0 );
            targetC.set( Calendar.MILLISECOND, 0 );
            printCalendar(Level.FINER, "targetC", targetC );

            Calendar today = Calendar.getInstance();
            today.set( Calendar.HOUR_OF_DAY, 0 ); 
            today.set( Calendar.MINUTE, 0 );
            today.set( Calendar.SECOND, 0 );
            today.set( Calendar.MILLISECOND, 0 );
            Calendar tomorrow = (Calendar)today.clone();
            tomorrow.add( Calendar.DAY_OF_MONTH, 1 );

            printCalendar(Level.FINER, "Today", today);
            // Order matters. Today and tomorrow are tested before the week ranges, so a date that
            // is also this week still shows as today or tomorrow. A date earlier in the current
            // week shows as this week, not past. Only dates outside both weeks fall through to
            // past or future.
            if ( targetC.compareTo( today ) == 0 )
                status = TODAY;
            else if ( targetC.compareTo( tomorrow ) == 0 )
                status = TOMORROW;
            else if ( targetC.equals( getWeekEnd( today, 0 )) || 
                      targetC.equals( getWeekStart( today, 0 )) ||
                      ( targetC.before( getWeekEnd( today, 0 ) ) && targetC.after ( getWeekStart( today, 0 ))) )
                status = THISWEEK;
            else if ( targetC.equals( getWeekEnd( today, 1 )) || 
                      targetC.equals( getWeekStart( today, 1 )) ||
                      ( targetC.before( getWeekEnd( today, 1 ) ) && targetC.after ( getWeekStart( today, 1 ))) )
                status = NEXTWEEK;
            else if ( targetC.before( today ))
                status = PAST;
            else
                status = FUTURE;
            
        }
    
        // The status is written both as the single value and as a one-entry value list.
        if ( status != null ) {
        	dsc.setColumnValue ( status );        	
        }
        
        if ( status != null ) {
        	Vector vColors = new Vector();
        	vColors.add( status );
        	dsc.setColumnValues(vColors);        	
        }
        return true;    
    }


    private static final String ASSIGN_TO_ME = CSIViewsPlugin.getResourceString("str.me");
    protected boolean updateNameCategoryColumn( DocumentSummary docSum, String NCAttr, String assignName, String assignAddress ) {
        if ( docSum == null || NCAttr == null ) return false;

        DocumentSummaryColumn dsc = getColumn( docSum, NCAttr );
        if ( dsc == null )
            return false;   // invalid column index.
        String status = null;
    
        // A missing name, or a name equal to the address ignoring case, is shown as the localized
        // "me" string; otherwise the name itself is shown.
        if ( assignName == null ) {
        	status = ASSIGN_TO_ME;
        } else {
          if ( assignAddress != null && assignName.equalsIgnoreCase( assignAddress )) 
          	status = ASSIGN_TO_ME;            
          else
        	status = assignName;            
        }
          
        dsc.setColumnValue ( status );        	
         
        if ( status != null ) {
        	Vector vColors = new Vector();
        	vColors.add( status );
        	dsc.setColumnValues(vColors);        	
        }
        return true;    
    }
    
    
    /**
     * Log the date of a calendar.
     */
    private void printCalendar( Level l, String label, Calendar c ) {
        if ( _logger.isLoggable(l) == false ) 
            return;
        try {
            _logger.log(l, label + ": " + (c.get(Calendar.MONTH)+1) + "/" + c.get(Calendar.DAY_OF_MONTH) + "/" + c.get(Calendar.YEAR));            
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }
    
    /**
     * Moves back (DAY_OF_WEEK - firstDayOfWeek + 7) mod 7 days, then forward nthWeek weeks, and
     * clears the time. For example, with Sunday (1) as the first day, a Wednesday (4) moves back
     * 3 days to Sunday.
     */
    private Calendar getWeekStart( Calendar c, int nthWeek ) {
        int d = c.get( Calendar.DAY_OF_WEEK );
        int s = c.getFirstDayOfWeek();
        Calendar c1 = (Calendar) c.clone();
        c1.add( Calendar.DAY_OF_MONTH, -1 * ((d - s + 7) % 7));
        c1.add( Calendar.WEEK_OF_MONTH, nthWeek );
        c1.set( Calendar.HOUR_OF_DAY, 0 ); 
        c1.set( Calendar.MINUTE, 0 );
        c1.set( Calendar.SECOND, 0 );
        c1.set( Calendar.MILLISECOND, 0 );
        if (nthWeek == 0)        
            printCalendar(Level.FINER, "This week start", c1 );
        else 
            printCalendar(Level.FINER, "Next week start", c1 );
        return c1;
    }
            
    /**
     * Moves forward 6 days past the week start, which lands on the last day of the week, then
     * forward nthWeek weeks. For example, with Sunday (1) as the first day, a Wednesday (4) moves
     * forward 3 days.
     */
    private Calendar getWeekEnd( Calendar c, int nthWeek ) {
        int d = c.get( Calendar.DAY_OF_WEEK );
        int s = c.getFirstDayOfWeek();
        Calendar c1 = (Calendar) c.clone();
        c1.add( Calendar.DAY_OF_MONTH, 6 - (d - s + 7) % 7);
        c1.add( Calendar.WEEK_OF_MONTH, nthWeek );
        c1.set( Calendar.HOUR_OF_DAY, 0 ); 
        c1.set( Calendar.MINUTE, 0 );
        c1.set( Calendar.SECOND, 0 );
        c1.set( Calendar.MILLISECOND, 0 );
        if (nthWeek == 0)        
            printCalendar(Level.FINER, "This weekend", c1 );
        else 
            printCalendar(Level.FINER, "Next weekend", c1 );
        return c1;
    }
    
   
    /**
     * Convert one component of a color into a decimal string.
     * 
     * @param index component index: 0 red, 1 green, 2 blue
     * @param c The color
     */
    private String getColor( int index, Color c ) {
        // Components are decimal, padded only to two digits: 5 gives "05", while 200 stays "200".
        // An index outside 0 to 2 gives "".
        if ( c == null )
            return "0";
        String result="";
        switch( index ) {
            case 0:
                result = Integer.toString( c.getRed() );
                break;
            case 1:
                result = Integer.toString( c.getGreen() );
                break;
            case 2:
                result = Integer.toString( c.getBlue() );
                break;
        }
        if ( result.length() == 1 )
            result = "0" + result;
        return result;
    }
    
    /**
     * Builds "00" followed by two lowercase hex digits each for red, green and blue. For example,
     * red 255, green 8 and blue 0 give "00ff0800". A null color gives null.
     */
    private String color2HexString( Color c ) {
        if ( c == null )
            return null;
        String red = Integer.toHexString( c.getRed() );
        String green = Integer.toHexString( c.getGreen() );
        String blue = Integer.toHexString( c.getBlue() );
        if ( red.length() == 1 )
            red = "0" + red;
        if ( green.length() == 1 )
            green = "0" + green;
        if ( blue.length() == 1 )
            blue = "0" + blue;
        StringBuffer sb = new StringBuffer("00");
        sb.append(red).append(green).append(blue);
        return sb.toString();
    }

    
    /**
     * Add a document column to the document summary.
     * 
     * @param docSum The document summary.
     * @param index The document column index.
     * @param dt The data type.
     */
    
    protected void addColumn( DocumentSummary docSum, int index, DataType dt ) {

        // A new column starts with an empty value so that later updates can leave it unchanged.
        DocumentSummaryColumn dsc = new DocumentSummaryColumn();
        dsc.setColumn( index );
        dsc.setDataType( dt );
        dsc.setColumnValue( "" );
        docSum.addColumn( dsc );
    }
    
    
    /**
     * Get a document summary column object.
     * 
     * @param docSum The document summary.
     * @param attrName The folder design attribute name tagged with the column. e.g. isStartTime .
     * @return The document summary column.  null, if failure.
     */
    
    private DocumentSummaryColumn getColumn( DocumentSummary docSum, String attrName ) {
        
        int index = getColumnWithAttr( attrName, getFolderDesign());
        if ( index == INVALID_COLUMN_INDEX )
            return null;
        // The design index must also exist in this summary's column list, otherwise null is
        // returned.
        if ( docSum.getColumns() == null || docSum.getColumns().isEmpty())
            return null;
        if ( docSum.getColumns() != null && docSum.getColumns().size() <= index )
            return null;
        return (DocumentSummaryColumn) docSum.getColumns().get(index);
    }
    
    
    /**
     * Convert the current priority into an Imagepicker popup image file name, the array corresponds to popupImageArray.
     * @param index Index into the popup image name array.
     * @return The priority string.
     */
     
	protected String getPriorityImageString(int index) {
		String priorityStr = "";
       // Get folderdesign's priority imagepopup data
	    if ( getFolderDesign() == null )
	       return priorityStr;
	    
	    // Uses the first ImagePickerPopupData entry flagged as priority. If there is none, or the
	    // index is past the end of its image-name array, "" is returned.
	    List imagePPDataList = this.getFolderDesign().getImagePPData();
	    boolean found = false;
	    ImagePickerPopupData imagepp = null;
	    for ( int i=0; i < imagePPDataList.size(); i++) {
	        // Get priority imagepopup data
	        Object item = imagePPDataList.get( i );
	        if ( item instanceof ImagePickerPopupData ) {
	            imagepp = (ImagePickerPopupData) item;
	            if ( imagepp.isPriorityFlag() == true ) {
	            	found = true;
	            	break;
	            }
	        }
	    }

	    if ( found == true ) {
	       String [] imagepopup = imagepp.getPopupImageNameArray();
	       if ( imagepopup == null || imagepopup.length < index+1)
	    	   return priorityStr;
	    	   
	       //All images; use the index to find an image
		   priorityStr = imagepopup[index];
	    }
	    
	    return priorityStr;
	}
	
    
    /**
     * Update a document column tagged by a folder design attribute.
     *
     * @param docSum The document summary.
     * @param attrName The folder design attribute name tagged with the column. e.g. isStartTime .
     * @param columnValue New column value, used for a single-entry column.
     * @param values Multiple-entry column values, used for a multiple-entry column.
     * @return boolean true  , success; false, failure.
     */
    
    protected boolean updateColumn( DocumentSummary docSum, String attrName, String columnValue, Vector values ) {
        
        DocumentSummaryColumn dsc = getColumn( docSum, attrName );
        if ( dsc == null )
            return false;
        
        // A null value or a null list leaves the existing data in place, so a caller can update
        // either one alone.
        if ( columnValue != null )
            dsc.setColumnValue( columnValue );
    
        if ( values != null )
            dsc.setColumnValues( values );
        return true;
    }
    

    /**
     * Change a column type.
     *
     * @param docSum The document summary.
     * @param attrName The folder design attribute name tagged with the column. e.g. isStartTime .
     * @param dataType new data type
     * @return boolean true  , success; false, failure.
     */
    
    protected boolean updateColumnType( DocumentSummary docSum, String attrName, DataType dataType ) {
        
        DocumentSummaryColumn dsc = getColumn( docSum, attrName );
        if ( dsc == null )
            return false;
        dsc.setDataType( dataType );
        return true;
    }
    

    /**
     * Get a column data type.
     *
     * @param docSum The document summary.
     * @param attrName The folder design attribute name tagged with the column. e.g. isStartTime .
     * @return datatype, failure: null.
     */
    
    protected DataType getColumnType( DocumentSummary docSum, String attrName ) {
        
        DocumentSummaryColumn dsc = getColumn( docSum, attrName );
        if ( dsc == null )
            return null;
        return dsc.getDataType();
    }
    

    /**
     * Get a column value.
     *
     * @param docSum The document summary.
     * @param attrName The folder design attribute name tagged with the column. e.g. isStartTime .
     * @return Column value, failure: null.
     */
    
    protected String getColumnValue( DocumentSummary docSum, String attrName ) {
        
        DocumentSummaryColumn dsc = getColumn( docSum, attrName );
        if ( dsc == null )
            return null;
        return dsc.getColumnValue();
    }

    abstract protected List mapToDocumentSummaries( List externalDocs, FolderDesign fd );
    
    /**
     * Return folder design.
     * 
     * @return Folder design. 
     */
    
    public FolderDesign getFolderDesign() {
        
        return this._folderDesign;
    }
    
    /**
     * Set folder design.
     * 
     * @param fd Folder design. 
     */
    
    protected void setFolderDesign( FolderDesign fd ) {
        
        this._folderDesign = fd;
    }
    
    /**
     * Get the external document store.
     * 
     * @return The external document store.
     */
    
    protected IExternalRuntimeDocumentStore getSource() {
        
        return this._source;
    }
   
    /**
     * Set the external document store.
     *
     * @param source The external document store.
     */
    
    protected void setSource( IExternalRuntimeDocumentStore source ) {
        
        this._source = source;
    }


	/**
	 * This base class has no cache; it always returns null.
	 */
	public List findCachedDocumentSummaries(
			BaseDocumentListingProfile profile, FolderDesign folderDesign,
			IExternalRuntimeDocumentStore source) throws ServiceException,
			SecurityException {
		return null;
	}

	/**
	 * this method will get a time string acceptable to CSI.
	 * @param value date to convert to time string.
	 * @param docSum a document summary to get the column type from
	 * @param attribute the name of the column who's value is to be
	 *                  converted to a time string.
	 * @return a time string in the format suitable based on the
	 *         column type.
	 */
	protected String getTimeString( Date value, DocumentSummary docSum, String attribute ) {
		if ( value == null || docSum == null || attribute == null )
			return null;
		String returnString;
		// DATETIME columns get the fixed format and TEXT columns get the application's short time
		// format. Any other type, or no tagged column, gives null.
		if ( this.getColumnType(docSum, attribute) == DataType.DATETIME ) {
			returnString = timeToDateTime(value);
		} else if ( this.getColumnType(docSum, attribute) == DataType.TEXT ) {
			returnString = timeToText( value );
		} else {
			returnString = null;
		}
		return returnString;
	}
	/**
	 * Convert a date to a local time string.
	 * 
	 * @param time Date to convert to a local time string.
	 * @return converted local time.
	 */
	protected String timeToText( Date time ) {
        String strLocalTime = "";

        // Returns "" when no application time format is set. When AM/PM symbols are set, they
        // replace the default locale symbols.
        if ( time != null && CSICollectionModel.AppShortTimeFormat != null ) {
        	String pattern = CSICollectionModel.AppShortTimeFormat;

    		SimpleDateFormat df = new SimpleDateFormat( pattern );
    		if ( CSICollectionModel.AmPmSymbols != null) {
    			DateFormatSymbols dfs = new DateFormatSymbols();
    			dfs.setAmPmStrings( CSICollectionModel.AmPmSymbols );
    			df.setDateFormatSymbols( dfs );
    		}
    		strLocalTime = df.format(time);
    		if ( _logger.isLoggable(Level.FINEST))
    			_logger.log( Level.FINEST, "time2UTC returned " + strLocalTime );        	
        }

        return strLocalTime;
    }
	
	private String timeToDateTime( Date time ) {
    	return _DATE_FORMAT.format( time );
    }
}
