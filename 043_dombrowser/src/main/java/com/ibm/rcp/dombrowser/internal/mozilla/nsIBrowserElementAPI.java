package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * nsIBrowserElementAPI
 */
public class nsIBrowserElementAPI extends nsISupports {
	/**
	 * Native: NS_IBROWSERELEMENTAPI_IID_STRING
	 */
	public static final String NS_IBROWSERELEMENTAPI_IID_STRING = "57758c10-6036-11e5-a837-0800200c9a66"; //$NON-NLS-1$
	/**
	 * Native: NS_IBROWSERELEMENTAPI_IID
	 */
	public static final nsID NS_IBROWSERELEMENTAPI_IID = new nsID(NS_IBROWSERELEMENTAPI_IID_STRING);
	/**
	 * Native: FIND_CASE_SENSITIVE
	 * <br> Method Constant
	 */
	public static final int FIND_CASE_SENSITIVE = 0;
	/**
	 * Native: FIND_CASE_INSENSITIVE
	 * <br> Method Constant
	 */
	public static final int FIND_CASE_INSENSITIVE = 1;
	/**
	 * Native: FIND_FORWARD
	 * <br> Method Constant
	 */
	public static final int FIND_FORWARD = 0;
	/**
	 * Native: FIND_BACKWARD
	 * <br> Method Constant
	 */
	public static final int FIND_BACKWARD = 1;
	/**
	 * Highest vtable slot called here. The 39 methods take slots 3 to 41, one each with no gaps.
	 */
	static final int LAST_METHOD_ID = 41;

	/**
	 * @param address the XPCOM address of the object
	 */
	public nsIBrowserElementAPI(int address) {
		super(address);
	}

	/**
	 * Native: SetFrameLoader
	 * <br> Method id: 3
	 *
	 * @param  aFrameLoader  (nsIFrameLoader)
	 * @return  (void)
	 */
	public int SetFrameLoader(int aFrameLoader) {
		return XPCOM.VtblCall(3, getAddress(), aFrameLoader);
	}

	/**
	 * Native: SetVisible
	 * <br> Method id: 4
	 *
	 * @param  aVisible  (bool)
	 * @return  (void)
	 */
	public int SetVisible(int aVisible) {
		// bool arguments travel as a Java int, so pass 0 for false and 1 for true.
		return XPCOM.VtblCall(4, getAddress(), aVisible);
	}

	/**
	 * Native: GetVisible
	 * <br> Method id: 5
	 *
	 * @param  _retval  (bool)
	 * @return  (void)
	 */
	public int GetVisible(int[] _retval) {
		// The visibility flag is written to _retval[0], so the array must hold at least one
		// element.
		return XPCOM.VtblCall(5, getAddress(), _retval);
	}

	/**
	 * Native: SetActive
	 * <br> Method id: 6
	 *
	 * @param  aActive  (bool)
	 * @return  (void)
	 */
	public int SetActive(int aActive) {
		return XPCOM.VtblCall(6, getAddress(), aActive);
	}

	/**
	 * Native: GetActive
	 * <br> Method id: 7
	 *
	 * @param [out] _retval  (bool)
	 * @return  (void)
	 */
	public int GetActive(int[] _retval) {
		return XPCOM.VtblCall(7, getAddress(), _retval);
	}

	/**
	 * Native: SendMouseEvent
	 * <br> Method id: 8
	 *
	 * @param  aType  (DOMString)
	 * @param  aX  (unsigned long)
	 * @param  aY  (unsigned long)
	 * @param  aButton  (unsigned long)
	 * @param  aClickCount  (unsigned long)
	 * @param  aModifiers  (unsigned long)
	 * @return  (void)
	 */
	public int SendMouseEvent(int aType, int aX, int aY, int aButton, int aClickCount, int aModifiers) {
		// aType is the address of a native string. The five numbers follow it as ints in exactly
		// this order.
		return XPCOM.VtblCall(8, getAddress(), aType, aX, aY, aButton, aClickCount, aModifiers);
	}

	/**
	 * Native: SendTouchEvent
	 * <br> Method id: 9
	 *
	 * @param  aType  (DOMString)
	 * @param  aIdentifiers  (jsval)
	 * @param  aX  (jsval)
	 * @param  aY  (jsval)
	 * @param  aRx  (jsval)
	 * @param  aRy  (jsval)
	 * @param  aRotationAngle  (jsval)
	 * @param  aForce  (jsval)
	 * @param  aCount  (unsigned long)
	 * @param  aModifiers  (unsigned long)
	 * @return  (void)
	 */
	public int SendTouchEvent(int aType, int aIdentifiers, int aX, int aY, int aRx, int aRy, float aRotationAngle, float aForce, int aCount, int aModifiers) {
		// Slot 9 receives ten arguments after the object pointer. Rotation angle and force go as
		// floats and the rest as ints, in exactly this order.
		return XPCOM.VtblCall(9, getAddress(), aType, aIdentifiers, aX, aY, aRx, aRy, aRotationAngle, aForce, aCount, aModifiers);
	}

	/**
	 * Native: GoBack
	 * <br> Method id: 10
	 *
	 * @return  (void)
	 */
	public int GoBack() {
		return XPCOM.VtblCall(10, getAddress());
	}

	/**
	 * Native: GoForward
	 * <br> Method id: 11
	 *
	 * @return  (void)
	 */
	public int GoForward() {
		return XPCOM.VtblCall(11, getAddress());
	}

	/**
	 * Native: Reload
	 * <br> Method id: 12
	 *
	 * @param  aHardReload  (bool)
	 * @return  (void)
	 */
	public int Reload(int aHardReload) {
		// aHardReload is a bool carried as an int.
		return XPCOM.VtblCall(12, getAddress(), aHardReload);
	}

	/**
	 * Native: Stop
	 * <br> Method id: 13
	 *
	 * @return  (void)
	 */
	public int Stop() {
		return XPCOM.VtblCall(13, getAddress());
	}

	/**
	 * Native: Download
	 * <br> Method id: 14
	 *
	 * @param  __uri__  (const nsAString &)
	 * @param  __options__  (const BrowserElementDownloadOptions &)
	 * @param  _retval [out] (nsIDOMDOMRequest)
	 * @return  (void)
	 */
	public int Download(int __uri__, int __options__, int[] _retval) {
		// __uri__ and __options__ are native addresses. _retval[0] receives the request object's
		// address.
		return XPCOM.VtblCall(14, getAddress(), __uri__, __options__, _retval);
	}

	/**
	 * Native: PurgeHistory
	 * <br> Method id: 15
	 *
	 * @param _retval  (jsval)
	 * @return  (void)
	 */
	public int PurgeHistory(int[] _retval) {
		return XPCOM.VtblCall(15, getAddress(), _retval);
	}

	/**
	 * Native: GetScreenshot
	 * <br> Method id: 16
	 *
	 * @param  aWidth  (unsigned long)
	 * @param  aHeight  (unsigned long)
	 * @param  aMimeType  (DOMString)
	 * @param  _retval [out] (nsIDOMDOMRequest)
	 * @return  (void)
	 */
	public int GetScreenshot(int aWidth, int aHeight, int aMimeType, int[] _retval) {
		// aWidth and aHeight are unsigned natively, so a negative Java int arrives as a huge size.
		// For example, -1 arrives as 4294967295.
		return XPCOM.VtblCall(16, getAddress(), aWidth, aHeight, aMimeType, _retval);
	}

	/**
	 * Native: Zoom
	 * <br> Method id: 17
	 *
	 * @param  zoom  (float)
	 * @return  (void)
	 */
	public int Zoom(float zoom) {
		return XPCOM.VtblCall(17, getAddress(), zoom);
	}

	/**
	 * Native: GetCanGoBack
	 * <br> Method id: 18
	 *
	 * @param  _retval [out] (PRBool*)
	 * @return  (nsresult)
	 */
	public int GetCanGoBack(int[] _retval) {
		return XPCOM.VtblCall(18, getAddress(), _retval);
	}

	/**
	 * Native: GetCanGoForward
	 * <br> Method id: 19
	 *
	 * @param  _retval [out] (PRBool*)
	 * @return  (nsresult)
	 */
	public int GetCanGoForward(int[] _retval) {
		return XPCOM.VtblCall(19, getAddress(), _retval);
	}

	/**
	 * Native: GetContentDimensions
	 * <br> Method id: 20
	 *
	 * @param  _retval  (jsval)
	 * @return  (void)
	 */
	public int GetContentDimensions(int[] _retval) {
		return XPCOM.VtblCall(20, getAddress(), _retval);
	}

	/**
	 * Native: FindAll
	 * <br> Method id: 21
	 *
	 * @param  searchString  (const nsAString &)
	 * @param  caseSensitivity  (FindCaseSensitivity)
	 * @return  (void)
	 */
	public int FindAll(int searchString, int caseSensitivity) {
		// caseSensitivity takes FIND_CASE_SENSITIVE (0) or FIND_CASE_INSENSITIVE (1). These share
		// values with FIND_FORWARD and FIND_BACKWARD, so mixing the two sets is not caught.
		return XPCOM.VtblCall(21, getAddress(), searchString, caseSensitivity);
	}

	/**
	 * Native: FindNext
	 * <br> Method id: 22
	 *
	 * @param  direction  (FindDirection)
	 * @return  (void)
	 */
	public int FindNext(int direction) {
		// direction takes FIND_FORWARD (0) or FIND_BACKWARD (1).
		return XPCOM.VtblCall(22, getAddress(), direction);
	}

	/**
	 * Native: ClearMatch
	 * <br> Method id: 23
	 *
	 * @return  (void)
	 */
	public int ClearMatch() {
		return XPCOM.VtblCall(23, getAddress());
	}

	/**
	 * Native: Mute
	 * <br> Method id: 24
	 *
	 * @return  (void)
	 */
	public int Mute() {
		return XPCOM.VtblCall(24, getAddress());
	}

	/**
	 * Native: Unmute
	 * <br> Method id: 25
	 *
	 * @return  (void)
	 */
	public int Unmute() {
		return XPCOM.VtblCall(25, getAddress());
	}

	/**
	 * Native: GetMuted
	 * <br> Method id: 26
	 *
	 * @param  _retval (bool)
	 * @return  (void)
	 */
	public int GetMuted(int[] _retval) {
		return XPCOM.VtblCall(26, getAddress(), _retval);
	}

	/**
	 * Native: SetVolume
	 * <br> Method id: 27
	 *
	 * @param  aVolume  (float)
	 * @return  (void)
	 */
	public int SetVolume(float aVolume) {
		// aVolume is sent as a float.
		return XPCOM.VtblCall(27, getAddress(), aVolume);
	}

	/**
	 * Native: GetVolume
	 * <br> Method id: 28
	 *
	 * @param  _retval (float)
	 * @return  (void)
	 */
	public int GetVolume(int[] _retval) {
		return XPCOM.VtblCall(28, getAddress(), _retval);
	}

	/**
	 * Native: AddNextPaintListener
	 * <br> Method id: 29
	 *
	 * @param  listener  (nsIBrowserElementNextPaintListener)
	 * @return  (nsresult)
	 */
	public int AddNextPaintListener(int listener) {
		// listener is a raw address. Adding and removing a listener use the adjacent slots 29 and
		// 30.
		return XPCOM.VtblCall(29, getAddress(), listener);
	}

	/**
	 * Native: RemoveNextPaintListener
	 * <br> Method id: 30
	 *
	 * @param  listener  (nsIBrowserElementNextPaintListener)
	 * @return  (nsresult)
	 */
	public int RemoveNextPaintListener(int listener) {
		return XPCOM.VtblCall(30, getAddress(), listener);
	}

	/**
	 * Native: SetInputMethodActive
	 * <br> Method id: 31
	 *
	 * @param  isActive (boolean)
	 * @return _retval (boolean)
	 * @return  (nsresult)
	 */
	public int SetInputMethodActive(int isActive, int[] _retval) {
		// isActive goes in as an int, and the resulting flag arrives in _retval[0].
		return XPCOM.VtblCall(31, getAddress(), isActive, _retval);
	}

	/**
	 * Native: GetAudioChannelVolume
	 * <br> Method id: 32
	 *
	 * @param  aChannel  (DOMString)
	 * @return _retval (unsigned long)
	 * @return  (void)
	 */
	public int GetAudioChannelVolume(int aChannel, int[] _retval) {
		return XPCOM.VtblCall(32, getAddress(), aChannel, _retval);
	}

	/**
	 * Native: SetAudioChannelVolume
	 * <br> Method id: 33
	 *
	 * @param  aChannel  (DOMString)
	 * @param  aVolume  (float)
	 * @return _retval (nsIDOMDOMRequest)
	 * @return  (void)
	 */
	public int SetAudioChannelVolume(int aChannel, float aVolume, int[] _retval) {
		// aChannel is a native string address. _retval[0] receives the request object's address.
		return XPCOM.VtblCall(33, getAddress(), aChannel, aVolume, _retval);
	}

	/**
	 * Native: GetAudioChannelMuted
	 * <br> Method id: 34
	 *
	 * @param  aChannel  (DOMString)
	 * @return _retval (bool)
	 * @return  (void)
	 */
	public int GetAudioChannelMuted(int aChannel, int[] _retval) {
		return XPCOM.VtblCall(34, getAddress(), aChannel, _retval);
	}

	/**
	 * Native: SetAudioChannelMuted
	 * <br> Method id: 35
	 *
	 * @param  aChannel  (DOMString)
	 * @param  aMuted  (bool)
	 * @return _retval (nsIDOMDOMRequest)
	 * @return  (void)
	 */
	public int SetAudioChannelMuted(int aChannel, int aMuted, int[] _retval) {
		return XPCOM.VtblCall(35, getAddress(), aChannel, aMuted, _retval);
	}

	/**
	 * Native: IsAudioChannelActive
	 * <br> Method id: 36
	 *
	 * @param  aChannel  (DOMString)
	 * @return _retval (bool)
	 * @return  (void)
	 */
	public int IsAudioChannelActive(int aChannel, int[] _retval) {
		return XPCOM.VtblCall(36, getAddress(), aChannel, _retval);
	}

	/**
	 * Native: NotifyChannel
	 * <br> Method id: 37
	 *
	 * @param  aChannel  (DOMString)
	 * @param  aMessage  (DOMString)
	 * @param  aDetails (jsval)
	 * @return _retval (jsval)
	 * @return  (void)
	 */
	public int NotifyChannel(int aChannel, int aMessage, int aDetails, int[] _retval) {
		// aChannel and aMessage are native string addresses. aDetails and the result are handled
		// as raw ints here.
		return XPCOM.VtblCall(37, getAddress(), aChannel, aMessage, aDetails, _retval);
	}

	/**
	 * Native: SetNFCFocus
	 * <br> Method id: 38
	 *
	 * @param  isFocus  (bool)
	 * @return  (void)
	 */
	public int SetNFCFocus(int isFocus) {
		return XPCOM.VtblCall(38, getAddress(), isFocus);
	}

	/**
	 * Native: ExecuteScript
	 * <br> Method id: 39
	 *
	 * @param  script  (DOMString)
	 * @param  options  (jsval)
	 * @return _retval (jsval)
	 * @return  (void)
	 */
	public int ExecuteScript(int script, int options, int[] _retval) {
		// script is a native string address, not a Java String. The result value arrives in
		// _retval[0].
		return XPCOM.VtblCall(39, getAddress(), script, options, _retval);
	}

	/**
	 * Native: GetWebManifest
	 * <br> Method id: 40
	 *
	 * @return _retval (any)
	 * @return  (void)
	 */
	public int GetWebManifest(int[] _retval) {
		return XPCOM.VtblCall(40, getAddress(), _retval);
	}

	/**
	 * Native: GetStructuredData
	 * <br> Method id: 41
	 *
	 * @return _retval (any)
	 * @return  (void)
	 */
	public int GetStructuredData(int[] _retval) {
		return XPCOM.VtblCall(41, getAddress(), _retval);
	}
}
