package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * nsIBoxObject
 */
public class nsIBoxObject extends nsISupports {
	/**
	 * Native: NS_IBOXOBJECT_IID_STRING
	 */
	public static final String NS_IBOXOBJECT_IID_STRING = "ce572460-b0f2-4650-a9e7-c53a99d3b6ad"; //$NON-NLS-1$
	/**
	 * Native: NS_IBOXOBJECT_IID
	 */
	public static final nsID NS_IBOXOBJECT_IID = new nsID(NS_IBOXOBJECT_IID_STRING);
	/**
	 * Highest vtable slot called here. Each literal index from 3 to 19 must equal the native slot,
	 * because none is derived from declaration order.
	 */
	static final int LAST_METHOD_ID = 19;

	/**
	 * @param address the XPCOM address of the object
	 */
	public nsIBoxObject(int address) {
		super(address);
	}

	/**
	 * Native: GetElement
	 * <br> Method id: 3
	 *
	 * @param  element [out] (nsIDOMElement**)
	 * @return  (nsresult)
	 */
	public int GetElement(int[] element) {
		return XPCOM.VtblCall(3, getAddress(), element);
	}

	/**
	 * Native: GetX
	 * <br> Method id: 4
	 *
	 * @param  x [out] (int32_t*)
	 * @return  (nsresult)
	 */
	public int GetX(int[] x) {
		// The position and size getters write their value into element 0 of the passed array,
		// which needs length at least 1.
		return XPCOM.VtblCall(4, getAddress(), x);
	}

	/**
	 * Native: GetY
	 * <br> Method id: 5
	 *
	 * @param  y [out] (int32_t*)
	 * @return  (nsresult)
	 */
	public int GetY(int[] y) {
		return XPCOM.VtblCall(5, getAddress(), y);
	}

	/**
	 * Native: GetScreenX
	 * <br> Method id: 6
	 *
	 * @param  screenX [out] (int32_t*)
	 * @return  (nsresult)
	 */
	public int GetScreenX(int[] screenX) {
		return XPCOM.VtblCall(6, getAddress(), screenX);
	}

	/**
	 * Native: GetScreenY
	 * <br> Method id: 7
	 *
	 * @param  screenY [out] (int32_t*)
	 * @return  (nsresult)
	 */
	public int GetScreenY(int[] screenY) {
		return XPCOM.VtblCall(7, getAddress(), screenY);
	}

	/**
	 * Native: GetWidth
	 * <br> Method id: 8
	 *
	 * @param  width [out] (int32_t*)
	 * @return  (nsresult)
	 */
	public int GetWidth(int[] width) {
		return XPCOM.VtblCall(8, getAddress(), width);
	}

	/**
	 * Native: GetHeight
	 * <br> Method id: 9
	 *
	 * @param  height [out] (int32_t*)
	 * @return  (nsresult)
	 */
	public int GetHeight(int[] height) {
		return XPCOM.VtblCall(9, getAddress(), height);
	}

	/**
	 * Native: GetPropertyAsSupports
	 * <br> Method id: 10
	 *
	 * @param  propertyName  (const PRUnichar*)
	 * @param  _retval [out] (nsISupports**)
	 * @return  (nsresult)
	 */
	public int GetPropertyAsSupports(char[] propertyName, int[] _retval) {
		// propertyName is passed as a bare wide-character pointer with no length, so the char
		// array must end with a 0 char. For example, "id" becomes {'i','d',0}.
		return XPCOM.VtblCall(10, getAddress(), propertyName, _retval);
	}

	/**
	 * Native: SetPropertyAsSupports
	 * <br> Method id: 11
	 *
	 * @param  propertyName  (const PRUnichar*)
	 * @param  value  (nsISupports*)
	 * @return  (nsresult)
	 */
	public int SetPropertyAsSupports(char[] propertyName, int value) {
		// value is the raw address of an nsISupports object.
		return XPCOM.VtblCall(11, getAddress(), propertyName, value);
	}

	/**
	 * Native: GetProperty
	 * <br> Method id: 12
	 *
	 * @param  propertyName  (const PRUnichar*)
	 * @param  _retval [out] (nsAString&)
	 * @return  (nsresult)
	 */
	public int GetProperty(char[] propertyName, int[] _retval) {
		return XPCOM.VtblCall(12, getAddress(), propertyName, _retval);
	}

	/**
	 * Native: SetProperty
	 * <br> Method id: 13
	 *
	 * @param  propertyName  (const PRUnichar*)
	 * @param  propertyValue  (const PRUnichar*)
	 * @return  (nsresult)
	 */
	public int SetProperty(char[] propertyName, char[] propertyValue) {
		// Both the name and the value are zero-terminated char arrays.
		return XPCOM.VtblCall(13, getAddress(), propertyName, propertyValue);
	}

	/**
	 * Native: RemoveProperty
	 * <br> Method id: 14
	 *
	 * @param  propertyName  (const PRUnichar*)
	 * @return  (nsresult)
	 */
	public int RemoveProperty(char[] propertyName) {
		// The name follows the same zero-terminated rule as the other property methods.
		return XPCOM.VtblCall(14, getAddress(), propertyName);
	}

	/**
	 * Native: GetParentBox
	 * <br> Method id: 15
	 *
	 * @param  parentBox [out] (nsIBoxObject**)
	 * @return  (nsresult)
	 */
	public int GetParentBox(int[] parentBox) {
		// The parent, child and sibling getters write a raw nsIBoxObject address into element 0.
		return XPCOM.VtblCall(15, getAddress(), parentBox);
	}

	/**
	 * Native: GetFirstChild
	 * <br> Method id: 16
	 *
	 * @param  firstChild [out] (nsIBoxObject**)
	 * @return  (nsresult)
	 */
	public int GetFirstChild(int[] firstChild) {
		return XPCOM.VtblCall(16, getAddress(), firstChild);
	}

	/**
	 * Native: GetLastChild
	 * <br> Method id: 17
	 *
	 * @param  lastChild [out] (nsIBoxObject**)
	 * @return  (nsresult)
	 */
	public int GetLastChild(int[] lastChild) {
		return XPCOM.VtblCall(17, getAddress(), lastChild);
	}

	/**
	 * Native: GetNextSibling
	 * <br> Method id: 18
	 *
	 * @param  nextSibling [out] (nsIBoxObject**)
	 * @return  (nsresult)
	 */
	public int GetNextSibling(int[] nextSibling) {
		return XPCOM.VtblCall(18, getAddress(), nextSibling);
	}

	/**
	 * Native: GetPreviousSibling
	 * <br> Method id: 19
	 *
	 * @param  previousSibling [out] (nsIBoxObject**)
	 * @return  (nsresult)
	 */
	public int GetPreviousSibling(int[] previousSibling) {
		return XPCOM.VtblCall(19, getAddress(), previousSibling);
	}
}
