package com.ibm.rcp.ui.viewers.tile;

/**
 * This class represents column info that can be used to specify details of the columns. As well as
 * the text for the columns in the tile.
 */
public class TileColumnInfo {

	/**
	 * Plain value holder. The defaults are no display text, not resolved online, visible, position
	 * 0, not top, no alias and isColor false.
	 */
	private String _displayText = null;

	private boolean _isResolveOnline = false;

	private boolean _isHidden = false;

	private int _position = 0;

	private boolean _isTop = false;

	private String _alias = null;
	
	private boolean _isColor = false;

	/**
	 * Instantiates a new TileColumnInfo.
	 */
	public TileColumnInfo() {
	}

	/**
	 * Instantiates a new TileColumnInfo.
	 * 
	 * @param displayText
	 *            the display text
	 */
	public TileColumnInfo(String displayText) {
		// Same as the full constructor with position 0 and every flag false.
		this(displayText, false, false, 0, false);
	}

	/**
	 * Instantiates a new TileColumnInfo.
	 * 
	 * @param displayText
	 *            the display text
	 * @param isResolveOnline
	 *            the isResolveOnline
	 * @param isHidden
	 *            the isHidden
	 * @param position
	 *            the position
	 * @param isTop
	 *            the isTop
	 */
	public TileColumnInfo(String displayText, boolean isResolveOnline, boolean isHidden,
			int position, boolean isTop) {
		// No constructor sets the alias or the color flag; only setAlias and setIsColor change
		// them.
		this._displayText = displayText;
		this._isResolveOnline = isResolveOnline;
		this._isHidden = isHidden;
		this._position = position;
		this._isTop = isTop;
	}

	/**
	 * Gets the displayText.
	 * 
	 * @return the displayText
	 */
	public String getDisplayText() {
		return _displayText;
	}

	/**
	 * Sets the displayText.
	 * 
	 * @param displayText
	 *            the new displayText
	 */
	public void setDisplayText(String displayText) {
		this._displayText = displayText;
	}

	/**
	 * Get the hidden flag
	 * 
	 * @return true if the tile column should be hidden
	 */
	public boolean getHidden() {
		return _isHidden;
	}

	/**
	 * Sets the hidden flag.
	 * 
	 * @param hide
	 *            the hide
	 */
	public void setHidden(boolean hide) {
		this._isHidden = hide;
	}

	/**
	 * Get the resolution flag
	 * 
	 * @return true if the value should be resolved against the server
	 */
	public boolean getResolveOnline() {
		return _isResolveOnline;
	}

	/**
	 * Sets the resolution flag.
	 * 
	 * @param resolve
	 *            the resolve
	 */
	public void setResolveOnline(boolean resolve) {
		this._isResolveOnline = resolve;
	}

	/**
	 * Gets the top flag.
	 *
	 * @return the top
	 */
	public boolean getTop() {
		return _isTop;
	}

	/**
	 * Sets flag indicating whether the column is in the top area(header) for the tile card.
	 * 
	 * @param top
	 *            the top
	 */
	public void setTop(boolean top) {
		this._isTop = top;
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
	 * Sets the position.
	 * 
	 * @param position
	 *            the position
	 */
	public void setPosition(int position) {
		// There is no range check; any int, including 0 and negatives, is stored as given.
		this._position = position;
	}

	/**
	 * Gets the alias.
	 * 
	 * @return the alias
	 */
	public String getAlias() {
		return _alias;
	}

	/**
	 * Sets the alias.
	 * 
	 * @param alias
	 *            the alias
	 */
	public void setAlias(String alias) {
		this._alias = alias;
	}

	/**
	 * False unless setIsColor(true) has been called.
	 */
	public boolean isColor() {
		return _isColor;
	}

	public void setIsColor(boolean color) {
		_isColor = color;
	}

}
