/*
 * Holds the status, headers and body of a client response, plus four shared error responses whose
 * status is one of the error strings.
 */
package com.ibm.spamguru.util.net;

import java.util.Hashtable;

// status holds either the response status or one of the internal error strings below
public class GenericClientResponse {

    public static final String ERROR_S_CONNECT = "ERROR_S_CONNECT";
    public static final GenericClientResponse ERROR_GCR_CONNECT = new GenericClientResponse(ERROR_S_CONNECT, null, null);
    public static final String ERROR_S_NETIO = "ERROR_S_NETIO";
    public static final GenericClientResponse ERROR_GCR_NETIO = new GenericClientResponse(ERROR_S_NETIO, null, null);
    public static final String ERROR_S_NULLRESPONSE = "ERROR_S_NULLRESPONSE";
    public static final GenericClientResponse ERROR_GCR_NULLRESPONSE = new GenericClientResponse(ERROR_S_NULLRESPONSE, null, null);
    public static final String ERROR_S_INCOMPLETERESPONSE = "ERROR_S_INCOMPLETERESPONSE";
    public static final GenericClientResponse ERROR_GCR_INCOMPLETERESPONSE = new GenericClientResponse(ERROR_S_INCOMPLETERESPONSE, null, null);

    /**
     * Compares by reference, so only these constants, or equal compile-time literals interned with
     * them, count; a string with the same text built at run time does not.
     */
    public static boolean isErrorString(String r) {
        return ((r == ERROR_S_CONNECT) || (r == ERROR_S_NETIO) || (r == ERROR_S_NULLRESPONSE) || (r == ERROR_S_INCOMPLETERESPONSE));
    }

    String status = null;
    Hashtable htHeaders = null;
    byte[] body = null;
    public String getStatus() {
        return status;
    }
    public Hashtable getHeaders() {
        return htHeaders;
    }
    public byte[] getBody() {
        return body;
    }
    /**
     * Package-private; the shared error responses pass null headers and body.
     */
    GenericClientResponse(String response, Hashtable hash_headers, byte[] page_complete) {
        status = response;
        htHeaders = hash_headers;
        body = page_complete;
    }
}
