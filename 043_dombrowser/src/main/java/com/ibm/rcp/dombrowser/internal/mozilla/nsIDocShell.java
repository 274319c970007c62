package com.ibm.rcp.dombrowser.internal.mozilla;

/** nsIDocShell */
public class nsIDocShell extends nsIDocShellTreeItem {

	/**
	 * This is the highest vtable slot any method in this class calls; SetWindowDraggingAllowed
	 * uses 192. Keep it equal to the last slot whenever slots are added or renumbered.
	 */
	static final int LAST_METHOD_ID = 192;

	/**
	 * This is the interface ID in textual form. It has to match the native interface these slot
	 * numbers were laid out for, or slot calls reach the wrong methods.
	 */
	public static final String NS_IDOCSHELL_IID_STRING = "63adb599-6dc9-4746-972e-c22e9018020b"; //$NON-NLS-1$
	/**
	 * The ID is parsed once from the string above and shared by every user of this constant.
	 */
	public static final nsID NS_IDOCSHELL_IID = new nsID(NS_IDOCSHELL_IID_STRING); 

	/**
	 * The INTERNAL_LOAD_FLAGS_* values are single bits meant to be ORed together for
	 * InternalLoad's aLoadFlags. For example, INHERIT_OWNER | DONT_SEND_REFERRER is 3, and NONE
	 * (0) means no bit is set.
	 */
	public static final int INTERNAL_LOAD_FLAGS_NONE = 0;

	public static final int INTERNAL_LOAD_FLAGS_INHERIT_OWNER = 1 << 0;

	public static final int INTERNAL_LOAD_FLAGS_DONT_SEND_REFERRER = 1 << 1;

	public static final int INTERNAL_LOAD_FLAGS_ALLOW_THIRD_PARTY_FIXUP = 1 << 2;

	public static final int INTERNAL_LOAD_FLAGS_FIRST_LOAD = 1 << 3;

	public static final int INTERNAL_LOAD_FLAGS_BYPASS_CLASSIFIER = 1 << 4;

	public static final int INTERNAL_LOAD_FLAGS_FORCE_ALLOW_COOKIES = 1 << 5;

	/**
	 * Bit 6 (64) is the last of the consecutive bits. No constant here uses bit 7 (128), and
	 * NO_OPENER below is bit 8 (256).
	 */
	public static final int INTERNAL_LOAD_FLAGS_IS_SRCDOC = 1 << 6;

	// No opener will be set on the resulting window.
	public static final int INTERNAL_LOAD_FLAGS_NO_OPENER = 1 << 8;

	/**
	 * These are the direction values for GetDocShellEnumerator's aDirection.
	 */
	public static final int ENUMERATE_FORWARDS = 0;

	public static final int ENUMERATE_BACKWARDS = 1;

	/**
	 * These are the values passed to SetAppType and read back through GetAppType.
	 */
	public static final int APP_TYPE_UNKNOWN = 0;

	public static final int APP_TYPE_MAIL = 1;

	public static final int APP_TYPE_EDITOR = 2;

	/**
	 * The BUSY_FLAGS_* values are bits combined in the value GetBusyFlags reports. For example,
	 * 0x5 means BUSY and PAGE_LOADING together, and 0x0 means idle.
	 */
	public static final int BUSY_FLAGS_NONE = 0x0;

	public static final int BUSY_FLAGS_BUSY = 0x1;

	public static final int BUSY_FLAGS_BEFORE_PAGE_LOAD = 0x2;

	public static final int BUSY_FLAGS_PAGE_LOADING = 0x4;

	/**
	 * The LOAD_CMD_* values are separate bits, so several can be tested against one mask. For
	 * example, NORMAL | HISTORY is 5.
	 */
	public static final int LOAD_CMD_NORMAL = 1 << 0;

	public static final int LOAD_CMD_RELOAD = 1 << 1;

	public static final int LOAD_CMD_HISTORY = 1 << 2;

	public static final int LOAD_CMD_PUSHSTATE = 1 << 3;

	/**
	 * This wraps an existing native interface pointer. The address is held in a Java int, so it
	 * must fit in 32 bits.
	 */
	public nsIDocShell(long address) {
		super(address);
	}

	/**
	 * Each wrapper below calls one fixed slot of the native vtable through XPCOM.VtblCall and
	 * returns its int status, the same kind of code as the 0x80004001 the stubs return. Slots
	 * start at 23 here and follow the native declaration order. Inserting, removing or reordering
	 * a method means renumbering every later slot and LAST_METHOD_ID.
	 */
	public int LoadURI(int aURI, int aLoadInfo, int aLoadFlags, int aWindowID) { //nsDocShell
		return XPCOM.VtblCall(23, getAddress(), aURI, aLoadInfo, aLoadFlags, aWindowID);
	}

// * load the contents of a URI. Allows the caller to control the contents by explicitly setting a stream.
// * @param aStream  the input stream for the data ( can be null )
// * @param aURI  the URI of the data ( if you have one )
// * @param aContentType  the type of data being passed
// * @param aContentCharset  the charset of the data ( if you have one )
// * @param aLoadInfo  (if you have one)
	public int LoadStream(long aStream, long aURI, long aContentType, long aContentCharset, int aLoadInfo) { //nsDocShell
		return XPCOM.VtblCall(24, getAddress(), aStream, aURI, aContentType, aContentCharset,
				aLoadInfo);
	}

// One shot method to handle everything a docshell needs to know about the load of a channel
	public int InternalLoad(int aURI, int aTriggeringPrincipal, int aPrincipalToInherit, int aLoadFlags,
			int aWindowTarget, // Window target for the data
			int aTypeHint, // Content-type hint of the data if known by caller
			int aFileName, // Suggested filename for downloads
			char[] aPostData, // Data to be posted (if application/x-www-form-urlencoded)
			byte[] aHeadersData, // explicit headers for the request
			int aLoadType, // find the appropriate load type (normal/reload/history/etc), referrer
			int aSHEntry, // If the load is from session history, corresponding session history entry
			int aFirstParty, // Is this a top-level document load, or a third-party sub-resource load?
			int aSrcdoc, // If a srcdoc load, contents of the document to load
			int aSourceDocShell, // SourceDocShell If non-null, the targetURI originated from the docshell
			int aBaseURI, // If non-null, the base URI
			int aNewWindow, // If non-null, does the load imply a new window
			int aWindowFeatures, // If non-null, the windowFeatures used for a new window.
			int aExtra,
			int[] aReferringURI, int[] aWindow) { //nsDocShell
		// Arguments are forwarded by position in exactly this order, which has to match the native
		// signature. aPostData, aHeadersData, aReferringURI and aWindow go over as Java arrays,
		// while the rest are plain ints.
		return XPCOM.VtblCall(25, getAddress(), aURI, aTriggeringPrincipal,
				aPrincipalToInherit, aLoadFlags, aWindowTarget, aTypeHint, aFileName, aPostData, aHeadersData, aLoadType,
				aSHEntry, aFirstParty, aSrcdoc, aSourceDocShell, aBaseURI, aNewWindow, aWindowFeatures, aExtra,
				aReferringURI, aWindow);
	}

	/**
	 * Tell the DocShell to add entry to its session history.
	 *
	 */
	public int AddState(int aState, int aTitle, int aURL, int aReplace) { //nsDocShell
		return XPCOM.VtblCall(26, getAddress(), aState, aTitle, aURL, aReplace);
	}
	
	/**
	 * The created object comes back through the array, while the int result is only the status.
	 */
	public int CreateLoadInfo(int[] aLoadInfo){
		return XPCOM.VtblCall(27, getAddress(), aLoadInfo);
	}

	/**
	 * Prepare an nsDocShell for loading a new content model into it.
	 *
	 */
	public int PrepareForNewContentModel() { //nsDocShell 
		return XPCOM.VtblCall(28, getAddress());
	}
	
	public int SetCurrentURI(int aURI){
		return XPCOM.VtblCall(29, getAddress(), aURI);
	}

	public int FirePageHideNotification(int aIsUnload) { //nsDocShell
		return XPCOM.VtblCall(30, getAddress(), aIsUnload);
	}

	/**
	 * Getters of this form take an array of at least one element that the native call fills. Check
	 * the returned status before reading it.
	 */
	public int GetPresContext(int[] aPresContext) { //nsDocShell
		return XPCOM.VtblCall(31, getAddress(), aPresContext);
	}

	public int GetPresShell(int[] aPresShell) { //nsDocShell
	    return XPCOM.VtblCall(32, getAddress(), aPresShell);
	}

	public int GetEldestPresShell(int[] aPresShell) { //nsDocShell
		return XPCOM.VtblCall(33, getAddress(), aPresShell);
	}

	/**
	 * The currently active ContentViewer
	 * If then caller wants to manipulate the DOM, this can provide it ;)
	 *
	 */
	public int GetContentViewer(int[] aContentViewer) { //nsDocShell
		return XPCOM.VtblCall(34, getAddress(), aContentViewer);
	}

	/**
	 * The parent chrome event handler.
	 *
	 */
	public int GetChromeEventHandler(int[] aChromeEventHandler) {//nsDocShell
		return XPCOM.VtblCall(35, getAddress(), aChromeEventHandler);
	}

	/**
	 * The parent chrome event handler.
	 *
	 */
	public int SetChromeEventHandler(int aChromeEventHandler) {//nsDocShell
		return XPCOM.VtblCall(36, getAddress(), aChromeEventHandler);
	}

	/**
	 * Is it ok to load plugins in this nsIDocShell?
	 */
	public int GetAllowPlugins(int[] aAllowPlugins) { //nsDocShell
		return XPCOM.VtblCall(37, getAddress(), aAllowPlugins);
	}

	public int SetAllowPlugins(int aAllowPlugins) { //nsDocShell
		return XPCOM.VtblCall(38, getAddress(), aAllowPlugins);
	}

	/**
	 * Is it allowed to execute JavaScript in this nsIDocShell.
	 * This attribute is inherited from the parent DocShell.
	 *
	 */
	public int GetAllowJavascript(int[] aAllowJavascript) { //nsDocShell
		return XPCOM.VtblCall(39, getAddress(), aAllowJavascript);
	}

	public int SetAllowJavascript(int aAllowJavascript) { //nsDocShell
		return XPCOM.VtblCall(40, getAddress(), aAllowJavascript);
	}

	/**
	 * Is it allowed to affect browser history for META refreshes in this
	 * nsIDocshell.
	 * This attribute is inherited from the parent DocShell.
	 */
	public int GetAllowMetaRedirects(int[] aAllowMetaRedirects) { //nsDocShell
		return XPCOM.VtblCall(41, getAddress(), aAllowMetaRedirects);
	}

	public int SetAllowMetaRedirects(int aAllowMetaRedirects) { //nsDocShell
		return XPCOM.VtblCall(42, getAddress(), aAllowMetaRedirects);
	}

	/**
	 * Is it allowed to load subframes.
	 * This attribute is inherited from the parent DocShell.
	 */
	public int GetAllowSubframes(int[] aAllowSubframes) { //nsDocShell
		return XPCOM.VtblCall(43, getAddress(), aAllowSubframes);
	}

	public int SetAllowSubframes(int aAllowSubframes) { //nsDocShell
		return XPCOM.VtblCall(44, getAddress(), aAllowSubframes);
	}

	public int GetAllowImages(int[] aAllowImages) { //nsDocShell
		return XPCOM.VtblCall(45, getAddress(), aAllowImages);
	}

	public int SetAllowImages(int aAllowImages) {//nsDocShell
		return XPCOM.VtblCall(46, getAddress(), aAllowImages);
	}

	public int GetAllowMedia(int[] aAllowMedia) {//nsDocShell
		return XPCOM.VtblCall(47, getAddress(), aAllowMedia);
	}

	public int SetAllowMedia(int aAllowMedia) {//nsDocShell
		return XPCOM.VtblCall(48, getAddress(), aAllowMedia);
	}

	public int GetAllowDNSPrefetch(int[] aAllowDNSPrefetch) {//nsDocShell
		return XPCOM.VtblCall(49, getAddress(), aAllowDNSPrefetch);
	}

	public int SetAllowDNSPrefetch(int aAllowDNSPrefetch) {//nsDocShell
		return XPCOM.VtblCall(50, getAddress(), aAllowDNSPrefetch);
	}

	/**
	 * Manage Javascript Window control.
	 */
	public int GetAllowWindowControl(int[] aAllowWindowControl) {//nsDocShell
		return XPCOM.VtblCall(51, getAddress(), aAllowWindowControl);
	}

	/**
	 * Manage Javascript Window control.
	 */
	public int SetAllowWindowControl(int aAllowWindowControl) {//nsDocShell
		return XPCOM.VtblCall(52, getAddress(), aAllowWindowControl);
	}

	/**
	 * Allow content retargeting of entire windows?
	 */
	public int GetAllowContentRetargeting(int[] aAllowContentRetargeting) {//nsDocShell
		return XPCOM.VtblCall(53, getAddress(), aAllowContentRetargeting);
	}

	/**
	 * Allow content retargeting of entire windows?
	 */
	public int SetAllowContentRetargeting(int aAllowContentRetargeting) {//nsDocShell
		return XPCOM.VtblCall(54, getAddress(), aAllowContentRetargeting);
	}

	/**
	 * Allow content retargeting of top-level window's direct children?
	 */
	public int GetAllowContentRetargetingOnChildren(int[] aAllowContentRetargetingOnChildren) {//nsDocShell
		return XPCOM.VtblCall(55, getAddress(), aAllowContentRetargetingOnChildren);
	}

	/**
	 * Allow content retargeting of top-level window's direct children?
	 */
	public int SetAllowContentRetargetingOnChildren(int aAllowContentRetargetingOnChildren) {//nsDocShell
		return XPCOM.VtblCall(56, getAddress(), aAllowContentRetargetingOnChildren);
	}

	/**
	 * Create a nsISimpleEnumerator to enumerate the docshells beneath
	 * the current docshell.
	 * @param aItemType The type of items to return.
	 * One of 'typeChrome' or 'typeContent'.
	 * @param aDirection The direction to enumerate
	 * @see ENUMERATE_FORWARDS
	 * @see ENUMERATE_BACKWARDS
	 */
	public int GetDocShellEnumerator(int aItemType, int aDirection, int[] result) {//nsDocShell
		return XPCOM.VtblCall(57, getAddress(), aItemType, aDirection, result);
	}

	/**
	 * The DocShells application type
	 * @see APP_TYPE_UNKNOWN
	 * @see APP_TYPE_MAIL
	 * @see APP_TYPE_EDITOR
	 */
	public int GetAppType(int[] aAppType) {//nsDocShell
		return XPCOM.VtblCall(58, getAddress(), aAppType);
	}

	/**
	 * The DocShells application type
	 * @see APP_TYPE_UNKNOWN
	 * @see APP_TYPE_MAIL
	 * @see APP_TYPE_EDITOR
	 */
	public int SetAppType(int aAppType) {//nsDocShell
		return XPCOM.VtblCall(59, getAddress(), aAppType);
	}

	public int GetAllowAuth(int[] aAllowAuth) {//nsDocShell
		return XPCOM.VtblCall(60, getAddress(), aAllowAuth);
	}

	public int SetAllowAuth(int aAllowAuth) {//nsDocShell
		return XPCOM.VtblCall(61, getAddress(), aAllowAuth);
	}

	/**
	 * The zoom level for this DocShell.
	 */
	public int GetZoom(float[] aZoom) {//nsDocShell
		// Zoom is read through a float[] and written as a float, unlike the int-typed attributes
		// around it.
		return XPCOM.VtblCall(62, getAddress(), aZoom);
	}

	/**
	 * The zoom level for this DocShell.
	 */
	public int SetZoom(float aZoom) {//nsDocShell
		return XPCOM.VtblCall(63, getAddress(), aZoom);
	}

	public int GetMarginWidth(int[] aMarginWidth) {//nsDocShell
		return XPCOM.VtblCall(64, getAddress(), aMarginWidth);
	}

	public int SetMarginWidth(int aMarginWidth) {//nsDocShell
		return XPCOM.VtblCall(65, getAddress(), aMarginWidth);
	}

	public int GetMarginHeight(int[] aMarginHeight) {//nsDocShell
		return XPCOM.VtblCall(66, getAddress(), aMarginHeight);
	}

	public int SetMarginHeight(int aMarginHeight) {//nsDocShell
		return XPCOM.VtblCall(67, getAddress(), aMarginHeight);
	}

	public int TabToTreeOwner(int aForward, int aForDocumentNavigation, int[] result) { //nsDocShell
		return XPCOM.VtblCall(68, getAddress(), aForward, aForDocumentNavigation, result);
	}

	/**
	 * See nsIDocShell::BUSY_FLAGS_*, above.
	 */
	public int GetBusyFlags(int[] aBusyFlags) {//nsDocShell
		return XPCOM.VtblCall(69, getAddress(), aBusyFlags);
	}

	public int GetLoadType(int[] aLoadType) {//nsDocShell
		return XPCOM.VtblCall(70, getAddress(), aLoadType);
	}
	
	public int SetLoadType(int aLoadType){//nsDocShell
		return XPCOM.VtblCall(71, getAddress(), aLoadType);
	}
	
	public int GetDefaultLoadFlags(int[] aLoadFlags){//nsDocShell
		return XPCOM.VtblCall(72, getAddress(), aLoadFlags);
	}
	
	public int SetDefaultLoadFlags(int aLoadFlags) {//nsDocShell
		return XPCOM.VtblCall(73, getAddress(), aLoadFlags);
	}
	
	public int IsBeingDestroyed(int[] aIsBeingDestroyed) {//nsDocShell
		return XPCOM.VtblCall(74, getAddress(), aIsBeingDestroyed);
	}
	
	public int GetIsExecutingOnLoadHandler(int[] aIsExecutingOnLoadHandler){//nsDocShell
		return XPCOM.VtblCall(75, getAddress(), aIsExecutingOnLoadHandler);
	}
	
	public int GetLayoutHistoryState(int[] aState){//nsDocShell
		return XPCOM.VtblCall(76, getAddress(), aState);
	}
	
	public int SetLayoutHistoryState(int aState){//nsDocShell
		return XPCOM.VtblCall(77, getAddress(), aState);
	}
	
	public int GetShouldSaveLayoutState(int[] aShould){//nsDocShell
		return XPCOM.VtblCall(78, getAddress(), aShould);
	}
	
	public int GetSecurityUI(int[] aSecurityUI){//nsDocShell
		return XPCOM.VtblCall(79, getAddress(), aSecurityUI);
	}
	
	public int SetSecurityUI(int aSecurityUI){//nsDocShell
		return XPCOM.VtblCall(80, getAddress(), aSecurityUI);
	}
	
	public int SuspendRefreshURIs(){//nsDocShell
		return XPCOM.VtblCall(81, getAddress());
	}
	
	public int ResumeRefreshURIs(){//nsDocShell
		return XPCOM.VtblCall(82, getAddress());
	}
	
	public int BeginRestore(int viewer, int top){//nsDocShell
		return XPCOM.VtblCall(83, getAddress(), viewer, top);
	}
	
	public int FinishRestore(){//nsDocShell
		return XPCOM.VtblCall(84, getAddress());
	}
	
	public int GetRestoringDocument(int[] aRestoringDocument){//nsDocShell
		return XPCOM.VtblCall(85, getAddress(), aRestoringDocument);
	}
	
	public int GetUseErrorPages(int[] aUseErrorPages){//nsDocShell
		return XPCOM.VtblCall(86, getAddress(), aUseErrorPages);
	}

	public int SetUseErrorPages(int aUseErrorPages){//nsDocShell
		return XPCOM.VtblCall(87, getAddress(), aUseErrorPages);	
	}
	
	/**
	 * aURL goes over as a char array, while error, aURI and aFailedChannel are plain ints.
	 */
	public int DisplayLoadError(int error, int aURI , char[] aURL, int aFailedChannel){//nsDocShell
		return XPCOM.VtblCall(88, getAddress(), error, aURI, aURL, aFailedChannel);
	}

	public int GetFailedChannel(int[] aFailedChannel){//nsDocShell
		return XPCOM.VtblCall(89, getAddress(), aFailedChannel);
	}
	
	public int GetPreviousTransIndex(int[] aPreviousTransIndex){//nsDocShell
		return XPCOM.VtblCall(90, getAddress(), aPreviousTransIndex);
	}
	
	public int GetLoadedTransIndex(int[] aLoadedTransIndex){//nsDocShell
		return XPCOM.VtblCall(91, getAddress(), aLoadedTransIndex);
	}
	
	public int HistoryPurged(int numEntries){//nsDocShell
		return XPCOM.VtblCall(92, getAddress(), numEntries);
	}
	
	public int GetSessionStorageForPrincipal(int principal, int documentURI, int createIfNeeded , int[] _retval){//nsDocShell
		return XPCOM.VtblCall(93, getAddress(), principal, documentURI, createIfNeeded, _retval);
	}
	
	/**
	 * Add a sessionStorage object to the docShell's session storage cache.
	 *
	 * @param aStoragePrincipal
	 * the principal with which the sessionStorage
	 * is associated
	 * @param aStorage
	 * the DOM storage object to be added
	 */
	public int AddSessionStorage(int aStoragePrincipal, int aStorage) {//nsDocShell
		System.out.println("***METHOD NOT IMPLEMENTED in class :: "+ getClass().getName()); //$NON-NLS-1$
		return XPCOM.NS_ERROR_NOT_IMPLEMENTED;
	}
	
	/**
	 * Slot 94 is skipped because AddSessionStorage above makes no native call. Its place is still
	 * counted so that later slots line up with the native layout.
	 */
	public int GetCurrentDocumentChannel(int[] aCurrentDocumentChannel){//nsDocShell
		return XPCOM.VtblCall(95, getAddress(), aCurrentDocumentChannel);
	}

	public int SetChildOffset(int aChildOffset){//nsDocShell
		return XPCOM.VtblCall(96, getAddress(), aChildOffset);
	}
	
	public int GetIsInUnload(int[] aIsInUnload){//nsDocShell
		return XPCOM.VtblCall(97, getAddress(), aIsInUnload);
	}

	public int GetChannelIsUnsafe(int[] aChannelIsUnsafe){//nsDocShell 
		return XPCOM.VtblCall(98, getAddress(), aChannelIsUnsafe);	
	}
	
	public int GetHasMixedActiveContentLoaded(int[] aHasMixedActiveContentLoaded){//nsDocShell
		return XPCOM.VtblCall(99, getAddress(), aHasMixedActiveContentLoaded);
	}
	
	public int GetHasMixedActiveContentBlocked(int[] aHasMixedActiveContentBlocked){//nsDocShell
		return XPCOM.VtblCall(100, getAddress(), aHasMixedActiveContentBlocked);
	}
	
	public int GetHasMixedDisplayContentLoaded(int[] aHasMixedDisplayContentLoaded){//nsDocShell
		return XPCOM.VtblCall(101, getAddress(), aHasMixedDisplayContentLoaded);
	}
	
	public int GetHasMixedDisplayContentBlocked(int[] aHasMixedDisplayContentBlocked){//nsDocShell	
		return XPCOM.VtblCall(102, getAddress(), aHasMixedDisplayContentBlocked);
	}
	
	public int GetHasTrackingContentBlocked(int[] aHasTrackingContentBlocked){//nsDocShell
		return XPCOM.VtblCall(103, getAddress(), aHasTrackingContentBlocked);
	}
	
	public int GetHasTrackingContentLoaded(int[] aHasTrackingContentLoaded){//nsDocShell
		return XPCOM.VtblCall(104, getAddress(), aHasTrackingContentLoaded);
	}
	
	/**
	 * The status from the native call is discarded, so callers cannot tell whether it succeeded.
	 * The same holds for every void wrapper in this class.
	 */
	public void DetachEditorFromWindow() {//nsDocShell
		XPCOM.VtblCall(105, getAddress());
	}

	public int GetIsOffScreenBrowser(int[] aIsOffScreenBrowser){//nsDocShell 
		return XPCOM.VtblCall(106, getAddress(), aIsOffScreenBrowser);
	}
	
	public int SetIsOffScreenBrowser(int aIsOffScreenBrowser){//nsDocShell
		return XPCOM.VtblCall(107, getAddress(), aIsOffScreenBrowser);
	}
	
	public int GetPrintPreview(int[] aPrintPreview){//nsDocShell 
		return XPCOM.VtblCall(108, getAddress(), aPrintPreview);
	}
	
	public int GetCanExecuteScripts(int[] aCanExecuteScripts){//nsDocShell
		return XPCOM.VtblCall(109, getAddress(), aCanExecuteScripts);
	}
	
	public int GetIsActive(int[] aIsActive){//nsDocShell
		return XPCOM.VtblCall(110, getAddress(), aIsActive);
	}
	
	public int SetIsActive(int aIsActive){//nsDocShell
		return XPCOM.VtblCall(111, getAddress(), aIsActive);
	}
	
	/**
	 * Here the setter comes before the getter, at slots 112 and 113, unlike most pairs in this
	 * class. Keep that order, since the slots follow the native layout rather than the method
	 * names.
	 */
	public int SetIsPrerendered(int aIsPrerendered){//nsDocShell
		return XPCOM.VtblCall(112, getAddress(), aIsPrerendered);
	}
	
	public int GetIsPrerendered(int[] aIsPrerendered){//nsDocShell
		return XPCOM.VtblCall(113, getAddress(), aIsPrerendered);
	}
	
	/**
	 * The history ID is 64 bits wide, hence the long[] out-parameter.
	 */
	public int GetHistoryID(long[] aHistoryID){//nsDocShell
		return XPCOM.VtblCall(114, getAddress(), aHistoryID);
	}
	
	public int GetIsAppTab(int[] aIsAppTab){//nsDocShell	
		return XPCOM.VtblCall(115, getAddress(), aIsAppTab);
	}
	
	public int SetIsAppTab(int aIsAppTab){//nsDocShell
		return XPCOM.VtblCall(116, getAddress(), aIsAppTab);
	}
	
	//Creates an about:blank content viewer and loads it into this docshell.
	public int CreateAboutBlankContentViewer(int aPrincipal) {//nsDocShell
		return XPCOM.VtblCall(117, getAddress(), aPrincipal);
	}
	
	//Encoding of the docshell's document.
	public int GetCharset(int aCharset){//nsDocShell
		// This takes an address rather than an array, so anything the native side writes lands in
		// native memory at that address, not in a Java array. The same holds for GetForcedCharset,
		// GetAppManifestURL and GetPaymentRequestId.
		return XPCOM.VtblCall(118, getAddress(), aCharset);
	}
	
	public int SetCharset(int aCharset){
		return XPCOM.VtblCall(119, getAddress(), aCharset);
	}
	
	public int GatherCharsetMenuTelemetry(){//nsDocShell 
		return XPCOM.VtblCall(120, getAddress());
	}
	
	//Encoding of the docshell's document forced by user.
	public int GetForcedCharset(int aForcedCharset){//nsDocShell
		return XPCOM.VtblCall(121, getAddress(), aForcedCharset);
	}
	
	public int SetForcedCharset(int aForcedCharset){//nsDocShell
		return XPCOM.VtblCall(122, getAddress(), aForcedCharset);
	}
	
	//Charset guessed by parents, together with the source of the guess.
	public void SetParentCharset(int aCharsetSource, int etAutodetected, int documentReload){//nsDocShell	
		XPCOM.VtblCall(123, getAddress(), aCharsetSource, etAutodetected, documentReload);
	}
	
	//no vtable call is made here
	public void GetParentCharset(int aCharsetSource, int[] etAutodetected, int[] documentReload ) {
	}
	
	/**
	 * This resumes at slot 125. Slot 124 is GetParentCharset's place, and that method makes no
	 * native call.
	 */
	public int GetRecordProfileTimelineMarkers(int[] aRecordProfileTimelineMarkers){//nsDocShell
		return XPCOM.VtblCall(125, getAddress(), aRecordProfileTimelineMarkers);
	}
	
	public int SetRecordProfileTimelineMarkers(int aRecordProfileTimelineMarkers){//nsDocShell
		return XPCOM.VtblCall(126, getAddress(), aRecordProfileTimelineMarkers);
	}
	
	public int Now(int[] ms){
		return XPCOM.VtblCall(127, getAddress(), ms);
	}
	
	//pops markers gathered so far. To stop recording markers, toggle recordProfileTimelineMarkers.
	public int PopProfileTimelineMarkers(int[] markers){//nsDocShell
		return XPCOM.VtblCall(128, getAddress(), markers);
	}
	
	public int AddWeakPrivacyTransitionObserver(int aObserver){//nsDocShell
		return XPCOM.VtblCall(129, getAddress(), aObserver);
	}
	
	public int AddWeakReflowObserver(int aObserver){
		return XPCOM.VtblCall(130, getAddress(), aObserver);
	}
	
	public int RemoveWeakReflowObserver(int aObserver){
		return XPCOM.VtblCall(131, getAddress(), aObserver);
	}
	
	//Notify reflow observers that a reflow has started,
	//optionally interruptible.
	public int NotifyReflowObservers(int interruptible, int start, int end) {
		return XPCOM.VtblCall(132, getAddress(), interruptible, start, end);
	}

	public int AddWeakScrollObserver(int aObserver){
		return XPCOM.VtblCall(133, getAddress(), aObserver);
	}

	public int RemoveWeakScrollObserver(int aObserver){
		return XPCOM.VtblCall(134, getAddress(), aObserver);
	}

	public int NotifyScrollObservers(){
		return XPCOM.VtblCall(135, getAddress());
	}

	public int GetIsBrowserElement(int[] aIsBrowserElement){
		return XPCOM.VtblCall(136, getAddress(), aIsBrowserElement);
	}

	public int GetIsApp(int[] aIsApp){
		return XPCOM.VtblCall(137, getAddress(), aIsApp);
	}

	public int GetIsBrowserOrApp(int[] aIsBrowserOrApp){
		return XPCOM.VtblCall(138, getAddress(), aIsBrowserOrApp);
	}

	public int GetIsInBrowserElement(int[] aIsInBrowserElement){
		return XPCOM.VtblCall(139, getAddress(), aIsInBrowserElement);
	}

	public int GetIsInBrowserOrApp(int[] aIsInBrowserOrApp){
		return XPCOM.VtblCall(140, getAddress(), aIsInBrowserOrApp);
	}

	public int SetIsApp(int aAppId){
		return XPCOM.VtblCall(141, getAddress(), aAppId);
	}

	public int SetIsBrowserInsideApp(int aContainingAppId){
		return XPCOM.VtblCall(142, getAddress(), aContainingAppId);
	}

	public int GetAppId(int[] aAppId){
		return XPCOM.VtblCall(143, getAddress(), aAppId);
	}

	public int GetAppManifestURL(int aAppManifestURL){
		return XPCOM.VtblCall(144, getAddress(), aAppManifestURL);
	}

	public int GetSameTypeParentIgnoreBrowserAndAppBoundaries(int[] aParent){
		return XPCOM.VtblCall(145, getAddress(), aParent);
	}

	public int GetSameTypeRootTreeItemIgnoreBrowserAndAppBoundaries(int[] aRootTreeItem){
		return XPCOM.VtblCall(146, getAddress(), aRootTreeItem);
	}

	public int GetAsyncPanZoomEnabled(int[] aAsyncPanZoomEnabled){
		return XPCOM.VtblCall(147, getAddress(), aAsyncPanZoomEnabled);
	}

	public int GetSandboxFlags(int[] aSandboxFlags){
		return XPCOM.VtblCall(148, getAddress(), aSandboxFlags);
	}

	public int SetSandboxFlags(int aSandboxFlags){
		return XPCOM.VtblCall(149, getAddress(), aSandboxFlags);
	}

	public int GetOnePermittedSandboxedNavigator(int[] aNavigator){
		return XPCOM.VtblCall(150, getAddress(), aNavigator);
	}

	public int SetOnePermittedSandboxedNavigator(int aNavigator){
		return XPCOM.VtblCall(151, getAddress(), aNavigator);
	}

	public int IsSandboxedFrom(int aTargetDocShell){
		return XPCOM.VtblCall(152, getAddress(), aTargetDocShell);
	}

	public int GetMixedContentChannel(int[] aMixedContentChannel){
		return XPCOM.VtblCall(153, getAddress(), aMixedContentChannel);
	}

	public int SetMixedContentChannel(int aMixedContentChannel){
		return XPCOM.VtblCall(154, getAddress(), aMixedContentChannel);
	}

	public int GetAllowMixedContentAndConnectionData(int[] aRootHasSecureConnection, int[] aAllowMixedContent,
			int[] aIsRootDocShell) {
		System.out.println("***METHOD NOT IMPLEMENTED in class :: "+ getClass().getName()); //$NON-NLS-1$
		return XPCOM.NS_ERROR_NOT_IMPLEMENTED;
	}

	/**
	 * Slot 155 is skipped because GetAllowMixedContentAndConnectionData above makes no native
	 * call. Its place is still counted, so this one is 156.
	 */
	public int PluginsAllowedInCurrentDoc(){
		return XPCOM.VtblCall(156, getAddress());
	}

	public int GetFullscreenAllowed(int[] aFullscreenAllowed){
		return XPCOM.VtblCall(157, getAddress(), aFullscreenAllowed);
	}

	public int SetFullscreenAllowed(int aFullscreenAllowed){
		return XPCOM.VtblCall(158, getAddress(), aFullscreenAllowed);
	}

	/**
	 * There is no out-parameter, so the int returned is the native method's own return value and
	 * not necessarily a status code. The same holds for PluginsAllowedInCurrentDoc, IsInvisible,
	 * GetScriptGlobalObject and GetOpener.
	 */
	public int OrientationLock(){
		return XPCOM.VtblCall(159, getAddress());
	}

	public void SetOrientationLock(int aOrientationLock){
		XPCOM.VtblCall(160, getAddress(), aOrientationLock);
	}

	public int GetAffectPrivateSessionLifetime(int[] aAffectLifetime){
		return XPCOM.VtblCall(161, getAddress(), aAffectLifetime);
	}

	public int SetAffectPrivateSessionLifetime(int aAffectLifetime){
		return XPCOM.VtblCall(162, getAddress(), aAffectLifetime);
	}

	public int GetMayEnableCharacterEncodingMenu(int[] aMayEnableCharacterEncodingMenu){
		return XPCOM.VtblCall(163, getAddress(), aMayEnableCharacterEncodingMenu);
	}

	public int GetEditor(int[] aEditor){
		return XPCOM.VtblCall(164, getAddress(), aEditor);
	}

	public int SetEditor(int aEditor){
		return XPCOM.VtblCall(165, getAddress(), aEditor);
	}

	public int GetEditable(int[] aEditable){
		return XPCOM.VtblCall(166, getAddress(), aEditable);
	}

	public int GetHasEditingSession(int[] aHasEditingSession){
		return XPCOM.VtblCall(167, getAddress(), aHasEditingSession);
	}

	public int MakeEditable(int inWaitForUriLoad){
		return XPCOM.VtblCall(168, getAddress(), inWaitForUriLoad);
	}

	//Get the n-th child entry in session history
	public int GetChildSHEntry(int aChildOffset, int[] _retval){
		return XPCOM.VtblCall(169, getAddress(), aChildOffset, _retval);
	}

	//Adds a new entry as a child to the currently active entry
	public int AddChildSHEntry(int aCloneReference, int aHistoryEntry, int aChildOffset, int aLoadType,
			int aCloneChildren){
		return XPCOM.VtblCall(170, getAddress(), aCloneReference, aHistoryEntry, aChildOffset, aLoadType,
				aCloneChildren);
	}

	public int GetUseGlobalHistory(int[] aUseGlobalHistory){
		return XPCOM.VtblCall(171, getAddress(), aUseGlobalHistory);
	}

	public int SetUseGlobalHistory(int aUseGlobalHistory){
		return XPCOM.VtblCall(172, getAddress(), aUseGlobalHistory);
	}

	public int RemoveFromSessionHistory(){
		return XPCOM.VtblCall(173, getAddress());
	}

	public int GetCreatedDynamically(int[] aCreatedDynamically){
		return XPCOM.VtblCall(174, getAddress(), aCreatedDynamically);
	}

	public int SetCreatedDynamically(int aCreatedDynamically){
		return XPCOM.VtblCall(175, getAddress(), aCreatedDynamically);
	}

	public int GetCurrentSHEntry(int[] aEntry, int[] _retval) {
		System.out.println("***METHOD NOT IMPLEMENTED in class :: "+ getClass().getName()); //$NON-NLS-1$
		return XPCOM.NS_ERROR_NOT_IMPLEMENTED;
	}

	/**
	 * Slot 176 is GetCurrentSHEntry's place, which makes no native call, so numbering resumes at
	 * 177. The command name goes over as raw bytes, so the caller has to supply the encoding the
	 * native side expects.
	 */
	public int IsCommandEnabled(byte[] command, int[] _retval){
		return XPCOM.VtblCall(177, getAddress(), command, _retval);
	}

	public int DoCommand(byte[] command){
		return XPCOM.VtblCall(178, getAddress(), command);
	}

	public int IsInvisible(){
		return XPCOM.VtblCall(179, getAddress());
	}

	public void SetInvisible(int aIsInvisible){
		XPCOM.VtblCall(180, getAddress(), aIsInvisible);
	}

	public int GetScriptGlobalObject(){
		return XPCOM.VtblCall(181, getAddress());
	}

	public int GetDeviceSizeIsPageSize(int[] aDeviceSizeIsPageSize){
		return XPCOM.VtblCall(182, getAddress(), aDeviceSizeIsPageSize);
	}

	public int SetDeviceSizeIsPageSize(int aDeviceSizeIsPageSize){
		return XPCOM.VtblCall(183, getAddress(), aDeviceSizeIsPageSize);
	}

	public void SetOpener(int aOpener){
		XPCOM.VtblCall(184, getAddress(), aOpener);
	}

	public int GetOpener(){
		return XPCOM.VtblCall(185, getAddress());
	}

	/**
	 * aReason goes over as bytes, while the function and file names go over as char arrays. The
	 * native side receives each in that form.
	 */
	public void NotifyJSRunToCompletionStart(byte[] aReason, char[] functionName, char[] fileName, int lineNumber){
		XPCOM.VtblCall(186, getAddress(), aReason, functionName, fileName, lineNumber);
	}

	public void NotifyJSRunToCompletionStop(){
		XPCOM.VtblCall(187, getAddress());
	}

	public int GetHasLoadedNonBlankURI(int[] aHasLoadedNonBlankURI){
		return XPCOM.VtblCall(188, getAddress(), aHasLoadedNonBlankURI);
	}

	public int GetPaymentRequestId(int aPaymentRequestId){
		return XPCOM.VtblCall(189, getAddress(), aPaymentRequestId);
	}

	public int SetPaymentRequestId(int aPaymentRequestId){
		return XPCOM.VtblCall(190, getAddress(), aPaymentRequestId);
	}

	public int GetWindowDraggingAllowed(int[] aWindowDraggingAllowed){
		return XPCOM.VtblCall(191, getAddress(), aWindowDraggingAllowed);
	}

	/**
	 * Slot 192 is the last one and must stay equal to LAST_METHOD_ID.
	 */
	public int SetWindowDraggingAllowed(int aWindowDraggingAllowed){
		return XPCOM.VtblCall(192, getAddress(), aWindowDraggingAllowed);
	}
}
