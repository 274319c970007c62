package com.ibm.amw.rme;

/**
 * RMOperationFailureException 是在 RM 處理作業時發生意外錯誤時要擲回的
 * 例外狀況。
 */
public class RMOperationFailureException extends RMEException {

    private RMIdentifier rmId;

    /**
     * Unlike RMNotFoundException, this accepts a null rmId, which getRMIdentifier documents as a
     * failure not tied to a specific RM.
     */
    public RMOperationFailureException(RMIdentifier rmId, String message) {
        super(message);
        this.rmId = rmId;
    }

    public RMOperationFailureException(RMIdentifier rmId, Exception ex) {
        super(ex);
        this.rmId = rmId;
    }

    /**
     * 傳回失敗之 RM 的識別碼，如果在特定的 RM 中未發生失敗的話，則可
     * 以為 null。
     */
    public RMIdentifier getRMIdentifier() {
        return rmId;
    }

    private static final String COPYRIGHT = Copyright.str;
}
