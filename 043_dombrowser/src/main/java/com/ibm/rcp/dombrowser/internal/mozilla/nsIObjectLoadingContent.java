package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Methods occupy slots 3 to 22 in native declaration order. Inserting or removing a wrapper shifts
 * every offset above it.
 */
public class nsIObjectLoadingContent extends nsISupports {
	
	static final int LAST_METHOD_ID = 22;

	public static final String NS_IOBJECTLOADINGCONTENT_IID_STRING = "2eb3195e-3eea-4083-bb1d-d2d70fa35ccb"; 
	public static final nsID NS_IOBJECTLOADINGCONTENT_IID = new nsID(NS_IOBJECTLOADINGCONTENT_IID_STRING);

	/* const long */
	public static final int TYPE_LOADING    = 0;
	public static final int TYPE_IMAGE      = 1;
	public static final int TYPE_PLUGIN     = 2;
	public static final int TYPE_DOCUMENT   = 3;
	public static final int TYPE_NULL       = 4;
	 
	/* const long */
	public static final int PLUGIN_ACTIVE               = 255;
	public static final int PLUGIN_UNSUPPORTED          = 0;
	public static final int PLUGIN_ALTERNATE            = 1;
	public static final int PLUGIN_DISABLED             = 2;
	public static final int PLUGIN_BLOCKLISTED          = 3;
	public static final int PLUGIN_OUTDATED             = 4;
	public static final int PLUGIN_CRASHED              = 5;
	public static final int PLUGIN_SUPPRESSED           = 6;
	public static final int PLUGIN_USER_DISABLED        = 7;
	public static final int PLUGIN_CLICK_TO_PLAY        = 8;
	public static final int PLUGIN_VULNERABLE_UPDATABLE = 9;
	public static final int PLUGIN_VULNERABLE_NO_UPDATE = 10;
	
	public nsIObjectLoadingContent(int /*long*/ aAddress){
		super(aAddress);
	}

	/* void getActualType (in AString aType); */
	public int /*long*/ GetActualType(int /*long*/ aType) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 19, getAddress(), aType);
	}

	/* [must_use] readonly attribute unsigned long displayedType; */
	public int /*long*/ GetDisplayedType (int [] aDisplayedType) {
	    // aDisplayedType[0] receives one of the TYPE_* values.
	    return XPCOM.VtblCall(LAST_METHOD_ID - 18, getAddress(), aDisplayedType);
	}

	/* void getContentTypeForMIMEType (in AString aMIMEType, out AString aContentType); */
	public int /*long*/ GetContentTypeForMIMEType(int /*long*/ aMIMEType, int /*long*/[] aContentType) {
	    return XPCOM.VtblCall(LAST_METHOD_ID - 17, getAddress(), aMIMEType, aContentType);
	}

	/* readonly attribute nsIURI baseURI; */
	public int /*long*/ GetBaseURI (int /*long*/ [] aBaseURI) {
	     return XPCOM.VtblCall(LAST_METHOD_ID - 16, getAddress(), aBaseURI);
	}
			
	/* [optional_argc] nsISupports pluginInstance (); */
	public int /*long*/ GetPluginInstance(int /*long*/[] aInstance) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 15, getAddress(), aInstance);
	}

	/* void hasNewFrame (in nsIFrame aFrame); */
	public int /*long*/ HasNewFrame (int /*long*/ aFrame) {
	     return XPCOM.VtblCall(LAST_METHOD_ID - 14, getAddress(), aFrame);
	}

	/* nsIFrame getPrintFrame (); */
	public int /*long*/ GetPrintFrame(int /*long*/[] aPrintFrame) { 
		return XPCOM.VtblCall(LAST_METHOD_ID - 13, getAddress(), aPrintFrame);
	}
		 
	/* void pluginDestroyed (); */
	public int /*long*/ PluginDestroyed () {
	     return XPCOM.VtblCall(LAST_METHOD_ID - 12, getAddress());
	}
		 
	/* void pluginCrashed (in nsIPluginTag pluginTag, in unsigned long runID, in AString pluginDumpID, in AString browserDumpID); */
	public int /*long*/ PluginCrashed(int /*long*/ pluginTag, int /*long*/ runID, int /*long*/ pluginDumpID, int /*long*/ browserDumpID) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 11, getAddress(), pluginTag, runID, pluginDumpID, browserDumpID);
	}
			
	/* void playPlugin (); */
	public int /*long*/ PlayPlugin() {
	    return XPCOM.VtblCall(LAST_METHOD_ID - 10, getAddress());
	}
		 
	/* void reload (in boolean aNotify); */
	public int /*long*/ Reload(int /*long*/ aNotify) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 9, getAddress(), aNotify);
	}

	/* readonly attribute boolean activated; */
	public int /*long*/ GetActivated(int[] aActivated) {
	     // aActivated[0] receives 0 or 1.
	     return XPCOM.VtblCall(LAST_METHOD_ID - 8, getAddress(), aActivated);
	}

	/* void stopPluginInstance (); */
	public int /*long*/ StopPluginInstance() {
	     return XPCOM.VtblCall(LAST_METHOD_ID - 7, getAddress());
	}

	/* void syncStartPluginInstance (); */
	public int /*long*/ SyncStartPluginInstance() {
		return XPCOM.VtblCall(LAST_METHOD_ID - 6, getAddress());
	}

	/* void asyncStartPluginInstance (); */
	public int /*long*/ AsyncStartPluginInstance() {
		return XPCOM.VtblCall(LAST_METHOD_ID - 5, getAddress());
	}

	public int /*long*/ InitializeFromChannel(int /*long*/ channel) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 4, getAddress(), channel);
	}

	/* readonly attribute nsIURI srcURI; */
	public int /*long*/ GetSrcURI(int /*long*/[] aSrcURI) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 3, getAddress(), aSrcURI);
	}
	
	/* readonly attribute unsigned long pluginFallbackType; */
	public int /*long*/ GetPluginFallbackType (int /*long*/ [] aPluginFallbackType) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 2, getAddress(), aPluginFallbackType);
	}

	/* [must_use] readonly attribute boolean hasRunningPlugin; */
	public int /*long*/ GetHasRunningPlugin (int /*long*/ [] aHasRunningPlugin){
		return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress(), aHasRunningPlugin);
	}

	/* [must_use] readonly attribute unsigned long runID; */
	public int /*long*/ GetRunID (int /*long*/ [] aRunID) {
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), aRunID);
	}

}
