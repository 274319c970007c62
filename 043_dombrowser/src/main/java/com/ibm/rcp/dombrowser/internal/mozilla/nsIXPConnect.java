/*
 * Wraps a native object at a given address and maps its methods to vtable slots 3 to 32 in
 * declaration order. Most methods pass their slot number, getAddress() and their own arguments
 * straight to XPCOM.VtblCall and return that int. Arguments typed int are handed through as
 * addresses or plain values, nsID arguments carry an interface id, and trailing int arrays are the
 * output locations.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIXPConnect extends nsISupports {

    public static final String NS_IXPCONNECT_IID_STRING = "f339ea52-10ce-4103-b1f2-fd9659040e3c";

    public static final nsID NS_IXPCONNECT_IID = new nsID(NS_IXPCONNECT_IID_STRING);

    /**
     * Equals ReadFunction's slot of 32, the highest used.
     */
    static final int LAST_METHOD_ID = 32;

    /**
     * These are single-bit flags 1, 2 and 4, so they combine with |; for example,
     * INIT_JS_STANDARD_CLASSES | OMIT_COMPONENTS_OBJECT is 5.
     */
    public static final int INIT_JS_STANDARD_CLASSES = 1;

    public static final int DONT_FIRE_ONNEWGLOBALHOOK = 2;

    public static final int OMIT_COMPONENTS_OBJECT = 4;

    public nsIXPConnect(int /*long*/ address) {
        super(address);
    }

    public int InitClassesWithNewWrappedGlobal(int /*long*/ aJSContext, int /*long*/ aCOMObj,
            int /*long*/ aPrincipal, int /*long*/ aHelperInterface, int /*long*/ aFlags,
            int[] aResult) {
        return XPCOM.VtblCall(3, getAddress(), aJSContext, aCOMObj,
                aPrincipal, aHelperInterface, aFlags, aResult);
    }

    /**
     * WrapNative and WrapNativeHolder take identical arguments and differ only in slot, 4 versus
     * 5.
     */
    public int WrapNative(int /*long*/ aJSContext, int /*long*/ aScope, int /*long*/ aCOMObj,
            nsID aId, int[] aResult) {
        return XPCOM.VtblCall(4, getAddress(), aJSContext, aScope,
                aCOMObj, aId, aResult);
    }

    public int WrapNativeHolder(int /*long*/ aJSContext, int /*long*/ aScope, int /*long*/ aCOMObj,
            nsID aId, int[] aResult) {
        return XPCOM.VtblCall(5, getAddress(), aJSContext, aScope,
                aCOMObj, aId, aResult);
    }

    /**
     * Unlike WrapNative, this method receives the interface id as an address (aIID) rather than an
     * nsID, and it also takes the aHolder and aVp addresses.
     */
    public int WrapNativeToJSVal(int /*long*/ aJSContext, int /*long*/ aScope, int /*long*/ aCOMObj,
            int /*long*/ aIID, int /*long*/ aHolder, int /*long*/ aVp,
            int[] aResult) {
        return XPCOM.VtblCall(6, getAddress(), aJSContext, aScope,
                aCOMObj, aIID, aHolder, aVp, aResult);
    }

    public int WrapJS(int /*long*/ aJSContext, int /*long*/ aJSObj, nsID aId,
            int[] aResult) {
        return XPCOM.VtblCall(7, getAddress(), aJSContext, aJSObj,
                aId, aResult);
    }

    /**
     * JSValToVariant (slot 8) and JSToVariant (slot 23) take the same argument shape, so only the
     * slot separates them.
     */
    public int JSValToVariant(int /*long*/ aJSContext, int /*long*/ aJSVal,
            int[] aResult) {
        return XPCOM.VtblCall(8, getAddress(), aJSContext, aJSVal,
                aResult);
    }

    public int GetWrappedNativeOfJSObject(int /*long*/ aJSContext, int /*long*/ aJSObj,
            int[] aResult) {
        return XPCOM.VtblCall(9, getAddress(), aJSContext, aJSObj,
                aResult);
    }

    /**
     * Takes no output array, so its only result is the int returned by VtblCall.
     */
    public int GetNativeOfWrapper(int /*long*/ aJSContext, int /*long*/ aJSObj) {
        return XPCOM.VtblCall(10, getAddress(), aJSContext, aJSObj);
    }

    /**
     * The getters on slots 11 to 14 each pass just an int array for their result.
     */
    public int GetCurrentJSContext(int[] aResult) {
        return XPCOM.VtblCall(11, getAddress(), aResult);
    }

    public int GetSafeJSContext(int[] aResult) {
        return XPCOM.VtblCall(12, getAddress(), aResult);
    }

    public int GetCurrentJSStack(int[] aResult) {
        return XPCOM.VtblCall(13, getAddress(), aResult);
    }

    public int GetCurrentNativeCallContext(int[] aResult) {
        return XPCOM.VtblCall(14, getAddress(), aResult);
    }

    /**
     * The depth is passed as a short, as it is in DebugDumpObject.
     */
    public int DebugDump(short aDepth) {
        return XPCOM.VtblCall(15, getAddress(), aDepth);
    }

    public int DebugDumpObject(int /*long*/ aCOMObj, short aDepth) {
        return XPCOM.VtblCall(16, getAddress(), aCOMObj, aDepth);
    }

    /**
     * The three int arguments go to slot 17 separately and in this order.
     */
    public int DebugDumpJSStack(int showArgs, int showLocals, int listJSVolatileRoots) {
        return XPCOM.VtblCall(17, getAddress(), showArgs, showLocals,
                listJSVolatileRoots);
    }

    /**
     * The argument order differs from WrapNative: the COM object comes first, then the context and
     * the scope.
     */
    public int WrapJSAggregatedToNative(int /*long*/ aCOMObj, int /*long*/ aJSContext, int /*long*/ aScope,
            nsID aId, int[] aResult) {
        return XPCOM.VtblCall(18, getAddress(), aCOMObj, aJSContext,
                aScope, aId, aResult);
    }

    public int GetWrappedNativeOfNativeObject(int /*long*/ aJSContext, int /*long*/ aScope,
            int /*long*/ aCOMObj, nsID aId, int[] aResult) {
        return XPCOM.VtblCall(19, getAddress(), aJSContext, aScope,
                aCOMObj, aId, aResult);
    }

    /**
     * Passes the nsID and the translator's address to slot 20, with no output array.
     */
    public int SetFunctionThisTranslator(nsID aId, int /*long*/ aTranslator) {
        return XPCOM.VtblCall(20, getAddress(), aId, aTranslator);
    }

    public int GetWrappedNativePrototype(int /*long*/ aJSContext, int /*long*/ aScope,
            int /*long*/ aTearOff, int[] aResult) {
        return XPCOM.VtblCall(21, getAddress(), aJSContext, aScope,
                aTearOff, aResult);
    }

    public int VariantToJS(int /*long*/ aJSContext, int /*long*/ aScope, int /*long*/ aValue,
            int[] aResult) {
        return XPCOM.VtblCall(22, getAddress(), aJSContext, aScope,
                aValue, aResult);
    }

    public int JSToVariant(int /*long*/ aJSContext, int /*long*/ aValue,
            int[] aResult) {
        return XPCOM.VtblCall(23, getAddress(), aJSContext, aValue,
                aResult);
    }

    /**
     * Slot 24 takes the context and principal addresses, and the sandbox comes back through the
     * int array.
     */
    public int CreateSandbox(int /*long*/ jsContext, int /*long*/ principal,
            int[] sandbox) {
        return XPCOM.VtblCall(24, getAddress(), jsContext,
                principal, sandbox);
    }

    public int EvalInSandboxObject(int /*long*/ source, byte[] sandbox, int /*long*/ context, int /*long*/ filename,
            int lineNo, int[] rval) {
        return XPCOM.NS_ERROR_NOT_IMPLEMENTED;
    }

    /**
     * The behavior value is forwarded unchanged, as in GarbageCollect on slot 27.
     */
    public int SetReportAllJSExceptions(int behavior) {
        return XPCOM.VtblCall(26, getAddress(), behavior);
    }

    public int GarbageCollect(int behavior) {
        return XPCOM.VtblCall(27, getAddress(), behavior);
    }

    /**
     * The receiver's address is the only argument.
     */
    public int NotifyDidPaint() {
        return XPCOM.VtblCall(28, getAddress());
    }

    /**
     * The write methods (slots 29 and 31) take the object, stream and context, and the read
     * methods (slots 30 and 32) take the stream and context and return the object through an int
     * array.
     */
    public int WriteScript(int /*long*/ script, int /*long*/ stream, int /*long*/ context) {
        return XPCOM.VtblCall(29, getAddress(), script, stream,
                context);
    }

    public int ReadScript(int /*long*/ stream, int /*long*/ context,
            int[] script) {
        return XPCOM.VtblCall(30, getAddress(), stream, context,
                script);
    }

    public int WriteFunction(int /*long*/ function, int /*long*/ stream, int /*long*/ context) {
        return XPCOM.VtblCall(31, getAddress(), function, stream,
                context);
    }

    public int ReadFunction(int /*long*/ stream, int /*long*/ context,
            int[] function) {
        return XPCOM.VtblCall(32, getAddress(), stream, context,
                function);
    }

}
