package com.ibm.rcp.bizcard.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Use an instance of this class to modify the style of the Business Card.
 * 
 *
 */
public class BusinessCardConfig
{
	/** No style bits set */
	static public final int NONE                = 0x0000;	

	/** If set the link area is shown. */
	static public final int SHOW_LINK = 0x0001;
	/** Set default expanded Business Card */
	static public final int EXPANDED_CARD = 0x0002;
	/** Set default minimized Business Card */
	static public final int MININIZED_CARD = 0x0004;
	/** If set it's only a hover area with link */
	static public final int HOVER               = 0x0008;
	/** If set the Business Card is closable */
	static public final int CLOSABLE = 0x0010; 
	/** If set show a simple card. */
	static public final int SIMPLE = 0x0020;
	/** If set don't get a default menu. */
	static public final int CUSTOM_MENU = 0x0040;
	
	
	/** 
	 * If set the ipc used is the icard ipc.
	 */
	static public final int ISCARD = 0x0100;
	
	/** 
	 * If set the ipc used is the contact ipc.
	 */
	static public final int ISCONTACT = 0x1000;
	
	/**
	 * If set a link area will not wrap the links. So all are in one row.
	 */
	static public final int NOWRAP = 0x10000;

	/**
	 * Bitwise OR of the constants above, e.g. SHOW_LINK | CLOSABLE gives 0x0011.
	 */
	private int style;
	/**
	 * -1 means no fixed width has been set.
	 */
	private int _cardWidth = -1;
	/**
	 * Created on the first addMessage, so it stays null until a message is added.
	 */
	private ArrayList _messages = null;
	
	public BusinessCardConfig (int style)
	{
		this.style = style;
	}
	
	public int getStyle ()
	{
		return this.style;
	}
	
	public void setStyle (int style)
	{
		this.style = style;
	}

	/**
	 * Enables or disables the link area.
	 * 
	 * @param enable Display the link area.
	 */
	public void setLinkAreaEnabled(boolean enable)
	{
		// Only the SHOW_LINK bit changes; all other style bits are kept.
		if (enable)
			style |= SHOW_LINK;
		else
			style &= ~SHOW_LINK;
	}
	
	/**
	 * Boolean value indicating if the default linkArea is enabled. 
	 * 
	 * @return boolean Enablement state.
	 */
	public boolean isLinkAreaEnabled()
	{
		return (style & SHOW_LINK) != 0;
	}
	
	
	/**
	 * Boolean value indicating if the Card is closable. 
	 * 
	 * @return boolean Enablement state.
	 */
	public boolean isClosableEnabled()
	{
		return (style & CLOSABLE) != 0;
	}
	
	/**
	 * Sets the fixed width of the card.
	 * 
	 * @param width  fixed width desired
	 */
	public void setFixedWidth(int width) {		
		_cardWidth = width;
	}

	/**
	 * Returns the current fixed width for the card
	 * 
	 * @return the current fixed width
	 */
	public int getFixedWidth() {		
		return _cardWidth;
	}

	/**
	 * Add a Message to the list of Messages.
	 * 
	 * @param msg message added to the list
	 */
	public void addMessage (String msg)
	{
		if (this._messages == null)
			this._messages = new ArrayList();
		
		this._messages.add(msg);
	}
	
	/**
	 * The list of messages added so far.
	 * 
	 * @return list of messages, or null if none were added
	 */
	public List getMessages ()
	{
		// Returns the internal list itself, so changes made by the caller also change this config.
		// The result is null when no message was added.
		return _messages;
	}
}
