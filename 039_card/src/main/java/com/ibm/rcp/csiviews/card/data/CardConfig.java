/*
 * Holds a card's display options as one int of bit flags, plus a few plain settings: a fixed
 * width, a card type code, a tracking ID and a list of messages created on first use. Callers set
 * or test single flags through the style helpers, or replace the whole word with setStyle.
 */
package com.ibm.rcp.csiviews.card.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Used to store all the configuration information.
 * 
 */
public class CardConfig {
	
	/**
	 * Each flag is a separate bit, so flags combine with OR, as in SHOW_LINK | CLOSABLE = 0x11.
	 */
	public static final int NONE            = 0x00;
	public static final int SHOW_LINK       = 0x01;
	public static final int EXPANDED_CARD   = 0x02;
	public static final int MININIZED_CARD  = 0x04;
	public static final int HOVER           = 0x08;
	public static final int CLOSABLE        = 0x10;
	public static final int SIMPLE          = 0x20;
	public static final int CUSTOM_MENU     = 0x40;
	
	/**
	 * ISCARD, ISCONTACT and NOWRAP sit in higher bits and do not overlap the display flags above.
	 */
	public static final int ISCARD      	= 0x100;
	public static final int ISCONTACT		= 0x1000;
	
	public static final int NOWRAP			= 0x10000;
	
	private int style;
	
	/**
	 * The default of 0 equals REDO_CTYPE.
	 */
	private int _cardType = 0;
	
	public static final int REDO_CTYPE = 0;
	public static final int CARD_ACCEPTED_CTYPE = 1;
	
	/**
	 * Stays -1 until setFixedWidth is called, and the setter does not check the value.
	 */
	private int _cardWidth = -1;
	private String _trackCardID = null;
	/**
	 * Stays null until the first addMessage, so getMessages returns null, not an empty list, when
	 * no message was added.
	 */
	private ArrayList<String> _messages = null;
	
	public CardConfig(int style) {
		this.style = style;
	}
	
	public int getStyle() {
		return style;
	}
	
	public void setStyle(int style) {
		this.style = style;
	}
	
	public void setLinkAreaEnabled(boolean enabled) {
		if (enabled) {
			this.style |= SHOW_LINK;
		} else {
			// ANDing with the complement clears only bit 0x01, so a style of 0x11 becomes 0x10.
			this.style &= (~SHOW_LINK);
		}
	}
	
	public boolean isLinkAreaEnabled() {
		if ((this.style & SHOW_LINK) != 0) {
			return true;
		}
		return false;
	}
	
	public boolean isClosableEnabled() {
		if ((this.style & CLOSABLE) != 0) {
			return true;
		}
		return false;
	}
	
	public void setFixedWidth( int width ) {
		this._cardWidth = width;
	}
	
	public int getFixedWidth() {
		return this._cardWidth;
	}

	public void addMessage(String message) {
		if (this._messages == null) {
			_messages = new ArrayList<String>();
		}
		this._messages.add(message);
	}
	
	public List<String> getMessages() {
		// Hands back the stored list itself, so a caller's changes alter this config.
		return this._messages;
    }
	
	public int getCardType() {
		return this._cardType;
	}
	
	public void setCardType(int cardType) {
		this._cardType = cardType;
	}
	
	public void setTrackCardID(String trackCardID) {
		this._trackCardID = trackCardID;
	}
	
	public String getTrackCardID() {
		return this._trackCardID;
	}
}
