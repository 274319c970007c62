/*
 * Wraps a native XPCOM accessible object, held at a raw address, and turns each of its interface
 * methods into a Java call that forwards to a fixed vtable slot through XPCOM.VtblCall. Slots 0 to
 * 2 belong to nsISupports, so the methods here number from 3 up to LAST_METHOD_ID. Each method
 * returns the native status code, and results come back through the int arrays the caller passes
 * in. The address must point at an object that implements this interface, because the slot numbers
 * only fit that interface's layout.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIAccessible extends nsISupports {

	/**
	 * Highest vtable slot this class calls, the one ScrollToPoint uses at 41; an interface
	 * deriving from this one would number its own methods from 42.
	 */
	static final int LAST_METHOD_ID = 41;

	/** IID string for interface nsIAccessible. */
	public static final String NS_IACCESSIBLE_IID_STRING = "66b110b0-c25a-4784-8623-f6ba40c7cfee";

	/** {@link nsID} for interface nsIAccessible. */
	public static final nsID NS_IACCESSIBLE_IID = new nsID (NS_IACCESSIBLE_IID_STRING);

	/**
	 * @param address The address of a pointer to a XPCOM COM object.
	 */
	public nsIAccessible (int address) {
		super(address);
	}

	public int GetParent (int [] aParent) {
		// Each getter of this shape passes the array to the native method, which puts the result
		// in its first element, so check the returned status before reading aParent[0].
		return XPCOM.VtblCall(3, getAddress(), aParent);
	}

	public int GetNextSibling (int [] aNextSibling) {
		return XPCOM.VtblCall(4, getAddress(), aNextSibling);
	}

	public int GetPreviousSibling (int [] aPreviousSibling) {
		return XPCOM.VtblCall(5, getAddress(), aPreviousSibling);
	}

	public int GetFirstChild (int [] aFirstChild) {
		return XPCOM.VtblCall(6, getAddress(), aFirstChild);
	}

	public int GetLastChild (int [] aLastChild) {
		return XPCOM.VtblCall(7, getAddress(), aLastChild);
	}

	public int GetChildren (int [] aChildren) {
		return XPCOM.VtblCall(8, getAddress(), aChildren);
	}

	public int GetChildCount (int [] aChildCount) {
		return XPCOM.VtblCall(9, getAddress(), aChildCount);
	}

	public int GetIndexInParent (int [] aIndexInParent) {
		return XPCOM.VtblCall(10, getAddress(), aIndexInParent);
	}

	public int GetDOMNode (int [] aIdentifier) {
		return XPCOM.VtblCall(11, getAddress(), aIdentifier);
	}

	public int GetDocument (int [] aIdentifier) {
		return XPCOM.VtblCall(12, getAddress(), aIdentifier);
	}

	public int GetRootDocument (int [] aIdentifier) {
		return XPCOM.VtblCall(13, getAddress(), aIdentifier);
	}

	/**
	 * Unlike the array getters, this one and the getters up to GetKeyboardShortcut, plus GetHelp,
	 * take a plain int that goes through unchanged as a native address, so the caller supplies the
	 * target.
	 */
	public int GetLanguage (int language) {
		return XPCOM.VtblCall(14, getAddress(), language);
	}

	public int GetName (int name) {
		return XPCOM.VtblCall(15, getAddress(), name);
	}

	public int GetValue (int value) {
		return XPCOM.VtblCall(16, getAddress(), value);
	}

	public int GetDescription (int description) {
		return XPCOM.VtblCall(17, getAddress(), description);
	}

	public int GetAccessKey (int accessKey) {
		return XPCOM.VtblCall(18, getAddress(), accessKey);
	}

	public int GetKeyboardShortcut (int keyboardShortcut) {
		return XPCOM.VtblCall(19, getAddress(), keyboardShortcut);
	}

	public int GetRole (int [] aRole) {
		return XPCOM.VtblCall(20, getAddress(), aRole);
	}

	/**
	 * One call fills two outputs: the state in aState[0] and the extra state in aExtraState[0].
	 */
	public int GetState (int [] aState, int [] aExtraState) {
		return XPCOM.VtblCall(21, getAddress(), aState, aExtraState);
	}

	public int GetHelp (int aHelp) {
		return XPCOM.VtblCall(22, getAddress(), aHelp);
	}

	public int GetFocusedChild (int [] aFocusedChild) {
		return XPCOM.VtblCall(23, getAddress(), aFocusedChild);
	}

	public int GetAttributes (int [] aAttributes) {
		return XPCOM.VtblCall(24, getAddress(), aAttributes);
	}

	/**
	 * Returns NS_ERROR_NOT_IMPLEMENTED without any native call, so the three arrays keep whatever
	 * the caller put in them and slot 25 is never reached.
	 */
	public int GroupPosition (int [] aGroupLevel, int [] aSimilarItemsInGroup, int [] aPositionInGroup) {
		return XPCOM.NS_ERROR_NOT_IMPLEMENTED;
	}

	/**
	 * x and y go by value ahead of the output array, in the argument order of the native slot.
	 */
	public int GetChildAtPoint (int x, int y, int [] _retval) {
		return XPCOM.VtblCall(26, getAddress(), x, y, _retval);
	}

	public int GetDeepestChildAtPoint (int x, int y, int [] _retval) {
		return XPCOM.VtblCall(27, getAddress(), x, y, _retval);
	}

	public int GetChildAt (int aChildIndex, int [] _retval) {
		return XPCOM.VtblCall(28, getAddress(), aChildIndex, _retval);
	}

	public int GetRelationByType (int aRelationType, int [] _retval) {
		return XPCOM.VtblCall(29, getAddress(), aRelationType, _retval);
	}

	public int GetRelations (int [] _retval) {
		return XPCOM.VtblCall(30, getAddress(), _retval);
	}

	/**
	 * One call fills four arrays; with a one-element array for each, read x[0], y[0], width[0] and
	 * height[0] only after a success status.
	 */
	public int GetBounds (int [] x, int [] y, int [] width, int [] height) {
		return XPCOM.VtblCall(31, getAddress(), x, y, width, height);
	}

	public int SetSelected (int isSelected) {
		return XPCOM.VtblCall(32, getAddress(), isSelected);
	}

	/**
	 * These three calls pass only the object address and report nothing but the status.
	 */
	public int ExtendSelection () {
		return XPCOM.VtblCall(33, getAddress());
	}

	public int TakeSelection () {
		return XPCOM.VtblCall(34, getAddress());
	}

	public int TakeFocus () {
		return XPCOM.VtblCall(35, getAddress());
	}

	public int GetActionCount (int [] _retval) {
		return XPCOM.VtblCall(36, getAddress(), _retval);
	}

	/**
	 * index picks the action, and GetActionCount reports how many there are; name is a plain int
	 * passed through as an address, like GetName's parameter.
	 */
	public int GetActionName (int index, int name) {
		return XPCOM.VtblCall(37, getAddress(), index, name);
	}

	public int GetActionDescription (int index, int description) {
		return XPCOM.VtblCall(38, getAddress(), index, description);
	}

	public int DoAction (int index) {
		return XPCOM.VtblCall(39, getAddress(), index);
	}

	public int ScrollTo (int scrollType) {
		return XPCOM.VtblCall(40, getAddress(), scrollType);
	}

	public int ScrollToPoint (int scrollType, int x, int y) {
		// Last slot of the interface, equal to LAST_METHOD_ID.
		return XPCOM.VtblCall(41, getAddress(), scrollType, x, y);
	}

}
