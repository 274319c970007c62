/*
 * Java proxy for a native image container: each instance holds the address of a native object, and
 * every method forwards its arguments unchanged to one virtual-table slot of that object through
 * XPCOM.VtblCall. Slots run from 3 to 31 in declaration order, below which lie the inherited
 * nsISupports slots, so each index must match the native interface layout exactly. Results come
 * back either as the returned int or through the int or short arrays passed in. The constants are
 * values for the flag, frame-selector and animation-mode parameters.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class imgIContainer extends nsISupports {
	
	/**
	 * Highest slot index used by this class; it equals the index that PropagateUseCounters passes
	 * to VtblCall.
	 */
	static final int LAST_METHOD_ID = 31;

	public final static String IMGICONTAINER_IID_STRING = "a8dbee24-ff86-4755-b40e-51175caf31af"; //$NON-NLS-1$
	/**
	 * Built once from the string above when the class loads; it identifies this interface when a
	 * native object is queried for it.
	 */
	public final static nsID IMGICONTAINER_IID = new nsID(IMGICONTAINER_IID_STRING);
	
	public final static short TYPE_RASTER = 0;
	public final static short TYPE_VECTOR = 1;
	
	/**
	 * Bit flags for the aFlags and flags parameters; they combine with bitwise OR, so
	 * FLAG_SYNC_DECODE | FLAG_CLAMP gives 0x21.
	 */
	public static final int FLAG_NONE = 0x0;
	public static final int FLAG_SYNC_DECODE = 0x1;
	public static final int FLAG_SYNC_DECODE_IF_FAST = 0x2;
	public static final int FLAG_ASYNC_NOTIFY = 0x4;
	public static final int FLAG_DECODE_NO_PREMULTIPLY_ALPHA = 0x8;
	public static final int FLAG_DECODE_NO_COLORSPACE_CONVERSION = 0x10;
	public static final int FLAG_CLAMP = 0x20;
	public static final int FLAG_HIGH_QUALITY_SCALING = 0x40;
	public static final int FLAG_WANT_DATA_SURFACE = 0x80;
	public static final int FLAG_BYPASS_SURFACE_CACHE = 0x100;
	/**
	 * Same value as FLAG_NONE, meaning no flag bits are set.
	 */
	public static final int DECODE_FLAGS_DEFAULT = 0x0;
	
	/**
	 * Frame selectors for the aWhichFrame parameters; FRAME_MAX_VALUE ties the upper bound to
	 * FRAME_CURRENT, so the valid range is 0 to 1.
	 */
	public static final int FRAME_FIRST = 0;
	public static final int FRAME_CURRENT = 1;
	public static final int FRAME_MAX_VALUE = FRAME_CURRENT;
	
	/**
	 * Values for SetAnimationMode, and the values GetAnimationMode writes into its short array.
	 */
	public static final short kNormalAnimMode = 0;
	public static final short kDontAnimMode = 1;
	public static final short kLoopOnceAnimMode = 2;
	
	public imgIContainer(int /*long*/ address) {
		super(address);
	}

	/**
	 * The width goes into aWidth rather than being returned; the returned int is whatever the
	 * native method returns.
	 */
	public int GetWidth(int[] aWidth) {
		return XPCOM.VtblCall(3, getAddress(), aWidth);
	}
	 
	public int GetHeight(int[] aHeight) {
		return XPCOM.VtblCall(4, getAddress(), aHeight);
	}

	public int GetIntrinsicSize(int[] aSize) {
		return XPCOM.VtblCall(5, getAddress(), aSize);
	}

	public int GetIntrinsicRatio(int[] /*gfxSize**/ aRatio) {
		return XPCOM.VtblCall(6, getAddress(), aRatio);
	}

	/**
	 * aWhichFrame takes a FRAME_ value and aFlags a combination of FLAG_ bits; the computed size
	 * comes back through aSize.
	 */
	public int OptimalImageSizeForDest(int destWidth, int destHeight, int aWhichFrame, int aFlags, int[] /*gfxSize**/ aSize) {
		return XPCOM.VtblCall(7, getAddress(), destWidth, destHeight, aWhichFrame, aFlags, aSize);
	}

	public int GetType(short[] aType) {
		return XPCOM.VtblCall(8, getAddress(), aType);
	}
	
	public int GetAnimated(int[] aAnimated) {
		return XPCOM.VtblCall(9, getAddress(), aAnimated);
	}
	
	public int GetFrame(int/*int64_t*/ absoluteTime, int /*uint32_t*/ aWhichFrame, int[] /*gfxDrawable*/ aFrame) {
		return XPCOM.VtblCall(10, getAddress(), absoluteTime, aWhichFrame, aFrame);
	}
	
	public int GetFrameAtSize(int/*int64_t*/ absoluteTime, int aWidth, int /*uint32_t*/ aWhichFrame, int[] /*gfxDrawable*/ aFrame) {
		return XPCOM.VtblCall(11, getAddress(), absoluteTime, aWidth, aWhichFrame, aFrame);
	}
	
	/**
	 * Unlike the getters, the answer is the returned int itself, with no out-array.
	 */
	public int IsOpaque() {
		return XPCOM.VtblCall(12, getAddress());
	}
	
	public int IsImageContainerAvailable(int aWidth, int aHeight) {
		return XPCOM.VtblCall(13, getAddress(), aWidth, aHeight);
	}
	
	public int GetImageContainer(int aWidth, int aHeight, int[] aContainer) {
		return XPCOM.VtblCall(14, getAddress(), aWidth, aHeight, aContainer);
	}
	
	/**
	 * Every argument is forwarded as a raw int, so the caller supplies native addresses for the
	 * context, scale, viewport size, source rectangle and region; aResult receives the outcome.
	 */
	public int Draw(int/*gfxContext**/ aContext, int aScale, int aViewportSize, int aSourceRect, int aWhichFrame, int flags, int aRegion, int[] aResult) {
		return XPCOM.VtblCall(15, getAddress(), aContext, aScale, aViewportSize, aSourceRect, aWhichFrame, flags, aRegion, aResult);
	}
	
	public int StartDecoding() {
		return XPCOM.VtblCall(16, getAddress());
	}
	
	public int RequestDecodeForSize(int aSize, int aWhichFrame) {
		return XPCOM.VtblCall(17, getAddress(), aSize, aWhichFrame);
	}
	
	public int LockImage() {
		return XPCOM.VtblCall(18, getAddress());
	}

	public int UnlockImage() {
		return XPCOM.VtblCall(19, getAddress());
	}
	
	public int RequestDiscard() {
		return XPCOM.VtblCall(20, getAddress());
	}
	
	/**
	 * The native return value is discarded, so a failure in this call does not reach the caller.
	 */
	public void RequestRefresh(int /*const TimeStamp*/ aTime) {
		XPCOM.VtblCall(21, getAddress(), aTime);
	}
	
	public int GetAnimationMode(short[] aAnimationMode) {
		return XPCOM.VtblCall(22, getAddress(), aAnimationMode);
	}
	
	public int SetAnimationMode(short aAnimationMode) {
		return XPCOM.VtblCall(23, getAddress(), aAnimationMode);
	}

	public int ResetAnimation() {
		return XPCOM.VtblCall(24, getAddress());
	}
	
	/**
	 * Returns the index directly for the FRAME_ selector given, with no out-array.
	 */
	public int GetFrameIndex(int /*uint32_t*/ aWhichFrame) {
		return XPCOM.VtblCall(25, getAddress(), aWhichFrame);
	}
	
	public int GetOrientation(int[] /*mozilla::image::Angle**/ aOrientation) {
		return XPCOM.VtblCall(26, getAddress(), aOrientation);
	}
	
	public int GetFirstFrameDelay() {
		return XPCOM.VtblCall(27, getAddress());
	}
	
	/**
	 * As with RequestRefresh, the native result is dropped.
	 */
	public void SetAnimationStartTime(int /*TimeStamp*/ aTime) {
		XPCOM.VtblCall(28, getAddress(), aTime);
	}
	
	public int GetImageSpaceInvalidationRect(int/*uint32_t*/ aWhichFrame, int[] /*mozilla::nsIntRect*/ aRect) {
		return XPCOM.VtblCall(29, getAddress(), aWhichFrame, aRect);
	}
	
	public int Unwrap(int[] /*imgIContainer ** */ aContainer) {
		return XPCOM.VtblCall(30, getAddress(), aContainer);
	}
	
	/**
	 * The document address is passed through as a raw int, and the native result is dropped.
	 */
	public void PropagateUseCounters(int /* nsIDocument * */ aDocument) {
		XPCOM.VtblCall(31, getAddress(), aDocument);
	}
}
