/*
 * Reads and writes native print settings through slots counted from nsISupports.LAST_METHOD_ID,
 * within a reserved range of 126. For each setting the getter has an odd slot and the setter the
 * next even one: 9 and 10 for the start page, or 99 and 100 for orientation. Adding a pair
 * therefore means finding the getter's odd number and using that number plus one for the setter.
 * Getters hand over an array of the value's type, and setters pass the value itself; header,
 * footer, paper, command and printer names go out as char arrays. Every method returns the status
 * from XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Print settings: page range, margins, scaling, backgrounds, headers and footers, frames, paper, colour, orientation, command, copies, printer.
 */
public class nsIPrintSettings extends nsISupports {

	/**
	 * 126 slots past nsISupports, so a subclass would count its slots from 127 onward.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 126;

	/**
	 * These short codes match the short array that GetPrintRange reads into. SetPrintRange takes a
	 * long, so a code widens to it without a cast.
	 */
	public static final short kRangeAllPages = 0;
	public static final short kRangeSpecifiedPageRange = 1;
	public static final short kRangeSelection = 2;
	/**
	 * Frame modes, numbered zero to three as shorts like the range codes, for GetPrintFrameType
	 * and SetPrintFrameType.
	 */
	public static final short kNoFrames = 0;
	public static final short kFramesAsIs = 1;
	public static final short kSelectedFrame = 2;
	public static final short kEachFrameSep = 3;
	/**
	 * The orientation codes are ints, matching the int array that GetOrientation fills;
	 * SetOrientation widens them to long.
	 */
	public static final int kPortraitOrientation = 0;
	public static final int kLandscapeOrientation = 1;

	public nsIPrintSettings(long address) {
		super(address);
	}

	/**
	 * Start and end page take slots 9 to 12, read into int arrays and set as longs. For example,
	 * SetStartPageRange(2) followed by SetEndPageRange(5) sends 2 to slot 10 and 5 to slot 12.
	 */
	public int GetStartPageRange(int[] aStartPageRange) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 9, getAddress(), aStartPageRange);
	}

	public int SetStartPageRange(long aStartPageRange) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 10, getAddress(), aStartPageRange);
	}

	public int GetEndPageRange(int[] aEndPageRange) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 11, getAddress(), aEndPageRange);
	}

	public int SetEndPageRange(long aEndPageRange) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 12, getAddress(), aEndPageRange);
	}

	/**
	 * Margins are doubles in slots 21 to 28, in the order top, left, bottom, right, each getter
	 * followed at once by its setter.
	 */
	public int GetMarginTop(double[] aMarginTop) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 21, getAddress(), aMarginTop);
	}

	public int SetMarginTop(double aMarginTop) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 22, getAddress(), aMarginTop);
	}

	public int GetMarginLeft(double[] aMarginLeft) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 23, getAddress(), aMarginLeft);
	}

	public int SetMarginLeft(double aMarginLeft) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 24, getAddress(), aMarginLeft);
	}

	public int GetMarginBottom(double[] aMarginBottom) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 25, getAddress(), aMarginBottom);
	}

	public int SetMarginBottom(double aMarginBottom) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 26, getAddress(), aMarginBottom);
	}

	public int GetMarginRight(double[] aMarginRight) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 27, getAddress(), aMarginRight);
	}

	public int SetMarginRight(double aMarginRight) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 28, getAddress(), aMarginRight);
	}

	/**
	 * Scaling is a double at slots 37 and 38; SetScaling(0.5) sends 0.5 unchanged to slot 38.
	 */
	public int GetScaling(double[] aScaling) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 37, getAddress(), aScaling);
	}

	public int SetScaling(double aScaling) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 38, getAddress(), aScaling);
	}

	/**
	 * The int[] and boolean[] getters reach the same slot 39, and Java picks the VtblCall overload
	 * from the array type.
	 */
	public int GetPrintBGColors(int[] aPrintBGColors) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 39, getAddress(), aPrintBGColors);
	}

	public int GetPrintBGColors(boolean[] aPrintBGColors) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 39, getAddress(), aPrintBGColors);
	}

	/**
	 * This setter and its boolean twin both reach slot 40. One sends a long such as 1 or 0, and
	 * the other sends a Java boolean.
	 */
	public int SetPrintBGColors(long aPrintBGColors) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 40, getAddress(), aPrintBGColors);
	}

	public int SetPrintBGColors(boolean aPrintBGColors) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 40, getAddress(), aPrintBGColors);
	}

	public int GetPrintBGImages(int[] aPrintBGImages) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 41, getAddress(), aPrintBGImages);
	}

	public int GetPrintBGImages(boolean[] aPrintBGImages) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 41, getAddress(), aPrintBGImages);
	}

	public int SetPrintBGImages(long aPrintBGImages) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 42, getAddress(), aPrintBGImages);
	}

	public int SetPrintBGImages(boolean aPrintBGImages) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 42, getAddress(), aPrintBGImages);
	}

	/**
	 * Reads into a short array, the same width as the kRange constants; the setter sits at the
	 * next slot, 44.
	 */
	public int GetPrintRange(short[] aPrintRange) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 43, getAddress(), aPrintRange);
	}

	public int SetPrintRange(long aPrintRange) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 44, getAddress(), aPrintRange);
	}

	/**
	 * Header strings go left, center and right in slots 49 to 54. Each getter has an int[] and a
	 * long[] form on one slot, and each setter takes chars.
	 */
	public int GetHeaderStrLeft(int[] aHeaderStrLeft) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 49, getAddress(), aHeaderStrLeft);
	}

	public int GetHeaderStrLeft(long[] aHeaderStrLeft) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 49, getAddress(), aHeaderStrLeft);
	}

	public int SetHeaderStrLeft(char[] aHeaderStrLeft) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 50, getAddress(), aHeaderStrLeft);
	}

	public int GetHeaderStrCenter(int[] aHeaderStrCenter) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 51, getAddress(), aHeaderStrCenter);
	}

	public int GetHeaderStrCenter(long[] aHeaderStrCenter) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 51, getAddress(), aHeaderStrCenter);
	}

	public int SetHeaderStrCenter(char[] aHeaderStrCenter) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 52, getAddress(), aHeaderStrCenter);
	}

	public int GetHeaderStrRight(int[] aHeaderStrRight) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 53, getAddress(), aHeaderStrRight);
	}

	public int GetHeaderStrRight(long[] aHeaderStrRight) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 53, getAddress(), aHeaderStrRight);
	}

	public int SetHeaderStrRight(char[] aHeaderStrRight) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 54, getAddress(), aHeaderStrRight);
	}

	/**
	 * The footer strings repeat the header layout in slots 55 to 60.
	 */
	public int GetFooterStrLeft(int[] aFooterStrLeft) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 55, getAddress(), aFooterStrLeft);
	}

	public int GetFooterStrLeft(long[] aFooterStrLeft) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 55, getAddress(), aFooterStrLeft);
	}

	public int SetFooterStrLeft(char[] aFooterStrLeft) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 56, getAddress(), aFooterStrLeft);
	}

	public int GetFooterStrCenter(int[] aFooterStrCenter) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 57, getAddress(), aFooterStrCenter);
	}

	public int GetFooterStrCenter(long[] aFooterStrCenter) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 57, getAddress(), aFooterStrCenter);
	}

	public int SetFooterStrCenter(char[] aFooterStrCenter) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 58, getAddress(), aFooterStrCenter);
	}

	public int GetFooterStrRight(int[] aFooterStrRight) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 59, getAddress(), aFooterStrRight);
	}

	public int GetFooterStrRight(long[] aFooterStrRight) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 59, getAddress(), aFooterStrRight);
	}

	public int SetFooterStrRight(char[] aFooterStrRight) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 60, getAddress(), aFooterStrRight);
	}

	/**
	 * Frame type is read into a short array at slot 67. SetPrintFrameType, at slot 68, takes a
	 * code from kNoFrames to kEachFrameSep, widened to long.
	 */
	public int GetPrintFrameType(short[] aPrintFrameType) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 67, getAddress(), aPrintFrameType);
	}

	public int SetPrintFrameType(long aPrintFrameType) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 68, getAddress(), aPrintFrameType);
	}

	/**
	 * Shrink-to-fit follows the pattern of the background flags: int[] and boolean[] getters at
	 * slot 71, long and boolean setters at slot 72.
	 */
	public int GetShrinkToFit(int[] aShrinkToFit) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 71, getAddress(), aShrinkToFit);
	}

	public int GetShrinkToFit(boolean[] aShrinkToFit) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 71, getAddress(), aShrinkToFit);
	}

	public int SetShrinkToFit(long aShrinkToFit) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 72, getAddress(), aShrinkToFit);
	}

	public int SetShrinkToFit(boolean aShrinkToFit) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 72, getAddress(), aShrinkToFit);
	}

	/**
	 * GetPaperName fills an int array, while SetPaperName sends the name as chars.
	 */
	public int GetPaperName(int[] aPaperName) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 75, getAddress(), aPaperName);
	}

	public int SetPaperName(char[] aPaperName) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 76, getAddress(), aPaperName);
	}

	/**
	 * Colour printing has only boolean forms, at slots 97 and 98.
	 */
	public int GetPrintInColor(boolean[] aPrintInColor) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 97, getAddress(), aPrintInColor);
	}

	public int SetPrintInColor(boolean aPrintInColor) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 98, getAddress(), aPrintInColor);
	}

	/**
	 * Orientation, at slots 99 and 100, uses kPortraitOrientation or kLandscapeOrientation.
	 */
	public int GetOrientation(int[] aOrientation) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 99, getAddress(), aOrientation);
	}

	public int SetOrientation(long aOrientation) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 100, getAddress(), aOrientation);
	}

	public int GetPrintCommand(int[] aPrintCommand) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 101, getAddress(), aPrintCommand);
	}

	public int SetPrintCommand(char[] aPrintCommand) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 102, getAddress(), aPrintCommand);
	}

	/**
	 * The copy count uses slots 103 and 104; SetNumCopies(3) passes 3 as a long.
	 */
	public int GetNumCopies(int[] aNumCopies) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 103, getAddress(), aNumCopies);
	}

	public int SetNumCopies(long aNumCopies) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 104, getAddress(), aNumCopies);
	}

	/**
	 * The printer name is read at slot 105 through int[] or long[] getters and set as chars at
	 * slot 106, the highest slot used here.
	 */
	public int GetPrinterName(int[] aPrinterName) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 105, getAddress(), aPrinterName);
	}

	public int GetPrinterName(long[] aPrinterName) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 105, getAddress(), aPrinterName);
	}

	public int SetPrinterName(char[] aPrinterName) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 106, getAddress(), aPrinterName);
	}
}
