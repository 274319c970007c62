/*
 * Proxy for a native table that maps command names to command objects. RegisterCommand and
 * UnregisterCommand edit the mapping, FindCommandHandler looks an entry up, and the remaining
 * slots query or run a command by name against a given context pointer. Every method forwards to
 * XPCOM.VtblCall at slots 3 to 13 and returns the native status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Internal interface, not public API.
 */
public class nsIControllerCommandTable extends nsISupports {
	static final int LAST_METHOD_ID = 13;

	public static final String NS_ICONTROLLERCOMMANDTABLE_IID_STRING =
		"c847f90e-b8f3-49db-a4df-8867831f2800";

	public static final nsID NS_ICONTROLLERCOMMANDTABLE_IID =
		new nsID(NS_ICONTROLLERCOMMANDTABLE_IID_STRING);
		
	public nsIControllerCommandTable (int /*long*/ address) {
		super (address);
	}
	public int MakeImmutable() {
		return XPCOM.VtblCall(3, getAddress());
	}
	public int RegisterCommand(byte[] aCommandName, int /*long*/ aCommand) {
		return XPCOM.VtblCall(4, getAddress(), aCommandName, aCommand);
	}
	public int UnregisterCommand(byte[] aCommandName, int /*long*/ aCommand) {
		return XPCOM.VtblCall(5, getAddress(), aCommandName, aCommand);
	}
	/**
	 * The handler pointer comes back in aCommand[0].
	 */
	public int FindCommandHandler(byte[] aCommandName, int /*long*/[] aCommand) {
		return XPCOM.VtblCall(6, getAddress(), aCommandName, aCommand);
	}
	public int IsCommandEnabled(byte[] aCommandName, int /*long*/ aCommandContext, int /*long*/[] aEnabled) {
		return XPCOM.VtblCall(7, getAddress(), aCommandName, aCommandContext, aEnabled);
	}
	public int UpdateCommandState(byte[] aCommandName, int /*long*/ aCommandContext) {
		return XPCOM.VtblCall(8, getAddress(), aCommandName, aCommandContext);
	}
	public int SupportsCommand(byte[] aCommandName, int /*long*/ aCommandContext, int /*long*/[] aSupported) {
		return XPCOM.VtblCall(9, getAddress(), aCommandName, aCommandContext, aSupported);
	}
	public int DoCommand(byte[] aCommandName, int /*long*/ aCommandContext) {
		return XPCOM.VtblCall(10, getAddress(), aCommandName, aCommandContext);
	}
	/**
	 * Argument order differs from DoCommand: the parameters pointer comes before the context.
	 * GetCommandState uses the same order.
	 */
	public int DoCommandParams(byte[] aCommandName, int /*long*/ aParams, int /*long*/ aCommandContext) {
		return XPCOM.VtblCall(11, getAddress(), aCommandName, aParams, aCommandContext);
	}
	public int GetCommandState(byte[] aCommandName, int /*long*/ aParams, int /*long*/ aCommandContext) {
		return XPCOM.VtblCall(12, getAddress(), aCommandName, aParams, aCommandContext);
	}
	/**
	 * Two out arrays: aCommands[0] receives a pointer and aCommandsCount[0] a count, both written
	 * by the same native call.
	 */
	public int GetSupportedCommands(int /*long*/[] aCommands, int /*long*/[] aCommandsCount) {
		return XPCOM.VtblCall(13, getAddress(), aCommands, aCommandsCount);
	}
}
