/*
 * Wraps a native XPCOM startup object, known only by its address, and forwards each method as a
 * call through that object's virtual table. Every method passes a fixed slot index and
 * getAddress() to XPCOM.VtblCall, and returns the int status code that comes back. Values read out
 * arrive in the int array argument. Slots 0 to 2 belong to the inherited nsISupports methods, so
 * this interface's own methods fill slots 3 to 20 in declaration order.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIAppStartup extends nsISupports {

	/** @method flags=dual */
	public nsIAppStartup(int /*long*/ address) {
		super(address);
	}

	/** @method flags=dual */
	public int CreateHiddenWindow() {
		return XPCOM.VtblCall(3, getAddress());
	}

	/** @method flags=dual */
	public int DestroyHiddenWindow() {
		return XPCOM.VtblCall(4, getAddress());
	}

	/** @method flags=dual */
	public int Run() {
		return XPCOM.VtblCall(5, getAddress());
	}

	/** @method flags=dual */
	public int EnterLastWindowClosingSurvivalArea() {
		return XPCOM.VtblCall(6, getAddress());
	}

	/** @method flags=dual */
	public int ExitLastWindowClosingSurvivalArea() {
		return XPCOM.VtblCall(7, getAddress());
	}

	/** @method flags=dual */
	public int GetAutomaticSafeModeNecessary(int[] _retval) {
		return XPCOM.VtblCall(8, getAddress(), _retval);
	}

	/** @method flags=dual */
	public int RestartInSafeMode(int aQuitMode) {
		return XPCOM.VtblCall(9, getAddress(), aQuitMode);
	}

	/** @method flags=dual */
	public int TrackStartupCrashBegin(int[] _retval) {
		return XPCOM.VtblCall(10, getAddress(), _retval);
	}

	/** @method flags=dual */
	public int TrackStartupCrashEnd() {
		return XPCOM.VtblCall(11, getAddress());
	}

	/** @method flags=dual */
	public int Quit(int aMode) {
		// aMode combines the constants below; for example, eAttemptQuit | eRestart gives 0x02 |
		// 0x10 = 0x12.
		return XPCOM.VtblCall(12, getAddress(), aMode);
	}

	/** @method flags=dual */
	public int GetShuttingDown(int[] aShuttingDown) {
		return XPCOM.VtblCall(13, getAddress(), aShuttingDown);
	}

	/** @method flags=dual */
	public int GetStartingUp(int[] aStartingUp) {
		return XPCOM.VtblCall(14, getAddress(), aStartingUp);
	}

	/** @method flags=dual */
	public int DoneStartingUp() {
		return XPCOM.VtblCall(15, getAddress());
	}

	/** @method flags=dual */
	public int GetRestarting(int[] aRestarting) {
		return XPCOM.VtblCall(16, getAddress(), aRestarting);
	}

	/** @method flags=dual */
	public int GetWasRestarted(int[] aWasRestarted) {
		return XPCOM.VtblCall(17, getAddress(), aWasRestarted);
	}

	/** @method flags=dual */
	public int GetStartupInfo(int[] aStartupInfo) {
		return XPCOM.VtblCall(18, getAddress(), aStartupInfo);
	}

	/** @method flags=dual */
	public int GetInterrupted(int[] aInterrupted) {
		return XPCOM.VtblCall(19, getAddress(), aInterrupted);
	}

	/** @method flags=dual */
	public int SetInterrupted(int aInterrupted) {
		return XPCOM.VtblCall(20, getAddress(), aInterrupted);
	}

	/**
	 * Highest vtable slot used here, so a subclass would number its own methods from 21.
	 */
	static final int LAST_METHOD_ID = 20;

	public static final String NS_IAPPSTARTUP_IID_STRING = "6621f6d5-6c04-4a0e-9e74-447db221484e";
	/**
	 * Parsed once when the class loads, from the string above, so both fields always name the same
	 * interface.
	 */
	public static final nsID NS_IAPPSTARTUP_IID = new nsID(NS_IAPPSTARTUP_IID_STRING);

	/**
	 * The three quit levels use the low bits, and eForceQuit equals 0x01 | 0x02. The restart
	 * values below are single higher bits, so they can be OR-ed onto one of these levels.
	 */
	public static final int eConsiderQuit      = 0x01;
	public static final int eAttemptQuit       = 0x02;
	public static final int eForceQuit         = 0x03;
	public static final int eRestart           = 0x10;
	public static final int eRestarti386       = 0x20;
	public static final int eRestartx86_64     = 0x40;
	public static final int eRestartNotSameProfile = 0x100;

}
