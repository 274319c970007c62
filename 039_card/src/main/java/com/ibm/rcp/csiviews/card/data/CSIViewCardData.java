package com.ibm.rcp.csiviews.card.data;

import com.ibm.rcp.csiviews.card.api.ICardAction;

/**
 * This class supplies all the information for the Card. In some cases the Card
 * will simply display what is provided, whereas in others there may be
 * processing that goes on within the Card to derive certain information.
 */
public class CSIViewCardData {

	private String _cardName;
	/**
	 * All other fields start as null until their setters are called.
	 */
	private boolean _assigner = false;
	private PersonInfoData[] _who;
	private CardStatus[] _status; 
	private String _dbURL;
	private String _noteID;
	private Object _data;
	private IHoverState _hoverState;
	private String _cardStateSummary;
	private String[] _assignees;
	
	/**
	 * These three fields have package access, unlike the private fields above, so classes in this
	 * package can read and set them directly.
	 */
	ICardAction _statusUpdate; 
	ICardAction[] _actions;
	ICardAction[] _moreActions;
	
	/*
	 * The resource to be displayed in the Card.
	 */
	public void setCardName( String name ) {
		this._cardName = name;
	}
	public String getCardName() {
		return this._cardName;
	}
	
	/*
	 * The Action the performed when status is clicked.
	 */
	public void setStatusAction( ICardAction action ) {
		this._statusUpdate = action;
	}
	public ICardAction getStatusAction() {
		return this._statusUpdate;
	}
	
	
	/*
	 * Specifies whether the assigner will be used to highlight the appropriate
	 * person in the Who section of the Card.
	 */
	public void setAssigner( boolean assigner ) {
		this._assigner = assigner;
	}
	public boolean isAssigner() {
		return this._assigner;
	}

	/*
	 * Sets the information about the People who requested or assigned the 
	 * resource.
	 */
	public void setWho( PersonInfoData[] whos ) {
		// The setters keep the caller's array itself, not a copy. Later changes the caller makes
		// to the array show up in this holder.
		this._who = whos;
	}
	public PersonInfoData[] getWho() {
		return this._who;
	}
	
	/*
	 * Returns the CardStatus objects that relate to the resource's status.
	 */
	public void setStatus( CardStatus[] status ) {
		this._status = status;
	}
	public CardStatus[] getStatus() {
		return this._status;
	}
	
	/*
	 * Controls what types of action exist in the More area.
	 */
	public void setActions( ICardAction[] actions ) {
		this._actions = actions;
	}
	public ICardAction[] getActions() {
		return this._actions;
	}
	
	/*
	 * Controls what types of action exist in the Drop Down.
	 */
	public void setMoreActions( ICardAction[] moreActions ) {
		this._moreActions = moreActions;
	}
	public ICardAction[] getMoreActions() {
		return this._moreActions;
	}
	
	/*
	 * Allows the Fulfiller to navigate to the Content Management record.
	 */
	public void setDBURL( String url ) {
		this._dbURL = url;
	}
	public String getDBURL() {
		return this._dbURL;
	}
	
	/*
	 * Specifies the ID of the Content Management record.
	 */
	public void setNoteID( String noteID ) {
		this._noteID = noteID;
	}
	public String getNoteID() {
		return this._noteID;
	}
	
	/*
	 * Sets extra data beyond what is available in the Content Management Record.  
	 */
	public Object getData() {
		return this._data;
	}
	public void setData( Object data ) {
		this._data = data;
	}
	
	/*
	 * Used to set the summary for the Hover.
	 */
	public String getCardStateSummary() {
		return _cardStateSummary;
	}
	public void setCardStateSummary(String cardStateSummary) {
		this._cardStateSummary = cardStateSummary;
	}
	
	/*
	 * Used to get the assignees.
	 */
	public String[] getAssignees() {
		return _assignees;
	}
	public void setAssignees(String[] assignees) {
		this._assignees = assignees;
	}
	
	/*
	 * Clears certain bits of data on the holder in case the Fulfiller wishes to reuse it.
	 */
	public void clearData() {
		// Resets every field, including the action fields and the hover state, so a reused holder
		// keeps nothing from the previous card.
		_cardName = null;
		_assigner = false;
		_dbURL = null;
		_noteID = null;
		_data = null;
		_cardStateSummary = null;
		_actions = null;
		_moreActions = null;
		_assignees = null;
		_who = null;
		_status = null;
		_statusUpdate = null;
		_hoverState = null;
	}
	
	/**
	 * Return hover state.
	 * 
	 * @return
	 */
	public IHoverState getHoverState() {
	    return _hoverState;
	}
	
	/**
	 * Set the hover state.
	 * 
	 * @param state
	 */
	public void setHoverState( IHoverState state ) {
	    _hoverState = state;
	}
}
