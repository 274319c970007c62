/*
 * Extends the feed container wrapper with feed-level accessors on slots 28 to 46, continuing right
 * after nsIFeedContainer's last slot of 27, so the inherited methods and these share one
 * numbering. Getters take an array argument and setters a single value, and both go straight to
 * XPCOM.VtblCall with the address from getAddress. Nothing is cached here, and every call returns
 * the native result.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIFeed extends nsIFeedContainer {

	/**
	 * Equals the highest slot used below, 46, so a subclass adding methods would start at 47.
	 */
	static final int LAST_METHOD_ID = 46;
	static public final String NS_IFEED_IID_STRING = "3b8aae33-80e2-4efa-99c8-a6c5b99f76ea"; //$NON-NLS-1$
	static public final nsID NS_IFEED_IID = new nsID(NS_IFEED_IID_STRING);
	
	/**
	 * TYPE_FEED is zero, while AUDIO, IMAGE and VIDEO are 1, 2 and 4, so each of the three
	 * occupies its own bit and the value 3 is skipped.
	 */
	public static final int TYPE_FEED = 0;
	public static final int TYPE_AUDIO = 1;
	public static final int TYPE_IMAGE = 2;
	public static final int TYPE_VIDEO = 4;
		
	public nsIFeed(int /*long*/ address) {
		super(address);
	}
	
	/**
	 * Each Get comes right before its Set, for example 28 then 29. GetType at 30 has no setter,
	 * which moves every later pair to odd getter slots, for example GetEnclosureCount at 31 and
	 * SetEnclosureCount at 32.
	 */
	public int /*long*/ GetSubtitle(int /*long*/[] subtitle) {
		return XPCOM.VtblCall(28, getAddress(), subtitle);
	}
	public int /*long*/ SetSubtitle(int /*long*/ subtitle) {
		return XPCOM.VtblCall(29, getAddress(), subtitle);
	}
	public int /*long*/ GetType(int /*long*/[] type) {
		return XPCOM.VtblCall(30, getAddress(), type);
	}
	public int /*long*/ GetEnclosureCount(int /*long*/[] count) {
		return XPCOM.VtblCall(31, getAddress(), count);
	}
	public int /*long*/ SetEnclosureCount(int /*long*/ count) {
		return XPCOM.VtblCall(32, getAddress(), count);
	}
	public int /*long*/ GetItems(int /*long*/[] items) {
		return XPCOM.VtblCall(33, getAddress(), items);
	}
	public int /*long*/ SetItems(int /*long*/ items) {
		return XPCOM.VtblCall(34, getAddress(), items);
	}
	public int /*long*/ GetCloud(int /*long*/[] cloud) {
		return XPCOM.VtblCall(35, getAddress(), cloud);
	}
	public int /*long*/ SetCloud(int /*long*/ cloud) {
		return XPCOM.VtblCall(36, getAddress(), cloud);
	}
	public int /*long*/ GetGenerator(int /*long*/[] generator) {
		return XPCOM.VtblCall(37, getAddress(), generator);
	}
	public int /*long*/ SetGenerator(int /*long*/ generator) {
		return XPCOM.VtblCall(38, getAddress(), generator);
	}
	public int /*long*/ GetImage(int /*long*/[] aImage) {
		return XPCOM.VtblCall(39, getAddress(), aImage);
	}
	public int /*long*/ SetImage(int /*long*/ aImage) {
		return XPCOM.VtblCall(40, getAddress(), aImage);
	}
	public int /*long*/ GetTextInput(int /*long*/[] aTextInput) {
		return XPCOM.VtblCall(41, getAddress(), aTextInput);
	}
	public int /*long*/ SetTextInput(int /*long*/ aTextInput) {
		return XPCOM.VtblCall(42, getAddress(), aTextInput);
	}
	/**
	 * The last two pairs, SkipDays at 43 and 44 and SkipHours at 45 and 46, end exactly at
	 * LAST_METHOD_ID.
	 */
	public int /*long*/ GetSkipDays(int /*long*/[] aSkipDays) {
		return XPCOM.VtblCall(43, getAddress(), aSkipDays);
	}
	public int /*long*/ SetSkipDays(int /*long*/ aSkipDays) {
		return XPCOM.VtblCall(44, getAddress(), aSkipDays);
	}
	public int /*long*/ GetSkipHours(int /*long*/[] aSkipHours) {
		return XPCOM.VtblCall(45, getAddress(), aSkipHours);
	}
	public int /*long*/ SetSkipHours(int /*long*/ aSkipHours) {
		return XPCOM.VtblCall(46, getAddress(), aSkipHours);
	}

}
