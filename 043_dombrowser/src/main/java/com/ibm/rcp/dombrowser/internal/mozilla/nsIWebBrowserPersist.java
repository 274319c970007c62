package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIWebBrowserPersist extends nsICancelable {
	
/** Constants */	
public static final String NS_IWEBBROWSERPERSIST_IID_STRING = "8cd752a4-60b1-42c3-a819-65c7a1138a28"; //$NON-NLS-1$
public static final nsID NS_IWEBBROWSERPERSIST_IID = new nsID(NS_IWEBBROWSERPERSIST_IID_STRING);

/**
 * Eleven slots after nsICancelable; CancelSave takes the last one, so new methods go after it and
 * this count grows with them.
 */
static final int LAST_METHOD_ID = nsICancelable.LAST_METHOD_ID + 11;

//nsIWebBrowserPersist persist flags
public static final int PERSIST_FLAGS_NONE = 0x00000000;

public static final int PERSIST_FLAGS_FROM_CACHE = 0x00000001; 
public static final int PERSIST_FLAGS_BYPASS_CACHE = 0x00000002; 
public static final int PERSIST_FLAGS_IGNORE_REDIRECTED_DATA = 0x00000004; 
public static final int PERSIST_FLAGS_IGNORE_IFRAMES = 0x00000008; 
public static final int PERSIST_FLAGS_NO_CONVERSION = 0x00000010;  

public static final int PERSIST_FLAGS_REPLACE_EXISTING_FILES = 0x00000020;

public static final int PERSIST_FLAGS_NO_BASE_TAG_MODIFICATIONS = 0x00000040;  

public static final int PERSIST_FLAGS_FIXUP_ORIGINAL_DOM = 0x00000080;  

public static final int PERSIST_FLAGS_FIXUP_LINKS_TO_DESTINATION = 0x00000100;  

public static final int PERSIST_FLAGS_DONT_FIXUP_LINKS = 0x00000200;  

public static final int PERSIST_FLAGS_SERIALIZE_OUTPUT = 0x00000400;  

public static final int PERSIST_FLAGS_DONT_CHANGE_FILENAMES  = 0x00000800;  

public static final int PERSIST_FLAGS_FAIL_ON_BROKEN_LINKS  = 0x00001000;  

public static final int PERSIST_FLAGS_CLEANUP_ON_FAILURE = 0x00002000;

public static final int PERSIST_FLAGS_AUTODETECT_APPLY_CONVERSION = 0x00004000;  

public static final int PERSIST_FLAGS_APPEND_TO_FILE = 0x00008000;

public static final int PERSIST_FLAGS_FORCE_ALLOW_COOKIES = 0x00010000;


// Possible values for the persist state
public static final int PERSIST_STATE_READY = 0x00000001; 
public static final int PERSIST_STATE_SAVING = 0x00000002; 
public static final int PERSIST_STATE_FINISHED = 0x00000003; 


// Constants for Web Browser Persist
public static final int ENCODE_FLAGS_SELECTION_ONLY = 0x0001;
public static final int ENCODE_FLAGS_FORMATTED = 0x0002; // Output nice format
public static final int ENCODE_FLAGS_RAW = 0x0004; // Don't do any conversion
public static final int ENCODE_FLAGS_BODY_ONLY = 0x0008; // Only the BODY is persisted
public static final int ENCODE_FLAGS_PREFORMATTED = 0x0010; // The formatted flag is on but preformat this node 
public static final int ENCODE_FLAGS_WRAP = 0x0020; // Wrap even if the formatted flag is off
public static final int ENCODE_FLAGS_FORMAT_FLOWED = 0x0040; // Output prettyprint format=flowed for text/plain
public static final int ENCODE_FLAGS_ABSOLUTE_LINKS = 0x0080; // Make all links into absolute links based on document base
public static final int ENCODE_FLAGS_ENCODE_W3C_ENTITIES = 0x0100; // When encoding to UTF-8 or US-ASCII, do &nbsp; as &#160; instead of &nbsp;
public static final int ENCODE_FLAGS_CR_LINEBREAKS = 0x0200; // Use CR linebreaks
public static final int ENCODE_FLAGS_LF_LINEBREAKS = 0x0400; // Use LF Linebreaks
public static final int ENCODE_FLAGS_NOSCRIPT_CONTENT = 0x00000800; // Output NOSCRIPT content
public static final int ENCODE_FLAGS_NOFRAMES_CONTENT = 0x00001000; // Output NOFRAMES content
public static final int ENCODE_FLAGS_ENCODE_BASIC_ENTITIES = 0x00002000;
public static final int ENCODE_FLAGS_ENCODE_LATIN1_ENTITIES = 0x00004000;
public static final int ENCODE_FLAGS_ENCODE_HTML_ENTITIES = 0x00008000;

public nsIWebBrowserPersist(int /*int*/ address) {
	super(address);
}

public int GetPersistFlags(int /*int*/[] aPersistFlags) {
	return XPCOM.VtblCall(nsICancelable.LAST_METHOD_ID + 1, getAddress(), aPersistFlags);
}

public int SetPersistFlags(int /*int*/ aPersistFlags) {
	return XPCOM.VtblCall(nsICancelable.LAST_METHOD_ID + 2, getAddress(), aPersistFlags);
}

public int GetCurrentState(int /*int*/[] aCurrentState) {
	return XPCOM.VtblCall(nsICancelable.LAST_METHOD_ID + 3, getAddress(), aCurrentState);
}

public int GetResult(int /*int*/[] aResult) {
	return XPCOM.VtblCall(nsICancelable.LAST_METHOD_ID + 4, getAddress(), aResult);
}

public int GetProgressListener(int /*int*/ aProgressListener[]) {
	return XPCOM.VtblCall(nsICancelable.LAST_METHOD_ID + 5, getAddress(), aProgressListener);
}

public int SetProgressListener(long /*int*/ aProgressListener) {
	return XPCOM.VtblCall(nsICancelable.LAST_METHOD_ID + 6, getAddress(), aProgressListener);
}

/**
 * SaveURI and SavePrivacyAwareURI take identical arguments and differ only by slot (+7 and +8), so
 * swapping the offsets still compiles but calls the other native method.
 */
public int SaveURI(int /*int*/ aURI, int /*int*/ aCacheKey, int /*int*/ aReferrer, int /*int*/ aReferrerPolicy, int /*int*/ aPostData, byte[] aExtraHeaders, long /*int*/ aFile, int /*int*/ aPrivacyContext) {
	return XPCOM.VtblCall(nsICancelable.LAST_METHOD_ID + 7, getAddress(), aURI, aCacheKey, aReferrer, aReferrerPolicy, aPostData, aExtraHeaders, aFile, aPrivacyContext);
}

public int SavePrivacyAwareURI(int /*int*/ aURI, int /*int*/ aCacheKey, int /*int*/ aReferrer, int /*int*/ aReferrerPolicy, int /*int*/ aPostData, byte[] aExtraHeaders, int /*int*/ aFile, int /*int*/ aPrivacyContext) {
	return XPCOM.VtblCall(nsICancelable.LAST_METHOD_ID + 8, getAddress(), aURI, aCacheKey, aReferrer, aReferrerPolicy, aPostData, aExtraHeaders, aFile, aPrivacyContext);
}

public int SaveChannel(int /*int*/ aChannel, int /*int*/ aFile) {
	return XPCOM.VtblCall(nsICancelable.LAST_METHOD_ID + 9, getAddress(), aChannel, aFile);
}

/**
 * aOutputContentType goes across as raw bytes, not a Java String.
 */
public int SaveDocument(long /*int*/ aDocument, long /*int*/ aFile, long /*int*/ aDataPath, byte[] aOutputContentType, int /*int*/ aEncodingFlags, int /*int*/ aWrapColumn) {
	return XPCOM.VtblCall(nsICancelable.LAST_METHOD_ID + 10, getAddress(), aDocument, aFile, aDataPath, aOutputContentType, aEncodingFlags, aWrapColumn);
}

public int CancelSave() {
	return XPCOM.VtblCall(nsICancelable.LAST_METHOD_ID + 11, getAddress());
}

}
