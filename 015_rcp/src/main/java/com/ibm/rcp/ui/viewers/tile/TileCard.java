package com.ibm.rcp.ui.viewers.tile;

import com.ibm.rcp.ui.viewers.ViewerPlugin;
import com.ibm.rcp.ui.viewers.internal.ViewersMessages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.accessibility.AccessibleListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoaderEvent;
import org.eclipse.swt.graphics.ImageLoaderListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Item;
import org.eclipse.ui.progress.UIJob;

/**
 * One card in a TileWidget. Each paint renders into an off-screen image and records where every
 * string landed, so getTextAtPoint answers for the most recent paint only.
 */
public class TileCard extends Item implements AccessibleListener, ImageLoaderListener, DisposeListener {

	private static final int DEFAULT_LIVENAME_SIZE = 16;

	private static final int TOP_SHADOW_MARGIN = 1;
	
	private static final int SIDE_SHADOW_MARGIN = 2;
	
	private static final int BOTTOM_SHADOW_MARGIN = 3;
	
	protected static final int FOCUSED_MARGIN = 1;

	private static final int TOP_BOTTOM_MARGINE_SIZE = 12;

	private static final int LEFT_RIGHT_MARGINE_SIZE = 18;

	private static final int PICTURE_SIZE = 37;

	private static final int TOPCELL_SIZE = 87;
	
	private static final int TEXT_MARGIN_SIZE = 3;

	private int _maxTopPosition = 0;

	// text objects painted on the card, used to find the text at a point
	private List _textLocations = new ArrayList();

	public static final String DATA_ELEMENT_NAME = "element";

	private static final String _defaultPhoto = "icons/photo.gif";

	private static final String TILE_VIEW_DEFAULT_PHOTO = "com.ibm.rcp.tilecardphoto";

	private static final Logger _logger = Logger.getLogger(TileCard.class.getName());

	Image _picture = null;
	private Image _loadedPicture = null;
	private Rectangle imageRect = null;
	

	boolean _isSelected = false;

	Color _activeForeground = null;

	Color _activeBackground = null;

	Font _activeFont = null;

	List _dataFields = null;

	String _livename = null;

	int _livenameStatus;
	
	String _livenameText;
		
	Image _livenameIcon = null;

	List _topDisplayItems = new ArrayList();

	int _position = 0;

	TileWidget _parent = null;

	boolean _isFetching = false;

	private boolean _needAction = false;

	private boolean isTopCustomizated = false;

	private Color[] topCustomizated = null;

	private boolean isPrivate = false;

	private static final int PRIVATE_BORDER = 2;
	
	/**
	 * The Class DisplayItem.
	 */
	private class DisplayItem implements Comparable {

		int position = -1;

		String data = null;

		String fieldname = null;
		
		boolean isLivename = false;

		public DisplayItem(String data) {
			this(data, false);
		}
		
		public DisplayItem(String data, boolean isLivename) {
			this(null, data, -1, isLivename);
		}
		
		public DisplayItem(String fieldname, String data, int position, boolean isLivename) {
			if (_logger.isLoggable(Level.FINEST))
				_logger.log(Level.FINEST, "fieldname = {0}, data = {1}, pos = {2}, isLivename = {3}", new Object[] {fieldname, data, new Integer(position),
						isLivename ? "true" : "false" });
			this.data = data;
			this.isLivename = isLivename;
			this.fieldname = fieldname;
			this.position = position;
		}

		/**
		 * Gets the string.
		 * 
		 * @return the data or null
		 */
		public String getString() {
			return data;
		}

		/**
		 * Gets the fieldname.
		 * 
		 * @return fieldname
		 */
		public String getFieldname() {
			return fieldname;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Comparable#compareTo(java.lang.Object)
		 */
		public int compareTo(Object object) {
			// Orders by position ascending, so unset items (-1) sort ahead of numbered ones. Equal
			// positions give 0, and Collections.sort is stable, so items sharing a position keep
			// their insertion order.
			int val = -1;
			int comparePos = ((DisplayItem) object).position;
			if (comparePos == -1) {
				comparePos
				= -1;
			}
			if (position > comparePos)
				val = 1;
			else if (position == comparePos)
				val = 0;
			return val;
		}

		/**
		 * Gets the position.
		 *
		 * @return position
		 */
		public int getPosition() {
			return position;
		}
	}

	/**
	 * This method saves the color information of top Cell .
	 * 
	 * @param colors
	 */
	public void setTopCustomizated(Color[] colors) {
		this.topCustomizated = colors;
		if (colors != null) {
			isTopCustomizated = true;
		} else {
			isTopCustomizated = false;
		}
	}

	/**
	 * Instantiates a new TileCard.
	 * 
	 * @param parent
	 *            the parent
	 * @param index
	 *            the index
	 */
	public TileCard(TileWidget parent, int index) {
		super(parent, SWT.NONE);
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.log(Level.FINEST, "creating tilecard index = {0} ", new Integer(index));
		}
		parent.addBusinessCard(this, index);
		addDisposeListener(this);
		_parent = parent;
		_position = index;
		// Colors and font are read from the parent once, here; later changes on the parent do not
		// reach this card.
		_activeBackground = _parent.getBackground();
		_activeForeground = _parent.getForeground();
		_activeFont = _parent.getFont();

		_picture = null;
		_dataFields = new ArrayList();
	}

	/**
	 * Gets the position.
	 *
	 * @return the position
	 */
	public int getPosition() {
		return _position;
	}

	/**
	 * Gets the picture.
	 *
	 * @return the picture
	 */
	public Image getPicture() {
		return _picture;
	}
	
	/**
	 * Gets the picture rectangle.
	 *
	 * @return the picture rectangle
	 */
	public Rectangle getPictureRec() {
		return imageRect;
	}

	/**
	 * Adds the.
	 * 
	 * @param fieldname
	 *            the fieldname
	 * @param data
	 *            the data
	 * @param position
	 *            this is the index of the line starting from 1
	 * @param isLivename
	 *            the isLivename
	 */
	public void add(String fieldname, String data, int position, boolean isLivename) {
		if (_logger.isLoggable(Level.FINEST))
			_logger.log(Level.FINEST, "adding, fieldname = {0}", fieldname);
		DisplayItem item = new DisplayItem(fieldname, data, position, isLivename);
		_dataFields.add(item);
	}

	/**
	 * Adds the top information, this is the information thats goes into the
	 * color header.
	 * 
	 * @param data
	 *            the data
	 * @param position
	 *            this is the index of the line starting from 1
	 * @param isLivename
	 *            the isLivename
	 */
	public void addTop(String data, int position, boolean isLivename) {
		_logger.log(Level.FINEST, "adding top, data = {0}", data);
		DisplayItem item = new DisplayItem(null, data, position, isLivename);
		_topDisplayItems.add(item);
		// _maxTopPosition is never lowered, not even by clearItems; it bounds the loop over header
		// positions in paintTopCellData.
		if (position > _maxTopPosition) {
			if (_logger.isLoggable(Level.FINEST))
				_logger.log(Level.FINEST, "maxTopPosition = {0}", new Integer(position));
			_maxTopPosition = position;
		}
	}

	/**
	 * Clearing _textLocations makes getTextAtPoint return null until the next paint; dropping the
	 * picture lets the header go away when no top items remain.
	 */
	public void clearItems() {
	    _picture = null;
	    _dataFields.clear();
		_topDisplayItems.clear();
		_textLocations.clear();
	}

	/**
	 * Checks for top cell.
	 * 
	 * @return true, if successful
	 */
	private boolean hasTopCell() {
		boolean hasTopcell = false;
		// The header is drawn only with a picture or at least one top item. Once paintTopCellData
		// has stored the theme default photo in _picture, this stays true until clearItems or
		// setPicture replaces it.
		if (_picture != null || _topDisplayItems.size() > 0) {
			hasTopcell = true;
		}
		return hasTopcell;
	}

	/**
	 * Gets the livename element key.
	 * 
	 * @param status
	 *            the status
	 * @return the livename element key
	 */
	private int getLivenameElementKey(int status) {
		int elementKey = 3;
		// Any positive status maps to 4; zero and negative map to 3.
		if (status > 0) {
			elementKey = 4;
		}
		return elementKey;
	}

	/**
	 * Paint.
	 * 
	 * @param event
	 *            the gc to paint on
	 * @param paintArea
	 *            the area
	 * @param info
	 *            the info
	 * @param skin
	 *            the skin
	 */
	public void paint(GC event, Rectangle paintArea, TileCardInfo info, TileSkin skin) {
		if (_logger.isLoggable(Level.FINEST))
			_logger.log(Level.FINEST, "painting paintArea = {0}", paintArea.toString());

		// Cleared first so hit testing only sees text from this paint.
		_textLocations.clear();
		// Everything is drawn into an off-screen image the size of the paint area and copied to
		// the target GC in one drawImage call. The image and its GC are created per paint and
		// disposed at the end.
		Image offScreen = new Image(_parent.getDisplay(), paintArea.width, paintArea.height);
		GC gc = new GC(offScreen, _parent.getStyle());
		
		gc.setBackground( skin.bgColor[0][0] );
		gc.fillRectangle( 0, 0, paintArea.width, paintArea.height );
		
		// the clipping rectangle for the tilecard
		// we need all of this to take into account the selected state
		Rectangle clip = new Rectangle(0, 0, paintArea.width - 2 * SIDE_SHADOW_MARGIN, paintArea.height - TOP_SHADOW_MARGIN - BOTTOM_SHADOW_MARGIN);
		// For a 200x150 paint area the clip is 0,0 196x146, leaving out 2 px per side, 1 px at the
		// top and 3 px at the bottom.
		gc.setClipping(clip);
		
		// the resized clipping rectangle for the inside of the tilecard
		clip.x = FOCUSED_MARGIN;
		// The rectangle is shrunk only after setClipping. With the example above it becomes 1,1
		// 194x144, the area the cells and border use.
		clip.y = TOP_SHADOW_MARGIN;
		clip.width -= (FOCUSED_MARGIN + SIDE_SHADOW_MARGIN - 1);
		clip.height -= (TOP_SHADOW_MARGIN + FOCUSED_MARGIN);

		boolean hasTopCell = hasTopCell();
		_logger.log(Level.FINEST, "hasTopCell = {0}", hasTopCell ? "true" : "false");
		if (hasTopCell) {
			// The bottom cell starts TOPCELL_SIZE below clip.y: in the example at y 88, and 144 -
			// 88 = 56 high. The top area is clip.y + TOPCELL_SIZE high, here 88.
			skin.drawBottomCell(gc, new Rectangle(clip.x, clip.y + TOPCELL_SIZE, clip.width, clip.height - (clip.y + TOPCELL_SIZE)), info);
			Rectangle areaTop = new Rectangle(clip.x, clip.y, clip.width, clip.y + TOPCELL_SIZE);
			if(isTopCustomizated)
				skin.drawTopCell(gc, areaTop, info,topCustomizated);
			else
				skin.drawTopCell(gc, areaTop, info,null);
		} else {
			skin.drawBottomCell(gc, new Rectangle(clip.x, clip.y, clip.width, clip.height), info);
		}
		
		// The border comes after both cells so it lies over their edges; text comes later so the
		// border does not cover it.
		skin.drawBorder(gc, clip, info);

		if (hasTopCell) {
			paintTopCellData(gc, skin, info, clip);
		}

		// Text coordinates count from the image origin, not from clip.x and clip.y. Bottom lines
		// start at 18,12, or at 18,99 below a header.
		int y = TOP_BOTTOM_MARGINE_SIZE;
		int x = LEFT_RIGHT_MARGINE_SIZE;
		
		if (hasTopCell) {
			y += TOPCELL_SIZE;
		}
		
		List dataFields = _dataFields;
		// Sorts _dataFields itself, in place, by position.
		Collections.sort(dataFields);
		for (Iterator iter = dataFields.iterator(); iter.hasNext();) {
			DisplayItem item = (DisplayItem) iter.next();
			// A field that does not fit is skipped rather than ending the loop, so a later,
			// shorter field can still be drawn. Null and empty strings are skipped too.
			if (item.getString() != null && item.getString().length() > 0 && canDisplayTextOnBottomCell(y, skin.textExtend(gc, item.getString(), info, 2).y, clip)) {
				// Width stops 18 px short of the clip's right edge: 194 - (18 - 1) - 18 = 159 in
				// the example.
				Rectangle paintingRec = new Rectangle(x, y, clip.width - (x - clip.x) - LEFT_RIGHT_MARGINE_SIZE,
						clip.height - (y - clip.y));
				int lineheight = drawText(gc, skin, item.getString(), paintingRec, info, 2).y;
				y += lineheight + TEXT_MARGIN_SIZE;
			}
		}

		// Placed 2 px right and 1 px down in the target, matching the side shadow and focus
		// margins.
		event.drawImage(offScreen, paintArea.x + SIDE_SHADOW_MARGIN, paintArea.y + FOCUSED_MARGIN);
		offScreen.dispose();
		gc.dispose();

	}
	
	/**
	 * Records every drawn non-null string with its area for getTextAtPoint. Returns that area's
	 * width and height as reported by the skin, not the requested rectangle. The skin must return
	 * a TextObject with a paint area set.
	 */
	protected Point drawText(GC gc, TileSkin skin, String text, Rectangle paintArea, TileCardInfo info, int key) {
		TextObject textObject = skin.drawText(gc, text, paintArea, info, key);
		
		if (text != null) {
			_textLocations.add(textObject);
		}
		
		return new Point(textObject.getPaintArea().width, textObject.getPaintArea().height);
		
	}

	/**
	 * Paint top cell data.
	 * 
	 * @param gc
	 *            the gc
	 * @param skin
	 *            the skin
	 * @param info
	 *            the info
	 * @param area
	 *            the area
	 */
	private void paintTopCellData(GC gc, TileSkin skin, TileCardInfo info, Rectangle area) {
		// Sorting in place also fixes the order in which getMultipleStrings joins items and
		// buildAccessiblityString lists them.
		List topItems = _topDisplayItems;
		Collections.sort(topItems);
	
		int y = TOP_BOTTOM_MARGINE_SIZE;
		int x = LEFT_RIGHT_MARGINE_SIZE;
		
		// position 1
		Object onoff = null;
		// Position 1 is the first header line: all its items are joined with ", " and drawn with
		// key 3.
		String text = getMultipleStrings(1);
		if (text != null ) {
			String privateStr = ViewersMessages.getString("str.privatecontacts.hint");
			
			Rectangle paintingRec;
			// y is still 12 here. Lines starting above 52, the picture's top 12 plus its 40 px
			// height, lose 40 px so they end before the picture.
			if(y<52){
				paintingRec = new Rectangle(x, y, area.width - (x - area.x) - LEFT_RIGHT_MARGINE_SIZE - 40,
						area.height - (y - area.y));
			}else{
				paintingRec = new Rectangle(x, y, area.width - (x - area.x) - LEFT_RIGHT_MARGINE_SIZE,
						area.height - (y - area.y));
			}
			
			// draw text for position 1
			int height;
			
			if (isPrivate) {
				// leave room for the private hint
				int length = gc.textExtent(privateStr).x + 2;
				paintingRec.width -= length; 
			}
			
			Point data = drawText(gc, skin, text, paintingRec, info, 3);
			// The private hint starts where the drawn name actually ended, not at the end of the
			// narrowed rectangle.
			x += data.x;
			height = data.y;
			
			if (isPrivate) {
				Rectangle rect = new Rectangle(x, y, gc.textExtent(privateStr).x,paintingRec.height);
				drawText(gc, skin, privateStr, rect, info, 1);
			}
			
			// Only the name height is added here; the line gap is added after the picture step.
			y += height;
			
		}
		
		// display picture
		x = LEFT_RIGHT_MARGINE_SIZE;
		// The theme default is kept in _picture, so later paints, getPicture and hasTopCell see it
		// until clearItems or setPicture.
		if (_picture == null) {
			_picture = ViewerPlugin.getThemeImage(TILE_VIEW_DEFAULT_PHOTO, _defaultPhoto);
		}
		if (_picture != null) {
			// drawPicture gets only a position; width and height are passed as 0.
			skin.drawPicture(gc, _picture, new Rectangle(area.width - LEFT_RIGHT_MARGINE_SIZE - 40, TOP_BOTTOM_MARGINE_SIZE, 0, 0),
					info);
			// imageRect is kept in the parent's coordinates by adding this tile's location, while
			// the drawing here is relative to the off-screen image. It keeps its old value when no
			// picture is available.
			Rectangle col = _parent.getTileLocation(getPosition());
			imageRect = new Rectangle(col.x+area.width - LEFT_RIGHT_MARGINE_SIZE - 40, col.y+TOP_BOTTOM_MARGINE_SIZE,
					40, 40);
		}

		
		y += TEXT_MARGIN_SIZE;
		// Header lines 2 and up end at the first one that does not fit, whereas the bottom cell
		// skips a line and continues.
		for (int i = 2; i <= _maxTopPosition; i++) {
			text = getMultipleStrings(i);


			if (!canDisplayTextOnTopCell(y, skin.textExtend(gc, text, info, 1).y)) {
				break;
			}

			Rectangle paintingRec;
			if(y<52){
				paintingRec = new Rectangle(x, y, area.width - (x - area.x) - LEFT_RIGHT_MARGINE_SIZE - 40,
						area.height - (y - area.y));
			}else{
				paintingRec = new Rectangle(x, y, area.width - (x - area.x) - LEFT_RIGHT_MARGINE_SIZE,
						area.height - (y - area.y));
			}
			
			int	height = drawText(gc, skin, text, paintingRec, info, 1).y;
			y += height + TEXT_MARGIN_SIZE;
		}

		// livename icon and text
		
		int livenameX = x;
		int livenameY = y;
		// The icon is drawn without a fit check. x advances by the icon's width, or by 16 with no
		// icon, so the livename text keeps the same indent either way.
		Point livenameSize = drawLiveNameImage(gc, livenameX, livenameY);
		x += livenameSize.x;

		int elementKey = getLivenameElementKey(_livenameStatus);
		
		text = _livenameText;
		
		if (text != null && canDisplayTextOnTopCell(y, skin.textExtend(gc, text, info, 1).y)) {
			Rectangle paintingRec;
			if(y<52){
				paintingRec = new Rectangle(x, y, area.width - (x - area.x) - LEFT_RIGHT_MARGINE_SIZE - 40,
						area.height - (y - area.y));
			}else{
				paintingRec = new Rectangle(x, y, area.width - (x - area.x) - LEFT_RIGHT_MARGINE_SIZE,
						area.height - (y - area.y));
			}
			
			int height = drawText(gc, skin, text, paintingRec, info, elementKey).y;
			y += height + TEXT_MARGIN_SIZE;
		}
	}

	/**
	 * Header text must end by 87 - 12 = 75 from the image top. At y 60 a 15 px line fits and a 16
	 * px line does not.
	 */
	private boolean canDisplayTextOnTopCell(int y, int textHeight) {
		boolean canDisplay = false;
		// top cell height is 87
		// bottom margin is 12
		if (y + textHeight <= TOPCELL_SIZE - TOP_BOTTOM_MARGINE_SIZE) {
			canDisplay = true;
		}
		return canDisplay;
	}

	/**
	 * y counts from the image top but is compared with the clip's height. With a 144 px clip, text
	 * must end by 132.
	 */
	private boolean canDisplayTextOnBottomCell(int y, int textHeight, Rectangle bounds) {
		boolean canDisplay = false;
		if (y + textHeight <= bounds.height - TOP_BOTTOM_MARGINE_SIZE) {
			canDisplay = true;
		}
		return canDisplay;
	}

	/**
	 * Gets the multiple strings.
	 * 
	 * @param position
	 *            the position
	 * @return the multiple strings
	 */
	private String getMultipleStrings(int position) {
		// Joins the strings of all top items at this position with ", " in list order, skipping
		// empty ones. Returns null when none match. Items must have non-null data, or length()
		// throws NullPointerException.
		boolean firstusage = true;
		String text = null;

		List topItems = _topDisplayItems;
		for (Iterator iter = topItems.iterator(); iter.hasNext();) {
			DisplayItem item = (DisplayItem) iter.next();
			if (item.getString().length() > 0 && item.getPosition() == position) {
				if (firstusage) {
					text = item.getString();
					firstusage = false;
				} else {
					text += ", " + item.getString();
				}

			}
		}
		return text;
	}

	/**
	 * Draw livename image.
	 * 
	 * @param gc
	 *            the gc
	 * @param x
	 *            the x
	 * @param y
	 *            the y
	 * @return the point
	 */
	private Point drawLiveNameImage(GC gc, int x, int y) {
		Point size = null;
		Object liveNameImage = null;
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.log(Level.FINEST, "drawLivenameImage x = ", new Integer(x));
			_logger.log(Level.FINEST, "drawLivenameImage y = ", new Integer(y));
		}
		if (_livenameIcon != null) {
			gc.drawImage(_livenameIcon, x, y);
			size = new Point(_livenameIcon.getBounds().width, _livenameIcon.getBounds().height);			

		} else {
			size = new Point(DEFAULT_LIVENAME_SIZE, DEFAULT_LIVENAME_SIZE);			
		}
		return size;
	}

	/**
	 * Sets the picture.
	 * 
	 * @param picturePath
	 *            the new picture
	 */
	public void setPicture(Image picturePath) {
		if (_logger.isLoggable(Level.FINEST))
			_logger.log(Level.FINEST, "setPicture picture = {0}", picturePath.toString());
		_picture = picturePath;
	}

	/**
	 * Sets the selected.
	 * 
	 * @param selected
	 *            the new selected
	 */
	public void setSelected(boolean selected) {

		_logger.log(Level.FINEST, "setSelected = {0}", selected ? "true" : "false");
		_isSelected = selected;
	}

	/**
	 * Checks if is selected.
	 * 
	 * @return true, if is selected
	 */
	public boolean isSelected() {
		// The answer comes from whether the parent's selection contains this card's
		// DATA_ELEMENT_NAME data, not from the flag setSelected stores.
		return _parent.getSelection().contains(getData(DATA_ELEMENT_NAME));
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.accessibility.AccessibleListener#getName(org.eclipse.swt.accessibility.AccessibleEvent)
	 */
	public void getName(AccessibleEvent event) {
		event.result = buildAccessiblityString();
	}

	/**
	 * Builds the accessiblity string.
	 * 
	 * @return the string
	 */
	private String buildAccessiblityString() {
		// The order is top items, then the livename text only when a livename is also set, then
		// data fields. Each entry is followed by a space, so a non-empty result ends in one. Null
		// data throws NullPointerException.
		StringBuffer buf = new StringBuffer();
		List topItems = _topDisplayItems;
		for (Iterator iterator = topItems.iterator(); iterator.hasNext();) {
			DisplayItem element = (DisplayItem) iterator.next();
			if (element.data.length() > 0) {
				buf.append(element.data);
				buf.append(" " );
			}
		}
		String text = getLiveName();
		if (text != null && _livenameText != null) {
			buf.append(_livenameText);
			buf.append(" ");
		}

		List list = _dataFields;
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			DisplayItem item = (DisplayItem) iterator.next();
			if (item.data.length() > 0) {
				buf.append(item.data);
				buf.append(" ");
			}
		}
		return buf.toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.accessibility.AccessibleListener#getHelp(org.eclipse.swt.accessibility.AccessibleEvent)
	 */
	public void getHelp(AccessibleEvent event) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.accessibility.AccessibleListener#getKeyboardShortcut(org.eclipse.swt.accessibility.AccessibleEvent)
	 */
	public void getKeyboardShortcut(AccessibleEvent event) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.accessibility.AccessibleListener#getDescription(org.eclipse.swt.accessibility.AccessibleEvent)
	 */
	public void getDescription(AccessibleEvent event) {
	}

	/**
	 * Checks if this item is being fetched
	 * 
	 * @return true if is fetching
	 */
	public boolean isFetching() {
		return _isFetching;
	}
/**
 * Sets the fetching information.
 * 
 * @param isFetching true if is fetching.
 */
	public void setFetching(boolean isFetching) {
		_logger.log(Level.FINEST, "isFetching = {0}", isFetching ? "true" : "false");
		_isFetching = isFetching;
	}

	/**
	 * Sets the live name image.
	 *
	 * @param image
	 *            the new live name image
	 */
	public void setLiveNameImage(Image image) {
		_livenameIcon = image;
	}


	/**
	 * Sets the live name status.
	 *
	 * @param status
	 *            the new live name status
	 */
	public void setLiveNameStatus(int status) {
		_livenameStatus = status;
	}
	
	
	/**
	 * Sets the live name text.
	 *
	 * @param livename
	 *            the new live name
	 */
	public void setLiveNameText(String livename) {
		_livenameText = livename;
	}
	
	
	/**
	 * Sets the live name.
	 * 
	 * @param columnText
	 *            the new live name
	 */
	public void setLiveName(String columnText) {
		_logger.log(Level.FINEST, "setLiveName columnText = {0}", columnText);
		_livename = columnText;		
	}

	/**
	 * Gets the live name.
	 * 
	 * @return the live name
	 */
	public String getLiveName() {
		return _livename;
	}

	/**
	 * Gets the tile widget.
	 *
	 * @return tileWidget
	 */
	public TileWidget getTileWidget() {
		return _parent;
	}

	/**
	 * Sets the loaded image as the picture and redraws the card.
	 * 
	 * @param image
	 *            the loaded image
	 */
	public void imageLoaded(final Image image) {
		_picture = image;
		_parent.redraw(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.graphics.ImageLoaderListener#imageDataLoaded(org.eclipse.swt.graphics.ImageLoaderEvent)
	 */
	public void imageDataLoaded(ImageLoaderEvent event) {
		// The Image is created on the calling thread; the redraw goes through a UIJob so it runs
		// on the UI thread.
		ImageData data = event.imageData;
		final TileCard card = this;
		if (data != null && card != null) {
			final Image previous = _loadedPicture;
			_picture = new Image(_parent.getDisplay(), data);
			_loadedPicture = _picture;
			if (_picture == null) {
				return;
			}
			UIJob job = new UIJob(ViewersMessages.getString("str.tilecard.refreshing")) {
				public IStatus runInUIThread(IProgressMonitor progressMonitor) {
					if (previous != null && !previous.isDisposed()) {
						previous.dispose();
					}
					_parent.redraw(card);
					return Status.OK_STATUS;
				}
			};
			job.schedule();
		}

	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.DisposeListener#widgetDisposed(org.eclipse.swt.events.DisposeEvent)
	 */
	public void widgetDisposed(DisposeEvent e) {
		if (_loadedPicture != null && !_loadedPicture.isDisposed()) {
			_loadedPicture.dispose();
		}
	}

	/**
	 * Sets the need action flag of this card.
	 * @param needAction
	 */
	protected void setNeedAction(boolean needAction) {
		_needAction = needAction;
	}
	
	/**
	 * Gets the need action flag of this card.
	 * @return the need action flag
	 */
	protected boolean isNeedAction() {
		return _needAction;
	}
	
	/**
	 * @return the text at a given point
	 * 
	 * @param x
	 * @param y
	 * @param isUnderline - if you are checking for a text that is underlined, set this
	 *                      to true otherwise this method will also return the text if it's just
	 *                      to check the hand cursor over the area
	 */
	protected String getTextAtPoint(int x, int y, boolean isUnderline) {
		Iterator iter = _textLocations.iterator();
		while (iter.hasNext()) {
			TextObject textObject = (TextObject) iter.next();
			// With isUnderline true only truncated texts match; with false any text does. The
			// first match in draw order wins.
			if (textObject.contains(x, y) && !(isUnderline && !textObject.isTrunced())) {
				return textObject.text;
			}
		}
		
		return null;
		
	}
	
	/**
	 * Determine whether the tile card represents a private contact or not.
	 * @return true if a private contact
	 */
	public boolean isPrivate() {
		return isPrivate;
	}
	
	/**
	 * Set the card as private.
	 * @param isPrivate
	 */
	public void setPrivate(boolean isPrivate) {
		this.isPrivate = isPrivate;
	}
	
}
