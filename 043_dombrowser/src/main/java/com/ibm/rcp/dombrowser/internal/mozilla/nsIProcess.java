package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIProcess extends nsISupports {

	/**
	 * Highest vtable slot this wrapper calls. Slots 0 to 2 belong to nsISupports, so this
	 * interface's own methods start at 3.
	 */
	static final int LAST_METHOD_ID = 11;
	/**
	* The nsIProcess interface allows a client to execute a new process.
	*/
	public static final String NS_IPROCESS_IID_STRING = "609610de-9954-4a63-8a7c-346350a86403"; //$NON-NLS-1$
	/**
	 * Built once from the string above. It must equal the native interface's IID, because the slot
	 * numbers below assume that exact vtable layout.
	 */
	public static final nsID NS_IPROCESS_IID =
		new nsID(NS_IPROCESS_IID_STRING);

	public nsIProcess (int address) {
		super(address);
	}

	/**
	* API for initializing a process with an executable file
	*
	* @param executable The executable file to be run
	*
	*/
	public int Init(int executable) {
		// Run must be called after this, since it starts the executable given here.
		return XPCOM.VtblCall(3, getAddress(), executable);
	}

	/**
	* Kill the current process.
	*/
	public int Kill() {
		return XPCOM.VtblCall(4, getAddress());
	}

	/**
	* Runs the process that was specified by nsIProcess::Init
	*
	* @param blocking If true this call blocks until the process has ended
	*                 before returning
	* @param args     Arguments to pass to the process
	* @param count    The number of arguments specified
	*/
	public int Run(int blocking, byte[] args, int count) {
		// blocking is passed as an int, where zero means false. count should equal the number of
		// arguments in args.
		return XPCOM.VtblCall(5, getAddress(), blocking, args, count);
	}

	/**
	* Non-blocking call that runs the process that was specified by nsIProcess::Init
	*
	* @param args     Arguments to pass to the process
	* @param count    The number of arguments specified
	* @param observer An observer that can be used to get
	*                 a notification when the process exits.
	* @param observerContext Context linked up with the observer callback.
	*/
	public int RunAsync(byte[] args, int count, int observer, int observerContext) {
		return XPCOM.VtblCall(6, getAddress(), args, count, observer, observerContext);
	}

	/**
	* Runs the process that was specified by nsIProcess::Init
	*
	* @param blocking If true this call blocks until the process has ended
	*                 before returning
	* @param args     Arguments to pass to the process (UTF16 based)
	* @param count    The number of arguments specified
	*/
	public int Runw(int blocking, char[] args, int count) {
		// Same as Run, but args holds UTF-16 chars.
		return XPCOM.VtblCall(7, getAddress(), blocking, args, count);
	}

	/**
	* Non-blocking call that runs the process that was specified by nsIProcess::Init
	*
	* @param args     Arguments to pass to the process (UTF16 based)
	* @param count    The number of arguments specified
	* @param observer An observer that can be used to get
	*                 a notification when the process exits.
	* @param observerContext Context linked up with the observer callback.
	*/
	public int RunwAsync(char[] args, int count, int observer, int observerContext) {
		return XPCOM.VtblCall(8, getAddress(), args, count, observer, observerContext);
	}

	/**
	* The PID of the process that was created.
	*/
	public int GetPid(int[] aPid) {
		// Native code writes the PID into aPid[0]. The int returned is only the status code.
		return XPCOM.VtblCall(9, getAddress(), aPid);
	}

	/**
	* The process returncode.
	*/
	public int GetExitValue(int[] aExitValue) {
		return XPCOM.VtblCall(10, getAddress(), aExitValue);
	}

	/**
	* Whether or not the process is still running.
	*/
	public int GetIsRunning(int[] aIsRunning) {
		return XPCOM.VtblCall(11, getAddress(), aIsRunning);
	}
}
