/*
 * Holds the display settings of one design column: its name, width, alignment, flags, fonts,
 * colors, layouts, sort direction, data type, format and a free-form attribute string. Most
 * setters store the value and log it at FINEST through a logger tied to a resource bundle.
 * setOtherAttributes keeps the raw attribute string and parses it into a key-value map, which
 * getAttributeValue reads. The map is created the first time a non-null attribute string is
 * parsed.
 */
package com.ibm.rcp.csiviews.util;

import com.ibm.csi.types.Alignment;
import com.ibm.csi.types.Color;
import com.ibm.csi.types.ColumnLayout;
import com.ibm.csi.types.DataType;
import com.ibm.csi.types.Font;
import com.ibm.csi.types.SortDirection;
import com.ibm.csi.types.TileLayout;

import java.text.Format;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.PatternSyntaxException;

/**
 * Wrapper class for design column data
 * 
 *
 */
public class DesignColumnElements {
    
    /**
     * Because the logger has a resource bundle, message strings that match bundle keys, such as
     * the SEVERE keys below, are replaced by their localized text.
     */
    private static final Logger _logger = Logger.getLogger(DesignColumnElements.class.getName(),
            "com.ibm.rcp.csiviews.csiviews"); //$NON-NLS-1$
    
    public final String UNIT = "char"; //$NON-NLS-1$
    
    /**
     * Passed to String.split as a regular expression; a comma has no special meaning there, so it
     * splits literally.
     */
    private final String ATTRIBUTE_DELIMITER = ","; //$NON-NLS-1$
    /**
     * Only the first occurrence splits an item, so a value may itself contain "=".
     */
    private final String ATTRIBUTE_VALUE_DELIMITER = "="; //$NON-NLS-1$
    /**
     * A single leading prefix is removed from each key, so "$$a" is stored as "$a".
     */
    private final String ATTRIBUTE_PREFIX = "$"; //$NON-NLS-1$
    
    private String _displayName;
    private int _width;
    private boolean _isCategory;
    private String _alignment;
    private boolean _isClickable;
    private boolean _isSortable;
    private boolean _isResizable;
    private boolean _isHidden;
    private boolean _isHiddenFromHover;
    private boolean _isShowAsIcons;
    private boolean _isShowOnlineStatus;
    private boolean _isShowCSITaskCard;
    private boolean _isExpandable;
    private boolean _isExtendable;
    private ColumnLayout _columnLayout;
    private boolean _isHideColumnName;
    private boolean _isShowTwistie;
    private boolean _isEditable;
    
    private TileLayout _tileLayout;
    private boolean _isResponseOnly;
    private boolean _isShowAsColor;
    
    private Font _font;
    private Font _headerFont;
    private Color _headerFontColor;
    private Alignment _headerAlignment;
    private Color _foregroundColor;
    private SortDirection _sortDirection;

    /**
     * Stays TEXT until setDisplayDataType is called.
     */
    private DataType _displayDataType = DataType.TEXT;
    
    private Format _format;
    
    /**
     * The raw string as last passed in, kept even after parsing.
     */
    private String _otherAttributes;
    /**
     * Null until the first non-null attribute string is parsed; afterwards it is cleared and
     * refilled on each parse.
     */
    private HashMap _attributeMap;
    
    private boolean _useCustomTwsitie;
    private String _itemName;
    
    public String getAlignment() {
        return this._alignment;
    }

    public void setAlignment(String alignment) {
        this._alignment = alignment;
        
        // The method name is logged as the message and the value as its parameter; String.valueOf
        // turns a null alignment into "null".
        _logger.log(Level.FINEST, "setAlignment()", 
                String.valueOf(this._alignment)); //$NON-NLS-1$
    }

    public String getDisplayName() {
        return this._displayName;
    }

    public void setDisplayName(String name) {
        this._displayName = name;
        
        _logger.log(Level.FINEST, "setDisplayName()", 
                String.valueOf(this._displayName)); //$NON-NLS-1$
    }

    public boolean isCategory() {
        return _isCategory;
    }

    public void setIsCategory(boolean isCategory) {
        this._isCategory = isCategory;
        
        _logger.log(Level.FINEST, "setIsCategory()", 
                String.valueOf(this._isCategory)); //$NON-NLS-1$
    }

    public boolean isClickable() {
        return this._isClickable;
    }

    public void setIsClickable(boolean isClickable) {
        this._isClickable = isClickable;
        
        _logger.log(Level.FINEST, "setIsClickable()", 
                String.valueOf(this._isClickable)); //$NON-NLS-1$
    }

    public boolean isHidden() {
        return this._isHidden;
    }

    public void setIsHidden(boolean isHidden) {
        this._isHidden = isHidden;
        
        _logger.log(Level.FINEST, "setIsHidden()", 
                String.valueOf(this._isHidden)); //$NON-NLS-1$;
    }
    
    public boolean isHiddenFromHover() {
    	return this._isHiddenFromHover;
    }
    
    public void setIsHiddenFromHover(boolean isHiddenFromHover) {
    	this._isHiddenFromHover = isHiddenFromHover;
    	
    	_logger.log(Level.FINEST, "setIsHiddenFromHover()", 
                String.valueOf(this._isHiddenFromHover)); //$NON-NLS-1$
    }

    public boolean isResizable() {
        return this._isResizable;
    }

    public void setIsResizable(boolean isResizable) {
        this._isResizable = isResizable;
        
        _logger.log(Level.FINEST, "setIsResizable()", 
                String.valueOf(this._isResizable)); //$NON-NLS-1$;
    }

    public boolean isShowAsIcons() {
        return this._isShowAsIcons;
    }

    public void setIsShowAsIcons(boolean isShowAsIcons) {
        this._isShowAsIcons = isShowAsIcons;
        
        _logger.log(Level.FINEST, "setIsShowAsIcons()", 
                String.valueOf(this._isShowAsIcons)); //$NON-NLS-1$
    }

    public boolean isSortable() {
        return this._isSortable;
    }

    public void setIsSortable(boolean isSortable) {
        this._isSortable = isSortable;
        
        _logger.log(Level.FINEST, "setIsSortable()", 
                String.valueOf(this._isSortable)); //$NON-NLS-1$
    }

    public int getWidth() {
        return this._width;
    }

    public void setWidth(int width) {
        this._width = width;
        
        _logger.log(Level.FINEST, "setWidth()", 
                String.valueOf(this._width)); //$NON-NLS-1$
    }
    
    public boolean isShowOnlineStatus() {
        return _isShowOnlineStatus;
    }

    public void setIsShowOnlineStatus(boolean isShowOnlineStatus) {
        this._isShowOnlineStatus = isShowOnlineStatus;
        
        _logger.log(Level.FINEST, "setIsShowOnlineStatus()", 
                String.valueOf(this._isShowOnlineStatus)); //$NON-NLS-1$
    }

    public boolean isShowCSITaskCard() {
        return this._isShowCSITaskCard;
    }

    public void setIsShowCSITaskCard(boolean isShowCSITaskCard) {
        this._isShowCSITaskCard = isShowCSITaskCard;
        
        // The isLoggable check skips building the parameter string when FINEST logging is off.
        if (_logger.isLoggable(Level.FINEST)) {
            _logger.log(Level.FINEST, "setIsShowCSITaskCard()",  //$NON-NLS-1$
                    String.valueOf(this._isShowCSITaskCard)); 
        }
    }

    public boolean isExpandable() {
        return this._isExpandable;
    }

    public void setIsExpandable(boolean isExpandable) {
        this._isExpandable = isExpandable;
        
        _logger.log(Level.FINEST, "setIsExpandable()", 
                String.valueOf(this._isExpandable)); //$NON-NLS-1$
    }
    
    public boolean isExtendable() {
        return this._isExtendable;
    }

    public void setIsExtendable(boolean isExtendable) {
        this._isExtendable = isExtendable;
        
        _logger.log(Level.FINEST, "setIsExtendable()", 
                String.valueOf(this._isExtendable)); //$NON-NLS-1$
    }
    
    public void setColumnLayout(ColumnLayout layout) {
        this._columnLayout = layout;
        
        _logger.log(Level.FINEST, "setColumnLayout()"); //$NON-NLS-1$
    }

    public ColumnLayout getColumnLayout() {
        return _columnLayout;
    }
    
    public void setTileLayout(TileLayout tileLayout) {
        this._tileLayout = tileLayout;
        
        // The layout's toString is logged, so a null layout throws NullPointerException after the
        // field has already been assigned.
        _logger.log(Level.FINEST, this._tileLayout.toString()); 
    }

    public TileLayout getTileLayout() {
        return _tileLayout;
    }

    public boolean isResponseOnly() {
        return this._isResponseOnly;
    }

    public void setResponseOnly(boolean isResponseOnly) {
        this._isResponseOnly = isResponseOnly;
        
        // Only the value is logged, without the setter name.
        _logger.log(Level.FINEST, String.valueOf(this._isResponseOnly)); 
    }
    
    public boolean isShowAsColor() {
        return this._isShowAsColor;
    }

    public void setIsShowAsColor(boolean isShowAsColor) {
        this._isShowAsColor = isShowAsColor;
        
        _logger.log(Level.FINEST, String.valueOf(this._isShowAsColor)); 
    }



    public Font getFont() {
        return _font;
    }

    public void setFont(Font font) {
        this._font = font;
        
        // A null font throws NullPointerException here, after the field has been set; the same
        // holds for the sort direction and header font setters below.
        _logger.log(Level.FINEST, this._font.toString());
    }

    public Color getForeground() {
        return _foregroundColor;
    }

    public void setForeground(Color color) {
        this._foregroundColor = color;
        
        // The color is passed as a {0} parameter, so a null color logs without error.
        _logger.log(Level.FINEST, "Foreground color set to {0}", //$NON-NLS-1$
                this._foregroundColor);
    }

    public SortDirection getSortDirection() {
        return _sortDirection;
    }

    public void setSortDirection(SortDirection sortDirection) {
        this._sortDirection = sortDirection;
        
        _logger.log(Level.FINEST, this._sortDirection.toString());
    }

    public Font getHeaderFont() {
        return _headerFont;
    }

    public void setHeaderFont(Font headerFont) {
        this._headerFont = headerFont;
        
        _logger.log(Level.FINEST, this._headerFont.toString());
    }

    public Color getHeaderFontColor() {
        return _headerFontColor;
    }

    public void setHeaderFontColor(Color headerFontColor) {
        this._headerFontColor = headerFontColor;
        
        // A null header font color throws NullPointerException after assignment.
        _logger.log(Level.FINEST, this._headerFontColor.toString());
    }

    public boolean isHideColumnName() {
        return _isHideColumnName;
    }

    public void setIsHideColumnName(boolean isHideColumnName) {
        this._isHideColumnName = isHideColumnName;
        
        _logger.log(Level.FINEST, String.valueOf(this._isHideColumnName));
    }

    public boolean isShowTwistie() {
        return _isShowTwistie;
    }

    public void setIsShowTwistie(boolean isShowTwistie) {
        this._isShowTwistie = isShowTwistie;
        
        _logger.log(Level.FINEST, String.valueOf(this._isShowTwistie));
    }
    
    public boolean isEditable() {
        return this._isEditable;
    }

    public void setIsEditable(boolean isEditable) {
        this._isEditable = isEditable;
        
        _logger.log(Level.FINEST, String.valueOf(this._isEditable));
    }

    public DataType getDisplayDataType() {
        return _displayDataType;
    }

    public void setDisplayDataType(DataType dataType) {
        this._displayDataType = dataType;
    }

    public Format getFormat() {
        return _format;
    }

    public void setFormat(Format format) {
        this._format = format;
    }

    public String getOtherAttributes() {
		return _otherAttributes;
	}

    /**
     * Stores the passed-in attributes, parsing them into name-value pairs 
     * and storing them in a HashMap.
     * 
     *  @param otherAttributes
     *  
     */
	public void setOtherAttributes(String otherAttributes) {
		// A null string is stored, but storeAttributes then does nothing, so the map keeps the
		// pairs parsed earlier and getAttributeValue still returns them.
		this._otherAttributes = otherAttributes;
		
		storeAttributes();
	}

	private void storeAttributes() 
    {
    	if (this._otherAttributes != null)
        {
    	    String[] attributes = null;
    	    
			// Cleared first so keys from an earlier string do not survive into the new set.
			getAttributeMap().clear();
		
			try 
			{
				// For example, " $width = 10 ,align=left=x, flag, =v" yields width→"10" and
				// align→"left=x"; "flag" and "=v" are skipped.
				attributes = this._otherAttributes.split(ATTRIBUTE_DELIMITER);
				
				if (attributes != null)
				{
					for (int i=0; i < attributes.length; i++)
					{
						String curItem = attributes[i].trim();
						
						int firstIndex = curItem.indexOf(ATTRIBUTE_VALUE_DELIMITER); 
	
		    			// Skips items with no "=" and items that start with "=", which would have
		    			// an empty key.
		    			if (firstIndex > 0)
		    			{
		    	    		String key = curItem.substring(0, firstIndex);
		    	    		String value = null;
		    				   
		    				// An item such as "key=" has nothing after the delimiter, so its value
		    				// stays null and the pair is dropped.
		    				if (curItem.length() > firstIndex + 1) {
		    					value = curItem.substring(firstIndex+1);
		    				}
		    	    		
		    	    		if (key != null && value != null) 
		    	    		{
		    	    			// Spaces around the key are trimmed before the prefix check, so "
		    	    			// $a " becomes "a".
		    	    			key = key.trim();
		    	    			
		    	    			if (key.startsWith(ATTRIBUTE_PREFIX)) {
		    	    				key = key.substring(ATTRIBUTE_PREFIX.length());
		    	    			}
		    	    			
		    	    			value = value.trim();
		        	    		// For duplicate keys, the later pair overwrites the earlier one.
		        	    		getAttributeMap().put(key, value);
		    	    		}
		    			}
		    		}
				}
			}
			catch (PatternSyntaxException e) 
			{
				// Should not occur
				
				if (_logger.isLoggable(Level.SEVERE)) 
				{
		            // Two entries are written: the raw attribute string first, then the exception.
		            _logger.log(Level.SEVERE, "err.designcolumnelements.storeattributes.exception1",  //$NON-NLS-1$
		                    this._otherAttributes);
		            
		            _logger.log(Level.SEVERE, "err.designcolumnelements.storeattributes.exception2",  //$NON-NLS-1$
		            		e);
		        }
			}
    	}
    }

    /**
     * Returns null for a null key, when no attribute string has been parsed, or when the key is
     * absent. Keys are stored without the "$" prefix and are matched case-sensitively.
     */
    public String getAttributeValue(String key) 
    {
    	String value = null;
    	
    	if (key != null && this.attributesExist()) {
    		value = (String)getAttributeMap().get(key);
    	}
    	return value;
    }
    

    private HashMap getAttributeMap() 
    {
    	if (_attributeMap == null) {
    		// Created with an initial capacity of 5 and a load factor of 0.75.
    		_attributeMap = new HashMap(5, (float).75);
    	}
    	return _attributeMap;
    }
    
    /**
     * True as soon as the map exists, even when it is empty.
     */
    private boolean attributesExist() 
    {
    	if (_attributeMap != null) {
    		return true;
    	}
    	return false;
    }

	public Alignment getHeaderAlignment() {
		return _headerAlignment;
	}

	public void setHeaderAlignment(Alignment alignment) {
		this._headerAlignment = alignment;
	}

    public boolean isUseCustomTwsitie() {
        return this._useCustomTwsitie; 
    }

    public void setUseCustomTwsitie(boolean useCustomTwsitie) {
        this._useCustomTwsitie = useCustomTwsitie; 
    }

    public String getItemName() {
        return this._itemName;    
    }
    
    public void setItemName(String itemName) {
        this._itemName = itemName;
    }

}
