package com.ibm.rcp.jface.viewers;

/**
 * Encapsulates options used by find functions 
 * 
 *
 */
public class FindOptions {
	// true = forward, false = backward
	private boolean _isSearchDirectionDown;
	
	// Start position for the find
	// Valid object depend on context of where 
	// options are used.  If null then searched
	// starts from beginning
	private Object _startPostion;
	
	//  The default value of this field is true, meaning 
	//  the table navigates to the next matched element 
	//  continuously.  If you want the table to scan 
	//  only on the root level, you can set this field 
	//  to false.
	private boolean _next;
	
	public boolean isNext() {
		return _next;
	}

	public void setNext(boolean next) {
		this._next = next;
	}

	public Object getStartPostion() {
		return _startPostion;
	}

	public void setStartPostion(Object startPosition) {
		this._startPostion = startPosition;
	}

	/**
	 * Default ctor.  Constructs default FindOptions
	 * with search direction down from beginning
	 *
	 */
	public FindOptions() {
		_isSearchDirectionDown = true;
		_startPostion = null;
		_next = true;
	}
	
	/**
	 * Ctor.  Constructs FindOptions with starting 
	 * search direction 
	 * 
	 * @param searchDirectionDown true if search forward.
	 * false if search backward
	 */
	public FindOptions(boolean searchDirectionDown) {
		// This constructor calls this(), so _next defaults to true and
		// _startPostion to null, as with the no-argument constructor.
		this();
		this._isSearchDirectionDown = searchDirectionDown;
	}
	
	/**
	 * @return true is search forward, false backward
	 */
	public boolean isSearchDirectionDown() {
		return _isSearchDirectionDown;
	}
	/**
	 * Sets search direction
	 * 
	 * @param searchDirectionDown true if search forward.
	 * false if search backward
	 */
	public void setSearchDirectionDown(boolean searchDirectionDown) {
		this._isSearchDirectionDown = searchDirectionDown;
	}
}
