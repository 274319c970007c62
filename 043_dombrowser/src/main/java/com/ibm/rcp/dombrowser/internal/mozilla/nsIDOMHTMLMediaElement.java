/*
 * Wraps a native media element pointer so Java code can drive playback (load, play, pause, seek,
 * rate, volume, muting) and read its loading and buffering state. Methods forward to
 * XPCOM.VtblCall at slots 3 through 48 with the inherited address. Getters fill element 0 of a
 * one-element array whose type follows the value: short for the two state codes, double for times,
 * rates and volume, and int for flags and pointers. The NETWORK_ and HAVE_ constants give meaning
 * to the shorts returned by GetNetworkState and GetReadyState.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMHTMLMediaElement extends nsISupports {
	public static final String NS_IDOMHTMLMEDIAELEMENT_IID_STRING = "c041d76c-15ce-47ad-b61d-e8755a6db638";
	public static final nsID NS_IDOMHTMLMEDIAELEMENT_IID = new nsID("c041d76c-15ce-47ad-b61d-e8755a6db638");

	/**
	 * Compared against aNetworkState[0] after GetNetworkState; these are the four network states
	 * of HTML media, numbered 0 to 3.
	 */
	public static final short NETWORK_EMPTY = 0;
	public static final short NETWORK_IDLE = 1;
	public static final short NETWORK_LOADING = 2;
	public static final short NETWORK_NO_SOURCE = 3;

	/**
	 * Ready states 0 to 4, read from aReadyState[0]. Because they rise with the amount of data
	 * available, a test such as state >= HAVE_FUTURE_DATA (3) also accepts HAVE_ENOUGH_DATA (4).
	 */
	public static final short HAVE_NOTHING = 0;
	public static final short HAVE_METADATA = 1;
	public static final short HAVE_CURRENT_DATA = 2;
	public static final short HAVE_FUTURE_DATA = 3;
	public static final short HAVE_ENOUGH_DATA = 4;

	/**
	 * IsVideo sits at slot 48, the highest used here.
	 */
	static final int LAST_METHOD_ID = 48;

	public nsIDOMHTMLMediaElement(int /*long*/ address) {
		super (address);
	}

	public int /*long*/ GetError(int[] aError) { return XPCOM.VtblCall(3, getAddress(), aError); }
	public int /*long*/ GetSrc(int /*long*/ aSrc) { return XPCOM.VtblCall(4, getAddress(), aSrc); }
	public int /*long*/ SetSrc(int /*long*/ aSrc) { return XPCOM.VtblCall(5, getAddress(), aSrc); }
	public int /*long*/ GetCurrentSrc(int /*long*/ aCurrentSrc) { return XPCOM.VtblCall(6, getAddress(), aCurrentSrc); }
	public int /*long*/ GetNetworkState(short[] aNetworkState) { return XPCOM.VtblCall(7, getAddress(), aNetworkState); }
	public int /*long*/ GetPreload(int /*long*/ aPreload) { return XPCOM.VtblCall(8, getAddress(), aPreload); }
	public int /*long*/ SetPreload(int /*long*/ aPreload) { return XPCOM.VtblCall(9, getAddress(), aPreload); }
	public int /*long*/ GetBuffered(int[] aBuffered) { return XPCOM.VtblCall(10, getAddress(), aBuffered); }
	/**
	 * Takes no argument besides the object address; Play and Pause below follow the same form.
	 */
	public int /*long*/ Load() { return XPCOM.VtblCall(11, getAddress()); }
	/**
	 * The type handle goes in and the answer handle comes back through _retval, both passed
	 * unchanged.
	 */
	public int /*long*/ CanPlayType(int /*long*/ type, int /*long*/ _retval) { return XPCOM.VtblCall(12, getAddress(), type, _retval); }
	public int /*long*/ GetReadyState(short[] aReadyState) { return XPCOM.VtblCall(13, getAddress(), aReadyState); }
	public int /*long*/ GetSeeking(int[] aSeeking) { return XPCOM.VtblCall(14, getAddress(), aSeeking); }
	/**
	 * Times are doubles: read through aCurrentTime[0] and written by value with SetCurrentTime,
	 * which under HTML media rules acts as a seek.
	 */
	public int /*long*/ GetCurrentTime(double[] aCurrentTime) { return XPCOM.VtblCall(15, getAddress(), aCurrentTime); }
	public int /*long*/ SetCurrentTime(double aCurrentTime) { return XPCOM.VtblCall(16, getAddress(), aCurrentTime); }
	public int /*long*/ GetDuration(double[] aDuration) { return XPCOM.VtblCall(17, getAddress(), aDuration); }
	public int /*long*/ GetPaused(int[] aPaused) { return XPCOM.VtblCall(18, getAddress(), aPaused); }
	/**
	 * The default and current playback rates are separate slot pairs (19–20 and 21–22).
	 */
	public int /*long*/ GetDefaultPlaybackRate(double[] aDefaultPlaybackRate) { return XPCOM.VtblCall(19, getAddress(), aDefaultPlaybackRate); }
	public int /*long*/ SetDefaultPlaybackRate(double aDefaultPlaybackRate) { return XPCOM.VtblCall(20, getAddress(), aDefaultPlaybackRate); }
	public int /*long*/ GetPlaybackRate(double[] aPlaybackRate) { return XPCOM.VtblCall(21, getAddress(), aPlaybackRate); }
	public int /*long*/ SetPlaybackRate(double aPlaybackRate) { return XPCOM.VtblCall(22, getAddress(), aPlaybackRate); }
	public int /*long*/ GetMozPreservesPitch(int[] aPreservesPitch) { return XPCOM.VtblCall(23, getAddress(), aPreservesPitch); }
	/**
	 * The setter takes a plain int flag; the getter reads it back from aPreservesPitch[0].
	 */
	public int /*long*/ SetMozPreservesPitch(int aPreservesPitch) { return XPCOM.VtblCall(24, getAddress(), aPreservesPitch); }
	public int /*long*/ GetPlayed(int[] aPlayed) { return XPCOM.VtblCall(25, getAddress(), aPlayed); }
	public int /*long*/ GetSeekable(int[] aSeekable) { return XPCOM.VtblCall(26, getAddress(), aSeekable); }
	public int /*long*/ GetEnded(int[] aEnded) { return XPCOM.VtblCall(27, getAddress(), aEnded); }
	/**
	 * Read-only, with no setter slot, so GetAutoplay and SetAutoplay follow directly at 29 and 30.
	 */
	public int /*long*/ GetMozAutoplayEnabled(int[] aAutoplayEnabled) { return XPCOM.VtblCall(28, getAddress(), aAutoplayEnabled); }
	public int /*long*/ GetAutoplay(int[] aAutoplay) { return XPCOM.VtblCall(29, getAddress(), aAutoplay); }
	public int /*long*/ SetAutoplay(int /*long*/ aAutoplay) { return XPCOM.VtblCall(30, getAddress(), aAutoplay); }
	public int /*long*/ GetLoop(int[] aLoop) { return XPCOM.VtblCall(31, getAddress(), aLoop); }
	public int /*long*/ SetLoop(int /*long*/ aLoop) { return XPCOM.VtblCall(32, getAddress(), aLoop); }
	public int /*long*/ Play() { return XPCOM.VtblCall(33, getAddress()); }
	public int /*long*/ Pause() { return XPCOM.VtblCall(34, getAddress()); }
	public int /*long*/ GetControls(int[] aControls) { return XPCOM.VtblCall(35, getAddress(), aControls); }
	public int /*long*/ SetControls(int /*long*/ aControls) { return XPCOM.VtblCall(36, getAddress(), aControls); }
	/**
	 * Volume is read through aVolume[0] and written as a double by value.
	 */
	public int /*long*/ GetVolume(double[] aVolume) { return XPCOM.VtblCall(37, getAddress(), aVolume); }
	public int /*long*/ SetVolume(double aVolume) { return XPCOM.VtblCall(38, getAddress(), aVolume); }
	public int /*long*/ GetMuted(int[] aMuted) { return XPCOM.VtblCall(39, getAddress(), aMuted); }
	public int /*long*/ SetMuted(int /*long*/ aMuted) { return XPCOM.VtblCall(40, getAddress(), aMuted); }
	public int /*long*/ GetDefaultMuted(int[] aDefaultMuted) { return XPCOM.VtblCall(41, getAddress(), aDefaultMuted); }
	public int /*long*/ SetDefaultMuted(int /*long*/ aDefaultMuted) { return XPCOM.VtblCall(42, getAddress(), aDefaultMuted); }
	public int /*long*/ GetMozAudioCaptured(int[] aMozAudioCaptured) { return XPCOM.VtblCall(43, getAddress(), aMozAudioCaptured); }
	/**
	 * The metadata pointer is written into _retval[0].
	 */
	public int /*long*/ MozGetMetadata(int[] _retval) { return XPCOM.VtblCall(44, getAddress(), _retval); }
	public int /*long*/ GetMozFragmentEnd(double[] aMozFragmentEnd) { return XPCOM.VtblCall(45, getAddress(), aMozFragmentEnd); }
	/**
	 * The channel type passes an int handle in both directions, like the other handle-based
	 * attributes here.
	 */
	public int /*long*/ GetMozAudioChannelType(int /*long*/ aMozAudioChannelType) { return XPCOM.VtblCall(46, getAddress(), aMozAudioChannelType); }
	public int /*long*/ SetMozAudioChannelType(int /*long*/ aMozAudioChannelType) { return XPCOM.VtblCall(47, getAddress(), aMozAudioChannelType); }
	/**
	 * Takes no argument; slot 48 is the last one and matches LAST_METHOD_ID.
	 */
	public int /*long*/ IsVideo() { return XPCOM.VtblCall(48, getAddress());}
}
