/*
 * Keeps one shared registry, reached through getInstance, that maps card ID strings to their
 * CardComposite.
 */
package com.ibm.rcp.csiviews.card.data;

import com.ibm.rcp.csiviews.card.ui.CardComposite;

import java.util.HashMap;

public class CardTracker {

	private static final CardTracker _singleton = new CardTracker();
	/**
	 * Adding an existing ID replaces the earlier card. Lookups of unknown IDs return null. The map
	 * has no locking of its own.
	 */
	private HashMap<String, CardComposite> _cardMap = new HashMap<String, CardComposite>();
	
	private CardTracker() {}
	
	public static CardTracker getInstance() {
		return _singleton;
	}
	
	public void addCard (String cardID, CardComposite card) {
		this._cardMap.put(cardID, card);
	}
	
	public void removeCard (String cardID) {
		this._cardMap.remove(cardID);
	}
	
	public void clearCards () {
		this._cardMap.clear();
	}
	
	public CardComposite getCard (String cardID) {
		return this._cardMap.get(cardID);
	}
}
