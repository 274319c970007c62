package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Java binding for a native region object; every call goes through the object's native vtable and
 * returns a status code, with results written into caller-supplied out arrays.
 */
public class nsIScriptableRegion extends nsISupports {
	
	/**
	 * Highest vtable slot this class uses. Slots 0 to 2 belong to nsISupports, so the region
	 * methods occupy slots 3 through 18, which is 16 methods.
	 */
	static final int LAST_METHOD_ID = 18;
	
	public static final String NS_ISCRIPTABLEREGION_IID_STRING = "a5f44cc7-2820-489b-b817-ae8a08506ff6"; //$NON-NLS-1$
	/**
	 * Used to ask a native object for this interface, so the string must match the native
	 * interface identifier exactly.
	 */
	public static final nsID NS_ISCRIPTABLEREGION_IID = 	new nsID(NS_ISCRIPTABLEREGION_IID_STRING);

	/**
	 * address is the native interface pointer; it is pointer-sized, which is why the type is
	 * marked long.
	 */
	public nsIScriptableRegion(int /*long*/ address) {
		super(address);
	}
	
	/* virtual void Init (); */
	public int Init() {
		// Slot 3 is the first slot after the three nsISupports slots.
		return XPCOM.VtblCall(3, getAddress());
	}

	/* virtual void SetToRegion (in nsIScriptableRegion aRegion); */
	public int SetToRegion(int /*long*/ aRegion) {
		return XPCOM.VtblCall(4, getAddress(), aRegion);
	}

	/* virtual void SetToRect (in long aX, in long aY, in long aWidth, in long aHeight); */
	public int SetToRect(int aX, int aY, int aWidth, int aHeight) {
		return XPCOM.VtblCall(5, getAddress(), aX, aY, aWidth, aHeight);
	}

	/* virtual void IntersectRegion (in nsIScriptableRegion aRegion); */
	public int IntersectRegion(int /*long*/ aRegion) {
		return XPCOM.VtblCall(6, getAddress(), aRegion);
	}

	/* virtual void IntersectRect (in long aX, in long aY, in long aWidth, in long aHeight); */
	public int IntersectRect(int aX, int aY, int aWidth, int aHeight) {
		return XPCOM.VtblCall(7, getAddress(), aX, aY, aWidth, aHeight);
	}

	/* virtual void UnionRegion (in nsIScriptableRegion aRegion); */
	public int UnionRegion(int /*long*/ aRegion) {
		return XPCOM.VtblCall(8, getAddress(), aRegion);
	}

	/* virtual void UnionRect (in long aX, in long aY, in long aWidth, in long aHeight); */
	public int UnionRect(int aX, int aY, int aWidth, int aHeight) {
		return XPCOM.VtblCall(9, getAddress(), aX, aY, aWidth, aHeight);
	}

	/* virtual void SubtractRegion (in nsIScriptableRegion aRegion); */
	public int SubtractRegion(int /*long*/ aRegion) {
		return XPCOM.VtblCall(10, getAddress(), aRegion);
	}

	/* virtual void SubtractRect (in long aX, in long aY, in long aWidth, in long aHeight); */
	public int SubtractRect(int aX, int aY, int aWidth, int aHeight) {
		return XPCOM.VtblCall(11, getAddress(), aX, aY, aWidth, aHeight);
	}

	/* virtual boolean IsEmpty (); */
	public int IsEmpty(int /*long*/[] _retval) {
		// The native side writes the boolean result into _retval[0], so the array needs at least
		// one element.
		return XPCOM.VtblCall(12, getAddress(), _retval);
	}

	/* virtual boolean IsEqualRegion (in nsIScriptableRegion aRegion); */
	public int IsEqualRegion(int /*long*/ aRegion, int /*long*/[] _retval) {
		return XPCOM.VtblCall(13, getAddress(), aRegion, _retval);
	}

	/* virtual void GetBoundingBox (out long X, out long Y, out long Width, out long Height); */
	public int GetBoundingBox(int /*long*/[] X, int /*long*/[] Y, int /*long*/[] Width, int /*long*/[] Height) {
		// Each of the four arrays receives one value in element 0, so each needs at least one
		// element.
		return XPCOM.VtblCall(14, getAddress(), X, Y, Width, Height);
	}

	/* virtual void Offset (in long aXOffset, in long aYOffset); */
	public int Offset(int aXOffset, int aYOffset) {
		return XPCOM.VtblCall(15, getAddress(), aXOffset, aYOffset);
	}

	/* virtual void GetRects (out unsigned long aCount, [array, size_is (aCount), retval] out nsRegionRect aRects); */
	public int GetRects(int /*long*/[] aCount) {
		// The count is written into aCount[0].
		return XPCOM.VtblCall(16, getAddress(), aCount);
	}

	/* virtual boolean ContainsRect (in long aX, in long aY, in long aWidth, in long aHeight); */
	public int ContainsRect(int aX, int aY, int aWidth, int aHeight, int /*long*/[] _retval) {
		return XPCOM.VtblCall(17, getAddress(), aX, aY, aWidth, aHeight, _retval);
	}

	
	/**
	 * Occupies the last slot, 18, which matches LAST_METHOD_ID.
	 */
	public int GetRegion(int /*long*/[] _retval) {
		return XPCOM.VtblCall(18, getAddress(), _retval);
	}

	
}
