/*
 * Wraps a native file picker. Every index is an offset from LAST_METHOD_ID, counting up from Init
 * at 3 to GetMode at 23. A caller typically fills in the picker state through the setters and
 * AppendFilter(s), opens it with Show or Open, and reads the choice back through GetFile, GetFiles
 * or GetFileURL. Java enforces none of that order: each method is an independent forward to
 * XPCOM.VtblCall. Short-typed mode and result values match the short parameters of Init, Show and
 * GetMode.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIFilePicker extends nsISupports {
	
	/**
	 * Every method computes its index from this constant. Changing it shifts all twenty-one calls
	 * at once. For example, Init uses 23 - 20 = 3.
	 */
	static final int LAST_METHOD_ID = 23;
	
	public final static String NS_IFILEPICKER_IID_STRING = "9840d564-42c8-4d78-9a4d-71002343c918"; //$NON-NLS-1$
	public static final nsID NS_IFILEPICKER_IID = new nsID(NS_IFILEPICKER_IID_STRING);
	
	/**
	 * These are shorts, the same type as Init's mode parameter and the slot GetMode writes.
	 */
	public static final short modeOpen        = 0;
	public static final short modeSave        = 1;
	public static final short modeGetFolder   = 2;
	public static final short modeOpenMultiple= 3;

	/**
	 * These share the short type of Show's _retval array, so a result read from it can be compared
	 * with them directly.
	 */
	public static final short returnOK        = 0;
	public static final short returnCancel    = 1;
	public static final short returnReplace   = 2;

	/**
	 * Each filter is a distinct bit from 0x01 to 0x200, so several combine with |. For example,
	 * filterHTML | filterText is 0x02 | 0x04 = 0x06.
	 */
	public static final int filterAll		= 0x01;
	public static final int filterHTML		= 0x02;
	public static final int filterText		= 0x04;
	public static final int filterImages		= 0x08;
	public static final int filterXML		= 0x10;
	public static final int filterXUL		= 0x20;
	public static final int filterApps		= 0x40;
	public static final int filterAllowURLs	= 0x80;
	public static final int filterAudio		= 0x100;
	public static final int filterVideo		= 0x200;

	public nsIFilePicker(int /*long*/ address) {
		super(address);
	}
	
	/**
	 * The mode is passed as a short, so the modeOpen…modeOpenMultiple constants fit without a
	 * cast. parent and title are int handles.
	 */
	public int /*long*/ Init(int /*long*/ parent, int /*long*/ title, short mode) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 20, getAddress(), parent, title, mode);
	}
	
	/**
	 * filters is an int that Java does not inspect. It can carry an OR of the filter bits above.
	 * The call goes to index 4.
	 */
	public int /*long*/ AppendFilters(int /*long*/ filters) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 19, getAddress(), filters);
	}
	
	/**
	 * title and filter are both int handles passed unchanged to index 5.
	 */
	public int /*long*/ AppendFilter(int /*long*/ title, int /*long*/ filter) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 18, getAddress(), title, filter);
	}
	
	public int /*long*/ GetDefaultString(int /*long*/ aDefaultString) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 17, getAddress(), aDefaultString);
	}
	
	public int /*long*/ SetDefaultString(int /*long*/ aDefaultString) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 16, getAddress(), aDefaultString);
	}
	
	public int /*long*/ GetDefaultExtension(int /*long*/ aDefaultExtension) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 15, getAddress(), aDefaultExtension);
	}
	
	public int /*long*/ SetDefaultExtension(int /*long*/ aDefaultExtension) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 14, getAddress(), aDefaultExtension);
	}
	
	/**
	 * The index is read into aFilterIndex[0]. The setter at LAST_METHOD_ID - 12 (11) takes a plain
	 * int.
	 */
	public int /*long*/ GetFilterIndex(int [] /*long*/ aFilterIndex) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 13, getAddress(), aFilterIndex);
	}
	
	public int /*long*/ SetFilterIndex(int /*long*/ aFilterIndex) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 12, getAddress(), aFilterIndex);
	}
	
	public int /*long*/ GetDisplayDirectory(int [] /*long*/ aDisplayDirectory) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 11, getAddress(), aDisplayDirectory);
	}

	public int /*long*/ SetDisplayDirectory(int /*long*/ aDisplayDirectory) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 10, getAddress(), aDisplayDirectory);
	}

	/**
	 * GetFile through GetDomfiles (indexes 14 to 18) each hand their result back through a
	 * one-element int array.
	 */
	public int /*long*/ GetFile(int [] /*long*/ aFile) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 9, getAddress(), aFile);
	}

	public int /*long*/ GetFileURL(int [] /*long*/ aFileURL) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 8, getAddress(), aFileURL);
	}

	public int /*long*/ GetFiles(int [] /*long*/ aFiles) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 7, getAddress(), aFiles);
	}

	public int /*long*/ GetDomfile(int [] /*long*/ aDomfile) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 6, getAddress(), aDomfile);
	}

	public int /*long*/ GetDomfiles(int [] /*long*/ aDomfiles) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 5, getAddress(), aDomfiles);
	}

	public int /*long*/ GetAddToRecentDocs(int [] /*long*/ aAddToRecentDocs) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 4, getAddress(), aAddToRecentDocs);
	}

	public int /*long*/ SetAddToRecentDocs(int /*long*/ aAddToRecentDocs) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 3, getAddress(), aAddToRecentDocs);
	}

	/**
	 * Show (index 21) writes its result into a short[]. Callers compare that value with returnOK,
	 * returnCancel or returnReplace.
	 */
	public int /*long*/ Show(short [] /*long*/ _retval) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 2, getAddress(), _retval);
	}

	/**
	 * Open uses index 22 and passes a callback handle instead of returning a result array.
	 */
	public int /*long*/ Open(int /*long*/ aFilePickerShownCallback) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress(), aFilePickerShownCallback);
	}

	/**
	 * Index 23 is LAST_METHOD_ID itself. The mode comes back as a short.
	 */
	public int /*long*/ GetMode(short [] /*long*/ mode) {
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), mode);
	}

}
