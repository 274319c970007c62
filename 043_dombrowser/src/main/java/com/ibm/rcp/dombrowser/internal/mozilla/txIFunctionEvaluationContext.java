/*
 * Wraps the address of a native function-evaluation context and reads its position, size, context
 * node and state. Each getter passes one of slots 3 to 6 and its result array to XPCOM.VtblCall
 * and returns the int that call gives.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class txIFunctionEvaluationContext extends nsISupports {
    /**
     * Matches GetState's slot, the highest one used here.
     */
    static final int LAST_METHOD_ID = 6;
    public static final String TXIFUNCTIONEVALUATIONCONTEXT_IID_STRING = "0ecbb00c-6a78-11d9-9791-000a95dc234c";
    /** @see txIFunctionEvaluationContext#TXIFUNCTIONEVALUATIONCONTEXT_IID_STRING */
    public static final nsID TXIFUNCTIONEVALUATIONCONTEXT_IID = new nsID(
            TXIFUNCTIONEVALUATIONCONTEXT_IID_STRING);

    public txIFunctionEvaluationContext(int address) {
        super(address);
    }

    public int GetPosition(int[] result) {
        return XPCOM.VtblCall(3, getAddress(), result);
    }

    public int GetSize(int[] result) {
        return XPCOM.VtblCall(4, getAddress(), result);
    }

    public int GetContextNode(int[] result) {
        return XPCOM.VtblCall(5, getAddress(), result);
    }

    public int GetState(int[] result) {
        return XPCOM.VtblCall(6, getAddress(), result);
    }
}
