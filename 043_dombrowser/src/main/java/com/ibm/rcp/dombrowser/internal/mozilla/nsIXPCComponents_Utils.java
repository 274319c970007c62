/*
 * Exposes a native script-engine utility object as 65 thin calls in slots 3 to 67, with 67
 * recorded as LAST_METHOD_ID. Each call hands XPCOM.VtblCall its slot, getAddress() and the
 * arguments in declared order, then returns that call's int unchanged. Nothing is validated,
 * copied or cached in Java, so argument count, order and type must match the native slot exactly.
 * Whenever a parameter is an array it comes last; most are int arrays, with long[] in
 * GetWatchdogTimestamp and double[] in Now.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIXPCComponents_Utils extends nsISupports {
	static final int LAST_METHOD_ID = 67;

	public static final String NS_IXPCCOMPONENTS_UTILS_IID_STRING = "3ce3a6f8-2b59-439c-a57e-74e7b122fb3c"; //$NON-NLS-1$
	public static final nsID NS_IXPCCOMPONENTS_UTILS_IID = new nsID(NS_IXPCCOMPONENTS_UTILS_IID_STRING);
	
	public nsIXPCComponents_Utils(int /*long*/ address) {
		super(address);
	}
	
	/** 3. method */
	public int ReportError(int /*long*/ message) {
		// Takes one int and no array, so the returned int is the only thing this call hands back
		// to Java.
		return XPCOM.VtblCall(3, getAddress(), message);
	}
	
	/** 4. method */
	public int GetSandbox(int /*long*/[] sandbox) {
		return XPCOM.VtblCall(4, getAddress(), sandbox);
	}
	
	/** 5. method */
	public int EvalInSandbox(int /*long*/ source, int /*long*/ sandbox, int /*long*/ filename, int /*long*/ lineNumber, int /*long*/ jsVersion, int /*long*/[] result) {
		// The widest call here: five inputs followed by the result array, six arguments besides
		// the address. lineNumber and jsVersion go through as int, just like the address-sized
		// values.
		return XPCOM.VtblCall(5, getAddress(), source, sandbox, filename, lineNumber, jsVersion, result);
	}
	
	/** 6. method */
	public int GetSandboxAddonId(int /*long*/ sandbox, int /*long*/[] addonId) {
		return XPCOM.VtblCall(6, getAddress(), sandbox, addonId);
	}
	
	/** 7. method */
	public int GetSandboxMetadata(int /*long*/ sandbox, int /*long*/[] metadata) {
		return XPCOM.VtblCall(7, getAddress(), sandbox, metadata);
	}
	
	/** 8. method */
	public int SetSandboxMetadata(int /*long*/ sandbox, int /*long*/ metadata) {
		return XPCOM.VtblCall(8, getAddress(), sandbox, metadata);
	}
	
	/** 9. method */
	public int Import(int /*long*/ resourceURI, int /*long*/ targetObj, int /*long*/[] result) {
		return XPCOM.VtblCall(9, getAddress(), resourceURI, targetObj, result);
	}
	
	/** 10. method */
	public int IsModuleLoaded(int /*long*/ resourceURI, int /*long*/[] result) {
		return XPCOM.VtblCall(10, getAddress(), resourceURI, result);
	}
	
	/** 11. method */
	public int Unload(int /*long*/ resourceURI) {
		return XPCOM.VtblCall(11, getAddress(), resourceURI);
	}
	
	/** 12. method */
	public int ImportGlobalProperties(int /*long*/ globals) {
		return XPCOM.VtblCall(12, getAddress(), globals);
	}
	
	/** 13. method */
	public int GetWeakReference(int /*long*/ obj, int /*long*/[] weakReference) {
		return XPCOM.VtblCall(13, getAddress(), obj, weakReference);
	}
	
	/** 14. method */
	public int ForceGC() {
		// ForceGC, FinishCC, ClearMaxCCTime, ForceShrinkingGC, UnlinkGhostWindows and
		// ForcePermissiveCOWs pass only the address, so they share VtblCall's two-argument form.
		return XPCOM.VtblCall(14, getAddress());
	}
	
	/** 15. method */
	public int ForceCC(int /*long*/ listener) {
		return XPCOM.VtblCall(15, getAddress(), listener);
	}
	
	/** 16. method */
	public int FinishCC() {
		return XPCOM.VtblCall(16, getAddress());
	}
	
	/** 17. method */
	public int CcSlice(long budget) {
		// The budget is a Java long, unlike every other input here. Java will not narrow it to
		// int, so it needs a VtblCall overload whose third parameter accepts a long.
		return XPCOM.VtblCall(17, getAddress(), budget);
	}
	
	/** 18. method */
	public int GetMaxCCSliceTimeSinceClear(int /*long*/[] maxTime) {
		return XPCOM.VtblCall(18, getAddress(), maxTime);
	}
	
	/** 19. method */
	public int ClearMaxCCTime() {
		return XPCOM.VtblCall(19, getAddress());
	}
	
	/** 20. method */
	public int ForceShrinkingGC() {
		return XPCOM.VtblCall(20, getAddress());
	}
	
	/** 21. method */
	public int SchedulePreciseGC(int /*long*/ listener) {
		// SchedulePreciseGC and SchedulePreciseShrinkingGC sit on adjacent slots, 21 and 22, with
		// the same single-int shape.
		return XPCOM.VtblCall(21, getAddress(), listener);
	}
	
	/** 22. method */
	public int SchedulePreciseShrinkingGC(int /*long*/ listener) {
		return XPCOM.VtblCall(22, getAddress(), listener);
	}
	
	/** 23. method */
	public int UnlinkGhostWindows() {
		return XPCOM.VtblCall(23, getAddress());
	}
	
	/** 24. method */
	public int GetJSTestingFunctions(int /*long*/[] functions) {
		return XPCOM.VtblCall(24, getAddress(), functions);
	}
	
	/** 25. method */
	public int CallFunctionWithAsyncStack(int /*long*/ function, int /*long*/ thisObj, int /*long*/ stack, int /*long*/[] result) {
		return XPCOM.VtblCall(25, getAddress(), function, thisObj, stack, result);
	}
	
	/** 26. method */
	public int GetGlobalForObject(int /*long*/ obj, int /*long*/[] global) {
		return XPCOM.VtblCall(26, getAddress(), obj, global);
	}
	
	/** 27. method */
	public int IsProxy(int /*long*/ obj, int /*long*/ [] isProxy) {
		// IsProxy, IsDeadWrapper, IsCrossProcessWrapper and IsXrayWrapper share this shape: one
		// object int in, one int array last.
		return XPCOM.VtblCall(27, getAddress(), obj, isProxy);
	}
	
	/** 28. method */
	public int ExportFunction(int /*long*/ function, int /*long*/ targetObj, int /*long*/ options, int /*long*/ []result) {
		// ExportFunction and CloneInto both pass three inputs and then a result array;
		// CreateObjectIn drops the first input.
		return XPCOM.VtblCall(28, getAddress(), function, targetObj, options, result);
	}
	
	/** 29. method */
	public int CreateObjectIn(int /*long*/ targetObj, int /*long*/ options, int /*long*/ []result) {
		return XPCOM.VtblCall(29, getAddress(), targetObj, options, result);
	}
	
	/** 30. method */
	public int MakeObjectPropsNormal(int /*long*/ obj) {
		return XPCOM.VtblCall(30, getAddress(), obj);
	}
	
	/** 31. method */
	public int IsDeadWrapper(int /*long*/ obj, int /*long*/ [] isDead) {
		return XPCOM.VtblCall(31, getAddress(), obj, isDead);
	}
	
	/** 32. method */
	public int IsCrossProcessWrapper(int /*long*/ obj, int /*long*/ [] isCrossProcess) {
		return XPCOM.VtblCall(32, getAddress(), obj, isCrossProcess);
	}
	
	/** 33. method */
	public int GetCrossProcessWrapperTag(int /*long*/ obj, int /*long*/ tag) {
		// The second argument is a plain int rather than an array, so nothing comes back into a
		// Java array here. GetCompartmentLocation has the same shape.
		return XPCOM.VtblCall(33, getAddress(), obj, tag);
	}
	
	/** 34. method */
	public int RecomputeWrappers(int /*long*/ scope) {
		return XPCOM.VtblCall(34, getAddress(), scope);
	}
	
	/** 35. method */
	public int SetWantXrays(int /*long*/ wantXrays) {
		return XPCOM.VtblCall(35, getAddress(), wantXrays);
	}
	
	/** 36. method */
	public int ForcePermissiveCOWs() {
		return XPCOM.VtblCall(36, getAddress());
	}
	
	/** 37. method */
	public int ForcePrivilegedComponentsForScope(int /*long*/ scope) {
		return XPCOM.VtblCall(37, getAddress(), scope);
	}
	
	/** 38. method */
	public int GetComponentsForScope(int /*long*/ scope, int /*long*/[] components) {
		return XPCOM.VtblCall(38, getAddress(), scope, components);
	}
	
	/** 39. method */
	public int Dispatch(int /*long*/ function, int /*long*/ scope) {
		return XPCOM.VtblCall(39, getAddress(), function, scope);
	}
	
	/** 40. method */
	public int GetStrict(int /*long*/[] result) {
		// Strict, Werror, Strict_mode and Ion each use a getter and setter on adjacent slots,
		// getter first (40/41, 42/43, 44/45, 46/47). The setter passes an int and the getter
		// passes an int array.
		return XPCOM.VtblCall(40, getAddress(), result);
	}
	
	/** 41. method */
	public int SetStrict(int /*long*/ value) {
		return XPCOM.VtblCall(41, getAddress(), value);
	}
	
	/** 42. method */
	public int GetWerror(int /*long*/[] result) {
		return XPCOM.VtblCall(42, getAddress(), result);
	}
	
	/** 43. method */
	public int SetWerror(int /*long*/ value) {
		return XPCOM.VtblCall(43, getAddress(), value);
	}
	
	/** 44. method */
	public int GetStrict_mode(int /*long*/ []result) {
		return XPCOM.VtblCall(44, getAddress(), result);
	}
	
	/** 45. method */
	public int SetStrict_mode(int /*long*/ value) {
		return XPCOM.VtblCall(45, getAddress(), value);
	}
	
	/** 46. method */
	public int GetIon(int /*long*/ []result) {
		return XPCOM.VtblCall(46, getAddress(), result);
	}
	
	/** 47. method */
	public int SetIon(int /*long*/ value) {
		return XPCOM.VtblCall(47, getAddress(), value);
	}
	
	/** 48. method */
	public int SetGCZeal(int /*long*/ zeal) {
		return XPCOM.VtblCall(48, getAddress(), zeal);
	}
	
	/** 49. method */
	public int NukeSandbox(int /*long*/ sandbox) {
		return XPCOM.VtblCall(49, getAddress(), sandbox);
	}
	
	/** 50. method */
	public int BlockScriptForGlobal(int /*long*/ global) {
		// BlockScriptForGlobal and UnblockScriptForGlobal form a pair on slots 50 and 51, each
		// taking one int.
		return XPCOM.VtblCall(50, getAddress(), global);
	}
	
	/** 51. method */
	public int UnblockScriptForGlobal(int /*long*/ global) {
		return XPCOM.VtblCall(51, getAddress(), global);
	}
	
	/** 52. method */
	public int IsXrayWrapper(int /*long*/ obj, int /*long*/ []isXray) {
		return XPCOM.VtblCall(52, getAddress(), obj, isXray);
	}
	
	/** 53. method */
	public int WaiveXrays(int /*long*/ obj, int /*long*/ []result) {
		// WaiveXrays and UnwaiveXrays share one shape, object in and array out, at slots 53 and
		// 54.
		return XPCOM.VtblCall(53, getAddress(), obj, result);
	}
	
	/** 54. method */
	public int UnwaiveXrays(int /*long*/ obj, int /*long*/ []result) {
		return XPCOM.VtblCall(54, getAddress(), obj, result);
	}
	
	/** 55. method */
	public int GetClassName(int /*long*/ obj, int /*long*/ proto, int /*long*/ []className) {
		// Two inputs precede the array here, obj and then proto, and they are passed in that
		// order.
		return XPCOM.VtblCall(55, getAddress(), obj, proto, className);
	}
	
	/** 56. method */
	public int GetDOMClassInfo(int /*long*/ obj, int /*long*/ []classInfo) {
		return XPCOM.VtblCall(56, getAddress(), obj, classInfo);
	}
	
	/** 57. method */
	public int GetIncumbentGlobal(int /*long*/ cx, int /*long*/[] global) {
		return XPCOM.VtblCall(57, getAddress(), cx, global);
	}
	
	/** 58. method */
	public int GenerateXPCWrappedJS(int /*long*/ obj, int /*long*/ scope, int /*long*/[] result) {
		return XPCOM.VtblCall(58, getAddress(), obj, scope, result);
	}
	
	/** 59. method */
	public int GetWatchdogTimestamp(int /*long*/ category, long[] timestamp) {
		// category goes in as an int, but the out array is long[], the only 64-bit array in this
		// class.
		return XPCOM.VtblCall(59, getAddress(), category, timestamp);
	}
	
	/** 60. method */
	public int GetJSEngineTelemetryValue(int /*long*/[] value) {
		return XPCOM.VtblCall(60, getAddress(), value);
	}
	
	/** 61. method */
	public int CloneInto(int /*long*/ value, int /*long*/ scope, int /*long*/ options, int /*long*/[] result) {
		return XPCOM.VtblCall(61, getAddress(), value, scope, options, result);
	}

	/** 62. method */
	public int GetWebIDLCallerPrincipal(int /*long*/[] principal) {
		return XPCOM.VtblCall(62, getAddress(), principal);
	}
	
	/** 63. method */
	public int GetObjectPrincipal(int /*long*/ obj, int /*long*/[] principal) {
		return XPCOM.VtblCall(63, getAddress(), obj, principal);
	}
	
	/** 64. method */
	public int GetCompartmentLocation(int /*long*/ obj, int /*long*/ location) {
		return XPCOM.VtblCall(64, getAddress(), obj, location);
	}
	
	/** 65. method */
	public int SetAddonInterposition(int /*long*/ addonId, int /*long*/ interposition) {
		return XPCOM.VtblCall(65, getAddress(), addonId, interposition);
	}
	
	/** 66. method */
	public int SetAddonCallInterposition(int /*long*/ interposition) {
		return XPCOM.VtblCall(66, getAddress(), interposition);
	}

	/** 67. method */
	public int Now(double[] now) {
		// The only double[] parameter here. Its slot, 67, is the last one and equals
		// LAST_METHOD_ID, so a new call would take slot 68.
		return XPCOM.VtblCall(67, getAddress(), now);
	}

}
